package com.welmerex.csg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CsgAgentTest {

    @Test
    public void getTokenFetchesTheTokenOnceAndThenAnswersFromTheCache() throws Exception {
        Launcher.rsaAsOnAndroid();
        Context context = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"code\":0,\"token\":\"csg-token\",\"expiresIn\":\"3600\"}"));
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getPort();
            List<String> results = new ArrayList<>();
            CsgAgent.init(context, "access-code");
            CsgAgent.getToken(context, url, (code, token) -> results.add(code + " " + token));
            assertTrue(Idle.until(() -> results.size() == 1, 10000));
            CsgAgent.getToken(context, url, (code, token) -> results.add(code + " " + token));

            assertEquals("[0 csg-token, 0 csg-token]", results.toString());
            RecordedRequest request = server.takeRequest();
            assertEquals("GET", request.getMethod());
            assertTrue(request.getPath(), request.getPath().startsWith("/process/getToken?accessinfo="));
            assertTrue(request.getPath(), request.getPath().length() > "/process/getToken?accessinfo=".length());
            assertEquals(1, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }
}
