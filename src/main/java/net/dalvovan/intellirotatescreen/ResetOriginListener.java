/*
 * Resets the stored origin on all three axes. It stops the service, writes "0" to OriginX, OriginY
 * and OriginZ, then starts the service again.
 */
package net.dalvovan.intellirotatescreen;

import android.view.View;

class ResetOriginListener implements View.OnClickListener {
    final BaseMainSettingsFragment fragment;

    ResetOriginListener(BaseMainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            fragment.getContext().stopService(fragment.serviceIntent);
            // "0" is also the default SettingsManager writes for these keys when a stored value is
            // missing or not a number.
            fragment.settings.setSetting(SettingKey.SET_ORIGINX, "0");
            fragment.settings.setSetting(SettingKey.SET_ORIGINY, "0");
            fragment.settings.setSetting(SettingKey.SET_ORIGINZ, "0");
            fragment.getContext().startService(fragment.serviceIntent);
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
