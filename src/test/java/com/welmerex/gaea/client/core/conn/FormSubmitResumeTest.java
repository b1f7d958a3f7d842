package com.welmerex.gaea.client.core.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.gaea.client.os.Global;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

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
public class FormSubmitResumeTest {

    @Test
    public void resumedFormUploadSendsTheRestOfTheSameBody() throws Exception {
        Pages pages = new Pages().start();
        File doc = new File(pages.launcher.top().getFilesDir(), "report.txt");
        Files.write(doc.toPath(), "quarterly figures".getBytes(StandardCharsets.UTF_8));
        final String form = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Form</title></head><body>"
                + "<form id=\"f\" action=\"http://served/save\" method=\"post\" enctype=\"multipart/form-data\">"
                + "<input type=\"hidden\" name=\"doc\" value=\"tempfilepath:" + doc.getAbsolutePath() + "\"/>"
                + "<input type=\"submit\" id=\"go\" value=\"Send\"/></form></body></html>";
        final String[] held = {"0"};
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("QUERYLATESTCLIENT".equals(request.getHeader("cmd"))) {
                    return new MockResponse().setHeader("accept-feature", "breakpointupload")
                            .setHeader("Content-Type", "text/xml").setBody("<client><latestversion>0</latestversion></client>");
                }
                if ("QUERYFORMSUBMITSTAT".equals(request.getHeader("cmd"))) {
                    return new MockResponse().setHeader("Content-Type", "text/xml")
                            .setBody("<result><receivedlength>" + held[0] + "</receivedlength></result>");
                }
                return new MockResponse().setHeader("Content-Type", "application/uixml+xml").setBody(form);
            }
        });
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();
            ConnentURLEvent request = new ConnentURLEvent("demo", 6);
            request.postParam_.put("url", "http://served/form.xhtml");
            request.postParam_.put("appid", "demo");
            EventManager.getInstance().postEvent(1, request, pages.launcher.top());
            assertTrue(Idle.screenWith(pages.launcher, "Send", 20000).contains("Send"));

            Object shown = pages.page();
            pages.tap(pages.view("go"));
            RecordedRequest whole = submitted(server);
            // The server kept the first 60 bytes of that upload, which then broke off; the user sends again.
            held[0] = "60";
            assertTrue(Idle.until(() -> pages.page() != shown && pages.view("go") != null, 20000));
            pages.idle();
            pages.tap(pages.view("go"));
            RecordedRequest rest = submitted(server);

            assertEquals(whole.getHeader("Content-Type"), rest.getHeader("Content-Type"));
            byte[] body = whole.getBody().readByteArray();
            assertEquals(new String(Arrays.copyOfRange(body, 60, body.length), StandardCharsets.UTF_8),
                    rest.getBody().readUtf8());
        } finally {
            server.shutdown();
        }
    }

    private static RecordedRequest submitted(MockWebServer server) throws Exception {
        RecordedRequest got = Idle.request(server, 20000);
        while (got != null && !"FORMSUBMIT".equals(got.getHeader("cmd"))) {
            got = Idle.request(server, 20000);
        }
        assertNotNull(got);
        return got;
    }
}
