package com.welmerex.gaea.client.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.os.Global;

import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpLinkTest {

    @Test
    public void tappingADivWithAnHttpLinkOpensThePageTheServerSends() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("QUERYLATESTCLIENT".equals(request.getHeader("cmd"))) {
                    return new MockResponse().setHeader("accept-feature", "")
                            .setHeader("Content-Type", "text/xml").setBody("<client><latestversion>0</latestversion></client>");
                }
                return new MockResponse().setHeader("Content-Type", "application/uixml+xml")
                        .setBody("<html><head><title>Linked</title></head><body><div>Linked page</div></body></html>");
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            OpenPageEvent open = new OpenPageEvent();
            open.appId_ = "demo";
            open.xhtml_ = "<html><head><title>Links</title></head><body>"
                    + "<div id=\"go\" href=\"http://intranet/linked.xhtml\">Go on</div></body></html>";
            EventManager.getInstance().postEvent(0, open, launcher.top());
            assertTrue(Idle.screenWith(launcher, "Go on", 10000).contains("Go on"));

            View screen = launcher.top().getWindow().getDecorView();
            float[] at = whereDrawn(screen, "Go on");
            long down = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 4, at[1] - 4, 0));
            Idle.until(() -> false, 150);
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, at[0] + 4, at[1] - 4, 0));

            List<String> texts = Idle.screenWith(launcher, "Linked page", 20000);
            assertTrue(texts.toString(), texts.contains("Linked page"));
            RecordedRequest link = server.takeRequest();
            while (!"URLREQ".equals(link.getHeader("cmd"))) {
                link = server.takeRequest();
            }
            assertTrue(link.getBody().readUtf8().contains("url:http://intranet/linked.xhtml"));
            assertEquals("demo", link.getHeader("appid"));
        } finally {
            server.shutdown();
        }
    }

    /** Where on the screen the text is drawn (start of its baseline). */
    static float[] whereDrawn(View root, String text) {
        float[] at = new float[2];
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String drawn, float x, float y, Paint paint) {
                note(drawn, x, y);
                super.drawText(drawn, x, y, paint);
            }

            @Override
            public void drawText(String drawn, int start, int end, float x, float y, Paint paint) {
                note(drawn.substring(start, end), x, y);
                super.drawText(drawn, start, end, x, y, paint);
            }

            @Override
            public void drawText(char[] drawn, int index, int count, float x, float y, Paint paint) {
                note(new String(drawn, index, count), x, y);
                super.drawText(drawn, index, count, x, y, paint);
            }

            private void note(String drawn, float x, float y) {
                if (drawn.equals(text)) {
                    at[0] = x;
                    at[1] = y;
                    getMatrix().mapPoints(at);
                }
            }
        };
        root.draw(canvas);
        return at;
    }
}
