package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.bluetooth.BluetoothPrint;
import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A print link of a page prints the page's fields on the Bluetooth printer picked from the device list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintPageLinkTest {

    @Test
    public void printLinkPrintsThePageFields() throws Exception {
        BluetoothDevice printer = DeviceList.deviceInReach("00:11:22:33:44:99", "Ticket printer");
        ScriptPages pages = new ScriptPages().start();
        pages.open("device-printpage.xhtml");

        pages.tap("go");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BluetoothPrint.class.getName(), next.getComponent().getClassName());
        BluetoothPrint print = Robolectric.buildActivity(BluetoothPrint.class, next).setup().get();
        DeviceList.pickFound(print, printer);
        TextView title = print.findViewById(R.id.exmobi_title_right_text);
        Idle.until(() -> title.getText().toString().endsWith("Ticket printer"), 5000); // connected
        print.findViewById(R.id.exmobi_buttonprint).performClick();

        // ESC @, ESC ! 0, GS ! 0, the field as name:value and its row's line feed, two line feeds
        byte[] expected = { 0x1B, 0x40, 0x1B, 0x21, 0x00, 0x1D, 0x21, 0x00, 'q', 't', 'y', ':', '5', ' ', 0x0A, 0x0A, 0x0A };
        assertArrayEquals(expected, DeviceList.written(printer, expected.length));
    }
}
