package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.gaea.client.html.activity.CustCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/** Once the built-in camera's preview shows, its focus marker sits in the middle and moves to a touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraFocusTest {

    @Test
    public void focusMarkerFollowsTheTouchOnThePreview() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Pages pages = new Pages().start();
        pages.open(ImgViewTest.page("<input type=\"camera\" id=\"c\" name=\"c\" path=\"res:shots\""
                + " filename=\"shot.jpg\" custom=\"true\"/>"));
        pages.tap(pages.view("c"), 0.97f, 0.5f);
        Activity main = (Activity) GaeaMain.getContext();
        CustCameraActivity camera = Robolectric.buildActivity(CustCameraActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();

        SurfaceView surface = camera.findViewById(R.id.exmobi_cameraSurfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, surface.getWidth(), surface.getHeight());
        }
        ShadowLooper.idleMainLooper();
        ImageView focus = camera.findViewById(R.id.exmobi_focus_image);
        int width = camera.getResources().getDisplayMetrics().widthPixels;
        assertEquals((width - 120) / 2, focus.getLeft());
        assertEquals(120, focus.getWidth());

        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 90, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(40, focus.getLeft());
        assertEquals(30, focus.getTop());
    }
}
