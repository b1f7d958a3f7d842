package com.taldania.inble.util;

import com.taldania.inble.entity.BleDevice;

import java.util.Comparator;

/**
 * Strongest signal first.
 */
public class DeviceComparator implements Comparator<BleDevice> {
    @Override
    public int compare(BleDevice d1, BleDevice d2) {
        return Integer.compare(d2.getRssi(), d1.getRssi());
    }
}
