package com.welmerex.gaea.client.mam.html5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ListView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.html.js.ScriptPages;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.os.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A file input of a web page offers file upload; the file picked on the storage goes back to the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileChooserTest {

    @Test
    public void fileFromTheStorageGoesToTheWebPage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File report = new File(Environment.getExternalStorageDirectory(), "report.txt");
        Files.write(report.toPath(), "figures".getBytes("UTF-8"));
        ScriptPages pages = new ScriptPages().start();
        pages.install("device-local.html");
        pages.open("device-webview.xhtml");
        pages.idle(500);

        // the web page's file input, as the system web view reports it
        android.webkit.WebView system = (android.webkit.WebView)
                ((ExmobiWebView) pages.page().getElementById("web")).webview.getView();
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> input = value -> chosen[0] = value;
        shadowOf(system).getWebChromeClient().onShowFileChooser(system, input, null);
        Dialog offer = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) ((ViewGroup) offer.findViewById(android.R.id.content)).getChildAt(0);
        choices.performItemClick(null, 2, 2); // file upload

        Activity main = pages.launcher.top();
        ShadowActivity.IntentForResult toHome = shadowOf(main).getNextStartedActivityForResult();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome.intent).setup().get();
        home.findViewById(R.id.exmobi_mam_html5_rl_mobark_file_home_my).performClick(); // the app's own files
        ShadowActivity.IntentForResult toMine = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Global.getFileRootPath(), toMine == null ? null : toMine.intent.getStringExtra("path"));
        home.findViewById(R.id.exmobi_mam_html5_rl_mobark_file_home_big).performClick();
        ShadowActivity.IntentForResult toFolder = shadowOf(home).getNextStartedActivityForResult();
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, toFolder.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) folder.findViewById(android.R.id.content)).getChildAt(0);
        ListView entries = (ListView) root.getChildAt(1);
        for (int i = 0; i < entries.getCount(); i++) {
            if ("report.txt".equals(entries.getItemAtPosition(i))) {
                entries.performItemClick(null, i, i);
            }
        }
        root.getChildAt(2).performClick(); // OK

        shadowOf(home).receiveResult(toFolder.intent, shadowOf(folder).getResultCode(), null);
        assertTrue(home.isFinishing());
        shadowOf(main).receiveResult(toHome.intent, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
        assertNotNull(chosen[0]);
        assertArrayEquals(new Uri[] { Uri.fromFile(report) }, chosen[0]);

        // a pick from an html view's file input that the user cancels still answers its page
        final boolean[] answered = new boolean[1];
        GaeaAndroid.mFilePathCallback = value -> answered[0] = value == null;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        main.startActivityForResult(pick, HtmlView.FILECHOOSER_RESULTCODE);
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
        assertNull(GaeaAndroid.mFilePathCallback);
    }
}
