package net.dalvovan.intellirotatescreen;

import android.view.View;

class OrientationApplyClickListener implements View.OnClickListener {
    final BaseMainSettingsFragment activity;

    OrientationApplyClickListener(BaseMainSettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag must name a ScreenDirection constant; otherwise valueOf throws and the error
            // is logged.
            activity.toggleAllowedDirection(ScreenDirection.valueOf(view.getTag().toString()));
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.activity.getContext());
        }
    }
}
