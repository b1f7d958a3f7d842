package com.lansato.blesdk.sdk;

import android.content.Context;
import android.util.Log;

import com.lansato.blesdk.api.CredentialsRequest;
import com.lansato.blesdk.api.LoginRequest2;
import com.lansato.blesdk.api.VerificationRequest2;
import com.lansato.blesdk.net.HttpClientHolder;
import com.lansato.blesdk.net.HttpRequest;
import com.lansato.blesdk.net.JsonCallback;
import com.lansato.blesdk.net.StringParser;
import com.lansato.blesdk.sdk.bean.LoginStatus;
import com.lansato.blesdk.sdk.listener.LoginOperationListener;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account login and SMS verification; each call reports through the listener on the main thread,
 * status 1 meaning success.
 */
public class LoginOperation {
    public static final String TAG = "doorsdk";
    private static LoginOperation instance;
    private final Context context;

    private LoginOperation(Context context) {
        this.context = context;
    }

    public static synchronized LoginOperation getInstance(Context context) {
        if (instance == null) {
            instance = new LoginOperation(context);
        }
        return instance;
    }

    //登录
    public void login(String username, String password, final LoginOperationListener listener) {
        LoginRequest2 request = new LoginRequest2();
        request.setUserName(username);
        request.setPassword(password);
        request.setCaCertificate("0");
        post(new HttpRequest(1, "https://server.example:8443/tnserver/user", request.toJson()).toRequest(),
                LoginStatus.APPLYAUTOEROOR_PASSWORDERROR, listener);
    }

    //获取短信验证码
    public void getVerifyCode(String username, final LoginOperationListener listener) {
        CredentialsRequest request = new CredentialsRequest();
        request.setUsername(username);
        post(new HttpRequest(1, "https://server.example:8443/tnserver/user/verification_code", request.toJson()).toRequest(),
                LoginStatus.LOGINEROOR_GETMUCH, listener);
    }

    //校验短信验证码
    public void verifySmsCode(String username, String code, String deviceId, final LoginOperationListener listener) {
        VerificationRequest2 request = new VerificationRequest2();
        request.setUsername(username);
        request.setVerificationCode(code);
        request.setDeviceId(deviceId);
        post(new HttpRequest(1, "https://server.example:8443/tnserver/user/verification", request.toJson()).toRequest(),
                LoginStatus.LOGINEROOR_CODEERROR, listener);
    }

    /**
     * Status 1 reports LOGINE_SUCCESS, any other status refusedCode, and a failed or unreadable
     * reply LOGINEROOR_FAIL.
     */
    private void post(Request request, final int refusedCode, final LoginOperationListener listener) {
        HttpClientHolder.getInstance().getClient().newCall(request).enqueue(new JsonCallback<String>(new StringParser()) {
            @Override
            public void onFailure(IOException e) {
                Log.e(TAG, "onFailure " + e);
                listener.onFailure(LoginStatus.LOGINEROOR_FAIL);
            }

            @Override
            public void onResponse(String result) {
                Log.e(TAG, "onResponse " + result);
                try {
                    if (new JSONObject(result).getInt("status") == 1) {
                        listener.onSuccess(LoginStatus.LOGINE_SUCCESS);
                    } else {
                        listener.onFailure(refusedCode);
                    }
                } catch (JSONException e) {
                    listener.onFailure(LoginStatus.LOGINEROOR_FAIL);
                }
            }
        });
    }
}
