package com.welmerex.gaea.client.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.SavedSetting;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * With the usage check on, leaving the client's page for an allowed app passes quietly, and
 * leaving it for any other app shows the usage message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsageCheckTest {

    @Test
    public void leavingForAnotherAppShowsTheUsageMessage() throws Exception {
        SavedSetting.save(xml -> xml.replaceAll("(?s)<usage enable=\"false\">.*</usage>", "<usage enable=\"true\">"
                + "<message>Stay in the client</message><packageName>com.example.allowed</packageName></usage>"));
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        GaeaAndroid page = (GaeaAndroid) launcher.top();

        inFront("com.example.allowed");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());

        inFront("com.example.other");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Stay in the client", ShadowToast.getTextOfLatestToast());
    }

    private static void inFront(String pkg) {
        RunningAppProcessInfo front = new RunningAppProcessInfo(pkg, 1, new String[] {pkg});
        front.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(front));
    }
}
