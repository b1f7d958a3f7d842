package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QqUtilTest {

    /** QQ's check looks for QQ's package, so WeChat alone on the device leaves QQ "not installed". */
    @Test
    public void weixinAloneIsNotQq() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        pages.open("share.xhtml");
        String all = String.join("|", pages.texts());
        assertTrue(all, all.contains("qq false"));
    }
}
