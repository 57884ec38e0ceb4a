package net.dalvovan.intellirotatescreen;

import android.widget.RadioGroup;

/**
 * Saves the RotationTrigger chosen by radio button, then restarts the service.
 */
class FloatDualModeListener implements RadioGroup.OnCheckedChangeListener {
    final BaseMainSettingsFragment activity;

    FloatDualModeListener(BaseMainSettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        try {
            // Stopped first and restarted after the write, so the service picks up the new mode on
            // start.
            activity.getContext().stopService(activity.serviceIntent);

            // An id outside these four writes nothing, but the service is still restarted.
            switch (id) {
                case R.id.rbMainFloatDualModeAuto:
                    activity.settings.setSetting(SettingKey.SET_FLOATDUALMODE,
                            RotationTrigger.AUTO.toString());
                    break;
                case R.id.rbMainFloatDualModeManual:
                    activity.settings.setSetting(SettingKey.SET_FLOATDUALMODE,
                            RotationTrigger.MANUAL.toString());
                    break;
                case R.id.rbMainFloatDualModeBoth:
                    activity.settings.setSetting(SettingKey.SET_FLOATDUALMODE,
                            RotationTrigger.BOTH.toString());
                    break;
                case R.id.rbMainFloatDualModeNone:
                    activity.settings.setSetting(SettingKey.SET_FLOATDUALMODE,
                            RotationTrigger.NONE.toString());
                    break;
            }

            activity.getContext().startService(activity.serviceIntent);
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.activity.getContext());
        }
    }
}
