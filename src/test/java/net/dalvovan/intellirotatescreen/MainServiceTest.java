/*
 * Drives MainService with stored preferences, fake accelerometer and magnetometer readings and
 * touches on its floating button, then reads the outcome from the system rotation settings, the
 * preferences and the window manager's views. start writes the choices before building the
 * service, so the service finds them when it starts; the After step destroys whichever service is
 * live, and tests that start twice destroy the first themselves.
 */
package net.dalvovan.intellirotatescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("IntelliRotate", Context.MODE_MULTI_PROCESS);
	private final ContentResolver resolver = app.getContentResolver();
	private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private final WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
	/**
	 * Both sensors are registered with the manager by the Before step, ahead of any service start,
	 * so the service finds an accelerometer and a magnetometer.
	 */
	private final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
	private ServiceController<MainService> controller;

	@Before
	public void addSensors()
	{
		shadowOf(sensorManager).addSensor(accel);
		shadowOf(sensorManager).addSensor(magnet);
	}

	@After
	public void stopService()
	{
		if (controller != null)
		{
			controller.destroy();
		}
	}

	/** Stores the given key/value pairs as a user's choices, then starts the service as the system does. */
	private MainService start(String... keyValues)
	{
		// RotationDelay 0 goes in first so readings are acted on without a wait between checks; a
		// caller's pair for the same key overrides it, and keyValues must have an even length.
		SharedPreferences.Editor editor = prefs.edit().putString("RotationDelay", "0");
		for (int i = 0; i < keyValues.length; i += 2)
		{
			editor.putString(keyValues[i], keyValues[i + 1]);
		}
		editor.commit();
		controller = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		return controller.get();
	}

	private void send(Sensor sensor, float... values)
	{
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
	}

	private int setting(String name)
	{
		return Settings.System.getInt(resolver, name, -1);
	}

	private View floatView()
	{
		List<View> views = ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
		return views.isEmpty() ? null : views.get(views.size() - 1);
	}

	private void touch(View button, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void tap(int id)
	{
		View button = floatView().findViewById(id);
		touch(button, MotionEvent.ACTION_DOWN, 100, 100);
		touch(button, MotionEvent.ACTION_UP, 100, 100);
	}

	@Test
	public void autoModeTurnsTheScreenToGravityWithinTheRules()
	{
		start("DefaultMode", "AUTO");
		// Gravity along +x is landscape left, which the service applies as user rotation 1 with
		// the phone's own auto-rotate set off.
		send(accel, 9.8f, 0f, 0f);
		assertEquals(1, setting(Settings.System.USER_ROTATION));
		assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION));

		// 50 degrees from x: portrait is nearer by 10 degrees, less than the 30 degree stability.
		send(accel, (float) Math.cos(Math.toRadians(50)) * 9.8f, (float) Math.sin(Math.toRadians(50)) * 9.8f, 0f);
		assertEquals(1, setting(Settings.System.USER_ROTATION));
		// Gravity along +y is 0 degrees from portrait and 90 from landscape left, a gap past the
		// 30 degree stability, so rotation switches to 0.
		send(accel, 0f, 9.8f, 0f);
		assertEquals(0, setting(Settings.System.USER_ROTATION));
	}

	@Test
	public void autoModeShiftsByTheDefaultDirectionAndSkipsDisallowedSides()
	{
		start("DefaultMode", "AUTO", "DefaultDirection", "LANDSCAPE_LEFT");
		send(accel, 9.8f, 0f, 0f);
		// The default direction shifts the result by its quarter turns: the +x reading that gave 1
		// under PORTRAIT gives 2 under LANDSCAPE_LEFT.
		assertEquals(2, setting(Settings.System.USER_ROTATION));
		controller.destroy();

		// Landscape left is not allowed, so its opposite is used.
		start("DefaultMode", "AUTO", "DefaultDirection", "PORTRAIT", "RotateDirections", MainService.encodeBits(new boolean[]{true, false, true, true}));
		send(accel, 9.8f, 0f, 0f);
		assertEquals(3, setting(Settings.System.USER_ROTATION));
	}

	@Test
	public void manualModeTurnsToTheDefaultDirectionOnStart()
	{
		start("DefaultMode", "MANUAL", "DefaultDirection", "PORTRAIT_INV");
		// Manual mode applies the default direction at start with no reading needed; PORTRAIT_INV
		// is user rotation 2.
		assertEquals(2, setting(Settings.System.USER_ROTATION));
		assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION));
	}

	@Test
	public void absoluteModeTakesTheFirstReadingAsOrigin()
	{
		Settings.System.putInt(resolver, Settings.System.USER_ROTATION, 2);
		start("DefaultMode", "ABSOLUTE");
		// With no origin stored, OriginY reads as "0" and the first accelerometer and magnetometer
		// pair becomes the origin; lying at its own origin, the device is shown in portrait,
		// rotation 0.
		send(accel, 0f, 9.8f, 0f);
		send(magnet, 0f, 20f, -40f);
		assertNotEquals("0", prefs.getString("OriginY", "0"));
		assertEquals(0, setting(Settings.System.USER_ROTATION));
	}

	@Test
	public void systemModeStopsTheService()
	{
		MainService service = start("DefaultMode", "SYSTEM");
		// In SYSTEM mode the service stops itself during its first start command.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void floatButtonShowsTheChosenFormAtSeventyPercent()
	{
		start("DefaultMode", "MANUAL", "FloatDualMode", "MANUAL");
		// With no FloatX or FloatY stored, the float starts at 70 percent of the display's width
		// and height and that place is stored; for a width of 480, x is 480 * 70 / 100 = 336.
		View view = floatView();
		assertNotNull(view.findViewById(R.id.btnFloatMainCW));
		assertNotNull(view.findViewById(R.id.btnFloatMainAntiCW));
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
		assertEquals(size.x * 70 / 100, params.x);
		assertEquals(String.valueOf(size.x * 70 / 100), prefs.getString("FloatX", null));
		assertEquals(String.valueOf(size.y * 70 / 100), prefs.getString("FloatY", null));
		controller.destroy();

		// In AUTO with FloatDirection true the float offers only the anticlockwise button;
		// ABSOLUTE mode's float holds a calibrate button instead.
		start("DefaultMode", "AUTO", "FloatDualMode", "MANUAL", "FloatDirection", "true");
		assertNotNull(floatView().findViewById(R.id.btnFloatMainAntiCW));
		assertNull(floatView().findViewById(R.id.btnFloatMainCW));
		controller.destroy();

		start("DefaultMode", "ABSOLUTE");
		assertNotNull(floatView().findViewById(R.id.btnFloatMainCalibrate));
	}

	@Test
	public void floatTapsTurnTheDefaultDirectionAQuarter()
	{
		start("DefaultMode", "MANUAL");
		// Each tap turns the stored default direction a quarter and applies it: clockwise takes
		// PORTRAIT to LANDSCAPE_LEFT, 1, then two anticlockwise taps pass PORTRAIT to reach
		// LANDSCAPE_RIGHT, 3.
		tap(R.id.btnFloatMainCW);
		assertEquals("LANDSCAPE_LEFT", prefs.getString("DefaultDirection", null));
		assertEquals(1, setting(Settings.System.USER_ROTATION));

		tap(R.id.btnFloatMainAntiCW);
		tap(R.id.btnFloatMainAntiCW);
		assertEquals("LANDSCAPE_RIGHT", prefs.getString("DefaultDirection", null));
		assertEquals(3, setting(Settings.System.USER_ROTATION));
	}

	@Test
	public void calibrateTapTakesTheNextReadingAsOrigin()
	{
		Settings.System.putInt(resolver, Settings.System.USER_ROTATION, 2);
		start("DefaultMode", "ABSOLUTE", "OriginX", "0.5", "OriginY", "0.5", "OriginZ", "0.5");
		// The tap drops the stored 0.5 origin so the next reading pair becomes the new one.
		tap(R.id.btnFloatMainCalibrate);
		float[] gravity = {0f, 9.8f, 0f};
		float[] geomagnetic = {0f, 20f, -40f};
		send(accel, gravity);
		send(magnet, geomagnetic);

		// OriginX is matrix element 1 and OriginY the negated element 4, widened to double because
		// the stored strings carry the double form, whose digits differ from the float form.
		float[] matrix = new float[9];
		SensorManager.getRotationMatrix(matrix, null, gravity, geomagnetic);
		assertEquals(String.valueOf((double) matrix[1]), prefs.getString("OriginX", null));
		assertEquals(String.valueOf((double) -matrix[4]), prefs.getString("OriginY", null));
		assertEquals(0, setting(Settings.System.USER_ROTATION));
	}

	@Test
	public void longPressOpensSettingsAndDragMovesTheFloat() throws Exception
	{
		MainService service = start("DefaultMode", "MANUAL");
		View button = floatView().findViewById(R.id.btnFloatMainCW);
		touch(button, MotionEvent.ACTION_DOWN, 100, 100);
		// Holding the button 600 ms before release counts as a long press, which opens
		// MainActivity and leaves the direction unturned.
		Thread.sleep(600);
		touch(button, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(MainActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
		assertEquals("PORTRAIT", prefs.getString("DefaultDirection", null));

		WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView().getLayoutParams();
		int x = params.x;
		int y = params.y;
		// A move from (100, 100) to (130, 60) is a drag, not a tap: the float's laid-out and
		// stored place change by (+30, +40) and the direction stays PORTRAIT.
		touch(button, MotionEvent.ACTION_DOWN, 100, 100);
		touch(button, MotionEvent.ACTION_MOVE, 130, 60);
		touch(button, MotionEvent.ACTION_UP, 130, 60);
		params = (WindowManager.LayoutParams) floatView().getLayoutParams();
		assertEquals(x + 30, params.x);
		assertEquals(y + 40, params.y);
		assertEquals(String.valueOf(x + 30), prefs.getString("FloatX", null));
		assertEquals(String.valueOf(y + 40), prefs.getString("FloatY", null));
		assertEquals("PORTRAIT", prefs.getString("DefaultDirection", null));
	}

	@Test
	public void floatHidesAfterItsAppearDurationAndShowsAfterARotation() throws Exception
	{
		start("DefaultMode", "AUTO", "FloatAppearDuration", "200");
		View view = floatView();
		assertEquals(View.VISIBLE, view.getVisibility());
		// The sleep and looper idle let the 200 ms hiding task run before visibility is read; a
		// reading that turns the screen shows the float again.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, view.getVisibility());

		send(accel, 9.8f, 0f, 0f);
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	@Test
	public void keptFloatFollowsTheDisplayTurn()
	{
		MainService service = start("DefaultMode", "MANUAL", "KeepFloatAbsolute", "true", "FloatX", "100", "FloatY", "200");
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The dual float is 100 by 50 pixels at the default size, so its centre is (150, 225).
		shadowOf(display).setRotation(Surface.ROTATION_90);
		// Calling onConfigurationChanged directly makes the service react to the display's new
		// rotation, moving a kept float so it stays in the same physical place.
		service.onConfigurationChanged(new Configuration());
		// After the quarter turn the centre (150, 225) lands at (size.y - 225, 150), and half the
		// float's 100 by 50 size is taken off; for a display 800 high that gives x 525, y 125.
		assertEquals(String.valueOf(size.y - 225 - 50), prefs.getString("FloatX", null));
		assertEquals(String.valueOf(150 - 25), prefs.getString("FloatY", null));
	}

	@Test
	public void floatPlaceMapsThroughEachRotationAndBack()
	{
		MainService service = start("DefaultMode", "MANUAL", "KeepFloatAbsolute", "true", "FloatX", "100", "FloatY", "200");
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		// A half turn maps the centre (150, 225) to (size.x - 150, size.y - 225) before the half
		// size is taken off again.
		service.moveFloatView(Surface.ROTATION_0, Surface.ROTATION_180);
		assertEquals(String.valueOf(size.x - 150 - 50), prefs.getString("FloatX", null));
		assertEquals(String.valueOf(size.y - 225 - 25), prefs.getString("FloatY", null));
		service.moveFloatView(Surface.ROTATION_180, Surface.ROTATION_270);
		assertEquals(String.valueOf(225 - 50), prefs.getString("FloatX", null));
		assertEquals(String.valueOf(size.x - 150 - 25), prefs.getString("FloatY", null));
		// moveFloatView returns the service, so calls chain; the last two quarter turns return to
		// 0 and restore exactly 100 and 200, so a full round loses no pixels.
		service.moveFloatView(Surface.ROTATION_270, Surface.ROTATION_90).moveFloatView(Surface.ROTATION_90, Surface.ROTATION_0);
		assertEquals("100", prefs.getString("FloatX", null));
		assertEquals("200", prefs.getString("FloatY", null));
	}
}
