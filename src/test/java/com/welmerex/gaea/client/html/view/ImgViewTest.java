package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** An img whose src is an image file of the app is drawn on the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgViewTest {

    /** Writes a one-colour PNG into the preloaded app's image folder, where res:image/ leads. */
    static void writePng(String name, int color) throws Exception {
        String path = Utils.getFileFullPath("demo", "res:image/" + name, "", null);
        new File(path).getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static String page(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>I</title></head><body>"
                + body + "</body></html>";
    }

    @Test
    public void localImageIsDrawnOnThePage() throws Exception {
        Pages pages = new Pages().start();
        writePng("red.png", Color.RED);
        pages.open(page("<img id=\"i\" src=\"res:image/red.png\" width=\"40\" height=\"40\"/>"));
        Launcher.Screen screen = pages.idle();
        View img = pages.view("i");
        int[] at = new int[2];
        pages.page().getScreenView().getCanvas().getLocationInWindow(at);
        assertEquals(Color.RED, screen.bitmap.getPixel(at[0] + img.getAbsoluteLocationX() + img.viewWidth_ / 2,
                at[1] + img.getAbsoluteLocationY() + img.viewHeight_ / 2));

        // A background wider than the page, centred (fill mode 5), is drawn again on the next frame.
        Bitmap wide = Bitmap.createBitmap(2000, 40, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(Utils.getFileFullPath("demo", "res:image/wide.png", "", null))) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pages.open(page("").replace("<body>", "<body id=\"b\" style=\"background-image:url(res:image/wide.png);background-fillmode:5\">"));
        pages.page().getScreenView().getCanvas().invalidate();
        View body = pages.view("b");
        assertEquals(Color.GREEN, pages.idle().bitmap.getPixel(at[0] + 5, at[1] + body.getAbsoluteLocationY() + body.viewHeight_ / 2));
    }
}
