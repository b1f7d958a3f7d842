package com.welmerex.gaea.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.SavedSetting;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home app's config sets a session timeout of one minute: back in front after a minute in the
 * background, the client asks the server about the app's session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTimeoutTest {

    @Test
    public void backAfterTheAppsTimeoutAsksTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SavedSetting.save(xml -> xml);
        // The home app as installed on this client, its config with a timeout.
        File dir = new File(app.getExternalFilesDir(null), AppConstant.getProjectName(app) + "/apps/demo");
        new File(dir, "page").mkdirs();
        for (String name : new String[] {"config.xml", "page/index.xhtml"}) {
            try (InputStream in = app.getAssets().open("preload/demo/" + name)) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                Files.write(new File(dir, name).toPath(), text.replace("</config>", "<timeout>1</timeout></config>")
                        .getBytes(StandardCharsets.UTF_8));
            }
        }
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(""));
        server.start();
        try {
            Global.getOaSetInfo().mngIp_ = "127.0.0.1";
            Global.getOaSetInfo().mngPort_ = server.getPort();

            inFront("com.example.other");
            Thread.sleep(62000);
            inFront(app.getPackageName());

            RecordedRequest check = Idle.request(server, 10000);
            assertNotNull("no request after the timeout", check);
            assertEquals("demo", check.getHeader("appid"));
        } finally {
            server.shutdown();
        }
    }

    private static void inFront(String pkg) {
        RunningAppProcessInfo front = new RunningAppProcessInfo(pkg, 1, new String[] {pkg});
        front.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(front));
    }
}
