package com.welmerex.gaea.client.apppluginauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.os.Global;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
public class AppPluginTokenTest {

    @Test
    public void serverOfferingPluginTokensGetsTheTokenOnItsServiceRequests() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                if ("QUERYLATESTCLIENT".equals(request.getHeader("cmd"))) {
                    return new MockResponse().setHeader("accept-feature", "getappplugintoken")
                            .setHeader("Content-Type", "text/xml")
                            .setBody("<client><latestversion>0</latestversion><bcsurl>http://127.0.0.1:" + server.getPort()
                                    + "/process/service/bcs</bcsurl></client>");
                }
                if (request.getPath().startsWith("/process/getApppluginToken")) {
                    return new MockResponse().setHeader("Content-Type", "application/json")
                            .setBody("{\"code\":0,\"token\":\"plugin-token\",\"expiresIn\":\"3600\"}");
                }
                return new MockResponse().setHeader("Content-Type", "application/uixml+xml")
                        .setBody("<html><body><div>Service page</div></body></html>");
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            ConnentURLEvent first = new ConnentURLEvent("demo", 6);
            first.postParam_.put("url", "http://served/first.xhtml");
            EventManager.getInstance().postEvent(1, first, launcher.top());
            assertTrue(Idle.until(() -> requests.stream().anyMatch(r -> r.getMethod().equals("GET")
                    && r.getPath().startsWith("/process/getApppluginToken?accessinfo=")), 15000));
            Idle.until(() -> false, 1000);

            ConnentURLEvent second = new ConnentURLEvent("demo", 6);
            second.postParam_.put("url", "http://served/second.xhtml");
            EventManager.getInstance().postEvent(1, second, launcher.top());
            assertTrue(Idle.until(() -> requests.stream().anyMatch(r -> r.getBody().clone().readUtf8()
                    .contains("second.xhtml")), 15000));
            RecordedRequest page = requests.stream().filter(r -> r.getBody().clone().readUtf8()
                    .contains("second.xhtml")).findFirst().get();
            assertEquals("/process/service/bcs", page.getPath());
            assertEquals("plugin-token", page.getHeader("appplugin_token"));

            // The refresh a minute before expiry keeps to the settings' HTTPS and its port.
            try (ServerSocket ssl = new ServerSocket(0)) {
                Global.getOaSetInfo().isUseHttps_ = true;
                Global.getOaSetInfo().mngSslPort_ = ssl.getLocalPort();
                ssl.setSoTimeout(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3540));
                assertTrue(Idle.until(() -> {
                    try (Socket refresh = ssl.accept()) {
                        return true;
                    } catch (SocketTimeoutException e) {
                        return false;
                    }
                }, 15000));
            }
        } finally {
            server.shutdown();
        }
    }
}
