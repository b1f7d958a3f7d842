package com.welmerex.gaea.client.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.os.Global;

import java.io.File;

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
public class BadAppPackageTest {

    @Test
    public void setupScriptRefusesAPackageThatIsNotAZip() throws Exception {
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
                return new MockResponse().setHeader("Content-Type", "application/zip").setBody("not a zip");
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            boolean[] listed = {false};
            DataSetObserver desktop = new DataSetObserver() { // the desktop's app list, told when an install ends
                @Override
                public void onChanged() {
                    listed[0] = true;
                }
            };
            AppManager.getInstance().addObserver(desktop);
            ExecuteScriptEvent setup = new ExecuteScriptEvent();
            setup.script_ = "script:srvmng.setup?id=news.@%#*2.0";
            EventManager.getInstance().postEvent(2, setup, launcher.top());

            assertTrue(Idle.until(() -> listed[0], 20000));
            assertFalse(new File(Global.getFileRootPath() + "apps/news").exists());
        } finally {
            server.shutdown();
        }
    }
}
