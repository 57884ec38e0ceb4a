/*
 * Turns the fragment's gravity handling on or off to match the toggle's new checked state;
 * enableGravity and disableGravity do the work, and any exception is logged.
 */
package net.dalvovan.intellirotatescreen;

import android.view.View;
import android.widget.ToggleButton;

class ServiceToggleListener implements View.OnClickListener {
    final BaseMainSettingsFragment fragment;

    ServiceToggleListener(BaseMainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            if (((ToggleButton) view).isChecked()) {
                fragment.enableGravity();
            } else {
                fragment.disableGravity();
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
