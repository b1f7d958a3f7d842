package com.welmerex.gaea.client.html;

import static org.junit.Assert.*;

import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.html.view.ColumnChartView;
import com.welmerex.gaea.client.html.view.ReportView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartPageTest {

    @Test
    public void columnChartDrawsTheDataFileItNames() throws Exception {
        Pages pages = new Pages().start();
        // the data file the chart names, in the app's page folder
        String path = com.welmerex.gaea.client.util.Utils.getFileFullPath(pages.page().appid_, "res:page/sales.xml",
                pages.page().pageLocation_, "");
        java.nio.file.Files.write(java.nio.file.Paths.get(path), ("<excel><row><cell>Month</cell><cell>Sales</cell></row>"
                + "<row><cell>Jan</cell><cell>3</cell></row><row><cell>Feb</cell><cell>5</cell></row></excel>").getBytes("UTF-8"));
        Launcher.Screen screen = pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Chart</title></head><body>"
                + "<report id=\"c\" type=\"columnchart\" style=\"height:200px\"><source type=\"xml\" src=\"res:page/sales.xml\"/>"
                + "<title><titletop>Sales by month</titletop></title>"
                + "<data><namecol>$A</namecol><propcol>$B</propcol></data></report></body></html>");
        ReportView chart = (ReportView) pages.view("c");
        assertEquals(3, chart.dataList.size());
        // the chart is drawn into its rectangle: bars and axes in more than a few colours
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        int x0 = chart.getAbsoluteLocationX(), y0 = chart.getAbsoluteLocationY();
        for (int y = y0; y < Math.min(y0 + chart.viewHeight_, screen.bitmap.getHeight()); y++)
            for (int x = x0; x < x0 + chart.viewWidth_; x++) colours.add(screen.bitmap.getPixel(x, y));
        assertTrue(colours.size() > 3);
        // a tap opens the chart's preview page, whose report takes the data over
        HtmlPage page = pages.page();
        pages.tap(chart);
        assertNotSame(page, pages.page());
        ReportView preview = (ReportView) pages.page().getElmentsByTagName("report").get(0);
        assertSame(chart.dataList, preview.dataList);
        // a chart tall enough for more than ten tick levels still draws Feb's bar taller than Jan's
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Tall</title></head><body>"
                + "<report id=\"t\" type=\"columnchart\" style=\"height:300px\">"
                + "<source type=\"xml\" src=\"res:page/sales.xml\"/>"
                + "<data><namecol>$A</namecol><propcol>$B</propcol></data></report></body></html>");
        ReportView tall = (ReportView) pages.view("t");
        int jan = ((ColumnChartView.NumData) ((ColumnChartView.ColumnchartData) tall.dataList.get(1)).dataList_.get(0)).columnRc_.height_;
        int feb = ((ColumnChartView.NumData) ((ColumnChartView.ColumnchartData) tall.dataList.get(2)).dataList_.get(0)).columnRc_.height_;
        assertTrue(jan + " " + feb, 0 < jan && jan < feb);
    }
}
