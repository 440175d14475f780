/*
 * Set the listener and options, then register; onSensorChanged runs for every reading. It
 * subtracts gravity from the acceleration length, compares the rest with a fixed threshold, and
 * debounces through lastShake. Only then does it optionally vibrate and notify. Unregister when
 * done so readings stop.
 */
package com.galsalia.SDK.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * Listens to the accelerometer and reports a shake: a change of speed past the threshold, at most
 * once per listen time (ms).
 */
public class ShakeTools implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/**
	 * In m/s² beyond gravity, the units of the sensor values.
	 */
	private static final float SHAKE_THRESHOLD = 15f;

	private final Context context;
	private final SensorManager sensorManager;
	private OnShakeListener listener;
	/**
	 * Minimum milliseconds between two reported shakes.
	 */
	private long listenTime = 100;
	private boolean vibrator;
	private boolean register;
	/**
	 * Time of the last reported shake; starting at 0 lets the first strong reading through.
	 */
	private long lastShake;

	public ShakeTools(Context context) {
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setListenerTime(long time) {
		listenTime = time;
	}

	public void setVibrator(boolean vibrator) {
		this.vibrator = vibrator;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	public void registerSensorListener() {
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Keeps registerListener's result, so isRegister stays false without an accelerometer or
		// when registration fails.
		if (sensor != null) register = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void unregisterSensorListener() {
		if (sensorManager != null) sensorManager.unregisterListener(this);
		register = false;
	}

	public boolean isRegister() {
		return register;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// At rest the length is about gravity, so force is near 0; a reading of length 26 gives
		// about 16.2, which is above 15 and counts.
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (force > SHAKE_THRESHOLD && now - lastShake > listenTime) {
			lastShake = now;
			if (vibrator) {
				Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 300 ms, which needs the VIBRATE permission.
				if (v != null) v.vibrate(300);
			}
			if (listener != null) listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
