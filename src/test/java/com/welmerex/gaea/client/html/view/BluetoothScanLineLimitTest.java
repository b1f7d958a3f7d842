package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A scanner field takes as many scans as it has lines; one more is refused with a message. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BluetoothScanLineLimitTest {

    @Test
    public void scanBeyondTheFieldsLinesShowsTheMessageAndKeepsTheValue() throws Exception {
        BluetoothDevice scanner = DeviceList.deviceInReach("00:11:22:33:44:77", "Code scanner");
        ScriptPages pages = new ScriptPages().start();
        pages.open("device-scanner.xhtml");
        BluetoothScanView field = DeviceList.connectScanner(pages, "code", scanner);

        DeviceList.scan(scanner, "111", "1");
        String first = field.getValue();
        DeviceList.scan(scanner, "222", "2");

        String message = RuntimeEnvironment.getApplication().getString(R.string.exmobi_bluetoothscanview_scanCount);
        assertTrue(String.join("", Idle.dialogWith(message, 2000)).contains(message));
        assertTrue(first, first.startsWith("1111  <"));
        assertTrue(field.getValue(), field.getValue().equals(first));

        // once the field is emptied, as a reset or a script does, the next scan is taken alone
        field.setValue("");
        DeviceList.scan(scanner, "333", "3");
        assertTrue(field.getValue(), field.getValue().startsWith("3333  <"));
    }
}
