/*
 * Wraps the door service's HTTP endpoints for authorization lists. Each attempt method fills a
 * request bean with the caller's credentials, serializes it to JSON and enqueues it on the OkHttp
 * client from HttpClientHolder. It then reads the integer "status" field of the reply and reports
 * it to the AuthListOperationListener passed in: 0 is a general failure, 1 is success and 2 is a
 * password error. Transport errors become APPLYAUTOEROOR_FAIL, and in most calls an unparsable
 * body becomes LOGINEROOR_DATAEXCEPTION. One synchronous method reads stored authorization records
 * from the local database instead.
 */
package com.lansato.blesdk.sdk;

import okhttp3.OkHttpClient;

import android.content.Context;
import android.util.Log;

import com.lansato.blesdk.api.ChangeMethodRequest;
import com.lansato.blesdk.api.ConfigMethodRequest;
import com.lansato.blesdk.api.CredentialsRequest;
import com.lansato.blesdk.api.DeviceLoginRequest;
import com.lansato.blesdk.net.HttpClientHolder;
import com.lansato.blesdk.net.HttpRequest;
import com.lansato.blesdk.net.JsonCallback;
import com.lansato.blesdk.net.StringParser;
import com.lansato.blesdk.sdk.bean.AuthListStatus;
import com.lansato.blesdk.sdk.listener.AuthListOperationListener;
import com.lansato.blesdk.sql.AuthMsgHelper;
import com.lansato.blesdk.sql.map.AuthMsgMap;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthListOperation {
    /**
     * Log tag shared by every log line in this class, including those inside the anonymous
     * callbacks.
     */
    public static final String TAG = "doorsdk";

    /**
     * Stored by the constructor; none of the network methods read it, since each one works only
     * from its arguments.
     */
    public Context context;
    public static AuthListOperation instance = null;
    public static AuthListOperationListener listener = null;

    public AuthListOperation(Context context) {
        this.context = context;
    }

    /**
     * A new object is built on every call and overwrites the static instance, so earlier
     * references keep working but are no longer the one held in the static field.
     */
    public static AuthListOperation getInstance(Context context){
        instance = new AuthListOperation(context);
        Log.e(TAG,"进入获取实例：");
        return instance;
    }


    /**
     * Sends the credentials and device serial number as a DELETE (see the existing note), and
     * reports the result through callback.onFailure in every case. Status 1 arrives as
     * APPLYAUTDEL_SUCCESS, so callers must check the code rather than the method. Any status other
     * than 0, 1 or 2 produces no callback at all.
     */
    public void attemptDelManagerAuth(String username, String password, String serialnumber, final AuthListOperationListener callback){
        DeviceLoginRequest deviceLoginRequest = new DeviceLoginRequest();
        deviceLoginRequest.setUsername(username);
        deviceLoginRequest.setPassword(password);
        deviceLoginRequest.setSerialNumber(serialnumber);

        // The same client is fetched from the holder in every method, so all requests share
        // whatever connection pool and settings the holder configured.
        OkHttpClient client = HttpClientHolder.getInstance().getClient();
        // The parser is handed to JsonCallback, which turns the HTTP body into the String received
        // by onResponse below.
        StringParser callback1 = new StringParser();
        // request method 3 is a DELETE
        client.newCall(new HttpRequest(3, "https://api.doorservice.example:8443/tnserver/bluetooth/door/manager_auth/owner", deviceLoginRequest.toJson()).build()).enqueue(new JsonCallback<String>(callback1) {
            @Override
            public void onFailure(IOException e) {
                // The base class's handling runs first, and only then is the listener told about
                // the failure.
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
                callback.onFailure(AuthListStatus.APPLYAUTOEROOR_FAIL);
            }

            @Override
            public void onResponse(String client) {
                super.onResponse(client);
                Log.e(TAG,"attemptDelMgr onResponse "+client);
                try {
                    JSONObject object=new JSONObject(client);
                    // The cast expects get() to return an Integer, which org.json does for a plain
                    // whole-number field such as {"status":1}.
                    int status = (int) object.get("status");
                    if (status==0){
                        callback.onFailure(AuthListStatus.APPLYAUTOEROOR_FAIL);
                    }else if (status==1){
                        Log.e(TAG,"删除了授权");
                        callback.onFailure(AuthListStatus.APPLYAUTDEL_SUCCESS);
                    }else if (status==2){
                        callback.onFailure(AuthListStatus.APPLYAUTOEROOR_PASSWORDERROR);
                    }
                } catch (JSONException e) {
                    callback.onFailure(AuthListStatus.LOGINEROOR_DATAEXCEPTION);
                    e.printStackTrace();
                }
            }
        });
    }

    //申请账号授权列表获取
    public void attemptGetApplyAuth(String username,String password, final AuthListOperationListener callback){
        // The request carries only username and password; unlike the manager queries, it sets no
        // method field.
        CredentialsRequest req = new CredentialsRequest();
        req.setUsername(username);
        req.setPassword(password);

        OkHttpClient client = HttpClientHolder.getInstance().getClient();
        StringParser callback1 = new StringParser();
        // The same status mapping is used here as in the other list queries, and on status 1 the
        // whole unparsed JSON string is passed to onSuccess, so the caller must extract the list
        // itself.
        client.newCall(new HttpRequest(1,
                "https://api.doorservice.example:8443/tnserver/bluetooth/door/owner_auth/list_by_owner",req.toJson()).build())
                .enqueue(new JsonCallback<String>(callback1){
                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        Log.e(TAG,"onResponse onFailure ");
                        callback.onFailure(AuthListStatus.APPLYAUTOEROOR_FAIL);
                    }

                    @Override
                    public void onResponse(String client) {
                        super.onResponse(client);
                        Log.e(TAG,"attemptGetApplyAuth onResponse "+client);
                        try {
                            JSONObject object = new JSONObject(client);
                            int status = (int) object.get("status");
                            if (status==0){
                                callback.onFailure(AuthListStatus.APPLYAUTOEROOR_FAIL);
                            }else if (status==1){
                                // Only this branch calls onSuccess; statuses 0 and 2 go to
                                // onFailure, and any other value is silently dropped.
                                callback.onSuccess(client);
                            }else if (status==2){
                                callback.onFailure(AuthListStatus.APPLYAUTOEROOR_PASSWORDERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(AuthListStatus.LOGINEROOR_DATAEXCEPTION);
                        }
                    }
                });


    }

    //待授列表获取
    public void attemptGetWaitApply(String username,String password, final AuthListOperationListener callback){
        // Same credentials-only request shape as the previous method, but sent to the
        // pending-applications endpoint.
        CredentialsRequest loginRequest = new CredentialsRequest();
        loginRequest.setUsername(username);
        loginRequest.setPassword(password);

        OkHttpClient client = HttpClientHolder.getInstance().getClient();
        StringParser callback1 = new StringParser();
        client.newCall(new HttpRequest(1,
                "https://api.doorservice.example:8443/tnserver/bluetooth/door/owner_auth_apply/list_for_owner",loginRequest.toJson()).build())
                .enqueue(new JsonCallback<String>(callback1) {
                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        Log.e(TAG,"onResponse onFailure ");
                        callback.onFailure(AuthListStatus.APPLYAUTOEROOR_FAIL);
                    }

                    @Override
                    public void onResponse(String client) {
                        super.onResponse(client);
                        Log.e(TAG,"onResponse onResponse "+client);
                        try {
                            JSONObject object = new JSONObject(client);
                            int status = (int) object.get("status");
                            if (status==0){
                                callback.onFailure(AuthListStatus.APPLYAUTOEROOR_FAIL);
                            }else if (status==1){
                                // As in the other list queries, the caller receives the raw
                                // response text, for example {"status":1,...}, and not a parsed
                                // list.
                                callback.onSuccess(client);
                            }else if (status==2){
                                callback.onFailure(AuthListStatus.APPLYAUTOEROOR_PASSWORDERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(AuthListStatus.LOGINEROOR_DATAEXCEPTION);
                        }
                    }
                });
    }
    //得到管理员授权列表
    public void attemptGetManager(String username,String password, final AuthListOperationListener callback){
        // This query and the next one send a method field in addition to the credentials.
        Log.e(TAG,"尝试获取管理员授权信息");
        ChangeMethodRequest request = new ChangeMethodRequest();
        request.setUsername(username);
        request.setPassword(password);
        // The literal "all" is sent as the method value; this method never sends any other value.
        request.setMethod("all");

        OkHttpClient client = HttpClientHolder.getInstance().getClient();
        StringParser callback1 = new StringParser() ;

        client.newCall(new HttpRequest(1,
                "https://api.doorservice.example:8443/tnserver/bluetooth/door/manager_auth/list_for_owner",
                request.toJson()).build())
                .enqueue(new JsonCallback<String>(callback1) {
                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        Log.e(TAG,"onResponse onFailure ");
                        callback.onFailure(AuthListStatus.APPLYAUTOEROOR_FAIL);
                    }

                    @Override
                    public void onResponse(String client) {
                        super.onResponse(client);
                        Log.e(TAG,"attemptGetManager--autologin_onResponse:"+client);
                        Log.e(TAG,"4查询管理员给我的授权 onResponse "+client);
                        try {
                            JSONObject object = new JSONObject(client);
                            int status = (int) object.get("status");
                            if (status==0){
                                callback.onFailure(AuthListStatus.APPLYAUTOEROOR_FAIL);
                            }else if (status==1){
                                // Success again forwards the full JSON body, including the status
                                // field, to the listener.
                                callback.onSuccess(client);

                            }else if (status==2){
                                callback.onFailure(AuthListStatus.APPLYAUTOEROOR_PASSWORDERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(AuthListStatus.LOGINEROOR_DATAEXCEPTION);
                        }
                    }
                });

    }

    //得到普通列表授权列表
    public void attemptGetApply(String username,String password, final AuthListOperationListener callback){
        // Queries the visitor-side list through ConfigMethodRequest, which gets the same "all"
        // method value as the manager query above.
        Log.e(TAG,"尝试获取授权信息");
        ConfigMethodRequest request = new ConfigMethodRequest();
        request.setUsername(username);
        request.setPassword(password);
        request.setMethod("all");

        OkHttpClient client = HttpClientHolder.getInstance().getClient();
        StringParser callback1 = new StringParser();


        client.newCall(new HttpRequest(1,
                "https://api.doorservice.example:8443/tnserver/bluetooth/door/owner_auth/list_for_visitor",request.toJson()).build())
                .enqueue(new JsonCallback<String>(callback1) {

                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        Log.e(TAG,"onResponse onFailure ");
                        callback.onFailure(AuthListStatus.APPLYAUTOEROOR_FAIL);
                    }

                    @Override
                    public void onResponse(String client) {
                        super.onResponse(client);
                        Log.e(TAG,"attemptGetApply onResponse "+client);
                        try {
                            JSONObject object = new JSONObject(client);
                            // The status is read the same way as in the other handlers: 0 maps to
                            // APPLYAUTOEROOR_FAIL, 1 forwards the body, and 2 maps to
                            // APPLYAUTOEROOR_PASSWORDERROR.
                            int status = (int) object.get("status");
                            if (status==0){
                                callback.onFailure(AuthListStatus.APPLYAUTOEROOR_FAIL);
                            }else if (status==1){
                                callback.onSuccess(client);

                            }else if (status==2){
                                callback.onFailure(AuthListStatus.APPLYAUTOEROOR_PASSWORDERROR);
                            }
                        } catch (JSONException e) {
                            // In this handler a parse error is only printed; the listener receives
                            // no callback for it.
                            e.printStackTrace();
                        }
                    }
                });


    }


    //读取数据库
    public ArrayList<AuthMsgMap> getAuthMsgBySerialNumber(Context applicationContext, String serialnumber, String flag) {
        // Unlike the other methods this one runs synchronously on the caller's thread and uses the
        // context passed in, not the stored field. The serial number and flag are passed unchanged
        // to AuthMsgHelper.queryAuthMsg, which builds the returned list.
        return AuthMsgHelper.queryAuthMsg(applicationContext,serialnumber,flag);
    }
}
