package com.welmerex.gaea.client.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.os.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppInstallTest {

    @Test
    public void setupScriptInstallsTheServersZipAsAnApp() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("config.xml"));
            out.write(("<config><appid>news</appid><appname>News</appname><version>2.0</version>"
                    + "<homepage src=\"res:page/index.xhtml\"/></config>").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("page/index.xhtml"));
            out.write("<html><body><div>News home</div></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("QUERYLATESTCLIENT".equals(request.getHeader("cmd"))) {
                    return new MockResponse().setHeader("accept-feature", "")
                            .setHeader("Content-Type", "text/xml").setBody("<client><latestversion>0</latestversion></client>");
                }
                return new MockResponse().setHeader("Content-Type", "application/zip")
                        .setBody(new Buffer().write(zip.toByteArray()));
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            ExecuteScriptEvent setup = new ExecuteScriptEvent();
            setup.script_ = "script:srvmng.setup?id=news.@%#*2.0";
            EventManager.getInstance().postEvent(2, setup, launcher.top());

            File page = new File(Global.getFileRootPath() + "apps/news/page/index.xhtml");
            assertTrue("not installed: " + page, Idle.until(page::exists, 20000));
            assertEquals("<html><body><div>News home</div></body></html>",
                    new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
            assertFalse(new File(Global.getFileRootPath() + "apps/newstmp").exists());
            RecordedRequest request = server.takeRequest();
            while (!"GETAPP".equals(request.getHeader("cmd"))) {
                request = server.takeRequest();
            }
            assertEquals("news", request.getHeader("appid"));
        } finally {
            server.shutdown();
        }
    }
}
