package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** A script Record reports each recording's own time, also after one that reached its maximum. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordScriptTest {

    @Test
    public void shortRecordingAfterAFullOneReportsItsOwnTime() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScriptPages pages = new ScriptPages().start();
        pages.open("record.xhtml");
        pages.tap("start");
        // The recorder tells that the maximum time is reached, as Android does.
        Field field = JSRecordWindowHolder.class.getDeclaredField("mMediaRecorder");
        field.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) field.get(JSRecordWindowValue.recordwindowholder);
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        pages.tap("stop");
        assertTrue(pages.texts().toString(), pages.texts().contains("recorded 30 s"));

        pages.tap("start");
        pages.tap("stop");
        // its own time in whole seconds (the taps take well under that), not the first one's 30
        assertTrue(pages.texts().toString(), pages.texts().stream().anyMatch(s -> s.matches("recorded [0-2] s")));
    }
}
