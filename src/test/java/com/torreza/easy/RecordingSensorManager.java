/*
 * Stands in for Robolectric's SensorManager shadow and stores the rate of the latest
 * registerListener call, so tests can check the sampling rate a service asked for.
 */
package com.torreza.easy;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensorManager;

/** Robolectric's sensor manager, which also remembers the rate of the last registration. */
@Implements(SensorManager.class)
public class RecordingSensorManager extends ShadowSensorManager {
	static int lastRate = -1;

	@Implementation
	@Override
	protected boolean registerListener(SensorEventListener listener, Sensor sensor, int rate) {
		// Static so a test can read it without holding the shadow; tests reset it to -1 before
		// acting.
		lastRate = rate;
		return super.registerListener(listener, sensor, rate);
	}
}
