package com.welmerex.gaea.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.WelcomActivity;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Provider;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start, as Android's launcher and screen do it, under Robolectric: starts
 * WelcomActivity, runs the main looper, starts each activity that the app starts, and draws the
 * top activity's window as a screen refresh would, until a page shows. Run it with the start
 * command in README; it prints the texts drawn on the screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /** A canvas that keeps the texts drawn on it. */
    public static class Screen extends Canvas {
        public final List<String> texts = new ArrayList<>();
        public final Bitmap bitmap;

        public Screen(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.substring(start, end));
            super.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            texts.add(new String(text, index, count));
            super.drawText(text, index, count, x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.subSequence(start, end).toString());
            super.drawText(text, start, end, x, y, paint);
        }
    }

    private final List<Activity> started = new ArrayList<>();

    public Launcher() {
        rsaAsOnAndroid();
    }

    /**
     * Android's provider of the "RSA" cipher reports its block size; on the JVM that cipher comes
     * from SunJCE, whose block size is 0. As on Android, the served BouncyCastle provider stands
     * ahead of the JDK's (after Conscrypt, Robolectric's stand-in for Android's first provider).
     */
    public static void rsaAsOnAndroid() {
        Provider bc = Security.getProvider("BC");
        Security.removeProvider("BC");
        Security.insertProviderAt(bc != null ? bc : new BouncyCastleProvider(), 2);
    }

    /** Starts the program and runs it until the active window's page is drawn; returns that frame. */
    public Screen startToFirstPage(long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, WelcomActivity.class.getName());
        started.add(Robolectric.buildActivity(WelcomActivity.class, launch).setup().get());
        long end = System.currentTimeMillis() + timeoutMs;
        Screen screen = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                started.add(Robolectric.buildActivity(c, next).setup().get());
            }
            screen = draw();
            if (pageShown() && !screen.texts.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                return draw();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no page shown within " + timeoutMs + " ms; started " + started);
    }

    /** Draws the top activity's window, as a screen refresh does. */
    public Screen draw() {
        Activity top = started.get(started.size() - 1);
        android.view.View root = top.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Screen screen = new Screen(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        root.draw(screen);
        return screen;
    }

    public Activity top() {
        return started.get(started.size() - 1);
    }

    private static boolean pageShown() {
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        return wmm != null && wmm.getActiveWindow() != null;
    }

    @Test
    public void start() throws Exception {
        Screen screen = startToFirstPage(120000);
        System.out.println("Screen of " + top().getClass().getName() + ":");
        for (String t : screen.texts) {
            if (!t.trim().isEmpty()) System.out.println("  " + t);
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
