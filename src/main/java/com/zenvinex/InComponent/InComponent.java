/*
 * Bridges a JavaScript host to a BLE door-access SDK. call() maps a function name to an operation,
 * each operation runs through an SDK singleton or the bound BluetoothLeService, and outcomes go
 * back as Result strings passed to the JavaScript function named by callback. init() must run
 * first: it sets context, fetches the LoginOperation, AccessControlOperation and AuthListOperation
 * instances, starts binding the service and creates the handler. Most entry points report code
 * 20002 when that state is missing. Opening a door starts a one-second countdown on the handler,
 * which the service listener cancels on success or failure. Login stores the credentials and
 * rebuilds three local authorization tables, which the list calls also rewrite before reporting.
 */
package com.zenvinex.InComponent;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.zenvinex.InComponent.bean.AuthBean;
import com.zenvinex.InComponent.config.CloudConfig;
import com.zenvinex.InComponent.json.AuthMsgBean;
import com.zenvinex.InComponent.json.AuthVisitorBean;
import com.zenvinex.InComponent.json.AuthVisitorResponseJson;
import com.zenvinex.InComponent.json.ManagerAuthBean;
import com.zenvinex.InComponent.json.ManagerAuthResponseJson;
import com.zenvinex.InComponent.json.OwnerAuthBean;
import com.zenvinex.InComponent.json.OwnerAuthResponseJson;
import com.zenvinex.InComponent.stub.Component;
import com.lansato.blesdk.data.BleUUID;
import com.lansato.blesdk.sdk.AccessControlOperation;
import com.lansato.blesdk.sdk.AuthListOperation;
import com.lansato.blesdk.sdk.BluetoothLeService;
import com.lansato.blesdk.sdk.LoginOperation;
import com.lansato.blesdk.sdk.bean.LoginStatus;
import com.lansato.blesdk.sdk.listener.AccessControlListener;
import com.lansato.blesdk.sdk.listener.AuthListOperationListener;
import com.lansato.blesdk.sdk.listener.BluetoothLeServiceListener;
import com.lansato.blesdk.sdk.listener.LoginOperationListener;
import com.lansato.blesdk.services.ScanInfo;
import com.lansato.blesdk.sql.AuthMsgHelper;
import com.lansato.blesdk.sql.TitleHelperAdmin;
import com.lansato.blesdk.sql.TitleHelperGuest;
import com.lansato.blesdk.sql.TitleHelperHost;
import com.lansato.blesdk.sql.map.AuthMsgMap;
import com.lansato.blesdk.sql.map.TitleMapAdmin;
import com.lansato.blesdk.sql.map.TitleMapGuest;
import com.lansato.blesdk.sql.map.TitleMapHost;
import com.lansato.blesdk.util.L;
import com.lansato.blesdk.util.ScannerServiceParser;
import com.taldania.inble.util.HexUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host-facing component whose state is filled in by init() and torn down by release(). getView,
 * set and get do nothing beyond returning null, so all work goes through call() and the JavaScript
 * callback.
 */
public class InComponent extends Component {
	        
	        /**
	         * Set by checkBle() and used to start and stop LE scans. It stays null when the device
	         * returns no adapter, and then doScan and doStopScan report 20002 instead of scanning.
	         */
	        private BluetoothAdapter mBluetoothAdapter;
	        /**
	         * Android context from the host, set in init(). It is null before init, and most
	         * methods check for that and report it as code 20002.
	         */
	        private Context context;
	        /**
	         * Name of the JavaScript function that receives every result; callJsScript builds
	         * calls of the form HDTResult( '...' ) from it.
	         */
	        private String callback="HDTResult";
	        /**
	         * Tag for init-time failures reported by checkBle, checkPermission and bindLeService.
	         */
	        private String init="Init";
	        /**
	         * Most of the following names are compared against funName in call(). They are also
	         * passed as the last Result argument, so the host can tell which operation a callback
	         * answers.
	         */
	        private String login="Login";
	        private String open="Open";
	        private String openByMac="OpenByMac";
	        private String getCode="GetCode";
	        private String verifyCode="VerifyCode";
	        private String scan="Scan";
	        private String stopScan="StopScan";
	        private String getOwnerQrcode="GetOwnerQrcode";
	        private String getVisitorQrcode="GetVisitorQrcode";
	        private String uploadFacePic="UploadFacePic";
	        private String getAdmin="GetAdmin";
	        private String getAll="GetAll";
	        private String getVisitMe="GetVisitMe";
	        private String getVisitOther="GetVisitOther";
	        private String TAG="InComponent";
	        /**
	         * Seconds left in the open countdown. doOpen and reset() set it to 20, and each
	         * handled message 99 lowers it by one.
	         */
	        private int time=20;
	        /**
	         * Bound service that performs connect and open. It is set in onServiceConnected and
	         * cleared in onServiceDisconnected, so it is null until binding completes.
	         */
	        private BluetoothLeService mBluetoothLeService;
	        /**
	         * SDK singletons fetched in init(). They are null before that, and the login, verify,
	         * qrcode, upload and list methods check for it.
	         */
	        private LoginOperation loginOperation=null;
	        private AccessControlOperation accessControlOperation=null;
	        private AuthListOperation authListOperation=null;//获取授权列表

		@Override
	        public void release() {
	                // Delegates to unbindService(), which closes the service's connection before
	                // unbinding it.
	                unbindService();
	        }

	        @Override
	        public View getView() {
	                // No view; the component works only through call() and JavaScript callbacks.
	                return null;
	        }

	        @Override
	        public void set(String uri, String value) {

	        }


	        @Override
	        public String get(String uri) {

	                // No readable properties; results are delivered asynchronously through
	                // callJsScript instead.
	                return null;
	        }

