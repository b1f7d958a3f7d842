package com.zenvinex.InBleX;

import static org.junit.Assert.assertTrue;

import com.zenvinex.DoorPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A manager's scan by id finds the door whose property id is the one given in lower case. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanByIdManagerCaseTest {

    @Test
    public void managerIdInLowerCaseFindsTheDoor() throws Exception {
        DoorPage page = new DoorPage().open();
        page.door("00:11:22:33:44:01", "A1B2C3D4E5F6", "0000ABCD00001234");

        page.run("document.getElementById('ble').call('ScanById', '0000abcd', 'MANAGER');");
        String answer = page.answers(1).get(0);
        assertTrue(answer, answer.startsWith("Scan 20001 ") && answer.contains("A1B2C3D4E5F6"));
    }
}
