package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine;
import com.welmerex.sdk.weixinshare.ExmobiSdkWeixin;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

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

    /** The requests handed to the WeChat API, which here stands in for the app and keeps them. */
    private final List<Object> sent = new ArrayList<>();

    /** Shares a file as an image the way the script's shareImage does, through the engine. */
    private void shareImage(File file) {
        ExmobiSdkWeixinEngine.init(null, "app", RuntimeEnvironment.getApplication());
        ExmobiSdkWeixin.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> sent.add(args[0]));
        ExmobiSdkWeixinEngine.sendImage(file.getPath(), 0, null, null, null);
    }

    @Test
    public void anImageOfTheThumbnailSizeIsShared() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shareImage(file);
        assertEquals(1, sent.size());
        // and as the thumbnail of a multi-image share
        ExmobiSdkWeixinEngine.sendMultipleImage("{\"thumImgPath\":\"" + file.getPath() + "\"}", 0, null, null);
        assertEquals(2, sent.size());
    }

    @Test
    public void aFileThatIsNoImageIsReportedAsNotLoaded() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        Files.write(file.toPath(), "not an image".getBytes("UTF-8"));
        shareImage(file);
        assertEquals(0, sent.size());
        assertEquals("加载图片失败，请检查图片路径", ShadowToast.getTextOfLatestToast());
    }
}
