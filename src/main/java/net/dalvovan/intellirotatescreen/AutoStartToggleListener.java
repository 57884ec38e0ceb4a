/*
 * On click, writes the toggle's checked state to the autostart setting as "true" or "false".
 * Unlike the float listeners, it leaves the service running.
 */
package net.dalvovan.intellirotatescreen;

import android.view.View;
import android.widget.ToggleButton;

class AutoStartToggleListener implements View.OnClickListener {
    final BaseMainSettingsFragment fragment;

    AutoStartToggleListener(BaseMainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // A clicked view that is not a ToggleButton throws ClassCastException here, which the
            // catch logs.
            if (((ToggleButton) view).isChecked()) {
                fragment.settings.setSetting(SettingKey.SET_AUTOSTART, Boolean.TRUE.toString());
            } else {
                fragment.settings.setSetting(SettingKey.SET_AUTOSTART, Boolean.FALSE.toString());
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
