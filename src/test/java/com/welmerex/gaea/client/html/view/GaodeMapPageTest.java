package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A page's Gaode map: the route its script draws once the map has loaded stays on the map after marks are added
 * and one is cleared by its id, beside a mark without one; a location attempt without a fix gives no location.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaodeMapPageTest {

    @Test
    public void routeStaysOnTheMapWhenAMarkIsAdded() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("device-gaodemap.xhtml");
        GaodeMapActivity activity = Robolectric.buildActivity(GaodeMapActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        pages.idle(500);
        android.view.View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        pages.idle(500);
        GaodeMapView.getInstance().onMapLoaded(); // the map SDK's call once its map is up
        pages.idle(500);
        assertEquals("true 1", pages.page().getElementById("out").value_); // "shop" cleared beside a mark without id

        MapView map = GaodeMapView.getInstance().getMapView();
        Bitmap shown = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shown));
        Point middle = map.getMap().getProjection().toScreenLocation(new LatLng(39.915, 116.404));
        boolean routeShown = false;
        for (int dx = -2; dx <= 2; dx++) {
            routeShown |= shown.getPixel(middle.x + dx, middle.y) == 0xFF0000FF;
        }
        assertTrue(routeShown);

        for (int i = 0; i < 60 && GaodeMapView.getInstance().currentLocation == null; i++) {
            pages.idle(100); // the location client answers, here without a fix
        }
        pages.page().js_.callJSFunction("where()");
        pages.idle(100);
        assertEquals("at ", pages.page().getElementById("out").value_);
    }
}
