package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A Bluetooth scanner field connects to the scanner picked from the device list and shows what it reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BluetoothScanPageTest {

    @Test
    public void scanOfThePickedScannerReachesTheField() throws Exception {
        BluetoothDevice scanner = DeviceList.deviceInReach("00:11:22:33:44:66", "Code scanner");
        ScriptPages pages = new ScriptPages().start();
        pages.open("device-scanner.xhtml");
        BluetoothScanView field = DeviceList.connectScanner(pages, "code", scanner);

        DeviceList.scan(scanner, "69012", "345");
        assertTrue(field.getValue(), field.getValue().matches("69012345  <\\d\\d:\\d\\d:\\d\\d>\n"));
    }
}
