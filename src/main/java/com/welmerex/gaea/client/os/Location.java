/*
 * Mutable pair of integer coordinates, starting at 0,0 with the no-argument constructor.
 */
package com.welmerex.gaea.client.os;

public class Location {
	public int x_;
	public int y_;

	public Location() {
		x_ = 0;
		y_ = 0;
	}

	public Location(int x, int y) {
		x_= x;
		y_= y;
	}

}
