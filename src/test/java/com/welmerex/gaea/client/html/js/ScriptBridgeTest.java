package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * A page's script through SpiderMonkey and the bridge: it builds a registered host object, calls
 * its methods, sets a property of a control and reads values back; then an error in the script
 * reaches onJsError with its line and is logged with the page's file. A next page calls GeeUtil,
 * whose class is package-private: the call reaches its engine, which finds no SDK.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptBridgeTest {

    @Test
    public void pageScriptUsesHostObjectsAndReportsErrors() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        Log.setLoggable(true); // the program's log switch; the error path writes through it
        pages.open("hostobject.xhtml");
        assertTrue(pages.texts().toString(), pages.texts().contains("got host of 1"));
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpiderMonkey")) {
            reported |= item.msg.contains(":4 ReferenceError") && item.msg.contains("missingFunction")
                    && item.msg.contains("hostobject.xhtml");
        }
        assertTrue("no script error with its line in the log", reported);
        pages.open("gee.xhtml");
        boolean called = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExmobiSdkGeeEngine")) {
            called |= item.msg.contains("Fail to find the class: 'com.welmerex.exmobi.geetest.ExmobiSdkGee'");
        }
        assertTrue("GeeUtil.show did not reach its engine", called);
    }
}
