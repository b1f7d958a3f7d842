package com.zenvinex.InComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansato.blesdk.net.HttpClientHolder;
import com.zenvinex.DoorPage;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A page logs in with InComponent and asks for its manager's door list; the door server is a
 * local MockWebServer, which the shared client's requests are pointed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InComponentTest {
    private static final String DOORS = "{\"status\":1,\"result\":\"ok\",\"data\":[{\"serialNumber\":\"SN0001\","
            + "\"authName\":\"Front\",\"managerUsername\":\"admin\",\"managername\":\"Admin\",\"addrType\":1,\"addr\":\"Unit 1\","
            + "\"time\":1700000000000,\"startTime\":1700000000000,\"endTime\":1800000000000,\"status\":1,\"authMsgs\":[{"
            + "\"name\":\"Gate\",\"doorId\":\"D1\",\"authMsg\":\"\",\"sn\":\"A1B2C3D4E5F6\",\"gs_mac\":\"\",\"faceauth_able\":0,"
            + "\"bt_able\":1,\"pwd_able\":0,\"qrcode_able\":0,\"remote_able\":0}]}]}";

    private final MockWebServer server = new MockWebServer();
    private final List<RecordedRequest> requests = new ArrayList<>();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void loginAndDoorListReachThePage() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                if (request.getPath().endsWith("/manager_auth/list_for_owner")) {
                    return new MockResponse().setBody(DOORS);
                }
                return new MockResponse().setBody("{\"status\":1,\"result\":\"ok\",\"data\":[]}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpClientHolder holder = HttpClientHolder.getInstance();
        OkHttpClient.Builder builder = holder.getClient().newBuilder();
        builder.interceptors().add(0, chain -> {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(server.url(request.url().encodedPath())).build());
        });
        Field client = HttpClientHolder.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(holder, builder.build());
        DoorPage page = new DoorPage().open();

        page.run("document.getElementById('lock').call('Login', 'alice', 'pw');");
        assertEquals("[Login 20001 登录成功]", page.answers(1).toString());
        RecordedRequest login = requests.get(0);
        assertEquals("/tnserver/user", login.getPath());
        assertEquals("alice", new JSONObject(login.getBody().readUtf8()).getJSONObject("login").getString("userName"));

        page.run("document.getElementById('lock').call('GetAdmin', 'alice', 'pw');");
        List<String> answers = page.answers(2);
        assertTrue(answers.toString(), answers.size() == 2 && answers.get(1).startsWith("GetAdmin 20001 ")
                && answers.get(1).contains("{\"serialNumber\":\"SN0001\",\"startTime\":1700000000000,\"endTime\":1800000000000}"));
    }
}
