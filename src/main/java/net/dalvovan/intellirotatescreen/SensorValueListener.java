/*
 * Forwards each sensor reading to OrientationController by copying the event values into its
 * geomagnetic field and then asking it to update the orientation. The clone keeps the stored
 * values independent of the event's array.
 */
package net.dalvovan.intellirotatescreen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorValueListener implements SensorEventListener {

	final OrientationController controller;
		
	SensorValueListener(OrientationController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public void onSensorChanged(SensorEvent event) {
		controller.geomagnetic = event.values.clone();
		controller.updateOrientation();
	}
	
}
