/*
 * Sends visitor authorization requests to the door-access server through the shared OkHttp client.
 * attemptActivityApply posts a VisitorRequest to owner_auth, and attemptApply posts a
 * VisitorUpdateRequest to owner_auth_apply. Both enqueue the call, read the integer status from
 * the reply and map it to ApplyAuthOperationListener calls with ApplyAutoStatus codes. getInstance
 * returns one shared object and replaces the stored static context on every call.
 */
package com.lansato.blesdk.sdk;

import okhttp3.Call;

import android.content.Context;
import android.util.Log;

import com.lansato.blesdk.api.VisitorUpdateRequest;
import com.lansato.blesdk.net.HttpClientHolder;
import com.lansato.blesdk.net.HttpRequest;
import com.lansato.blesdk.net.JsonCallback;
import com.lansato.blesdk.net.StringParser;
import com.lansato.blesdk.sdk.bean.ApplyAutoStatus;
import com.lansato.blesdk.sdk.listener.ApplyAuthOperationListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyAuthOperation
{
    private static ApplyAuthOperation instance;
    private static Context context;

    public static ApplyAuthOperation getInstance(Context context_)
    {
        // Assigned before the null check, so the most recent caller's context replaces the stored
        // one even when the instance already exists.
        context = context_;
        if (instance == null)
        {
            synchronized (ApplyAuthOperation.class)
            {
                if (instance == null)
                {
                    instance = new ApplyAuthOperation();
                }
            }
        }
        return instance;
    }

    /**
     * Numeric arguments are converted with String.valueOf before going into the request, and
     * accountType fills the addr type field. Status 0 to 5 maps to FAIL, SUCCESS, PASSWORDERROR,
     * ACCOUNTNOTEXIST, NOPERMISSION and TIMEERRO; any other status gives no callback.
     */
    public void attemptActivityApply(String username, String pwd, final String visitor, final long startTime, final long endTime, final int numberOfPeople, final int openNumbers, final String addr, final String serialNumber, final int accountType, final String remark, final ApplyAuthOperationListener listener)
    {
        com.lansato.blesdk.api.VisitorRequest visitorRequest = new com.lansato.blesdk.api.VisitorRequest();
        visitorRequest.setUsername(username);
        visitorRequest.setPassword(pwd);
        visitorRequest.setVisitor(visitor);
        // The longs are sent as plain decimal strings with no unit conversion, so 1500 becomes
        // "1500".
        visitorRequest.setStartTime(String.valueOf(startTime));
        visitorRequest.setEndTime(String.valueOf(endTime));
        visitorRequest.setNumberOfPeople(String.valueOf(numberOfPeople));
        visitorRequest.setOpenNumber(String.valueOf(openNumbers));
        visitorRequest.setAddrType(String.valueOf(accountType));
        visitorRequest.setAddr(addr);
        visitorRequest.setRemark(remark);
        visitorRequest.setSerialNumber(serialNumber);

        // Posted with HttpRequest kind 1; enqueue returns at once and the reply is handled in the
        // overrides below.
        Call call = HttpClientHolder.getInstance().getClient().newCall(new HttpRequest(1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth", visitorRequest.toJson()).toRequest());
        call.enqueue(new JsonCallback<String>(new StringParser())
        {
            @Override
            public void onFailure(IOException e)
            {
                super.onFailure(e);
                Log.e("DoorSdk", "onResponse onFailure ");
                // A transport failure always becomes APPLYAUTOEROOR_FAIL.
                listener.onFailure(ApplyAutoStatus.APPLYAUTOEROOR_FAIL);
            }

            @Override
            public void onResponse(String result)
            {
                super.onResponse(result);
                Log.e("DoorSdk", "onResponse onResponse " + result);
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing status key throws JSONException; the handler only prints it, so
                    // the listener then receives no call at all.
                    int applyStatus = (int) jsonObject.get("status");
                    if (applyStatus == 0)
                    {
                        listener.onFailure(ApplyAutoStatus.APPLYAUTOEROOR_FAIL);
                    } else if (applyStatus == 1)
                    {
                        listener.onSuccess(ApplyAutoStatus.APPLYAUTO_SUCCESS);
                    } else if (applyStatus == 2)
                    {
                        listener.onFailure(ApplyAutoStatus.APPLYAUTOEROOR_PASSWORDERROR);
                    } else if (applyStatus == 3)
                    {
                        listener.onFailure(ApplyAutoStatus.APPLYAUTOEROOR_ACCOUNTNOTEXIST);
                    } else if (applyStatus == 4)
                    {
                        listener.onFailure(ApplyAutoStatus.APPLYAUTOEROOR_NOPERMISSION);
                    } else if (applyStatus == 5)
                    {
                        listener.onFailure(ApplyAutoStatus.APPLYAUTOEROOR_TIMEERRO);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * All arguments are strings and are passed through unchanged; bindingInfo becomes the owner
     * username, and unlike attemptActivityApply no serial number or open count is set.
     */
    public void attemptApply(final String usrName, final String pwd, final String bindingInfo, final String timeStart, final String timeEnd, final String number, final String addr, final String accountType, final String remark, final ApplyAuthOperationListener listener)
    {
        VisitorUpdateRequest visitorUpdateRequest = new VisitorUpdateRequest();
        visitorUpdateRequest.setUsername(usrName);
        visitorUpdateRequest.setPassword(pwd);
        visitorUpdateRequest.setOwnerUsername(bindingInfo);
        visitorUpdateRequest.setStartTime(timeStart);
        visitorUpdateRequest.setEndTime(timeEnd);
        visitorUpdateRequest.setNumberOfPeople(number);
        visitorUpdateRequest.setAddr(addr);
        visitorUpdateRequest.setAddrType(accountType);
        visitorUpdateRequest.setRemark(remark);

        // Sent to owner_auth_apply with HttpRequest kind 1.
        Call call = HttpClientHolder.getInstance().getClient().newCall(new HttpRequest(1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth_apply", visitorUpdateRequest.toJson()).toRequest());
        call.enqueue(new JsonCallback<String>(new StringParser())
        {
            @Override
            public void onFailure(IOException e)
            {
                super.onFailure(e);
                Log.e("DoorSdk", "onResponse onFailure ");
                // Every transport failure maps to APPLYAUTOEROOR_FAIL.
                listener.onFailure(ApplyAutoStatus.APPLYAUTOEROOR_FAIL);
            }

            @Override
            public void onResponse(String result)
            {
                super.onResponse(result);
                Log.e("DoorSdk", "onResponse onResponse " + result);
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    int applyStatus = (int) jsonObject.get("status");
                    Log.e("test",applyStatus+"");
                    // Here status 2 means the account does not exist, not a wrong password as in
                    // attemptActivityApply; statuses above 2 produce no callback.
                    if (applyStatus == 0)
                    {
                        listener.onFailure(ApplyAutoStatus.APPLYAUTOEROOR_FAIL);
                    } else if (applyStatus == 1)
                    {
                        listener.onSuccess(ApplyAutoStatus.APPLYAUTO_SUCCESS);
                    } else if (applyStatus == 2)
                    {
                        listener.onFailure(ApplyAutoStatus.APPLYAUTOEROOR_ACCOUNTNOTEXIST);
                    }
                } catch (JSONException e)
                {
                    // Parse errors are only printed; neither listener method runs.
                    e.printStackTrace();
                }
            }
        });

    }
}
