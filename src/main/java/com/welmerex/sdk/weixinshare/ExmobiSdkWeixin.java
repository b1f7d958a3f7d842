/*
 * Wraps the WeChat open SDK behind static methods for sharing, login and payment. init must run
 * first: it stores the context and app id, creates the shared IWXAPI and registers the app, and
 * every request then goes through that one api field. The share methods build a WXMediaMessage
 * (text, local image, image with thumbnail, or web page), choose chat or timeline from mType and
 * call sendReq. Images on remote paths are fetched asynchronously with Universal Image Loader and
 * sent from its completion callback. Login, send and payment results handed to executeCallback,
 * executeOnTextCallback and payResp are forwarded by reflection to static methods of an engine
 * class looked up by name.
 */
package com.welmerex.sdk.weixinshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ExmobiSdkWeixin {

    /**
     * Shared by every static method and null until init creates it; registerApp, unRegisterApp,
     * isWeixinInstalled, isSupportPay and sendPayReq check for null, while the share and auth
     * methods call it directly.
     */
    public static IWXAPI api = null;

    /**
     * Per-instance fields written only here and in the constructor.
     */
    private String mContent = "";
    public int result = 0;

    /**
     * Kind of the last share request: 0 text, 1 multiple image, 2 local image, 3 web page, -1
     * none. sendText sets it only after its empty-text check, while the image and web page methods
     * set it before validating input, so a rejected call still changes it.
     */
    public static int sendType = -1;

    /**
     * Replaced by init; sendPayReq falls back to it when no app id is given.
     */
    public static String APPID = "YOUR_WEIXIN_APP_ID"; // 项目APPID或WORKSPACE的ID
    /**
     * Empty unless assigned from outside; sendPayReq uses it when the partner id argument is
     * empty.
     */
    public static String PARTNERID = "";

    public static int loginCode = 11011;

    /**
     * Set by init and used as the context for the failure Toasts of the share methods.
     */
    static Context mContext = null;

    /**
     * Set to true by getAuthCode when it sends a login request, and reset to false by
     * executeCallback on every response, whatever its type, even null.
     */
    public static boolean isGetAuthCode = false;//是否调起微信授权登录,默认false

    /**
     * @breif 微信支付时使用的常量，所有支持支付的平台都需要使用此常量，否则无法启动支付
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x22000001;

    /**
     * Side length in pixels passed to createScaledBitmap for every thumbnail built in this class.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Constructing an instance keeps the static api, so sends after init still reach WeChat.
     */
    public ExmobiSdkWeixin() {
        mContent = "";
        result = 0;
        // sendType is static, so creating any instance also clears the kind recorded by the last
        // send, for all callers.
        sendType = -1;
    }

    /**
     * @param context APP入口的context
     * @param appId   appId是APP的ID,可以用WORKSPACE的ID，也可以用项目APPID
     */
    public static void init(Context context, String appId) {
        mContext = context;
        APPID = appId;
        // The third argument false turns off signature checking in the SDK's WXAPIFactory.
        api = WXAPIFactory.createWXAPI(context, APPID, false);
        // registerApp reads the static APPID just assigned, so the id passed to init is the one
        // registered.
        registerApp();
    }

    /**
     * Does nothing while api is null, that is before init.
     */
    public static void registerApp() {
        if (api != null) {
            // 将该app注册到微信
            api.registerApp(APPID);
        }
    }

    /**
     * Like registerApp, a no-op before init; api keeps its reference after unregistering.
     */
    public static void unRegisterApp() {
        if (api != null) {
            // 将该app从微信注销掉
            api.unregisterApp();
        }
    }

    /**
     * 发送文本消息
     *
     * @param text  要发送的文本信息，为空时不发送
     * @param mType 发送到那个位置，0->微信聊天，1->微信朋友圈
     */
    public static void sendText(String text, Integer mType) {
        if (text == null || text.length() == 0) {
            return;
        }
        sendType = 0;
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // 发送文本类型的消息时，title字段不起作用
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // Only mType 1 selects the timeline; 0 and every other value send to a chat, and a null
        // mType fails on unboxing before the send.
        req.scene = mType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 发送图片消息,该方法只限本地图片
     *
     * @param filePath 图片的本地位置
     * @param mType    发送到那个位置，0->微信聊天，1->微信朋友圈
     */
    public static void sendImage(String filePath, Integer mType) {

        sendType = 2;

        // 检查图片是否存在
        File file = new File(filePath);
        // A missing file shows a Toast with the path and returns without sending; sendType has
        // already been set to 2.
        if (!file.exists()) {
            String tip = "文件不存在";
            Toast.makeText(mContext, tip + " path = " + filePath, Toast.LENGTH_LONG).show();
            return;
        }

        WXImageObject imgObj = new WXImageObject();
        // The full image travels by file path; the bitmap decoded below serves only for the
        // thumbnail.
        imgObj.setImagePath(filePath);// 设置文件路径的方式

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 提取图片缩略图
        Bitmap bmp = BitmapFactory.decodeFile(filePath); // 根据图片位置decode成一个Bitmap对象
        // decodeFile returns null for a non-image file, which is reported like a missing file and
        // not sent.
        if (bmp == null) {
            Toast.makeText(mContext, "加载图片失败，请检查图片路径", Toast.LENGTH_SHORT).show();
            return;
        }
        // The thumbnail is forced to 150x150 whatever the aspect ratio.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // The source bitmap is recycled right after scaling, unless scaling returned it itself (an
        // image already of the thumbnail size); thumbBmp is recycled inside bmpToByteArray
        // (needRecycle true).
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        // The path is passed so bmpToByteArray can pick PNG for .png files and JPEG otherwise.
        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true, filePath); // 图片缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 发送多图消息的方法
     *
     * @param jsonStr 消息的内容
     * @param mType   发送到那个位置，0->微信聊天，1->微信朋友圈
     */
    public static void sendMultipleImage(String jsonStr, Integer mType) {
        sendType = 1;
        // Empty or unparsable JSON ends the call with no Toast and no send.
        if (jsonStr == null || jsonStr.length() <= 0) {
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String thumImgPath = "";//缩略图的路径
        String realImgPath = "";//要分享的大图路径
        String imageUrl = "";//微信native的imageUrl的值，可以跟realImgPath一样
        String title = "";//标题
        String description = "";//描述

        // Each key is read in its own try, so a missing key keeps its empty-string default and the
        // other keys still load; the outer catch only ends the call on an unchecked exception.
        try {
            try {
                thumImgPath = json.getString("thumImgPath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                realImgPath = json.getString("realImgPath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                imageUrl = json.getString("imageUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                title = json.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                description = json.getString("description");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // getFilePath resolves the path through the engine class and yields an empty string on any
        // failure; an empty path skips loading and sends a message without a bitmap.
        realImgPath = Utils.getFilePath(realImgPath);
        Bitmap imageObj = null;//微信消息中要传入一个原始大图
        if (realImgPath != null && realImgPath.length() > 0) {

            boolean isLocalImage = true;
            if (realImgPath.startsWith("http") || realImgPath.startsWith("ftp://") ||
                    realImgPath.startsWith("sftp://") || realImgPath.startsWith("cache@") ||
                    realImgPath.startsWith("directurl:")) {
                isLocalImage = false;
            }

            if (isLocalImage) {
                imageObj = Utils.getBitmap(realImgPath);//如果是本地的图片，则直接加载出来得到bitmap
            } else {
                //如果是远程加载的图片，则异步加载，把加载出来的bitmap传入到微信的接口中
                final String finalImageUrl = imageUrl;
                final String finalTitle = title;
                final String finalDescription = description;
                final String finalThumImgPath = thumImgPath;

                //此处需要使用android-universal-image-loader这个开源框架来异步加载图片
                try {
                    // loadImage returns at once; the message is built and sent later in
                    // onLoadingComplete, so this method returns before the send happens.
                    ImageLoader.getInstance().loadImage(realImgPath, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // A failed remote load only shows a Toast and sends nothing.
                            Toast.makeText(mContext, "加载图片失败，请检查图片路径", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            WXImageObject imgObj;

                            // A null bitmap still yields an image object that carries imageUrl.
                            if (bitmap != null) {
                                imgObj = new WXImageObject(bitmap);
                            } else {//如果远程加载出来为空，仍需要传入
                                imgObj = new WXImageObject();
                            }

                            imgObj.imageUrl = finalImageUrl;//微信native的imageUrl的值

                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;

                            if (finalTitle != null && finalTitle.length() > 0) {
                                msg.title = finalTitle;
                            }

                            if (finalDescription != null && finalDescription.length() > 0) {
                                msg.description = finalDescription;
                            }

                            // The thumbnail path is resolved inside the callback, once the load
                            // has finished.
                            String thumImgPath2 = Utils.getFilePath(finalThumImgPath);
                            if (thumImgPath2 != null && thumImgPath2.length() > 0) {
                                Bitmap thum = BitmapFactory.decodeFile(thumImgPath2);//根据图片位置decode成一个Bitmap对象

                                if (thum != null) {
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(thum, THUMB_SIZE, THUMB_SIZE, true);
                                    // The decoded thumbnail is recycled only after scaling, and
                                    // not when scaling returned it itself. bmpToByteArray
                                    // recycles thumbBmp, so the check below normally finds it
                                    // already recycled.
                                    if (thumbBmp != thum) {
                                        thum.recycle();
                                    }

                                    msg.thumbData = Utils.bmpToByteArray(thumbBmp, true, thumImgPath2);
                                    if (thumbBmp != null && !thumbBmp.isRecycled()) {
                                        thumbBmp.recycle();
                                    }
                                }
                            }

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            // mType needs no final copy, because a parameter that is never
                            // reassigned is effectively final.
                            req.scene = mType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                            // 调用api接口发送数据到微信
                            api.sendReq(req);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(mContext, "加载图片失败，请检查图片路径", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Returning here keeps the synchronous send below from also running for remote
                // images.
                return;
            }
        }

        //走到此处，直接发送微信消息
        WXImageObject imgObj;
        // A local path whose bitmap could not be loaded still sends an image object with only
        // imageUrl set.
        if (imageObj != null) {
            imgObj = new WXImageObject(imageObj);
        } else {//如果加载出来为空，仍需要传入
            imgObj = new WXImageObject();
        }

        // imageUrl is taken from the JSON as is, without the getFilePath step applied to the two
        // image paths.
        imgObj.imageUrl = imageUrl;//微信native的imageUrl的值

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        if (title != null && title.length() > 0) {
            msg.title = title;
        }
        ;
        if (description != null && description.length() > 0) {
            msg.description = description;
        }


        thumImgPath = Utils.getFilePath(thumImgPath);
        if (thumImgPath != null && thumImgPath.length() > 0) {
            Bitmap thum = BitmapFactory.decodeFile(thumImgPath);//根据图片位置decode成一个Bitmap对象

            if (thum != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thum, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBmp != thum) {
                    thum.recycle();
                }
                msg.thumbData = Utils.bmpToByteArray(thumbBmp, true, thumImgPath);
                if (thumbBmp != null && !thumbBmp.isRecycled()) {
                    thumbBmp.recycle();
                }
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * Shares a web page link described by the JSON keys imgPath, title, description and url, with
     * an optional thumbnail from a local or remote image; mType picks chat or timeline as in
     * sendText.
     */
    public static void sendWebPage(String jsonStr, Integer mType) {
        sendType = 3;

        if (jsonStr == null || jsonStr.length() <= 0) {
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String imgPath = "";//图片路径
        String title = "";//标题
        String description = "";//描述
        String url = "";//分享的地址

        try {
            try {
                imgPath = json.getString("imgPath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                title = json.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                description = json.getString("description");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                url = json.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // A missing url key leaves the page address empty, and the message is still sent.
        WXMediaMessage msg = new WXMediaMessage(webpage);

        if (title != null && title.length() > 0) {
            msg.title = title;
        }

        if (description != null && description.length() > 0) {
            msg.description = description;
        }

        // An image path that resolves to empty sends the page with no thumbnail.
        imgPath = Utils.getFilePath(imgPath);
        if (imgPath != null && imgPath.length() > 0) {

            boolean isLocalImage = true;
            if (imgPath.startsWith("http") || imgPath.startsWith("ftp://") ||
                    imgPath.startsWith("sftp://") || imgPath.startsWith("cache@") ||
                    imgPath.startsWith("directurl:")) {
                isLocalImage = false;
            }

            // A local image that cannot be loaded leaves the message without a thumbnail, and it
            // is still sent below.
            if (isLocalImage) {
                Bitmap thum = Utils.getBitmap(imgPath);
                if (thum != null) {
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(thum, THUMB_SIZE, THUMB_SIZE, true);
                    // setThumbImage turns the scaled bitmap into the message's thumbnail bytes, so
                    // both bitmaps can be recycled after this call.
                    msg.setThumbImage(thumbBmp);

                    if (thum != null && !thum.isRecycled()) {
                        thum.recycle();
                    }
                    if (thumbBmp != null && !thumbBmp.isRecycled()) {
                        thumbBmp.recycle();
                    }
                }
            } else {//如果是远程加载的图片，则异步加载，把加载出来的bitmap传入到微信的接口中   ---   此处需要使用android-universal-image-loader这个开源框架来异步加载图片
                try {
                    ImageLoader.getInstance().loadImage(imgPath, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            Toast.makeText(mContext, "加载图片失败，请检查图片路径", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            // When the remote bitmap is null the page is not shared at all, unlike
                            // a local image that fails to load.
                            if (bitmap != null) {
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                                msg.setThumbImage(thumbBmp);

                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                if (thumbBmp != null && !thumbBmp.isRecycled()) {
                                    thumbBmp.recycle();
                                }

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("img");
                                req.message = msg;
                                req.scene = mType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                                // 调用api接口发送数据到微信
                                api.sendReq(req);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(mContext, "加载图片失败，请检查图片路径", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Returning here keeps the synchronous send below from also running for remote
                // images.
                return;
            }
        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction prefix is "img" for web pages as well.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);

    }


    /* 判断微信app是否安装 */
    public static boolean isWeixinInstalled() {
        // Returns false before init, since api is still null.
        if (api != null) {
            return api.isWXAppInstalled();
        }
        return false;
    }

    /**
     * The ternary wraps the whole concatenation: type "img" at time 12345 gives "img12345", and a
     * null type gives just "12345". Two calls with the same type in the same millisecond get the
     * same string.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Only a SendAuth.Resp goes further: its errCode, state and code are packed as a JSON object
     * with keys errcode, state and code, and passed as one string to the engine's static
     * getAuthCodeCallBackFun. Null and other response types are dropped after isGetAuthCode is
     * cleared.
     */
    public static void executeCallback(BaseResp resp) {
        try {
            isGetAuthCode = false;

            if (resp == null || !(resp instanceof SendAuth.Resp)) {//如果resp为空，直接返回
                return;
            }

            SendAuth.Resp new_resp = (SendAuth.Resp) resp;
            JSONObject json = new JSONObject();
            json.put("errcode", new_resp.errCode);
            json.put("state", new_resp.state);
            json.put("code", new_resp.code);

            try {
                String packageString = "com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine";
                Class<?> localClass = Class.forName(packageString);
                Method method_login = localClass.getMethod("getAuthCodeCallBackFun", String.class);
                method_login.setAccessible(true);

                Log.e("WXEntryActivity", "errcode = " + new_resp.errCode);
                // invoke receives the Class object as receiver, which is ignored for a static
                // method, so the engine method must be static for this call to work.
                method_login.invoke(localClass, json.toString()); // 回调

            } catch (Exception e1) {
                // Reflection failures, such as an absent engine class, are only printed and the
                // login result goes nowhere.
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取授权code，微信登录服务
    public static void getAuthCode(String scope, String state) {

        // A null or empty scope sends nothing and leaves isGetAuthCode as it was; state comes back
        // in SendAuth.Resp, and executeCallback forwards it.
        if (scope != null && scope.length() > 0) {

            isGetAuthCode = true;

            final SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.state = state;
            api.sendReq(req);
        }
    }

    /**
     * @param result
     * @param errMsg
     * @breif 消息发送回调
     */
    public static void executeOnTextCallback(Integer result, String errMsg) {
        try {
            String packageString = "com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine";
            Class<?> localClass = Class.forName(packageString);
            // getMethod only finds a method declared as sendMsgResp(Integer, String); one taking
            // int would not match, and the failure would only be printed.
            Method method_login = localClass.getMethod("sendMsgResp", Integer.class, String.class);
            method_login.setAccessible(true);

            method_login.invoke(localClass, result, errMsg); // 回调

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true，表示支持，flase 不支持微信支付
     * @breif 判断是否支持wX支付，返回结果true支持，flase不支持
     */
    public static boolean isSupportPay() {
        boolean isAppSupport = false;
        if (api != null) {
            // Support is decided by comparing the API level reported by the installed WeChat with
            // TIMELINE_SUPPORTED_VERSION; the result is false whenever api is null.
            isAppSupport = api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
        }
        return isAppSupport;

    }

    /**
     * @param appId
     * @param partnerId
     * @param orderId
     * @param nonceStr
     * @param timestamp
     * @param packageValue
     * @param sign
     * @breif APP调用微信SDK发起微信支付
     */
    public static void sendPayReq(String appId, String partnerId, String orderId, String nonceStr, String timestamp, String packageValue, String sign) {
        PayReq req = new PayReq();
        // A null or empty appId or partnerId falls back to APPID or PARTNERID; orderId is sent as
        // the prepay id.
        req.appId = (appId != null && appId.length() > 0) ? appId : APPID;
        req.partnerId = (partnerId != null && partnerId.length() > 0) ? partnerId : PARTNERID;
        req.prepayId = orderId;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.packageValue = packageValue;
        req.sign = sign;
        // Before init nothing is sent and no error is reported.
        if (api != null) {
            api.sendReq(req);
        }
    }

    /**
     * @param result
     * @param errMsg
     * @breif 支付结果回调
     */
    public static void payResp(int result, String errMsg) {
        try {
            String packageString = "com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine";
            Class<?> localClass = Class.forName(packageString);
            Method method_login = localClass.getMethod("sendPayResp", Integer.class, String.class);
            method_login.setAccessible(true);

            // The int result is boxed to Integer by invoke's varargs, which matches the
            // Integer.class parameter looked up above.
            method_login.invoke(localClass, result, errMsg); // 回调

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
