package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.js.ScriptPages;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** A photo ticked in the camera album and confirmed is copied to the upload folder and shows in the page's photo upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadAlbumTest {

    @Test
    public void tickedAlbumPhotoJoinsThePhotoUpload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlbumPhotos.take(Color.RED, Color.GREEN);
        ScriptPages pages = new ScriptPages().start();
        pages.open("device-photoupload.xhtml");
        pages.tap("album");
        Activity main = pages.launcher.top();
        ShadowActivity.IntentForResult toAlbum = shadowOf(main).getNextStartedActivityForResult();
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class, toAlbum.intent).setup().get();
        GridView grid = album.findViewById(R.id.exmobi_gridView);
        grid.getChildAt(1).findViewById(R.id.exmobi_photoCheckBox).performClick();
        album.findViewById(R.id.exmobi_camera_confirm).performClick();
        assertTrue(Idle.until(album::isFinishing, 10000));

        String dir = shadowOf(album).getResultIntent().getStringExtra("dir");
        assertEquals(1, new File(dir).list().length);
        shadowOf(main).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        ShadowLooper.idleMainLooper();
        PhotoUpLoadView photos = (PhotoUpLoadView) pages.page().getElementById("photos");
        assertEquals(1, photos.thumbnailphotoPaths.size());
        assertEquals(new File(dir).listFiles()[0].getAbsolutePath(), photos.getPhotoByIndex(0).getImagePath());
    }
}
