/*
 * Mutable integer x/y pair that can be built from coordinates or from another point, and later
 * copied or reset.
 */
package com.welmerex.gaea.client.os;

public class Point {
	public int x_;
	public int y_;

	public Point() {
		x_ = 0;
		y_ = 0;
	}

	public Point(int x, int y) {
		x_ = x;
		y_ = y;
	}

	/**
	 * A null argument leaves both coordinates at 0.
	 */
	public Point(Point other) {
		if(other!=null){
			x_ = other.x_;
			y_ = other.y_;
		}
	}

	public void copy(Point other) {
		// A null argument leaves the current coordinates unchanged.
		if(other!=null){
		x_ = other.x_;
		y_ = other.y_;
		}
	}
	
	/** 赋值新的值 */
	public void set(int xPoint, int yPoint) {
		x_ = xPoint;
		y_ = yPoint;
	}
}
