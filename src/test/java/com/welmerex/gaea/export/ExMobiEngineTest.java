package com.welmerex.gaea.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A host app embeds the client through the SDK facade, pointed at a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ExMobiEngineTest {

    @Test
    public void initPointsTheClientAtTheHostsServerWithTheRegisteredUser() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ExMobiSettingInfo setting = new ExMobiSettingInfo();
            setting.ip = "127.0.0.1";
            setting.port = String.valueOf(server.getPort());
            setting.sslPort = "8443";
            setting.rootActivityName = Activity.class.getName();
            ExMobiRegisterInfo register = new ExMobiRegisterInfo();
            register.name = "fh";
            register.phone = "13800000000";
            register.ec = "ec1";

            ExMobiEngine.init(host, setting, register);

            assertTrue(ExMobiEngine.isInit());
            RecordedRequest request = null;
            for (int i = 0; i < 200 && request == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                request = server.takeRequest(50, TimeUnit.MILLISECONDS);
            }
            assertNotNull(request);
            assertEquals("/process/c", request.getPath());
            assertEquals("ec1", new String(Base64.decode(request.getHeader("$ec"), Base64.DEFAULT), "UTF-8"));
        } finally {
            server.shutdown();
        }
    }

    /** The host's server address as init takes it apart, with and without an explicit port. */
    @Test
    public void initTakesHostAndPortFromTheServerAddress() {
        for (String url : new String[] {"http://mdm.example.com/app", "http://mdm.example.com:80/app"}) {
            assertArrayEquals(url, new String[] {"mdm.example.com", "80"}, com.welmerex.gaea.export.mam.ExmobiUtil.formatUrl(url));
            assertArrayEquals(url, new String[] {"mdm.example.com", "80"}, com.welmerex.gaea.export.ExmobiApp.ExmobiUtil.formatUrl(url));
        }
        assertArrayEquals(new String[] {"mdm.example.com", "443"}, com.welmerex.gaea.export.mam.ExmobiUtil.formatUrl("https://mdm.example.com"));
    }
}
