package com.welmerex.gaea.client.logupload.ums.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** A crash saved by MyCrashHandler goes to the management server as the error log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UmsAgentTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void savedCrashIsUploadedAsErrorLog() throws Exception {
        new Launcher().startToFirstPage(60000);
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        Global.getOaSetInfo().mngIp_ = "127.0.0.1";
        Global.getOaSetInfo().mngPort_ = server.getPort();

        UmsAgent.onError(GaeaMain.getContext());
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom in test"));
        File saved = new File(Utils.getSysFilePath("data", "emperrorlog_"));
        assertTrue(Idle.until(() -> saved.isFile() && saved.length() > 0, 5000));

        UmsAgent.uploadLog(GaeaMain.getContext(), true);
        RecordedRequest request = Idle.request(server, 10000);
        assertNotNull(request);
        assertEquals("ERRORLOGUPLOAD", request.getHeader("cmd"));
        JSONObject log = new JSONObject(request.getBody().readUtf8()).getJSONObject("apperrorlog");
        String trace = new String(Base64.getDecoder().decode(log.getString("errorlog")), StandardCharsets.UTF_8);
        assertTrue(trace, trace.startsWith("boom in test"));

        // the server asked for the normal log (logupload 1): it goes with its own command
        server.enqueue(new MockResponse().setBody("{}"));
        UmsAgent.uploadLog(GaeaMain.getContext(), false);
        request = Idle.request(server, 10000);
        assertNotNull(request);
        assertEquals("NORMALLOGUPLOAD", request.getHeader("cmd"));
        assertTrue(new JSONObject(request.getBody().readUtf8()).has("appnormallog"));

        // as on Android 10 and later, the IMSI is refused to the app: a crash still goes with its trace
        shadowOf((TelephonyManager) GaeaMain.getContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        Idle.until(() -> !saved.exists(), 10000); // the client drops the first report once the server has it
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom without imsi"));
        assertTrue(Idle.until(() -> saved.isFile() && saved.length() > 0, 5000));
        server.enqueue(new MockResponse().setBody("{}"));
        UmsAgent.uploadLog(GaeaMain.getContext(), true);
        request = Idle.request(server, 10000);
        assertNotNull(request);
        assertTrue(new JSONObject(request.getBody().readUtf8()).getJSONObject("apperrorlog").has("errorlog"));
    }
}
