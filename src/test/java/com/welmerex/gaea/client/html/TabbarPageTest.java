package com.welmerex.gaea.client.html;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.TabbarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabbarPageTest {

    @Test
    public void tabbarDrawsItsTabsAndSelectsTheTappedOne() throws Exception {
        Pages pages = new Pages().start();
        Launcher.Screen screen = pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Tabs</title></head><body>"
                + "<tabbar id=\"bar\"><tab text=\"Home\" selected=\"true\"/><tab text=\"Mail\"/><tab text=\"Me\"/></tabbar>"
                + "</body></html>");
        assertTrue(screen.texts.toString(), screen.texts.containsAll(java.util.Arrays.asList("Home", "Mail", "Me")));
        TabbarView bar = (TabbarView) pages.view("bar");
        assertEquals(0, bar.selectIndex_);
        pages.tap(bar, 5 / 6f, 0.5f);
        assertEquals(2, bar.selectIndex_);

        // "Mail" held a while, then "Home" tapped at once and briefly: both are selected in turn
        android.view.View canvas = pages.page().getScreenView().getCanvas();
        float y = bar.getAbsoluteLocationY() + bar.viewHeight_ / 2f, x = bar.getAbsoluteLocationX();
        long t = android.os.SystemClock.uptimeMillis();
        Thread.sleep(310);
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + bar.viewWidth_ / 2f, y, 0));
        Thread.sleep(350);
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, x + bar.viewWidth_ / 2f, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t + 350, t + 350, MotionEvent.ACTION_DOWN, x + bar.viewWidth_ / 6f, y, 0));
        Thread.sleep(50);
        canvas.dispatchTouchEvent(MotionEvent.obtain(t + 350, t + 400, MotionEvent.ACTION_UP, x + bar.viewWidth_ / 6f, y, 0));
        pages.idle();
        assertEquals(0, bar.selectIndex_);

        // a bound page shown and then left for another page stays hidden once the tab menu catches up
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Menu</title></head><body pageanimation=\"none\" backanimation=\"none\">"
                + "<page id=\"pa\"><div>Page A</div></page><page id=\"pc\" show=\"true\"><div>Page C</div></page>"
                + "<tabbarmenu><menu text=\"Home\"/><menu text=\"A\" bindpage=\"pa\"/></tabbarmenu></body></html>");
        PageView pa = (PageView) pages.view("pa"), pc = (PageView) pages.view("pc");
        pa.show();
        pc.show();
        pages.idle();
        assertTrue(pc.isPageShow() && !pa.isPageShow());
    }
}
