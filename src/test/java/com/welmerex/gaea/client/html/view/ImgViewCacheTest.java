package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A served img with cached="true" is fetched once; the next page takes it from the image cache,
 * which keeps images up to an eighth of the heap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgViewCacheTest {

    static final String PAGE = ImgViewTest.page(
            "<img id=\"i\" src=\"http://served/blue.png\" cached=\"true\" width=\"40\" height=\"40\"/>");

    private static int centre(Pages pages) {
        View img = pages.view("i");
        int[] at = new int[2];
        pages.page().getScreenView().getCanvas().getLocationInWindow(at);
        return pages.idle().bitmap.getPixel(at[0] + img.getAbsoluteLocationX() + img.viewWidth_ / 2,
                at[1] + img.getAbsoluteLocationY() + img.viewHeight_ / 2);
    }

    @Test
    public void cachedImageIsFetchedOnce() throws Exception {
        Pages pages = new Pages().start();
        Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("QUERYLATESTCLIENT".equals(request.getHeader("cmd"))) {
                    return new MockResponse().setHeader("Content-Type", "text/xml")
                            .setBody("<client><latestversion>0</latestversion></client>");
                }
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            pages.open(PAGE);
            assertTrue(Idle.until(() -> centre(pages) == Color.BLUE, 20000));
            int served = server.getRequestCount();

            pages.open(PAGE);
            assertEquals(Color.BLUE, centre(pages));
            assertEquals(served, server.getRequestCount());
        } finally {
            server.shutdown();
        }

        // Images that together pass the cache's share of memory, an eighth of the heap, push the
        // oldest out: each of these takes over half of that share once decoded.
        ImgViewTest.writePng("red.png", Color.RED);
        int side = (int) Math.sqrt(Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE) / 8 * 0.6 / 4);
        for (String name : new String[] {"big1.png", "big2.png"}) {
            Bitmap big = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            big.eraseColor(Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(Utils.getFileFullPath("demo", "res:image/" + name, "", null))) {
                big.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            big.recycle();
        }
        String img = "<img width=\"40\" height=\"40\" id=";
        pages.open(ImgViewTest.page(img + "\"s1\" src=\"res:image/red.png\"/>" + img + "\"s2\" src=\"res:image/red.png\"/>"
                + img + "\"a\" src=\"res:image/big1.png\"/>" + img + "\"b\" src=\"res:image/big2.png\"/>"
                + img + "\"c\" src=\"res:image/big1.png\"/>"));
        // a small image is shared from the cache; the first big one was pushed out by the second
        assertSame(((ImgView) pages.view("s1")).pImage, ((ImgView) pages.view("s2")).pImage);
        assertNotNull(((ImgView) pages.view("a")).pImage);
        assertNotSame(((ImgView) pages.view("a")).pImage, ((ImgView) pages.view("c")).pImage);
    }
}
