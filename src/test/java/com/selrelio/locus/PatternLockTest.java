package com.selrelio.locus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** A pattern is set twice on the set screen, then asked for when the screen comes back on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternLockTest {

    private static final String PAGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<html><head><title>Lock</title><script><![CDATA[\n"
            + "function unlocked() { document.getElementById('state').innerHTML = 'unlocked'; }\n"
            + "]]></script></head><body onpattern=\"unlocked()\">\n"
            + "<div id=\"state\">locked</div>\n"
            + "</body></html>\n";

    @Test
    public void setPatternThenUnlockWithItWhenTheScreenComesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = new Launcher();
        launcher.startToFirstPage(60000);
        Files.write(new File(Global.getFileRootPath() + "apps/demo/page/lock.xhtml").toPath(),
                PAGE.getBytes(StandardCharsets.UTF_8));
        HtmlPage home = activePage();
        home.getJS().parseScript("open('res:page/lock.xhtml', false);", false);
        for (int i = 0; i < 600 && activePage() == home; i++) {
            idle(50);
        }

        Activity set = Robolectric.buildActivity(SetPatternActivity.class).setup().get();
        idle(50);
        LocusPassWordView pad = set.findViewById(R.id.exmobi_mLocusPassWordView);
        draw(pad, 0, 1, 2, 5, 8);
        assertEquals(app.getString(R.string.exmobi_setpattern_tip_again),
                ((TextView) set.findViewById(R.id.exmobi_tip)).getText().toString());
        draw(pad, 0, 1, 2, 5, 8);
        assertEquals(app.getString(R.string.exmobi_setpattern_tip_success), ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());

        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DrawPatternActivity.class.getName(), next.getComponent().getClassName());
        Activity unlock = Robolectric.buildActivity(DrawPatternActivity.class, next).setup().get();
        idle(50);
        pad = unlock.findViewById(R.id.exmobi_mLocusPassWordView);
        draw(pad, 0, 3, 6, 7);
        assertTrue(((TextView) unlock.findViewById(R.id.exmobi_tip)).getText().toString()
                .startsWith(app.getString(R.string.exmobi_setpattern_tip_error)));
        draw(pad, 0, 1, 2, 5, 8);
        idle(200);
        assertTrue(unlock.isFinishing());
        String texts = String.join("", launcher.draw().texts);
        assertTrue(texts, texts.contains("unlocked"));
    }

    /** Touches the pad through the given dots, as a finger does. */
    private static void draw(LocusPassWordView pad, int... dots) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float[] at = centre(pad, dots[i]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, at[0], at[1], 0));
        }
        float[] last = centre(pad, dots[dots.length - 1]);
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + dots.length, MotionEvent.ACTION_UP, last[0], last[1], 0));
        idle(10);
    }

    /** A point of the pad that lies on the given dot. */
    private static float[] centre(LocusPassWordView pad, int dot) {
        for (int y = 0; y < pad.getHeight(); y += 2) {
            for (int x = 0; x < pad.getWidth(); x += 2) {
                if (pad.pointAt(x, y) == dot) {
                    return new float[] {x, y};
                }
            }
        }
        throw new AssertionError("dot " + dot + " not on a pad of " + pad.getWidth() + "x" + pad.getHeight());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static HtmlPage activePage() {
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        return wmm.getActiveWindow().getActivePage();
    }
}
