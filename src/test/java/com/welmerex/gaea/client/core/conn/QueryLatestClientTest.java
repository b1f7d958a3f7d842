package com.welmerex.gaea.client.core.conn;

import static org.junit.Assert.assertEquals;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.os.Global;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueryLatestClientTest {

    @Test
    public void clientQueryAnswerMovesPageRequestsToTheBcsServerAndAsksForTheStartupImage() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        MockWebServer server = new MockWebServer();
        AtomicBoolean mbuilder = new AtomicBoolean();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("QUERYLATESTCLIENT".equals(request.getHeader("cmd")) && mbuilder.get()) {
                    return new MockResponse().setHeader("Content-Type", "text/xml").setHeader("interfaceversion", "4.0.0")
                            .setBody("<client><latestversion>0</latestversion></client>");
                }
                if ("QUERYLATESTCLIENT".equals(request.getHeader("cmd"))) {
                    return new MockResponse().setHeader("Content-Type", "text/xml")
                            .setBody("<client><latestversion>0</latestversion><bcsurl>http://127.0.0.1:" + server.getPort()
                                    + "/bcs/c</bcsurl></client>");
                }
                return new MockResponse().setHeader("Content-Type", "application/uixml+xml")
                        .setBody(ServerPageTest.PAGE);
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();

            for (int i = 0; i < 2; i++) {
                ConnentURLEvent request = new ConnentURLEvent("demo", 6);
                request.postParam_.put("url", "http://served/page" + i + ".xhtml");
                EventManager.getInstance().postEvent(1, request, launcher.top());
                Idle.until(() -> false, 500);
            }

            RecordedRequest query = Idle.request(server, 10000);
            assertEquals("QUERYLATESTCLIENT /process/c", query.getHeader("cmd") + " " + query.getPath());
            RecordedRequest page = Idle.request(server, 10000);
            assertEquals("URLREQ /bcs/c", page.getHeader("cmd") + " " + page.getPath());
            page = Idle.request(server, 10000);
            assertEquals("URLREQ /bcs/c", page.getHeader("cmd") + " " + page.getPath());
            RecordedRequest image = Idle.request(server, 10000);
            assertEquals("GETCLIENTSTARTUPIMAGE /process/c", image.getHeader("cmd") + " " + image.getPath());

            // A 4.0.0 server that names no bcs server keeps the management server as its bcs server.
            mbuilder.set(true);
            GaeaReqEvent again = new GaeaReqEvent("demo", 12);
            again.isDefaultQueryLatestClient_ = true;
            EventManager.getInstance().postEvent(3, again, launcher.top());
            Idle.until(() -> Global.getGlobal().getMngServerUrl().equals(Global.getOaSetInfo().bcsUrl_), 10000);
            assertEquals(Global.getGlobal().getMngServerUrl(), Global.getOaSetInfo().bcsUrl_);
        } finally {
            server.shutdown();
        }
    }
}
