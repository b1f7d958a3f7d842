package com.welmerex.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.upload.broadcast.UpLoadTaskReceiver;
import com.welmerex.upload.dbbase.UploadDbManager;
import com.welmerex.upload.model.UpTaskDetailItem;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** A stored upload task is posted by UpLoadService when the receiver starts it. */
@RunWith(RobolectricTestRunner.class)
public class UpLoadServiceTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        GaeaMain.setContext(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void addTask(String id, JSONObject params) {
        UpTaskDetailItem item = new UpTaskDetailItem();
        item.id = id;
        item.name = "job" + id;
        item.isUseWifi = "0";
        item.isNotify = "true";
        item.params = params.toString();
        UploadDbManager.getInstance(app).insertTaskItem(item);
    }

    /** The receiver's start of UpLoadService, run as Android would run it. */
    private void startFromReceiver() {
        new UpLoadTaskReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        Robolectric.buildService(UpLoadService.class, start).create();
    }

    private Intent waitForNotify() throws InterruptedException {
        return waitForNotify(null);
    }

    /** Waits for the notify broadcast of the given task name, or of any task when it is null. */
    private Intent waitForNotify(String taskname) throws InterruptedException {
        String action = app.getPackageName() + ".upload.notify";
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (Intent intent : sent) {
                if (action.equals(intent.getAction())
                        && (taskname == null || taskname.equals(intent.getStringExtra("taskname")))) {
                    return intent;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + action + " broadcast");
    }

    @Test
    public void fileTaskIsPostedWithContentRangeAndRowIsUpdated() throws Exception {
        File file = new File(app.getFilesDir(), "photo.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello upload".getBytes("UTF-8"));
        }
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("type", 0).put("name", "title").put("value", "t1"))
                .put(new JSONObject().put("type", 1).put("name", "file").put("value", "file:" + file.getPath()));
        addTask("1", new JSONObject().put("url", server.url("/up").toString())
                .put("jobName", "job1").put("data", data.toString()).put("isNotify", "true"));
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"resulttext\":\"saved\",\"showtype\":0}"));

        startFromReceiver();
        RecordedRequest request = Idle.request(server, 15000);
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        long size = request.getBodySize();
        assertEquals("bytes 0-" + (size - 1) + "/" + size, request.getHeader("Content-Range"));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("hello upload") && body.contains("t1"));
        String boundary = request.getHeader("Content-type").replaceFirst(".*boundary=", "");
        assertTrue(body, body.endsWith("\r\n--" + boundary + "--\r\n"));

        Intent notify = waitForNotify();
        assertEquals("job1上传成功", notify.getStringExtra("taskname"));
        UpTaskDetailItem row = UploadDbManager.getInstance(app).queryTaskItemById("1");
        assertEquals("0", row.result);
        assertEquals("saved", row.resultText);
    }

    @Test
    public void uploadResumesFromTheLengthTheQueryUrlReports() throws Exception {
        File file = new File(app.getFilesDir(), "big.bin");
        byte[] content = new byte[6000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) ('a' + i % 26);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("type", 1).put("name", "file").put("value", file.getPath()));
        addTask("2", new JSONObject().put("url", server.url("/up").toString())
                .put("queryUrl", server.url("/received").toString()).put("jobName", "job2")
                .put("data", data.toString()).put("isNotify", "true"));
        server.enqueue(new MockResponse().setBody("{\"receivedlength\":4500}"));
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"resulttext\":\"done\",\"showtype\":0}"));

        startFromReceiver();
        RecordedRequest query = Idle.request(server, 15000);
        assertEquals("GET /received", query.getMethod() + " " + query.getPath());
        long total = Long.parseLong(query.getHeader("form-length"));
        assertTrue(query.getHeader("formsubmitid").length() > 0);
        RecordedRequest post = Idle.request(server, 15000);
        assertEquals("bytes 4500-" + (total - 1) + "/" + total, post.getHeader("Content-Range"));
        String end = "\r\n--" + DirectFormSubmitInfo.BOUNDARY + "--\r\n";
        int skipped = 4500 - (int) (total - content.length - end.length()); // file bytes the server holds
        assertEquals(new String(content, skipped, content.length - skipped, "UTF-8") + end, post.getBody().readUtf8());
        assertEquals(query.getHeader("formsubmitid"), post.getHeader("formsubmitid"));
        waitForNotify();
        assertEquals("0", UploadDbManager.getInstance(app).queryTaskItemById("2").result);
    }

    @Test
    public void formWithoutFilesIsPostedUrlEncoded() throws Exception {
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("type", 0).put("name", "title").put("value", "t1"))
                .put(new JSONObject().put("type", 0).put("name", "note").put("value", "n2"));
        addTask("3", new JSONObject().put("url", server.url("/form").toString())
                .put("jobName", "job3").put("data", data.toString()).put("isNotify", "true"));
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"resulttext\":\"ok\",\"showtype\":0}"));

        startFromReceiver();
        RecordedRequest request = Idle.request(server, 15000);
        assertEquals("title=t1&note=n2", request.getBody().readUtf8());
        assertTrue(request.getHeader("Content-type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("job3上传成功", waitForNotify().getStringExtra("taskname"));
        assertEquals("0", UploadDbManager.getInstance(app).queryTaskItemById("3").result);
    }

    @Test
    public void replyThatIsNotJsonMarksTheFileTaskFailed() throws Exception {
        File file = new File(app.getFilesDir(), "doc.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("some text".getBytes("UTF-8"));
        }
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("type", 1).put("name", "file").put("value", file.getPath()));
        addTask("4", new JSONObject().put("url", server.url("/up").toString())
                .put("jobName", "job4").put("data", data.toString()).put("isNotify", "true"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("<html>error</html>"));

        startFromReceiver();
        assertNotNull(Idle.request(server, 15000));
        assertEquals("job4上传失败", waitForNotify().getStringExtra("taskname"));
        UpTaskDetailItem row = UploadDbManager.getInstance(app).queryTaskItemById("4");
        assertEquals("1", row.result);
        assertEquals("服务器响应异常！", row.resultText);
    }

    @Test
    public void fileTheServerAlreadyHoldsWholeIsMarkedDone() throws Exception {
        File file = new File(app.getFilesDir(), "sent.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("all sent".getBytes("UTF-8"));
        }
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("type", 1).put("name", "file").put("value", file.getPath()));
        addTask("5", new JSONObject().put("url", server.url("/up").toString())
                .put("queryUrl", server.url("/received").toString()).put("jobName", "job5")
                .put("data", data.toString()).put("isNotify", "true"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"receivedlength\":" + request.getHeader("form-length") + "}");
            }
        });

        startFromReceiver();
        assertEquals("job5上传成功", waitForNotify().getStringExtra("taskname"));
        assertEquals("0", UploadDbManager.getInstance(app).queryTaskItemById("5").result);
    }

    @Test
    public void taskWithoutNotificationHandsOverToTheNextTask() throws Exception {
        for (int i = 6; i <= 7; i++) {
            File file = new File(app.getFilesDir(), "part" + i + ".txt");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(("part " + i).getBytes("UTF-8"));
            }
            JSONArray data = new JSONArray()
                    .put(new JSONObject().put("type", 1).put("name", "file").put("value", file.getPath()));
            UpTaskDetailItem item = new UpTaskDetailItem();
            item.id = "" + i;
            item.name = "job" + i;
            item.isUseWifi = "0";
            item.isNotify = i == 7 ? "false" : "true"; // newest first: 7 runs first
            item.starttime = "2024-01-01 00:00:0" + i;
            item.params = new JSONObject().put("url", server.url("/up").toString()).put("jobName", item.name)
                    .put("data", data.toString()).put("isNotify", item.isNotify).toString();
            UploadDbManager.getInstance(app).insertTaskItem(item);
            server.enqueue(new MockResponse().setBody("{\"result\":0,\"resulttext\":\"ok\",\"showtype\":0}"));
        }

        startFromReceiver();
        assertNotNull(Idle.request(server, 15000));
        assertNotNull(Idle.request(server, 15000));
        waitForNotify("job6上传成功"); // the last task's report ends the service's work in this test
    }

    @Test
    public void taskWhoseParamsAreNotJsonIsMarkedFailed() throws Exception {
        UpTaskDetailItem item = new UpTaskDetailItem();
        item.id = "8";
        item.name = "job8";
        item.isUseWifi = "0";
        item.params = "not json";
        UploadDbManager.getInstance(app).insertTaskItem(item);

        startFromReceiver();
        assertTrue(Idle.until(() -> "1".equals(UploadDbManager.getInstance(app).queryTaskItemById("8").result), 10000));
    }
}
