/*
 * On click, converts the clicked view's tag text to a ScreenDirection with valueOf and makes it
 * the fragment's default direction. A null tag, or text that names no constant, throws and is
 * logged.
 */
package net.dalvovan.intellirotatescreen;

import android.view.View;

class OrientationTagClickListener implements View.OnClickListener {
    final BaseMainSettingsFragment fragment;

    OrientationTagClickListener(BaseMainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            fragment.setDefaultDirection(ScreenDirection.valueOf(view.getTag().toString()));
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
