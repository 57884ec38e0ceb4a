/*
 * Handles the auto/absolute radio group. It maps the checked button id to a DefaultMode, clears
 * fragment.modeGroup and passes the mode to the fragment, all while holding the busyDepth guard it
 * shares with the fragment.
 */
package net.dalvovan.intellirotatescreen;

import android.widget.RadioGroup;

class AutoAbsoluteModeListener implements RadioGroup.OnCheckedChangeListener {

    final BaseMainSettingsFragment fragment;

    AutoAbsoluteModeListener(BaseMainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Runs only when busyDepth is not raised. A change fired while a handler holds the guard,
        // such as one set off by clearCheck, is ignored.
        try {
            if (fragment.busyDepth <= 0) {
                fragment.busyDepth++;

                // Any id other than the two buttons leaves mode null, and null is passed to
                // setDefaultMode. A cleared group reports -1, for example.
                DefaultMode mode = null;
                switch (id) {
                    case R.id.rbMainModeAuto:
                        mode = DefaultMode.AUTO;
                        break;
                    case R.id.rbMainModeAbsolute:
                        mode = DefaultMode.ABSOLUTE;
                        break;
                }

                fragment.modeGroup.clearCheck();
                fragment.setDefaultMode(mode);
                --fragment.busyDepth;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
