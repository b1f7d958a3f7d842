/*
 * Runs the phone side of a Bluetooth Low Energy door-lock flow through the shared BleManager: it
 * scans, filters the results, connects, writes commands and reads the lock's replies. Public entry
 * methods set shared mode flags (scanMode, smuOnly, openByMac, settingMode, byIdMode), then start
 * a scan or a connect. BleManager then calls back into the listener methods here, which read those
 * flags to pick the next step. A plain open writes text and expects "OK". An encrypted open first
 * writes a random session key encrypted with deviceKey, then trades AES-encrypted messages.
 * Outcomes reach the UI only through the OnOpenListener.
 */
package com.taldania.inble;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.taldania.inble.config.RoleEnum;
import com.taldania.inble.connection.BleManager;
import com.taldania.inble.constant.Command;
import com.taldania.inble.config.StatusCode;
import com.taldania.inble.entity.BleDevice;
import com.taldania.inble.entity.Door;
import com.taldania.inble.ext.OnOpenListener;
import com.taldania.inble.listener.ConnectListener;
import com.taldania.inble.listener.NotificationListener;
import com.taldania.inble.listener.ScanListener;
import com.taldania.inble.listener.WriteListener;
import com.taldania.inble.util.CryptoUtil;
import com.taldania.inble.util.DeviceComparator;
import com.taldania.inble.util.HexUtil;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.exceptions.BleScanException;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 连接管理类（对Ble设备进行扫描、连接、数据处理、断开连接等操作）
 */
public class InOpenManagerXPlus implements ConnectListener, NotificationListener,WriteListener ,ScanListener {

    /**
     * Static and shared by every instance; only getInstance assigns it. Every method except
     * release dereferences it with no null check, so getInstance must run before any other call.
     */
    public static BleManager bleController ;

    /**
     * When true, scan results are narrowed to devices whose name starts with "SMU-"; otherwise
     * they are narrowed to devices whose name passes HexUtil.isHex.
     */
    public boolean smuOnly = false;

    //启用扫描模式后，扫描到的结果回调给UI
    public boolean scanMode = false;

    // 设置模式，连接后发送设置指令
    public boolean settingMode = false;

    /**
     * In scan mode, keeps only hex-named devices whose manufacturer data carries targetId at the
     * offset that role selects; set by doScanById and cleared by doScan.
     */
    public boolean byIdMode = false;

    /**
     * Names allowed to open, filled by parseAuthority; the entry methods clear it first so earlier
     * authorities are not kept.
     */
    public ArrayList<String> targetNames = new ArrayList<String>();

    public OnOpenListener listener;

    /**
     * Key that openNew builds from the serial number; it encrypts the first SET_NEWKEY packet
     * written after connecting.
     */
    public String deviceKey;

    /**
     * Session key built from newKey; it decrypts every encrypted reply and encrypts the open
     * command that follows.
     */
    public String aesKey;

    /**
     * Eight characters drawn from 0-9 and A-F, regenerated on each encrypted connect and sent to
     * the lock inside the SET_NEWKEY packet.
     */
    public String newKey;

    public String authority;

    public String targetId;

    public RoleEnum role;

    /**
     * Text written on connect in setting mode, e.g. "set@areaid@" followed by the id; also passed
     * back to onOpenSuccess when the lock answers "OK".
     */
    public String command;

    public Door door;

    /**
     * Chooses the plain-text protocol, which writes "open@" plus the device name and expects a
     * bare "OK" or "FALSE", over the encrypted key exchange.
     */
    public boolean openByMac = false;

    public String serialNo;

    /**
     * The JVM builds instance on first access to Holder, which happens inside getInstance, and
     * class initialisation makes that step thread-safe.
     */
    public static class Holder {
        public static InOpenManagerXPlus instance = new InOpenManagerXPlus();
    }

    public InOpenManagerXPlus() {

    }


    /**
     * Refreshes the static bleController and creates its RxBleClient only when none exists, so
     * later calls reuse the first client. initializer.init() runs on every call. Callers still
     * need init() to register the callbacks.
     */
    public static InOpenManagerXPlus getInstance(Context app) {
        bleController = BleManager.getInstance();
        if(bleController.client==null) {
            bleController.client = RxBleClient.create(app);
        }
        BleManager.initializer.init();

        Log.e("TAG","----gte instance success-----");
        return Holder.instance;

    }

