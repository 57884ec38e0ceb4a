package net.dalvovan.intellirotatescreen;

import android.view.View;
import android.widget.ToggleButton;

class ServiceToggleListener implements View.OnClickListener {
    final BaseMainSettingsFragment activity;

    ServiceToggleListener(BaseMainSettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // By the time onClick runs the toggle has already switched, so checked means the user
            // just turned it on.
            if (((ToggleButton) view).isChecked()) {
                activity.enableGravity();
            } else {
                activity.disableGravity();
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.activity.getContext());
        }
    }
}
