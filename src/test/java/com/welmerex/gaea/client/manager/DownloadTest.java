package com.welmerex.gaea.client.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.os.Global;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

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
public class DownloadTest {

    @Test
    public void downloadScriptSavesTheServersFileUnderDataDownload() throws Exception {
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
                return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                        .setHeader("Content-Disposition", "attachment; filename="
                                + Base64.getEncoder().encodeToString("report.txt".getBytes(StandardCharsets.UTF_8)))
                        .setBody("quarterly numbers");
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            ExecuteScriptEvent download = new ExecuteScriptEvent();
            download.script_ = "script:download.demo.@%#*.@%#*.@%#*report.txt.@%#*http://files/report.txt.@%#*";
            EventManager.getInstance().postEvent(2, download, launcher.top());

            File folder = new File(Global.getFileRootPath() + "data/download");
            File[] saved = new File[1];
            Idle.until(() -> {
                File[] files = folder.listFiles((dir, name) -> name.startsWith("report"));
                saved[0] = files != null && files.length > 0 ? files[0] : null;
                return saved[0] != null && saved[0].length() == 17;
            }, 20000);
            assertTrue("nothing saved in " + folder, saved[0] != null);
            assertEquals("quarterly numbers", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
            RecordedRequest request = server.takeRequest();
            while (!"DOWNLOAD".equals(request.getHeader("cmd"))) {
                request = server.takeRequest();
            }
            assertEquals("/process/c", request.getPath());
        } finally {
            server.shutdown();
        }
    }
}