    /**
     * Scan-only entry: results go to listener.onScanSuccess after the name filter, and nothing is
     * connected. timeout is handed unchanged to toggleScan.
     */
    public void doScan(Long timeout,boolean smu) {
        this.smuOnly = smu;
        this.scanMode = true;
        this.byIdMode = false;
        bleController.toggleScan(true,timeout);
    }


    /**
     * 以前的方式1开门，后台传MAC进来直接开
     *
     */

    public void doOpenByMac(String serial,String mac) {

        // Set before openOld so that onConnectSuccess writes the plain "open@NAME" command and
        // onNotificationSuccess reads a plain-text reply.
        this.openByMac = true;

        openOld(serial,mac, false);
    }


    /**
     * Also reached from onScanSuccess, where the device name serves as serial. A null serial
     * becomes "", so onOpenSuccess later receives "" instead of null.
     */
    public final void openOld(String serial,String mac, boolean smu) {
        Log.e("TAG","old----try Open-----"+mac);
        this.serialNo = serial==null? "":serial;

        Log.e("TAG","serialNo:["+serial+"]");

        this.scanMode = false;
        this.smuOnly = smu;
        bleController.connect(mac);

    }


    /**
     *
     *直接打开门锁
     */
    public void doOpenByMacX(String serial,String mac) {
        // Builds a placeholder NORMAL door before openNew, which dereferences door whenever serial
        // is non-null; buildOpenCommand then sends OPEN_MAC with this serial.
        this.openByMac = false;
        this.door = new Door("","","",false,RoleEnum.NORMAL);
        openNew(serial,mac, false);
    }

    /**
     * Prepares the encrypted path: it stores the serial on door and derives deviceKey from it.
     * With a null serial neither is updated, so values from an earlier open remain.
     */
    public final void openNew(String serial,String mac, boolean smu) {

        Log.e("TAG","new----try Open-----"+mac);

        this.scanMode = false;
        this.smuOnly = smu;

        // door must already be set here (by doOpenByMacX or doScanAndOpen(Door)) or this line
        // throws a NullPointerException.
        if(serial!=null) {
            this.door.setSerialNo(serial);
            this.deviceKey = CryptoUtil.deriveKey(serial);
        }
        // 连接到设备 serial可能为空
        Log.e("TAG","O_key---------[***]"+" ["+serial+"]");
        bleController.connect(mac);

    }


    /**
     * 开门，使用此方法
     *
     * @param auth            权限列表，多个用逗号分隔，All表示不限定设备
     * @param timeout         运行时间，超时时间
     */
    public void doScanAndOpen(String auth, Long timeout) {
        Log.e("TAG","----doOpen-----"+auth);
        // This overload leaves door as it was and picks the plain protocol; a device that matches
        // by name is opened through openOld.
        this.openByMac = true;
        this.scanMode = false;
        this.smuOnly = false;
        this.authority = auth;
        this.targetNames.clear();
        parseAuthority(auth,timeout);
    }

    /**
     * 开门，使用此方法
     *
     * @param door            门锁信息
     * @param timeout         运行时间，超时时间
     */
    public void doScanAndOpen(Door door, Long timeout) {
        // Uses the encrypted protocol. smuOnly and authority come from the door, so the scan
        // filter and the later open command both follow its settings.
        this.openByMac = false;
        if(door != null) {
            this.scanMode = false;
            this.door = door;
            this.smuOnly = door.isSMUDevice();
            this.authority = door.getAuthority();
            this.targetNames.clear();
            parseAuthority(authority,timeout);
            Log.e("TAG","----"+authority+"----"+(door.getId() == null ? "" : door.getId()));
        }else {
            if(listener!=null) {
                listener.onOpenFailed(StatusCode.ILLEGAL.getCode(), StatusCode.ILLEGAL.getMsg());
            }
        }
    }



    /**
     * Same as doScan, but onScanSuccess also matches id against manufacturer data: SECURITY
     * compares hex characters 8-15, MANAGER compares characters 0-7.
     */
    public void doScanById(String id, RoleEnum role, Long timeout,boolean smu) {
        this.smuOnly = smu;
        this.scanMode = true;
        this.byIdMode = true;
        this.targetId = id;
        this.role = role;
        bleController.toggleScan(true,timeout);
    }

