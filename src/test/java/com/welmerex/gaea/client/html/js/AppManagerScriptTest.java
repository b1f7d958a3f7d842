package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.os.Global;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A page's AppManager: the app list that a server sends, read back by the script as JSON. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppManagerScriptTest {

    @Test
    public void appListJsonReadsBackADescriptionWithQuotes() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/xml")
                .setBody("<applist><app><appid>quoted</appid><appname>Quoted</appname>"
                        + "<description>Say &quot;hi&quot; \\ then\ngo</description><version>1.0</version></app></applist>"));
        server.start();
        try {
            Global.getOaSetInfo().isNewServer_ = false;
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            pages.open("appmanager.xhtml");
            assertEquals("GETAPPLIST", Idle.request(server, 10000).getHeader("cmd"));
            List<String> screen = Idle.screenWith(pages.launcher, "parsed true, same true", 10000);
            assertTrue(screen.toString(), screen.contains("parsed true, same true"));
        } finally {
            server.shutdown();
        }
    }
}
