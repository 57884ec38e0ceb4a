package net.dalvovan.intellirotatescreen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * A event listener for the magnetic field sensor outputs.
 */
class MagnetListener implements SensorEventListener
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
	MagnetListener(MainAdvancedFragment fragment)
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
		try
		{
			// The array is copied because the platform may reuse it between events.
			fragment.magnetValues = event.values.clone();
			// The display refresh is driven by magnetic events only. Accelerometer events just
			// store their values.
			fragment.updateOrientationDisplay();
		}
		catch(Exception e)
		{
			ErrorLogger.logError(e, fragment.getActivity());
		}
	}
}