    /**
     * Connects directly to mac and writes a set command. Only SECURITY and MANAGER build a new
     * command; any other role keeps the previous command, which may be null and leads to
     * INVALID_INPUT on connect.
     */
    public void doSetting(String id,RoleEnum role,String pwd,String mac,boolean smu,boolean settingMode) {
        this.openByMac = false;
        Log.e("TAG","----doSetting-----"+mac+"---"+id);
        this.scanMode = false;
        this.smuOnly = smu;
        this.settingMode = settingMode;
        // With id "1234ABCD" a SECURITY role yields "set@areaid@1234ABCD" and a MANAGER role
        // yields "set@propid@1234ABCD".
        if(role==RoleEnum.SECURITY) {
            this.command = "set@areaid@"+id;
        }else if(role==RoleEnum.MANAGER) {
            this.command = "set@propid@"+id;
        }
        bleController.connect(mac);
    }


    /**
     * 初始化操作
     */
    public void init(){
        //注册监听（连接、通知、写入、扫描）
        bleController.connectListener = this;
        // Registers this object for all four BleManager callback types; without this call no
        // connect, scan, write or notification event reaches this class.
        bleController.notificationListener = this;
        bleController.writeListener = this;
        bleController.scanListener = this;
        Log.e("TAG","----init success-----");
    }

