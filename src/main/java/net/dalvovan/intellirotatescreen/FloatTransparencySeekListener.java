/*
 * Drives the float transparency seek bar. While dragging, a toast previews the formatted
 * transparency. On release, the position is converted by the SettingType scale and stored as
 * FloatTransparency while the service is stopped; the service is then started again and a
 * confirmation toast is shown.
 */
package net.dalvovan.intellirotatescreen;

import android.widget.SeekBar;

class FloatTransparencySeekListener implements SeekBar.OnSeekBarChangeListener {

    final BaseMainSettingsFragment fragment;
    private final SettingType scale;

    FloatTransparencySeekListener(BaseMainSettingsFragment fragment, SettingType scale) {
        this.fragment = fragment;
        this.scale = scale;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // Progress set from code, such as the initial position, does not trigger the preview
            // toast.
            if (fromUser) {
                fragment.showToast(fragment.resources
                        .getString(R.string.text_toastMainSettingsWillFloatTransparency)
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
            // The conversion happens before the service is stopped, so a conversion failure is
            // logged with the service still running.
            int transparency = scale.fromPosition(seekBar.getProgress());
            fragment.getContext().stopService(fragment.serviceIntent);
            fragment.settings
                    .setSetting(SettingKey.SET_FLOATTRANSPARENCY, String.valueOf(transparency));
            fragment.getContext().startService(fragment.serviceIntent);
            fragment.showToast(
                    fragment.resources.getString(R.string.text_toastMainSettingsFloatTransparency)
                            .replace("%0%", scale.formatPosition(seekBar.getProgress())));
        } catch (Exception ex) {
            ErrorLogger.logError(ex, this.fragment.getContext());
        }
    }
}
