package com.welmerex.gaea.client.html;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.html.view.CheckBoxView;
import com.welmerex.gaea.client.html.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageLayoutTest {

    static final String PAGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Styled</title>"
            + "<style>div{color:#00ff00} .warn{color:#ff0000;text-align:right} #hello{background-color:#0000ff}</style>"
            + "</head><body><div id=\"hello\" class=\"warn\">Hello CSS</div><div id=\"plain\">Plain text</div></body></html>";

    @Test
    public void pageWithCssIsLaidOutAndDrawn() throws Exception {
        Pages pages = new Pages().start();
        Launcher.Screen screen = pages.open(PAGE);
        assertTrue(screen.texts.containsAll(java.util.Arrays.asList("Hello CSS", "Plain text")));
        View hello = pages.view("hello"), plain = pages.view("plain");
        assertTrue(plain.getAbsoluteLocationY() >= hello.getAbsoluteLocationY() + hello.viewHeight_);
        // the id rule's background fills the div, the class rule colours its text, the tag rule the other div's
        Bitmap b = screen.bitmap;
        int blue = 0, red = 0, green = 0, rightmostRed = 0;
        for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) {
            int p = b.getPixel(x, y);
            if (p == 0xff0000ff) blue++;
            if (p == 0xffff0000) { red++; rightmostRed = Math.max(rightmostRed, x); }
            if (p == 0xff00ff00) green++;
        }
        assertTrue("background " + blue, blue >= hello.viewWidth_ * hello.viewHeight_ / 2);
        assertTrue(red > 0 && green > 0);
        // text-align:right puts the text at the right edge of the div
        assertTrue("text ends at " + rightmostRed, rightmostRed > hello.getAbsoluteLocationX() + hello.viewWidth_ * 3 / 4);

        // a tap on a child of an hlayout with top padding reaches that child
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Row</title></head><body>"
                + "<hlayout style=\"padding:80px 0px 0px 0px\"><input type=\"checkbox\" id=\"c\" name=\"c\" value=\"y\" caption=\"C\"/></hlayout>"
                + "</body></html>");
        pages.tap(pages.view("c"));
        assertTrue(((CheckBoxView) pages.view("c")).isChecked_);
    }
}
