package com.welmerex.gaea.client.util.location;

/**
 * Coordinates are kept as integer millionths of a degree.
 */
public class GeoPoint {

	private int Latitude;
	private int Longitude;

	/**
	 * 
	 * @param Latitude
	 *            Location north–south position
	 * @param Longitude
	 *            Position East–West
	 */
	public GeoPoint(int Latitude, int Longitude) {
		this.Latitude = Latitude;
		this.Longitude = Longitude;
	}

	/**
	 * 
	 * @return Location north–south position
	 */
	public int getLatitudeE6() {
		return Latitude;
	}

	/**
	 * 
	 * @return Position East–West
	 */
	public int getLongitudeE6() {
		return Longitude;
	}

	/**
	 * 
	 * @return Location north–south position
	 */
	public int getLatitude() {
		// Integer division truncates toward zero, e.g. 39915000 gives 39 and -39915000 gives -39.
		return Latitude / 1000000;
	}

	/**
	 * 
	 * @return Position East–West
	 */
	public int getLongitude() {
		return Longitude / 1000000;
	}
}
