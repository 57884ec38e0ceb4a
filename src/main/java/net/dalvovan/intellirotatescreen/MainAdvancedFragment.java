package net.dalvovan.intellirotatescreen;

import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * The ADVANCED settings inner-activity, a persistent fragment in the view pager of the MAIN inner-activity.
 */
public class MainAdvancedFragment extends BaseMainSettingsFragment
{
	/**
	 * The accelerometer sensor listener which receives data from the sensor periodically.
	 */
	public SensorEventListener accelListener;
	/**
	 * The magnetic field sensor listener which receives data from the sensor periodically.
	 */
	public SensorEventListener magnetListener;
	/**
	 * The array of acceleration values received from the accelerometer sensor.
	 */
	float[] accelValues;
	/**
	 * The array of magnetic field values received from the magnetic field sensor.
	 */
	float[] magnetValues;
	/**
	 * The controller which drives the sensor listeners.
	 */
	public OrientationController rotator;
	/**
	 * The formatter of sensor value output strings.
	 */
	DecimalFormat formatter = new DecimalFormat("0.000");
	/**
	 * The current pitch angle in rad.
	 */
	private float pitch = 0.0f;
	/**
	 * The current roll angle in rad.
	 */
	private float roll = 0.0f;
	/**
	 * The current azimuth angle in rad.
	 */
	private float azimuth = 0.0f;

	/**
	 * Updates the display of the orientation data when certain sensor event is triggered.
	 */
	final void updateOrientationDisplay()
	{
		// A reading from both sensors is needed. Until both listeners have fired once, nothing is
		// displayed.
		if(accelValues == null || magnetValues == null)
		{
			return;
		}
		
		// Nine elements hold the 3x3 rotation matrix. The three values receive azimuth, pitch and
		// roll in radians.
		float[] rotationMatrix = new float[9];
		float[] values = new float[3];
		
		// getRotationMatrix returns false when gravity is too weak to use, for example in free
		// fall. The previous readings then stay on screen.
		if(SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues))
		{
			SensorManager.getOrientation(rotationMatrix, values);
			// getOrientation fills index 0 with azimuth, 1 with pitch and 2 with roll.
			this.pitch = values[1];
			this.roll = values[2];
			this.azimuth = values[0];
			
			// The Acc lines below show the angles converted to degrees. The Ori lines show this
			// vector's components unconverted.
			Vector3 orientationVector = new Vector3(ScreenDirection.PORTRAIT_INV, rotationMatrix, this.pitch, this.roll, this.azimuth);
			
			((TextView) rootView.findViewById(R.id.tvMainDataAccX)).setText(formatLine(resources.getText(R.string.text_tvMainDataAccX), (float)Math.toDegrees(pitch)));
			((TextView) rootView.findViewById(R.id.tvMainDataAccY)).setText(formatLine(resources.getText(R.string.text_tvMainDataAccY), (float)Math.toDegrees(roll)));
			((TextView) rootView.findViewById(R.id.tvMainDataAccZ)).setText(formatLine(resources.getText(R.string.text_tvMainDataAccZ), (float)Math.toDegrees(azimuth)));
			((TextView) rootView.findViewById(R.id.tvMainDataOriX)).setText(formatLine(resources.getText(R.string.text_tvMainDataOriX), (float)orientationVector.xComponent));
			((TextView) rootView.findViewById(R.id.tvMainDataOriY)).setText(formatLine(resources.getText(R.string.text_tvMainDataOriY), (float)orientationVector.yComponent));
			((TextView) rootView.findViewById(R.id.tvMainDataOriZ)).setText(formatLine(resources.getText(R.string.text_tvMainDataOriZ), (float)orientationVector.zComponent));
		}
	}
	
	
	/**
	 * Formats a basic output string with the actual value of a data point supplied.
	 * 
	 * @param basic the output string containing the place holder for the value
	 * @param data the data point value for the output string
	 * @return the formatted output string
	 */
	private CharSequence formatLine(CharSequence basic, float data)
	{
		// "%0%" is replaced by the value with three decimals, so 12.3456 becomes "12.346".
		return basic.toString().replace("%0%", formatter.format(data));
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try
		{
			// The inherited setup runs first, so the settings passed to the controller below have
			// been set.
			super.onCreateView(inflater, container, savedInstanceState);
			accelListener = new AccelListener(this);
			magnetListener = new MagnetListener(this);
			// start() is chained last, after both listeners, the default orientation and the mode
			// are set.
			rotator = new OrientationController(getActivity(), settings).setAccelListener(accelListener).setMagneticListener(magnetListener).setDefaultOrientation(ScreenDirection.PORTRAIT).setMode(DefaultMode.SYSTEM).start();
		}
		catch(Exception e)
		{
			ErrorLogger.logError(e, getActivity());
		}
		return rootView;
	}
	
	
	@Override
	protected void inflateViews(LayoutInflater inflater, ViewGroup container)
	{
        rootView = inflater.inflate(R.layout.fragment_main_advanced, container, false);
	}
	
	
	@Override
	public void onResume()
	{
		try
		{
			super.onResume();
			// The controller runs only between this call and the stop in onPause().
			rotator.start();
		}
		catch(Exception ex)
		{
			ErrorLogger.logError(ex, getActivity());
		}
	}
	
	
	@Override
	public void onPause()
	{
		try
		{
			// The controller is stopped before the inherited teardown runs, mirroring the start
			// order in onResume().
			rotator.stop();
			super.onPause();
		}
		catch(Exception e)
		{
			ErrorLogger.logError(e, getActivity());
		}
	}
}
