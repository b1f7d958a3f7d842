package com.lansato.blesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansato.blesdk.net.HttpClientHolder;
import com.lansato.blesdk.sdk.bean.AuthListStatus;
import com.lansato.blesdk.sdk.listener.AuthListOperationListener;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GetAdmin: the manager authorisation list is fetched with a JSON POST and the reply's status is
 * handed to the listener on the main thread. The shared client's requests go to a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthListOperationTest {
    private final MockWebServer server = new MockWebServer();
    private Integer failure;
    private String success;

    @Before
    public void pointClientAtLocalServer() throws Exception {
        server.start();
        HttpClientHolder holder = HttpClientHolder.getInstance();
        OkHttpClient.Builder builder = holder.getClient().newBuilder();
        builder.interceptors().add(0, chain -> {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(server.url(request.url().encodedPath())).build());
        });
        Field client = HttpClientHolder.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(holder, builder.build());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void getManagerPostsCredentialsAndReportsWrongPassword() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":2,\"result\":\"password error\"}"));

        AuthListOperation.getInstance(RuntimeEnvironment.getApplication()).attemptGetManager("alice", "pw", new AuthListOperationListener() {
            @Override
            public void onSuccess(String body) {
                success = body;
            }

            @Override
            public void onFailure(int code) {
                failure = code;
            }
        });

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/tnserver/bluetooth/door/manager_auth/list_for_owner", request.getPath());
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("alice", body.getString("username"));
        assertEquals("pw", body.getString("password"));
        assertEquals("all", body.getString("method"));
        for (int i = 0; i < 100 && failure == null && success == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(AuthListStatus.APPLYAUTOEROOR_PASSWORDERROR), failure);
    }
}
