package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.gaea.client.html.activity.PhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** A tapped album photo hands the album's photos to PhotoActivity, which shows that photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumViewTest {

    @Test
    public void tappedPhotoOpensInPhotoActivity() throws Exception {
        Pages pages = new Pages().start();
        ImgViewTest.writePng("a.png", Color.BLUE);
        ImgViewTest.writePng("b.png", Color.GREEN);
        pages.open(ImgViewTest.page("<album id=\"al\" colsize=\"2\">"
                + "<img src=\"res:image/a.png\" icon=\"res:image/a.png\" caption=\"First\"/>"
                + "<img src=\"res:image/b.png\" icon=\"res:image/b.png\" caption=\"Second\"/>"
                + "</album>"));
        pages.tap(pages.view("al"), 0.75f, 0.1f);
        Intent sent = shadowOf((Activity) GaeaMain.getContext()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(PhotoActivity.class.getName(), sent.getComponent().getClassName());
        Bundle bundle = sent.getBundleExtra("bundle");
        assertEquals(1, bundle.getInt("index"));
        ArrayList<PhotoActivity.Photo> photos = bundle.getParcelableArrayList("photoList");
        assertEquals("Second", photos.get(1).photoCaption);
        assertTrue(photos.get(1).photoSrc.endsWith("image/b.png"));

        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, sent).setup().get();
        TextView title = photo.findViewById(R.id.exmobi_desktop_taskbar_text);
        assertEquals("2 / 2", title.getText().toString());
    }
}
