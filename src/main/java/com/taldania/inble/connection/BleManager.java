/*
 * Keeps one process-wide BLE session on top of RxAndroidBle; the client field must be assigned
 * first, and its state sits in public fields shared with the consumer classes. toggleScan starts
 * or stops a filtered scan, merging advertisements into scanResults and handing the whole list to
 * the scan listener once the scan ends. connect builds a shared connection that replays to later
 * subscribers and ends when disconnectSubject emits, then discovers services and passes a
 * characteristic to CharacteristicConsumer. subscribeNotification and writeData reuse that
 * connection and deliver on the main thread, while failures go through handleConnectionError,
 * which may call disconnect to cancel everything in disposables.
 */
package com.taldania.inble.connection;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.taldania.inble.config.ScanConfig;
import com.taldania.inble.entity.BleDevice;
import com.taldania.inble.listener.ConnectListener;
import com.taldania.inble.listener.NotificationListener;
import com.taldania.inble.listener.ScanListener;
import com.taldania.inble.listener.WriteListener;
import com.jakewharton.rx.ReplayingShare;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanResult;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * A Manager to ble connection
 */
public class BleManager {
    /**
     * 一个简单的单例持有者类在这里
     */
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded; getInstance, getDefault and get all return
         * this field, so reassigning it changes what all three return.
         */
        public static BleManager instance = new BleManager();

