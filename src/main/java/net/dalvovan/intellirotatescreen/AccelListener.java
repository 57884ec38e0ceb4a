package net.dalvovan.intellirotatescreen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * A event listener for the accelerometer sensor outputs.
 */
class AccelListener implements SensorEventListener
{
	/**
	 * The fragment that calls the listener.
	 */
	final MainAdvancedFragment fragment;
	
	/**
	 * Constructor for the listener.
	 * 
	 * @param fragment the fragment that calls the listener
	 */
	AccelListener(MainAdvancedFragment fragment)
	{
		this.fragment = fragment;
	}
	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// The array is copied because the platform may reuse the event's array. Only the magnetic
		// listener refreshes the display.
		fragment.accelValues = event.values.clone();
	}
}
