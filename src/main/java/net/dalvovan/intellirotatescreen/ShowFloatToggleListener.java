package net.dalvovan.intellirotatescreen;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Saves whether the float is shown and updates the float controls to match, all while the service
 * is stopped.
 */
class ShowFloatToggleListener implements View.OnClickListener {
    final BaseMainSettingsFragment activity;

    ShowFloatToggleListener(BaseMainSettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Stopped before the write and restarted after it, so the service starts with the new
            // show-float value.
            activity.getContext().stopService(activity.serviceIntent);

            if (((ToggleButton) view).isChecked()) {
                activity.settings.setSetting(SettingKey.SET_SHOWFLOAT, Boolean.TRUE.toString());
                // The float controls are shown or hidden together with the stored value.
                activity.setFloatControlsVisible(true);
            } else {
                activity.settings.setSetting(SettingKey.SET_SHOWFLOAT, Boolean.FALSE.toString());
                activity.setFloatControlsVisible(false);
            }

            activity.getContext().startService(activity.serviceIntent);
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.activity.getContext());
        }
    }
}
