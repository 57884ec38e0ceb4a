/*
 * Drives the stability seek bar. While dragging, a toast previews the stability formatted for the
 * current position. On release, the position is converted through the SettingType scale and stored
 * as Stability while the service is stopped; the service is then started again and a confirmation
 * toast is shown.
 */
package net.dalvovan.intellirotatescreen;

import android.widget.SeekBar;

class StabilitySeekListener implements SeekBar.OnSeekBarChangeListener {

    final BaseMainSettingsFragment fragment;
    private final SettingType scale;

    StabilitySeekListener(BaseMainSettingsFragment fragment, SettingType scale) {
        this.fragment = fragment;
        this.scale = scale;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // Progress set from code shows no preview; only user drags do.
            if (fromUser) {
                fragment.showToast(
                        fragment.resources.getString(R.string.text_toastMainSettingsWillStability)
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
            // The stored number is the scale's conversion of the position, while the toast shows
            // formatPosition of that position, so both come from the same scale.
            int stability = scale.fromPosition(seekBar.getProgress());
            fragment.getContext().stopService(fragment.serviceIntent);
            fragment.settings.setSetting(SettingKey.SET_STABILITY, String.valueOf(stability));
            fragment.getContext().startService(fragment.serviceIntent);
            fragment.showToast(fragment.resources.getString(R.string.text_toastMainSettingsStability)
                    .replace("%0%", scale.formatPosition(seekBar.getProgress())));
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
