package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.SavedSetting;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * With no home app in the client's settings, the start goes home to the desktop, which lists the
 * installed (preloaded) app; opening it shows the app's home page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeskTopActivityTest {

    private final List<Activity> started = new ArrayList<>();

    @Test
    public void noHomeAppGoesToTheDesktopThatOpensAnApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A client run before, whose saved settings name no home app.
        SavedSetting.save(xml -> xml.replaceAll("<home>[^<]*</home>", "<home></home>")
                .replaceAll("<userdefinedhome>[^<]*</userdefinedhome>", "<userdefinedhome></userdefinedhome>"));
        started.add(Robolectric.buildActivity(WelcomActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClassName(app, WelcomActivity.class.getName())).setup().get());
        assertTrue("no desktop: " + started, Idle.until(() -> startNext() instanceof DeskTopActivity, 60000));
        DeskTopActivity desktop = (DeskTopActivity) top();
        desktop.findViewById(R.id.exmobi_enterhome).performClick();
        Idle.until(() -> ((ListView) desktop.findViewById(R.id.exmobi_desktop_grid_scrollview_linear))
                .getChildCount() > 0, 5000);
        View item = ((ListView) desktop.findViewById(R.id.exmobi_desktop_grid_scrollview_linear)).getChildAt(0);
        assertEquals("Demo", ((TextView) item.findViewById(R.id.exmobi_desktop_grid_item_name)).getText().toString());
        item.findViewById(R.id.exmobi_desktop_grid_item_layout).performClick();
        assertTrue("no page: " + started, Idle.until(() -> startNext() instanceof GaeaAndroid && drawn() && page() != null
                && "Demo home".equals(page().getName()), 60000));
    }

    /** Starts the activity the program started last, as Android would; gives the top activity. */
    private Activity startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(Robolectric.buildActivity(c, next).setup().get());
        }
        return top();
    }

    private Activity top() {
        return started.get(started.size() - 1);
    }

    /** Draws the top activity's window, as a screen refresh does; the page opens on its first draw. */
    private boolean drawn() {
        View root = top().getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static HtmlPage page() {
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        return wmm == null || wmm.getActiveWindow() == null ? null : wmm.getActiveWindow().getActivePage();
    }
}
