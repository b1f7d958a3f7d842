package com.taldania.inble.listener;

import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.taldania.inble.entity.BleDevice;

import java.util.List;

public interface ScanListener {
    void onScanSuccess(List<BleDevice> devices);

    void onScanFailed(BleScanException e);
}
