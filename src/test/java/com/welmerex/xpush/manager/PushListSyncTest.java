package com.welmerex.xpush.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.xpush.TCPPushService;
import com.welmerex.xpush.framework.store.Database;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A TCP push frame without the "##" fields makes the client fetch the push list over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class PushListSyncTest {

    @Test
    public void listPushStartsSyncThatStoresNotifiesAndAcknowledges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Map<String, String> seen = new ConcurrentHashMap<>();
        MockWebServer web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                seen.put(request.getPath(), request.getBody().readUtf8());
                if (request.getPath().equals("/pns/services/getList")) {
                    return new MockResponse().setBody("<pushlist hasmore=\"false\"><push><pushid>501</pushid>"
                            + "<hasattach>false</hasattach><msgcontent><![CDATA[<msg><title>Doc ready</title>"
                            + "<appid>demo</appid></msg>]]></msgcontent></push></pushlist>");
                }
                return new MockResponse().setBody("<root><resultcode>0</resultcode></root>");
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        final Socket[] client = new Socket[1];
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(20000);
            app.getSharedPreferences(app.getPackageName(), 0).edit()
                    .putString("pushPNSUrl", web.url("/pns").toString().replaceAll("/$", ""))
                    .putString("pushPnsTCPUrl", "127.0.0.1:" + server.getLocalPort()).commit();
            new Thread(() -> {
                try {
                    client[0] = server.accept();
                    TCPPushTest.readFrame(new DataInputStream(client[0].getInputStream()));
                    TCPPushTest.writeFrame(new DataOutputStream(client[0].getOutputStream()), 'P', "501");
                } catch (Exception e) {
                    // the requests missing below fail the test
                }
            }).start();

            ServiceController<TCPPushService> service = Robolectric.buildService(TCPPushService.class,
                    new Intent().putExtra("com.welmerex.timer", true)).create();
            Global.getOaSetInfo().isUsePush = true;
            Global.getOaSetInfo().isUsePushNightMode = true;
            new File(Global.getFileRootPath(), "data/db").mkdirs(); // as the client's start makes them
            new Database().avaible();
            service.startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            // Later ticks come from the alarm the handler sets, through EventBroadcastReceiver.
            for (int tick = 2; tick < 200 && !seen.containsKey("/pns/services/notifypushstatus"); tick++) {
                Thread.sleep(50);
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                        .peekNextScheduledAlarm().operation.send();
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedService();
                if (next != null && next.getBooleanExtra("com.welmerex.timer", false)) {
                    service.withIntent(next).startCommand(0, tick);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(seen.containsKey("/pns/services/getList"));
            assertTrue(seen.get("/pns/services/notifypushstatus").contains("501"));
            List<String[]> rows = new Database().querys("SELECT title, appid FROM t_messageinfo WHERE pushid=?;",
                    new String[] {"501"});
            assertEquals("Doc ready", rows.get(0)[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications().size());
        } finally {
            if (client[0] != null) {
                client[0].close();
            }
            web.shutdown();
        }
    }

    /** A push database of an older version that has the first added column gets the later ones too. */
    @Test
    public void olderPushDatabaseGetsTheLaterColumns() {
        File file = new File(Global.getFileRootPath(), "data/db/pushdata.db");
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE t_messageinfo (appid TEXT NOT NULL, title TEXT, id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, messageinfo TEXT, identifier TEXT);");
        old.close();
        new Database().avaible();
        assertNotNull(new Database().querys("SELECT pushid, channel FROM t_messageinfo;", null, -1));
    }

    /** The new-message notification's title counts the unread messages. */
    @Test
    public void newMessageNotificationTitleCountsUnreadMessages() {
        Application app = RuntimeEnvironment.getApplication();
        Global.getGlobal().init(app, 0, true);
        new File(Global.getFileRootPath(), "data/db").mkdirs();
        new Database().avaible();
        new Database().update("INSERT INTO t_messageinfo (appid, title) VALUES ('demo', 'Doc ready');", null);
        app.sendBroadcast(new Intent(app.getPackageName() + "com.fh.xpush.tonotification")
                .setPackage(app.getPackageName()).putExtra("maxid", 1));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.drawable.exmobi_xpush_logo);
        assertEquals("You have 1 new messages", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
