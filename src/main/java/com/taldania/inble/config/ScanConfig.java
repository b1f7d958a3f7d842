/*
 * Holds the scan parameters that BleManager.toggleScan hands to the RxAndroidBle client: a
 * low-latency scan that reports every matching advertisement, filtered to devices advertising one
 * service UUID.
 */
package com.taldania.inble.config;

import android.os.ParcelUuid;

import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;

import java.util.UUID;

public class ScanConfig {
    /**
     * Counted in milliseconds when passed to toggleScan, which applies TimeUnit.MILLISECONDS.
     */
    public static final Long scanTimeout = 1000L;

    static {
        Long.valueOf(scanTimeout.longValue() * 1L);
    }

    public static final ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build();
    //过滤蓝牙之用
    public static final ScanFilter scanFilter = new ScanFilter.Builder()
            .setServiceUuid(new ParcelUuid(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")))
            .build();
}
