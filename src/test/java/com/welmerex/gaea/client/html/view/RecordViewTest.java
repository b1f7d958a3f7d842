package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.RecordListViewAdappter;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.gaea.client.html.activity.RecordActivity;
import com.welmerex.gaea.client.html.activity.RecordListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** A record input hands over to RecordActivity; a recording of a second or more, picked in the list, becomes its value. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordViewTest {

    @Test
    public void recordedFileComesBackAsTheValue() throws Exception {
        Pages pages = new Pages().start();
        pages.open(ImgViewTest.page("<input type=\"record\" id=\"r\" name=\"r\" path=\"res:rec\"/>"));
        RecordView view = (RecordView) pages.view("r");
        pages.tap(view, 0.97f, 0.5f);
        Activity main = (Activity) GaeaMain.getContext();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(RecordActivity.class.getName(), sent.getComponent().getClassName());

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, sent).setup().get();
        record.findViewById(R.id.exmobi_record_button_control).performClick(); // start
        record.findViewById(R.id.exmobi_record_button_control).performClick(); // stop at once
        assertEquals(record.getString(R.string.exmobi_record_record_too_short), ShadowToast.getTextOfLatestToast());
        assertTrue(view.recordList.isEmpty());

        record.findViewById(R.id.exmobi_record_button_control).performClick(); // start
        Thread.sleep(1100); // a recording under a second is refused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        record.findViewById(R.id.exmobi_record_button_control).performClick(); // stop
        record.findViewById(R.id.exmobi_record_button_list).performClick();
        Intent list = shadowOf(record).getNextStartedActivity();
        assertNotNull(ShadowToast.getTextOfLatestToast(), list);
        assertEquals(RecordListActivity.class.getName(), list.getComponent().getClassName());
        RecordListActivity pick = Robolectric.buildActivity(RecordListActivity.class, list).setup().get();
        pick.findViewById(R.id.exmobi_record_list_ok).performClick();
        assertTrue(record.isFinishing());

        // the value is the page's form of the path, which leads to the recorded file
        String value = view.getValue();
        assertTrue(value, value.startsWith("res:rec/") && value.endsWith(".mp4"));
        assertTrue(value, new File(view.getUrlPath(value)).isFile());

        // a second recording, tapped and deleted in the list: OK keeps the chosen one
        RecordListViewAdappter.RecordInfo other = new RecordListViewAdappter.RecordInfo();
        other.path = view.recordList.get(0).path.replace(".mp4", "_2.mp4");
        other.saveDirectory = view.recordList.get(0).saveDirectory;
        Files.copy(new File(view.recordList.get(0).path).toPath(), new File(other.path).toPath());
        view.recordList.add(other);
        RecordListActivity again = Robolectric.buildActivity(RecordListActivity.class, list).setup().get();
        ListView rows = (ListView) again.findViewById(R.id.exmobi_record_list_view);
        rows.performItemClick(null, 1, 1);
        again.findViewById(R.id.exmobi_record_list_delete_btn).performClick();
        assertEquals(1, rows.getCount()); // the list follows the deletion
        again.findViewById(R.id.exmobi_record_list_ok).performClick();
        assertEquals(value, view.getValue());
    }
}
