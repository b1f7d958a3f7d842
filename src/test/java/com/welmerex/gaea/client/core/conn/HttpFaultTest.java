package com.welmerex.gaea.client.core.conn;

import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.os.Global;

import java.util.List;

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
public class HttpFaultTest {

    @Test
    public void httpErrorWithAFaultShowsTheFaultMessage() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("QUERYLATESTCLIENT".equals(request.getHeader("cmd"))) {
                    return new MockResponse().setHeader("accept-feature", "")
                            .setHeader("Content-Type", "text/xml").setBody("<client><latestversion>0</latestversion></client>");
                }
                return new MockResponse().setResponseCode(500).setHeader("Content-Type", "text/xml")
                        .setBody("<fault><faultcode>5001</faultcode><faultstring>The page is gone</faultstring></fault>");
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            ConnentURLEvent request = new ConnentURLEvent("demo", 6);
            request.postParam_.put("url", "http://served/missing.xhtml");
            EventManager.getInstance().postEvent(1, request, launcher.top());

            List<String> texts = Idle.dialogWith("The page is gone", 20000);
            assertTrue(texts.toString(), String.join("", texts).contains("The page is gone"));
        } finally {
            server.shutdown();
        }
    }
}
