/*
 * Lets script callbacks read five Android sensors. Each kind has a support check, an open method
 * that registers a listener forwarding three readings to a Rhino Function, an isOpen test, and a
 * close method that unregisters that listener. Each kind keeps at most one listener in its own
 * static field: opening again unregisters the old listener first, and a null field means closed.
 * The close methods need a Context because the SensorManager is fetched fresh on each call rather
 * than stored.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.mozilla.javascript.Function;

public class SensorUtil {
    /**
     * Non-null from a successful open until the matching close; reset to null when an open throws.
     */
    static SensorEventListener accelerometerListener;
    static SensorEventListener orientationListener;
    static SensorEventListener magneticListener;
    static SensorEventListener lightListener;
    static SensorEventListener gyroListener;
    
    /**
     * Has an empty body, so listeners stay registered after this call; use the per-sensor close
     * methods to stop them.
     */
    public static void closeAllListener(){
    	
    }
    
    /**
     * 判断是否支持加速器
     * @return
     */
    public static boolean isSupportAccelerometer(Context context){
    	// getDefaultSensor returns null when the device lacks the sensor, which makes the result
    	// false.
    	SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sms.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		return sensor != null;
    }
    
    /**
     * 
     * @param rate timer间隔
     * @param callBackFunction 
     */
    public static void openAccelerometer(Context context,int rate,final Function callBackFunction){
    	// Any exception in this block leaves accelerometerListener null, so isOpenAccelerometer
    	// then reports closed.
    	try {
	    	SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sms.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// Unregisters the previous listener before the field is replaced; otherwise the old
			// callback would keep getting events with no field left to close it.
			if(accelerometerListener != null){
				sms.unregisterListener(accelerometerListener);
			}
			accelerometerListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// Passes x, y and z as three Doubles; the nested Double.valueOf calls give the
					// same value as a single call.
					callBackFunction.call(new Object[]{Double.valueOf(Double.valueOf(event.values[0])),
					                                   Double.valueOf(Double.valueOf(event.values[1])),
					                                   Double.valueOf(Double.valueOf(event.values[2]))});
				}
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			};
			// Unlike the other open methods, this one does not use rate; it always registers with
			// SENSOR_DELAY_NORMAL.
			sms.registerListener(accelerometerListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    	}catch(Exception e){
    		accelerometerListener = null;
    	}
    }
    /**
     * 加速计传感器是否打开
     * @return
     */
    public static boolean isOpenAccelerometer(){
    	// Reports only whether a listener object is held here, not whether the platform is
    	// delivering events.
    	return accelerometerListener != null;
    }
   
    /**
     * 取消加速计传感器
     * @param context
     */
    public static void closeAccelerometer(Context context){
    	// Does nothing when already closed, so a second call has no effect.
    	if(accelerometerListener != null){
    		SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    		sms.unregisterListener(accelerometerListener);
    		accelerometerListener = null;
    	}
    }
    
    /**
     * 判断是否支持方向传感器
     * @return
     */
    public static boolean isSupportOrientation(Context context){
    	SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Uses the orientation sensor type; the listener forwards its three values in the order
		// the event reports them.
		Sensor sensor = sms.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		return sensor != null;
    }
    /**
     * 打开方向传感器
     * @param rate timer间隔
     * @param callBackFunction 
     */
    public static void openOrientation(Context context,int rate,final Function callBackFunction){
    	try {
	    	SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sms.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			if(orientationListener != null){
				sms.unregisterListener(orientationListener);
			}
			orientationListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					callBackFunction.call(new Object[]{Double.valueOf(Double.valueOf(event.values[0])),
					                                   Double.valueOf(Double.valueOf(event.values[1])),
					                                   Double.valueOf(Double.valueOf(event.values[2]))});
				}
				
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			};
			// rate goes straight to registerListener as the sampling period, so it should be a
			// SENSOR_DELAY constant or a period in microseconds.
			sms.registerListener(orientationListener, sensor, rate);
    	}catch(Exception e){
    		// A failed open clears the field, so isOpenOrientationer reports closed.
    		orientationListener = null;
    	}
    }
    /**
     * 方向传感器是否打开
     * @return
     */
    public static boolean isOpenOrientationer(){
    	return orientationListener != null;
    }
   
    /**
     * 取消方向传感器
     * @param context
     */
    public static void closeOrientation(Context context){
    	if(orientationListener != null){
    		SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    		sms.unregisterListener(orientationListener);
    		orientationListener = null;
    	}
    }
    
    
    /**
     * 判断是否支持磁感应传感器
     * @return
     */
    public static boolean isSupportMagnetic(Context context){
    	SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Magnetic field readings arrive as three axis components in the event's values array.
		Sensor sensor = sms.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		return sensor != null;
    }
    /**
     * 打开磁感应传感器
     * @param rate timer间隔
     * @param callBackFunction 
     */
    public static void openMagnetic(Context context,int rate,final Function callBackFunction){
    	try {
	    	SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sms.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if(magneticListener != null){
				sms.unregisterListener(magneticListener);
			}
			magneticListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// Forwards the three components in the order SensorManager reports them, each
					// widened from float to Double.
					callBackFunction.call(new Object[]{Double.valueOf(event.values[0]),Double.valueOf(event.values[1]),Double.valueOf(event.values[2])});
				}
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			};
			sms.registerListener(magneticListener, sensor, rate);
    	}catch(Exception e){
    		magneticListener = null;
    	}
    }
    /**
     * 磁感应传感器是否打开
     * @return
     */
    public static boolean isOpenMagneticer(){
    	return magneticListener != null;
    }
   
    /**
     * 取消磁感应传感器
     * @param context
     */
    public static void closeMagnetic(Context context){
    	// The listener is unregistered before the field is cleared, so no further callbacks reach
    	// the script function.
    	if(magneticListener != null){
    		SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    		sms.unregisterListener(magneticListener);
    		magneticListener = null;
    	}
    }
    
    
    /**
     * 判断是否支持光照传感器
     * @return
     */
    public static boolean isSupportLight(Context context){
    	SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sms.getDefaultSensor(Sensor.TYPE_LIGHT);
		return sensor != null;
    }
    /**
     * 打开光照传感器
     * @param rate timer间隔
     * @param callBackFunction 
     */
    public static void openLight(Context context,int rate,final Function callBackFunction){
    	try {
	    	SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sms.getDefaultSensor(Sensor.TYPE_LIGHT);
			if(lightListener != null){
				sms.unregisterListener(lightListener);
			}
			lightListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// A light sensor may report a single value, so the second and third arguments
					// fall back to 0 when the array is shorter; an array of length 1 sends
					// (reading, 0.0, 0.0).
					callBackFunction.call(new Object[]{Double.valueOf(event.values[0]),
					                                   Double.valueOf(event.values.length > 1 ? event.values[1] : 0),
					                                   Double.valueOf(event.values.length > 2 ? event.values[2] : 0)});
				}
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			};
			sms.registerListener(lightListener, sensor, rate);
    	}catch(Exception e){
    		lightListener = null;
    	}
    }
    /**
     * 光照传感器是否打开
     * @return
     */
    public static boolean isOpenLight(){
    	return lightListener != null;
    }
   
    /**
     * 取消光照传感器
     * @param context
     */
    public static void closeLight(Context context){
    	// Follows the same close pattern as the other sensors: unregister, then null the field.
    	if(lightListener != null){
    		SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    		sms.unregisterListener(lightListener);
    		lightListener = null;
    	}
    }
    
    
    /**
     * 判断是否支持陀螺仪接口所用的重力传感器
     * @return
     */
    public static boolean isSupportGyro(Context context){
    	SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The gyro methods use TYPE_GRAVITY, not a gyroscope type, so both support and readings
		// follow the gravity sensor.
		Sensor sensor = sms.getDefaultSensor(Sensor.TYPE_GRAVITY);
		return sensor != null;
    }
    /**
     * 打开陀螺仪接口所用的重力传感器
     * @param rate timer间隔
     * @param callBackFunction 
     */
    public static void openGyro(Context context,int rate,final Function callBackFunction){
    	try {
	    	SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sms.getDefaultSensor(Sensor.TYPE_GRAVITY);
			if(gyroListener != null){
				sms.unregisterListener(gyroListener);
			}
			gyroListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// Sends the three gravity components; unlike the light listener, this one
					// assumes the event always carries at least three values.
					callBackFunction.call(new Object[]{Double.valueOf(event.values[0]),Double.valueOf(event.values[1]),Double.valueOf(event.values[2])});
				}
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			};
			sms.registerListener(gyroListener, sensor, rate);
    	}catch(Exception e){
    		gyroListener = null;
    	}
    }
    /**
     * 陀螺仪传感器是否打开
     * @return
     */
    public static boolean isOpenGyro(){
    	// True from a successful openGyro until closeGyro or a failed open.
    	return gyroListener != null;
    }
   
    /**
     * 取消陀螺仪传感器
     * @param context
     */
    public static void closeGyro(Context context){
    	// A second call does nothing, because the field is already null.
    	if(gyroListener != null){
    		SensorManager sms = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    		sms.unregisterListener(gyroListener);
    		gyroListener = null;
    	}
    }
    
    
}
