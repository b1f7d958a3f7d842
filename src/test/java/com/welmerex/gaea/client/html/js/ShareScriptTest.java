package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A page's script shares through the WeChat, QQ and Weibo holders with none of those apps on the
 * device: each answers "not installed", a WeChat share gets no answer, a pay order stays unpaid and a
 * Weibo or QQ share calls back with its failure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScriptTest {

    @Test
    public void sharingWithoutTheAppsGetsNotInstalled() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("share.xhtml");
        pages.idle(1000);
        List<String> texts = pages.texts();
        String all = String.join("|", texts);
        assertTrue(all, all.contains("weixin false pay false qq false weibo false"));
        assertTrue(all, texts.contains("weixin silent"));
        assertTrue(all, texts.contains("unpaid"));
        assertTrue(all, all.contains("weibo -1 Weibo is not installed"));
        assertTrue(all, all.contains("qq -1 QQ is not installed"));
    }
}
