package com.welmerex.xloc.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.SavedSetting;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.http.HttpThread;
import com.welmerex.xloc.http.event.ReqCancellocationEvt;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.XLocConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The stored location task records GPS fixes in xdoc.db and uploads them to uploadUrl. */
@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        GaeaMain.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocTaskInfo.getGlobal(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void saveTask() {
        XLocConfig config = new XLocConfig();
        config.taskid = "task7";
        config.reportid = "r1";
        config.gpsfrequence = "5";
        config.reportfrequence = "1";
        config.uploadUrl = server.url("/loc/upload").toString();
        assertTrue(config.saveSetting());
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    @Test
    public void taskRecordsGpsFixAndUploadsIt() throws Exception {
        SavedSetting.save(xml -> xml.replace("<isopenlbs>false</isopenlbs>", "<isopenlbs>true</isopenlbs>"));
        Global.getGlobal().loadSetting(app);
        saveTask();
        server.enqueue(new MockResponse().setBody("{\"resultcode\":0}"));
        GaeaMain.startBackService(app);
        Robolectric.buildService(LocalService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100); // GpsLocation drops a fix that comes within 1 s, as simulated
        fix(31.5, 120.25);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, XLocDbManager.getInstance(app).queryLOCItem2(null).size());

        XLocConfig config = XLocConfig.loadSetting(app);
        assertTrue(config.gpstime > 0); // the check keeps when it last located
        config.uploadtime = 0; // the last report was long ago: the next check uploads
        assertTrue(config.saveSetting());
        long before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        RecordedRequest request = Idle.request(server, 15000);
        assertNotNull(request);
        assertEquals("/loc/upload", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("task7", body.getString("taskid"));
        JSONObject loc = body.getJSONArray("locations").getJSONObject(0);
        assertEquals("gps", loc.getString("type"));
        assertEquals("31.5", loc.getString("latitude"));
        assertTrue(Idle.until(() -> XLocDbManager.getInstance(app).queryLOCItem2(null).isEmpty(), 5000));
        config = XLocConfig.loadSetting(app);
        assertTrue(config.uploadtime >= before);
        assertEquals("task7", config.taskid);
        assertEquals(server.url("/loc/upload").toString(), config.uploadUrl);
    }

    /** A cancel request sends the report id it was made with. */
    @Test
    public void cancelRequestSendsItsReportId() throws Exception {
        saveTask();
        server.enqueue(new MockResponse().setBody("{\"resultcode\":0}"));
        ReqCancellocationEvt cancel = new ReqCancellocationEvt("r9");
        cancel.mcontext = app;
        new HttpThread(null, cancel).run();
        assertEquals("r9", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("reportid"));
    }
}
