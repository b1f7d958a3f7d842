package com.welmerex.gaea.client.html.js;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

/** Test pages of src/test/resources/scriptpages in the preloaded app, run by the started program. */
public class ScriptPages {
    public final Launcher launcher = new Launcher();
    private long lastTap;

    public ScriptPages start() throws Exception {
        launcher.startToFirstPage(60000);
        return this;
    }

    /** Copies test pages into the app's page folder, where its res: links lead; gives the last one's path. */
    public String install(String... names) throws Exception {
        String path = null;
        for (String name : names) {
            path = Utils.getFileFullPath("demo", "res:page/" + name, "", null);
            try (InputStream in = ScriptPages.class.getResourceAsStream("/scriptpages/" + name)) {
                Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return path;
    }

    /** Opens a page as a link of the current page does, with the link's path resolved as its view does. */
    public HtmlPage open(String name) throws Exception {
        final HtmlPage from = page();
        final AttributeLink link = new AttributeLink(install(name), (short) 0, "demo");
        Utils.openPageHander.post(() -> from.handleLinkOpen(link, null, false, launcher.top()));
        for (int i = 0; i < 100 && page() == from; i++) {
            idle(50);
        }
        idle(200);
        launcher.draw(); // the screen shows the page before a finger can reach it
        return page();
    }

    public HtmlPage page() {
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        return wmm.getActiveWindow().getActivePage();
    }

    public List<String> texts() {
        return launcher.draw().texts;
    }

    /**
     * A finger down and up at a place of the screen, as shown: the screen draws the page first, and
     * a new touch comes later than GaeaCanvas's 300 ms (wall clock) guard against double taps.
     */
    public void tap(float x, float y) throws Exception {
        launcher.draw();
        Thread.sleep(Math.max(0, lastTap + 350 - System.currentTimeMillis()));
        long t = SystemClock.uptimeMillis();
        launcher.top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(100);
        launcher.top().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        lastTap = System.currentTimeMillis(); // the guard also holds from the last finger up
        idle(400);
    }

    /** A tap in the middle of a control of the current page. */
    public void tap(String id) throws Exception {
        launcher.draw(); // places the controls where the screen shows them
        View view = page().getElementById(id);
        tap(view.viewRc.x_ + view.viewRc.width_ / 2, view.viewRc.y_ + view.viewRc.height_ / 2);
    }

    /** Lets the main looper and the clock run. */
    public void idle(long ms) throws Exception {
        for (long waited = 0; waited < ms; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
