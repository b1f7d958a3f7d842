/*
 * Sends a ReqEvent to its URL, as a POST with a UTF-8 JSON body or as a GET, through a new
 * DefaultHttpClient built on shared static params, and turns the reply into an RspEvent. Each
 * request runs recvHttpHead to capture status, lowercased headers, body stream and gzip flag. It
 * then runs processData to drain the stream into httpBody, and finally parserResponseJson on the
 * result. The state code set on the RspEvent records the outcome: 200 for HTTP 200, 205 for any
 * other HTTP status, and 201 to 204 for thrown exceptions, with every code but 200 marking the
 * result invalid.
 */
package com.welmerex.gaea.client.apppluginauth.net;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

/**
 * HTTP请求管理
 */
public class HttpManager {
	private static  DefaultHttpClient httpClient = null;
    /**
     * Every client the request methods create is built on this one object, so the timeouts and
     * buffer size set in the static block apply to each request.
     */
    private static HttpParams params = new BasicHttpParams();

    /**
     * Connect timeout in milliseconds: 1 * 60 * 1000 = 60,000, one minute; SO_TIMEOUT below bounds
     * each wait for data the same way. The static block copies both values into params once, so
     * assigning them later does not change requests.
     */
    public static int CONNECTION_TIMEOUT = 1 * 60 * 1000;
    public static int SO_TIMEOUT = 1 * 60 * 1000;

    private HttpManager(){

    }

