/*
 * Handles the system/manual radio group. It maps the checked button id to a DefaultMode, clears
 * fragment.secondaryModeGroup and passes the mode to the fragment, holding the shared busyDepth
 * guard meanwhile.
 */
package net.dalvovan.intellirotatescreen;

import android.widget.RadioGroup;

class SystemManualModeListener implements RadioGroup.OnCheckedChangeListener {
    final BaseMainSettingsFragment fragment;

    SystemManualModeListener(BaseMainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        try {
            // Skips the change while busyDepth is raised, e.g. when clearCheck on the other group
            // fires a change during another handler.
            if (fragment.busyDepth <= 0) {
                fragment.busyDepth++;

                // An id matching neither button, such as -1 from a cleared group, passes null to
                // setDefaultMode.
                DefaultMode mode = null;
                switch (id) {
                    case R.id.rbMainModeSystem:
                        mode = DefaultMode.SYSTEM;
                        break;
                    case R.id.rbMainModeManual:
                        mode = DefaultMode.MANUAL;
                        break;
                }

                fragment.secondaryModeGroup.clearCheck();
                fragment.setDefaultMode(mode);
                --fragment.busyDepth;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
