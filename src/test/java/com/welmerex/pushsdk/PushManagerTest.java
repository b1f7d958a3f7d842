package com.welmerex.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.welmerex.pushsdk.hwpush.HWPushMessageService;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.UUID;

/** The vendor push channel is chosen, its token kept, its message relayed and shown. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void vendorChannelTokenAndRelayedMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager push = PushManager.getPushInstance();
        push.initPush(app, "http://127.0.0.1:9", "127.0.0.1:9", false, true, "", false, false);
        ShadowBuild.setManufacturer("vivo");
        PackageInfo vivoService = new PackageInfo();
        vivoService.packageName = "com.vivo.pushservice";
        shadowOf(app.getPackageManager()).installPackage(vivoService);
        assertTrue(push.setSupportVivoPushAblity(app, true));

        push.startPushService(app, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        String regId = UUID.nameUUIDFromBytes(("vivo/" + app.getPackageName()).getBytes()).toString();
        assertEquals(regId, Utils.getPreference(app, Const.VivoPush.PREF_VIVO_REGID, ""));
        assertNull(shadowOf(app).getNextStartedService()); // no fall back to the TCP channel

        Intent event = new Intent("com.huawei.push.action.MESSAGING_EVENT").putExtra("message_data",
                "{\"type\":\"Notify\",\"titlehead\":\"Head\",\"title\":\"Vendor news\"}");
        Robolectric.buildService(HWPushMessageService.class, event).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("Vendor news", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    /** A vendor that gives no token hands over to the client's own TCP channel. */
    @Test
    public void emptyVendorTokenFallsBackToTcpChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getPushInstance().initPush(app, "http://127.0.0.1:9", "127.0.0.1:9", false, true, "", false, false);
        Robolectric.buildService(HWPushMessageService.class,
                new Intent("com.huawei.push.action.MESSAGING_EVENT").putExtra("token", "")).create().startCommand(0, 1);
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(TCPPushService.class.getName(), started.getComponent().getClassName());
    }

    /** A relayed push whose parameters hold an entry without '=' is still shown. */
    @Test
    public void relayedPushWithBareParameterIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.huawei.push.action.MESSAGING_EVENT").putExtra("message_data",
                "{\"type\":\"Notify\",\"titlehead\":\"Head\",\"title\":\"Flagged news\",\"param\":[\"a=1\",\"urgent\"]}");
        Robolectric.buildService(HWPushMessageService.class, event).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("Flagged news", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
