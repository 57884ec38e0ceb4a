/*
 * Checks the app's non-screen parts: the boot receiver's choice to start MainService, ErrorLogger
 * writing errors to a file on external storage and asking AlertDialogActivity to show them, the
 * application's uncaught-exception handler, and SettingsManager's defaults and repair of stored
 * values.
 */
package net.dalvovan.intellirotatescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SystemPartsTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("IntelliRotate", Context.MODE_MULTI_PROCESS);

	private Intent boot(String autoStart, String mode)
	{
		prefs.edit().putString("AutoStart", autoStart).putString("DefaultMode", mode).commit();
		// Idling the main looper delivers the broadcast; the next started service, or null, shows
		// what the receiver did.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootStartsTheServiceOnlyWithAutoStartOutsideSystemMode()
	{
		assertEquals(MainService.class.getName(), boot("true", "AUTO").getComponent().getClassName());
		// Each boot call takes the queue's next entry, so no start leaks into the next check;
		// AutoStart false or SYSTEM mode starts nothing.
		assertNull(boot("false", "AUTO"));
		assertNull(boot("true", "SYSTEM"));
	}

	@Test
	public void loggedErrorIsAppendedToTheLogFileAndShownUntilOk() throws Exception
	{
		// External storage is marked mounted so the log file can be written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File log = new File(Environment.getExternalStorageDirectory(), ".IntelliRotate/ErrorLog.txt");
		// Both errors end up in one file, the second added to the first rather than replacing it.
		ErrorLogger.logError(new IllegalStateException("first"), app);
		ErrorLogger.logError(new IllegalStateException("second"), app);

		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text.contains("IllegalStateException: first"));
		assertTrue(text.contains("IllegalStateException: second"));
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
		// The alert's message names the log file's path.
		assertTrue(alert.getStringExtra("Error_Alert_String").contains(log.getPath()));

		AlertDialogActivity activity = Robolectric.buildActivity(AlertDialogActivity.class, alert).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.text_alertErrorDetectedTitle), shadowOf(dialog).getTitle().toString());
		assertEquals(alert.getStringExtra("Error_Alert_String"), shadowOf(dialog).getMessage().toString());
		// Pressing OK and idling the looper leaves the activity finishing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void crashHandlerLogsAnUncaughtExceptionAndHandsItOn() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		AtomicReference<Throwable> handedOn = new AtomicReference<>();
		// A recording handler is installed before app.onCreate so the app's handler takes it as
		// the previous one; the crash must be logged and then handed on as the same object.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.set(throwable));
		try
		{
			app.onCreate();
			RuntimeException crash = new RuntimeException("crash");
			Thread thread = new Thread(() -> { throw crash; });
			thread.start();
			thread.join();

			assertSame(crash, handedOn.get());
			File log = new File(Environment.getExternalStorageDirectory(), ".IntelliRotate/ErrorLog.txt");
			assertTrue(new String(Files.readAllBytes(log.toPath())).contains("RuntimeException: crash"));
		}
		finally
		{
			// The earlier handler is restored even on failure so other tests keep it.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void settingsStoreReplacesMissingAndUnusableValuesWithDefaults()
	{
		// Reading an absent key returns its default and writes it back, and PrefVersion "1" is
		// stored; keys without a default, such as Gravity and FloatX, read as null.
		SettingsManager settings = new SettingsManager(prefs, app);
		assertEquals("600", settings.getSetting(SettingKey.SET_ROTATIONDELAY));
		assertEquals("600", prefs.getString("RotationDelay", null));
		assertEquals("SYSTEM", settings.getSetting(SettingKey.SET_DEFAULTMODE));
		assertEquals("15", settings.getSetting(SettingKey.SET_ROTATEDIRECTIONS));
		assertEquals("0", settings.getSetting(SettingKey.SET_ORIGINX));
		assertEquals("true", settings.getSetting(SettingKey.SET_SHOWFLOAT));
		assertEquals("MANUAL", settings.getSetting(SettingKey.SET_FLOATDUALMODE));
		assertNull(settings.getSetting(SettingKey.SET_GRAVITY));
		assertNull(settings.getSetting(SettingKey.SET_FLOATX));
		assertEquals("1", prefs.getString("PrefVersion", null));

		// Unusable values are replaced and written back: FloatSize 101 is past its range,
		// Stability and OriginY are not numbers, and UPSIDE and SOMETIMES are no known names.
		prefs.edit().putString("FloatSize", "101").putString("Stability", "abc").putString("DefaultDirection", "UPSIDE")
				.putString("FloatDualMode", "SOMETIMES").putString("OriginY", "north").commit();
		assertEquals("50", settings.getSetting(SettingKey.SET_FLOATSIZE));
		assertEquals("100", settings.getSetting(SettingKey.SET_STABILITY));
		assertEquals("PORTRAIT", settings.getSetting(SettingKey.SET_DEFAULTDIRECTION));
		assertEquals("MANUAL", settings.getSetting(SettingKey.SET_FLOATDUALMODE));
		assertEquals("0", settings.getSetting(SettingKey.SET_ORIGINY));
		assertEquals("50", prefs.getString("FloatSize", null));

		// AUTOLOCKED reads as AUTO, but the stored string is left as it was.
		prefs.edit().putString("DefaultMode", "AUTOLOCKED").commit();
		assertEquals("AUTO", settings.getSetting(SettingKey.SET_DEFAULTMODE));
		assertEquals("AUTOLOCKED", prefs.getString("DefaultMode", null));
	}
}
