/*
 * Drives the rotation delay seek bar. While the user drags, a toast previews the formatted value
 * for the current position. On release, the position goes through the SettingType scale, is stored
 * as RotationDelay with the service restarted around the write, and a confirmation toast is shown.
 * The scale both formats positions for display and maps them to stored values.
 */
package net.dalvovan.intellirotatescreen;

import android.widget.SeekBar;

class DelaySeekListener implements SeekBar.OnSeekBarChangeListener {

    final BaseMainSettingsFragment fragment;
    private final SettingType scale;

    DelaySeekListener(BaseMainSettingsFragment fragment, SettingType scale) {
        this.fragment = fragment;
        this.scale = scale;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // Progress set from code (fromUser false), such as the bar's initial position, shows
            // no toast.
            if (fromUser) {
                fragment.showToast(
                        fragment.resources.getString(R.string.text_toastMainSettingsWillDelay)
                                .replace("%0%", scale.formatPosition(progress)));
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            int delay = scale.fromPosition(seekBar.getProgress());
            // The service is stopped before the setting is written and started only after
            // setSetting has committed it.
            fragment.getContext().stopService(fragment.serviceIntent);
            fragment.settings.setSetting(SettingKey.SET_ROTATIONDELAY, String.valueOf(delay));
            fragment.getContext().startService(fragment.serviceIntent);
            fragment.showToast(
                    fragment.resources.getString(R.string.text_toastMainSettingsDelay)
                            .replace("%0%", scale.formatPosition(seekBar.getProgress())));
            fragment.toast.show();
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
