package com.welmerex.xpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The HTTP poll and the document sync it starts, against a local push server. */
@RunWith(RobolectricTestRunner.class)
public class PollPushTest {

    @Test
    public void pollStartsSyncThatStoresNotifiesAndAcknowledges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Map<String, String> seen = new ConcurrentHashMap<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                seen.put(request.getPath(), request.getBody().readUtf8());
                if (request.getPath().equals("/pns/poll")) {
                    return new MockResponse().setBody("<root><resultcode>0</resultcode><msg>ok</msg></root>");
                }
                if (request.getPath().equals("/pns/services/getList")) {
                    return new MockResponse().setBody("<pushlist hasmore=\"false\"><push><pushid>501</pushid>"
                            + "<hasattach>false</hasattach><msgcontent><![CDATA[<msg><title>Doc ready</title>"
                            + "<appid>demo</appid></msg>]]></msgcontent></push></pushlist>");
                }
                return new MockResponse().setBody("<root><resultcode>0</resultcode></root>");
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            app.getSharedPreferences(app.getPackageName(), 0).edit()
                    .putString("pushPNSUrl", server.url("/pns").toString().replaceAll("/$", ""))
                    .putBoolean("vpnstatus", true).commit();
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            Global.getGlobal().init(app, 0, true);
            Global.getOaSetInfo().isUsePush = true;
            new File(Global.getFileRootPath(), "data/db").mkdirs(); // as the client's start makes them
            Robolectric.buildService(BackgroundService.class).create();
            Services.pushPNSUrl = server.url("/pns").toString().replaceAll("/$", "");
            EventMng.isstartpoll = true; // what registration (toPushServerRegister, empty here) would set
            Robolectric.buildService(BGForPushService.class).create();

            for (int i = 0; i < 400 && !seen.containsKey("/pns/services/notifypushstatus"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertTrue(seen.containsKey("/pns/poll"));
            assertTrue(seen.containsKey("/pns/services/getList"));
            assertTrue(seen.get("/pns/services/notifypushstatus").contains("501"));
            List<String[]> rows = new Database().querys("SELECT title, appid FROM t_messageinfo WHERE pushid=?;",
                    new String[] {"501"});
            assertEquals("Doc ready", rows.get(0)[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications().size());
        } finally {
            Services.ajaxMng.exit();
            server.shutdown();
        }
    }
}