    /**
     * 释放资源操作
     */
    public void release() {
        // Disconnecting ends the session; the mode flags and keys are left as they are for the
        // next entry call.
        if (bleController != null) {
            bleController.disconnect();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        this.listener = listener;
    }

    /**
     * 蓝牙连接成功
     */
    @Override
    public void onConnectSuccess(RxBleDevice device) {


        // Every write step sits inside this check, so with no listener set a connection succeeds
        // but no command is sent.
        if(listener!=null) {

            listener.onOpenInfo(StatusCode.CONNECT_SUCCESS.getCode(), device.getName() + "已连接成功");

            // A null device name goes to the "illegal" info branch. An empty name falls through
            // every branch here and sends nothing.
            if(device.getName() != null) {
                String name = device.getName();

                if(!name.isEmpty()) {
                    // Setting mode takes priority over both open protocols; its reply is handled
                    // by the settingMode branch in onNotificationSuccess.
                    if(settingMode) {

                        if(command != null) {
                            bleController.writeData(command.getBytes());

                        }else {
                            if(listener!=null) {
                                listener.onOpenFailed(StatusCode.INVALID_INPUT.getCode(), StatusCode.INVALID_INPUT.getMsg());
                            }
                        }
                    }else {
                        //openMode OR SMU

                        if(openByMac) {
                            //以前的方式
                            bleController.writeData(("open@"+device.getName().toUpperCase()).getBytes());
                        }else {

                            // SMU devices skip the key exchange and ask for key material. The
                            // reply holds two hex parts split by ';', and onNotificationSuccess
                            // combines them.
                            if(name.startsWith("SMU-")) {
                                bleController.writeData("getinfo@key".getBytes());
                            }else {
                                //生成随机秘钥
                                char[] strArr = {'A', 'B', 'C', 'D','E','F','0','1','2','3','4','5','6','7','8','9'};
                                StringBuilder stringBuilder = new StringBuilder();
                                Random random = new SecureRandom();
                                char c;
                                // nextInt(16) returns 0 to 15, so each index maps into the
                                // 16-entry table. The counter is only advanced after a character
                                // is appended, giving exactly 8 hex characters.
                                for (int i = 0; i < 8; ) {


                                    int index = random.nextInt(16);
                                    index = Math.abs(index);

                                    if (index>=0 && index<strArr.length) {
                                        c = strArr[index];
                                    }else {
                                        continue;
                                    }

                                    stringBuilder.append(c);
                                    i++;

                                }
                                // The plain newKey travels inside the packet, while aesKey,
                                // derived from it, is the key both sides use for every later
                                // message.
                                newKey = stringBuilder.toString();

                                aesKey = CryptoUtil.deriveKey(newKey);
                                //组装协议

                                byte[] newData = null;
                                try {
                                    // The SET_NEWKEY packet is encrypted with deviceKey, which
                                    // comes from the serial. If deviceKey was never set,
                                    // encryption can fail here.
                                    byte[] tmp  = CryptoUtil.buildPacket(Command.SET_NEWKEY.getValue(),newKey.getBytes());

                                    newData = CryptoUtil.encrypt(tmp,deviceKey);

                                    bleController.writeData(newData);

                                } catch (Exception e) {

                                    // On an exception nothing is written and the listener is not
                                    // told, so the session waits until BleManager reports
                                    // something else.
                                    Log.e("TAG","异常"+e.getMessage());
                                }
                            }

                        }
                    }
                }

            }else {
                listener.onOpenInfo(StatusCode.ILLEGAL.getCode(), "非法开启 " + device.getMacAddress() + " 设备");
            }
        }
    }

    /**
     * 连接状态更改，回调状态名称
     *
     * @param state
     */
    public void onConnectionStateChanged(RxBleConnection.RxBleConnectionState state) {

        if(listener!=null) {
            listener.onOpenInfo(StatusCode.CONNECT_STATE.getCode(), "连接状态：" +state.name());
        }
    }

    /**
     * 蓝牙连接失败
     */
    @Override
    public void onConnectFailed(Throwable t) {
        if(listener!=null) {
            listener.onOpenInfo(StatusCode.CONNECT_FAILED.getCode(),"连接失败："+ t.getMessage());
        }
    }
    /**
     * 通知失败
     */
    @Override
    public void onNotificationFailed(Throwable throwable) {
        // A disconnect is reported as information and any other error as a failure; a null message
        // is replaced by the EXCEPTIONS default text.
        if(throwable instanceof BleDisconnectedException) {
            if(listener!=null) {
                listener.onOpenInfo(StatusCode.DISCONNECTED.getCode(), "断开连接");
            }
        }else {
            if(listener!=null) {
                listener.onOpenFailed(StatusCode.EXCEPTIONS.getCode(),throwable.getMessage()==null?StatusCode.EXCEPTIONS.getMsg():throwable.getMessage());
            }
        }
    }

    /**
     * 收到通知回复,解密操作
     */
    @Override
    public void onNotificationSuccess(byte[] result) {

        // Null or empty notifications are ignored. The order of the branches below decides which
        // protocol reads the reply: setting first, then plain open, then encrypted.
        if(result != null && result.length > 0) {

            // 设置模式，回复OK即设置成功，设置随回复结束
            if(settingMode) {

                // Cleared before the reply is checked, so the next notification on a later session
                // is no longer read as a setting reply.
                settingMode = false;
                String msg = new String(result);
                if("OK".equals(msg)) {
                    if(listener != null)listener.onOpenSuccess(command);
                }else {
                    if(listener != null)listener.onOpenFailed(StatusCode.ILLEGAL.getCode(),"设置失败"+msg);
                }
                bleController.disconnect();

            // 以前的方式，按照协议回来就是OK
            }else if(openByMac) {

                // The reply is decoded as text with the platform default charset. "FALSE" and any
                // other text both count as failure, and every outcome ends the connection.
                String msg = new String(result);
                if("OK".equals(msg)) {

                    if(listener != null)listener.onOpenSuccess(serialNo);

                    bleController.disconnect();
                }else if("FALSE".equals(msg)) {
                    if(listener != null)listener.onOpenFailed(StatusCode.ILLEGAL.getCode(),"开门失败"+msg);

                    bleController.disconnect();
                }else {

                    if(listener != null)listener.onOpenFailed(StatusCode.ILLEGAL.getCode(),"开门失败"+msg);

                    bleController.disconnect();
                }

            }else {



                //密钥进行解码
                try {

                    // The key bytes use the default charset, so aesKey must encode to a valid AES
                    // key length (16, 24 or 32 bytes); otherwise init throws and the catch below
                    // reports failure.
                    Charset charset = Charset.defaultCharset();
                    byte[] keyBytes = aesKey.getBytes(charset);


                    SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

                    // ECB with PKCS7 padding; doFinal throws when the reply was not encrypted with
                    // this key or its length is not a whole number of 16-byte blocks, and that
                    // also lands in the catch.
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");




                    cipher.init(Cipher.DECRYPT_MODE, key);
                    // 解密后的数据
                    byte[] destBytes = cipher.doFinal(result);


                    String msg = new String(destBytes);
                    Log.e("TAG","---->> "+(msg.contains(";")?"***":msg)+"-----");

                    // A ';' marks the SMU key reply asked for by "getinfo@key"; it is handled and
                    // returns before the serial/OK/FALSE checks.
                    if(msg.contains(";")) {

                        // split drops trailing empty strings, so "ABCD;" yields one part and index
                        // 1 throws, which the catch reports as a failure.
                        String key_blr = msg.split(";")[0];

                        String key_server = msg.split(";")[1];

                        byte[] blr_byte = HexUtil.hexToBytes(key_blr);

                        byte[] server_byte = HexUtil.hexToBytes(key_server);

                        byte[] key_final = new byte[blr_byte.length];

                        for (int i=0; i< blr_byte.length; i++) {

                            // The server part repeats over the device part: device bytes 0A 0B
                            // with server byte FF give F5 F4. An empty server part makes i % 0
                            // throw ArithmeticException.
                            key_final[i] = (byte)(blr_byte[i] ^ server_byte[i % server_byte.length]);

                        }

                        String key_hex = HexUtil.bytesToHex(key_final);

                        // The combined key goes out as plain text "open@" plus hex, not encrypted;
                        // the next reply still passes through the AES decrypt above.
                        if(!key_hex.isEmpty())bleController.writeData(("open@"+key_hex).getBytes());


                        // Returning keeps the connection open for the lock's reply to this open
                        // command.
                        return;
                    }

                    Log.e("TAG","----receive---"+msg);

                    // The lock echoing the serial is the cue to send the open command. A null door
                    // throws, and the catch turns that into a failure.
                    if(msg.equals(door.getSerialNo())) {
                        byte[] data = buildOpenCommand(door);

                        byte[] newData = null;

                        newData = CryptoUtil.encrypt(data,aesKey);

                        bleController.writeData(newData);

                    }else if("OK".equals(msg)) {
                        // "OK" completes the open; a null serial is passed on as "".
                        if(listener != null)listener.onOpenSuccess(door.getSerialNo()==null?"":door.getSerialNo());
                        bleController.disconnect();
                    }else if("FALSE".equals(msg)) {
                        if(listener != null)listener.onOpenFailed(StatusCode.ILLEGAL.getCode(),"开门失败");
                        bleController.disconnect();
                    }else {
                        // Any other plain text, including a serial that does not match, is treated
                        // as an illegal open and ends the session.
                        Log.e("TAG","----msg---"+msg);
                        if(listener != null)listener.onOpenFailed(StatusCode.ILLEGAL.getCode(),"非法开门");
                        bleController.disconnect();
                    }




                }catch(Exception e) {
                    // Any decrypt, parse or write error is reported with its message, or with the
                    // EXCEPTIONS default when the message is null, and the connection is dropped.
                    e.printStackTrace();
                    if(listener != null)listener.onOpenFailed(StatusCode.EXCEPTIONS.getCode(),e.getMessage()==null?StatusCode.EXCEPTIONS.getMsg():e.getMessage());
                    bleController.disconnect();
                }

            }



        }
    }


    /**
     * 创建开门指令
     *
     * @param door
     * @return
     */
    public final byte[] buildOpenCommand(Door door) {
        // Returns the bytes of "empty" for any role other than the three below, so a packet is
        // always produced for the caller to encrypt.
        byte[] data = "empty".getBytes();
        // door.getRole() must be non-null, and MANAGER and SECURITY also need a non-null id, or a
        // NullPointerException reaches the caller's catch.
        if(door.getRole().equals(RoleEnum.MANAGER)) {

            data = CryptoUtil.buildPacket(Command.OPEN_PROPID.getValue(),door.getId().getBytes());
        }else if(door.getRole().equals(RoleEnum.SECURITY)) {

            data = CryptoUtil.buildPacket(Command.OPEN_AREAID.getValue(),door.getId().getBytes());
        }else if(door.getRole().equals(RoleEnum.NORMAL)) {

            // NORMAL doors identify by serial number, not by id.
            data = CryptoUtil.buildPacket(Command.OPEN_MAC.getValue(),door.getSerialNo().getBytes());
        }

        return data;
    }


    /**
     * 蓝牙扫描成功
     *
     * 在此方法内，连接蓝牙设备
     */
    @Override
    public void onScanSuccess(List<BleDevice> devices) {
        // Sorts, then filters by mode. Scan mode returns the list to the UI. Open mode connects to
        // the first match after sorting, so the comparator's order decides which lock is opened.
        if(!devices.isEmpty()) {

            // Sorts the caller's list in place before any filtering.
            Collections.sort(devices,new DeviceComparator());

            if(scanMode) {

                //SMU设备进行过滤

                if(smuOnly) {

                    // The SMU scan filter keeps only names starting with "SMU-", and byIdMode does
                    // not apply to it.
                    List<BleDevice> list = new ArrayList<BleDevice>();

                    for (BleDevice temp : devices) {
                        if(temp.getName() != null && !temp.getName().isEmpty() && temp.getName().startsWith("SMU-")) {

                            list.add(temp);
                        }
                    }

                    if(listener!=null) {

                        listener.onScanSuccess(list);
                    }

                }else {

                    List<BleDevice> list = new ArrayList<BleDevice>();

                    for (BleDevice temp : devices) {

                        // Names that fail HexUtil.isHex are dropped in both scan and open mode.
                        if(temp.getName() != null && !temp.getName().isEmpty() && HexUtil.isHex(temp.getName())) {

                            if(byIdMode) {
                                //根据区域来查询
                                if(this.targetId != null   && this.role!=null && temp.getScanRecord().getManufacturerSpecificData() != null ) {

                                    // Each manufacturer entry is hex-encoded, so 8 data bytes give
                                    // 16 hex characters. A device is added once for each matching
                                    // entry, so duplicates are possible.
                                    SparseArray<byte[]> data = temp.getScanRecord().getManufacturerSpecificData();

                                    for(int d_index = 0; d_index<data.size();d_index++) {

                                        byte[] d = data.valueAt(d_index);

                                        String propId = HexUtil.bytesToHex(d);

                                        if(this.role == RoleEnum.SECURITY ) {

                                            if(propId.length()>=16) {

                                                // Data 11 22 33 44 55 66 77 88 gives
                                                // "1122334455667788", and characters 8-15,
                                                // "55667788", are compared with targetId.
                                                String areaId = propId.substring(8, 16);

                                                if(this.targetId.equals(areaId)) {

                                                    list.add(temp);
                                                }

                                            }

                                        }
                                        else if(this.role == RoleEnum.MANAGER ) {

                                            if(propId.length()>=8) {

                                                // For the same data, MANAGER compares characters
                                                // 0-7, "11223344".
                                                String areaId = propId.substring(0, 8);

                                                if(this.targetId.equals(areaId)) {

                                                    list.add(temp);
                                                }

                                            }
                                        }



                                    }


                                }

                            }else {

                                // Without byIdMode every hex-named device is returned.
                                list.add(temp);
                            }

                        }
                    }
                    if(listener!=null) {
                        listener.onScanSuccess(list);
                    }
                }
            }else {
                //开门模式

                if(smuOnly) {

                    List<BleDevice> list = new ArrayList<BleDevice>();

                    for (BleDevice temp : devices) {
                        if(temp.getName() != null && !temp.getName().isEmpty() && temp.getName().startsWith("SMU-")) {

                            list.add(temp);
                        }
                    }

                    // With "All", the first SMU device found is opened; otherwise the name is
                    // checked against targetNames.
                    if(!list.isEmpty()) {

                        if("All".equals(authority)) {

                            // The device name is passed as the serial, so openNew derives
                            // deviceKey from the full name, "SMU-" prefix included.
                            openNew(list.get(0).getName(),list.get(0).getMac(),smuOnly);
                        }else {

                            List<BleDevice> openList = new ArrayList<BleDevice>();

                            for(BleDevice device : list) {
                                if(device.getName()!=null && device.getName().length()>=16) {

                                    // Skips the 4-character "SMU-" prefix and takes the next 12:
                                    // "SMU-AABBCCDDEEFF" gives "AABBCCDDEEFF". Names shorter than
                                    // 16 characters are skipped.
                                    String name = device.getName().substring(4,16);
                                    if(targetNames.contains(name)) {
                                        openList.add(device);
                                    }
                                }
                            }

                            if(!openList.isEmpty()) {

                                openNew(openList.get(0).getName(),openList.get(0).getMac(),smuOnly);

                            }else {
                                if(listener!=null) {
                                    listener.onOpenInfo(StatusCode.DEVICE_NOT_FOUND.getCode(),StatusCode.DEVICE_NOT_FOUND.getMsg());
                                }
                            }
                        }

                    }else {

                        if(listener!=null) {
                            listener.onOpenInfo(StatusCode.DEVICE_NOT_FOUND.getCode(),StatusCode.DEVICE_NOT_FOUND.getMsg());
                        }
                    }

                }else {
                    // 名称为十六进制的设备

                    List<BleDevice> list = new ArrayList<BleDevice>();

                    // Open mode for non-SMU locks also requires a hex name before any authority
                    // check.
                    for (BleDevice temp : devices) {
                        if(temp.getName() != null && !temp.getName().isEmpty() && HexUtil.isHex(temp.getName())) {

                            list.add(temp);


                        }
                    }

                    if(!list.isEmpty()) {
                        if("All".equals(authority)) {

                            List<BleDevice> openList = new ArrayList<BleDevice>();

                            for(BleDevice device : list) {

                                //根据区域来查询
                                if(this.door != null && this.door.getId() != null   && this.door.getRole()!=null && device.getScanRecord().getManufacturerSpecificData() != null ) {

                                    // Only "All" consults manufacturer data. It needs a door with
                                    // id and role, so after doScanAndOpen(String) with "All" and
                                    // no earlier door, nothing matches.
                                    SparseArray<byte[]> data = device.getScanRecord().getManufacturerSpecificData();

                                    for(int d_index = 0; d_index<data.size();d_index++) {

                                        byte[] d = data.valueAt(d_index);

                                        String propId = HexUtil.bytesToHex(d);

                                        Log.e("TAG","----["+propId+"-----]");

                                        if(this.door.getRole() == RoleEnum.SECURITY ) {

                                            if(propId.length()>=16) {

                                                String areaId = propId.substring(8, 16);

                                                // Besides an exact id match, an area of "00000000"
                                                // is accepted for any door.
                                                if(this.door.getId().equals(areaId) ||"00000000".equals(areaId) ) {

                                                    openList.add(device);
                                                }

                                            }

                                        }
                                        else if(this.door.getRole() == RoleEnum.MANAGER ) {

                                            if(propId.length()>=8) {

                                                String areaId = propId.substring(0, 8);

                                                if(this.door.getId().equals(areaId) ||"00000000".equals(areaId) )  {

                                                    openList.add(device);
                                                }

                                            }
                                        }

                                    }
                                }
                            }

                            // Lists the matched devices in scan order, one entry for each matching
                            // manufacturer record.
                            Log.e("TAG", openList.toString());

                            if(openList.size()>0) {
                                openNew(openList.get(0).getName(),openList.get(0).getMac(),smuOnly);

                            }else {
                                if(listener!=null) {
                                    listener.onOpenInfo(StatusCode.DEVICE_NOT_FOUND.getCode(),StatusCode.DEVICE_NOT_FOUND.getMsg());
                                }
                            }

                        }else {
                            List<BleDevice> openList = new ArrayList<BleDevice>();
                            for(BleDevice device : list) {
                                // Named authorities compare the full device name, with no prefix
                                // removed, against targetNames.
                                if(device.getName()!=null && !device.getName().isEmpty() && targetNames.contains(device.getName())) {
                                    openList.add(device);
                                }
                            }

                            if(!openList.isEmpty()) {
                                // openByMac, set by the entry method, chooses openOld or openNew;
                                // openNew also sets door's serial to the device name.
                                if(openByMac) {
                                    openOld(openList.get(0).getName(),openList.get(0).getMac(),smuOnly);
                                }else {
                                    openNew(openList.get(0).getName(),openList.get(0).getMac(),smuOnly);
                                }

                            }else {
                                if(listener!=null) {
                                    listener.onOpenInfo(StatusCode.DEVICE_NOT_FOUND.getCode(),StatusCode.DEVICE_NOT_FOUND.getMsg());
                                }
                            }
                        }


                    }else {

                        if(listener!=null) {
                            listener.onOpenInfo(StatusCode.DEVICE_NOT_FOUND.getCode(),StatusCode.DEVICE_NOT_FOUND.getMsg());
                        }
                    }
                }
            }

        }else {
            // An empty result is passed to the UI in scan mode, but reported as NO_DEVICE in open
            // mode.
            if(scanMode) {
                if(listener!=null) {
                    listener.onScanSuccess(devices);
                }
            }else {
                if(listener!=null) {
                    listener.onOpenInfo(StatusCode.NO_DEVICE.getCode(),StatusCode.NO_DEVICE.getMsg());
                }
            }
        }
    }

    /**
     * 扫描失败
     */
    @Override
    public void onScanFailed(BleScanException e) {
        if(listener!=null) {
            // Scan errors use the listener's scan-failure callback, not onOpenFailed.
            listener.onScanFailed(StatusCode.EXCEPTIONS.getCode(),e.getMessage()==null?StatusCode.EXCEPTIONS.getMsg():e.getMessage());
        }
    }


    /**
     * 写入失败
     */
    @Override
    public void onWriteFailed(Throwable throwable) {
        // Matches onNotificationFailed: a disconnect is reported as information and other errors
        // as failure.
        if(throwable instanceof BleDisconnectedException) {
            if(listener!=null) {
                listener.onOpenInfo(StatusCode.DISCONNECTED.getCode(), "断开连接");
            }
        }else {
            if(listener!=null) {
                listener.onOpenFailed(StatusCode.EXCEPTIONS.getCode(),throwable.getMessage()==null?StatusCode.EXCEPTIONS.getMsg():throwable.getMessage());
            }
        }
    }
    /**
     * 写入成功
     */
    @Override
    public void onWriteSuccess(byte[] bytes) {
        // Reported for every write, including the first key-exchange packet, so it does not mean
        // the door opened.
        if(listener!=null) {
            listener.onOpenInfo(StatusCode.WRITE_SUCCESS.getCode(), "数据写入成功");
        }
    }


    /**
     * Checks authority and starts the scan only when it is valid. Accepted forms are a comma list,
     * one 12-character hex name or "All"; anything else, including null, reports AUTHORITY_ILLEGAL
     * without scanning.
     */
    public final void parseAuthority(String authority,Long timeout) {
        if(authority!=null) {
            if(authority.contains(",")) {
                //多个权限，逗号分隔
                String[] attas = authority.split(",");
                // List entries are added unchecked: "AABB,CCDD" adds "AABB" and "CCDD", and no hex
                // or length check is made.
                targetNames.addAll(Arrays.asList(attas));
                bleController.toggleScan(true,timeout);

            }else {
                //单个权限为12位
                if(authority.length()==12) {
                    // A single 12-character entry must be hex. Since "All" has only 3 characters,
                    // it can never reach this branch.
                    if(HexUtil.isHex(authority)) {

                        Log.e("TAG","----"+authority+"----");
                        this.targetNames.add(authority);
                        bleController.toggleScan(true,timeout);
                    }else {
                        if(listener!=null) {
                            listener.onOpenInfo(StatusCode.AUTHORITY_ILLEGAL.getCode(),StatusCode.AUTHORITY_ILLEGAL.getMsg());
                        }
                    }
                }else {
                    //All
                    if(authority.equals("All")) {
                        // "All" adds no names; onScanSuccess then matches by manufacturer data, or
                        // takes the first SMU device.
                        bleController.toggleScan(true,timeout);
                    }else {
                        if(listener!=null) {
                            listener.onOpenInfo(StatusCode.AUTHORITY_ILLEGAL.getCode(),StatusCode.AUTHORITY_ILLEGAL.getMsg());
                        }
                    }

                }

            }


        }else {
            if(listener!=null) {
                listener.onOpenInfo(StatusCode.AUTHORITY_ILLEGAL.getCode(),StatusCode.AUTHORITY_ILLEGAL.getMsg());
            }
        }
    }



}
