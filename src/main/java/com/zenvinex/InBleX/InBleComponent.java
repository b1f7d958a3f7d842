package com.zenvinex.InBleX;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.zenvinex.InBleX.stub.Component;
import com.taldania.inble.InOpenManagerXPlus;
import com.taldania.inble.config.RoleEnum;
import com.taldania.inble.entity.BleDevice;
import com.taldania.inble.entity.Device;
import com.taldania.inble.entity.Door;
import com.taldania.inble.ext.OnOpenListener;
import com.taldania.inble.util.AUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges JS calls to the BLE manager and reports every outcome back through the JS function named
 * by callback, as a JSON string from Result.
 */
public class InBleComponent extends Component implements OnOpenListener {


    private InOpenManagerXPlus inOpenManager;

    private Context context;

    private final String NORMAL = "NORMAL";

    private final String SECURITY = "SECURITY";

    private final String MANAGER = "MANAGER";

    private String callback = "InBleResult";

    private String open = "Open";
    private String openX = "OpenX";
    private String openByMac = "OpenByMac";
    private String openByMacX = "OpenByMacX";
    private String scan = "Scan";
    private String scanById = "ScanById";
    private String scanOne = "ScanOne";
    private String setting = "Setting";

    private String TAG = "InBleComponent";
    private final String INALL = "All";

    /**
     * Set by doScanX and cleared by doScan and doScanById; onScanSuccess reads it to send either
     * only the first device or the whole list.
     */
    private boolean onlyNeedOne = false;



    @Override
    public View getView() {
        return null;
    }

    @Override
    public void init() {
        super.init();
        Log.e(TAG, "init start");
        // The manager needs the Android context, so it is created here; every do* method treats a
        // null manager as "init not called" and reports 20002.
        context = this.helper_getAndroidContext();
        inOpenManager = InOpenManagerXPlus.getInstance(context);
        inOpenManager.init();
        inOpenManager.setOnOpenListener(this);
    }

    @Override
    public void set(String s, String s1) {

    }

    @Override
    public String get(String s) {
        return null;
    }

    @Override
    public String call(String funName, String param1, String param2, String param3, String param4, String param5, String param6, String param7) {
        if (funName != null) {
            if (funName.equals(open)) {
                doOpen(param1, open);
            } else if (funName.equals(openX)) {
                doOpenX(param1, openX);
            } else if (funName.equals(openByMac)) {
                doOpenByMac(param1, param2, openByMac);
            } else if (funName.equals(openByMacX)) {
                doOpenByMacX(param1, param2, openByMacX);
            } else if (funName.equals(scan)) {
                doScan(scan);
            } else if (funName.equals(scanById)) {
                doScanById(param1, param2, scanById);
            } else if (funName.equals(scanOne)) {
                // ScanOne scans for 1500 ms instead of 1000 ms and keeps only the first device
                // found.
                doScanX(true, 1500L, scanOne);
            } else if (funName.equals(setting)) {
                doSetting(param1,param2,param3,setting);
            }
        } else {
            callJsScript(callback, "function name can not be null");
        }
        return null;
    }

    @Override
    public void release() {
        if (inOpenManager != null) {
            inOpenManager.release();
        }
    }


    public void doOpen(String authority, String vMethod) {
        if (inOpenManager != null) {
            inOpenManager.doScanAndOpen(authority, 1000L);
        } else {
            Log.e(TAG, "inOpenManager can't be null. make sure u have init the component");
            Result result = new Result("20002", "inOpenManager can't be null. make sure u have init the component",vMethod);
            callJsScript(callback, result.toString());
        }
    }


    public void doOpenX(String authority, String vMethod) {
        if (inOpenManager != null) {
            Door door = new Door("", authority, "", false, RoleEnum.NORMAL);
            inOpenManager.doScanAndOpen(door, 1000L);
        } else {
            Log.e(TAG, "inOpenManager can't be null. make sure u have init the component");
            Result result = new Result("20002", "inOpenManager can't be null. make sure u have init the component", vMethod);
            callJsScript(callback, result.toString());
        }
    }

