/*
 * On click, stops the service, stores the toggle's checked state under KeepFloatAbsolute as "true"
 * or "false", and starts the service again.
 */
package net.dalvovan.intellirotatescreen;

import android.view.View;
import android.widget.ToggleButton;

class KeepFloatAbsoluteToggleListener implements View.OnClickListener {
    final BaseMainSettingsFragment fragment;

    KeepFloatAbsoluteToggleListener(BaseMainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // The write is bracketed by stop and start, so the service is started again only after
            // the new flag is committed.
            fragment.getContext().stopService(fragment.serviceIntent);

            if (((ToggleButton) view).isChecked()) {
                fragment.settings
                        .setSetting(SettingKey.SET_KEEPFLOATABSOLUTE, Boolean.TRUE.toString());
            } else {
                fragment.settings
                        .setSetting(SettingKey.SET_KEEPFLOATABSOLUTE, Boolean.FALSE.toString());
            }

            fragment.getContext().startService(fragment.serviceIntent);
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
