package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A photo tapped in the camera album opens in the preview among the album's photos; what is selected there comes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPreviewActivityTest {

    @Test
    public void tappedAlbumPhotoIsPreviewedAndItsSelectionComesBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlbumPhotos.take(Color.RED, Color.GREEN, Color.BLUE);
        ScriptPages pages = new ScriptPages().start();
        pages.open("device-photoupload.xhtml");
        pages.tap("album");
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class,
                shadowOf(pages.launcher.top()).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = album.findViewById(R.id.exmobi_gridView);
        grid.performItemClick(null, 1, 1);

        ShadowActivity.IntentForResult toPreview = shadowOf(album).getNextStartedActivityForResult();
        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class, toPreview.intent)
                .setup().get();
        Gallery gallery = preview.findViewById(R.id.exmobi_gallery);
        // a tap on select before the shown photo has settled (500 ms) does nothing
        preview.findViewById(R.id.exmobi_selectimage).performClick();
        // the tapped photo shows once decoded, in place of the loading image
        assertTrue(Idle.until(() -> isGreen(gallery.getSelectedView()), 10000));
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.exmobi_gallery_total)).getText().toString());

        preview.findViewById(R.id.exmobi_selectimage).performClick();
        preview.findViewById(R.id.exmobi_preview_back).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(album).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
        ShadowLooper.idleMainLooper();
        ImageView check = grid.getChildAt(1).findViewById(R.id.exmobi_photoCheckBox);
        assertEquals(R.drawable.exmobi_photo_album_selected, shadowOf(check.getDrawable()).getCreatedFromResId());
    }

    private static boolean isGreen(android.view.View shown) {
        if (!(shown instanceof ImageView) || !(((ImageView) shown).getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        int pixel = ((BitmapDrawable) ((ImageView) shown).getDrawable()).getBitmap().getPixel(5, 5);
        return Color.green(pixel) > 200 && Color.red(pixel) < 50;
    }
}