        public static BleManager get() {
            return instance;
        }
    }

    /**
     * 访问单例的公共方法
     */
    public static BleManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Run once the client exists: routes BLE errors that arrive after their subscriber has gone
     * (a dropped link during a disposed connection) to the log instead of the default crash.
     */
    public static final Initializer initializer = new Initializer();

    public static class Initializer {
        public void init() {
            // Installs a handler only when none is set, so one registered elsewhere is kept and
            // repeat calls do nothing more.
            if (RxJavaPlugins.getErrorHandler() == null) {
                RxJavaPlugins.setErrorHandler(throwable -> Log.e("TAG", "undeliverable BLE error", throwable));
            }
        }
    }

    /**
     * 私有对象初赋值
     */
    private BleManager() {
    }

    /**
     * While null, toggleScan does nothing at all and connect reports "please init the ble manager"
     * to the connect listener.
     */
    public RxBleClient client;
    //连接设备
    public RxBleDevice device;
    //搜索监听器
    public ScanListener scanListener;
    //接收到的广播
    public ArrayList<ScanResult> scanResults = new ArrayList<>();
    //通知监听器
    public NotificationListener notificationListener;
    //连接监听器
    public ConnectListener connectListener;
    //写入监听器
    public WriteListener writeListener;
    //共享的连接
    public Observable<RxBleConnection> connection;
    //待处理的订阅
    public Disposable pendingDisposable;
    //搜索订阅
    public Disposable scanDisposable;
    //发出连接信号的主题 主要用于断开连接
    public PublishSubject<Boolean> disconnectSubject = PublishSubject.create();
    //对所有监听器的订阅
    public final CompositeDisposable disposables = new CompositeDisposable();

    //按MAC地址排序
    public static final Comparator<ScanResult> macAddressComparator = new Comparator<ScanResult>() {
        @Override
        public int compare(ScanResult sr1, ScanResult sr2) {
            // Plain String order on the address text, e.g. "AA:01" sorts before "AA:10".
            return sr1.getBleDevice().getMacAddress().compareTo(sr2.getBleDevice().getMacAddress());
        }
    };

    /**
     * Acts as a start/stop switch keyed on scanDisposable: null means idle, so the call starts a
     * scan; otherwise it stops the running one. The timeout only applies when hasTimeout is true,
     * e.g. (true, 1000L) ends the scan after one second.
     */
    public void toggleScan(boolean hasTimeout, Long timeout) {
        final boolean startScan = scanDisposable == null;
        if (startScan) {
            Observable<ScanResult> resultObs = null;
            if (hasTimeout) {
                if (client != null) {
                    resultObs = client
                            .scanBleDevices(ScanConfig.scanSettings, ScanConfig.scanFilter)
                            .take(timeout, TimeUnit.MILLISECONDS);
                }
            } else {
                if (client != null) {
                    resultObs = client
                            .scanBleDevices(ScanConfig.scanSettings, ScanConfig.scanFilter);
                }
            }

            // resultObs stays null when client is null, so no scan starts and no listener is
            // called.
            if (resultObs != null) {
                // Old results are dropped only once a new scan is sure to start.
                scanResults.clear();
                scanDisposable = resultObs
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            // Runs after completion, error or disposal alike, so a manual stop
                            // still reports what was gathered; on error it runs after
                            // onScanFailed. Clearing the field first lets the next toggleScan call
                            // start a fresh scan.
                            scanDisposable = null;
                            List<BleDevice> bleDevices = new ArrayList<>();
                            for (ScanResult result : scanResults) {
                                // The fourth argument is the literal 0 for every scanned entry.
                                BleDevice bleDevice = new BleDevice(result.getBleDevice().getName(),
                                        result.getBleDevice().getMacAddress(), result.getRssi(), 0, result.getScanRecord());
                                bleDevices.add(bleDevice);
                            }
                            if (scanListener != null) {
                                scanListener.onScanSuccess(bleDevices);
                            }
                        })
                        .subscribe(this::addScanResult, throwable -> onScanError(BleManager.this, throwable));
            }
        } else if (scanDisposable != null) {
            // Disposing triggers the doFinally block above, which resets scanDisposable and
            // delivers the partial list.
            scanDisposable.dispose();
        }
    }

    /**
     * Static bridge used as the scan error callback; only a BleScanException reaches the listener.
     */
    public static void onScanError(BleManager manager, Throwable throwable) {
        manager.notifyScanFailure(throwable);
    }

    public static BleManager getDefault() {
        return InstanceHolder.instance;
    }

    /**
     * 将此 {@link ScanResult} 添加到列表
     * 保证唯一性和分类顺序
     */
    private void addScanResult(ScanResult result) {
        // A repeat advertisement from a known device replaces its entry in place, refreshing RSSI
        // and scan record; no re-sort is needed because the MAC key is unchanged.
        for (int i = 0; i < scanResults.size(); i++) {
            if (scanResults.get(i).getBleDevice().equals(result.getBleDevice())) {
                scanResults.set(i, result);
                return;
            }
        }
        scanResults.add(result);
        // A full sort after each new device keeps MAC order, e.g. adding 11:.. to [22:.., 33:..]
        // gives [11:.., 22:.., 33:..].
        Collections.sort(scanResults, macAddressComparator);
    }

    /**
     * 连接设备
     */
    public void connect(String macAddress) {
        if (client != null) {
            //通过硬件地址查找设备
            RxBleDevice device = client.getBleDevice(macAddress);
            if (device != null) {
                // Kept so CharacteristicConsumer can pass it to onConnectSuccess.
                this.device = device;
                //建立连接
                connection = device.establishConnection(false)
                        //防止连接泄漏
                        .takeUntil(disconnectSubject)
                        //重播最后一个连接 只要还有人订阅
                        .compose(ReplayingShare.instance());

                //判断是否连接
                boolean isConnected = device.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
                // When the device is already connected, this call only signals disconnect and
                // clears subscriptions; no discovery starts here.
                if (isConnected) {
                    Log.e("TAG", "设备已连接....先断开连接");
                    emitDisconnect();
                    if (disposables != null) {
                        disposables.clear();
                    }
                } else {
                    if (connection != null) {
                        // Discovers services on each emitted connection and takes the first
                        // characteristic of the third GATT service. If the device has fewer
                        // services or characteristics, get() throws and RxJava delivers the error
                        // to ConnectErrorConsumer.
                        Disposable disposable = connection.flatMapSingle(connection -> connection.discoverServices()).flatMapSingle(service -> {
                                    BluetoothGattCharacteristic characteristic = service.getBluetoothGattServices().get(2).getCharacteristics().get(0);
                                    return Single.just(characteristic);
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(disposable1 -> Log.i("TAG", "发现服务。。。"))
                                .subscribe(new CharacteristicConsumer(BleManager.this), new ConnectErrorConsumer(BleManager.this));
                        // Tracked so disconnect() can cancel discovery and its follow-up.
                        disposables.add(disposable);
                    }
                }
            } else {
                if (connectListener != null) {
                    connectListener.onConnectFailed(new Throwable("Mac Address is wrong"));
                }
            }
        } else {
            if (connectListener != null) {
                connectListener.onConnectFailed(new Throwable("please init the ble manager"));
            }
        }
    }

    /**
     * 处理连接错误的通用方法
     */
    public final void handleConnectionError(Throwable throwable) {
        // A BleDisconnectedException means the link is already gone, so it is only logged; any
        // other error runs a full disconnect().
        if (throwable instanceof BleDisconnectedException) {
            Log.e("TAG", "==>Disconnected");
        } else {
            disconnect();
        }
    }

    /**
     * 发送断开连接的信号
     */
    public final void emitDisconnect() {
        // Completes every subscriber of connection through takeUntil, which ends the shared
        // upstream; unlike disconnect(), the connection field and disposables stay as they are.
        if (disconnectSubject != null) {
            disconnectSubject.onNext(true);
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // The signal completes the shared connection first. Clearing disposables then cancels
        // pending work, and nulling connection turns writeData and subscribeNotification into
        // no-ops until connect runs again.
        if (disconnectSubject != null) {
            disconnectSubject.onNext(true);
        }
        connection = null;
        if (disposables != null) {
            disposables.clear();
        }
        if (pendingDisposable != null && !scanDisposable.isDisposed()) {
            //清除等待处理的订阅
            pendingDisposable.dispose();
        }
    }

    /**
     * 通知接收
     */
    public void subscribeNotification(String uuid) {
        // Uses only the first connection and the first notification value, so the Single ends
        // after one byte array; a malformed uuid makes UUID.fromString throw inside flatMap, and
        // that error reaches NotificationErrorConsumer.
        if (connection != null) {
            Disposable disposable = connection
                    .firstOrError()
                    .flatMap(connection -> connection.setupNotification(UUID.fromString(uuid))
                            .flatMap(notificationObs -> notificationObs)
                            .firstOrError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NotificationSuccessConsumer(this), new NotificationErrorConsumer(this));
            disposables.add(disposable);
        }
    }

    /**
     * 写入数据
     */
    public void writeData(byte[] ss) {
        if (connection != null) {
            // Writes the bytes once to a fixed characteristic. The returned bytes go to
            // onWriteSuccess; a failure notifies the write listener and then runs
            // handleConnectionError.
            Disposable disposable = connection.firstOrError().
                    flatMap(connection -> connection.writeCharacteristic(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"), ss)).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new Consumer<byte[]>() {
                                @Override
                                public void accept(byte[] bytes) throws Exception {
                                    notifyWriteSuccess(BleManager.this, bytes);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    notifyWriteFailure(BleManager.this, throwable);
                                }
                            });
            disposables.add(disposable);

        }
    }


    /**
     * Other error types are dropped here, although the scan's doFinally still reports the partial
     * list.
     */
    public final void notifyScanFailure(Throwable throwable) {
        if (throwable instanceof BleScanException) {
            if (scanListener != null) {
                scanListener.onScanFailed((BleScanException) throwable);
            }
        }
    }


    public static void notifyWriteSuccess(BleManager manager, byte[] bytes) {
        if (manager.writeListener != null) {
            manager.writeListener.onWriteSuccess(bytes);
        }
    }

    public static void notifyWriteFailure(BleManager manager, Throwable throwable) {
        if (manager.writeListener != null) {
            manager.writeListener.onWriteFailed(throwable);
        }
        manager.handleConnectionError(throwable);
    }
}