    static {
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        // Socket buffer of 8 * 1024 = 8192 bytes.
        HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);
    }

    /**
     * Created on the first https request and reused by every later one.
     */
    private static SSLSocketFactory socketFactory = null;
    /**
     * Asks the server for Chinese-language, UTF-8 responses; the GET overload below sets the same
     * two headers.
     */
    private static void addCommonHeader(HttpPost postMethod, Context context){
        postMethod.setHeader("Accept-Language", "zh-cn");
        postMethod.setHeader("Accept-Charset", "utf-8");
    }

    private static void addCommonHeader(HttpGet postMethod, Context context){
        postMethod.setHeader("Accept-Language", "zh-cn");
        postMethod.setHeader("Accept-Charset", "utf-8");
    }

    /**
     * POST接口实现
     */
    public static RspEvent doPostGcEvent(ReqEvent event, boolean backip,
                                         Context context) {
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        RspEvent responseEvt = null;
        int statuscode = 0;
        try {
            String url = event.url_;
            // Only https URLs register a scheme, on the port named in the URL; for a URL with no
            // explicit port, getPort returns -1. Any failure in the inner block is swallowed, and
            // the request goes on with the client's default registry.
            if(url.startsWith("https://"))
            {
                URL ur = new URL(url);
                int port = ur.getPort();
                try {
                    if(socketFactory == null)
                        socketFactory = SSLSocketFactory.getSocketFactory();
                    Scheme sch = new Scheme("https",socketFactory,port);
                    httpClient.getConnectionManager().getSchemeRegistry().register(sch);
                }
                catch(Exception e)
                {
                }
            }
            final HttpPost postMethod = new HttpPost(url);
            // 设置通用的请求头部
            addCommonHeader(postMethod, context);
            // Both branches send getEventJson() as a UTF-8 string body, so the command type does
            // not change what is posted.
            if(event.getCmdType() == 1){
                StringEntity httpEntry = new StringEntity(
                        event.getEventJson(), "UTF-8");
                postMethod.setEntity(httpEntry);
            }
            else{
                // post提交Json格式
                StringEntity httpEntry = new StringEntity(
                        event.getEventJson(), "UTF-8");
                postMethod.setEntity(httpEntry);
            }
            // With a null cookie store, the client neither stores nor sends cookies for this
            // request.
            httpClient.setCookieStore(null);
            HttpResponse response = httpClient.execute(postMethod);
            if (response != null) {
                // 获取状态码
                statuscode = response.getStatusLine().getStatusCode();
                // The body stream captured here must be drained by processData before
                // parserResponseJson, since the parser reads rsp.httpBody, which processData
                // fills.
                RspInfo rsp = recvHttpHead(response);

                rsp.command_ = event.getCmdType();

                responseEvt = buildRspEvent(event.getCmdType());
                processData(rsp);
                printLog(rsp);
                responseEvt.parserResponseJson(rsp);
                // Only status 200 counts as success. Any other status, for example 404, still has
                // its body parsed, but it is marked 205 and invalid.
                if (statuscode == 200){
                    responseEvt.setReqStateCode(200);
                }else{
                    responseEvt.setReqStateCode(205);
                    responseEvt.setisValid(false);
                }
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException and UnknownHostException extend IOException, so their clauses
            // must come before the IOException one. The codes are 202 for a timeout, 201 for an
            // unknown host, 203 for other I/O errors and 204 for anything else.
            responseEvt = buildRspEvent(event.getCmdType());
            responseEvt.setReqStateCode(202);
            responseEvt.setisValid(false);
        } catch (UnknownHostException e) {
            // backip 默认为false
            responseEvt = buildRspEvent(event.getCmdType());
            responseEvt.setisValid(false);
            responseEvt.setReqStateCode(201);
        } catch (IOException e) {
            responseEvt = buildRspEvent(event.getCmdType());
            responseEvt.setReqStateCode(203);
            responseEvt.setisValid(false);
        } catch (Exception e) {
            responseEvt = buildRspEvent(event.getCmdType());
            responseEvt.setReqStateCode(204);
            responseEvt.setisValid(false);
        }finally {
            // The client was built on the shared params object, so this removes any default proxy
            // from the settings that every later request starts with.
            httpClient.getParams().removeParameter("http.route.default-proxy");
        }
        responseEvt.mContext = context;
        return responseEvt;
    }

    /**
     * get接口实现
     */
    public static RspEvent doGetGcEvent(ReqEvent event, boolean backip,
                                        Context context) {
        int statuscode = 0;
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        RspEvent responseEvt = null;
        try {
            String url = event.url_;
            if(url.startsWith("https://"))
            {
                URL ur = new URL(url);
                int port = ur.getPort();
                try {
                    if(socketFactory == null)
                        socketFactory = SSLSocketFactory.getSocketFactory();
                    Scheme sch = new Scheme("https",socketFactory,port);
                    httpClient.getConnectionManager().getSchemeRegistry().register(sch);
                }
                catch(Exception e)
                {
                }
            }
            // Same flow, codes and finally cleanup as doPostGcEvent, but the request carries no
            // body.
            final HttpGet getMethod = new HttpGet(url);
            // 设置通用的请求头部
            addCommonHeader(getMethod, context);

            httpClient.setCookieStore(null);
            HttpResponse response = httpClient.execute(getMethod);
            if (response != null) {
                // 获取状态码
                statuscode = response.getStatusLine().getStatusCode();
                RspInfo rsp = recvHttpHead(response);

                rsp.command_ = event.getCmdType();

                responseEvt = buildRspEvent(event.getCmdType());
                processData(rsp);
                printLog(rsp);
                responseEvt.parserResponseJson(rsp);
                if (statuscode == 200){
                    responseEvt.setReqStateCode(200);
                }else{
                    responseEvt.setReqStateCode(205);
                    responseEvt.setisValid(false);
                }
            }
        } catch (SocketTimeoutException e) {
            responseEvt = buildRspEvent(event.getCmdType());
            responseEvt.setReqStateCode(202);
            responseEvt.setisValid(false);
        } catch (UnknownHostException e) {
            // backip 默认为false
            responseEvt = buildRspEvent(event.getCmdType());
            responseEvt.setisValid(false);
            responseEvt.setReqStateCode(201);
        } catch (IOException e) {
            responseEvt = buildRspEvent(event.getCmdType());
            responseEvt.setReqStateCode(203);
            responseEvt.setisValid(false);
        } catch (Exception e) {
            responseEvt = buildRspEvent(event.getCmdType());
            responseEvt.setReqStateCode(204);
            responseEvt.setisValid(false);
        }finally {
            httpClient.getParams().removeParameter("http.route.default-proxy");
        }
        responseEvt.mContext = context;
        return responseEvt;
    }

    private static void printLog(RspInfo rsp) {
        if (rsp == null || rsp.httpBody == null || rsp.httpBody.length <= 0) {
            return;
        }
        String str = new String(rsp.httpBody);
    }

    /**
     * Drains the body stream into rsp.httpBody and closes it. It returns 200 after draining; it
     * returns -200 when there is no stream or a read fails, and in that case httpBody stays unset.
     */
    private static int processData(RspInfo rsp) {
        try {
            if (rsp.rspInputStream != null) {
                byte[] data = new byte[4096];
                ByteArrayBuffer buf = new ByteArrayBuffer(4096);
                int n = 0;
                // Reads in 4096-byte chunks until read returns no more bytes; a 10,000-byte body
                // arrives as 4096 + 4096 + 1808, and the buffer grows past its initial 4096 as
                // needed.
                while ((n = rsp.rspInputStream.read(data)) > 0) {
                    buf.append(data, 0, n);
                }

                byte[] strByte = buf.toByteArray();
                // gzip-encoded bodies are not kept
                if (rsp.enc_ != 1) {
                    rsp.httpBody = strByte;
                }
                rsp.rspInputStream.close();
                rsp.rspInputStream = null;
                return 200;
            }
        }
        catch (IOException e) {
            // After a failed read the stream is still closed and dropped, so the partly read data
            // never reaches httpBody.
            try {
                rsp.rspInputStream.close();
                rsp.rspInputStream = null;
            } catch (IOException e1) {
                Log.e(e1.getMessage());
            }
        }
        return -200;
    }

    /**
     * recv http response
     */
    public static RspInfo recvHttpHead(final HttpResponse response_) {
        RspInfo httpRsp;
        if (response_ == null) {
            return null;
        } else {
            httpRsp = new RspInfo();
        }

        // Any exception is swallowed and the RspInfo is returned with whatever fields were set
        // before the failure. A response without an entity, for example, fails at getContent after
        // status and headers are stored, leaving the stream null so processData finds no body.
        try {
            final HttpEntity httpEntry_ = response_.getEntity();
            httpRsp.rHeaders_ = getHttpReponseHead(response_);
            httpRsp.resultcode_ = response_.getStatusLine().getStatusCode();

            httpRsp.rspInputStream = httpEntry_.getContent();
            // getContentLength gives -1 when the length is unknown, and lengths above
            // Integer.MAX_VALUE wrap in the int cast.
            httpRsp.contentLength = (int) httpEntry_.getContentLength();

            // Header names are stored lowercased, so the lookup key is lowercased too. Only the
            // exact value "gzip" sets enc_ to 1, so "GZIP" or "gzip, br" count as 0.
            String contentcoding = httpRsp.rHeaders_.get("Content-Encoding"
                    .toLowerCase());
            if (contentcoding != null && contentcoding.equals("gzip"))
                httpRsp.enc_ = 1;
            else
                httpRsp.enc_ = 0;

        } catch (IllegalStateException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }
        return httpRsp;
    }

    /**
     * 返回http HashMap头信息
     *
     * @param response
     * @return http head hashmap
     */
    @SuppressWarnings("unchecked")
    public static LinkeHashMap getHttpReponseHead(HttpResponse response) {
        // Keys are lowercased header names, so callers must look up lowercase names such as
        // "content-encoding".
        LinkeHashMap hm = new LinkeHashMap();
        Header[] headers = response.getAllHeaders();
        for (int i = 0, hsz = headers.length; i < hsz; i++) {
            hm.put(headers[i].getName().toLowerCase(),
                    headers[i].getValue());
        }
        return hm;
    }


    /**
     * The switch has only a default branch, so every command type yields a plain RspEvent.
     */
    public static RspEvent buildRspEvent(int type)
    {
        RspEvent evt = null;
        switch (type)
        {

            default:
            {
                evt = new RspEvent();
            }
        }
        return evt;
    }

}
