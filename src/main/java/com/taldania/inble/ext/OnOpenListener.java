package com.taldania.inble.ext;

import com.taldania.inble.entity.BleDevice;

import java.util.List;

/**
 * Outcome of an open, scan or setting started through InOpenManagerXPlus.
 */
public interface OnOpenListener {
    void onOpenInfo(int code, String msg);

    void onOpenSuccess(String msg);

    void onOpenFailed(int code, String msg);

    void onScanFailed(int code, String msg);

    void onScanSuccess(List<BleDevice> devices);
}
