package com.zenvinex.InBleX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.zenvinex.DoorPage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A page scans for doors with InBleX, then opens one of the two it found. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InBleComponentTest {

    @Test
    public void scanFindsBothDoorsAndOpenWritesToTheOneAsked() throws Exception {
        DoorPage page = new DoorPage().open();
        BluetoothDevice front = page.door("00:11:22:33:44:01", "A1B2C3D4E5F6", "0000ABCD00001234");
        page.door("00:11:22:33:44:02", "B1B2C3D4E5F6", "0000EEEE00005678");

        page.run("document.getElementById('ble').call('Scan');");
        String scan = page.answers(1).get(0);
        assertTrue(scan, scan.startsWith("Scan 20001 "));
        assertTrue(scan, scan.contains("\"name\":\"A1B2C3D4E5F6\"") && scan.contains("\"name\":\"B1B2C3D4E5F6\""));

        page.run("document.getElementById('ble').call('Open', 'A1B2C3D4E5F6');");
        assertEquals("open@A1B2C3D4E5F6", page.written(front, "open@A1B2C3D4E5F6"));
        page.reply(front, "OK");
        List<String> answers = page.answers(2);
        assertEquals(answers.toString(), "Open 20001 A1B2C3D4E5F6", answers.get(1));
    }
}
