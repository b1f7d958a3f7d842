package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** With Bluetooth off, a print asks to switch it on first, then goes on to the device list and prints. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterBluetoothOffTest {

    @Test
    public void printAsksForBluetoothThenPrints() throws Exception {
        BluetoothDevice printer = DeviceList.deviceInReach("00:11:22:33:44:88", "Ticket printer");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ScriptPages pages = new ScriptPages().start();
        pages.open("device-printer.xhtml");
        Activity top = pages.launcher.top();

        ((PrinterView) pages.page().getElementById("ticket")).startPrint();
        ShadowActivity.IntentForResult asked = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(top).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        DeviceList.pickFound(top, printer);

        assertArrayEquals(PrinterPageTest.TICKET, DeviceList.written(printer, PrinterPageTest.TICKET.length));
    }
}
