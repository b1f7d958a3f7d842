package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * A page's script records speech without the Baidu SDK in the client: the engine asks the top screen
 * for the microphone and other permissions, its start finds no SDK, and the script's callback stays silent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduVoiceScriptTest {

    @Test
    public void recordWithoutTheSdkAsksPermissionsAndStaysSilent() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        Log.setLoggable(true);
        pages.open("voice.xhtml");
        ShadowActivity.PermissionsRequest asked = shadowOf(GaeaMain.getTopActivity()).getLastRequestedPermission();
        assertTrue("no permission request", asked != null && asked.requestedPermissions[0].equals(Manifest.permission.RECORD_AUDIO));
        assertEquals(123, asked.requestCode);
        boolean failed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExmobiSdkBaiduVoiceEngine")) {
            failed |= item.msg.contains("start record fail");
        }
        assertTrue("record did not reach the engine", failed);
        assertTrue(pages.texts().toString(), pages.texts().contains("not heard"));
    }
}
