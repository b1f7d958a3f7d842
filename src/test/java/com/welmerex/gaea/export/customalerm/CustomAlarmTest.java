package com.welmerex.gaea.export.customalerm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** An alarm set for a minute later is set with the device at that time; when it rings its notification shows. */
@RunWith(RobolectricTestRunner.class)
public class CustomAlarmTest {

    @Test
    public void alarmRingsAtItsTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        CustomAlermNotify alarms = CustomAlermNotify.getInstance(app);
        long at = System.currentTimeMillis() + 60000;
        JSONObject set = new JSONObject(alarms.addAlarm("{\"time\":" + at
                + ",\"title\":\"Stand-up\",\"message\":\"Room 4\",\"circle\":\"once\"}", app));
        assertEquals(0, set.getInt("code"));
        String id = set.getString("id");

        ShadowAlarmManager device = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = device.peekNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        assertEquals(0, shadowOf(notifications).size());
        device.fireAlarm(alarm); // the time has come
        shadowOf(Looper.getMainLooper()).idle();

        Notification rung = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Stand-up", rung.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Room 4", rung.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("", alarms.getAlarm(id, app)); // a single alarm is done once rung
        assertNull(device.peekNextScheduledAlarm());

        // a monthly alarm first set for a 31st rings on the 31st again
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR) - 1, Calendar.JANUARY, 31, 9, 0, 0);
        assertEquals(0, new JSONObject(alarms.addAlarm("{\"time\":" + c.getTimeInMillis() + ",\"circle\":\"month\"}", app)).getInt("code"));
        c.setTimeInMillis(device.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
    }
}
