package com.welmerex.gaea.client.util.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.GpsView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Localization class, you can locate all localization methods set
 */
public class LoactionTask {
	/**
	 * @Fields location : From which kind of location, you get the following in
	 *         different ways location information
	 */
	private Location location;
	/**
	 * @Fields locationManager : Location management class for easy access to
	 *         the system LocationProvider
	 */
	private LocationManager locationManager;
	/**
	 * @Fields locationlistener : Listening changes to the location of
	 */
	private LocationListenerE locationlistener;
	/**
	 * @Fields locationProvider : Provide the location strategy
	 */
	private String locationProvider;

	/**
	 * @Fields lastLocation : Last known location
	 */
	private Location lastLocation;

	/**
	 * @Fields page : Page holding the gps elements
	 */
	private HtmlPage page;

	/**
	 * Initialization
	 * 
	 * @param htmlpage
	 *            Page holding the gps elements
	 */
	public LoactionTask(HtmlPage htmlpage) {
		this.page = htmlpage;
	}

	/**
	 * After the resources turn on the location service
	 * 
	 * @param time update interval in milliseconds
	 */
	private void startUpdateLocation(int time) {
		// Nothing is registered without a page. Updates are asked for every interval with a
		// minimum distance of zero, so any movement can fire a callback.
		if (page != null) {
			if (locationlistener == null) {
				locationlistener = new LocationListenerE();
			}
			if (locationManager != null) {
				locationManager.requestLocationUpdates(locationProvider, time,
						0, locationlistener);
			}
		}
	}

	/**
	 * Close the positioning service, and free up resources
	 */
	public void stopUpdateLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationlistener);
		}
		// Clearing the provider means startUpdateLocation cannot register again until
		// startGetGpsLocation picks a new provider.
		locationProvider = null;

		// Notify the gps elements that locating failed

		if (page != null) {
			ArrayList<View> uilist = page.getElmentsByTagName("gps");
			if (uilist != null) {
				int count = uilist.size();
				for (int i = 0; i < count; i++) {
					View viewItem = uilist.get(i);
					GpsView pview = ((GpsView) viewItem);
					if(pview!=null)
					{
						pview.executeError();
					}					
				}
			}
		}

	}

	/**
	 * The results show
	 * 
	 * @param location  data
	 */
	private void displayLocationInfo(Location location) {
		if (page != null && page.context_ != null && location != null) {
			try {
				StringBuilder sb = new StringBuilder();
				GeoPoint gp = LocationUtil.getGeoByLocation(location);
				Address address = LocationUtil.getAddressbyGeoPoint(page.context_, gp);
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				long postime = location.getTime();
				String addresses = "";
				DecimalFormat df = new DecimalFormat("###.######");
				
				String gpslong =  page.context_.getString(R.string.exmobi_gps_longitude);
				String gpslati =  page.context_.getString(R.string.exmobi_gps_latitude);
				String gpsaddr =  page.context_.getString(R.string.exmobi_gps_address);
				
				sb.append(gpslong).append(
						df.format(longitude))
						.append("\n");
				sb.append(gpslati).append(
						df.format(latitude))
						.append("\n");
				if(address!=null)
				{
					// Uses address lines 1 and 2 joined with no separator; line 0 is left out.
					String line1 = address.getAddressLine(1);
					String line2 = address.getAddressLine(2);
					addresses = (line1 != null ? line1.toUpperCase() : "") + (line2 != null ? line2.toUpperCase() : "");
					sb.append(gpsaddr).append(addresses);
				}
				// Every element tagged "gps" is cast to GpsView, so each gets the formatted text
				// first and then the coordinates, time, address and a success callback.
				if (page != null) {
					ArrayList<View> uilist = page.getElmentsByTagName("gps");
					if (uilist != null) {
						int count = uilist.size();

						for (int i = 0; i < count; i++) {
							View viewItem = uilist.get(i);
							int cId = viewItem.getViewId();
							setLocationInfo((GpsView) viewItem, sb.toString(),
									cId);

							GpsView pview = ((GpsView) viewItem);
							if(pview!=null)
							{
								pview.setLatitude(latitude);
								pview.setLongitude(longitude);
								pview.setPostime(postime);
								pview.setAddresses(addresses);
								pview.executeSuccess();
							}

						}
					}
				}
			} catch (Exception e) {
				Log.e("displayLocationInfo() = " + e.getMessage());
				ArrayList<View> uilist = page.getElmentsByTagName("gps");
				if (uilist != null) {
					for (View viewItem : uilist) {
						if (viewItem instanceof GpsView) {
							((GpsView) viewItem).executeError();
						}
					}
				}
			}
		}
	}

	private void setLocationInfo(GpsView uiGps, String info, int cId) {
		
		if (uiGps != null) {
			uiGps.setReuslt(info);
		}
	}

	/**
	 * Start positioning
	 */
	public void startGetGpsLocation() {
		// Setup runs only if the page has at least one gps element. The provider is chosen once
		// and then shared by all elements.
		if (page != null) {
			if (page.context_ == null) {
				return;
			}
			ArrayList<View> uilist = page.getElmentsByTagName("gps");
			if (uilist != null) {
				try {
					int count = uilist.size();
					if (count > 0) {
						locationManager = (LocationManager) page.context_
								.getSystemService(Context.LOCATION_SERVICE);
						locationProvider = LocationUtil
								.getBestProvider(locationManager);
					}
					for (int i = 0; i < count; i++) {

						View viewItem = uilist.get(i);
						int cId = viewItem.getViewId();
						// Updates are requested every 6000 milliseconds.
						int localTime = 6 * 1000;
						String locatingStr = Utils.getString(R.string.exmobi_locationtask_location);
						
						if (locationProvider == null) {
							setLocationInfo((GpsView) viewItem, Utils.getString(R.string.exmobi_locationtask_locationfail),
									cId);
						} else {
							setLocationInfo((GpsView) viewItem, locatingStr, cId);
							if (locationManager != null) {
								lastLocation = locationManager
										.getLastKnownLocation(locationProvider);
							}
							// Runs once per gps element, but the listener is created only once, so
							// the same listener is registered again with the manager each time.
							startUpdateLocation(localTime);
						}
					}
				} catch (Exception e) {

					stopUpdateLocation();
					Log.e("startGpsView() = " + e.getMessage());
				}
			}
		}
	}

	public class LocationListenerE implements LocationListener {
		/**
		 * location changed
		 * 
		 * @param newloc
		 *            user's location info
		 */
		@Override
		public void onLocationChanged(Location newloc) {
			location = newloc;
			displayLocationInfo(location);
		}

		/**
		 * location provider disabled
		 * 
		 * @param provider
		 *            the used provider
		 */
		@Override
		public void onProviderDisabled(String provider) {
			stopUpdateLocation();
		}

		/**
		 * location providers enabled.
		 * 
		 * @param provider
		 *            the used provider
		 */
		@Override
		public void onProviderEnabled(String provider) {

		}

		/**
		 * if the status of LocationProvider object was changed
		 * 
		 * @param provider
		 *            provider's name.
		 * @param status
		 *            provider's current status.
		 * @param extras
		 *            extra parameters
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// When the provider becomes unavailable, updates stop and the elements get an error
			// first. If a last known location was captured at start, it is then shown as a
			// success.
			if (status == LocationProvider.OUT_OF_SERVICE
					|| status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
				stopUpdateLocation();
				if (lastLocation != null) {
					displayLocationInfo(lastLocation);
				}
			}
		}
	}
}