	        /**
	         * Dispatches on an exact, case-sensitive match of funName and always returns null;
	         * results arrive later through callJsScript. A funName that matches no branch produces
	         * no callback at all.
	         */
	        @Override
	        public String call(String funName, String param1, String param2,
			String param3, String param4, String param5, String param6,
			String param7) {

	                if (funName != null) {
	                        if (funName.equals(login)) {
					Log.e(TAG,"login");
	                                doLogin(param1,param2);

	                        } else if (funName.equals(open)) {
					doOpen();
	                        }else if(funName.equals(scan)){
					doScan();
	                        }else if(funName.equals(openByMac)){
					doOpenByMac(param1);

	                        }else if(funName.equals(stopScan)){
					doStopScan();
	                        }else if(funName.equals(getCode)){
					getVerify(param1);
			        }else if(funName.equals(verifyCode)){
					verifySmsCode(param1, param2);
	                        }else  if(funName.equals(getOwnerQrcode)){
	                                // param4 holds one or more MAC strings separated by commas,
	                                // and each non-empty piece is kept only if HexUtil.isHex
	                                // accepts it. Example: "A1B2C3D4E5F6,,XYZ" splits into three
	                                // pieces; the empty middle one is skipped, and XYZ stays only
	                                // if isHex accepts it. param4 must be non-null, because
	                                // contains is called on it directly.
	                                ArrayList<String> maclist = new ArrayList<String>();
	                                if(param4.contains(",")){
                                            String[] split = param4.split(",");
                                            for (String s : split) {
                                                if(s==null||s.isEmpty()){
                                                    continue;
                                                }
                                                boolean hex = HexUtil.isHex(s);
                                                if(hex) {
                                                    maclist.add(s);
                                                }
                                            }
                                        }else{
                                            // Without a comma, the whole param4 is a single
                                            // candidate MAC. A list left empty is still passed on
                                            // to the SDK.
                                            boolean hex = HexUtil.isHex(param4);
                                            if(hex) {
                                                maclist.add(param4);
                                            }
                                        }
	                                attemptGetOwnerQrcode(param1, param2, param3, maclist);
					
	                        }else if(funName.equals(getVisitorQrcode)){
	                                // Same MAC parsing as the owner branch. param5 to param7 carry
	                                // the validity start, the validity end and the open count, in
	                                // that order.
	                                ArrayList<String> macs = new ArrayList<String>();
	                                if(param4.contains(",")){
	                                   String[] split = param4.split(",");
                                            for (String s : split) {
                                                if(s==null||s.isEmpty()){
                                                    continue;
                                                }
                                                boolean hex = HexUtil.isHex(s);
                                                if(hex) {
                                                    macs.add(s);
                                                }
                                            }
                                        }else{
                                            boolean hex = HexUtil.isHex(param4);
                                            if(hex) {
                                                macs.add(param4);
                                            }
                                        }
                                        attemptGetVisitorQrcode(param1, param2, param3, macs,param5,param6,param7);
				}else if(funName.equals(uploadFacePic)) {
                                    // All seven parameters pass straight through in order: user,
                                    // password, serial number, authorized user, local picture
                                    // path, start time and end time.
                                    attemptUplaodFacePic(param1, param2, param3, param4, param5, param6, param7);
                                } else if (funName.equals(getVisitMe)){ //异步通信获取访客授权列表
	                                getVisitMe(param1, param2);
	                                
	                        } else if (funName.equals(getAdmin)){ //异步通信获取管理员列表
					// getAdmin reports its list as structured AuthBean data, while the two visitor
					// lists report their serial numbers as message text.
					getAdmin(param1, param2);
				}else if (funName.equals(getVisitOther)){ //异步通信获取业主授权列表信息
					getVisitOther(param1, param2);
				}
	                }else{
	                        // A null funName is the only dispatch error that is reported, and it
	                        // is sent as a bare string rather than a Result.
	                        callJsScript(callback,"function name can not be null");
	                }

	                return null ;
	        }

	        @Override
	        public void init() {
	                // Order matters here: context must be set before the SDK singletons and the
	                // service binding, which all use it, and checkBle also needs it for the system
	                // service lookup.
	                super.init();
			Log.e(TAG,"init start");
	                context =this.helper_getAndroidContext();
	                loginOperation = LoginOperation.getInstance(context);
	                accessControlOperation = AccessControlOperation.getInstance(context);
	                authListOperation = AuthListOperation.getInstance(context);//获取授权列表
	                // Binding is asynchronous. mBluetoothLeService stays null until
	                // onServiceConnected runs, so an open right after init reports 20002.
	                bindLeService();
			checkBle();
	                // Created with the no-argument constructor, so it runs on the looper of the
	                // thread that calls init(). Messages with id 99 drive the open countdown.
	                handler = new Handler(){
	                        @Override
	                        public void handleMessage(Message msg) {
	                                switch(msg.what){
	                                        // Countdown tick. With time=20, the tick handled right
	                                        // after doOpen leaves 19 and schedules the next one a
	                                        // second later. The twentieth tick brings time to 0,
	                                        // about 19 seconds after the open; the service is then
	                                        // closed and 10101 (no devices nearby) is reported.
	                                        case 99:
	                                                time--;
	                                                if(time>0){
	                                                        if(handler!=null){
	                                                                Message message=handler.obtainMessage(99);
	                                                                handler.sendMessageDelayed(message, 1000);
	                                                        }
	                                                }else{
	                                                        if(handler!=null) {
	                                                                handler.removeMessages(99);
	                                                                if (mBluetoothLeService != null) {

	                                                                        mBluetoothLeService.close();
	                                                                }
	                                                                // 10101 is also the code the service listener uses
	                                                                // for unrecognized failures, so the host sees the
	                                                                // same code for a timeout and for an unknown open
	                                                                // error.
	                                                                Result result = new Result("10101", "周围没有设备", open);
	                                                                callJsScript(callback, result.toString());
	                                                        }
	                                                }
	                                                break;
	                                        default:
	                                                break;
	                                }
	                                super.handleMessage(msg);
	                        }
	                };
			Log.e(TAG,"init end");
	        }

	        /**
	         * Set in init(). doOpen and reset() skip it while it is null, so no countdown runs
	         * before init.
	         */
	        private Handler handler;

	        /**
	         * Cancels the pending countdown tick and restores the 20-second budget. Both service
	         * listener callbacks call it, so a finished open does not later report a timeout. time
	         * is restored only when the handler exists.
	         */
	        private void reset(){
	                if(handler!=null){
	                        handler.removeMessages(99);

	                        time=20;
	                }
	        }

	        /**
	         * Reports 20003 when the package manager lacks the BLE feature or the Bluetooth
	         * manager returns no adapter. Reporting does not stop the method: after the feature
	         * report it still looks up the adapter, and mBluetoothAdapter ends up as whatever that
	         * lookup returns.
	         */
	        private void checkBle(){
	                if(context!=null) {
	                        PackageManager pm = context.getPackageManager();
	                        final boolean bleEnabled = pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	                        if(!bleEnabled){
	                                L.e(TAG,"不支持低功耗蓝牙");
	                                Result result=new Result("20003","不支持低功耗蓝牙",init);
	                                callJsScript(callback,result.toString());
	                        }
	                        L.e(TAG,"支持低功耗蓝牙");
	                        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
	                        mBluetoothAdapter = bluetoothManager.getAdapter();
	                        if (mBluetoothAdapter == null) {
	                                L.e(TAG,"不支持 蓝牙");
	                                Result result=new Result("20003","不支持低功耗蓝牙",init);
	                                callJsScript(callback,result.toString());
	                        }
	                }else{
	                        Result result=new Result("20002","can't start,make sure u have init the component",init);
	                        callJsScript(callback,result.toString());
	                }
	        }

