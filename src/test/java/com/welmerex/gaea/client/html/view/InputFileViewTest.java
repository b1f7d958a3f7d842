package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.gaea.client.html.activity.fileselect.SelectFileActivity;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** A file input hands over to SelectFileActivity and takes the picked file's path back; its clear button empties it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InputFileViewTest {

    private Pages pages;
    private ShadowActivity.IntentForResult picker;

    private InputFileView openAndTap() throws Exception {
        pages = new Pages().start();
        File dir = new File(GaeaMain.getContext().getFilesDir(), "docs");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(dir, "b.pdf").toPath(), "b".getBytes());
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>F</title></head><body>"
                + "<input type=\"file\" id=\"doc\" name=\"doc\" defaultpath=\"" + dir + "\" filter=\"*.txt\" showclear=\"true\"/>"
                + "</body></html>");
        InputFileView view = (InputFileView) pages.view("doc");
        pages.tap(view);
        picker = shadowOf((Activity) GaeaMain.getContext()).getNextStartedActivityForResult();
        assertNotNull(picker);
        return view;
    }

    @Test
    public void pickedFileComesBackIntoTheInput() throws Exception {
        InputFileView view = openAndTap();
        assertEquals(SelectFileActivity.class.getName(), picker.intent.getComponent().getClassName());
        SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, picker.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        // "..", then the filter's one file; b.pdf is left out
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("a.txt", list.getAdapter().getItem(1));
        // a cancelled pick first leaves the input as it was
        shadowOf((Activity) GaeaMain.getContext()).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", view.getValue());
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        shadowOf((Activity) GaeaMain.getContext()).receiveResult(picker.intent, Activity.RESULT_OK,
                shadowOf(select).getResultIntent());
        String path = new File(GaeaMain.getContext().getFilesDir(), "docs/a.txt").getAbsolutePath();
        assertEquals(path, view.getValue());
        assertTrue(pages.idle().texts.contains("a.txt"));

        // the clear button, left of the picker icon, empties the input without opening the picker
        int clearX = view.viewWidth_ - Utils.changeDipToPx(8 + 40) - Utils.changeDipToPx(19) / 2;
        pages.tap(view, (float) clearX / view.viewWidth_, 0.5f);
        assertEquals("", view.getValue());
        for (ShadowActivity.IntentForResult next; (next = shadowOf((Activity) GaeaMain.getContext())
                .getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(SelectFileActivity.class.getName(), next.intent.getComponent().getClassName());
        }
    }
}
