package com.welmerex.gaea.client.core.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.conn.BackGroundConnectManager;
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
public class AjaxTest {

    @Test
    public void scriptXmlHttpRequestGoesThroughTheServerAndCallsBack() throws Exception {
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
                return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody("fresh data");
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            WinManagerModule windows = (WinManagerModule) EventManager.getInstance().getModule(0);
            windows.getActiveWindow().getActivePage().getJS().parseScript(
                    "var request = new XMLHttpRequest();"
                    + "request.onreadystatechange = function() { if (request.readyState == 4) {"
                    + " document.getElementById('message').innerHTML = 'Ajax ' + request.status + ' ' + request.responseText; } };"
                    + "request.open('GET', 'http://backend/data');"
                    + "request.send('');", false);

            List<String> texts = Idle.screenWith(launcher, "Ajax 200 fresh data", 20000);
            assertTrue(texts.toString(), texts.contains("Ajax 200 fresh data"));
            RecordedRequest ajax = server.takeRequest();
            while (!"AJAXREQ".equals(ajax.getHeader("cmd"))) {
                ajax = server.takeRequest();
            }
            assertEquals("/process/c", ajax.getPath());

            // A second request, once the first ones are done: after its answer it leaves the queue.
            windows.getActiveWindow().getActivePage().getJS().parseScript(
                    "var again = new XMLHttpRequest();"
                    + "again.onreadystatechange = function() { if (again.readyState == 4) {"
                    + " document.getElementById('message').innerHTML = 'Again ' + again.status + ' ' + again.responseText; } };"
                    + "again.open('GET', 'http://backend/data');"
                    + "again.send('');", false);
            texts = Idle.screenWith(launcher, "Again 200 fresh data", 20000);
            assertTrue(texts.toString(), texts.contains("Again 200 fresh data"));
            assertTrue(Idle.until(() -> BackGroundConnectManager.getInstance().getHttpRequestCount() == 0, 3000));
        } finally {
            server.shutdown();
        }
    }
}
