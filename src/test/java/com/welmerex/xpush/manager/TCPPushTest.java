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
import android.os.Looper;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.xpush.TCPPushService;
import com.welmerex.xpush.framework.store.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The client's own TCP push, against a local server speaking its framing. */
@RunWith(RobolectricTestRunner.class)
public class TCPPushTest {
    /** The key TCPPushConnection encrypts with. */
    private static final byte[] KEY = "REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8);

    static String[] readFrame(DataInputStream in) throws Exception {
        int length = in.readUnsignedShort();
        byte command = in.readByte();
        byte[] body = new byte[length - 3];
        in.readFully(body);
        return new String[] {new String(new byte[] {command}, "UTF-8"),
                new String(KAesUtil.decrypt(KEY, body), "UTF-8")};
    }

    static void writeFrame(DataOutputStream out, char command, String text) throws Exception {
        byte[] body = KAesUtil.encrypt(KEY, text.getBytes("UTF-8"));
        out.writeShort(body.length + 3);
        out.writeByte(command);
        out.write(body);
        out.flush();
    }

    @Test
    public void loginThenPushMessageIsAckedSavedAndNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(20000);
            Services.pushPnsTCPUrl = ""; // read from the setting, as in a fresh push process
            app.getSharedPreferences(app.getPackageName(), 0).edit()
                    .putString("pushPnsTCPUrl", "127.0.0.1:" + server.getLocalPort()).commit();
            final String[][] frames = new String[2][];
            final CountDownLatch pushed = new CountDownLatch(1);
            final CountDownLatch acked = new CountDownLatch(1);
            Thread pushServer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.setSoTimeout(20000);
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    frames[0] = readFrame(in);
                    writeFrame(new DataOutputStream(s.getOutputStream()), 'P',
                            "{\"titlehead\":\"Head\",\"title\":\"Meeting at nine\"}##42##Notify");
                    pushed.countDown();
                    frames[1] = readFrame(in);
                    acked.countDown();
                } catch (Exception e) {
                    pushed.countDown();
                    acked.countDown();
                }
            });
            pushServer.start();

            ServiceController<TCPPushService> service = Robolectric.buildService(TCPPushService.class,
                    new Intent().putExtra("com.welmerex.timer", true)).create();
            Global.getOaSetInfo().isUsePush = true;
            Global.getOaSetInfo().isUsePushNightMode = true;
            new java.io.File(Global.getFileRootPath(), "data/db").mkdirs(); // as the client's start makes them
            new Database().avaible();
            service.startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pushed.await(20, TimeUnit.SECONDS));
            assertEquals("F", frames[0][0]);
            assertEquals(Common.getTCPPushclientID(app), frames[0][1]);

            // The next ticks come from the alarm the handler sets, through EventBroadcastReceiver.
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            for (int tick = 2; tick < 40 && acked.getCount() > 0; tick++) {
                Thread.sleep(50);
                alarms.peekNextScheduledAlarm().operation.send();
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedService();
                assertNotNull(next);
                service.withIntent(next).startCommand(0, tick);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(acked.await(20, TimeUnit.SECONDS));
            assertEquals("C", frames[1][0]);
            assertEquals("$42", frames[1][1]);
            List<String[]> rows = new Database().querys(
                    "SELECT type,titlehead,title FROM t_directpushinfo WHERE pushid=?;", new String[] {"42"});
            assertEquals("Notify", rows.get(0)[0]);
            assertEquals("Meeting at nine", rows.get(0)[2]);
            Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(42);
            assertNotNull(shown);
            assertEquals("Meeting at nine", shown.extras.getString(Notification.EXTRA_TEXT));
            pushServer.join(5000);
        }
    }

    /** The length is 16 bits as the client writes it, so a frame over 32767 bytes still reads. */
    @Test
    public void pushFrameLongerThan32767BytesIsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder content = new StringBuilder();
        while (content.length() < 33000) {
            content.append("0123456789");
        }
        final String text = content + "##43##Notify";
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(20000);
            Services.pushPnsTCPUrl = "127.0.0.1:" + server.getLocalPort();
            Thread pushServer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    readFrame(in);
                    writeFrame(new DataOutputStream(s.getOutputStream()), 'P', text);
                    in.read();
                } catch (Exception e) {
                    // the client's read below fails the test
                }
            });
            pushServer.start();
            TCPPushConnection connection = new TCPPushConnection(new android.os.Handler(Looper.getMainLooper()));
            assertTrue(connection.buildConnection(app));
            String[] message = connection.receiveMsg();
            connection.release();
            pushServer.join(5000);
            assertNotNull(message);
            assertEquals("P", message[1]);
            assertEquals(text, message[0]);
        }
    }
}
