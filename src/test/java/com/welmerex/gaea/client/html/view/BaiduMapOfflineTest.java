package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.js.ScriptPages;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A page's script imports an offline map package (BaiduMap/ inside the zip) and hears it worked;
 * a second import, of a zip that is not there, hears it did not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduMapOfflineTest {

    @Test
    public void importedPackageAnswersCodeZero() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
                Utils.getFileFullPath("demo", "res:page/offline.zip", "", null)))) {
            zip.putNextEntry(new ZipEntry("BaiduMap/vmp/beijing_131.dat"));
            zip.write(new byte[] {1, 2, 3});
            zip.closeEntry();
        }
        pages.open("device-baidumap-offline.xhtml");
        Robolectric.buildActivity(GMapActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View out = pages.page().getElementById("out");
        View again = pages.page().getElementById("again");
        for (int i = 0; i < 80 && again.value_.equals("importing"); i++) {
            pages.idle(100);
        }
        assertEquals("import code 0", out.value_);
        assertTrue(new File(Global.getmSdCardPath() + "/BaiduMapSDK/vmp/beijing_131.dat").isFile());
        assertEquals("import code -1", again.value_); // a second import, of a zip that is not there
    }
}
