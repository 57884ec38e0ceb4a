/*
 * Drives MainActivity as the settings screen: each test stores earlier choices, builds the
 * activity, clicks views or drags seek bars, then checks stored preference strings, visibility,
 * drawables, toasts and the MainService starts and stops queued on the application. start empties
 * both queues after setup, so later counts cover only the test's own actions; ShowHelp is stored
 * false everywhere except the first-start test, which needs help to open.
 */
package net.dalvovan.intellirotatescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("IntelliRotate", Context.MODE_MULTI_PROCESS);
	/**
	 * Set by start and read by view, so start must run before any view lookup.
	 */
	private MainActivity activity;

	/** Stores the given key/value pairs, as a user's earlier choices, then starts the settings screen. */
	private MainActivity start(String... keyValues)
	{
		SharedPreferences.Editor editor = prefs.edit().putString("ShowHelp", "false");
		for (int i = 0; i < keyValues.length; i += 2)
		{
			editor.putString(keyValues[i], keyValues[i + 1]);
		}
		editor.commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		starts();
		stops();
		return activity;
	}

	private <T extends View> T view(int id)
	{
		// The cast is unchecked, so a wrong target type fails only where the result is assigned.
		return (T) activity.findViewById(id);
	}

	private String stored(String key)
	{
		return prefs.getString(key, null);
	}

	private int drawableOf(int id)
	{
		// Compares icons by the resource they were created from, not by drawable objects.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	/** Counts and forgets the MainService intents that one of the host's queues holds. */
	private int drain(Supplier<Intent> next)
	{
		int count = 0;
		// Pulls intents until the queue returns null, failing if any targets a class other than
		// MainService.
		for (Intent intent; (intent = next.get()) != null; count++)
		{
			assertEquals(MainService.class.getName(), intent.getComponent().getClassName());
		}
		return count;
	}

	private int starts()
	{
		return drain(shadowOf(app)::getNextStartedService);
	}

	private int stops()
	{
		return drain(shadowOf(app)::getNextStoppedService);
	}

	@Test
	public void firstStartOpensHelpOnceAndRemembersIt()
	{
		// Nothing is stored here, so the first build opens HelpActivity and stores ShowHelp false;
		// preferences outlive the activity, so the second build starts nothing.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent help = shadowOf(first).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("false", stored("ShowHelp"));

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void modeButtonsStoreTheModeShowItsControlsAndRunTheService()
	{
		start();
		RadioGroup modeGroup = view(R.id.rgMainMode);
		RadioGroup secondaryGroup = view(R.id.rgMainModeB);

		// Manual is stored and checked in the first group while the second clears, the direction
		// row shows, the sensor row and calibrate hide, and the service is stopped and started
		// once.
		view(R.id.rbMainModeManual).performClick();
		assertEquals("MANUAL", stored("DefaultMode"));
		assertEquals(R.id.rbMainModeManual, modeGroup.getCheckedRadioButtonId());
		assertEquals(-1, secondaryGroup.getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, view(R.id.llMainSettingsDirection).getVisibility());
		assertEquals(View.GONE, view(R.id.llMainSettingsAcc).getVisibility());
		assertEquals(View.GONE, view(R.id.btnMainSettingsCalibrate).getVisibility());
		assertEquals(1, stops());
		assertEquals(1, starts());

		// AUTO's button lives in the second group, yet the first clears, so the two groups act as
		// one choice.
		view(R.id.rbMainModeAuto).performClick();
		assertEquals("AUTO", stored("DefaultMode"));
		assertEquals(-1, modeGroup.getCheckedRadioButtonId());
		assertEquals(R.id.rbMainModeAuto, secondaryGroup.getCheckedRadioButtonId());
		assertEquals(1, starts());

		view(R.id.rbMainModeAbsolute).performClick();
		assertEquals("ABSOLUTE", stored("DefaultMode"));
		assertEquals(View.GONE, view(R.id.llMainSettingsDirection).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btnMainSettingsCalibrate).getVisibility());
		assertEquals(1, starts());
		// Stops from the AUTO and ABSOLUTE switches are discarded so the SYSTEM count below covers
		// only its own click.
		stops();

		// SYSTEM shows the phone's auto-rotate row, stops the service and starts nothing.
		view(R.id.rbMainModeSystem).performClick();
		assertEquals("SYSTEM", stored("DefaultMode"));
		assertEquals(R.id.rbMainModeSystem, modeGroup.getCheckedRadioButtonId());
		assertEquals(-1, secondaryGroup.getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, view(R.id.llMainSettingsAcc).getVisibility());
		assertEquals(View.GONE, view(R.id.llMainSettingsDirection).getVisibility());
		assertEquals(View.GONE, view(R.id.btnMainSettingsCalibrate).getVisibility());
		assertEquals(1, stops());
		assertEquals(0, starts());
	}

	@Test
	public void systemAutoRotateToggleSwitchesThePhoneSetting() throws Exception
	{
		start();
		View toggle = view(R.id.tbtnMainSettingsAcc);

		// Each click flips the phone's ACCELEROMETER_ROTATION setting and stores the same state as
		// Gravity.
		toggle.performClick();
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
		assertEquals("false", stored("Gravity"));

		toggle.performClick();
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
		assertEquals("true", stored("Gravity"));
	}

	@Test
	public void defaultDirectionIconStoresAndMarksTheChoice()
	{
		start("DefaultMode", "MANUAL");
		// Only the chosen icon gets its bordered drawable; the others keep plain ones, and one
		// service start follows.
		view(R.id.ivMainLandscapeLeft).performClick();

		assertEquals("LANDSCAPE_LEFT", stored("DefaultDirection"));
		assertEquals(R.drawable.landscape_left_border, drawableOf(R.id.ivMainLandscapeLeft));
		assertEquals(R.drawable.portrait, drawableOf(R.id.ivMainPortrait));
		assertEquals(R.drawable.portrait_inverted, drawableOf(R.id.ivMainPortraitInverted));
		assertEquals(R.drawable.landscape_right, drawableOf(R.id.ivMainLandscapeRight));
		assertEquals(1, starts());
	}

	@Test
	public void allowedDirectionCannotBeTurnedOffWhenItsOppositeIsOff()
	{
		start("DefaultMode", "AUTO");
		// Clearing portrait gives {false, true, true, true}, binary 0111, stored as "7". Clearing
		// portrait inverted as well would leave both sides of that pair off, so a toast refuses it
		// and the stored value and icon stay.
		view(R.id.ivMainAllowedPortrait).performClick();
		assertEquals(MainService.encodeBits(new boolean[]{false, true, true, true}), stored("RotateDirections"));
		assertEquals(R.drawable.portrait_cross, drawableOf(R.id.ivMainAllowedPortrait));

		view(R.id.ivMainAllowedPortraitInverted).performClick();
		assertEquals(app.getString(R.string.text_toastMainSettingsAllowedDirectionFail), ShadowToast.getTextOfLatestToast());
		assertEquals("7", stored("RotateDirections"));
		assertEquals(R.drawable.portrait_inverted, drawableOf(R.id.ivMainAllowedPortraitInverted));
	}

	/** Moves a seek bar as a drag that ends at the given position. */
	private void drag(int id, int position)
	{
		SeekBar bar = view(id);
		// setProgress changes the bar without a touch, so the helper calls the listener's
		// stop-tracking method itself, as a finished drag would.
		bar.setProgress(position);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void slidersStoreTheirValueAndToastIt()
	{
		start();
		// Each bar has its own step per position: delay 100 ms (10 gives 1000), stability 10
		// stored units of 0.3 degrees (15 gives 150, or 45 degrees), size 2 (40 gives 80),
		// transparency 4 (32 gives 128, half the 64-position range, shown as 50%), and appear
		// duration 0 gets a cancel message of its own.
		drag(R.id.skbMainSettingsDelay, 10);
		assertEquals("1000", stored("RotationDelay"));
		assertEquals("Rotation delay set to 1000 ms", ShadowToast.getTextOfLatestToast());

		drag(R.id.skbMainSettingsStability, 15);
		assertEquals("150", stored("Stability"));
		assertEquals("Stability set to 45°", ShadowToast.getTextOfLatestToast());

		drag(R.id.skbMainSettingsFloatSize, 40);
		assertEquals("80", stored("FloatSize"));
		assertEquals("Float size set to 80 of 100", ShadowToast.getTextOfLatestToast());

		drag(R.id.skbMainSettingsFloatTransparency, 32);
		assertEquals("128", stored("FloatTransparency"));
		assertEquals("Float transparency set to 50%", ShadowToast.getTextOfLatestToast());

		drag(R.id.skbMainSettingsFloatAppearDuration, 0);
		assertEquals("0", stored("FloatAppearDuration"));
		assertEquals(app.getString(R.string.text_toastMainSettingsFloatAppearDurationCancel), ShadowToast.getTextOfLatestToast());
		// Each of the five drags starts the service once.
		assertEquals(5, starts());
	}

	@Test
	public void togglesAndFloatModeStoreTheirChoice()
	{
		start();
		// AutoStart only changes the stored flag; the service is not stopped.
		view(R.id.tbtnMainSettingsAutoStart).performClick();
		assertEquals("false", stored("AutoStart"));
		assertEquals(0, stops());

		// Turning the float off hides its size row and mode choices and restarts the service once.
		view(R.id.tbtnMainSettingsFloat).performClick();
		assertEquals("false", stored("ShowFloat"));
		assertEquals(View.GONE, view(R.id.llMainSettingsFloatSize).getVisibility());
		assertEquals(View.GONE, view(R.id.svMainSettingsFloatMode).getVisibility());
		assertEquals(1, stops());
		assertEquals(1, starts());
		view(R.id.tbtnMainSettingsFloat).performClick();
		assertEquals("true", stored("ShowFloat"));
		assertEquals(View.VISIBLE, view(R.id.llMainSettingsFloatSize).getVisibility());

		// The keep, direction and dual mode choices are only checked as stored strings.
		view(R.id.tbtnMainSettingsFloatKeep).performClick();
		assertEquals("false", stored("KeepFloatAbsolute"));
		view(R.id.tbtnMainSettingsFloatDirection).performClick();
		assertEquals("false", stored("FloatDirection"));

		view(R.id.rbMainFloatDualModeBoth).performClick();
		assertEquals("BOTH", stored("FloatDualMode"));
		view(R.id.rbMainFloatDualModeNone).performClick();
		assertEquals("NONE", stored("FloatDualMode"));
	}

	@Test
	public void recalibrateClearsTheStoredOrigin()
	{
		start("DefaultMode", "ABSOLUTE", "OriginX", "0.5", "OriginY", "-0.2", "OriginZ", "0.8");
		// Calibrate resets all three origin parts to "0" and restarts the service once.
		view(R.id.btnMainSettingsCalibrate).performClick();

		assertEquals("0", stored("OriginX"));
		assertEquals("0", stored("OriginY"));
		assertEquals("0", stored("OriginZ"));
		assertEquals(1, stops());
		assertEquals(1, starts());
	}

	@Test
	public void advancedPageShowsTheLiveSensorReadings()
	{
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// The sensors are added before start so the activity finds both when it registers its
		// listeners.
		shadowOf(sensorManager).addSensor(accel);
		shadowOf(sensorManager).addSensor(magnet);
		start();

		float[] gravity = {1.5f, 8.0f, 5.0f};
		float[] geomagnetic = {10f, 20f, -40f};
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(gravity).build(), accel);
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet).setValues(geomagnetic).build(), magnet);

		float[] matrix = new float[9];
		float[] angles = new float[3];
		// Expected texts are rebuilt from the same readings with SensorManager's own functions and
		// three-decimal formatting; getRotationMatrix must succeed for them to mean anything.
		assertTrue(SensorManager.getRotationMatrix(matrix, null, gravity, geomagnetic));
		SensorManager.getOrientation(matrix, angles);
		DecimalFormat format = new DecimalFormat("0.000");
		// Pitch, roll and azimuth are getOrientation's elements 1, 2 and 0, shown in degrees.
		assertEquals("Pitch: " + format.format((float) Math.toDegrees(angles[1])) + "°", ((TextView) view(R.id.tvMainDataAccX)).getText().toString());
		assertEquals("Roll: " + format.format((float) Math.toDegrees(angles[2])) + "°", ((TextView) view(R.id.tvMainDataAccY)).getText().toString());
		assertEquals("Azimuth: " + format.format((float) Math.toDegrees(angles[0])) + "°", ((TextView) view(R.id.tvMainDataAccZ)).getText().toString());
		// The orientation vector is the screen's top edge (inverted portrait axis) in world terms.
		assertEquals("Orientation X: " + format.format(-matrix[1]), ((TextView) view(R.id.tvMainDataOriX)).getText().toString());
		assertEquals("Orientation Y: " + format.format(matrix[4]), ((TextView) view(R.id.tvMainDataOriY)).getText().toString());
		assertEquals("Orientation Z: " + format.format(-matrix[7]), ((TextView) view(R.id.tvMainDataOriZ)).getText().toString());
	}
}
