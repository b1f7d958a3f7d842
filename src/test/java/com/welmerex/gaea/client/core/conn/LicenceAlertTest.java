package com.welmerex.gaea.client.core.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.os.Global;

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

/** The licence notice in the answer to the client query, and the packed licence the client fetches later. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenceAlertTest {

    @Test
    public void licenceNoticeAlertsUnlessItNamesThisServer() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        String[] license = new String[1];
        List<String> commands = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                commands.add(request.getHeader("cmd"));
                if ("QUERYLATESTCLIENT".equals(request.getHeader("cmd"))) {
                    return new MockResponse().setHeader("Content-Type", "text/xml").setHeader("accept-feature", "pushpage")
                            .setBody("<client><latestversion>0</latestversion>" + license[0] + "</client>");
                }
                return new MockResponse().setHeader("Content-Type", "application/uixml+xml")
                        .setBody(ServerPageTest.PAGE);
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();

            license[0] = "<license><type>1</type><licenseserveraddress>http://127.0.0.1:" + server.getPort()
                    + "/</licenseserveraddress><msg>Licensed for another server</msg></license>";
            // The first request of the process: the client query goes ahead of it.
            ConnentURLEvent page = new ConnentURLEvent("demo", 6);
            page.postParam_.put("url", "http://served/page.xhtml");
            EventManager.getInstance().postEvent(1, page, launcher.top());
            // The answer's handling ends with the start-up image request.
            assertTrue(Idle.until(() -> commands.contains("GETCLIENTSTARTUPIMAGE"), 10000));
            assertFalse(String.join("", Idle.dialogWith("Licensed for another server", 1000))
                    .contains("Licensed for another server"));

            // The client query of the next start, as the connect module sends it.
            license[0] = "<license><type>0</type><msg>No licence for this client</msg></license>";
            GaeaReqEvent query = new GaeaReqEvent("demo", 12);
            query.isDefaultQueryLatestClient_ = true;
            EventManager.getInstance().postEvent(3, query, launcher.top());
            assertTrue(String.join("", Idle.dialogWith("No licence for this client", 10000))
                    .contains("No licence for this client"));
            assertEquals(2, commands.stream().filter("QUERYLATESTCLIENT"::equals).count());

            // The licence timer that "pushpage" set fires (after three minutes); this build decodes no licence.
            OnTimerEvent timer = new OnTimerEvent();
            timer.timerID_ = 1006;
            EventManager.getInstance().handleEvent((short) 0, timer, launcher.top());
            assertTrue(String.join("", Idle.dialogWith("This client has no licence for the server", 10000))
                    .contains("This client has no licence for the server"));
        } finally {
            server.shutdown();
        }
    }
}
