package net.dalvovan.intellirotatescreen;

import android.view.View;

/**
 * Sets the stored X, Y and Z origin back to "0", the same value getSetting uses as their default.
 */
class ResetOriginListener implements View.OnClickListener {
    final BaseMainSettingsFragment activity;

    ResetOriginListener(BaseMainSettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // The writes happen between stop and start, so the restarted service reads the zeroed
            // origin.
            activity.getContext().stopService(activity.serviceIntent);
            activity.settings.setSetting(SettingKey.SET_ORIGINX, "0");
            activity.settings.setSetting(SettingKey.SET_ORIGINY, "0");
            activity.settings.setSetting(SettingKey.SET_ORIGINZ, "0");
            activity.getContext().startService(activity.serviceIntent);
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.activity.getContext());
        }
    }
}
