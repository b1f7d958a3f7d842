package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.AppConstant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * With no home app in the client's settings, the start goes home to the desktop, whose intro page
 * names its entries and whose app page shows the installed apps (the preloaded one and one
 * installed before); opening one shows its home page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeskTopActivityTest {

    private final Desktop screens = new Desktop();

    @Test
    public void noHomeAppGoesToTheDesktopThatShowsAndOpensTheApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A second app that this client installed before.
        File second = new File(app.getExternalFilesDir(null), AppConstant.getProjectName(app) + "/apps/second/config.xml");
        second.getParentFile().mkdirs();
        Files.write(second.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
                + "<appid>second</appid><appname>Second</appname><version>1.0.0</version>"
                + "<homepage src=\"res:page/index.xhtml\"/></config>").getBytes(StandardCharsets.UTF_8));
        DeskTopActivity desktop = screens.start();
        // The intro page shows a dark word on each of its five entries.
        List<String> intro = screens.texts();
        assertTrue(intro.toString(), intro.containsAll(List.of("Enter", "Settings", "Wi-Fi debug", "About", "Demo")));
        for (int id : new int[] {R.id.exmobi_enterhome, R.id.exmobi_setting, R.id.exmobi_wifi_debug, R.id.exmobi_about, R.id.exmobi_demo}) {
            TextView word = (TextView) ((ViewGroup) desktop.findViewById(id)).getChildAt(0);
            assertTrue(word.getText() + " hidden", word.getGlobalVisibleRect(new Rect()) && word.getWidth() > 0);
            assertTrue(word.getText() + " not dark", Color.luminance(word.getCurrentTextColor()) < 0.3f);
        }
        desktop.findViewById(R.id.exmobi_enterhome).performClick();
        Idle.until(() -> screens.texts().containsAll(List.of("Demo", "Second")), 5000);
        List<String> texts = screens.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Demo", "Second")));
        assertFalse(texts.toString(), texts.contains(app.getString(R.string.exmobi_desktop_tip_1)));

        ListView apps = (ListView) desktop.findViewById(R.id.exmobi_desktop_grid_scrollview_linear);
        View demo = null;
        for (int i = 0; i < apps.getChildCount(); i++) {
            View item = apps.getChildAt(i);
            if ("Demo".contentEquals(((TextView) item.findViewById(R.id.exmobi_desktop_grid_item_name)).getText())) {
                demo = item;
            }
        }
        assertNotNull(demo);
        demo.findViewById(R.id.exmobi_desktop_grid_item_layout).performClick();
        // The page opens on the window's first draw.
        assertTrue("no page: " + screens.started, Idle.until(() -> screens.startNext() instanceof GaeaAndroid
                && screens.texts() != null && page() != null && "Demo home".equals(page().getName()), 60000));
    }

    private static HtmlPage page() {
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        return wmm == null || wmm.getActiveWindow() == null ? null : wmm.getActiveWindow().getActivePage();
    }
}
