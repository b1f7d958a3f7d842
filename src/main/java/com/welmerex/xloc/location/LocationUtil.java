package com.welmerex.xloc.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;
import java.util.Locale;

/**
 * Conversions between Android locations, GeoPoints and postal addresses.
 */
public class LocationUtil {

	/** The location in micro-degrees; null for a null location. */
	public static GeoPoint getGeoByLocation(Location location) {
		if (location == null) {
			return null;
		}
		return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	/** The geocoder's first address for the point, or null when there is none. */
	public static Address getAddressbyGeoPoint(Context context, GeoPoint point) {
		if (point == null || !Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(
					point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, 1);
			return list == null || list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			Log.e("getAddressbyGeoPoint", e);
			return null;
		}
	}
}
