package com.welmerex.shortvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.VideoView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/** A tap on a video's play button plays the clip full screen; the screen closes when the clip ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayTest {

    @Test
    public void tappedClipPlaysFullScreen() throws Exception {
        Pages pages = new Pages().start();
        String clip = Utils.getFileFullPath("demo", "res:video/clip.mp4", "", null);
        new File(clip).getParentFile().mkdirs();
        Files.write(new File(clip).toPath(), new byte[] { 0, 0, 0, 0x18, 'f', 't', 'y', 'p' });
        // the clip's first frame, as the device's media retriever gives it for the thumbnail
        ShadowMediaMetadataRetriever.addFrame(clip, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>V</title></head><body>"
                + "<video id=\"v\" src=\"res:video/clip.mp4\"/></body></html>");
        pages.tap(pages.view("v"));

        Intent sent = shadowOf((Activity) GaeaMain.getContext()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(VideoPlayFullScreenActivity.class.getName(), sent.getComponent().getClassName());
        VideoPlayFullScreenActivity player = Robolectric.buildActivity(VideoPlayFullScreenActivity.class, sent)
                .setup().get();
        VideoView video = player.findViewById(R.id.exmobi_video_view);
        ShadowVideoView shown = shadowOf(video);
        assertEquals(clip, shown.getVideoURIString());
        assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());
        android.view.View screen = player.getWindow().getDecorView();
        assertEquals(screen.getWidth(), video.getWidth());
        assertEquals(screen.getHeight(), video.getHeight());

        shown.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
