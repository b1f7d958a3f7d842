package com.welmerex.clustering;

/** A point of the flat world that SphericalMercatorProjection maps to and from. */
public class Point {
	public final double x;
	public final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
