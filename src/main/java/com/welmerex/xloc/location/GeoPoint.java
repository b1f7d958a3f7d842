package com.welmerex.xloc.location;

public class GeoPoint {
	private int Latitude;
	private int Longitude;
	GeoPoint(int latitude,int longitude) {
		this.Latitude = latitude;
		this.Longitude =longitude;
	} 
	
	public int getLatitudeE6() {
		return Latitude;
	}

	public int getLongitudeE6() {
		return Longitude;
	}
	 
	public int getLatitude() {
		return Latitude/1000000;
	}

	public  int getLongitude() {
		return Longitude/1000000;
	}
	
}
