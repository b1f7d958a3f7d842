package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.XLocConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed "location" task: one immediate fix goes to uploadUrl with the cell item first. */
@RunWith(RobolectricTestRunner.class)
public class JSBgLocationHolderTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void networkFixIsUploadedAsPushReportWhenGpsIsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GaeaMain.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        server.enqueue(new MockResponse().setBody("{\"resultcode\":0}"));
        server.start();
        AppConstant.openLbs = true;
        LocTaskInfo.getGlobal(app);
        XLocConfig config = new XLocConfig();
        config.uploadUrl = server.url("/loc/now").toString();
        config.saveSetting();

        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        JSBgLocationHolder.getInstance().startImmediateLocation("push9", app, null, true);
        RecordedRequest request = Idle.request(server, 10000);
        assertNotNull(request);
        assertEquals("/loc/now", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("push9", body.getString("taskid"));
        assertEquals(2, body.getInt("type"));
        JSONArray locations = body.getJSONArray("locations");
        assertEquals(2, locations.length());
        assertEquals("cellid", locations.getJSONObject(0).getString("type"));
        assertEquals("baidu", locations.getJSONObject(1).getString("type"));
        assertEquals("30.25", locations.getJSONObject(1).getString("latitude"));
        assertEquals("0", locations.getJSONObject(1).getString("gpsopen"));
    }

    @Test
    public void pushedLogUploadSendsTheLocationLogToItsOwnUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GaeaMain.setContext(app);
        server.enqueue(new MockResponse().setBody("<result><resultcode>0</resultcode></result>"));
        server.start();
        AppConstant.openLbs = true;
        AppConstant.printxLocLog = true;
        LocTaskInfo.getGlobal(app);
        com.welmerex.xloc.location.Log.debugMessageLoc("fix stored 31.5,120.25");

        JSBgLocationHolder.getInstance().uploadXLocLog(new JSONObject().put("uploadurl", server.url("/log").toString())
                .put("type", 1).put("isonlywifi", 0).toString(), app);
        RecordedRequest request = Idle.request(server, 10000);
        assertNotNull(request);
        assertEquals("/log", request.getPath());
        String log = request.getBody().readUtf8();
        assertTrue(log, log.contains("fix stored 31.5,120.25"));
    }
}
