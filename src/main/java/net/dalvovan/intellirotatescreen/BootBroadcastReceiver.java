/*
 * Starts MainService once the device has finished booting, but only if the stored autostart
 * setting is true and the stored default mode is not SYSTEM. Any exception is caught and passed to
 * ErrorLogger, so a bad stored value cannot crash the receiver; this includes a null action or a
 * mode name that does not parse.
 */
package net.dalvovan.intellirotatescreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ErrorLogger.log("onReceive");
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				SettingsManager prefs = new SettingsManager(context.getSharedPreferences("IntelliRotate", Context.MODE_MULTI_PROCESS), context);					
				if (Boolean.valueOf(prefs.getSetting(SettingKey.SET_AUTOSTART)) && !DefaultMode.SYSTEM.equals(DefaultMode.valueOf(prefs.getSetting(SettingKey.SET_DEFAULTMODE))))
					context.startService(new Intent(context, MainService.class));
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex, context);
		}
	}

}
