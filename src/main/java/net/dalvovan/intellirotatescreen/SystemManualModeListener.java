package net.dalvovan.intellirotatescreen;

import android.widget.RadioGroup;

class SystemManualModeListener implements RadioGroup.OnCheckedChangeListener {
    final BaseMainSettingsFragment activity;

    SystemManualModeListener(BaseMainSettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        try {
            // clearCheck on the other group fires that group's listener. The raised busyDepth
            // makes that nested call do nothing, so the two groups do not reset each other.
            if (activity.busyDepth <= 0) {
                activity.busyDepth++;

                DefaultMode mode = null;
                // An id other than these two, such as the -1 from a cleared check, leaves mode
                // null.
                switch (id) {
                    case R.id.rbMainModeSystem:
                        mode = DefaultMode.SYSTEM;
                        break;
                    case R.id.rbMainModeManual:
                        mode = DefaultMode.MANUAL;
                        break;
                }

                activity.secondaryModeGroup.clearCheck();
                activity.setDefaultMode(mode);
                --activity.busyDepth;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.activity.getContext());
        }
    }
}
