package com.welmerex.gaea.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.shadows.ShadowDialog;

/** Runs the main looper, as the device would, while a test waits for the program or a local server. */
public final class Idle {

    private Idle() {
    }

    /** Runs the main looper until the condition holds or the time is up; returns the last result. */
    public static boolean until(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }

    /** The next request the server got, running the main looper meanwhile; null after the time is up. */
    public static RecordedRequest request(MockWebServer server, long timeoutMs) throws Exception {
        final RecordedRequest[] got = new RecordedRequest[1];
        until(() -> (got[0] = server.takeRequest(10, TimeUnit.MILLISECONDS)) != null, timeoutMs);
        return got[0];
    }

    /** The texts on the screen once one of them is the text, or the last ones drawn. */
    public static List<String> screenWith(Launcher launcher, String text, long timeoutMs) throws Exception {
        final List<?>[] texts = new List<?>[1];
        until(() -> (texts[0] = launcher.draw().texts).contains(text), timeoutMs);
        @SuppressWarnings("unchecked")
        List<String> result = (List<String>) texts[0];
        return result;
    }

    /** The texts of the dialog shown last, once they hold the text (lines joined), or the last ones drawn. */
    public static List<String> dialogWith(String text, long timeoutMs) throws Exception {
        final List<String> texts = new ArrayList<>();
        until(() -> {
            texts.clear();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View root = dialog.getWindow().getDecorView();
                Launcher.Screen screen = new Launcher.Screen(Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                        Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
                root.draw(screen);
                texts.addAll(screen.texts);
            }
            return String.join("", texts).contains(text);
        }, timeoutMs);
        return texts;
    }
}
