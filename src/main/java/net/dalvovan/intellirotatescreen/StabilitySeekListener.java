package net.dalvovan.intellirotatescreen;

import android.widget.SeekBar;

/**
 * Seek bar for stability. It previews while dragging and saves only when the drag ends.
 */
class StabilitySeekListener implements SeekBar.OnSeekBarChangeListener {

    final BaseMainSettingsFragment activity;
    private final SettingType scale;

    StabilitySeekListener(BaseMainSettingsFragment activity, SettingType scale) {
        this.activity = activity;
        this.scale = scale;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // Progress set from code does not show the preview toast.
            if (fromUser) {
                activity.showToast(
                        activity.resources.getString(R.string.text_toastMainSettingsWillStability)
                                .replace("%0%", scale.format2(progress)));
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.activity.getContext());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // The bar position is mapped through scale to the stored stability value.
            int stability = scale.fromPosition(seekBar.getProgress());
            // The service is stopped before the write and started after it, so it starts with the
            // new stability.
            activity.getContext().stopService(activity.serviceIntent);
            activity.settings.setSetting(SettingKey.SET_STABILITY, String.valueOf(stability));
            activity.getContext().startService(activity.serviceIntent);
            activity.showToast(activity.resources.getString(R.string.text_toastMainSettingsStability)
                    .replace("%0%", scale.format2(seekBar.getProgress())));
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.activity.getContext());
        }
    }
}
