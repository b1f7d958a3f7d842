package com.welmerex.mobiark.uaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.welmerex.gaea.client.Idle;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Page events cached by MobArkAgent are posted to the report server's /uaaup. */
@RunWith(RobolectricTestRunner.class)
public class MobArkAgentTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void cachedEventIsPostedToUaaupAndCacheDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        String base = server.url("/stat").toString();
        MobArkAgent.setReportUrl(base);

        MobArkAgent.onEvent(app, "page1", "tap", "buy");
        File cache = new File(Environment.getExternalStorageDirectory(), "mobclick_agent_cached_");
        assertTrue(Idle.until(() -> cache.isFile() && cache.length() > 0, 5000));

        MobArkAgent.uploadAllData(app, new ArrayList<>(Collections.singletonList("")));
        RecordedRequest request = Idle.request(server, 10000);
        assertNotNull(request);
        assertEquals("/stat/uaaup", request.getPath());
        JSONObject event = new JSONObject(request.getBody().readUtf8()).getJSONArray("customlog").getJSONObject(0);
        assertEquals("tap", event.getString("eventid"));
        assertEquals("buy", event.getString("eventlable"));
        assertEquals("page1", event.getString("activity"));
        assertTrue(Idle.until(() -> !cache.exists(), 5000));
        assertFalse(cache.exists());
    }
}
