package com.welmerex.gaea.client.util;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.html.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A page's script shrinks a file to a size with ImageUtil.scaleByFileSize and shows the code it gets back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScaleByFileSizeTest {

    @Test
    public void fileThatIsNoImageGivesCodeMinusOne() throws Exception {
        Pages pages = new Pages().start();
        // a .jpg of 2 KB whose bytes are no picture
        File broken = new File(Utils.getFileFullPath("demo", "res:image/broken.jpg", "", null));
        broken.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[2048]);
        }
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Scale</title><script><![CDATA["
                + "function init() { ImageUtil.scaleByFileSize({source: 'res:image/broken.jpg', target: 'res:image/small.jpg', size: '1'},"
                + " function(r) { document.getElementById('r').innerHTML = 'code ' + r.code; }); }"
                + "]]></script></head><body onload=\"init()\"><div id=\"r\">waiting</div></body></html>");
        assertTrue(Idle.screenWith(pages.launcher, "code -1", 10000).contains("code -1"));

        // a photo whose target folder is not there
        Bitmap noise = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200 * 200; i++) {
            noise.setPixel(i % 200, i / 200, 0xff000000 | (i * 7919));
        }
        try (FileOutputStream out = new FileOutputStream(new File(broken.getParentFile(), "photo.jpg"))) {
            noise.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Scale</title><script><![CDATA["
                + "function init() { ImageUtil.scaleByFileSize({source: 'res:image/photo.jpg', target: 'res:image/none/small.jpg', size: '1'},"
                + " function(r) { document.getElementById('r').innerHTML = 'photo code ' + r.code; }); }"
                + "]]></script></head><body onload=\"init()\"><div id=\"r\">waiting</div></body></html>");
        assertTrue(Idle.screenWith(pages.launcher, "photo code -1", 10000).contains("photo code -1"));
    }
}
