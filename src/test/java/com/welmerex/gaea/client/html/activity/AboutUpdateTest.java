package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.js.ScriptPages;
import com.welmerex.gaea.client.os.Global;

import java.util.Base64;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The About screen's update button against a server offering a newer client: the query, the
 * prompt, the status a page's script gets, the client download, and the package handed on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutUpdateTest {

    @Test
    public void updateButtonPromptsAndDownloadsTheNewerClient() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("update.xhtml");
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("QUERYLATESTCLIENT".equals(request.getHeader("cmd"))) {
                    return new MockResponse().setHeader("Content-Type", "text/xml")
                            .setBody("<client><latestversion>99.0</latestversion><force>0</force><url>http://127.0.0.1:"
                                    + server.getPort() + "/client.apk</url></client>");
                }
                return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                        .setHeader("Content-Disposition", "attachment; filename="
                                + Base64.getEncoder().encodeToString("client.apk".getBytes()))
                        .setBody("the client package");
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.findViewById(R.id.exmobi_about_update).performClick();

            RecordedRequest query = Idle.request(server, 10000);
            assertEquals("QUERYLATESTCLIENT", query.getHeader("cmd"));
            String prompt = RuntimeEnvironment.getApplication().getString(R.string.exmobi_res_msg_hightversion) + ": 99.0";
            assertTrue(String.join("", Idle.dialogWith(prompt, 10000)).contains(prompt));
            assertTrue(pages.texts().toString(), pages.texts().contains("status=2 now 2"));

            // OK is the left half of the prompt's button bar, at its bottom.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View bar = dialog.getWindow().getDecorView();
            long t = SystemClock.uptimeMillis();
            dialog.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.25f, bar.getHeight() - 10, 0));
            dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * 0.25f, bar.getHeight() - 10, 0));

            RecordedRequest download = Idle.request(server, 10000);
            assertEquals("DOWNLOAD /process/c", download.getHeader("cmd") + " " + download.getPath());
            assertEquals("url:http://127.0.0.1:" + server.getPort() + "/client.apk\0", download.getBody().readUtf8());
            Intent[] install = new Intent[1];
            assertTrue(Idle.until(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()), 10000));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
        } finally {
            server.shutdown();
        }
    }
}
