/*
 * On click, converts the clicked view's tag text to a ScreenDirection with valueOf and asks the
 * fragment to toggle that direction. A null tag, or text that names no constant, throws and is
 * logged.
 */
package net.dalvovan.intellirotatescreen;

import android.view.View;

class OrientationApplyClickListener implements View.OnClickListener {
    final BaseMainSettingsFragment fragment;

    OrientationApplyClickListener(BaseMainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            fragment.toggleAllowedDirection(ScreenDirection.valueOf(view.getTag().toString()));
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
