package com.welmerex.gaea.client.html;

import static org.junit.Assert.*;

import com.welmerex.gaea.client.html.view.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SliderPageTest {

    @Test
    public void sliderKeepsItsValueInItsRangeAndATapMovesItThere() throws Exception {
        Pages pages = new Pages().start();
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Slider</title></head><body>"
                + "<slider id=\"s\" min=\"10\" max=\"50\" value=\"30\"/></body></html>");
        SliderView slider = (SliderView) pages.view("s");
        assertEquals(30, slider.getCurrentValue(), 0);
        pages.tap(slider, 0.99f, 0.5f);
        assertEquals(50, slider.getCurrentValue(), 0);
    }
}
