package net.dalvovan.intellirotatescreen;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Stores the toggle state as "true" or "false" while the service is stopped.
 */
class FloatDirectionToggleListener implements View.OnClickListener {
    final BaseMainSettingsFragment activity;

    FloatDirectionToggleListener(BaseMainSettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Stopped before the write and restarted after it, so the service starts with the new
            // value.
            activity.getContext().stopService(activity.serviceIntent);

            if (((ToggleButton) view).isChecked()) {
                activity.settings.setSetting(SettingKey.SET_FLOATDIRECTION, Boolean.TRUE.toString());
            } else {
                activity.settings
                        .setSetting(SettingKey.SET_FLOATDIRECTION, Boolean.FALSE.toString());
            }

            activity.getContext().startService(activity.serviceIntent);
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.activity.getContext());
        }
    }
}
