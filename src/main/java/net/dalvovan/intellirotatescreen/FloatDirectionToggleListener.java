/*
 * On click, stops the service, stores the toggle's checked state under FloatDirection as "true" or
 * "false", and starts the service again.
 */
package net.dalvovan.intellirotatescreen;

import android.view.View;
import android.widget.ToggleButton;

class FloatDirectionToggleListener implements View.OnClickListener {
    final BaseMainSettingsFragment fragment;

    FloatDirectionToggleListener(BaseMainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // Stopping before the write and starting after it means the service comes back up only
            // once the new value is committed.
            fragment.getContext().stopService(fragment.serviceIntent);

            if (((ToggleButton) view).isChecked()) {
                fragment.settings.setSetting(SettingKey.SET_FLOATDIRECTION, Boolean.TRUE.toString());
            } else {
                fragment.settings
                        .setSetting(SettingKey.SET_FLOATDIRECTION, Boolean.FALSE.toString());
            }

            fragment.getContext().startService(fragment.serviceIntent);
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
