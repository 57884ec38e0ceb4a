/*
 * On click, stops the service, stores the toggle's state under ShowFloat, shows or hides the
 * fragment's float controls to match, and starts the service again.
 */
package net.dalvovan.intellirotatescreen;

import android.view.View;
import android.widget.ToggleButton;

class ShowFloatToggleListener implements View.OnClickListener {
    final BaseMainSettingsFragment fragment;

    ShowFloatToggleListener(BaseMainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            fragment.getContext().stopService(fragment.serviceIntent);

            // The stored value and the controls' visibility are set in the same branch, so the
            // screen always reflects what was just written.
            if (((ToggleButton) view).isChecked()) {
                fragment.settings.setSetting(SettingKey.SET_SHOWFLOAT, Boolean.TRUE.toString());
                fragment.setFloatControlsVisible(true);
            } else {
                fragment.settings.setSetting(SettingKey.SET_SHOWFLOAT, Boolean.FALSE.toString());
                fragment.setFloatControlsVisible(false);
            }

            fragment.getContext().startService(fragment.serviceIntent);
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