    public void doOpenByMac(String serialNo, String mac, String vMethod) {
        if (inOpenManager != null) {
            inOpenManager.doOpenByMac(serialNo, mac);
        } else {
            Log.e(TAG, "inOpenManager can't be null. make sure u have init the component");
            Result result = new Result("20002", "inOpenManager can't be null. make sure u have init the component", vMethod);
            callJsScript(callback, result.toString());
        }
    }

    public void doOpenByMacX(String serialNo, String mac, String vMethod) {
        if (inOpenManager != null) {
            inOpenManager.doOpenByMacX(serialNo, mac);
        } else {
            Log.e(TAG, "inOpenManager can't be null. make sure u have init the component");
            Result result = new Result("20002", "inOpenManager can't be null. make sure u have init the component", vMethod);
            callJsScript(callback, result.toString());
        }
    }

    public void doScan(String vMethod) {
        onlyNeedOne = false;
        Log.e("TAG", "----doScan-----");
        if (inOpenManager != null) {
            inOpenManager.doScan(1000L, false);
        } else {
            Log.e(TAG, "inOpenManager can't be null. make sure u have init the component");
            Result result = new Result("20002", "inOpenManager can't be null. make sure u have init the component", vMethod);
            callJsScript(callback, result.toString());
        }
    }

    public void doScanById(String id, String role, String vMethod) {
        onlyNeedOne = false;
        Log.e("TAG", "----doScan-----");
        if (inOpenManager != null){
            // A null role is treated like an unknown role and reported through the default
            // branch.
            switch (role == null ? "" : role) {
                case NORMAL:
                    inOpenManager.doScanById(id,RoleEnum.NORMAL, 1000L, false);
                    break;
                case SECURITY:
                    // For SECURITY only the first 8 characters are used, upper-cased; e.g.
                    // "abcdef1234" becomes "ABCDEF12". Shorter non-empty IDs go through
                    // AUtil.dealWithID instead.
                    if (null != id && id.length() >= 8) {
                        inOpenManager.doScanById(id.substring(0, 8).toUpperCase(), RoleEnum.SECURITY, 1000L, false);
                    } else if (null != id && id.length() > 0) {
                        inOpenManager.doScanById(AUtil.dealWithID(id).toUpperCase(), RoleEnum.SECURITY, 1000L, false);
                    } else {
                        Result result = new Result("20002", "当前角色下，ID输入不能为空", vMethod);
                        callJsScript(callback, result.toString());
                    }
                    break;
                case MANAGER:
                    if (null != id && id.length() > 0) {
                        inOpenManager.doScanById(AUtil.dealWithID(id).toUpperCase(),RoleEnum.MANAGER,  1000L, false);
                    } else {
                        Result result = new Result("20002", "当前角色下，ID输入不能为空", vMethod);
                        callJsScript(callback, result.toString());
                    }
                    break;
                default:
                    Result result = new Result("20002", "权限异常，无法扫描指定设备", vMethod);
                    callJsScript(callback, result.toString());
                    break;
            }
        }else{
            Log.e(TAG, "inOpenManager can't be null. make sure u have init the component");
            Result result = new Result("20002", "inOpenManager can't be null. make sure u have init the component", vMethod);
            callJsScript(callback, result.toString());
        }
    }

    public void doScanX(boolean onlyNeedOne,Long time,String vMethod) {
        this.onlyNeedOne = onlyNeedOne;
        Log.e("TAG", "----doScan-----");
        if (inOpenManager != null) {
            inOpenManager.doScan(time, false);
        } else {
            Log.e(TAG, "inOpenManager can't be null. make sure u have init the component");
            Result result = new Result("20002", "inOpenManager can't be null. make sure u have init the component", vMethod);
            callJsScript(callback, result.toString());
        }
    }

