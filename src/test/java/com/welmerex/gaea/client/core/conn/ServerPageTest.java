package com.welmerex.gaea.client.core.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.os.Global;

import java.util.List;
import java.util.concurrent.TimeUnit;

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
public class ServerPageTest {

    static final String PAGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Served</title></head>"
            + "<body><div>Page from the server</div></body></html>";

    @Test
    public void urlRequestShowsTheServersPageAfterTheClientQuery() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("QUERYLATESTCLIENT".equals(request.getHeader("cmd"))) {
                    return new MockResponse().setHeader("accept-feature", "breakpointupload")
                            .setHeader("Content-Type", "text/xml").setBody("<client><latestversion>0</latestversion></client>");
                }
                return new MockResponse().setHeader("Content-Type", "application/uixml+xml").setBody(PAGE);
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();

            ConnentURLEvent request = new ConnentURLEvent("demo", 6);
            request.postParam_.put("url", "http://served/page.xhtml");
            request.postParam_.put("appid", "demo");
            EventManager.getInstance().postEvent(1, request, launcher.top());

            List<String> texts = Idle.screenWith(launcher, "Page from the server", 20000);
            assertTrue(texts.toString(), texts.contains("Page from the server"));
            RecordedRequest first = server.takeRequest(1, TimeUnit.SECONDS);
            assertEquals("/process/c", first.getPath());
            assertEquals("QUERYLATESTCLIENT", first.getHeader("cmd"));
            RecordedRequest page = server.takeRequest(1, TimeUnit.SECONDS);
            assertEquals("URLREQ", page.getHeader("cmd"));
            assertTrue(page.getBody().readUtf8().contains("http://served/page.xhtml"));
        } finally {
            server.shutdown();
        }
    }
}
