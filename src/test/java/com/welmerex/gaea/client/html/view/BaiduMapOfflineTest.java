package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.js.ScriptPages;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A page's script imports an offline map package (BaiduMap/ inside the zip) and hears it worked. */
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
        for (int i = 0; i < 40 && out.value_.equals("importing"); i++) {
            pages.idle(100);
        }
        assertEquals("import code 0", out.value_);
    }
}
