package com.welmerex.gaea.client.core.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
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
public class DirectAjaxTest {

    @Test
    public void scriptDirectAjaxGetsTheAnswerIntoItsSuccessFunction() throws Exception {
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
                return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                        .setBody("answer to " + request.getRequestUrl().queryParameter("q"));
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            WinManagerModule windows = (WinManagerModule) EventManager.getInstance().getModule(0);
            windows.getActiveWindow().getActivePage().getJS().parseScript(
                    "function shown(ajax) { document.getElementById('message').innerHTML = 'Got ' + ajax.responseText; }"
                    + "new DirectAjax({url: 'http://127.0.0.1:" + server.getPort() + "/data?q=one', method: 'GET',"
                    + " rspCharset: 'utf-8', successFunction: 'shown', failFunction: 'shown'}).send();", false);

            List<String> texts = Idle.screenWith(launcher, "Got answer to one", 20000);
            assertTrue(texts.toString(), texts.contains("Got answer to one"));
            RecordedRequest direct = server.takeRequest();
            while (direct.getHeader("cmd") != null) {
                direct = server.takeRequest();
            }
            assertEquals("GET /data?q=one", direct.getMethod() + " " + direct.getPath());
        } finally {
            server.shutdown();
        }
    }
}
