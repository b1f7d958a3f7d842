package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertArrayEquals;

import android.bluetooth.BluetoothDevice;

import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The page's script finds its printer element and sets the text that the printer then prints. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterScriptTest {
    /** ESC @, ESC ! 0, the text, two line feeds. */
    static final byte[] TICKET = { 0x1B, 0x40, 0x1B, 0x21, 0x00, 'T', 'i', 'c', 'k', 'e', 't', ' ', '7', 0x0A, 0x0A };

    @Test
    public void scriptSetsThePrintedText() throws Exception {
        BluetoothDevice printer = DeviceList.deviceInReach("00:11:22:33:44:66", "Ticket printer");
        ScriptPages pages = new ScriptPages().start();
        pages.open("device-printer-script.xhtml");

        ((PrinterView) pages.page().getElementById("ticket")).startPrint();
        DeviceList.pickFound(pages.launcher.top(), printer);

        assertArrayEquals(TICKET, DeviceList.written(printer, TICKET.length));
    }
}
