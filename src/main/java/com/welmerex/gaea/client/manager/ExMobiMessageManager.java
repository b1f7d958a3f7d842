/*
 * Runs the push client's HTTP exchanges with a management or BCS server and turns the replies into
 * stored settings, channel lists, messages and follow-up requests. A request described by an
 * HttpReqInfo gets its headers from addHttpHeader, which fills the shared hashMap field, and its
 * body from addHttpBody. requestURL sends it through one DefaultHttpClient, and
 * processHttpClientReq reads the reply, gunzips and XOR-decodes it as needed, wraps it in a
 * GaeaRspEvent and hands it to dispatchHttpRespEvent, which branches on the numeric command.
 * Commands 20 and 22 write server addresses into SharedPreferences and static Services fields, 19
 * fills channels, 21 posts a subscribe XML and sets isSubscribeing, and 6 and 7 store a pushed
 * message and may fire more requests. Fields such as response, postMethod, hashMap, httpbody and
 * enc_ are overwritten by each request, so interleaved calls on one instance would overwrite each
 * other's state.
 */
package com.welmerex.gaea.client.manager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.conn.QueryLatestClientRspEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.logic.UrlUtil;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.net.RsaFileEntity;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.RSAUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomDialog;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.framework.util.XmlUtil;
import com.welmerex.xpush.manager.ChannelMng;
import com.welmerex.xpush.manager.Common;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.ChannelInfo;
import com.welmerex.xpush.valueobj.PushProgressInfo;
import com.welmerex.xpush.valueobj.ResultMsg;
import com.welmerex.xpush.valueobj.SubscribeInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.mozilla.javascript.Function;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ExMobiMessageManager {

    public static final String tag = "ExMobiMessageManager----";

    /**
     * Built lazily by requestURL on the first https URL and then shared by every instance, because
     * the field is static.
     */
    private static SSLSocketFactory socketFactory = null;

    /**
     * One client per instance, built over the static params. requestURL registers the https scheme
     * and sets or clears the proxy parameter on it for each call.
     */
    protected DefaultHttpClient mHttpClient = null;

    /**
     * The request being executed. releaseConnection nulls it in requestURL's finally block, so it
     * is non-null only while execute is running.
     */
    protected HttpPost postMethod = null;

    /**
     * Last response seen by requestURL. It is reset to null at the start of every call and is kept
     * when the status is not 200, so the retry loop can read the status code.
     */
    protected HttpResponse response = null;

    /**
     * Working copy of response used while a reply is read. processHttpClientReq nulls it in its
     * finally block.
     */
    private HttpResponse response_;

    /**
     * Set per reply: true only when a plain-http reply carries a non-empty session-keepcookie
     * header. It decides whether the body is XOR-decoded.
     */
    boolean rsaEncrypted;

    /**
     * Body built once per request by addHttpBody and resent unchanged on every retry. It is null
     * when the request has no body.
     */
    private ByteArrayEntity httpbody;

    /**
     * Request-specific headers. addHttpHeader clears and refills this map, base64EncodeHttpHeard
     * rewrites its url entry, and requestURL copies every entry onto the post.
     */
    protected HashMap<String, String> hashMap = null;

    private HttpEntity httpEntry_ = null;

    private InputStream is = null;

    /**
     * Static and shared by all instances. Each constructor sets the protocol version on this same
     * object again before building its client.
     */
    public static HttpParams params = new BasicHttpParams();

    /**
     * Compression flag for the reply being read: 1 when Content-Encoding is exactly "gzip",
     * otherwise 0.
     */
    private int enc_ = 0;
    // 粗粒度订阅IDs,订阅所选的栏目频道
    private List<ChannelInfo> channels;

    /**
     * 脚本引擎能够执行的Function
     */
    public Function onSubscribeCallback;

    /**
     * Script callback handed in by getChannelList and kept on the instance.
     */
    public Function onGetChannelCallback;

    /**
     * Set by Subscribe when its channel list is null. The posted UI runnable calls it only when
     * onSubscribeCallback is null.
     */
    public Function onUnSubscribeCallback;

    private boolean isGetChannelShowProgress;

    private boolean isSubscribeShowProgress;

    private boolean isUnSubscribeShowProgress;

    /**
     * Busy flags for script code. Of these, only isSubscribeing is assigned in this file, by
     * processSubscrieRsp.
     */
    public boolean isGetChannelling;

    /**
     * true when the last command 21 reply parsed to a non-zero result code and false when it was
     * 0. It keeps its previous value when no type-6, fault-free reply arrives.
     */
    public boolean isSubscribeing;

    public boolean isUnSubscribeing;

    public int pushtype;

    /**
     * Forces HTTP/1.0 on the shared parameters before creating this instance's client, so every
     * request sent through mHttpClient uses that version.
     */
    public ExMobiMessageManager() {
        super();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
        mHttpClient = new DefaultHttpClient(params);

        // Starts empty. addHttpHeader fills it before each send.
        hashMap = new HashMap<String, String>(0);
    }

    /**
     * 处理http通讯的请求
     * 
     * @param msg
     * @return 是否并发运行
     */
    public boolean handleHttpReqEvent(EventObj msg, Context context,
            String title, String cookie, String doctype, long docid,
            String updated, String channel) {
        // Copies the incoming event into a fresh HttpReqInfo so that the send path only ever sees
        // one request shape. Any other event type leaves the default fields and is still sent.
        HttpReqInfo httpReq = null;

        httpReq = new HttpReqInfo();

        if (msg instanceof SubmitFormEvent) {
            /*
             * 转换为标准的http请求
             */
            SubmitFormEvent subMitFormEvent = (SubmitFormEvent) msg;
            // A form submission is always sent as command 7, whatever command the event carries,
            // and never as a preview.
            httpReq.command_ = 7;
            httpReq.appId = subMitFormEvent.appId_;
            httpReq.formdata_ = subMitFormEvent.formData_;
            httpReq.specialFormDataMap_ = subMitFormEvent.specialFormData_;
            httpReq.srcModule_ = subMitFormEvent.srcModule_;
            httpReq.dlgid_ = subMitFormEvent.dlgid_;
            httpReq.isPreview = false;
            httpReq.pushidentifier_ = subMitFormEvent.pushidentifier_;
        } else if (msg instanceof GaeaReqEvent) {
            // A generic request keeps its own command, header map and form data. This is how
            // processOpenUrlRsp and executeNextActions feed command 6 requests back in.
            GaeaReqEvent httpRequest = (GaeaReqEvent) msg;
            httpReq.command_ = httpRequest.command_;
            httpReq.dlgid_ = httpRequest.dlgid_;
            httpReq.appId = httpRequest.appId_;
            httpReq.hashMap_ = httpRequest.hashMap_;
            httpReq.formdata_ = httpRequest.formData_;
            httpReq.srcModule_ = httpRequest.srcModule_;
            httpReq.pEvent_ = httpRequest.pEvent_;
            httpReq.isHomepageUseNet_ = httpRequest.isHomepageUseNet_;
            httpReq.isPreview = httpRequest.isPreview;
            httpReq.pushidentifier_ = httpRequest.pushidentifier_;

            // Raw body bytes are taken over only for command 8. For every other command pData_
            // keeps its default.
            if (httpRequest.pData_ != null) {
                if ((httpRequest.command_ == 8))
                    httpReq.pData_ = httpRequest.pData_;
            }
        }
        // Runs the whole exchange, including dispatch, on the calling thread before returning. The
        // false result is constant.
        processHttpClientReq(httpReq, context, title, cookie, doctype, docid,
                updated, channel);

        // 是否并发运行
        return false;
    }

    /**
     * Builds, sends, retries and reads one request. The URL comes from the stored BCS address and
     * falls back to the management server. Headers and body are built into instance fields, and
     * requestURL is retried as the command allows. The reply headers update global push state, and
     * a 200 reply body is decoded into a GaeaRspEvent for dispatch. Every exception is logged and
     * swallowed, so callers learn the outcome only through the side effects of dispatch.
     */
    public void processHttpClientReq(HttpReqInfo httpReqInfo, Context context,
            String title, String cookie2, String doctype, long docid,
            String updated, String channel) {
        /***
         * 根据httpReqInfo中的参数建立http连接，获得需要的response
         * 根据不同的command，处理http的通讯。
         */
        int command = httpReqInfo.command_;
        // Default verb. It is changed to "get" for commands 19, 20 and 22 and then passed to
        // requestURL, which builds an HttpPost in every case.
        String method = "post";
        String url = null;

        // Loads the global settings when none are loaded or the management address is blank. The
        // URL and header code below reads them.
        if (Global.getOaSetInfo() == null
                || Global.getOaSetInfo().mngIp_.trim().length() < 1) {
            Global.getGlobal().init(context, 0/* onceTimeInit */, true);
        }

        // For command 22 the stored plain BCS address is dropped first. Over plain http the lookup
        // below then finds nothing and falls back to the management URL, so the address query
        // always goes to the management server. The SSL key is not removed here.
        if (httpReqInfo.command_ == 22) {
            SharedPreferences settings = context.getSharedPreferences(
                    context.getPackageName(), Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.remove("pushBCSUrl");// 清空之前的保留参数

            editor.commit();

        }

        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Activity.MODE_PRIVATE);

        // 从存储中读取BCS地址
        if (Global.getOaSetInfo() != null
                && Global.getOaSetInfo().isUseHttps_) {
            // The stored address is chosen by the https flag: pushBCSSSLUrl for https and
            // pushBCSUrl otherwise. Both are written by parsePushSetting and
            // processGetpushBCSUrlRsp.
            url = settings.getString("pushBCSSSLUrl", "");
        } else {
            url = settings.getString("pushBCSUrl", "");
        }

        // A missing or empty stored address means no BCS address has been saved yet, so the
        // management server URL is used instead.
        if (url == null || url.length() <= 0) {
            Log.debugMessagePush("pushdebug@@@@getSharedPreferences==" + url);

            url = Global.getGlobal().getMngServerUrl();

            Log.debugMessagePush("pushdebug@@@@MNG==" + url);

        }

        Log.debugMessagePush("pushdebug@@@@" + command);

        // 构建http的header
        addHttpHeader(httpReqInfo, cookie2, context);
        // 构建http的body
        httpbody = null;
        // Built once before the first attempt and reused unchanged by every retry.
        httpbody = addHttpBody(httpReqInfo, context);

        // Commands 19, 20 and 22 are marked as get. The marker is logged inside requestURL and
        // does not change the verb sent.
        if (command == 19
                || command == 20
                || command == 22)
            method = "get";
        try {

            // A missing network is only logged. The request is still attempted and fails inside
            // requestURL.
            if (Services.context != null
                    && !NetworkUtil.isNetworkAvailable(Services.context
                            .getApplicationContext())) {
                Log.debugMessagePush("xpush----============> NetworkAvailable==false");
            }

            // The first attempt passes first=true except for command 22. Other commands therefore
            // throw on timeouts or I/O errors and end in the catches below, while command 22 gets
            // -1 back and enters the retry loop.
            int res = requestURL(method, url, null, httpbody,
                    command != 22);

            // Retry budget of 4. For command 22 with no response or any status but 500, each pass
            // sleeps two minutes and retries, giving up to 5 attempts and about 8 minutes of
            // sleep. Every other case sets trytime to 0 but still makes exactly one more attempt
            // at the bottom of the loop before exiting.
            int trytime = 5 - 1;
            while (trytime > 0 && res != 0) {

                if (httpReqInfo.command_ == 22
                        && (getResponse() == null || getResponse()
                                .getStatusLine().getStatusCode() != 500)) {
                    // 需等待2分钟再发
                    Thread.sleep(2 * 60 * 1000);
                    // The sleep blocks the calling thread. An interrupt ends the request through
                    // the generic catch.
                    trytime--;
                } else {
                    // Forces the loop to end after the single retry below.
                    trytime = 0;
                }

                Log.debugMessagePush("xpush----Command_QueryLatestUrl== res =="
                        + res);

                // Retries pass first=false, so timeouts and I/O errors inside requestURL come back
                // as -1 instead of being thrown.
                res = requestURL(method, url, null, httpbody, false);
            }
            // Commands 3 and 14 need no reply handling and return here, even when every attempt
            // failed.
            if (httpReqInfo.command_ == 3
                    || httpReqInfo.command_ == 14)
                return;

            // When every attempt failed before a response arrived, response_ is null and the next
            // line ends the call in the generic catch. A non-200 response still passes through
            // here, so its headers are applied below.
            response_ = getResponse();

            httpEntry_ = response_.getEntity();

            // Header names are lower-cased, so every lookup below uses lower-case keys. When a
            // header repeats, the last value wins.
            HashMap<String, String> rspHeaders = getHttpReponseHead(response_);
            rsaEncrypted = false;
            // Encryption is detected only for plain-http servers. Once set, Global.RsaEncrypt is
            // not reset here, so later requests add the seed header and wrap their body in
            // RsaFileEntity.
            if (!Global.getOaSetInfo().isUseHttps_) {
                String rsaEncrypt = rspHeaders.get("session-keepcookie");
                if (rsaEncrypt != null && rsaEncrypt.length() > 0) {
                    Global.RsaEncrypt = true;
                    rsaEncrypted = true;
                }

            }

            // Looks up Content-Encoding under its lower-cased name. An exact "gzip" turns on
            // decompression below.
            String contentcoding = rspHeaders.get(HTTP.CONTENT_ENCODING
                    .toLowerCase());
            if (contentcoding != null && contentcoding.equals("gzip")) {
                enc_ = 1;
            } else {
                enc_ = 0;
            }

            // Overwritten on every reply, and becomes null when the header is absent. The value is
            // copied into the response event and compared with the stored version for command 20.
            Services.pushServerVersion = rspHeaders
                    .get("interfaceversion");

            // The header is split on ';' and a "tcppush" entry, matched without regard to case,
            // sets the static TCP push flag. Example: "a;TCPPush" sets it. The flag is only ever
            // set to true here.
            String acceptFeature = rspHeaders
                    .get("accept-feature");

            if (acceptFeature != null && acceptFeature.length() > 0) {
                Log.debugMessagePush("xpush----acceptFeature====" + acceptFeature);
                ArrayList<String> list = Utils.splitStr(acceptFeature, ';');
                for (int i = 0; i < list.size(); i++) {
                    String s = list.get(i);
                    if (s.equalsIgnoreCase("tcppush")) {
                        Log.debugMessagePush("xpush----acceptFeature====" + s);
                        Services.isSuportTCPPush = true;
                        break;
                    }
                }
            }

            Log.debugMessagePush("xpush----Services.pushServerVersion====" + Services.pushServerVersion);

            // 获得响应
            if (res == 0) {
                // Reached only when the last attempt returned 0, that is, after a status 200.
                if (response_ != null) {
                    is = httpEntry_.getContent();
                    if (enc_ == 1) {
                        is = new GZIPInputStream(is);// gunzip解压
                    }
                    // Reads the whole body in 1 KB chunks until read returns -1 at end of stream,
                    // then flattens it into one array. Decompression happens inside the stream, so
                    // strByte holds the unzipped bytes.
                    byte[] data = new byte[1024];
                    ByteArrayBuffer buf = new ByteArrayBuffer(1024);
                    int n = 0;
                    while ((n = is.read(data)) > 0) {
                        buf.append(data, 0, n);
                    }
                    byte[] strByte = buf.toByteArray();

                    // The XOR decode applies only when this reply flagged encryption, and never to
                    // the address query (22) or to command 12.
                    if (rsaEncrypted
                            && (httpReqInfo.command_ != 22
                                    && httpReqInfo.command_ != 12)) {
                        strByte = RSAUtil.xorDecode(strByte, strByte.length);
                    }

                    // The stream is closed after a full read. When an exception escapes earlier it
                    // is left to the entity.
                    is.close();

                    // Carries the request's routing fields (dialog id, command, module, preview
                    // flag, app id) so that dispatch can match the reply to its request.
                    GaeaRspEvent httpRsp = new GaeaRspEvent();
                    httpRsp.dlgid_ = httpReqInfo.dlgid_;
                    httpRsp.command_ = httpReqInfo.command_;
                    httpRsp.srcModule_ = httpReqInfo.srcModule_;
                    httpRsp.pEvent_ = httpReqInfo.pEvent_;
                    httpRsp.isHomepageUseNet_ = httpReqInfo.isHomepageUseNet_;
                    httpRsp.isDefaultLatestClient_ = httpReqInfo.isDefaultLatestClient_;
                    // 通过Content-type的获取相应的返回数据的类型
                    httpRsp.ct_ = Utils.getContentType(rspHeaders
                            .get(HTTP.CONTENT_TYPE.toLowerCase()));
                    httpRsp.appid_ = httpReqInfo.appId;

                    // The server version is copied into the event headers because command 22
                    // handling reads it from there.
                    httpRsp.hmHeader_.add(
                            "interfaceversion",
                            Services.pushServerVersion);

                    // requestURL returns 0 only for status 200, so on this path resultcode_ is
                    // always 200 and dispatch takes its command switch.
                    httpRsp.resultcode_ = response_.getStatusLine()
                            .getStatusCode();

                    httpRsp.isPreview = httpReqInfo.isPreview;
                    // The body is always non-null after the read above, possibly empty.
                    if (strByte != null) {
                        httpRsp.body_ = strByte;
                    }
                    // Keeps only the first name=value pair of Set-Cookie. Example: "SID=ab12;
                    // Path=/" becomes "SID=ab12". With several Set-Cookie headers only the last
                    // survives the header map. Without one, the caller's cookie is passed on.
                    String cookie = rspHeaders
                            .get("Set-Cookie"
                                    .toLowerCase());
                    if (cookie != null && cookie.length() > 0) {

                        int pos = cookie.indexOf(";");
                        if (pos > 0) {
                            cookie = cookie.substring(0, pos);
                        }

                        Log.debugMessagePush(tag
                                + "processHttpClientReq(): cookie@@@@ = ***");
                    } else {
                        cookie = cookie2;
                    }

                    // A non-empty license header replaces the global license value.
                    String license = rspHeaders
                            .get("license");
                    if (license != null && license.length() > 0) {
                        Global.getGlobal().license_ = license;
                    }

                    // Preview requests, which processOpenUrlRsp issues for linked files, stop
                    // here. Their body is read and then dropped without dispatch.
                    if (httpRsp.isPreview) {
                        return;
                    }

                    // 将数据通知相应的页面
                    dispatchHttpRespEvent(httpRsp, context, title, cookie,
                            doctype, docid, updated, channel,
                            httpReqInfo.pushidentifier_);

                }
            }

        } catch (ClientProtocolException e) {
            // Each failure is only logged. Callers such as getChannelList then see whatever state
            // the instance already held.
            Log.debugMessagePush(tag
                    + "BackGroundConnectManager.processHttpClientReq 3: http connect Failed "
                    + e.getMessage());
        } catch (SocketTimeoutException e) {

            Log.debugMessagePush(tag
                    + "BackGroundConnectManager.processHttpClientReq 4: http connect Failed "
                    + e.getMessage());
        } catch (IOException e) {
            Log.debugMessagePush(tag
                    + "BackGroundConnectManager.processHttpClientReq 5:"
                    + e.getMessage());
        } catch (Exception e) {
            Log.debugMessagePush(tag
                    + "BackGroundConnectManager.processHttpClientReq 6:"
                    + e.getMessage());
        }

        finally {

            // Clears the per-reply references whether or not the call succeeded. The retained
            // response field is left for the next requestURL call to reset.
            response_ = null;

            httpEntry_ = null;

        }
    }

    /**
     * Sends one POST and reports 0 for status 200 and -1 for any other status or for a failure to
     * register the https scheme. A ClientProtocolException is always rethrown. Timeouts and other
     * errors are rethrown only when first is true and otherwise return -1. Headers are added in a
     * fixed order: ConnectUtil's global headers, the optional seed header, the network header,
     * then hashMap after its url entry is base64 renamed.
     */
    public int requestURL(String method, String url, Map<String, String> headers,
            ByteArrayEntity httpbody, boolean first)
            throws ClientProtocolException, SocketTimeoutException,
            InterruptedIOException, Exception {
        HttpHost target = null;
        // Cleared up front, so a failure before execute leaves getResponse() returning null. The
        // retry loop treats that like a non-500 status.
        response = null;
        // For https the scheme is (re)registered with the configured SSL port as its default port,
        // and no proxy is used. A failure to build the socket factory ends the call with -1 before
        // any request is made.
        if (url.startsWith("https://")) {
            int port = Global.getOaSetInfo().mngSslPort_;
            try {
                if (socketFactory == null) {
                    socketFactory = SSLSocketFactory.getSocketFactory();
                }
                Scheme sch = new Scheme("https", socketFactory, port);
                mHttpClient.getConnectionManager().getSchemeRegistry()
                        .register(sch);
            } catch (Exception e) {
                Log.debugMessagePush(tag + "requestURL(): " + e.getMessage());
                return -1;
            }
        } else {
            // Plain http may go through the configured proxy. Its settings are read fresh from the
            // global configuration on every call.
            String proxyip = Global.getOaSetInfo().proxyip;
            int proxyport = Global.getOaSetInfo().proxyport;
            boolean proxyen = Global.getOaSetInfo().proxyenable;

            String model_ = Global.getGlobal().phoneModel_;
            // On the "wap" APN the proxy is turned off for handsets whose model contains MT810 or
            // equals OMS1_5, ignoring case for the latter.
            if (("wap".equals(Global.apnname))
                    && ((model_ != null && model_.toUpperCase().contains(
                            "MT810")) || "OMS1_5".equalsIgnoreCase(model_))) {
                proxyen = false;
            }

            if (proxyen) {
                HttpHost proxy = new HttpHost(proxyip, proxyport, "http");
                // With a proxy, the target host is the proxy itself and the proxy is also set as
                // the client's default route. The execute below then uses the two-argument form.
                target = new HttpHost(proxyip, proxyport, "http");
                mHttpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
        postMethod = new HttpPost(url);

        Log.debugMessagePush(tag + "requestURL(): url = " + url);
        Log.debugMessagePush(tag + "requestURL(): header = "
                + hashMap.toString());

        // Global headers from ConnectUtil go first. addHeader appends rather than replaces, so a
        // name that also appears in hashMap is sent twice.
        Iterator<Map.Entry<String, String>> iter = ConnectUtil.getHeaderHashMap()
                .entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            postMethod.addHeader(((String) entry.getKey()),
                    ((String) entry.getValue()));
        }
        // Once encryption has been detected, every request carries a fresh seed from
        // RSAUtil.createSeed in the session-keepcookie header.
        if (Global.RsaEncrypt)
            postMethod.addHeader("session-keepcookie", RSAUtil.createSeed());
        // The network type is checked through Services.context, not a caller's context. Mobile
        // data is checked first and wifi second, and with neither no header is added.
        // addHttpHeader's own network entry is still appended later.
        if (NetworkUtil.isNetworkAvailable(Services.context, true,
                ConnectivityManager.TYPE_MOBILE)) {
            postMethod.addHeader("network", "celluar-data");
        } else if (NetworkUtil.isNetworkAvailable(Services.context, true,
                ConnectivityManager.TYPE_WIFI)) {
            postMethod.addHeader("network", "wifi");
        }

        // Renames a url entry to "$url" with a base64 value before the map is copied onto the
        // request.
        base64EncodeHttpHeard(hashMap);

        Iterator<Map.Entry<String, String>> iter1 = hashMap.entrySet().iterator();
        while (iter1.hasNext()) {
            Map.Entry entry = (Map.Entry) iter1.next();
            postMethod.addHeader(((String) entry.getKey()),
                    ((String) entry.getValue()));
        }
        // With no body (null from addHttpBody) no entity is set. When encryption is on, the bytes
        // are wrapped in RsaFileEntity.
        if (httpbody != null) {
            if (Global.RsaEncrypt) {
                postMethod.setEntity(new RsaFileEntity(httpbody));
            } else {
                postMethod.setEntity(httpbody);
            }
        }
        try {

            int responseCode = -1;
            // Removes the client's cookie store so no cookies are kept between requests. Cookies
            // travel only through the explicit Cookie header built in addHttpHeader.
            mHttpClient.setCookieStore(null);

            if (target != null) {
                response = mHttpClient.execute(target, postMethod);

            } else {
                response = mHttpClient.execute(postMethod);

            }

            // Any status other than 200, including redirects, returns -1. The response stays
            // readable through getResponse for the retry decision.
            responseCode = response.getStatusLine().getStatusCode();

            if (responseCode != HttpStatus.SC_OK) {

                return -1;

            }

        } catch (ClientProtocolException ce) {
            // Protocol errors are rethrown on retries too, so processHttpClientReq abandons the
            // request.
            Log.debugMessagePush(tag + "requestURL(): " + ce.getMessage());
            throw ce;
        } catch (SocketTimeoutException se) {
            Log.debugMessagePush(tag + "requestURL(): " + se.getMessage());
            // On the first attempt a timeout propagates. On retries it is treated as an ordinary
            // failure.
            if (first) {
                throw se;
            }
            return -1;

        } catch (InterruptedIOException e) {
            Log.debugMessagePush(tag + "requestURL(): " + e.getMessage());
            if (first) {
                throw e;
            }
            return -1;

        } catch (Exception e) {
            Log.debugMessagePush(tag + "requestURL(): " + e.getMessage());
            if (first) {
                throw e;
            }
            return -1;

        } finally {

            // Runs on every exit, including success. It drops the post and removes the proxy
            // parameter so a later request without a proxy does not inherit it.
            releaseConnection();

        }

        return 0;

    }

    /**
     * Part of requestURL's cleanup. After it runs, cancelConnection has no post left to abort.
     */
    private void releaseConnection() {
        postMethod = null;
        mHttpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    }

    public HttpResponse getResponse() {
        return response;
    }

    /**
     * Builds a lower-cased name-to-value map of every response header. For repeated names the
     * later value replaces the earlier one.
     */
    public HashMap<String, String> getHttpReponseHead(HttpResponse response) {
        HashMap<String, String> hm = new HashMap<String, String>();

        Header[] headers = response.getAllHeaders();
        int hsz = headers.length;
        for (int i = 0; i < hsz; i++) {
            hm.put(headers[i].getName().toLowerCase(), headers[i].getValue());
        }

        return hm;
    }

    /**
     * 根据响应的内容，传递到各个相应的处理函数，将相需的数据转换为ExActivity可以接受的Event
     */
    public void dispatchHttpRespEvent(GaeaRspEvent httpRsp, Context context,
            String title, String cookie, String doctype, long docid,
            String updated, String channel, String pushid) {
        // 若是响应的resultcode不是200
        if (httpRsp.resultcode_ != 200) {
            // 若是具有body体，则要解析文件中的code，模块，错误描述
            String xml = new String(httpRsp.body_);

            // A non-200 body is parsed only for its fault fields. The outcome is just logged and
            // nothing is dispatched.
            StringBuffer code = new StringBuffer("-1");
            StringBuffer sbmsg = new StringBuffer();
            StringBuffer faultactor = new StringBuffer();
            StringBuffer detail = new StringBuffer();

            if (!Utils.isHtmlFault(xml, code, sbmsg, faultactor, detail)) {
                Log.debugMessagePush(tag
                        + "dispatchHttpRespEvent():Utils.isHtmlFault failed!");
            }
        }
        // 这里对各种命令进行区分处理
        else {
            // Routes by the request's command: 6 and 7 go to the message handlers, and 19, 20, 21
            // and 22 go through processRsp. Other commands are ignored.
            switch (httpRsp.command_) {

            case 6:
                Log.debugMessagePush(tag
                        + "dispatchHttpRespEvent():processOpenUrlRsp");
                processOpenUrlRsp(httpRsp, context, title, cookie, doctype,
                        docid, updated, channel, pushid);
                break;

            case 7:
                Log.debugMessagePush(tag
                        + "dispatchHttpRespEvent():processSubmitRsp");
                processSubmitRsp(httpRsp, context, title, cookie, doctype,
                        docid, updated, channel, pushid);
                break;
            case 19:
                processRsp(httpRsp, context, cookie);
                break;
            // After processRsp has filled the Services fields from the reply, they are persisted.
            // When the stored server version is blank or differs from the version just received,
            // the old version, PNS URL and subscribed flag are removed before the new values are
            // written.
            case 20:// GETPUSHPARAMS
            {
                processRsp(httpRsp, context, cookie);

                SharedPreferences settings = context.getSharedPreferences(
                        context.getPackageName(), Activity.MODE_PRIVATE);
                String pushServerVersion = settings.getString(
                        "pushServerVersion", "");
                // The comparison uses Services.pushServerVersion, which processHttpClientReq has
                // already set from this reply's header. A server upgrade is therefore seen here.
                if (pushServerVersion == null
                        || pushServerVersion.trim().length() == 0
                        || (pushServerVersion != null && !pushServerVersion
                                .equals(Services.pushServerVersion))) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove("pushServerVersion");
                    editor.remove("pushPNSUrl");
                    editor.remove("pushSubscribed");

                    editor.commit();
                    Log.debugMessagePush("xpush---- isStartPush()");
                }

                // Written after the removal commit above, so the new values always end up stored,
                // even when the old ones were cleared.
                ActivityUtil.savePreference(context, "pushServerVersion",
                        Services.pushServerVersion);
                ActivityUtil.savePreference(context,
                        "pushPNSUrl", Services.pushPNSUrl);
                ActivityUtil.savePreference(context,
                        "pushSslPNSUrl",
                        Services.pushSslPNSUrl);
                ActivityUtil.savePreference(context,
                        "pushSubscribed",
                        Services.pushSubscribed);

                Log.debugMessagePush("xpush----Services.pushServerVersion======================"
                        + Services.pushServerVersion);

            }
                break;
            // The plain BCS address is removed again before processRsp. The parse below may save a
            // fresh value, and removing it afterwards would erase that value.
            case 22: {
                SharedPreferences settings = context.getSharedPreferences(
                        context.getPackageName(), Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.remove("pushBCSUrl");// 清空之前的保留参数
                editor.commit();

                processRsp(httpRsp, context, cookie);

            }
                break;
            case 21: {
                processRsp(httpRsp, context, cookie);
            }
                break;
            default:
                break;

            }
        }
    }

    /**
     * Only content type 6 replies that are not fault documents reach the command handlers. An
     * unknown type (-1) without a fault is only relabelled 1, and every other type is ignored.
     */
    private void processRsp(GaeaRspEvent hdegRsp, Context context, String cookie) {
        if (hdegRsp.ct_ == -1) {
            String xml = new String(hdegRsp.body_);

            StringBuffer code = new StringBuffer("-1");
            StringBuffer sbmsg = new StringBuffer();
            StringBuffer faultactor = new StringBuffer();
            StringBuffer detail = new StringBuffer();

            boolean flag = Utils.isHtmlFault(xml, code, sbmsg, faultactor,
                    detail);
            // 如果flag更Content-Type都显示不是html
            if ((flag == false) && (hdegRsp.ct_ == -1)) {
                hdegRsp.ct_ = 1;
            }

        }

        else if (hdegRsp.ct_ == 6) {
            String xml = "";
            try {
                // These bodies are decoded as UTF-8, whereas the other paths in this class use the
                // platform default charset.
                xml = new String(hdegRsp.body_, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("recvQueryLatestClientComplete(): " + e.getMessage());
            }

            StringBuffer code = new StringBuffer("-1");
            StringBuffer sbmsg = new StringBuffer();
            StringBuffer faultactor = new StringBuffer();
            StringBuffer detail = new StringBuffer();

            boolean flag = Utils.isHtmlFault(xml, code, sbmsg, faultactor,
                    detail);
            // A fault document stops processing, so no settings change.
            if (flag == false) {

                switch (hdegRsp.command_) {
                case 19:
                    processGetchannellistRsp(xml, context, cookie);

                    break;
                case 20:
                    processGetpushparramsRsp(xml, context, cookie);

                    break;
                case 22: {

                    // 解析地址
                    Log.debugMessagePush("pushdebug@@@@Command_QueryLatestUrl=Rsp==" + xml);

                    // The version read here is the one processHttpClientReq copied into the event
                    // headers.
                    String serVersion = hdegRsp.hmHeader_
                            .get("interfaceversion");

                    Log.debugMessagePush("pushdebug@@@@serVersion=Rsp===" + serVersion);

                    processGetpushBCSUrlRsp(serVersion, xml, context);
                }
                    break;
                case 21: {

                    processSubscrieRsp(xml, context, cookie);
                }
                    break;
                default:
                    break;

                }

            }
        }
    }

    /**
     * A result code of 0 clears the in-progress flag and any other code sets it. Subscribe then
     * copies the flag onto the wizard page.
     */
    private void processSubscrieRsp(String xml, Context context, String pushid) {
        ResultMsg result = Common.parseResultMsg(xml);
        if (result.resultCode != 0) {
            isSubscribeing = true;
        } else {
            isSubscribeing = false;
        }
    }

    /**
     * A parsed result whose msg is empty shows the generic channel-list failure alert. Every other
     * case, including a null result or a non-empty msg, goes to the else branch and parses the
     * body as a channel list.
     */
    private void processGetchannellistRsp(String xml, Context context,
            String cookie) {

        xml = xml.trim();

        ResultMsg result = Common.parseResultMsg(xml);

        if (result != null && result.msg != null && result.msg.length() == 0) {
            if (result.msg.length() == 0) {
                Utils.showAlert(
                        UIbase.AlertType.ALERT_INFO,
                        context.getString(R.string.exmobi_res_msg_tip),
                        context.getString(R.string.exmobi_exmobimessagemanager_getchannellistfail),
                        "", null, 0, GaeaMain.getTopActivity());
            } else {
                Utils.showAlert(UIbase.AlertType.ALERT_INFO,
                        context.getString(R.string.exmobi_res_msg_tip),
                        result.msg, "", null, 0, GaeaMain.getTopActivity());
            }
        } else {
            // Cleared before parsing, so a parse failure leaves channels null. getChannelList then
            // hands null back to the page.
            channels = null;
            try {

                channels = ChannelMng.parseBCSChannelInfos(xml
                        .getBytes("UTF-8"));
            } catch (Exception e) {
                com.welmerex.gaea.client.util.Log.e("channel", "parse channel xml fail", e);
                Log.debugMessagePush("xpush----从服务器下载频道列表失败，频道信息文件格式不正确。");
            }
        }
    }

    /**
     * The local parseResultMsg returns non-null only when the body holds an integer faultcode and
     * a faultstring. A non-null result is therefore treated as a failed parameter request, and
     * null as a parameter document to parse.
     */
    private void processGetpushparramsRsp(String xml, Context context,
            String pushid) {

        ResultMsg result = parseResultMsg(xml);

        if (result != null) {
            Log.debugMessagePush("xpush----获取PNS参数失败");
        } else {
            try {
                HashMap<String, String> parms = parseBCSParams(xml);
                if (parms != null) {

                    // 获取原有的APN信息
                    String currentAPNPNSUrl = ActivityUtil.getPreference(
                            context, "apnPnsUrl", "");
                    String currentAPNSslPNSUrl = ActivityUtil.getPreference(
                            context, "apnSslPnsUrl", "");

                    String currentApn = ActivityUtil.getPreference(context,
                            "apnName" + Global.apnname, "");
                    Log.debugMessagePush("xpush----Global.apnname==currentApn==" + currentApn);
                    // The stored APN addresses are used only when a current APN name is known and
                    // the preference "apnName"+name holds that same name. Otherwise the server's
                    // pushserviceurl and pushservicesslurl params are used.
                    if (Global.apnname != null && Global.apnname.length() > 0
                            && currentApn.length() > 0
                            && Global.apnname.equals(currentApn)) {
                        Services.pushPNSUrl = currentAPNPNSUrl;
                        Services.pushSslPNSUrl = currentAPNSslPNSUrl;
                    } else {
                        Services.pushPNSUrl = (String) parms
                                .get("pushserviceurl");
                        Services.pushSslPNSUrl = (String) parms
                                .get("pushservicesslurl");
                    }
                    Log.debugMessagePush("xpush----Services.pushPNSUrl====" + Services.pushPNSUrl);
                    // Subscribed only when the "subscribed" param is exactly "true". A missing
                    // param yields false.
                    Services.pushSubscribed = "true".equals(parms
                            .get("subscribed"));

                }
            } catch (UnsupportedEncodingException e) {
                com.welmerex.gaea.client.util.Log.e(e.getMessage());
            } catch (Exception e) {
                com.welmerex.gaea.client.util.Log.e(e.getMessage());
            }

        }
    }

    /**
     * Turns the address-query reply into stored settings. parsePushSetting fills a
     * QueryLatestClientRspEvent, and only when the server counts as new are the BCS addresses, the
     * TCP push address and the per-APN address sets written to preferences. Services.pushPnsTCPUrl
     * is set to the address for the current APN when one is found.
     */
    public void processGetpushBCSUrlRsp(String serVersion, String xml,
            Context context) {
        QueryLatestClientRspEvent respose = new QueryLatestClientRspEvent();

        // A false return, meaning a null input or unparseable XML, leaves every preference
        // untouched.
        if (ExMobiMessageManager.this.parsePushSetting(serVersion, xml, respose)) {

            Log.debugMessagePush("pushdebug@@@@serVersion=Rsp==respose.isNewServer==" + serVersion + "=="
                            + respose.isNewServer);

            if (respose.isNewServer == true) {
                // A new server turns APN push off.
                ActivityUtil.savePreference(context,
                        "isApnPush", "false");

                String bcsUrl = respose.bcsUrl;

                Log.debugMessagePush("pushdebug@@@@respose.bcsUrl=Rsp==" + respose.bcsUrl);

                ActivityUtil.savePreference(context,
                        "pushBCSUrl", bcsUrl);

                ActivityUtil.savePreference(context,
                        "pushBCSSSLUrl", respose.bcsSslUrl);

                String pnsTcpUrl = "";
                // Refreshes Global.apnname before it is matched against the APN list below.
                Global.getGlobal().loadApn(context);
                // Clears the per-APN keys entry by entry up to and including the current APN, then
                // stops with that APN's TCP address. Example: APNs [a, b, c] with current b clears
                // a and b and picks the TCP address at index 1. The second loop below rewrites all
                // three.
                for (int i = 0; i < respose.apnName.size(); ++i) {

                    // apnPnsUrl
                    ActivityUtil.savePreference(context,
                            "apnPnsUrl"
                                    + respose.apnName.get(i),
                            "");
                    ActivityUtil.savePreference(context,
                            "apnPnsSslUrl"
                                    + respose.apnName.get(i), "");
                    ActivityUtil.savePreference(context,
                            "apnName"
                                    + respose.apnName.get(i), "");
                    ActivityUtil.savePreference(context,
                            "apnTcpPushUrl"
                                    + respose.apnName.get(i), "");
                    if (Global.apnname != null
                            && Global.apnname.equals(respose.apnName.get(i))) {
                        pnsTcpUrl = respose.apnTcpPushUrl.get(i);
                        break;
                    }
                }

                // Falls back to the server-wide TCP address when no APN matched or the matching
                // entry was empty.
                pnsTcpUrl = pnsTcpUrl.length() > 0 ? pnsTcpUrl : respose.pnstcpurl;

                Services.pushPnsTCPUrl = pnsTcpUrl;

                Log.debugMessagePush("pushdebug@@@@respose.pnsTcpUrl=Rsp==" + respose.pnstcpurl);

                // The stored preference is always the server-wide address, while the Services
                // field may hold the per-APN choice.
                ActivityUtil.savePreference(context,
                        "pushPnsTCPUrl", respose.pnstcpurl);

                // 保存运营商PNS地址
                for (int i = 0; i < respose.apnName.size(); ++i) {
                    String apnName = respose.apnName.get(i);

                    Log.debugMessagePush("pushdebug@@@@respose.apnName=Rsp==" + respose.apnName);

                    ActivityUtil.savePreference(context,
                            "apnName" + apnName, apnName);

                    String apnPnsUrl = respose.apnPnsUrl.get(i);

                    Log.debugMessagePush("pushdebug@@@@respose.apnPnsUrl=Rsp==" + respose.apnPnsUrl);

                    ActivityUtil.savePreference(context,
                            "apnPnsUrl" + apnName, apnPnsUrl);

                    String apnPnsSslUrl = respose.apnPnssslUrl.get(i);

                    Log.debugMessagePush("pushdebug@@@@respose.apnPnssslUrl=Rsp==" + respose.apnPnssslUrl);

                    ActivityUtil.savePreference(context,
                            "apnPnsSslUrl" + apnName,
                            apnPnsSslUrl);

                    String apnTcpPushUrl = respose.apnTcpPushUrl.get(i);

                    Log.debugMessagePush("pushdebug@@@@respose.apnTcpPushUrl=Rsp==" + respose.apnTcpPushUrl);

                    ActivityUtil.savePreference(context,
                            "apnTcpPushUrl" + apnName,
                            apnTcpPushUrl);
                }
                // With no APN list in the reply, the keys for the current APN are blanked, so
                // processGetpushparramsRsp stops using stale APN addresses.
                if (respose.apnName.size() <= 0) {
                    ActivityUtil.savePreference(context,
                            "apnPnsUrl" + Global.apnname, "");
                    ActivityUtil.savePreference(context,
                            "apnName" + Global.apnname, "");
                    ActivityUtil.savePreference(context,
                            "apnTcpPushUrl" + Global.apnname,
                            "");
                }
            }
        }
    }

    /**
     * 解析推送配置参数
     * 
     * @param serverVersion
     *            服务器返回的接口版本号
     * @param xml
     *            服务器返回的xml
     * @param respose
     * @return boolean true-解析成功 false-解析失败
     */
    public boolean parsePushSetting(String serverVersion, String xml,
            QueryLatestClientRspEvent respose) {

        // A null reply or target object is treated as a parse failure.
        if (xml == null || respose == null)
            return false;
        // Reset on every parse and set again below only for a "4.0.0" server that sends no BCS
        // address.
        Global.getGlobal().isMbuilderServer = false;
        // Each field below is copied from a direct child element of the root when that child
        // exists. Absent children leave the event's existing values.
        DomElement root = DomParser.parseXmlText(xml);

        if (root != null) {
            DomElement Dom = root.selectChildNode("force");
            if (Dom != null) {
                respose.force = Utils.parseToInt(Dom.getText(), -1);
            }

            Dom = root.selectChildNode("msg");
            if (Dom != null) {
                respose.msg = Dom.getText();
            }

            Dom = root.selectChildNode("url");
            if (Dom != null) {
                respose.url = Dom.getText();
            }

            // An explicit bcsurl marks a new server. Without one, a server reporting interface
            // version "4.0.0" (case-insensitive) also counts as new and uses the management URL as
            // its BCS address.
            Dom = root.selectChildNode("bcsurl");
            if (Dom != null) {
                respose.bcsUrl = Dom.getText();
                respose.isNewServer = true;
            } else if (serverVersion != null
                    && "4.0.0".equalsIgnoreCase(serverVersion)) {
                Global.getGlobal().isMbuilderServer = true;
                respose.isNewServer = true;
                respose.bcsUrl = Global.getGlobal().getMngServerUrl();
            }

            // The SSL address follows the same rule as the plain one.
            Dom = root.selectChildNode("bcssslurl");
            if (Dom != null) {
                respose.bcsSslUrl = Dom.getText();
                respose.isNewServer = true;
            } else if (serverVersion != null
                    && "4.0.0".equalsIgnoreCase(serverVersion)) {
                Global.getGlobal().isMbuilderServer = true;
                respose.isNewServer = true;
                respose.bcsSslUrl = Global.getGlobal().getMngServerUrl();
            }

            // A non-empty BCS address is saved straight away under pushBCSUrl through the
            // application context.
            if (respose.bcsUrl.length() > 0) {
                ActivityUtil.savePreference(GaeaMain.getContext(),
                        "pushBCSUrl", respose.bcsUrl);
            }

            Dom = root.selectChildNode("latestversion");
            if (Dom != null) {
                respose.version = Dom.getText();
            }

            Dom = root.selectChildNode("bcssslurl");
            if (Dom != null) {
                respose.bcsSslUrl = Dom.getText();
            }

            // The PNS addresses are saved as soon as they are found, independently of isNewServer.
            Dom = root.selectChildNode("pnsurl");
            if (Dom != null) {
                respose.pnsUrl = Dom.getText();
                ActivityUtil.savePreference(GaeaMain.getContext(),
                        "pushPNSUrl", respose.pnsUrl);
            }

            Dom = root.selectChildNode("pnssslurl");
            if (Dom != null) {
                respose.pnsSslUrl = Dom.getText();
                ActivityUtil.savePreference(GaeaMain.getContext(),
                        "pushSslPNSUrl", respose.pnsSslUrl);
            }

            Dom = root.selectChildNode("pnstcpurl");
            if (Dom != null) {
                respose.pnstcpurl = Dom.getText();

            }

            // "-1" marks a reply without a download URL.
            Dom = root.selectChildNode("clientdownloadurl");
            if (Dom != null) {
                respose.clientdownloadurl = Dom.getText();
            } else {
                respose.clientdownloadurl = "-1";
            }

            Dom = root.selectChildNode("serveralertmsg");
            if (Dom != null) {
                respose.serveralertmsg = Dom.getText();
            }
            // 如果 license 不空 则为license方式
            DomElement licenseDom = root.selectChildNode("license");
            // Fields inside a license element fill the license type and server address, and its
            // msg replaces any top-level msg read above.
            if (licenseDom != null) {
                DomElement typeDom = licenseDom
                        .selectChildNode("type");
                if (typeDom != null) {
                    respose.type = typeDom.getText();
                }
                DomElement adressDom = licenseDom
                        .selectChildNode("licenseserveraddress");
                if (adressDom != null) {
                    respose.licenseserveraddress = adressDom.getText();
                }
                DomElement msgDom = licenseDom
                        .selectChildNode("msg");
                if (msgDom != null) {
                    respose.msg = msgDom.getText();
                }

            }

            // Each apnlist element contributes at most its first apn child. Every entry adds one
            // value to each of the four APN lists, keeping their indices aligned for
            // processGetpushBCSUrlRsp.
            ArrayList<DomElement> apnPushListDom = root
                    .selectChildNodes("apnlist");
            for (int i = 0; i < apnPushListDom.size(); i++) {
                DomElement apnPushDom = (apnPushListDom.get(i))
                        .selectChildNode("apn");
                if (apnPushDom != null) {

                    String _str = apnPushDom
                            .getAttribute("name");
                    respose.apnName.add(_str);
                    DomElement apnPushPNSDom = apnPushDom
                            .selectChildNode("apnpnsurl");
                    respose.apnPnsUrl.add(apnPushPNSDom.getText());
                    DomElement apnSslPushPNSDom = apnPushDom
                            .selectChildNode("apnpnssslurl");
                    respose.apnPnssslUrl.add(apnSslPushPNSDom.getText());

                    DomElement apnPushTCPDom = apnPushDom
                            .selectChildNode("apnpnstcpurl");

                    respose.apnTcpPushUrl.add(apnPushTCPDom.getText());
                }
            }
            // Success means only that the XML had a root. A reply with none of the expected
            // elements still returns true.
            return true;
        }
        return false;
    }

    // 关闭外部实体解析，解析器不支持时忽略
    private static void disableExternalEntities(DocumentBuilderFactory dbf) {
        // Both features sit in one try, so when the first is unsupported the second is not
        // attempted. The failure is logged and parsing goes ahead.
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            Log.debugMessagePush(tag + "disableExternalEntities(): " + e.getMessage());
        }
    }

    /**
     * Parses a fault document. It returns null when the XML cannot be parsed or when the faultcode
     * or faultstring text is missing or the code is not an integer, and a filled ResultMsg only
     * for a well-formed fault. Example:
     * <r><faultcode>3</faultcode><faultstring>busy</faultstring></r> gives resultCode 3 and msg
     * "busy".
     */
    private ResultMsg parseResultMsg(String xml) {
        ResultMsg result = new ResultMsg();

        InputStream inputstream = null;

        Element root = null;

        // Used only in the failure log when the code text cannot be read.
        String resultCode = "1";

        try {
            // Trimmed first because leading whitespace before the XML declaration makes the DOM
            // parser fail.
            xml = xml.trim();
            inputstream = new ByteArrayInputStream(xml.getBytes("UTF-8"));

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setIgnoringElementContentWhitespace(true);
            disableExternalEntities(dbf);
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document document = docBuilder.parse(inputstream);

            root = document.getDocumentElement();
        } catch (Exception e) {
            Log.debugMessagePush("xmlParse xml fail:" + xml);
            return null;
        }

        try {
            // Takes the text of the first faultcode and faultstring elements anywhere under the
            // root. A missing element or empty text throws and yields null.
            resultCode = root.getElementsByTagName("faultcode").item(0)
                    .getFirstChild().getNodeValue();
            result.msg = root.getElementsByTagName("faultstring").item(0)
                    .getFirstChild().getNodeValue();
            result.resultCode = Integer.parseInt(resultCode);

        } catch (Exception e) {
            Log.debugMessagePush("xmlParse resultcode fail:" + resultCode);
            result = null;
        }

        return result;
    }

    /**
     * Collects the direct param children of the root into a key-to-text map, skipping params with
     * a missing or empty key attribute. For a repeated key the last one wins. A null input or an
     * unparseable document gives an empty map.
     */
    public static HashMap<String, String> parseBCSParams(String xml)
            throws Exception {
        HashMap<String, String> hashmap = new HashMap<String, String>();

        if (xml != null) {
            DomElement root = DomParser.parseXmlText(xml);

            if (root != null) {

                ArrayList<DomElement> list = root.selectChildNodes("param");
                for (int i = 0; i < list.size(); i++) {

                    DomElement Dom = (DomElement) list.get(i);
                    if (Dom != null) {
                        String key = Dom.getAttribute("key");
                        String value = Dom.getText();

                        if (key != null && key.length() > 0) {
                            Log.debugMessagePush("xpush----param key===" + key);
                            Log.debugMessagePush("xpush----param value===" + value);
                            hashmap.put(key, value);
                        }
                    }

                }
            }
        }

        return hashmap;
    }

    /**
     * 接收到打开连接的返回请求后，调用的程序
     * 
     * @param httpRspHeader
     * @param context
     * @param cookie
     */
    private void processOpenUrlRsp(GaeaRspEvent httpRspHeader,
            Context context, String title, String cookie, String doctype,
            long docid, String updated, String channel, String pushid) {

        // 响应的资源文件类型为未知的
        if (httpRspHeader.ct_ == -1) {
            // An unknown content type is checked for a fault page. A fault ends the handling, and
            // anything else is relabelled 1 before the message is stored.
            String xml = new String(httpRspHeader.body_);

            StringBuffer code = new StringBuffer("-1");
            StringBuffer sbmsg = new StringBuffer();
            StringBuffer faultactor = new StringBuffer();
            StringBuffer detail = new StringBuffer();

            boolean flag = Utils.isHtmlFault(xml, code, sbmsg, faultactor,
                    detail);
            Log.debugMessagePush(tag + "processOpenUrlRsp():"
                    + "EventObj.CT_UNKOWN,Utils.isHtmlFault return flag = "
                    + flag);

            // HTML fault
            if (flag == true) {
                return;
            }

            if (httpRspHeader.ct_ == -1) {
                httpRspHeader.ct_ = 1;
            }
        } else if (httpRspHeader.ct_ == 6) {
            // A type-6 reply that is a fault document is dropped before anything is stored.
            String xml = new String(httpRspHeader.body_);

            StringBuffer code = new StringBuffer("-1");
            StringBuffer sbmsg = new StringBuffer();
            StringBuffer faultactor = new StringBuffer();
            StringBuffer detail = new StringBuffer();

            boolean flag = Utils.isHtmlFault(xml, code, sbmsg, faultactor,
                    detail);
            Log.debugMessagePush(tag + "processOpenUrlRsp():"
                    + "EventObj.CT_XML,Utils.isHtmlFault return flag = " + flag);

            if (flag == true) {
                return;
            }
        }

        // Finds the progress entry whose id equals docid written in decimal, stamps it with the
        // current time and class 5, and remembers its index. With several matches the last index
        // is kept.
        int progressposition = -1;

        for (int i = 0; Services.progressinfolist != null
                && i < Services.progressinfolist.size(); ++i) {
            PushProgressInfo pushinfo = Services.progressinfolist.get(i);

            if (Long.toString(docid).equals(pushinfo.id)) {
                progressposition = i;
                Services.progressinfolist.get(i).starttime = System
                        .currentTimeMillis();
                Services.progressinfolist.get(i).progressclass = 5;
            }
        }
        // Stores the body as a message with the push metadata. A negative maxid skips the
        // notification broadcast below.
        int maxid = Services.docMng.addMessage(httpRspHeader.appid_,
                new String(httpRspHeader.body_), title, cookie, doctype, docid,
                updated, channel, pushid, "", "", "");

        // The finished entry is removed by index after the message is stored. The bound check
        // guards against the list having shrunk in the meantime.
        if (progressposition > -1
                && progressposition < Services.progressinfolist.size())
            Services.progressinfolist.remove(progressposition);
        Bundle data = new Bundle();

        Log.debugMessagePush(tag + "processOpenUrlRsp(): tonoticfication = "
                + maxid);

        if (maxid > -1) {
            data.putInt("maxid", maxid);
            data.putString("pushid", pushid);
            data.putCharSequence("title", title);
            data.putCharSequence("cookie", cookie);
            data.putCharSequence("pushidentifier", pushid);
            // The broadcast action is the app's package name followed by a fixed suffix, and
            // setPackage limits delivery to this app. Its extras carry the stored message id and
            // push details for the notification.
            Intent tonoticfication = new Intent(context.getApplicationInfo().packageName + "com.fh.xpush.tonotification");
            tonoticfication.setPackage(context.getApplicationInfo().packageName);
            tonoticfication.putExtras(data);
            context.sendBroadcast(tonoticfication);
        }

        // 创建解析xml的parser
        Element root = null;
        // The body is parsed again as XML to find linked files. A parse failure returns quietly,
        // because the message has already been stored and announced.
        String xml = new String(httpRspHeader.body_);

        InputStream inputstream = null;

        try {

            inputstream = new ByteArrayInputStream(xml.getBytes("UTF-8"));

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setIgnoringElementContentWhitespace(true);
            disableExternalEntities(dbf);
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document document = docBuilder.parse(inputstream);

            root = document.getDocumentElement();

        } catch (ParserConfigurationException e) {
            Log.debugMessagePush(tag
                    + "processOpenUrlRsp():parse doclist fail,ParserConfigurationException!");

            return;
        } catch (UnsupportedEncodingException e) {
            Log.debugMessagePush(tag
                    + "processOpenUrlRsp():parse doclist fail,UnsupportedEncodingException!");

            return;
        } catch (SAXException e) {
            Log.debugMessagePush(tag
                    + "processOpenUrlRsp():parse doclist fail,SAXException!");

            return;
        } catch (IOException e) {
            Log.debugMessagePush(tag
                    + "processOpenUrlRsp():parse doclist fail,IOException!");

            return;
        }

        // Walks every item under each fileset element. Each href starting with "http" becomes a
        // preview request that carries the url and the item's text as filename. It is sent
        // synchronously on this instance, and its reply is dropped after header processing because
        // previews are not dispatched.
        NodeList chnodes = root.getElementsByTagName("fileset");

        // 开始解析
        if (chnodes != null) {
            // 循环遍历所有的filenodes
            for (int j = 0; j < chnodes.getLength(); j++) {
                // 取得所有的具有名称为"item"下的filenode的子节点
                NodeList itemchnodes = ((Element) (chnodes.item(j)))
                        .getElementsByTagName("item");

                // 循环遍历所有的itemnodes
                for (int i = 0; itemchnodes != null
                        && i < itemchnodes.getLength(); i++) {
                    // 取得对应的href属性
                    String href = ((Element) (itemchnodes.item(i)))
                            .getAttribute("href");
                    // 当href不为空并且以http/https开头
                    if (href != null
                            && (href.startsWith("http") || href
                                    .startsWith("https"))) {
                        String filename = ((Element) (itemchnodes.item(i)))
                                .getAttribute("text");

                        // 建立ConnentUrlEvent，appid取自httpRspHeader
                        ConnentURLEvent request = new ConnentURLEvent(
                                httpRspHeader.appid_, 6);
                        // Marked as a preview, so processHttpClientReq returns before dispatch and
                        // these downloads cannot trigger further message handling.
                        request.isNewWindow_ = false;
                        request.isPreview_ = true;
                        request.isHttpPage_ = true;
                        request.htmlPage_ = null;
                        request.srcModule_ = Module.MODULE_WINMANAGER;
                        request.appId_ = httpRspHeader.appid_;
                        request.target_ = 1;

                        // The app id goes into the header map that addHttpHeader merges for
                        // command 6. The url and filename go into the key:value body.
                        request.postParam_.add("appid",
                                httpRspHeader.appid_);
                        request.formData_.add("url", href);
                        request.formData_.add("filename",
                                filename);

                        // 通过ConnentUrlEvent得出GaeaReqEvent
                        GaeaReqEvent httpReq = new GaeaReqEvent(
                                httpRspHeader.appid_, 6);

                        httpReq.hashMap_ = request.postParam_;
                        httpReq.isPreview = true;
                        httpReq.formData_ = request.formData_;
                        httpReq.dlgid_ = Utils.getDlgId();
                        httpReq.srcModule_ = request.srcModule_;
                        httpReq.bgconn_ = request.isBackGroundReq_;
                        handleHttpReqEvent(httpReq, context, title, cookie,
                                doctype, docid, updated, channel);

                    }
                }
            }
        } else {
            mHttpClient.getConnectionManager().shutdown();
            cancelConnection();
        }
    }

    /**
     * 接收到表单提交后的返回请求后，调用的程序
     * 
     * @param httpRspHeader
     * @param context
     * @param cookie
     */
    private void processSubmitRsp(GaeaRspEvent httpRspHeader, Context context,
            String title, String cookie, String doctype, long docid,
            String updated, String channel, String pushid) {

        // A form reply that is a fault page is dropped. Otherwise an unknown type is relabelled 1
        // and the body is checked for an alert.
        String xml = new String(httpRspHeader.body_);

        StringBuffer code = new StringBuffer("-1");
        StringBuffer sbmsg = new StringBuffer();
        StringBuffer faultactor = new StringBuffer();
        StringBuffer detail = new StringBuffer();

        boolean flag = Utils.isHtmlFault(xml, code, sbmsg, faultactor, detail);
        Log.debugMessagePush(tag
                + "processSubmitRsp(): Utils.isHtmlFault return flag = " + flag);

        if (flag == true) // HTML Fault
        {
            return;
        }

        if (httpRspHeader.ct_ == -1) {
            httpRspHeader.ct_ = 1;
        }

        // Only when no alert element is found does the reply go on to be stored as a message
        // through processOpenUrlRsp.
        boolean processed = isAleart(httpRspHeader.appid_, xml, context, title,
                cookie, doctype, docid, updated, channel, pushid);
        if (processed == false) {
            Log.debugMessagePush(tag
                    + "processSubmitRsp():isAleart goes successfully!");
            processOpenUrlRsp(httpRspHeader, context, title, cookie, doctype,
                    docid, updated, channel, pushid);
        }
    }

    /**
     * Rewrites header entries whose values must be base64 encoded, in place and on the same map it
     * returns.
     */
    private HashMap<String, String> base64EncodeHttpHeard(
            HashMap<String, String> hHashMap) {
        // A url entry is replaced by "$url" holding its base64-encoded value, so the raw URL is
        // never sent as a header value.
        if (hHashMap.containsKey("url")) {
            String key = "$" + "url";
            String value = Utils.base64Encode(hHashMap.get("url"));
            hHashMap.remove("url");
            hHashMap.put(key, value);
        }
        if (hHashMap.containsKey("filename")) {
            String key = "$" + "url";
            String value = Utils.base64Encode(hHashMap.get("filename"));
            hHashMap.remove("url");
            hHashMap.put(key, value);
        }

        return hHashMap;
    }

    public void addHttpHeader(HttpReqInfo httpReqInfo, String cookie,
            Context context) {
        // When the configuration cannot be loaded the method returns before hashMap is cleared.
        // requestURL then sends the previous request's headers.
        try {
            Services.configMng.getConfig();
        } catch (Exception e1) {
            return;
        }
        int cmd = httpReqInfo.command_;
        // 先清空容器
        hashMap.clear();
        Log.debugMessagePush(tag + "addHttpHeader(): cookie = "
                + (cookie != null && cookie.length() > 0 ? "***" : cookie));

        // 检查是否存在有效的cookie
        if (Services.docMng != null) {
            // Prefers the stored push cookie while Utils.isInAreaTime, with a window argument of
            // 30, says its timestamp is still current. Otherwise the caller's cookie is used and
            // stored with the current time. Reusing the stored cookie does not refresh its
            // timestamp.
            String pushCookie = Services.docMng.getPushCookie();
            String strPushCookieTime = Services.docMng.getPushCookieTime();
            long pushCookieTime = Utils.parseToLong(strPushCookieTime, 0);
            long currentSysTime = System.currentTimeMillis();
            // 检查上次有效的cookie是否仍在有效时间内
            boolean res = Utils.isInAreaTime(pushCookieTime, currentSysTime,
                    30);

            // 如果存在有效的并且时间未过期的
            if (pushCookie != null && pushCookie.length() > 0 && res == true) {
                hashMap.put("Cookie", pushCookie);
            }
            // 如果不存在或时间已经过期,并且当前传入的cookie有效
            else if (cookie != null && cookie.length() > 0) {
                hashMap.put("Cookie", cookie);
                // 更新配置管理类中的cookie值及其对应的时间
                Services.docMng.updatePushCookie(cookie, currentSysTime);
            }
        }

        String msisDn = Global.getOaSetInfo().userPhoneNum_;

        String useName = Global.getOaSetInfo().userName_;

        String ec = Global.getOaSetInfo().ec_;

        try {
            // Re-reads the UTF-8 bytes as ISO-8859-1 so that each header character carries one raw
            // UTF-8 byte. Example: "é" (UTF-8 bytes C3 A9) becomes the two characters "Ã©".
            msisDn = new String(msisDn.getBytes("UTF-8"), "ISO-8859-1");
            ec = new String(ec.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            com.welmerex.gaea.client.util.Log.e(e.getMessage());
        }

        // 模拟器没有手机号
        if ((msisDn == null || msisDn.length() == 0)
                && Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")) {
            // On a model whose name contains "sdk", an empty number is replaced by a fixed literal
            // so the header is never empty.
            msisDn = "13000000004";
        }
        String imsi = Global.getGlobal().imsi_;
        // 模拟器没有IMSI
        if ((imsi == null || imsi.length() == 0)
                && Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")) {
            // The same rule applies to the IMSI.
            imsi = "100000000000004";
        }

        hashMap.put("Accept-Language", Global.getGlobal()
                .getLanguage(context));

        hashMap.put("imsi", imsi);
        hashMap.put("mac", Global.getGlobal().getDeviceMac(context));

        hashMap.put("msisdn", msisDn);
        // The push identifier header is sent only when one was given.
        if (httpReqInfo.pushidentifier_.length() > 0) {
            hashMap.put("pushidentifier",
                    httpReqInfo.pushidentifier_);
        }

        // A non-empty user name is sent base64 encoded under "$name". Otherwise an empty plain
        // "name" header is sent.
        if (useName.length() > 0) {
            hashMap.put("$name", Utils.base64Encode(useName));
        } else {
            hashMap.put("name", "");
        }
        if (ec != null && ec.length() > 0) {
            hashMap.put("ec", ec);// 人员识别码
        }

        // Every command except 2 advertises gzip. processHttpClientReq unzips any reply marked as
        // gzip.
        if (cmd != 2) {
            // 通知服务器，本机能读取gzip的信息
            hashMap.put("Accept-Encoding", "gzip");
        }
        hashMap.put("os", "android");

        // Maps the numeric command to the cmd header the server dispatches on. Most commands also
        // send the app id, and 20 and 22 send the management address as clientconfigurl.
        switch (cmd) {

        case 6:

            hashMap.put("cmd", "URLREQ");

            // The request's own header map is merged last for command 6, so its entries override
            // same-named headers set above.
            putAll(hashMap, httpReqInfo.hashMap_);
            break;

        case 7:
        case 108:
            hashMap.put("cmd",
                    "FORMSUBMIT");
            hashMap.put("appid", httpReqInfo.appId);
            break;
        case 14:
            hashMap.put("cmd", "EXITAPP");
            hashMap.put("appid", httpReqInfo.appId);
            // Exit requests send an empty Cookie header, replacing any cookie chosen above.
            hashMap.put("Cookie", "");
            break;

        case 19:
            hashMap.put("cmd",
                    "GETCHANNELLIST");
            hashMap.put("appid", httpReqInfo.appId);
            break;
        case 20:
            hashMap.put("cmd",
                    "GETPUSHPARAMS");
            hashMap.put("clientconfigurl",
                    Global.getOaSetInfo().mngIp_);
            hashMap.put("clientconfigurl",
                    Global.getOaSetInfo().mngIp_);
            break;
        case 21:
            hashMap.put("cmd",
                    "SUBSCRIBE");
            hashMap.put("appid", httpReqInfo.appId);
            break;
        case 22:
            hashMap.put("cmd",
                    "QUERYLATESTCLIENT");
            hashMap.put("appid", httpReqInfo.appId);
            hashMap.put("clientconfigurl",
                    Global.getOaSetInfo().mngIp_);

            break;

        default:
            break;
        }

        // Reports "wifi" only when wifi is connected, and "mobile" in every other case, including
        // no network.
        String netState = "mobile";
        if (NetworkUtil.isNetworkAvailable(context, true,
                ConnectivityManager.TYPE_WIFI)) {
            netState = "wifi";
        }
        hashMap.put("network", netState);

        String ipAddress = Utils.getNetIp();
        hashMap.put("clientip", netState + "=" + ipAddress);
        String packageName = context.getApplicationInfo().packageName;
        hashMap.put("appidentifier", packageName);
    }

    public ByteArrayEntity addHttpBody(HttpReqInfo httpReqInfo, Context context) {

        ByteArrayOutputStream httpBody = new ByteArrayOutputStream();
        int totalLength = 0;
        int size = 0;

        if (httpReqInfo.command_ == 21) {
            try {

                httpBody.write(httpReqInfo.pData_);
            } catch (IOException e) {
                com.welmerex.gaea.client.util.Log.e(e.getMessage());
            }
        } else {
            if (httpReqInfo.formdata_ != null
                    && httpReqInfo.formdata_.size() > 0) {
                size = httpReqInfo.formdata_.size();
                for (int i = 0; i < size; i++) {
                    try {
                        String key = httpReqInfo.formdata_.getKey(i);

                        try {
                            // Keys and values are written as UTF-8. Platform-default bytes are
                            // used only when that conversion throws.
                            httpBody.write(key.getBytes("UTF-8"));
                        } catch (Exception e) {
                            Log.debugMessagePush(tag
                                    + "ByteArrayEntity(): " + e.getMessage());

                            httpBody.write(key.getBytes());
                        }
                        httpBody.write(':');

                        try {
                            // Values are trimmed on the UTF-8 path.
                            httpBody.write(httpReqInfo.formdata_
                                    .getValue(i).trim().getBytes("UTF-8"));
                        } catch (Exception e) {
                            Log.debugMessagePush(tag
                                    + "ByteArrayEntity(): " + e.getMessage());

                            httpBody.write(httpReqInfo.formdata_.getValue(i)
                                    .getBytes());
                        }

                        // The 0 byte ends each key:value pair. Nothing else delimits fields, so
                        // the server splits on it.
                        httpBody.write(0);
                        
                    } catch (IOException e) {
                        Log.debugMessagePush(tag
                                + "ByteArrayEntity(): " + e.getMessage());
                    }
                }
            }
        }
        if (httpReqInfo.formdata_ != null && httpReqInfo.formdata_.size() > 0) {
            // -1 keeps both loops below from running when there is no special map.
            size = -1;
            if (httpReqInfo.specialFormDataMap_ != null)
                size = httpReqInfo.specialFormDataMap_.size();

            // For foreground form submits, the sizes of keys and referenced files are summed into
            // totalLength. The loop does not write to the body.
            if ((httpReqInfo.command_ == 7 || httpReqInfo.command_ == 108)
                    && !httpReqInfo.bgconn_) {
                for (int i = 0; i < size; i++) {
                    String fileKey = httpReqInfo.specialFormDataMap_.getKey(i);
                    if (fileKey != null) {
                        totalLength += fileKey.getBytes().length;

                        if (fileKey.indexOf(".filename") > 0) {
                            String ID = fileKey.substring(0,
                                    fileKey.indexOf(".filename"));
                            for (int j = 0; j < size; j++) {
                                String dataKey = httpReqInfo.specialFormDataMap_
                                        .getKey(j);

                                if (dataKey != null
                                        && dataKey
                                                .toString()
                                                .indexOf(".data") > 0) {
                                    totalLength += dataKey.getBytes().length;

                                    String ID1 = dataKey
                                            .toString()
                                            .substring(
                                                    0,
                                                    dataKey.toString()
                                                            .indexOf(".data"));
                                    if (ID.equals(ID1)
                                            && httpReqInfo.specialFormDataMap_
                                                    .getValue(j) != null) {
                                        String filePath = httpReqInfo.specialFormDataMap_
                                                .getValue(j).toString();

                                        InputStream is = getFileInputStream(
                                                filePath, context);
                                        try {
                                            if (is != null)
                                                totalLength += is.available();
                                        } catch (IOException e) {
                                            Log.debugMessagePush(tag
                                                    + "ByteArrayEntity(): "
                                                    + e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < size; i++) {
                String fileKey = httpReqInfo.specialFormDataMap_.getKey(i);
                // indexOf > 0 requires a non-empty id before the suffix, so a bare ".filename" key
                // is skipped.
                if (fileKey != null
                        && fileKey.indexOf(".filename") > 0) {
                    try {
                        String ID = fileKey.substring(0,
                                fileKey.indexOf(".filename"));

                        try {
                            httpBody.write(fileKey.getBytes("UTF-8"));
                        } catch (Exception e) {
                            Log.debugMessagePush(tag
                                    + "ByteArrayEntity(): " + e.getMessage());

                            httpBody.write(fileKey.getBytes());
                        }

                        httpBody.write(':');
                        try {
                            httpBody.write(httpReqInfo.specialFormDataMap_
                                    .getValue(i).getBytes("UTF-8"));
                        } catch (Exception e) {
                            Log.debugMessagePush(tag
                                    + "ByteArrayEntity(): " + e.getMessage());

                            httpBody.write(httpReqInfo.specialFormDataMap_
                                    .getValue(i).getBytes());
                        }
                        httpBody.write(0);

                        for (int j = 0; j < size; j++) {
                            String dataKey = httpReqInfo.specialFormDataMap_
                                    .getKey(j);
                            if (dataKey != null
                                    && dataKey.toString().indexOf(
                                            ".data") > 0) {
                                String ID1 = dataKey
                                        .toString()
                                        .substring(
                                                0,
                                                dataKey.toString().indexOf(
                                                        ".data"));
                                // Data entries are matched to their file name only through the
                                // shared id prefix.
                                if (ID.equals(ID1)) {
                                    try {
                                        httpBody.write(dataKey.toString().getBytes("UTF-8"));
                                    } catch (Exception e) {
                                        Log.debugMessagePush(tag + "ByteArrayEntity(): " + e.getMessage());

                                        httpBody.write(dataKey.toString()
                                                .getBytes());
                                    }

                                    httpBody.write(':');

                                    if (httpReqInfo.specialFormDataMap_
                                            .getValue(j) != null) {
                                        String filePath = httpReqInfo.specialFormDataMap_
                                                .getValue(j).toString();

                                        // Paths go through getFileInputStream, so relative paths
                                        // resolve under the app file root and fall back to assets.
                                        InputStream is = getFileInputStream(
                                                filePath, context);

                                        if (is != null) {
                                            byte[] buf = new byte[1024];
                                            int n = 0;
                                            // Copies the file in 1 KB chunks and ends it with a 0
                                            // byte.
                                            while ((n = is.read(buf)) > 0) {
                                                httpBody.write(buf, 0, n);
                                            }
                                            httpBody.write(0);
                                        }
                                    }

                                }
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.debugMessagePush(tag
                                + "ByteArrayEntity(): " + e.getMessage());
                    } catch (IOException e) {
                        Log.debugMessagePush(tag
                                + "ByteArrayEntity(): " + e.getMessage());
                    }

                }
            }

        }

        ByteArrayEntity entity = null;
        // An empty body gives null, and requestURL then sends no entity.
        if (httpBody != null && httpBody.size() > 0) {

            entity = new ByteArrayEntity(httpBody.toByteArray());

            return entity;
        }
        return entity;

    }

    /**
     * Copies the ordered pairs by position. When a key is already in the map, the later value
     * replaces it.
     */
    private void putAll(HashMap<String, String> map, LinkeHashMap nv) {
        int size = nv.size();
        for (int i = 0; i < size; i++) {
            map.put(nv.getKey(i), nv.getValue(i));
        }
    }

    /**
     * Aborts the post only while requestURL's execute is running, because the post is cleared once
     * execute returns. It must be called from another thread to have any effect.
     */
    public void cancelConnection() {

        if (postMethod != null) {
            postMethod.abort();
        }
        postMethod = null;
    }

    /**
     * 根据指定的name在el中查找element，返回第一个查找到的element
     * 
     * @param el
     * @param name
     * @return
     */
    private com.welmerex.gaea.client.html.model.Element getElementByName(
            com.welmerex.gaea.client.html.model.Element el, String name) {
        // Searches only the direct children of el and returns the first whose name matches
        // exactly. Children with a null name are skipped. Returns null when none match.
        int cnt = el.getElementCount();
        for (int i = 0; i < cnt; i++) {
            com.welmerex.gaea.client.html.model.Element element = el
                    .getElement(i);
            if (element == null || element.getName() == null) {
                continue;
            } else if (element != null && element.getName().equals(name)) {
                return element;
            }
        }

        return null;
    }

    /**
     * 判断表单提交后的返回内容是否为alert，是则执行其中的nextaction
     * 
     * @param appid
     * @param xml
     * @param context
     * @param cookie
     */
    public boolean isAleart(String appid, String xml, Context context,
            String title, String cookie, String doctype, long docid,
            String updated, String channel, String pushid) {
        // 将数据转换为html的xml节点模型
        HtmlParser parser = new HtmlParser();
        // Parses the reply as the client's HTML model, using a fresh HtmlPage that is not
        // connected to any displayed page.
        com.welmerex.gaea.client.html.model.Element pRoot = parser.parse(xml,
                new HtmlDocument(new HtmlPage()));
        // 取得html的body节点
        com.welmerex.gaea.client.html.model.Element bodyEl = getElementByName(
                pRoot, "body");
        // A reply without a body element, or with no alert element directly under it, is not an
        // alert, and the caller then stores it as a message.
        if (bodyEl == null) {
            return false;
        }
        // 取得body下的alert节点
        com.welmerex.gaea.client.html.model.Element alertEl = getElementByName(
                bodyEl, "alert");
        if (alertEl == null) {
            return false;
        }

        // nextAction关联的父元素
        ArrayList<AttributeLink> nextActions_ = new ArrayList<AttributeLink>(0);
        // nextAction中post的data表单数据
        HashMap<String, String> data_ = new HashMap<String, String>(0);
        String charset_ = "";

        // alert节点下
        com.welmerex.gaea.client.html.model.Element msgEl = null;
        // 取得alert节点下元素的数量
        int cnt = alertEl.getElementCount();
        // Scans the alert's direct children for a msg element, nextaction links and hidden inputs.
        // Attributes are read by numeric id with "" as the default.
        for (int i = 0; i < cnt; i++) {
            // 以此取出
            com.welmerex.gaea.client.html.model.Element el = alertEl
                    .getElement(i);
            if (el == null) {
                continue;
            } else if (el.getName().equals("msg")) {
                msgEl = el;
            } else if (el.getName().equals("nextaction")) {
                AttributeLink link = new AttributeLink();
                link.href_ = el.getAttributes()
                        .getAttribute_Str(216, "").trim();
                link.target_ = Utils.getTargetTypebyString(el.getAttributes()
                        .getAttribute_Str(234, ""));
                String method_ = el.getAttributes().getAttribute_Str(
                        224, "");
                if (method_.length() > 0) {
                    method_ = method_.toLowerCase();
                    // A method of "get" (any case) becomes "1" and any other non-empty method
                    // becomes "2". With no method the link keeps its default.
                    link.method_ = "get".equals(method_) ? "1" : "2";
                }
                // One charset is shared by all actions, so the last nextaction's charset wins.
                charset_ = el.getAttributes().getAttribute_Str(
                        226, "");
                nextActions_.add(link);
            } else if (el.getName().equals("input")
                    && el.getAttributes()
                            .getAttribute_Str(204, "")
                            .equalsIgnoreCase("hidden")) {
                if (data_ == null) {
                    data_ = new HashMap<String, String>(0);
                }
                String name = el.getAttributes().getAttribute_Str(
                        200, "");
                String value = el.getAttributes().getAttribute_Str(
                        201, "");
                data_.put(name, value);
            }
        }

        // The actions run only when there is no msg element or it has no child elements. An alert
        // with a message counts as handled without any follow-up request. The true result tells
        // processSubmitRsp not to store the reply as a message.
        if (msgEl == null || msgEl.getElementCount() <= 0) {
            executeNextActions(true, context, appid, nextActions_, charset_,
                    title, cookie, doctype, docid, updated, channel, pushid);
        }
        return true;
    }

    /**
     * 执行提交后返回的nextAction
     * 
     * @param isRedirectAlert_
     * @param context
     * @param nextActions_
     * @param charset_
     */
    private void executeNextActions(boolean isRedirectAlert_,
            Context context, String appid,
            ArrayList<AttributeLink> nextActions_, String charset_,
            String title, String cookie, String doctype, long docid,
            String updated, String channel, String pushid) {
        // 循环nextAction网页连接
        for (int i = 0; i < nextActions_.size(); i++) {
            // 取出表单链接
            AttributeLink link = nextActions_.get(i);
            // url属性不为空时，执行连接
            if (link.href_.length() > 0) {
                // Every action is flagged as a redirect alert, which makes the request below a
                // background request.
                link.isRedirectAlert_ = isRedirectAlert_;
                StringBuffer param = new StringBuffer();
                // 解析连接的地址是从哪里来的，解析的地址存放在连接的param中
                UrlUtil.URLType urlType = UrlUtil.parseUrl(link.href_, param,
                        link.urltype_);
                // Only links that parse as URL_HTTP lead to a request. File and local-resource
                // links are recognised and then passed over.
                if (urlType == UrlUtil.URLType.URL_HTTP
                        || urlType == UrlUtil.URLType.URL_FILE
                        || urlType == UrlUtil.URLType.URL_LOCALRES) {
                    if (urlType == UrlUtil.URLType.URL_HTTP) {
                        // For the home app id, the link's own appID_ is used instead. appid keeps
                        // the new value for the rest of the loop.
                        if (appid.equalsIgnoreCase("home_exmobi@welmerex")) {
                            appid = link.appID_;// 首页透传的appid
                        }

                        // 建立ConnentEvent，并将其转换为GaeaReqEvent
                        ConnentURLEvent request = new ConnentURLEvent(appid,
                                6);
                        // A background request results either from the global special-app flag or
                        // from the redirect flag set above.
                        if (Global.getGlobal().isEnterSpecialApp
                                || link.isRedirectAlert_) {
                            request.isBackGroundReq_ = true;
                        }
                        request.isNewWindow_ = false;
                        request.isHttpPage_ = true;
                        request.isPreview_ = false;
                        request.ctrlView_ = null;
                        request.srcModule_ = Module.MODULE_CONNECT;
                        request.target_ = link.target_.shortValue();
                        request.appId_ = appid;

                        request.pageLocation_ = Utils
                                .getpageLocation(link.href_);

                        request.formData_.add("url", link.href_);
                        // With no charset on the alert, "GB2312" is sent.
                        request.formData_.add(
                                "charset",
                                "".equals(charset_) ? "GB2312" : charset_);

                        if (link.method_.length() > 0) {
                            request.formData_.add("method", link.method_);
                        }
                        /** 向请求头中添加的请求参数 */
                        request.postParam_.add("appid", request.appId_);

                        GaeaReqEvent httpReq = new GaeaReqEvent(appid,
                                6);
                        httpReq.hashMap_ = request.postParam_;
                        httpReq.formData_ = request.formData_;
                        httpReq.dlgid_ = Utils.getDlgId();
                        httpReq.srcModule_ = request.srcModule_;
                        httpReq.bgconn_ = request.isBackGroundReq_;
                        httpReq.pushidentifier_ = pushid;
                        Log.debugMessagePush(tag
                                + "executeNextActions(): link = " + link.href_);
                        Log.debugMessagePush(tag
                                + "executeNextActions(): cookie = "
                                + (cookie != null && cookie.length() > 0 ? "***" : cookie));

                        // A separate manager per action keeps the nested request from overwriting
                        // this instance's fields. The request still runs synchronously on the
                        // calling thread.
                        ExMobiMessageManager em = new ExMobiMessageManager();
                        em.handleHttpReqEvent(httpReq, context, title, cookie,
                                doctype, docid, updated, channel);
                    }
                }
            }
        }
    }

    /**
     * 通过字符串文件路径获取文件流，优先从文件系统中获取，
     * 
     * @param filename
     * @param context
     * @return
     */

    public static InputStream getFileInputStream(String filename, Context context) {
        // A null or empty path yields null, and addHttpBody then writes no file bytes.
        if (filename == null || filename.length() == 0) {
            return null;
        }
        InputStream inputstream = null;
        try {
            // Normalises backslashes. Paths outside /data/data/ and the SD card root are resolved
            // under Global.fileRootPath_ after a leading "./" or "/" is dropped. Example:
            // "./a\b.txt" becomes fileRootPath_ + "a/b.txt".
            String filepath = filename.replace('\\', '/');

            if (!filepath.startsWith("/data/data/")
                    && !filepath.startsWith(Global.getmSdCardPath())) {
                if (filepath.startsWith("./"))
                    filepath = filepath.substring(2);
                else if (filepath.startsWith("/"))
                    filepath = filepath.substring(1);
                filepath = Global.fileRootPath_ + filepath;
            }

            // Replaces each non-overlapping "//" with "/", so "a///b" becomes "a//b" rather than
            // "a/b".
            filepath = filepath.replace("//", "/");

            try {
                File pfile = new File(filepath);
                // A regular file on disk wins. Directories and missing files fall through to the
                // assets.
                if (pfile.exists() && !pfile.isDirectory()) {
                    inputstream = new FileInputStream(pfile);
                    return inputstream;
                }
            } catch (Exception e) {
                Log.debugMessagePush(tag
                        + "getFileInputStream(): " + e.getMessage());
            }

            // The asset name is the path after the file-root prefix, with a leading "data/" cut
            // off when it is followed by "sys". Example: root "/r/" and path "/r/data/sys/x.png"
            // give asset "sys/x.png". A missing asset throws IOException and the method returns
            // null.
            if (Global.fileRootPath_ != null) {
                String file = filepath.substring(Global.fileRootPath_.length());
                if (file.startsWith("data/sys")) {
                    file = file.substring(5);
                }
                if (file != null) {
                    inputstream = context.getAssets().open(file);
                }
            }
        } catch (IOException e) {
            Log.debugMessagePush(tag
                    + "getFileInputStream(): " + e.getMessage());

        }
        return inputstream;
    }

    /**
     * 填入订阅的所有栏目信息
     */
    public List<ChannelInfo> getChannelList(
            WizardSubscribePage wizardSubscribePage, Context context,
            Function onGetChannelCallbackl, boolean isGetChannelShowProgressl,
            String appid) {
        // Stores the script callback and progress flag, then runs command 19 synchronously.
        // channels has been filled by processGetchannellistRsp, or is null, by the time the
        // request returns.
        onGetChannelCallback = onGetChannelCallbackl;
        isGetChannelShowProgress = isGetChannelShowProgressl;

        HttpReqInfo httpReq = new HttpReqInfo();
        httpReq.command_ = 19;
        httpReq.isPreview = false;
        httpReq.appId = appid;
        processHttpClientReq(httpReq, context, null, null, null, -1, null, null);
        // The page gets the list even when it is null. Its busy flag is cleared only when the list
        // is non-empty.
        wizardSubscribePage.channelinfos = channels;

        if (channels != null && channels.size() > 0) {
            wizardSubscribePage.isGetChannelling = false;
        }
        return channels;
    }

    /**
     * Runs command 20 synchronously. The results land in the Services push fields and preferences
     * through dispatchHttpRespEvent.
     */
    public void getPushParams(Context context) {
        HttpReqInfo httpReq = new HttpReqInfo();
        httpReq.command_ = 20;
        httpReq.isPreview = false;

        processHttpClientReq(httpReq, context, null, null, null, -1, null, null);

    }

    /**
     * Runs the command 22 address query synchronously. With its retry rule this can block the
     * caller for about eight minutes when the server keeps failing.
     */
    public void getPushBCSUrl(Context context) {
        HttpReqInfo httpReq = new HttpReqInfo();
        httpReq.command_ = 22;
        httpReq.isPreview = false;

        processHttpClientReq(httpReq, context, null, null, null, -1, null, null);

    }

    /**
     * Subscribes when channellist is non-null and unsubscribes when it is null. The request runs
     * on a new thread. The subscribe XML is posted as command 21, the busy flag is copied to the
     * page, and the background push service is started or stopped. The script callback is then
     * posted to the UI handler.
     */
    public void Subscribe(final List<ChannelInfo> channellist,
            final Context context, final Function onSubscribeCallbackl,
            final boolean isSubscribeShowProgressl, final String appid,
            final WizardSubscribePage wizardSubscribePage,
            final CustomDialog progressDialog) {
        Thread server = new Thread() {
            public void run() {

                // The callback and progress flag go into the subscribe or the unsubscribe fields,
                // depending on whether a list was given.
                if (channellist != null) {
                    onSubscribeCallback = onSubscribeCallbackl;
                    isSubscribeShowProgress = isSubscribeShowProgressl;
                } else {
                    onUnSubscribeCallback = onSubscribeCallbackl;
                    isUnSubscribeShowProgress = isSubscribeShowProgressl;
                }

                HttpReqInfo httpReq = new HttpReqInfo();
                String postFields = "";
                httpReq.appId = appid;
                httpReq.command_ = 21;
                try {
                    // A null list builds an XML with empty channels and params, which the server
                    // receives as an unsubscribe.
                    postFields = assemblySubscriberxml(channellist);
                    httpReq.pData_ = postFields.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    com.welmerex.gaea.client.util.Log.e(e.getMessage());
                }
                httpReq.isPreview = false;

                // Runs synchronously on this worker thread, so isSubscribeing is up to date when
                // it is read below.
                processHttpClientReq(httpReq, context, null, null, null, -1,
                        null, null);
                if (isSubscribeShowProgressl && progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (channellist != null) {
                    wizardSubscribePage.isSubscribeing = isSubscribeing;
                } else {
                    wizardSubscribePage.isUnSubscribeing = isUnSubscribeing;
                }

                // A subscribe with push enabled starts the background service with action
                // "osboot". Any other case re-reads the push parameters and stops the service and
                // its repeating alarm when the server no longer reports a subscription.
                if (channellist != null && Global.getOaSetInfo().isUsePush) {
                    Intent i = new Intent(Intent.ACTION_RUN);
                    i.setClass(context, BackgroundService.class);
                    i.setAction("osboot");
                    context.startService(i);
                } else {
                    getPushParams(context);
                    if (!Services.pushSubscribed) {// 未订阅时停止推送服务

                        Intent i = new Intent(Intent.ACTION_RUN);
                        i.setClass(context, BackgroundService.class);
                        i.setAction("osboot");
                        context.stopService(i);
                        toStopAlarm(context);
                    }
                }

                // The callbacks run on the handler's thread and only while a top activity exists.
                // The subscribe callback takes priority when both fields are set.
                Utils.getOpenPageHander().post(new Runnable() {
                    public void run() {
                        if (GaeaMain.getTopActivity() != null) {
                            Utils.getPageButAlertPage();
                            if (onSubscribeCallback != null) {
                                onSubscribeCallback.call();
                            } else if (onUnSubscribeCallback != null) {
                                onUnSubscribeCallback.call();
                            }

                        }

                    }
                });
            }
        };
        server.start();

    }

    /**
     * Cancels the broadcast alarm for action "repeating". The PendingIntent uses request code 0
     * and no extras, so it matches the registered alarm only if that one was created with the same
     * action.
     */
    private void toStopAlarm(Context alramcontext) {

        Intent intent = new Intent();
        intent.setAction("repeating");
        PendingIntent sender = PendingIntent.getBroadcast(alramcontext, 0,
                intent, 0);
        SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) alramcontext
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);

    }

    /**
     * Serialises the subscription request. Every non-blank channel id becomes a channel element,
     * and the params come from the single channel with the most parameter maps, ties keeping the
     * first. Example: ids c1 and c2, where c2 has one map {k:v}, give
     * <subscribe><channels><channel>c1</channel><channel>c2</channel></channels><params><param
     * key="k"  value="v" /></params></subscribe>.
     */
    private String assemblySubscriberxml(List<ChannelInfo> channellist) {
        List<SubscribeInfo> subscribeInfos = new ArrayList<SubscribeInfo>();

        for (int i = 0; channellist != null && channellist.size() > 0
                && i < channellist.size(); i++) {
            SubscribeInfo subinfo = new SubscribeInfo();
            subinfo.channelId = channellist.get(i).id;
            subinfo.subParams = channellist.get(i).params;
            subscribeInfos.add(subinfo);
        }

        StringBuilder sb = new StringBuilder();

        sb.append("<?xml version=" + "\"1.0\"" + " encoding=" + "\"UTF-8\""
                + "?>\n");

        sb.append("<subscribe><channels>");

        SubscribeInfo subscribeInfoparm = new SubscribeInfo();
        for (SubscribeInfo subscribeInfo : subscribeInfos) {

            if (subscribeInfo.channelId != null
                    && subscribeInfo.channelId.trim().length() > 0) {
                sb.append("<channel>" + subscribeInfo.channelId + "</channel>");
            }
            // Takes the first channel's params while none are chosen, then replaces them only with
            // a strictly larger list.
            if (subscribeInfoparm.subParams == null
                    || (subscribeInfo.subParams != null && subscribeInfo.subParams
                            .size() > subscribeInfoparm.subParams.size())) {
                subscribeInfoparm.subParams = subscribeInfo.subParams;
            }
        }
        sb.append("</channels>");

        sb.append("<params>");

        if (subscribeInfoparm.subParams != null
                && subscribeInfoparm.subParams.size() > 0) {
            for (int i = 0; i < subscribeInfoparm.subParams.size(); i++) {
                sb.append("<param ");

                Map<String, String> paramMap = subscribeInfoparm.subParams
                        .get(i);
                Iterator<Map.Entry<String, String>> iter = paramMap.entrySet()
                        .iterator();

                while (iter.hasNext()) {
                    String s;
                    Map.Entry<String, String> entry = iter.next();
                    // 参数名不是key或name时，添加key="参数名" value="参数值"的属性对
                    // 否则直接以参数名作为属性名（name改为value）
                    if ((!entry.getKey().equals("key"))
                            && (!entry.getKey().equals("name"))) {
                        // Ordinary entries become a key/value attribute pair, with both texts
                        // escaped through XmlUtil.toXmlText. The concatenation puts two spaces
                        // between the attributes.
                        s = String.format("key=\"%s\" ",
                                XmlUtil.toXmlText(entry.getKey()));
                        s += " "
                                + String.format("value=\"%s\" ",
                                        XmlUtil.toXmlText(entry.getValue()));
                        sb.append(s);
                    } else {

                        // An entry named "key" is written as key="...", and one named "name" is
                        // written as value="...". Example: {name: "news"} gives <param
                        // value="news" />.
                        String key = entry.getKey();
                        if ("name".equals(key)) {
                            key = "value";
                        }
                        s = key + "="
                                + "\""
                                + XmlUtil.toXmlText(entry.getValue())
                                + "\" ";
                        sb.append(s);

                    }

                }
                sb.append("/>");

            }

        }
        sb.append("</params></subscribe>");

        return sb.toString();
    }

}
