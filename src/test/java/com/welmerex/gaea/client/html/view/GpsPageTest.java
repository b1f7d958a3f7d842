package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.welmerex.gaea.client.html.js.JSGpsValue;
import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** A gps element of a page shows the fix that the device's location service gives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsPageTest {

    /** Finds no address until found is set; then, as most geocoders, gives it in its first line only. */
    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        static boolean found;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "1 Zhongshan Road, Wuhan");
            return found ? Collections.singletonList(address) : Collections.<Address>emptyList();
        }
    }

    @Test
    @Config(shadows = OneLineGeocoder.class)
    public void fixOfTheLocationServiceReachesTheGpsElement() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ScriptPages pages = new ScriptPages().start();
        pages.open("device-gps.xhtml");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        pages.idle(300);

        String value = pages.page().getElementById("where").value_;
        assertTrue(value, value.startsWith("30.30.0|114.15.0|"));
        assertTrue(pages.texts().toString(), pages.texts().contains(value));

        // A script's Gps starts with the two location permissions an app can be granted.
        pages.page().getJS().parseScript("new Gps().startPosition();", false);
        pages.idle(300);
        Location next = new Location(LocationManager.GPS_PROVIDER);
        next.setLatitude(31.5);
        next.setLongitude(114.5);
        next.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(next);
        pages.idle(300);
        assertEquals(31.5, JSGpsValue.gpsholder.getLatitude(), 0);

        // west and south of zero keep one minus sign, before the degrees
        pages.open("device-gps.xhtml");
        fix.setLatitude(-30.5);
        fix.setLongitude(-0.25);
        shadowOf(lm).simulateLocation(fix);
        pages.idle(300);
        value = pages.page().getElementById("where").value_;
        assertTrue(value, value.startsWith("-30.30.0|-0.15.0|"));

        // a fix whose place the geocoder finds
        OneLineGeocoder.found = true;
        pages.open("device-gps.xhtml");
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        shadowOf(lm).simulateLocation(fix);
        pages.idle(300);
        value = String.valueOf(pages.page().getElementById("where").value_);
        assertTrue(value, value.startsWith("30.30.0|114.15.0|"));
    }
}
