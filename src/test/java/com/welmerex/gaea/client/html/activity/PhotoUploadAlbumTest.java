package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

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

    @Test
    public void albumPhotoIsSavedAtTheCallersQuality() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlbumPhotos.FILES.clear();
        File photo = new File(AlbumPhotos.take(Color.RED).get(0));
        Bitmap noise = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) noise.setPixel(x, y, random.nextInt() | 0xFF000000);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File dir = new File(photo.getParentFile(), "upload");
        dir.mkdirs();
        // as the photo upload opens the album: scaled to 32 px wide at quality 90
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraAlbumActivity.class)
                .putExtra("pwidth", 32).putExtra("compress", 90).putExtra("nums", 1).putExtra("rootpath", dir + "/");
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class, intent).setup().get();
        GridView grid = album.findViewById(R.id.exmobi_gridView);
        grid.getChildAt(0).findViewById(R.id.exmobi_photoCheckBox).performClick();
        album.findViewById(R.id.exmobi_camera_confirm).performClick();
        assertTrue(Idle.until(album::isFinishing, 10000));

        // the photo decoded at half size (32 px) and saved at quality 90
        BitmapFactory.Options half = new BitmapFactory.Options();
        half.inSampleSize = 2;
        ByteArrayOutputStream at90 = new ByteArrayOutputStream();
        BitmapFactory.decodeFile(photo.getPath(), half).compress(Bitmap.CompressFormat.JPEG, 90, at90);
        assertEquals(at90.size(), dir.listFiles()[0].length());
    }
}
