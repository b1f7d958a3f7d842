/*
 * Maps a coordinate pair onto another by inverting a gridded offset field covering x 72 to 137.9
 * and y 10 to 54.9 in 0.1 steps. convert reads the grid from two flat int tables that initTable2
 * loads. convert2 reads it through tableValue, which decodes a column-start plus row-delta
 * encoding that initTable loads. Each loader fills the static fields from serialized assets on
 * first use and sets tableInit only after all its reads succeed. Both convert methods run ten
 * steps, interpolating the grid at the current estimate and moving toward the point whose mapped
 * position equals the input.
 */
package com.welmerex.xloc.model;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class MarToWgs84{
	/**
	 * Equals 660 * 450, the node count of the grid that ID addresses; TableX and TableY hold one
	 * value per node.
	 */
	static final int TABLESIZE = 297000;
	static int TableX[],TableY[];
	static boolean tableInit = false;
	/**
	 * Sized for the delta encoding: ori has one start value per column for each of the two axes,
	 * and dx has one byte delta per row and column. initTable replaces both.
	 */
	static int[][] ori = new int[2][660];
	static byte[][][] dx = new byte[2][450][660];
	
	/**
	 * Row-major index into a flat table with 660 columns; e.g. ID(443, 299) = 660*299 + 443 =
	 * 197783.
	 */
	static int ID(final int x, final int y){
		return (660 * y + x);
	}
	
	/**
	 * Reads TableX from data/x.oos, then TableY from data/y.oos. Any failure returns early with
	 * tableInit unchanged, and a failure on the second asset leaves TableX already replaced.
	 */
	static void initTable2(Context context) {
		InputStream Xdata  = null;
		InputStream Ydata = null ;
		try {
			Xdata = context.getAssets().open("data/x.oos");
			ObjectInputStream  in = new ObjectInputStream(Xdata );
			TableX = (int[])in.readObject();
		} catch (Exception e) {
			// 读取失败时不标记为已初始化
			return;
		}finally{
			if(null != Xdata){
				try {
					Xdata.close();
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}
		
		try {
			Ydata = context.getAssets().open("data/y.oos");
			ObjectInputStream  in = new ObjectInputStream(Ydata );
			TableY = (int[])in.readObject();
		} catch (Exception e) {
			return;
		}finally{
			if(null != Ydata){
				try {
					Ydata.close();
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}
		tableInit = true;
	}
		
	/**
	 * Reads one serialized Object[] whose first element becomes ori and whose second becomes dx; a
	 * failed read or cast returns before tableInit is set.
	 */
	static void initTable(Context context) {
		
		InputStream Xdata  = null;
		try {
			Xdata = context.getAssets().open("data/oridx.oos");
			ObjectInputStream  in = new ObjectInputStream(Xdata );
			Object[] obs = (Object[])in.readObject(); 
			ori = (int[][])obs[0];
			dx = (byte[][][])obs[1];
		} catch (Exception e) {
			// 读取失败时不标记为已初始化
			return;
		}finally{
			if(null != Xdata){
				try {
					Xdata.close();
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}
		tableInit = true;
	}
	
	/**
	 * @param x 经度
	 * @param y 纬度
	 * @param context
	 * @return 返回值：double[2]，超出范围时为null
	 */
	public static double[] convert(double x, double y,Context context) {
		// The table is loaded on first use. If loading fails, TableX or TableY stays null, and the
		// lookup below throws NullPointerException, so every call retries the load.
		if( TableX == null || TableY == null) initTable2(context);
		final double ox = x, oy = y;
		double resx,resy;
        
		// Ten fixed-point steps solve estimate + offset(estimate) = input: each step averages the
		// estimate with the input minus the offset interpolated at the estimate.
		for (int tt = 0; tt < 10; ++tt) {
            // Checked inside the loop because the estimate moves; leaving the range at any step
            // returns null.
            if (x < 72 || x > 137.9 || y < 10 || y > 54.9) return null;
            
            // Cell indices on the 0.1 grid; e.g. x = 116.35, y = 39.92 gives i = 443, j = 299.
            int i = (int)((x - 72) * 10), j = (int)((y - 10) * 10);
            // The four cell corners, counterclockwise from (i, j), scaled from table integers by
            // 1/100000.
            final double x1 = TableX[ID(i, j)] / 100000., y1 = TableY[ID(i, j)] / 100000., 
                   x2 = TableX[ID(i + 1, j)] / 100000., y2 = TableY[ID(i + 1, j)] / 100000., 
                   x3 = TableX[ID(i + 1, j + 1)] / 100000., y3 = TableY[ID(i + 1, j + 1)] / 100000., 
                   x4 = TableX[ID(i, j + 1)] / 100000., y4 = TableY[ID(i, j + 1)] / 100000.;
            // Fractional position inside the cell, each between 0 and 1; the example gives t ≈
            // 0.5, u ≈ 0.2.
            final double t = (x - 72 - 0.1 * i) * 10., u = (y - 10 - 0.1 * j) * 10.;
            // Bilinear blend of the corners minus the current estimate, i.e. the table's offset at
            // this point; this local dx shadows the static byte table.
            final double dx = (1 - t) * (1 - u) * x1 + (1 - u) * t * x2 + t * u * x3 + (1 - t) * u * x4 - x;
            final double dy = (1 - t) * (1 - u) * y1 + (1 - u) * t * y2 + t * u * y3 + (1 - t) * u * y4 - y;
            // Averaging instead of jumping straight to ox - dx moves the estimate halfway each
            // step.
            x = (x + ox - dx) / 2.0;
            y = (y + oy - dy) / 2.0;
        }
        resx = x;
        resy = y;
        double[] d = new double[2];
        d[0] = resx;
        d[1] = resy;
		return d;
	}
	
	public static double[] convert2(double x, double y,Context context) {
		// Loads only while tableInit is false, and either loader sets that flag.
		if( !tableInit) initTable(context);
		final double ox = x, oy = y;
		double resx,resy;
        
		for (int tt = 0; tt < 10; ++tt) {
            if (x < 72 || x > 137.9 || y < 10 || y > 54.9) return null;
            
            int i = (int)((x - 72) * 10), j = (int)((y - 10) * 10);
            
            // Same cell, interpolation and update as convert, with corner values decoded by
            // tableValue from the static ori and dx tables.
            final double x1 = tableValue(0 ,i, j), y1 = tableValue(1, i, j), 
                   x2 =  tableValue(0 ,i + 1, j), y2 = tableValue(1, i + 1, j), 
                   x3 =  tableValue(0 ,i + 1, j + 1), y3 = tableValue(1, i + 1, j + 1), 
                   x4 =  tableValue(0 ,i, j + 1), y4 = tableValue(1, i, j + 1);
            final double t = (x - 72 - 0.1 * i) * 10., u = (y - 10 - 0.1 * j) * 10.;
            final double dx = (1 - t) * (1 - u) * x1 + (1 - u) * t * x2 + t * u * x3 + (1 - t) * u * x4 - x;
            final double dy = (1 - t) * (1 - u) * y1 + (1 - u) * t * y2 + t * u * y3 + (1 - t) * u * y4 - y;
            x = (x + ox - dx) / 2.0;
            y = (y + oy - dy) / 2.0;
        }
        resx = x;
        resy = y;
        double[] d = new double[2];
        d[0] = resx;
        d[1] = resy;
		return d;
	}
	/**
	 * Decodes node (x, y) of axis xy, where 0 is x and 1 is y. ori gives row 0, and each of the y
	 * rows before it adds its signed byte delta, so a lookup costs y steps. For axis 1 each row
	 * also adds 10000, which is 0.1 after scaling and matches the grid step. For example,
	 * tableValue(1, i, 2) = (ori[1][i] + dx[1][0][i] + dx[1][1][i] + 20000) / 100000.
	 */
	public static double tableValue(int xy, int x, int y) {
		int result = ori[xy][x];
		for (int i = 0; i < y; i++) {
			result += dx[xy][i][x];
			if (xy == 1)
				result += 10000; // y 的每行额外加 10000
		}
		return result / 100000.0;
	}
}
