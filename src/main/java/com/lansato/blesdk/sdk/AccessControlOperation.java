/*
 * Calls a door-access server over the shared OkHttp client held by HttpClientHolder. Most methods
 * fill a request object, send it with HttpRequest kind 1 or as a multipart form, and enqueue the
 * call; the JsonCallback overrides then read the integer status from the JSON reply and turn it
 * into AccessControlListener calls. Status 1 is success and usually hands a string from data to
 * onSuccess, while 0 and 2 become OEROOR_FAIL and OEROOR_PASSWORDERROR. downLoadFaceBitmap is the
 * one blocking call and returns its result directly.
 */
package com.lansato.blesdk.sdk;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lansato.blesdk.api.AccessRecordQueryRequest;
import com.lansato.blesdk.api.AuthQueryRequest;
import com.lansato.blesdk.api.AuthTimeRequest;
import com.lansato.blesdk.api.AuthorizeRequest;
import com.lansato.blesdk.api.ManagerAuthRequest;
import com.lansato.blesdk.net.HttpClientHolder;
import com.lansato.blesdk.net.HttpRequest;
import com.lansato.blesdk.net.JsonCallback;
import com.lansato.blesdk.net.StringParser;
import com.lansato.blesdk.sdk.bean.AccessControlStatus;
import com.lansato.blesdk.sdk.listener.AccessControlListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessControlOperation {
    /**
     * Shared object created on the first getInstance call and returned by every later one.
     */
    private static AccessControlOperation instance;
    private final Context context;

    /**
     * Public, so callers can still create their own instances alongside the one that getInstance
     * shares.
     */
    public AccessControlOperation(Context context) {
        this.context = context;
        init();
    }

    private void init() {
    }

    /**
     * Only the context passed on the very first call is kept; later calls ignore their argument
     * and get back that same object.
     */
    public static AccessControlOperation getInstance(Context context) {
        //过程加锁双重验证
        if (instance == null) {
            synchronized (AccessControlOperation.class) {
                if (instance == null) {
                    instance = new AccessControlOperation(context);
                }
            }
        }
        return instance;
    }

    //二维码授权
    public static void attemptGetOwnerQrcode(String mgUsername, String mgPwd, String serialNumber, ArrayList<String> gsMacs, final AccessControlListener listener) {
        // Static, unlike the other request methods, so it works without an instance. It sends the
        // manager credentials, the serial number and the MAC list, and on status 1 passes
        // data.qrcode to onSuccess.
        Log.e("MyTag", "获取到的serialNumber：" + serialNumber);
        AuthorizeRequest authorizeRequest = new AuthorizeRequest();
        authorizeRequest.setUsername(mgUsername);
        authorizeRequest.setPassword(mgPwd);
        authorizeRequest.setGsMacs(gsMacs);
        authorizeRequest.setSerialNumber(serialNumber);
        // Posts the request's JSON with HttpRequest kind 1; enqueue returns at once and the
        // outcome arrives later through the overrides below.
        Call call = HttpClientHolder.getInstance().getClient().newCall(new HttpRequest(1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth/qrcode", authorizeRequest.toJson()).toRequest());
        call.enqueue(new JsonCallback<String>(new StringParser()) {

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e("MyTag", "onResponse onFailure: " + e);
                // Every transport failure becomes OEROOR_FAIL; the IOException itself is only
                // logged.
                listener.onFailure(AccessControlStatus.OEROOR_FAIL);
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                Log.e("MyTag", "onResponse " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without a status key makes get throw JSONException, which the catch
                    // below turns into OEROOR_FAIL.
                    int accessControlStatus = (int) jsonObject.get("status");
                    // Status 0 means general failure, 1 success, 2 password error and 3 not
                    // supported; any other value triggers neither listener method.
                    if (accessControlStatus == 0) {
                        listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    } else if (accessControlStatus == 1) {
                        // If data or its qrcode key is missing, JSONException is thrown and the
                        // listener receives OEROOR_FAIL instead of a result.
                        String qrcode = jsonObject.getJSONObject("data").getString("qrcode");
                        listener.onSuccess(qrcode);
                    } else if (accessControlStatus == 2) {
                        listener.onFailure(AccessControlStatus.OEROOR_PASSWORDERROR);
                    } else if (accessControlStatus == 3) {
                        listener.onFailure(AccessControlStatus.OEROOR_NONSUPPORT);
                    }
                } catch (JSONException e) {
                    listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    e.printStackTrace();
                }
            }
        });
    }

    //密码授权
    public void attemptGetPassword(String mgUsername, String mgPwd, String serialNumber, String gmtBegin, String gmtEnd, String total, final AccessControlListener listener) {
        Log.e("MyTag", "获取到的serialNumber：" + serialNumber);
        // The body is an AccessRecordQueryRequest holding the credentials, the serial number, the
        // validity window gmtBegin to gmtEnd and total.
        AccessRecordQueryRequest accessRecordQueryRequest = new AccessRecordQueryRequest();
        accessRecordQueryRequest.setUsername(mgUsername);
        accessRecordQueryRequest.setPassword(mgPwd);
        accessRecordQueryRequest.setSerialNumber(serialNumber);
        accessRecordQueryRequest.setGmtBegin(gmtBegin);
        accessRecordQueryRequest.setGmtEnd(gmtEnd);
        accessRecordQueryRequest.setTotal(total);
        // Sent to the pwd endpoint; on status 1 data.pwd is passed to onSuccess.
        Call call = HttpClientHolder.getInstance().getClient().newCall(new HttpRequest(1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth/pwd", accessRecordQueryRequest.toJson()).toRequest());
        call.enqueue(new JsonCallback<String>(new StringParser()) {

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e("MyTag", "onResponse onFailure ");
                listener.onFailure(AccessControlStatus.OEROOR_FAIL);
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                Log.e("MyTag", "onResponse " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status handling matches attemptGetOwnerQrcode; only the key read on success
                    // differs.
                    int accessControlStatus = (int) jsonObject.get("status");
                    if (accessControlStatus == 0) {
                        listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    } else if (accessControlStatus == 1) {
                        String password = jsonObject.getJSONObject("data").getString("pwd");
                        listener.onSuccess(password);
                    } else if (accessControlStatus == 2) {
                        listener.onFailure(AccessControlStatus.OEROOR_PASSWORDERROR);
                    } else if (accessControlStatus == 3) {
                        listener.onFailure(AccessControlStatus.OEROOR_NONSUPPORT);
                    }
                } catch (JSONException e) {
                    listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    e.printStackTrace();
                }
            }
        });
    }

    //访客二维码授权
    public void attemptGetVisitorQrcode(String mgUsername, String mgPwd, String serialNumber, ArrayList<String> gsMacs, String gmtBegin, String gmtEnd, String total, final AccessControlListener listener) {
        Log.e("MyTag", "获取到的serialNumber：" + serialNumber);
        // Carries the same fields as the owner QR request plus gmtBegin, gmtEnd and total, and is
        // sent to the qrcode_v endpoint.
        AuthorizeRequest authorizeRequest = new AuthorizeRequest();
        authorizeRequest.setUsername(mgUsername);
        authorizeRequest.setPassword(mgPwd);
        authorizeRequest.setGsMacs(gsMacs);
        authorizeRequest.setSerialNumber(serialNumber);
        authorizeRequest.setGmtBegin(gmtBegin);
        authorizeRequest.setGmtEnd(gmtEnd);
        authorizeRequest.setTotal(total);
        Call call = HttpClientHolder.getInstance().getClient().newCall(new HttpRequest(1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth/qrcode_v", authorizeRequest.toJson()).toRequest());
        call.enqueue(new JsonCallback<String>(new StringParser()) {

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e("MyTag", "onResponse onFailure: " + e);
                listener.onFailure(AccessControlStatus.OEROOR_FAIL);
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                Log.e("MyTag", "onResponse " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Same mapping as the other QR request; status 1 passes data.qrcode to
                    // onSuccess.
                    int accessControlStatus = (int) jsonObject.get("status");
                    if (accessControlStatus == 0) {
                        listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    } else if (accessControlStatus == 1) {
                        String qrcode = jsonObject.getJSONObject("data").getString("qrcode");
                        listener.onSuccess(qrcode);
                    } else if (accessControlStatus == 2) {
                        listener.onFailure(AccessControlStatus.OEROOR_PASSWORDERROR);
                    } else if (accessControlStatus == 3) {
                        listener.onFailure(AccessControlStatus.OEROOR_NONSUPPORT);
                    }
                } catch (JSONException e) {
                    listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    e.printStackTrace();
                }
            }
        });
    }

    //远程开门
    public void attemptRemoteUnlock(String mgUsername, String mgPwd, String serialNumber, String deviceMgName, final AccessControlListener listener) {
        // mgUsername and mgPwd are the login credentials here, while deviceMgName fills
        // setMgUsername and serialNumber fills setSn.
        ManagerAuthRequest managerAuthRequest = new ManagerAuthRequest();
        managerAuthRequest.setUsername(mgUsername);
        managerAuthRequest.setPassword(mgPwd);
        managerAuthRequest.setMgUsername(deviceMgName);
        managerAuthRequest.setSn(serialNumber);
        Call call = HttpClientHolder.getInstance().getClient().newCall(new HttpRequest(1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth/unlock", managerAuthRequest.toJson()).toRequest());
        call.enqueue(new JsonCallback<String>(new StringParser()) {

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e("MyTag", "onResponse onFailure: " + e);
                listener.onFailure(AccessControlStatus.OEROOR_FAIL);
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                Log.e("MyTag", "onResponse " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int accessControlStatus = (int) jsonObject.get("status");
                    if (accessControlStatus == 0) {
                        listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    } else if (accessControlStatus == 1) {
                        // Nothing is read from the reply on success; the fixed string "success" is
                        // passed instead.
                        listener.onSuccess("success");
                    } else if (accessControlStatus == 2) {
                        listener.onFailure(AccessControlStatus.OEROOR_PASSWORDERROR);
                    } else if (accessControlStatus == 3) {
                        listener.onFailure(AccessControlStatus.OEROOR_NONSUPPORT);
                    }
                } catch (JSONException e) {
                    listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    e.printStackTrace();
                }
            }
        });
    }

    //上传人脸识别图片
    public void attemptUplaodFacePic(String username, String pwd, String serialNumber, String mgUsername, String filepath, String gmtBegin, String gmtEnd, final AccessControlListener listener) {
        // Credentials, the serial number, the user being authorised and the time window go into
        // the json form part alongside the image.
        AuthTimeRequest authTimeRequest = new AuthTimeRequest();
        authTimeRequest.setUsername(username);
        authTimeRequest.setPassword(pwd);
        authTimeRequest.setSerialNumber(serialNumber);
        authTimeRequest.setAuthUsername(mgUsername);
        authTimeRequest.setGmtBegin(gmtBegin);
        authTimeRequest.setGmtEnd(gmtEnd);
        MediaType MEDIA_TYPE = MediaType.parse("image/jpeg");//设置文件的类型为image
        File file = new File(filepath);
        // The file is not opened here; OkHttp reads it when the request body is written.
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE, file); //图片直接创建图片的requestBody
        // Two form fields: image, holding the file under the filename compress, and json, holding
        // the serialized AuthTimeRequest.
        MultipartBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("image", "compress", fileBody).addFormDataPart("json", authTimeRequest.toJson().toString()).build();
        // Built directly with Request.Builder and posted as is, because the body is multipart
        // rather than the JSON that HttpRequest takes.
        Request request = new Request.Builder().url("https://server.example:8443/tnserver/bluetooth/door/owner_auth/face_auth").post(multipart).build();
        Call call = HttpClientHolder.getInstance().getClient().newCall(request);

        call.enqueue(new JsonCallback<String>(new StringParser()) {

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e("MyTag", "onResponse onFailure :" + e);
                listener.onFailure(AccessControlStatus.OEROOR_FAIL);
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                Log.e("MyTag", "onResponse " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int accessControlStatus = (int) jsonObject.get("status");
                    if (accessControlStatus == 0) {
                        listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    } else if (accessControlStatus == 1) {
                        // Success carries no data and passes an empty string.
                        listener.onSuccess("");
                    } else if (accessControlStatus == 2) {
                        listener.onFailure(AccessControlStatus.OEROOR_PASSWORDERROR);
                    } else {
                        // Unlike the other methods, any status other than 0, 1 or 2 reaches
                        // onFailure as the raw number from the reply.
                        listener.onFailure(accessControlStatus);
                    }
                } catch (JSONException e) {
                    listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    e.printStackTrace();
                }
            }
        });
    }


    //获取人脸识别图片列表
    public void attemptGetFacePicList(String username, String pwd, String mgUsername, String serialNumber, String page, final AccessControlListener listener) {
        Log.e("MyTag", "获取到的authUsername：" + mgUsername);
        // Arguments are placed crosswise: mgUsername goes to setAuthUsername, page to setLimit,
        // and serialNumber to setMgUsername.
        AuthQueryRequest authQueryRequest = new AuthQueryRequest();
        authQueryRequest.setUsername(username);
        authQueryRequest.setPassword(pwd);
        authQueryRequest.setAuthUsername(mgUsername);
        authQueryRequest.setLimit(page);
        authQueryRequest.setMgUsername(serialNumber);
        Call call = HttpClientHolder.getInstance().getClient().newCall(new HttpRequest(1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth/face_auth/list", authQueryRequest.toJson()).toRequest());
        call.enqueue(new JsonCallback<String>(new StringParser()) {

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e("MyTag", "onResponse onFailure ");
                listener.onFailure(AccessControlStatus.OEROOR_FAIL);
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                Log.e("MyTag", "onResponse " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int accessControlStatus = (int) jsonObject.get("status");
                    if (accessControlStatus == 0) {
                        listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    } else if (accessControlStatus == 1) {
                        // On success the whole JSON reply, status included, is passed to the
                        // listener, which must extract the list itself.
                        listener.onSuccess(result);
                    } else if (accessControlStatus == 2) {
                        // Only statuses 0, 1 and 2 are handled; any other value produces no
                        // callback.
                        listener.onFailure(AccessControlStatus.OEROOR_PASSWORDERROR);
                    }
                } catch (JSONException e) {
                    listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                    e.printStackTrace();
                }
            }
        });
    }

    //下载人脸图片
    public Bitmap downLoadFaceBitmap(String username, String pwd, String imageId) {
        // Blocking: execute runs on the calling thread, so it must not be called from the Android
        // main thread. It returns null on an I/O error, on a non-2xx reply, or when BitmapFactory
        // cannot decode the stream.
        Bitmap bitmap = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // imageId is appended to the thumbnail path, and the JSON body carries only the
        // credentials.
        HttpRequest httpRequest = new HttpRequest(1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth/face_auth/thumbnail/image/" + imageId, jsonObject);
        Call call = HttpClientHolder.getInstance().getClient().newCall(httpRequest.toRequest());
        Response response;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                InputStream is = response.body().byteStream();
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //删除Face授权信息
    public void deleteFaceAuth(String username, String pwd, int authId, int imageId, final AccessControlListener listener) {
        // authId and imageId go into the JSON body together with the credentials.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", pwd);
            jsonObject.put("imageId", imageId);
            jsonObject.put("authId", authId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses HttpRequest kind 3 on the face_auth path, where the other calls here use kind 1.
        Call call = HttpClientHolder.getInstance().getClient().newCall(new HttpRequest(3, "https://server.example:8443/tnserver/bluetooth/door/owner_auth/face_auth/", jsonObject).toRequest());
        call.enqueue(new JsonCallback<String>(new StringParser()) {

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e("DoorSdk", "onResponse onFailure ");
                listener.onFailure(AccessControlStatus.OEROOR_FAIL);
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                Log.e("DoorSdk", "onResponse—删除 " + result);
                // Starting at 0 means an unparseable reply falls through to the OEROOR_FAIL branch
                // below.
                int accessControlStatus = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    accessControlStatus = (int) jsonObject.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (accessControlStatus == 1) {
                    // Success is reported through onFailure with AccessControlStatus.SUCCESS, and
                    // onSuccess is never called here, so listeners must check the code they
                    // receive.
                    listener.onFailure(AccessControlStatus.SUCCESS);
                } else if (accessControlStatus == 0) {
                    listener.onFailure(AccessControlStatus.OEROOR_FAIL);
                } else if (accessControlStatus == 2) {
                    // Any status other than 0, 1 or 2 produces no callback.
                    listener.onFailure(AccessControlStatus.OEROOR_PASSWORDERROR);
                }
            }
        });
    }

}
