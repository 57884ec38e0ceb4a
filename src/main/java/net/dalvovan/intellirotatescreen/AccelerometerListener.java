/*
 * Feeds each accelerometer reading to an OrientationController: the event's values array is cloned
 * into the controller's gravity field before updateOrientation runs, so the controller keeps its
 * own copy. Accuracy changes are ignored.
 */
package net.dalvovan.intellirotatescreen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelerometerListener implements SensorEventListener {
	
	final OrientationController controller;
	
	AccelerometerListener(OrientationController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		controller.gravity = event.values.clone();
		controller.updateOrientation();
	}
	
}
