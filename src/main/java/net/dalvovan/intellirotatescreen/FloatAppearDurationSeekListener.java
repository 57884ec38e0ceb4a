package net.dalvovan.intellirotatescreen;

import android.widget.SeekBar;

/**
 * Seek bar for float appear duration. Position 0 is special and shows a cancel message instead of
 * a duration.
 */
class FloatAppearDurationSeekListener implements SeekBar.OnSeekBarChangeListener {

    final BaseMainSettingsFragment activity;
    private final SettingType scale;

    FloatAppearDurationSeekListener(BaseMainSettingsFragment activity, SettingType scale) {
        this.activity = activity;
        this.scale = scale;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (fromUser) {
                // Position 0 gets its own message and is never passed to format2.
                if (progress == 0) {
                    activity.showToast(activity.resources.getString(
                            R.string.text_toastMainSettingsWillFloatAppearDurationCancel));
                } else {
                    activity.showToast(activity.resources.getString(
                            R.string.text_toastMainSettingsWillFloatAppearDuration)
                            .replace("%0%", scale.format2(progress)));
                }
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
            // The bar position is converted through scale, so position 0 still stores whatever
            // value scale gives for it.
            int duration = scale.fromPosition(seekBar.getProgress());
            // The service is stopped before the write and restarted after it, so it starts with
            // the new duration.
            activity.getContext().stopService(activity.serviceIntent);
            activity.settings.setSetting(SettingKey.SET_FLOATAPPEARDURATION,
                    String.valueOf(duration));
            activity.getContext().startService(activity.serviceIntent);
            // Matches the preview: position 0 reports cancellation instead of a formatted
            // duration.
            if (seekBar.getProgress() == 0) {
                activity.showToast(activity.resources.getString(
                        R.string.text_toastMainSettingsFloatAppearDurationCancel));
            } else {
                activity.showToast(activity.resources.getString(
                        R.string.text_toastMainSettingsFloatAppearDuration)
                        .replace("%0%", scale.format2(seekBar.getProgress())));
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.activity.getContext());
        }
    }
}
