/*
 * Maps the checked float dual-mode radio button to a RotationTrigger constant and stores its text
 * under FloatDualMode, stopping the service before the write and starting it after.
 */
package net.dalvovan.intellirotatescreen;

import android.widget.RadioGroup;

class FloatDualModeListener implements RadioGroup.OnCheckedChangeListener {
    final BaseMainSettingsFragment fragment;

    FloatDualModeListener(BaseMainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        try {
            fragment.getContext().stopService(fragment.serviceIntent);

            // Each of the four ids writes the matching constant's toString(). SettingsManager
            // validates the stored text with RotationTrigger.valueOf, so text that names no
            // constant is later replaced by MANUAL. An id outside these four writes nothing, but
            // the service is still stopped and restarted.
            switch (id) {
                case R.id.rbMainFloatDualModeAuto:
                    fragment.settings.setSetting(SettingKey.SET_FLOATDUALMODE,
                            RotationTrigger.AUTO.toString());
                    break;
                case R.id.rbMainFloatDualModeManual:
                    fragment.settings.setSetting(SettingKey.SET_FLOATDUALMODE,
                            RotationTrigger.MANUAL.toString());
                    break;
                case R.id.rbMainFloatDualModeBoth:
                    fragment.settings.setSetting(SettingKey.SET_FLOATDUALMODE,
                            RotationTrigger.BOTH.toString());
                    break;
                case R.id.rbMainFloatDualModeNone:
                    fragment.settings.setSetting(SettingKey.SET_FLOATDUALMODE,
                            RotationTrigger.NONE.toString());
                    break;
            }

            fragment.getContext().startService(fragment.serviceIntent);
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
