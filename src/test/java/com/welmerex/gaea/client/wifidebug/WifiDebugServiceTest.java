package com.welmerex.gaea.client.wifidebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.os.Global;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WifiDebugService connects to the tool's WebSocket, reports the device, beats, and
 * fetches the files of a sync_add from the same address.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDebugServiceTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> downloads = new CopyOnWriteArrayList<>();
    private ServiceController<WifiDebugService> service;
    private volatile WebSocket tool;

    private static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config scope=\"all\">"
            + "<appid>wifiapp</appid><appname>Wifi App</appname><version>1.0.1</version>"
            + "<homepage src=\"res:page/a.xhtml\"/></config>";

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        server.shutdown();
    }

    @Test
    public void reportsBeatsAndDownloadsSyncedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GaeaMain.setContext(app);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/mbuilder/connect")) {
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onMessage(WebSocket socket, String text) {
                            received.add(text);
                            tool = socket;
                            if (text.contains("\"heartbeat\"")) {
                                socket.send(text); // the tool answers, so the client stays connected
                            }
                            if (text.contains("\"report\"")) {
                                socket.send("{\"cmd\":\"sync_add\",\"app_plugin_id\":\"wifiapp\",\"list\":[\"/page/a.xhtml\",\"/config.xml\"]}");
                            }
                        }

                        @Override
                        public void onOpen(WebSocket socket, Response response) {
                        }
                    });
                }
                downloads.add(request.getPath());
                if (request.getPath().contains("/gone.xhtml")) {
                    return new MockResponse().setResponseCode(404);
                }
                if (request.getPath().contains("wifiapp2/config.xml")) {
                    return new MockResponse().setBody(CONFIG.replace("wifiapp", "wifiapp2"));
                }
                if (request.getPath().contains("/config.xml")) {
                    return new MockResponse().setBody(CONFIG);
                }
                return new MockResponse().setBody("<html>synced</html>");
            }
        });
        server.start();

        Intent start = new Intent(app, WifiDebugService.class).putExtra("ip", "127.0.0.1")
                .putExtra("port", server.getPort());
        service = Robolectric.buildService(WifiDebugService.class, start).create().startCommand(0, 1);

        File synced = new File(Global.getFileRootPath(), "apps/wifiapp/page/a.xhtml");
        assertTrue(Idle.until(() -> synced.isFile() && synced.length() > 0, 15000));
        assertEquals("<html>synced</html>", new String(Files.readAllBytes(synced.toPath()), StandardCharsets.UTF_8));
        assertTrue(downloads.get(0), downloads.get(0).startsWith("/mbuilder/download/wifiapp/page/a.xhtml?esn="));
        // a new app is registered once all its files are in
        assertTrue(Idle.until(() -> AppManager.getInstance().getAppinfoByAppId("wifiapp") != null, 5000));
        assertEquals("Wifi App", AppManager.getInstance().getAppinfoByAppId("wifiapp").name_);

        JSONObject report = new JSONObject(received.get(0));
        assertEquals("report", report.getString("cmd"));
        assertEquals("android", report.getString("os"));
        assertTrue(Idle.until(() -> received.contains("{\"cmd\":\"heartbeat\"}"), 5000));
        assertNotNull(SharedPrefUtil.loadString(app));

        // a file that is gone on the tool's side still ends its download, so once the rest are in the
        // sync notification goes away
        tool.send("{\"cmd\":\"sync_add\",\"app_plugin_id\":\"wifiapp2\",\"list\":[\"/page/gone.xhtml\",\"/page/b.xhtml\",\"/config.xml\"]}");
        assertTrue(Idle.until(() -> AppManager.getInstance().getAppinfoByAppId("wifiapp2") != null, 10000));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertTrue(Idle.until(() -> shadowOf(notifications).getNotification(WifiDebugClient.NOTIFICATION_ID_SYNC_FILE) == null, 5000));
    }
}
