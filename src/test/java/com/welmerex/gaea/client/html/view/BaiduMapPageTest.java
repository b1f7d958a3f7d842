package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A page's Baidu map opens in the map activity with the page's marks; a tap on a mark runs the page's script. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduMapPageTest {

    @Test
    public void marksOfThePageAreOnTheMapAndATapReachesTheScript() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("device-baidumap.xhtml");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GMapActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(GMapActivity.class, next).setup();
        pages.idle(500);

        MapView map = BaiduMapView.getInstance().getMapView();
        Point south = map.getMap().getProjection().toScreenLocation(new LatLng(39.905, 116.404));
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, south.x, south.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, south.x, south.y, 0));
        pages.idle(300);

        assertEquals("tapped south", pages.page().getElementById("out").value_);
    }
}
