package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.gaea.client.html.activity.CustCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/** A camera input with custom="true" hands over to CustCameraActivity and takes the photo back, scaled to pwidth. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraViewTest {

    @Test
    public void photoOfTheBuiltInCameraComesBackIntoTheInput() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Pages pages = new Pages().start();
        pages.open(ImgViewTest.page("<input type=\"camera\" id=\"c\" name=\"c\" path=\"res:shots\""
                + " filename=\"shot.jpg\" pwidth=\"32px\" custom=\"true\" showclear=\"true\"/>"));
        CameraView view = (CameraView) pages.view("c");
        pages.tap(view, 0.97f, 0.5f);
        Activity main = (Activity) GaeaMain.getContext();
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(sent);
        assertEquals(CustCameraActivity.class.getName(), sent.intent.getComponent().getClassName());
        String path = sent.intent.getStringExtra("path");
        assertTrue(path, path.endsWith("/shots/shot.jpg"));
        Robolectric.buildActivity(CustCameraActivity.class, sent.intent).setup().get();

        // Robolectric's camera hands over an empty picture, so the photo is put where the activity saves it
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, new Intent(sent.intent).putExtra("value", path));
        assertEquals(path, view.getAttributes().getAttribute_Str(201, ""));
        assertEquals(32, BitmapFactory.decodeFile(path).getWidth()); // scaled down to pwidth

        // the clear button takes the photo away, so the form no longer posts its path
        pages.idle();
        java.lang.reflect.Field clear = CameraView.class.getDeclaredField("deleteImgRect");
        clear.setAccessible(true);
        com.welmerex.gaea.client.os.Rect_ r = (com.welmerex.gaea.client.os.Rect_) clear.get(view);
        pages.tap(view, (r.x_ + r.width_ / 2f - view.viewRc.x_) / view.viewWidth_, 0.5f);
        assertEquals("", view.getAttributes().getAttribute_Str(201, ""));
        assertFalse(new java.io.File(path).exists());
    }
}
