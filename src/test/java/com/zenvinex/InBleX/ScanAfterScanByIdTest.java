package com.zenvinex.InBleX;

import static org.junit.Assert.assertTrue;

import com.zenvinex.DoorPage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A plain scan after a scan by id finds every door again, not only the one with the id. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanAfterScanByIdTest {

    @Test
    public void scanAfterScanByIdFindsBothDoors() throws Exception {
        DoorPage page = new DoorPage().open();
        page.door("00:11:22:33:44:01", "A1B2C3D4E5F6", "0000ABCD00001234");
        page.door("00:11:22:33:44:02", "B1B2C3D4E5F6", "0000EEEE00005678");

        page.run("document.getElementById('ble').call('ScanById', 'ABCD', 'MANAGER');");
        String byId = page.answers(1).get(0);
        assertTrue(byId, byId.contains("A1B2C3D4E5F6") && !byId.contains("B1B2C3D4E5F6"));

        page.run("document.getElementById('ble').call('Scan');");
        List<String> answers = page.answers(2);
        assertTrue(answers.toString(), answers.size() == 2
                && answers.get(1).contains("A1B2C3D4E5F6") && answers.get(1).contains("B1B2C3D4E5F6"));
    }
}
