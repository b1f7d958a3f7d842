package com.zenvinex.InBleX;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothDevice;

import com.zenvinex.DoorPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The door's answer to a setting reaches the page, and the next open writes the open command again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenAfterSettingTest {

    @Test
    public void settingAnswersThePageAndTheNextOpenOpens() throws Exception {
        DoorPage page = new DoorPage().open();
        BluetoothDevice door = page.door("00:11:22:33:44:01", "A1B2C3D4E5F6", "0000ABCD00001234");

        page.run("document.getElementById('ble').call('Setting', 'ABCD', '00:11:22:33:44:01', 'MANAGER');");
        assertEquals("set@propid@0000ABCD", page.written(door, "set@propid@0000ABCD"));
        page.reply(door, "OK");
        assertEquals("[Open 20001 set@propid@0000ABCD]", page.answers(1).toString());

        page.run("document.getElementById('ble').call('Open', 'A1B2C3D4E5F6');");
        assertEquals("open@A1B2C3D4E5F6", page.written(door, "open@A1B2C3D4E5F6"));
    }
}
