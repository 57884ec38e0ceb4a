/*
 * Drives the seek bar for the float's appear duration. Dragging previews the value in a toast.
 * Releasing converts the position with the SettingType scale, stores it as FloatAppearDuration
 * with the service stopped and then started again, and confirms with a toast. Position 0 is
 * treated as cancel in both toasts, using separate strings without the %0% placeholder.
 */
package net.dalvovan.intellirotatescreen;

import android.widget.SeekBar;

class FloatAppearDurationSeekListener implements SeekBar.OnSeekBarChangeListener {

    final BaseMainSettingsFragment fragment;
    private final SettingType scale;

    FloatAppearDurationSeekListener(BaseMainSettingsFragment fragment, SettingType scale) {
        this.fragment = fragment;
        this.scale = scale;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (fromUser) {
                // Position 0 gets its own message and is never passed to formatPosition.
                if (progress == 0) {
                    fragment.showToast(fragment.resources.getString(
                            R.string.text_toastMainSettingsWillFloatAppearDurationCancel));
                } else {
                    fragment.showToast(fragment.resources.getString(
                            R.string.text_toastMainSettingsWillFloatAppearDuration)
                            .replace("%0%", scale.formatPosition(progress)));
                }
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
            // Position 0 is still converted and stored like any other position; only the toast
            // text differs for it.
            int duration = scale.fromPosition(seekBar.getProgress());
            fragment.getContext().stopService(fragment.serviceIntent);
            fragment.settings.setSetting(SettingKey.SET_FLOATAPPEARDURATION,
                    String.valueOf(duration));
            fragment.getContext().startService(fragment.serviceIntent);
            // The check uses the bar's raw position, not the converted duration, so the cancel
            // message depends on position 0 alone, whatever fromPosition returns for it.
            if (seekBar.getProgress() == 0) {
                fragment.showToast(fragment.resources.getString(
                        R.string.text_toastMainSettingsFloatAppearDurationCancel));
            } else {
                fragment.showToast(fragment.resources.getString(
                        R.string.text_toastMainSettingsFloatAppearDuration)
                        .replace("%0%", scale.formatPosition(seekBar.getProgress())));
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
