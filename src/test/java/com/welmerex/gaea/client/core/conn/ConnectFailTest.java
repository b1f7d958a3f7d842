package com.welmerex.gaea.client.core.conn;

import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.os.Global;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectFailTest {

    @Test
    public void unreachableServerShowsTheConnectFailure() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        MockWebServer server = new MockWebServer();
        server.start();
        int port = server.getPort();
        server.shutdown();
        Global.getOaSetInfo().mngIp_ = "127.0.0.1";
        Global.getOaSetInfo().mngPort_ = port;
        ConnentURLEvent request = new ConnentURLEvent("demo", 6);
        request.postParam_.put("url", "http://served/page.xhtml");
        EventManager.getInstance().postEvent(1, request, launcher.top());

        String fail = launcher.top().getString(com.welmerex.gaea.client.R.string.exmobi_res_msg_connectfail);
        List<String> texts = Idle.dialogWith(fail, 30000);
        assertTrue(texts.toString(), String.join("", texts).contains(fail));
    }
}
