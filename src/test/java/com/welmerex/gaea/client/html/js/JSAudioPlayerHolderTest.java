package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** The script audio player plays local files, also after a failed one. */
@RunWith(RobolectricTestRunner.class)
public class JSAudioPlayerHolderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
}
