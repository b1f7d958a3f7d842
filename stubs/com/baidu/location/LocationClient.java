/* Stand-in for the Baidu Location SDK (com.baidu.location.LocationClient). A location service is a
 * device part, so this one hands on to Android's LocationManager: start() listens to its providers
 * (GPS only when the option opens it, none but GPS in Device_Sensors mode), every fix goes to the
 * listeners on the main thread, and requestLocation() answers with the last known fix. "bd09ll"
 * coordinates are converted from the device's WGS-84; other types are handed on as they come.
 * Addresses come from Android's Geocoder when the option asks for them. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location, LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = manager();
        if (manager == null) {
            return;
        }
        for (String provider : providers()) {
            try {
                if (option.scanSpan >= 1000) {
                    manager.requestLocationUpdates(provider, option.scanSpan, 0, androidListener, Looper.getMainLooper());
                } else {
                    manager.requestSingleUpdate(provider, androidListener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider on this device: nothing comes from it
            }
        }
    }

    public void stop() {
        started = false;
        LocationManager manager = manager();
        if (manager != null) {
            manager.removeUpdates(androidListener);
        }
    }

    /** 0 when the last known fix is being delivered, 1 when the client is not started, 2 with no fix. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        LocationManager manager = manager();
        Location best = null;
        for (String provider : providers()) {
            try {
                Location last = manager == null ? null : manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: skipped
            }
        }
        if (best == null) {
            return 2;
        }
        deliver(best, BDLocation.TypeCacheLocation);
        return 0;
    }

    private void deliver(Location location, int locType) {
        final BDLocation fix = new BDLocation();
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        if ("bd09ll".equalsIgnoreCase(option.coorType)) {
            point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
        }
        fix.latitude = point.latitude;
        fix.longitude = point.longitude;
        fix.hasRadius = location.hasAccuracy();
        fix.radius = location.getAccuracy();
        fix.speed = location.getSpeed() * 3.6f;
        fix.time = location.getTime();
        fix.locType = locType;
        if (location.getExtras() != null) {
            fix.satelliteNumber = location.getExtras().getInt("satellites", -1);
        }
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    fix.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                    fix.province = address.getAdminArea();
                    fix.city = address.getLocality();
                    fix.district = address.getSubLocality();
                    fix.street = address.getThoroughfare();
                    fix.streetNumber = address.getSubThoroughfare();
                }
            } catch (java.io.IOException e) {
                // no address service: the fix goes without one
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
