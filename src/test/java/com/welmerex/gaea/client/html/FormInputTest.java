package com.welmerex.gaea.client.html;

import static org.junit.Assert.*;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.html.view.ScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormInputTest {

    static final String FORM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Form</title></head><body>"
            + "<form id=\"f\" action=\"http://127.0.0.1:9/save\" method=\"post\">"
            + "<input type=\"text\" id=\"user\" name=\"user\"/>"
            + "<input type=\"checkbox\" id=\"agree\" name=\"agree\" value=\"yes\" caption=\"Agree\"/>"
            + "<input type=\"radio\" id=\"s\" name=\"size\" value=\"s\" caption=\"Small\" checked=\"true\"/>"
            + "<input type=\"radio\" id=\"m\" name=\"size\" value=\"m\" caption=\"Medium\"/>"
            + "<input type=\"submit\" id=\"go\" value=\"Send\"/>"
            + "</form></body></html>";

    /** Keeps what the page posts to the data module (id 1) instead of sending it on. */
    @SuppressWarnings("unchecked")
    static List<EventObj> captureDataModule() throws Exception {
        Field f = EventManager.class.getDeclaredField("mModules");
        f.setAccessible(true);
        final List<EventObj> posted = new ArrayList<>();
        ((ArrayList<Module>) f.get(EventManager.getInstance())).set(1, new Module() {
            @Override
            public boolean handleEvent(EventObj msg, Context context) {
                posted.add(msg);
                return true;
            }
        });
        return posted;
    }

    @Test
    public void typedTextAndToggledChoicesAreSubmitted() throws Exception {
        Pages pages = new Pages().start();
        pages.open(FORM);
        List<EventObj> posted = captureDataModule();

        pages.tap(pages.view("user"));
        ScreenView screen = pages.page().getScreenView();
        assertEquals(android.view.View.VISIBLE, screen.eEditor.getVisibility());
        screen.eEditor.setText("Ann");
        pages.tap(pages.view("agree"));
        pages.tap(pages.view("m"));
        pages.tap(pages.view("go"));

        assertEquals(1, posted.size());
        SubmitFormEvent event = (SubmitFormEvent) posted.get(0);
        assertEquals("Ann", event.formData_.getValueByKey("#user"));
        assertEquals("yes", event.formData_.getValueByKey("#agree"));
        assertEquals("m", event.formData_.getValueByKey("#size"));

        // a preview form whose required field is empty posts nothing and does not crash
        pages.open(FORM.replace("method=\"post\"", "method=\"post\" urltype=\"preview\"")
                .replace("name=\"user\"", "name=\"user\" validate=\"required\""));
        pages.tap(pages.view("go"));
        assertEquals(1, posted.size());
    }
}