		/**
		 * 权限检测
		 */
		private boolean checkPermission(){
	                // Returns true only when context is set and, on Android 6.0 (API 23) or later,
	                // ACCESS_COARSE_LOCATION has been granted at runtime; on earlier versions the
	                // check passes. A null context reports 20002 here and returns false, so the
	                // caller then sends its own "need location permission" report as a second
	                // callback.
	                boolean accept=false;
	                if(context!=null) {
	                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
	                                int checkCallPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	                                if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {//有权限
	                                        L.e(TAG, "Android系统版本是6.0以上  所以开启定位权限");
	                                        accept = true;
	                                }
	                        } else {
	                                L.e(TAG, "Android系统 版本 小于6.0");
	                                accept = true;
	                        }
	                }else{
	                        Result result=new Result("20002","can't start,make sure u have init the component",init);
	                        callJsScript(callback,result.toString());
	                }
	                return accept;
		}

		/**
		 * 通过mac地址开门
		 */
		private void doOpenByMac(String param1){
	                // Needs the location permission and a non-empty MAC. The MAC is wrapped in a
	                // ScanInfo with a fixed name and handed to connectMac without any scan being
	                // run here. The outcome arrives through the listener registered in
	                // onServiceConnected.
	                boolean permissions=checkPermission();
	                if(permissions) {
	                        if(param1==null||param1.equals("")){
	                                Result result=new Result("20009","Mac address is empty!",openByMac);
	                                callJsScript(callback,result.toString());
	                        }else{
	                                ScanInfo scanInfo=new ScanInfo("軟件組",param1);
	                                if(mBluetoothLeService==null){
	                                        bindLeService();
	                                        // 绑定是异步的，服务可能尚未连接
	                                        if(mBluetoothLeService!=null){
	                                                mBluetoothLeService.connectMac(scanInfo, false);
	                                        }else{
	                                                Result result=new Result("20002","can't open,make sure u have init the component",openByMac);
	                                                callJsScript(callback,result.toString());
	                                        }
	                                }
	                                else
						mBluetoothLeService.connectMac(scanInfo, false);
	                        }
	                }else{
	                        Result result=new Result("20002","need location permission",openByMac);
	                        callJsScript(callback,result.toString());
	                }
		}


		/**
		 * 扫描
		 */
		private void doScan(){
	                // Starts a legacy LE scan through mLeScanCallback. Matching devices are only
	                // logged, and nothing about them is sent to the JavaScript side.
	                boolean permissions=checkPermission();
	                if(permissions) {
	                        Log.e(TAG, "开始搜索");
	                        if (mBluetoothAdapter != null) {
	                                mBluetoothAdapter.startLeScan(mLeScanCallback);
	                        } else {
	                                Result result = new Result("20002", "can't start scan,make sure u have init the component", scan);
	                                callJsScript(callback, result.toString());
	                        }
	                }else{
	                        Result result=new Result("20002","need location permission",scan);
	                        callJsScript(callback,result.toString());
	                }
		}

		/**
		 * 停止搜索
		 */
		private void doStopScan(){
	                if(mBluetoothAdapter!=null) {
	                        // stopLeScan identifies the scan by its callback instance, so it must
	                        // use the same mLeScanCallback field that doScan registered.
	                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
	                }else{
	                        Result result=new Result("20002","can't stop scan,make sure u have init the component",stopScan);
	                        callJsScript(callback,result.toString());
	                }

		}

		private void getVerify(String userName){
	                // Requests an SMS verification code for userName, and success reports 20001.
	                // Of the failure codes, only LOGINEROOR_GETMUCH (daily count or interval
	                // limit) and LOGINEROOR_FAIL are reported, so any other code ends without a
	                // callback.
	                if(loginOperation!=null) {
	                        if (userName != null && !userName.isEmpty()) {
	                                loginOperation.getVerifyCode(userName, new LoginOperationListener() {
	                                        @Override
	                                        public void onSuccess(int code) {
	                                                Log.e(TAG,"验证码发送成功");
	                                                Result result=new Result("20001","验证码发送成功",getCode);
	                                                callJsScript(callback,result.toString());
	                                        }

	                                        @Override
	                                        public void onFailure(int i) {
	                                                if (i == LoginStatus.LOGINEROOR_GETMUCH) {
	                                                        Result result=new Result(""+i,"发送失败,一个手机号码一天只能发送5次验证码且发送间隔为120秒",getCode);
	                                                        callJsScript(callback,result.toString());
	                                                } else if (i == LoginStatus.LOGINEROOR_FAIL) {
	                                                        Result result=new Result(""+i,"发送失败",getCode);
	                                                        callJsScript(callback,result.toString());
		
	                                                }
	                                        }
	                                });
	                        } else {
	                                Log.e(TAG, "userName(param1) can not be null");
	                                // Sent as a plain string, not a Result, unlike the other
	                                // outcomes of this method.
	                                callJsScript(callback, "userName(param1)  can not be null");
	                        }
	                }else{
	                        Log.e(TAG,"can't start login,make sure u have init the component");
	                        Result result=new Result("20002","can't get the verify code,make sure u have init the component",getCode);
	                        callJsScript(callback,result.toString());
	                }
		}

		/**
		 * 获取手机码
		 */
		private String getAndroidID(){
	                // Builds a device identifier from Settings.Secure.ANDROID_ID, right-padded
	                // with '0' to at least 32 characters and upper-cased. Example: "ab12cd"
	                // becomes "AB12CD" followed by 26 zeros. Longer IDs are not truncated. A null
	                // ID is appended by StringBuilder as "null", giving "NULL" plus 28 zeros.
	                // Without context the method returns the empty string.
	                String android_id = "";
	                if (context != null) {
	                        android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	                        StringBuilder sb = new StringBuilder();
	                        sb.append(android_id);
	                        while (sb.length() < 32) {
	                                sb.append('0');
	                        }
	                        android_id = sb.toString().toUpperCase();
	                }
	                return android_id;

		}

		/**
		 * 验证码
		 */
		private void verifySmsCode(String userName, String code){
	                if(loginOperation!=null) {
	                        // Sends the padded Android ID along with the code, which ties the
	                        // verification to this device's identifier. As in getVerify, failure
	                        // codes other than the three checked produce no callback. userName and
	                        // code are not checked for null here.
	                        loginOperation.verifySmsCode(userName, code, getAndroidID(), new LoginOperationListener() {
	                                @Override
	                                public void onSuccess(int i) {
	                                        Result result=new Result("20001","验证成功",verifyCode);
	                                        callJsScript(callback,result.toString());
	                                }

	                                @Override
	                                public void onFailure(int i) {
	                                        if (i == LoginStatus.LOGINEROOR_FAILAUTH) {
	                                                Result result=new Result(""+i,"验证失败",verifyCode);
	                                                callJsScript(callback,result.toString());
	                                        } else if (i == LoginStatus.LOGINEROOR_FAIL) {
	                                                Result result=new Result(""+i,"验证失败",verifyCode);
	                                                callJsScript(callback,result.toString());
	
	                                        }else if(i==LoginStatus.LOGINEROOR_CODEERROR){
	                                                Result result=new Result(""+i,"验证码不正确",verifyCode);
	                                                callJsScript(callback,result.toString());
						}
	                                }
	                        });

	                }else{
	                        Log.e(TAG,"can't start login,make sure u have init the component");
	                        Result result=new Result("20002","can't verify Sms Code,make sure u have init the component",verifyCode);
	                        callJsScript(callback,result.toString());
	                }
		}

	        /** 获取二维码(单个)
		 * @param userName 用户名
		 * @param password 密码
		 * @param serialNumber 序列号
		 * @param macList mac地址
		 */
		private void attemptGetOwnerQrcode(String userName, String password ,String serialNumber ,ArrayList<String> macList ) {
	                if(accessControlOperation!=null){
				// On success, the SDK's data string becomes the Result message unchanged. Any
				// failure code is reported as the Result code with a generic error text.
				AccessControlOperation.attemptGetOwnerQrcode(userName,password,serialNumber,macList,new AccessControlListener(){
					@Override
					public void onSuccess(String data) {
						Result result=new Result("20001",data,getOwnerQrcode);
						Log.e(TAG,"attemptGetOwnerQrcode: "+ data);
						Log.e(TAG,"attemptGetOwnerQrcode: "+ result.toString());
						callJsScript(callback,result.toString());
					}
				
					@Override
					public void onFailure(int i) {
						Result result=new Result(""+i,"二维码生成出错",getOwnerQrcode);
						callJsScript(callback,result.toString());
					}
				});
	                }else{
	                        Result result=new Result("20002","can't start generate qrcode,make sure u have init the component",getOwnerQrcode);
	                        callJsScript(callback,result.toString());
	                }
		}

	        /**  获取访客二维码
		 * @param userName 用户名
		 * @param password 密码
		 * @param serialNumber 序列号
		 * @param macList mac地址
		 * @param beginTime 有效期开始时间
		 * @param endTime 有效期结束时间
		 * @param openNumber 开门次数
		 */
		private void attemptGetVisitorQrcode(String userName, String password, String serialNumber, ArrayList<String> macList, String beginTime, String endTime,String openNumber) {
	                if(accessControlOperation!=null){
				// Reports the same way as the owner qrcode. beginTime, endTime and openNumber are
				// passed on as strings without any local validation.
				accessControlOperation.attemptGetVisitorQrcode(userName,password,serialNumber,macList,beginTime,endTime,openNumber,new AccessControlListener(){
					@Override
					public void onSuccess(String data) {
						Result result=new Result("20001",data,getVisitorQrcode);
						Log.e(TAG,"attemptGetVisitorQrcode: "+ data);
						Log.e(TAG,"attemptGetVisitorQrcode: "+ result.toString());
						callJsScript(callback,result.toString());
					}
				
					@Override
					public void onFailure(int i) {
						Result result=new Result(""+i,"二维码生成出错",getVisitorQrcode);
						callJsScript(callback,result.toString());
					}
				});
	                }else{
	                        Result result=new Result("20002","can't start generate qrcode,make sure u have init the component",getVisitorQrcode);
	                        callJsScript(callback,result.toString());
	                }

	        }

	        /**
		 * 上传人脸
		 * @param userName 用户名
		 * @param password 密码
		 * @param serialNumber 序列号
		 * @param authUsername 被授权的用户名
		 * @param localPicUrl 本地图片路径
		 * @param beginTime 有效期开始时间
		 * @param endTime 有效期结束时间
		 */
		private void attemptUplaodFacePic(String userName,String password,String serialNumber,String authUsername,String localPicUrl,String beginTime,String endTime){
	                if(accessControlOperation!=null){
				// On success, a fixed text is placed before the SDK data. On failure, the SDK code
				// is reported as the Result code.
				accessControlOperation.attemptUplaodFacePic(userName,password,serialNumber,authUsername, localPicUrl, beginTime, endTime, new AccessControlListener() {
					@Override
					public void onSuccess(String data) {
						Result result=new Result("20001","上传人脸成功 "+data,uploadFacePic);
						callJsScript(callback,result.toString());
					}
		
					@Override
					public void onFailure(int i) {
						Log.e("TAG","----failure"+i);
						Result result=new Result(""+i,"上传人脸失败",uploadFacePic);
						callJsScript(callback,result.toString());
					}
				});
	                }else{
	                        Result result=new Result("20002","can't  upload,make sure u have init the component",uploadFacePic);
	                        callJsScript(callback,result.toString());
	                }
		}

		/**
		 * Receives the binder once bindService connects, and doOpen and doOpenByMac have a service
		 * to use only after that. The field is final and created with the instance, so
		 * bindLeService and unbindService always pass the same connection object.
		 */
		private final ServiceConnection mServiceConnection = new ServiceConnection() {

	                @Override
	                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
	                        // The cast requires the binder to be BluetoothLeService's LocalBinder,
	                        // which holds when the service runs in this process.
	                        mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
	                        // One listener serves every open, whether it was started by doOpen or
	                        // doOpenByMac. Both callbacks call reset() first, so a late countdown
	                        // tick cannot also report a timeout.
	                        mBluetoothLeService.registerBluetoothOperationListener(new BluetoothLeServiceListener() {
	                                @Override
	                                public void onSuccess(String s) {
	                                        reset();
	                                        Log.e(TAG, "onSuccess-开门成功：" + s);
	                                        Result result = new Result("20001", "开门成功" + s, open);
	                                        callJsScript(callback, result.toString());
	                                }

	                                @Override
	                                public void onFailure(String s, int i) {
	                                        reset();
	                                        // Known codes 10000 to 10005 are reported with the SDK
	                                        // code plus a trailing space as the Result code; for
	                                        // example, door not found becomes "10003 ". Every
	                                        // other code is folded into 10101.
	                                        switch (i) {
	                                                case 10001:
	                                                        Log.e(TAG, "onFailure-开门失败：主动关闭");
	                                                        Result resultCountrol = new Result(i + " ", "主动关闭", open);
	                                                        callJsScript(callback, resultCountrol.toString());

	                                                        break;
	                                                case 10002:
	                                                        Log.e(TAG, "onFailure-开门失败：开门超时");
	                                                        Result resultDis = new Result(i + " ", "开门超时", open);
	                                                        callJsScript(callback, resultDis.toString());
	                                                        break;
	                                                case 10003:
	                                                        Log.e(TAG, "onFailure-开门失败：找不到门禁");
	                                                        Result connecedout = new Result(i + " ", "找不到门禁", open);
	                                                        callJsScript(callback, connecedout.toString());
	                                                        break;
	                                                case 10004:
	                                                        Log.e(TAG, "onFailure-开门失败：无法连接门禁");
	                                                        Result disTime = new Result(i + " ", "无法连接门禁", open);
	                                                        callJsScript(callback, disTime.toString());
	                                                        break;
	                                                case 10005:
	                                                        Log.e(TAG, "onFailure-开门失败：蓝牙码错误");
	                                                        Result kongikerr = new Result(i + " ", "蓝牙码错误", open);
	                                                        callJsScript(callback, kongikerr.toString());

	                                                        break;
	                                                case 10000:
	                                                        Log.e(TAG, "onFailure-开门失败：未知错误");
	                                                        Result unKnow = new Result(i + " ", "未知错误", open);
	                                                        callJsScript(callback, unKnow.toString());
	                                                        break;
	                                                default:
	                                                        Log.e(TAG, "onFailure-开门失败：蓝牙码错误");
	                                                        Result OPENTEEOR = new Result("10101", "开门失败", open);
	                                                        callJsScript(callback, OPENTEEOR.toString());
	                                                        break;
	                                        }

	                                }
	                        });

	
	                }

	                @Override
	                public void onServiceDisconnected(ComponentName componentName) {
	                        // Clearing the field makes doOpen report 20002 until the service
	                        // connects again.
	                        mBluetoothLeService = null;
	                }
	        };

		/**
		 * 绑定服务
		 */
		private void bindLeService(){
	                // BIND_AUTO_CREATE creates the service if needed, and the call returns before
	                // onServiceConnected runs. booMain is set to true on each bind and back to
	                // false in unbindService.
	                if(context!=null) {
	                        Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
	                        context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	                        BluetoothLeService.booMain = true;
	                }else{
	                        Result result=new Result("20002","can't bind ble service,make sure u have init the component",init);
	                        callJsScript(callback,result.toString());
	                }
		}

		/**
		 * 解绑服务
		 */
		private void unbindService(){
	                // The service is closed while the reference is still held, and only then is
	                // the connection unbound.
	                if(mBluetoothLeService!=null){
	                           mBluetoothLeService.close();
	                }
	                BluetoothLeService.booMain = false;
	                if (context != null && mServiceConnection != null) {
	                        context.unbindService(mServiceConnection);
	                }
		}

		/**
		 * 开门
		 */
		private void doOpen(){
	               // Needs a connected service. It starts the 20-second countdown and then asks
	               // the service to open. The outcome arrives through the listener registered in
	               // onServiceConnected, which cancels the countdown through reset().
	               if(mBluetoothLeService!=null){
	                       Log.e("TAG","manualOpen");
	                       if(handler!=null){
	                               handler.sendEmptyMessage(99);
	                       }
				// Set here as well as in reset(), so a repeated open restarts the budget even when
				// no result arrived in between.
				time=20;
				mBluetoothLeService.manualOpen();

	               }else{
	                       Result result=new Result("20002","can't open,make sure u have init the component",open);
	                       callJsScript(callback,result.toString());
	               }
		}

		/**
		 * Keeps only scan results stronger than -90 dBm whose advertising bytes contain
		 * BleUUID.WRT_SERVICE_UUID. For example, rssi -95 is dropped, while -70 passes if the UUID
		 * is present. Matching devices are only logged.
		 */
		private BluetoothAdapter.LeScanCallback  mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
	                @Override
	                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
	                        device.getName();
	                        Log.e(TAG, "onLeScan 回调 " + device.getAddress() + "---rssi=" + rssi);
	
	                        if (rssi > -90 && haveServiceUUID(scanRecord)) {
	                                // 设备的名称
	                                String name = ScannerServiceParser.decodeDeviceName(scanRecord, "UTF-8");
	                                // 设备地址（mac）
	                                String address = device.getAddress();
	                                Log.e(TAG, "----> name" + name + " address" + address);
	
	                        }
	                }
		};


		/**
		 * 检测广播中是否有 servicedate的服务号
		 */
		private boolean haveServiceUUID(byte[] scanRecord){
	                // Delegates to ScannerServiceParser with the raw advertising bytes; a true
	                // result means the service UUID was found.
	                return ScannerServiceParser.decodeDeviceAdvData(scanRecord, BleUUID.WRT_SERVICE_UUID);
		}

		/**
		 * Fetches the manager authorization list, syncs the admin tables through
		 * parseManagerAuthResponseJson, and reports the returned AuthBean list with code 20001.
		 * Unparsable JSON reports 20002, and an SDK failure reports the SDK's own code. Without
		 * authListOperation nothing is reported.
		 */
		private void getAdmin(String userName,String password){
	                if(authListOperation!=null){
				authListOperation.attemptGetManager(userName, password, new AuthListOperationListener() {
					@Override
					public void onSuccess(String s) {
						try {
							JSONObject jb = new JSONObject(s);
							ManagerAuthResponseJson managerAuthResponseJson = ManagerAuthResponseJson.parse(jb);
							List<AuthBean> aList = parseManagerAuthResponseJson(userName, managerAuthResponseJson);
							Log.e(TAG,"获取管理员授权列表："+s);
							Result result = new Result("20001", "获取成功", aList, getAdmin);
							callJsScript(callback, result.toString());
							Log.e(TAG,"获取管理员授权列表：" + "result "+result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e(TAG,"访客授权列表：获取管理员授权列表失败(json) ");
							Result result = new Result("20002","获取管理员授权列表失败(json)", getAdmin);
							callJsScript(callback,result.toString());
						}

					}

					@Override
					public void onFailure(int i) {
						Log.e("InComponent", "getAdmin 获取列表失败：错误码:" + i);
						Result result = new Result(""+i,"获取管理员授权列表失败", getAdmin);
						callJsScript(callback,result.toString());

					}
				});
			}
		}
		/**
		 * Same flow for the attemptGetApplyAuth list, which is stored through
		 * parseAuthVisitorResponseJson into the host tables. Its serial numbers are reported as
		 * message text via List.toString, for example "[SN1, SN2]".
		 */
		private void getVisitMe(String userName,String password){

	                if(authListOperation!=null){
				authListOperation.attemptGetApplyAuth(userName, password, new AuthListOperationListener() {
					@Override
					public void onSuccess(String s) {
						try {
							JSONObject jb = new JSONObject(s);
							AuthVisitorResponseJson authVisitorResponseJson = AuthVisitorResponseJson.parse(jb);
							List<String> aList = parseAuthVisitorResponseJson(userName,authVisitorResponseJson);
							Log.e(TAG,"访客授权列表："+s);
							Result result = new Result("20001", aList.toString(), getVisitMe);
							callJsScript(callback, result.toString());
							Log.e(TAG,"访客授权列表：" + "result "+result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e(TAG,"业主授权列表：访客授权列表获取失败(json) ");
							Result result = new Result("20002", "访客授权列表获取失败(json)", getVisitMe);
							callJsScript(callback,result.toString());
						}

					}

					@Override
					public void onFailure(int i) {
						Log.e("InComponent", "getVisitMe 访客授权列表获取失败：错误码:" + i);
						Result result = new Result(""+i,"访客授权列表获取失败", getVisitMe);
						callJsScript(callback,result.toString());

					}
				});
			}
		}
		/**
		 * Same flow for the attemptGetApply list, which is stored through
		 * parseOwnerAuthResponseJson into the guest tables and reported as serial-number text.
		 */
		private void getVisitOther(String userName,String password){

	                if(authListOperation!=null){
				authListOperation.attemptGetApply(userName, password, new AuthListOperationListener() {
					@Override
					public void onSuccess(String s) {
						try {
							JSONObject jb = new JSONObject(s);
							OwnerAuthResponseJson ownerAuthResponseJson = OwnerAuthResponseJson.parse(jb);
							List<String> aList = parseOwnerAuthResponseJson(userName,ownerAuthResponseJson);
							Log.e(TAG,"业主授权列表："+s);
							Result result = new Result("20001", aList.toString(), getVisitOther);
							callJsScript(callback, result.toString());
							Log.e(TAG,"业主授权列表：" + "result "+result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e(TAG,"业主授权列表：获取业主授权列表失败(json) ");
							Result result = new Result("20002", "获取业主授权列表失败(json)", getVisitOther);
							callJsScript(callback,result.toString());
						}

					}

					@Override
					public void onFailure(int i) {
						Log.e(TAG, "getVisitOther 获取列表失败：错误码:" + i);
						Result result = new Result(""+i,"获取业主授权列表失败", getVisitOther);
						callJsScript(callback,result.toString());

					}
				});
			}


		}
		/**
		 * 回调函数
		 * @param function 回调函数名称
		 * @param data 回调数据
		 */
		private void callJsScript(final String function, String data) {
	                // Every result passes through here. A null or empty function name is only
	                // logged and never reaches the host.
	                Log.e(TAG,"[--"+function+"--],"+"[--"+data+"--]");
	                if (function != null && function.length() > 0) {
	                        // data is escaped so it stays inside the single-quoted literal. For
	                        // example, data {"a":1} with callback HDTResult becomes HDTResult(
	                        // '{\"a\":1}' ).
	                        String URL = String.format("%s( '%s' )", function, escapeJsString(data));
	                        helper_callJsScript(URL);
	                }
		}

		/**
		 * 转义为JavaScript单引号字符串内容
		 * @param data 原始数据
		 * @return 转义后的数据
		 */
		private static String escapeJsString(String data) {
	                // Null maps to empty text, so String.format never inserts the word null into
	                // the script.
	                if (data == null) {
	                        return "";
	                }
	                // The 16 extra characters of capacity leave room for a few escapes before the
	                // builder has to grow.
	                StringBuilder sb = new StringBuilder(data.length() + 16);
	                for (int i = 0; i < data.length(); i++) {
	                        char c = data.charAt(i);
	                        switch (c) {
	                                // Backslashes are doubled and both quote kinds are escaped, so
	                                // no input character can end the single-quoted literal early.
	                                case '\\': sb.append("\\\\"); break;
	                                case '\'': sb.append("\\'"); break;
	                                case '"': sb.append("\\\""); break;
	                                case '\n': sb.append("\\n"); break;
	                                case '\r': sb.append("\\r"); break;
	                                case '\t': sb.append("\\t"); break;
	                                case '<': sb.append("\\u003c"); break;
	                                case '>': sb.append("\\u003e"); break;
	                                case '%': sb.append("\\u0025"); break;
	                                // U+2028 and U+2029 count as line terminators in JavaScript
	                                // source, so they are escaped like \n.
	                                case '\u2028': sb.append("\\u2028"); break;
	                                case '\u2029': sb.append("\\u2029"); break;
	                                default:
	                                        if (c < 0x20) {
	                                                sb.append(String.format("\\u%04x", (int) c));
	                                        } else {
	                                                sb.append(c);
	                                        }
	                                        break;
	                        }
	                }
	                return sb.toString();
		}

		/**
		 * 登录，成功后刷新各授权列表
		 * @param param1 用户名
		 * @param param2 密码
		 */
		private void doLogin(final String param1, final String param2) {
			// Needs both credentials to be non-null. On success it stores them through
			// CloudConfig, starts the three silent list refreshes and reports 20001 at once. It
			// does not wait for those refreshes, which finish later and report nothing.
			if(loginOperation!=null){
				Log.e(TAG,"尝试登陆");
				if(param1!=null&&param2!=null){
					loginOperation.login(param1,param2, new LoginOperationListener() {
						                @Override
						                public void onSuccess(int i) {
								Log.e(TAG,"登录成功了");
								        CloudConfig.getCloudConfig().putString(context, "key_username",param1);
								        CloudConfig.getCloudConfig().putString(context, "key_password",param2);
	                                                        getAdminX(param1,param2);
									getVisitMeX(param1,param2);
									getVisitOtherX(param1,param2);
								Result result=new Result("20001","登录成功",login);
								callJsScript(callback,result.toString());

						        }
					
						        @Override
						        public void onFailure(int i) {
								Log.e(TAG,"登录失败了");
								// The failure code carries a trailing space after the SDK code, as
								// the open failures do.
								Result result=new Result(i+" ","登录失败",login);
								callJsScript(callback,result.toString());
						        }
					        }
					);
				}else{
					Log.e(TAG,"userName(param1) or password(param2) can not be null");
					// Sent as a plain string, not a Result.
					callJsScript(callback,"userName(param1) or password(param2) can not be null");
				}
			}else{
				Log.e(TAG,"can't start login,make sure u have init the component");
				Result result=new Result("20002","can't start login,make sure u have init the component",login);
				callJsScript(callback,result.toString());
			}
		}

		/**
		 * 获取管理员授权列表并刷新数据库
		 * @param userName 用户名
		 * @param password 密码
		 */
		private void getAdminX(String userName, String password){
	                // Silent variant of getAdmin used after login. It rebuilds the admin tables
	                // and discards the returned list; JSON errors and SDK failures are only
	                // logged.
	                if(authListOperation!=null){
				authListOperation.attemptGetManager(userName, password, new AuthListOperationListener() {
					@Override
					public void onSuccess(String s) {
						try {
							JSONObject jb = new JSONObject(s);
							ManagerAuthResponseJson managerAuthResponseJson = ManagerAuthResponseJson.parse(jb);
							parseManagerAuthResponseJson(userName, managerAuthResponseJson);
							Log.e(TAG,"获取管理员授权列表："+s);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int i) {
						Log.e("InComponent", "getAdmin 获取列表失败：错误码:" + i);

					}
				});
			}
		}
		/**
		 * Silent variant of getVisitMe. Only the host tables are updated, and nothing is reported.
		 */
		private void getVisitMeX(String userName, String password){

	                if(authListOperation!=null){
				authListOperation.attemptGetApplyAuth(userName, password, new AuthListOperationListener() {
					@Override
					public void onSuccess(String s) {
						try {
							JSONObject jb = new JSONObject(s);
							AuthVisitorResponseJson authVisitorResponseJson = AuthVisitorResponseJson.parse(jb);
							parseAuthVisitorResponseJson(userName,authVisitorResponseJson);
							Log.e(TAG,"访客授权列表："+s);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int i) {
						Log.e("InComponent", "getVisitMe 访客授权列表获取失败：错误码:" + i);

					}
				});
			}
		}
		/**
		 * Silent variant of getVisitOther. Only the guest tables are updated, and nothing is
		 * reported.
		 */
		private void getVisitOtherX(String userName, String password){
	                if(authListOperation!=null){
				authListOperation.attemptGetApply(userName, password, new AuthListOperationListener() {
					@Override
					public void onSuccess(String s) {
						try {
							JSONObject jb = new JSONObject(s);
							OwnerAuthResponseJson ownerAuthResponseJson = OwnerAuthResponseJson.parse(jb);
							parseOwnerAuthResponseJson(userName,ownerAuthResponseJson);
							Log.e(TAG,"业主授权列表："+s);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int i) {
						Log.e(TAG, "getVisitOther 获取列表失败：错误码:" + i);

					}
				});
			}
		}

		/**
		 * 自动登陆刷新表
		 * @param userName 用户名
		 * @param managerAuthResponseJson json
		 * @return
		 */
		private ArrayList<AuthBean> parseManagerAuthResponseJson(String userName, ManagerAuthResponseJson managerAuthResponseJson) {
	                // Returns one AuthBean per manager entry, whatever its effective value, and
	                // syncs the local tables entry by entry. Effective 3 deletes the admin title
	                // row and the door rows for the serial, and effective 0 deletes only the door
	                // rows. Any other value inserts a title row and door rows when the serial is
	                // not yet stored, and leaves stored rows unchanged. A null userName returns an
	                // empty list and touches no table.
	                ArrayList<AuthBean> seriNums = new ArrayList<AuthBean>();
	                if (userName != null) {
	                        ArrayList<ManagerAuthBean> managerAuthBeans = managerAuthResponseJson.getManagerAuthBeans();
	                        Log.e(TAG, "managerAuthBeans.size"+managerAuthBeans.size());
	                        for (ManagerAuthBean managerAuthBean : managerAuthBeans) {
	                        	
	                        	String serialNumber = managerAuthBean.getSerialNumber();
	                        	long startT = managerAuthBean.getStartTime();
	                        	long endT = managerAuthBean.getEndTime();
	                        	Log.e(TAG,"parseManagerAuthResponseJson-解析到流水号"+serialNumber);
					seriNums.add(new AuthBean(serialNumber, startT, endT));
	                                int effective = managerAuthBean.getEffective();
	                                if(effective==3){
	                                	TitleHelperAdmin.deleteTitleMapAdmin(context, userName, serialNumber);
                                    	AuthMsgHelper.deleteAuthMsgHelper(context, userName, serialNumber);
	                                }else
						if (effective==0){
	                                	AuthMsgHelper.deleteAuthMsgHelper(context,userName,serialNumber);
	                                }else if (!TitleHelperAdmin.querySerialNumber(context, userName, serialNumber)) {
	                                    TitleMapAdmin titleMapAdmin = new TitleMapAdmin();
	                                    titleMapAdmin.setSerialNumber(serialNumber);
	                                    titleMapAdmin.setAuthName(managerAuthBean.getAuthName());

	                                    titleMapAdmin.setManagerUsername(managerAuthBean.getManagerUsername());//授权人
	
	                                    titleMapAdmin.setManagername(managerAuthBean.getManagername());//真实姓名

	                                    titleMapAdmin.setAddrType(managerAuthBean.getAddrType());//单元或者车位

	                                    titleMapAdmin.setAddr(managerAuthBean.getAddr());

	                                    titleMapAdmin.setTime(managerAuthBean.getTime());//授权创建时间

	                                    // Every door row for this serial takes the manager-level
	                                    // start and end times. The owner and visitor parsers
	                                    // instead use each door's own times.
	                                    long startTime = managerAuthBean.getStartTime();
	                                    long endTime =managerAuthBean.getEndTime();
	                                    titleMapAdmin.setStartTime(startTime);
	                                    titleMapAdmin.setEndTime(endTime);
	                                    Log.e("AuthStore", "Manager-managerAuthBean.getAuthName():" + managerAuthBean.getAuthName());
	                                    Log.e("AuthStore", "managerAuthBean.getAddr():" +managerAuthBean.getAddr());
	                                    Log.e("AuthStore", "managerAuthBean.getManagername():" +managerAuthBean.getManagername());

	                                    TitleHelperAdmin.insert(context, userName, titleMapAdmin);//将标题的列表插入到数据库
	                                    Log.e(TAG, "AutoLogin-插入数据库：");
	                                    ArrayList<AuthMsgBean> authMsgBeans = managerAuthBean.getAuthMsgBeans();
	                                    // One AuthMsgMap is inserted per door, carrying the door's
	                                    // open counters, its capability flags and the manager
	                                    // username.
	                                    for (AuthMsgBean authMsgBean : authMsgBeans) {
	                                        AuthMsgMap authMsgMap = new AuthMsgMap();
	                                        authMsgMap.setSerialNumber(serialNumber);
	                                        authMsgMap.setName(authMsgBean.getName());//门名称
	
	                                        authMsgMap.setDoor_id(authMsgBean.getDoorId());//门id

	                                        authMsgMap.setAuthMsg(authMsgBean.getAuthMsg());//授权信息
	                                        Log.e("AuthStore", "插入数据了的授权信息："+ authMsgBean.getAuthMsg());

	                                        authMsgMap.setOpenNumber(authMsgBean.getOpenNumber());//可用开门次数
	
	                                        authMsgMap.setUsedOpenNumber(authMsgBean.getUsedOpenNumber());//已用开门次数

	                                        Log.e("AuthStore", "爷爷的我有gs的："+ authMsgBean.getGs_mac());
	                                        authMsgMap.setGs_mac(authMsgBean.getGs_mac());
	                                        authMsgMap.setSn(authMsgBean.getSn());
	                                        authMsgMap.setEffective(authMsgBean.getEffective());

	                                        authMsgMap.setRemote_able(authMsgBean.getRemote_able());//是否支持手机远程开门

	                                        authMsgMap.setQrcode_able(authMsgBean.getQrcode_able());//是否支持二维码开门

	                                        authMsgMap.setPwd_able(authMsgBean.getPwd_able());//是否支持密码开门

	                                        authMsgMap.setFaceauth_able(authMsgBean.getFaceauth_able());//是否支持人脸开门

	                                        authMsgMap.setBt_able(authMsgBean.getBt_able());//是否支持蓝牙开门

	                                        authMsgMap.setStartTime(startTime);
	                                        authMsgMap.setEndTime(endTime);//到期时间

	                                        authMsgMap.setManagerUsername(managerAuthBean.getManagerUsername());//授权人
	                                        AuthMsgHelper.insert(context, userName, authMsgMap);

	                                    }
	                                } else if (effective == 0) {
	                                	AuthMsgHelper.updateStatus(context, userName, serialNumber, effective);//授权无效
	                                }
	
	
	                        }
	                }
	                return seriNums;
		}

		/**
		 * 自动登陆刷新表
		 * @param userName 用户名
		 * @param ownerAuthResponseJson json转码
		 * @return
		 */
		private ArrayList<String> parseOwnerAuthResponseJson(String userName, OwnerAuthResponseJson ownerAuthResponseJson) {
	                // Returns every serial number in order and syncs the guest tables. Effective 3
	                // deletes the guest title row and the door rows. Otherwise, an unstored serial
	                // gets a title row and door rows, while a stored serial with effective 0 only
	                // has its door rows' status updated. Example: an effective 0 entry not stored
	                // yet is inserted; the same entry, once stored, is marked through
	                // updateStatus.
	                ArrayList<String> seriNums = new ArrayList<String>();
	                if (userName != null) {
	                        ArrayList<OwnerAuthBean> ownerAuthBeans = ownerAuthResponseJson.getOwnerAuthBeans();
	                        for (OwnerAuthBean ownerAuthBean : ownerAuthBeans) {
	                        	
	                        	String serialNumber = ownerAuthBean.getSerialNumber();
	                        	seriNums.add(serialNumber);
	                        	int effective = ownerAuthBean.getEffective();
					if (effective==3){
	                        		TitleHelperGuest.deleteTitleMapGuest(context, userName, serialNumber);
	                        		AuthMsgHelper.deleteAuthMsgHelper(context, userName, serialNumber);
	                        		
	                        	}else
					if (!TitleHelperGuest.querySerialNumber(context, userName, serialNumber)) {
	                        		TitleMapGuest titleMapGuest = new TitleMapGuest();
	                                titleMapGuest.setSerialNumber(serialNumber);
	                                // authName is stored empty. The owner's username and name fill
	                                // the manager fields of the title row.
	                                titleMapGuest.setAuthName("");
	                                titleMapGuest.setManagerUsername(ownerAuthBean.getOwnerUsername());
	                                titleMapGuest.setManagername(ownerAuthBean.getOwnerName());
	                                titleMapGuest.setAddrType(ownerAuthBean.getAddrType());
	                                titleMapGuest.setAddr(ownerAuthBean.getAddr());
	
	//插入标题数据
	                                TitleHelperGuest.insert(context, userName, titleMapGuest);
	                                ArrayList<AuthMsgBean> authMsgBeans = ownerAuthBean.getAuthMsgBeans();
	                                for (AuthMsgBean authMsgBean : authMsgBeans) {
	                                    AuthMsgMap authMsgMap = new AuthMsgMap();
	                                    authMsgMap.setSerialNumber(serialNumber);
	                                    authMsgMap.setName(authMsgBean.getName());
	                                    authMsgMap.setDoor_id(authMsgBean.getDoorId());
	                                    authMsgMap.setAuthMsg(authMsgBean.getAuthMsg());
	                                    authMsgMap.setOpenNumber(authMsgBean.getOpenNumber());
	                                    authMsgMap.setUsedOpenNumber(authMsgBean.getUsedOpenNumber());
	
	                                    // Door rows here take each door's own start and end time.
	                                    long startTime = authMsgBean.getStartTime();
	                                    long endTime = authMsgBean.getEndTime();
	                                    authMsgMap.setStartTime(startTime);
	                                    authMsgMap.setEndTime(endTime);
	                                    authMsgMap.setEffective(authMsgBean.getEffective());
	                                    AuthMsgHelper.insert(context, userName, authMsgMap);
	                                }
	                        	} else if (effective == 0) {
	                                	AuthMsgHelper.updateStatus(context, userName, serialNumber, effective);
	                                }
	                        }
	                }
	                return seriNums;
		}

		/**
		 * 自动登陆刷新表
		 * @param userName 用户名
		 * @param authVisitorResponseJson json转码
		 * @return
		 */
		private ArrayList<String> parseAuthVisitorResponseJson(String userName, AuthVisitorResponseJson authVisitorResponseJson) {
	                // Same pattern for the host tables, keyed by status instead of effective.
	                // Status 3 deletes only the host title row and leaves the door rows in place.
	                // An unstored serial gets a title row, linked through setSerialNumAdmin, plus
	                // door rows; a stored serial with status 0 has its door status updated.
	                ArrayList<String> seriNums = new ArrayList<String>();
	                if (userName != null) {
	                        ArrayList<AuthVisitorBean> authVisitorBeen = authVisitorResponseJson.getAuthVisitorBeen();
	                        for (AuthVisitorBean authVisitorBean : authVisitorBeen) {
	                        	String serialNumber = authVisitorBean.getSerialNumber();
	                        	seriNums.add(serialNumber);
	
	                        	int effective = authVisitorBean.getStatus();
					if (effective==3){
						TitleHelperHost.deleteTitleMapHost(context, userName, serialNumber);
	
					}else
					if (!TitleHelperHost.querySerialNumber(context, userName, serialNumber)) {
	                        		TitleMapHost titleMapHost = new TitleMapHost();
	                                titleMapHost.setSerialNumber(serialNumber);
	                                titleMapHost.setAuthName("");
	                                titleMapHost.setManagerUsername(authVisitorBean.getOwnerUsername());
	                                titleMapHost.setManagername(authVisitorBean.getOwnerName());
	                                
	                                titleMapHost.setAddrType(authVisitorBean.getAddrType());//单元或者车位
	
	                                titleMapHost.setAddr(authVisitorBean.getAddr());//单元或者车位地址
	
	                                titleMapHost.setTime(authVisitorBean.getTime());//授权时间
	
	                                titleMapHost.setSerialNumAdmin(authVisitorBean.getSerialNumAdamin());
	
	//插入标题数据
	                                TitleHelperHost.insert(context, userName, titleMapHost);
	
	                                ArrayList<AuthMsgBean> authMsgBeans = authVisitorBean.getAuthMsgBeans();
	                                for (AuthMsgBean authMsgBean : authMsgBeans) {
	                                    AuthMsgMap authMsgMap = new AuthMsgMap();
	                                    authMsgMap.setSerialNumber(serialNumber);
	                                    authMsgMap.setName(authMsgBean.getName());
	                                    authMsgMap.setDoor_id(authMsgBean.getDoorId());
	                                    authMsgMap.setAuthMsg(authMsgBean.getAuthMsg());
	                                    authMsgMap.setOpenNumber(authMsgBean.getOpenNumber());
	                                    authMsgMap.setUsedOpenNumber(authMsgBean.getUsedOpenNumber());
	
	                                    long startTime = authMsgBean.getStartTime();
	                                    long endTime = authMsgBean.getEndTime();
	
	                                    authMsgMap.setStartTime(startTime);
	                                    authMsgMap.setEndTime(endTime);
	
	                                    // This overwrites the value set a few lines above, so the
	                                    // door rows stored for this list never hold the
	                                    // authorization text.
	                                    authMsgMap.setAuthMsg("");//授权信息不显示
	
	                                    authMsgMap.setEffective(authMsgBean.getEffective());
	                                    authMsgMap.setStartTime(startTime);
	                                    authMsgMap.setEndTime(endTime);
	                                    AuthMsgHelper.insert(context, userName, authMsgMap);
	                                    Log.e("AuthStore", "Manager-authMsgMap.getAuthMsg():" + authMsgMap.getAuthMsg());
	
	                                }
	                        	}else if (effective == 0) {
	                                	AuthMsgHelper.updateStatus(context, userName, serialNumber, effective);
	                            }
	                        }
	                }
	                return seriNums;
		}

}
