package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** The script audio player plays local files, also after a failed one, on its 0..10 volume scale. */
@RunWith(RobolectricTestRunner.class)
public class JSAudioPlayerHolderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        JSAudioPlayerValue.audioplayerholder = null;
    }

    private String song(String name) throws IOException {
        String path = tmp.newFile(name).getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return path;
    }

    @Test
    public void startPlaysAfterAnEarlierStartFailed() throws Exception {
        File bad = tmp.newFile("bad.mp3");
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("unreadable"));
        JSAudioPlayerHolder holder = new JSAudioPlayerHolder(RuntimeEnvironment.getApplication());
        assertFalse(holder.start(bad.getPath(), false));
        assertTrue(holder.start(song("good.mp3"), false));
    }

    @Test
    public void volumeDownStepsFromAStreamVolumeAboveTen() throws Exception {
        JSAudioPlayerValue.audioplayerholder = new JSAudioPlayerHolder(RuntimeEnvironment.getApplication());
        assertTrue(JSAudioPlayerValue.audioplayerholder.start(song("song.mp3"), false));
        shadowOf(Looper.getMainLooper()).idle();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0); // of 15, raised with the device keys
        // 12 of 15 is the top of the 0..10 scale, whose one step down is 9 of 15
        assertEquals(9, new JSAudioPlayerValue().jsFunction_volumeDown());
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