    public void doSetting(String keys, String mac, String role,String vMethod){
        Log.e("TAG", "----doSetting-----");
        if (inOpenManager != null){
            // A null role does nothing and sends no callback at all.
            if (role!=null){
                switch (role) {
                    case SECURITY:
                        if (null != keys && keys.length() >= 8) {
                            // Same 8-character, upper-case rule as doScanById, but the short-ID
                            // path here is not upper-cased.
                            inOpenManager.doSetting(keys.substring(0, 8).toUpperCase(), RoleEnum.SECURITY, "", mac, false, true);
                        } else if (null != keys && keys.length() > 0) {
                            inOpenManager.doSetting(AUtil.dealWithID(keys), RoleEnum.SECURITY, "", mac, false, true);
                        } else {
                            Result result = new Result("20002", "当前角色下，ID输入不能为空", vMethod);
                            callJsScript(callback, result.toString());
                        }
                        break;
                    case MANAGER:
                        if (null != keys && keys.length() > 0) {
                            inOpenManager.doSetting(AUtil.dealWithID(keys), RoleEnum.MANAGER, "", mac, false, true);
                        } else {
                            Result result = new Result("20002", "当前角色下，ID输入不能为空", vMethod);
                            callJsScript(callback, result.toString());
                        }
                        break;
                    // NORMAL is not listed here, so it is refused like any unknown role.
                    default:
                        Result result = new Result("20002", "下发配置失败（暂无权限）", vMethod);
                        callJsScript(callback, result.toString());
                        break;
                }
            }
        }else{
            Log.e(TAG, "inOpenManager can't be null. make sure u have init the component");
            Result result = new Result("20002", "inOpenManager can't be null. make sure u have init the component", vMethod);
            callJsScript(callback, result.toString());
        }

    }


    @Override
    public void onOpenInfo(int code, String msg) {
        Log.e("TAG", "--onOpenInfo--" + code + "--onOpenInfo--" + msg);
    }

    @Override
    public void onOpenSuccess(String msg) {
        // Success and failure results are always tagged "Open", whichever open variant started the
        // call.
        Result result = new Result("20001", msg,open);
        callJsScript(callback, result.toString());
        Log.e("TAG", "--onOpenSuccess--" + msg);
    }

    @Override
    public void onOpenFailed(int code, String msg) {
        Result result = new Result(code + "", msg,open);
        callJsScript(callback, result.toString());
        Log.e("TAG", "--onOpenFailed--" + msg);
    }

    @Override
    public void onScanFailed(int code, String msg) {
        Result result = new Result(code + "", msg,scan);
        callJsScript(callback, result.toString());
        Log.e("TAG", "--onScanFailed--" + msg);
    }

    @Override
    public void onScanSuccess(List<BleDevice> deviceList) {
        // A null or empty list still counts as success (20001), just with a "no devices" message
        // and no data.
        if (deviceList != null && deviceList.size() > 0){
            List<Device> deviceList1 = new ArrayList<>();
            for (BleDevice bleDevice : deviceList) {
                deviceList1.add(new Device(bleDevice.getName(),bleDevice.getMac(),bleDevice.getRssi()));
            }
            // The list is not sorted first, so "one" means the first device the manager reported,
            // not the strongest signal.
            if (onlyNeedOne){
                Result result = new Result("20001","扫描成功",deviceList1.get(0).toString(),scan);
                callJsScript(callback, result.toString());
            }else{
                Result result = new Result("20001","扫描成功",deviceList1.toString(),scan);
                callJsScript(callback, result.toString());
            }
            Log.e("TAG", "---onScanSuccess---" + deviceList.toString());
        }else{
            List<BleDevice> deviceList1 = new ArrayList<>();
            Result result = new Result("20001","附近没有设备",scan);
            callJsScript(callback, result.toString());
        }

    }




    private void callJsScript(String des, String msg) {
       Log.e(TAG,""+"[--" + des + "--]," + "[--" + msg + "--]");
        // With no callback name there is nothing to call, so the message is only logged.
        if (null == des || des.length() <= 0) {
            return;
        }
        // escape the message so it stays inside the single-quoted JS string literal
        String escaped = String.valueOf(msg).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n");
        // Builds a call such as InBleResult( '{"code": ...}' ); the JSON stays a quoted string
        // argument, so JS has to parse it.
        String script = String.format("%s( '%s' )", des, escaped);
        helper_callJsScript(script);
    }
}
