package com.welmerex.gaea.handwriting;

/**
 * One sample of a pen stroke: position, contact size and pressure, time, tool (2 is the pen
 * lifting), and the pen's colour and state.
 */
public class HandSignPoint {
	private final float x;
	private final float y;
	private final float size;
	private final float pressure;
	private final long time;
	private final int tool;
	private final int color;
	private final int state;

	public HandSignPoint(float x, float y, float size, float pressure, long time, int tool, int color, int state) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.pressure = pressure;
		this.time = time;
		this.tool = tool;
		this.color = color;
		this.state = state;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getSize() {
		return size;
	}

	public float getPressure() {
		return pressure;
	}

	public long getTime() {
		return time;
	}

	public int getTool() {
		return tool;
	}

	public int getColor() {
		return color;
	}

	public int getState() {
		return state;
	}
}
