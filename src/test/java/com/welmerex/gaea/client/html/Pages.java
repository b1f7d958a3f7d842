package com.welmerex.gaea.client.html;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;

import java.time.Duration;

/** Starts the program with Launcher and opens local pages in it the way a link or form does. */
public class Pages {
    public final Launcher launcher = new Launcher();

    public Pages start() throws Exception {
        launcher.startToFirstPage(60000);
        return this;
    }

    /** Opens a page in the current window, as FormView does for a res: action, and draws it. */
    public Launcher.Screen open(String xhtml) {
        OpenPageEvent event = new OpenPageEvent();
        event.appId_ = Global.homeappid_;
        event.xhtml_ = xhtml;
        EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
        return idle();
    }

    public Launcher.Screen idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return launcher.draw();
    }

    /** Taps the middle of a page view on the page's canvas, as a finger does. */
    public Launcher.Screen tap(View v) throws InterruptedException {
        return tap(v, 0.5f, 0.5f);
    }

    /** Taps a page view at the given fractions of its width and height. */
    public Launcher.Screen tap(View v, float fx, float fy) throws InterruptedException {
        HtmlPage page = page();
        android.view.View canvas = page.getScreenView().getCanvas();
        float x = v.getAbsoluteLocationX() + v.viewWidth_ * fx, y = v.getAbsoluteLocationY() + v.viewHeight_ * fy;
        if (page.pageRect_ != null) { // a popup page sits in its rectangle on the screen
            x += page.pageRect_.x_;
            y += page.pageRect_.y_;
        }
        long t = android.os.SystemClock.uptimeMillis();
        Thread.sleep(310);
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(310);
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        return idle();
    }

    public HtmlPage page() {
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        return wmm.getActiveWindow().getActivePage();
    }

    public View view(String id) {
        return page().getHtmlPage().getElementById(id);
    }
}
