package com.welmerex.gaea.client.html.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.SavedSetting;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A client run before whose saved settings name no home app: its start goes to the desktop. */
public class Desktop {
    public final List<Activity> started = new ArrayList<>();

    /** Starts the program as the launcher does; gives the desktop once it is shown. */
    public DeskTopActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SavedSetting.save(xml -> xml.replaceAll("<home>[^<]*</home>", "<home></home>")
                .replaceAll("<userdefinedhome>[^<]*</userdefinedhome>", "<userdefinedhome></userdefinedhome>"));
        started.add(Robolectric.buildActivity(WelcomActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClassName(app, WelcomActivity.class.getName())).setup().get());
        if (!Idle.until(() -> startNext() instanceof DeskTopActivity, 60000)) {
            throw new AssertionError("no desktop: " + started);
        }
        return (DeskTopActivity) top();
    }

    /** Starts the activity the program started last, as Android would; gives the top activity. */
    public Activity startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(Robolectric.buildActivity(c, next).setup().get());
        }
        return top();
    }

    public Activity top() {
        return started.get(started.size() - 1);
    }

    /** The texts that the top activity's window draws, as a screen refresh does. */
    public List<String> texts() {
        View root = top().getWindow().getDecorView();
        Launcher.Screen screen = new Launcher.Screen(Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        root.draw(screen);
        return screen.texts;
    }
}
