package com.welmerex.gaea.client;

import android.app.Application;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.UnaryOperator;

import org.robolectric.RuntimeEnvironment;

/** The client as a run of this version left it: its saved setting.xml, the shipped one edited. */
public final class SavedSetting {

    private SavedSetting() {
    }

    /** Call before the start; the start then reads the saved settings instead of the shipped ones. */
    public static void save(UnaryOperator<String> edit) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityUtil.savePreference(app, "softversion", Utils.getSoftwareVersion(app));
        File setting = new File(app.getExternalFilesDir(null), AppConstant.getProjectName(app) + "/data/sys/setting.xml");
        setting.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("data/sys/setting.xml")) {
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Files.write(setting.toPath(), edit.apply(xml).getBytes(StandardCharsets.UTF_8));
        }
    }
}
