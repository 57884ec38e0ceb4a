package net.dalvovan.intellirotatescreen;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Stores the toggle state as "true" or "false" while the service is stopped.
 */
class KeepFloatAbsoluteToggleListener implements View.OnClickListener {
    final BaseMainSettingsFragment activity;

    KeepFloatAbsoluteToggleListener(BaseMainSettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Stopped before the write and started after it, so the service reads the new value
            // when it starts.
            activity.getContext().stopService(activity.serviceIntent);

            if (((ToggleButton) view).isChecked()) {
                activity.settings
                        .setSetting(SettingKey.SET_KEEPFLOATABSOLUTE, Boolean.TRUE.toString());
            } else {
                activity.settings
                        .setSetting(SettingKey.SET_KEEPFLOATABSOLUTE, Boolean.FALSE.toString());
            }

            activity.getContext().startService(activity.serviceIntent);
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.activity.getContext());
        }
    }
}
