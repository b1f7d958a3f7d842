package com.lansato.blesdk;

import okhttp3.OkHttpClient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.lansato.blesdk.crypto.CryptoBase;
import com.lansato.blesdk.crypto.RandomUtil;
import com.lansato.blesdk.crypto.RsaUtil;
import com.lansato.blesdk.crypto.SignatureCodec;
import com.lansato.blesdk.net.HttpClientHolder;
import com.lansato.blesdk.net.HttpRequest;
import com.lansato.blesdk.net.JsonCallback;
import com.lansato.blesdk.net.StringParser;
import com.lansato.blesdk.api.DeviceRequest;
import com.lansato.blesdk.api.ResultResponse2;
import com.lansato.blesdk.api.VisitorRecord;
import com.lansato.blesdk.api.VisitorRecordListResponse;
import com.lansato.blesdk.api.AuthMessage;
import com.lansato.blesdk.api.SerialRecord;
import com.lansato.blesdk.api.SerialRecordListResponse;
import com.lansato.blesdk.api.FileHashResponse;
import com.lansato.blesdk.api.LoginRequest2;
import com.lansato.blesdk.api.VersionInfoResponse;
import com.lansato.blesdk.api.AuthorizationRecord;
import com.lansato.blesdk.api.ChangeMethodRequest;
import com.lansato.blesdk.api.ManagerAuthListResponse;
import com.lansato.blesdk.api.DeviceOwnershipRecord;
import com.lansato.blesdk.api.ConfigMethodRequest;
import com.lansato.blesdk.api.OwnershipListResponse;
import com.lansato.blesdk.api.ServerAddress;
import com.lansato.blesdk.api.SerialNumbersRequest2;
import com.lansato.blesdk.api.RandomCodeRequest;
import com.lansato.blesdk.api.CredentialsRequest;
import com.lansato.blesdk.prefs.AccountConfig;
import com.lansato.blesdk.sql.AuthMsgHelper;
import com.lansato.blesdk.sql.TitleHelperAdmin;
import com.lansato.blesdk.sql.TitleHelperGuest;
import com.lansato.blesdk.sql.TitleHelperHost;
import com.lansato.blesdk.sql.WaitToApplyHelper;
import com.lansato.blesdk.sql.map.AuthMsgMap;
import com.lansato.blesdk.sql.map.TitleMapAdmin;
import com.lansato.blesdk.sql.map.TitleMapGuest;
import com.lansato.blesdk.sql.map.TitleMapHost;
import com.lansato.blesdk.sql.map.WaitToApplyMap;
import com.lansato.blesdk.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthSyncManager {
   private static AuthSyncManager instance;
   private Context context;
   private String deviceId;
   private Handler handler;
   private boolean incrementalSync = false;
   private SharedPreferences prefs;
   private SharedPreferences.Editor prefsEditor;
   private Timer timer;

   private AuthSyncManager(Context context) {
      this.context = context;
      this.initHandler();
   }

   private ArrayList<String> saveGuestAuths(String username, OwnershipListResponse response) {
      ArrayList<String> serialNumbers = new ArrayList<>();
      if(username != null) {
         for(DeviceOwnershipRecord record : response.getOwnerships()) {
            String serialNumber = record.getSerialNumber();
            serialNumbers.add(serialNumber);
            int status = record.getStatus();
            // Status 3: remove the stored authorization
            if(status == 3) {
               TitleHelperGuest.deleteTitleMapGuest(this.context, username, serialNumber);
               AuthMsgHelper.deleteAuthMsgHelper(this.context, username, serialNumber);
               continue;
            }

            if(!TitleHelperGuest.querySerialNumber(this.context, username, serialNumber)) {
               TitleMapGuest guest = new TitleMapGuest();
               guest.setSerialNumber(serialNumber);
               guest.setAuthName("");
               guest.setManagerUsername(record.getOwnerUsername());
               guest.setManagername(record.getOwnerName());
               guest.setAddrType(record.getAddrType());
               guest.setAddr(record.getAddr());
               TitleHelperGuest.insert(this.context, username, guest);

               for(AuthMessage authMessage : record.getAuthMessages()) {
                  AuthMsgMap authMsgMap = new AuthMsgMap();
                  authMsgMap.setSerialNumber(serialNumber);
                  authMsgMap.setName(authMessage.getName());
                  authMsgMap.setDoor_id(authMessage.getDoorId());
                  authMsgMap.setAuthMsg(authMessage.getRemark());
                  authMsgMap.setOpenNumber(authMessage.getOpenNumber());
                  authMsgMap.setUsedOpenNumber(authMessage.getUsedOpenNumber());
                  long startTime = authMessage.getStartTime();
                  long endTime = authMessage.getEndTime();
                  authMsgMap.setStartTime(startTime);
                  authMsgMap.setEndTime(endTime);
                  authMsgMap.setEffective(authMessage.getStatus());
                  AuthMsgHelper.insert(this.context, username, authMsgMap);
                  Log.e("blesdk", "Manager-authMsgMap.getAuthMsg():" + authMsgMap.getAuthMsg());
               }
               continue;
            }

            if(status == 0) {
               AuthMsgHelper.updateStatus(this.context, username, serialNumber, status);
            }
         }
      }

      return serialNumbers;
   }

   private ArrayList<String> saveManagerAuths(String username, ManagerAuthListResponse response) {
      ArrayList<String> serialNumbers = new ArrayList<>();
      if(username != null) {
         for(AuthorizationRecord record : response.getRecords()) {
            String serialNumber = record.getSerialNumber();
            Log.e("blesdk", "解析到流水号" + serialNumber);
            serialNumbers.add(serialNumber);
            int status = record.getStatus();
            // Status 3: remove the stored authorization
            if(status == 3) {
               TitleHelperAdmin.deleteTitleMapAdmin(this.context, username, serialNumber);
               AuthMsgHelper.deleteAuthMsgHelper(this.context, username, serialNumber);
               continue;
            }

            if(!TitleHelperAdmin.querySerialNumber(this.context, username, serialNumber)) {
               TitleMapAdmin admin = new TitleMapAdmin();
               admin.setSerialNumber(serialNumber);
               admin.setAuthName(record.getAuthName());
               admin.setManagerUsername(record.getManagerUsername());
               admin.setManagername(record.getManagerName());
               admin.setAddrType(record.getAddrType());
               admin.setAddr(record.getAddr());
               admin.setTime(record.getTime());
               long startTime = record.getStartTime();
               long endTime = record.getEndTime();
               admin.setStartTime(startTime);
               admin.setEndTime(endTime);
               TitleHelperAdmin.insert(this.context, username, admin);

               for(AuthMessage authMessage : record.getAuthMessages()) {
                  AuthMsgMap authMsgMap = new AuthMsgMap();
                  authMsgMap.setSerialNumber(serialNumber);
                  authMsgMap.setName(authMessage.getName());
                  authMsgMap.setDoor_id(authMessage.getDoorId());
                  authMsgMap.setAuthMsg(authMessage.getRemark());
                  authMsgMap.setOpenNumber(authMessage.getOpenNumber());
                  authMsgMap.setUsedOpenNumber(authMessage.getUsedOpenNumber());
                  authMsgMap.setGs_mac(authMessage.getAreaName());
                  authMsgMap.setSn(authMessage.getFloor());
                  authMsgMap.setEffective(authMessage.getStatus());
                  authMsgMap.setRemote_able(authMessage.getPriority());
                  authMsgMap.setQrcode_able(authMessage.getSequence());
                  authMsgMap.setPwd_able(authMessage.getFlags());
                  authMsgMap.setFaceauth_able(authMessage.getVersion());
                  authMsgMap.setBt_able(authMessage.getBtAble());
                  authMsgMap.setStartTime(startTime);
                  authMsgMap.setEndTime(endTime);
                  authMsgMap.setManagerUsername(record.getManagerUsername());
                  Log.e("blesdk9", "开始时间：" + startTime);
                  AuthMsgHelper.insert(this.context, username, authMsgMap);
               }
               continue;
            }

            if(status == 0) {
               AuthMsgHelper.updateStatus(this.context, username, serialNumber, status);
            }
         }
      }

      return serialNumbers;
   }

   private void saveHostAuths(String username, SerialRecordListResponse response) {
      if(username != null) {
         for(SerialRecord record : response.getSerialRecords()) {
            String serialNumber = record.getSerialNumber();
            int status = record.getStatus();
            if(status == 3) {
               TitleHelperHost.deleteTitleMapHost(this.context, username, serialNumber);
               continue;
            }

            if(!TitleHelperHost.querySerialNumber(this.context, username, serialNumber)) {
               TitleMapHost host = new TitleMapHost();
               host.setSerialNumber(serialNumber);
               host.setAuthName("");
               host.setManagerUsername(record.getVisitorUsername());
               host.setManagername(record.getDisplayName());
               host.setAddrType(record.getAddrType());
               host.setAddr(record.getAddr());
               host.setTime(record.getTime());
               host.setSerialNumAdmin(record.getSerialNumberOfMgr());
               TitleHelperHost.insert(this.context, username, host);

               for(AuthMessage authMessage : record.getAuthMessages()) {
                  AuthMsgMap authMsgMap = new AuthMsgMap();
                  authMsgMap.setSerialNumber(serialNumber);
                  authMsgMap.setName(authMessage.getName());
                  authMsgMap.setDoor_id(authMessage.getDoorId());
                  authMsgMap.setAuthMsg(authMessage.getRemark());
                  authMsgMap.setOpenNumber(authMessage.getOpenNumber());
                  authMsgMap.setUsedOpenNumber(authMessage.getUsedOpenNumber());
                  long startTime = authMessage.getStartTime();
                  long endTime = authMessage.getEndTime();
                  authMsgMap.setStartTime(startTime);
                  authMsgMap.setEndTime(endTime);
                  authMsgMap.setAuthMsg("");
                  authMsgMap.setEffective(authMessage.getStatus());
                  authMsgMap.setStartTime(startTime);
                  authMsgMap.setEndTime(endTime);
                  AuthMsgHelper.insert(this.context, username, authMsgMap);
                  Log.e("blesdk", "Manager-authMsgMap.getAuthMsg():" + authMsgMap.getAuthMsg());
               }
               continue;
            }

            if(status == 0) {
               AuthMsgHelper.updateStatus(this.context, username, serialNumber, status);
            }
         }
      }
   }

   private void saveSmartHomeConfig(String username, String password, VersionInfoResponse response) {
      for(ServerAddress serverAddress : response.getServerAddresses()) {
         if(serverAddress.getName().equalsIgnoreCase("W_SMART")) {
            Log.e(this.getClass().getName(), "设置家居服务器");
            String address = serverAddress.getAddress();
            int port = serverAddress.getPort();
            Log.e(this.getClass().getName(), "ip:" + address);
            Log.e(this.getClass().getName(), "port:" + port);
            AccountConfig.getInstance().putString2(this.context, "key_smarthome_server", address);
            AccountConfig.getInstance().putInt2(this.context, "key_smarthome_port", port);
            AccountConfig.getInstance().putString2(this.context, "key_appid", response.getAppId());
            AccountConfig.getInstance().putBoolean2(this.context, "key_logined", true);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("username", username);
            bundle.putString("password", password);
            message.what = 1;
            message.setData(bundle);
            this.handler.sendMessage(message);
         }
      }
   }

   private void saveWaitToApply(String username, VisitorRecordListResponse response) {
      if(username != null) {
         ArrayList visitors = response.getVisitors();
         L.e("test", "查询到待审核列表 " + visitors.size());

         for(VisitorRecord visitor : (ArrayList<VisitorRecord>) visitors) {
            WaitToApplyMap waitToApplyMap = new WaitToApplyMap();
            waitToApplyMap.setVisitorUsername(visitor.getVisitorUsername());
            waitToApplyMap.setStartTime(visitor.getStartTime());
            waitToApplyMap.setEndTime(visitor.getEndTime());
            waitToApplyMap.setNumberOfPeople(visitor.getNumberOfPeople());
            waitToApplyMap.setAddrType(visitor.getAddrType());
            waitToApplyMap.setAddr(visitor.getAddr());
            waitToApplyMap.setRemark(visitor.getRemark());
            waitToApplyMap.setTime(visitor.getTime());
            WaitToApplyHelper.insert(this.context, username, waitToApplyMap);
         }
      }
   }

   private void verifyDeviceId(String username, String password) {
      if(AccountConfig.getInstance().getBoolean2(this.context, "autologin_canrun")) {
         Log.e("blesdk", "AutoLogin attemptGetVerifyDeviceID禁止获取授权信息");
      } else {
         String androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
         StringBuilder builder = new StringBuilder();
         builder.append(androidId);

         // Pad the Android ID to 32 characters
         while(builder.length() < 32) {
            builder.append('0');
         }

         String paddedDeviceId = builder.toString().toUpperCase();
         DeviceRequest request = new DeviceRequest();
         request.setUsername(username);
         request.setPassword(password);
         request.setDeviceId(paddedDeviceId);
         OkHttpClient client = HttpClientHolder.getInstance().getClient();
         StringParser parser = new StringParser();
         client.newCall(new HttpRequest(1, "https://server.example:8443/tnserver/door/verifyDeviceID", request.toJson()).build())
               .enqueue(new JsonCallback(parser) {
            public void handleResponse(String response) {
               super.onResponse(response);
               Log.e("blesdk", "AutoLogin onResponse " + response);

               try {
                  ResultResponse2 result = ResultResponse2.parse(new JSONObject(response));
                  if(result.getStatus() == 0) {
                     AuthSyncManager.this.stop();
                     AuthSyncManager.this.context.sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_LOGIN_FAILED"));
                  } else if(result.getStatus() == 1) {
                     Message message = new Message();
                     Bundle bundle = new Bundle();
                     bundle.putString("username", username);
                     bundle.putString("password", password);
                     message.what = 2;
                     message.setData(bundle);
                     AuthSyncManager.this.handler.sendMessage(message);
                  } else if(result.getStatus() != 2 && result.getStatus() == 3) {
                     AuthSyncManager.this.stop();
                     AuthSyncManager.this.context.sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_LOGIN_FAILED"));
                  }
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }

            @Override
            public void onFailure(IOException e) {
               super.onFailure(e);
               Log.e("blesdk", "onResponse onFailure ");
            }

            @Override
            public void onResponse(Object response) {
               this.handleResponse((String) response);
            }
         });
      }
   }

   public static AuthSyncManager getInstance(Context context) {
      if(instance == null) {
         instance = new AuthSyncManager(context);
      }

      return instance;
   }

   // Drives the login and sync sequence; each step posts the next message
   private void initHandler() {
      this.handler = new Handler() {
         @Override
         public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle data = message.getData();
            String username = data.getString("username", "");
            String password = data.getString("password", "");
            switch(message.what) {
            case 1:
               Log.e("blesdk", " ============2查询DeviceID============");
               AuthSyncManager.this.verifyDeviceId(username, password);
               break;
            case 2:
               Log.e("blesdk", " ============3查询卡号============");
               AuthSyncManager.this.fetchCard(username, password);
               break;
            case 3:
               Log.e("blesdk", " ============4查询管理员给我的授权============");
               AuthSyncManager.this.fetchManagerAuths(username, password);
               break;
            case 4:
               Log.e("blesdk", " ============6查询业主给我的授权============");
               AuthSyncManager.this.fetchOwnerAuths(username, password);
               break;
            case 5:
               Log.e("blesdk", " ============8查询待审核============");
               AuthSyncManager.this.fetchWaitToApply(username, password);
               break;
            case 6:
               Log.e("blesdk", " ============9查询已授权给访客的信息============");
               AuthSyncManager.this.fetchAppliedAuths(username, password);
               break;
            case 9: {
               Log.e("blesdk", " ============5上传已获取到的管理员授权============");
               ArrayList<String> serialNumbers = data.getStringArrayList("seriNums");
               AuthSyncManager.this.reportManagerAuthsRead(username, password, serialNumbers);
               break;
            }
            case 10: {
               Log.e("blesdk", " ============7上传已获取到的业主授权============");
               ArrayList<String> serialNumbers = data.getStringArrayList("seriNums");
               AuthSyncManager.this.reportOwnerAuthsRead(username, password, serialNumbers);
               break;
            }
            default:
               break;
            }
         }
      };
   }

   private void reportManagerAuthsRead(String username, String password, ArrayList<String> serialNumbers) {
      SerialNumbersRequest2 request = new SerialNumbersRequest2();
      request.setUsername(username);
      request.setPassword(password);
      request.setSerialNumbers(serialNumbers);
      OkHttpClient client = HttpClientHolder.getInstance().getClient();
      StringParser parser = new StringParser();
      client.newCall(new HttpRequest(2, "https://server.example:8443/tnserver/bluetooth/door/manager_auth/readed",
            request.toJson()).build()).enqueue(new JsonCallback(parser) {
         public void handleResponse(String response) {
            super.onResponse(response);
            Log.e("blesdk", "onResponse attemptPutManager: " + response);

            try {
               int status = (Integer) new JSONObject(response).get("status");
               if(status != 0 && status == 1) {
                  Message message = new Message();
                  Bundle bundle = new Bundle();
                  bundle.putString("username", username);
                  bundle.putString("password", password);
                  message.setData(bundle);
                  message.what = 4;
                  AuthSyncManager.this.handler.sendMessage(message);
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onFailure(IOException e) {
            super.onFailure(e);
            Log.e("blesdk", "onResponse onFailure ");
         }

         @Override
         public void onResponse(Object response) {
            this.handleResponse((String) response);
         }
      });
   }

   private void fetchCard(String username, String password) {
      this.deviceId = RandomUtil.randomString();
      RandomCodeRequest request = new RandomCodeRequest();
      request.setUsername(username);
      request.setPassword(password);
      request.setRandomCode(this.deviceId);
      OkHttpClient client = HttpClientHolder.getInstance().getClient();
      StringParser parser = new StringParser();
      client.newCall(new HttpRequest(1, "https://server.example:8443/tnserver/door/getCardId", request.toJson()).build())
            .enqueue(new JsonCallback(parser) {
         public void handleResponse(String response) {
            super.onResponse(response);
            Log.e("blesdk", "onResponse--attemptGetCard " + response);

            try {
               JSONObject object = new JSONObject(response);
               int status = (Integer) object.get("status");
               if(status != 0 && status == 1) {
                  FileHashResponse cardResponse = FileHashResponse.parse(object);
                  String message = cardResponse.getMessage();
                  String sha1 = cardResponse.getSha1();
                  // Check the payload hash, then the signature over our random code, before storing the card number
                  if(CryptoBase.sha1Hex(new StringBuilder().append(message)
                        .append("[dq\u0002~B53X|z{6,S&#gs>IV9").toString()).equals(sha1)) {
                     String decrypted = RsaUtil.decryptRsaDefault(message);
                     String cardPart = decrypted.substring(decrypted.length() - 53, decrypted.length() - 32);
                     String signature = decrypted.substring(decrypted.length() - 32, decrypted.length());
                     if(SignatureCodec.buildSignatureA(AuthSyncManager.this.deviceId, "R0*3@kA1>/q58s#5").equals(signature)) {
                        AuthSyncManager.this.prefs = AuthSyncManager.this.context.getSharedPreferences("door_ble", 0);
                        AuthSyncManager.this.prefsEditor = AuthSyncManager.this.prefs.edit();
                        String card = cardPart.substring(cardPart.length() - 10, cardPart.length());
                        AuthSyncManager.this.prefsEditor.putString("card", card);
                        AuthSyncManager.this.prefsEditor.commit();
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("username", username);
                        bundle.putString("password", password);
                        msg.what = 3;
                        msg.setData(bundle);
                        AuthSyncManager.this.handler.sendMessage(msg);
                     }
                  }
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onFailure(IOException e) {
            super.onFailure(e);
            Log.e("blesdk", "onResponse onFailure ");
         }

         @Override
         public void onResponse(Object response) {
            this.handleResponse((String) response);
         }
      });
   }

   private void reportOwnerAuthsRead(String username, String password, ArrayList<String> serialNumbers) {
      SerialNumbersRequest2 request = new SerialNumbersRequest2();
      request.setUsername(username);
      request.setPassword(password);
      request.setSerialNumbers(serialNumbers);
      OkHttpClient client = HttpClientHolder.getInstance().getClient();
      StringParser parser = new StringParser();
      client.newCall(new HttpRequest(2, "https://server.example:8443/tnserver/bluetooth/door/owner_auth/readed",
            request.toJson()).build()).enqueue(new JsonCallback(parser) {
         public void handleResponse(String response) {
            super.onResponse(response);
            Log.e("blesdk", "onResponse attemptPutOwner :" + response);

            try {
               int status = (Integer) new JSONObject(response).get("status");
               if(status != 0 && status == 1) {
                  Message message = new Message();
                  Bundle bundle = new Bundle();
                  bundle.putString("username", username);
                  bundle.putString("password", password);
                  message.setData(bundle);
                  message.what = 5;
                  AuthSyncManager.this.handler.sendMessage(message);
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onFailure(IOException e) {
            super.onFailure(e);
            Log.e("blesdk", "onResponse onFailure ");
         }

         @Override
         public void onResponse(Object response) {
            this.handleResponse((String) response);
         }
      });
   }

   private void fetchAppliedAuths(String username, String password) {
      CredentialsRequest request = new CredentialsRequest();
      request.setUsername(username);
      request.setPassword(password);
      OkHttpClient client = HttpClientHolder.getInstance().getClient();
      StringParser parser = new StringParser();
      client.newCall(new HttpRequest(1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth/list_by_owner",
            request.toJson()).build()).enqueue(new JsonCallback(parser) {
         public void handleResponse(String response) {
            super.onResponse(response);
            Log.e("blesdk", "attemptGetApplyAuth onResponse " + response);

            try {
               JSONObject object = new JSONObject(response);
               int status = (Integer) object.get("status");
               if(status != 0 && status == 1) {
                  SerialRecordListResponse records = SerialRecordListResponse.fromJson(object);
                  AuthSyncManager.this.saveHostAuths(username, records);
                  AuthSyncManager.this.stop();
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onFailure(IOException e) {
            super.onFailure(e);
            Log.e("blesdk", "onResponse onFailure ");
         }

         @Override
         public void onResponse(Object response) {
            this.handleResponse((String) response);
         }
      });
   }

   private void fetchManagerAuths(String username, String password) {
      if(AccountConfig.getInstance().getBoolean2(this.context, "autologin_canrun")) {
         Log.e("blesdk", "AutoLogin attemptGetManager进制获取授权信息");
      } else {
         Log.e("blesdk", "尝试获取授权信息");
         ChangeMethodRequest request = new ChangeMethodRequest();
         request.setUsername(username);
         request.setPassword(password);
         request.setMethod("all");
         OkHttpClient client = HttpClientHolder.getInstance().getClient();
         StringParser parser = new StringParser();
         client.newCall(new HttpRequest(1,
               "https://server.example:8443/tnserver/bluetooth/door/manager_auth/list_for_owner", request.toJson()).build())
               .enqueue(new JsonCallback(parser) {
            public void handleResponse(String response) {
               super.onResponse(response);
               Log.e("blesdk", "attemptGetManager--autologin_onResponse:" + response);

               try {
                  JSONObject object = new JSONObject(response);
                  int status = (Integer) object.get("status");
                  if(status != 0 && status == 1) {
                     ManagerAuthListResponse records = ManagerAuthListResponse.parse(object);
                     if(records == null) {
                        return;
                     }
                     ArrayList<String> serialNumbers = AuthSyncManager.this.saveManagerAuths(username, records);
                     if(serialNumbers.size() == 0) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("username", username);
                        bundle.putString("password", password);
                        message.what = 4;
                        message.setData(bundle);
                        AuthSyncManager.this.handler.sendMessage(message);
                     } else {
                        Log.e("blesdk", "上传管理员给我的授权流水号");
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("username", username);
                        bundle.putString("password", password);
                        bundle.putStringArrayList("seriNums", serialNumbers);
                        message.what = 9;
                        message.setData(bundle);
                        AuthSyncManager.this.handler.sendMessage(message);
                     }
                  }
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }

            @Override
            public void onFailure(IOException e) {
               super.onFailure(e);
               Log.e("blesdk", "onResponse onFailure ");
            }

            @Override
            public void onResponse(Object response) {
               this.handleResponse((String) response);
            }
         });
      }
   }

   private void fetchOwnerAuths(String username, String password) {
      Log.e("blesdk", "尝试获取授权信息");
      ConfigMethodRequest request = new ConfigMethodRequest();
      request.setUsername(username);
      request.setPassword(password);
      if(this.incrementalSync) {
         request.setMethod("increment");
      } else {
         request.setMethod("all");
      }

      OkHttpClient client = HttpClientHolder.getInstance().getClient();
      StringParser parser = new StringParser();
      client.newCall(new HttpRequest(1,
            "https://server.example:8443/tnserver/bluetooth/door/owner_auth/list_for_visitor", request.toJson()).build())
            .enqueue(new JsonCallback(parser) {
         public void handleResponse(String response) {
            super.onResponse(response);
            Log.e("blesdk", "attemptGetApply onResponse " + response);

            try {
               JSONObject object = new JSONObject(response);
               int status = (Integer) object.get("status");
               if(status != 0 && status == 1) {
                  OwnershipListResponse ownerships = OwnershipListResponse.parse(object);
                  if(ownerships == null) {
                     return;
                  }
                  ArrayList<String> serialNumbers = AuthSyncManager.this.saveGuestAuths(username, ownerships);
                  if(serialNumbers.size() == 0) {
                     Message message = new Message();
                     Bundle bundle = new Bundle();
                     bundle.putString("username", username);
                     bundle.putString("password", password);
                     message.what = 5;
                     message.setData(bundle);
                     AuthSyncManager.this.handler.sendMessage(message);
                  } else {
                     Message message = new Message();
                     Bundle bundle = new Bundle();
                     bundle.putString("username", username);
                     bundle.putString("password", password);
                     bundle.putStringArrayList("seriNums", serialNumbers);
                     message.what = 10;
                     message.setData(bundle);
                     AuthSyncManager.this.handler.sendMessage(message);
                  }
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onFailure(IOException e) {
            super.onFailure(e);
            Log.e("blesdk", "onResponse onFailure ");
         }

         @Override
         public void onResponse(Object response) {
            this.handleResponse((String) response);
         }
      });
   }

   private void fetchWaitToApply(String username, String password) {
      CredentialsRequest request = new CredentialsRequest();
      request.setUsername(username);
      request.setPassword(password);
      OkHttpClient client = HttpClientHolder.getInstance().getClient();
      StringParser parser = new StringParser();
      client.newCall(new HttpRequest(1,
            "https://server.example:8443/tnserver/bluetooth/door/owner_auth_apply/list_for_owner", request.toJson()).build())
            .enqueue(new JsonCallback(parser) {
         public void handleResponse(String response) {
            super.onResponse(response);
            Log.e("blesdk", "onResponse onResponse " + response);

            try {
               JSONObject object = new JSONObject(response);
               int status = (Integer) object.get("status");
               if(status != 0 && status == 1) {
                  VisitorRecordListResponse visitors = VisitorRecordListResponse.fromJson(object);
                  AuthSyncManager.this.saveWaitToApply(username, visitors);
                  Message message = new Message();
                  Bundle bundle = new Bundle();
                  bundle.putString("username", username);
                  bundle.putString("password", password);
                  message.what = 6;
                  message.setData(bundle);
                  AuthSyncManager.this.handler.sendMessage(message);
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onFailure(IOException e) {
            super.onFailure(e);
            Log.e("blesdk", "onResponse onFailure ");
         }

         @Override
         public void onResponse(Object response) {
            this.handleResponse((String) response);
         }
      });
   }

   public void start() {
      if(this.timer == null && !AccountConfig.getInstance().getBoolean2(this.context, "autologin_canrun")) {
         this.timer = new Timer();
         this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
               if(!AccountConfig.getInstance().getBoolean2(AuthSyncManager.this.context, "key_logined")) {
                  AuthSyncManager.this.incrementalSync = false;
                  Log.e("blesdk", " ============1自动登录============");
                  String username = AccountConfig.getInstance().getString2(AuthSyncManager.this.context, "key_username");
                  String password = AccountConfig.getInstance().getString2(AuthSyncManager.this.context, "key_password");
                  LoginRequest2 request = new LoginRequest2();
                  request.setUserName(username);
                  request.setPassword(password);
                  request.setCaCertificate("0");
                  OkHttpClient client = HttpClientHolder.getInstance().getClient();
                  StringParser parser = new StringParser();
                  client.newCall(new HttpRequest(1, "https://server.example:8443/tnserver/user", request.toJson()).build())
                        .enqueue(new JsonCallback(parser) {
                     public void handleResponse(String response) {
                        super.onResponse(response);
                        Log.e("blesdk", "onResponse onResponse " + response);

                        try {
                           JSONObject object = new JSONObject(response);
                           int status = (Integer) object.get("status");
                           if(status != 0 && status == 1) {
                              VersionInfoResponse info = VersionInfoResponse.parse(object);
                              AuthSyncManager.this.saveSmartHomeConfig(username, password, info);
                           }
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }
                     }

                     @Override
                     public void onFailure(IOException e) {
                        super.onFailure(e);
                        Log.e("blesdk", "onResponse onFailure ");
                     }

                     @Override
                     public void onResponse(Object response) {
                        this.handleResponse((String) response);
                     }
                  });
               } else {
                  AuthSyncManager.this.incrementalSync = true;
                  String username = AccountConfig.getInstance().getString2(AuthSyncManager.this.context, "key_username");
                  String password = AccountConfig.getInstance().getString2(AuthSyncManager.this.context, "key_password");
                  if(username != null) {
                     Message message = new Message();
                     Bundle bundle = new Bundle();
                     bundle.putString("username", username);
                     bundle.putString("password", password);
                     message.what = 3;
                     message.setData(bundle);
                     AuthSyncManager.this.handler.sendMessage(message);
                  }
               }
            }
         }, 0L, 15000L);
      }
   }

   public void stop() {
      if(this.timer != null) {
         this.timer.cancel();
      }

      this.timer = null;
      instance = null;
   }
}
