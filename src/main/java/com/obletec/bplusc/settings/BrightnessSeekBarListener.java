/*
 * Applies seek bar movement to the screen: each progress value is converted by
 * dialogHelper.applyBrightnessFromBar and the result is passed to
 * SettingCustomer.setScreenBrightness.
 */
package com.obletec.bplusc.settings;

import android.widget.SeekBar;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final BrightnessDialogClickListener parent;

    BrightnessSeekBarListener(BrightnessDialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so changes made by code are applied the same way as drags.
        int progressValue = parent.customer.dialogHelper.applyBrightnessFromBar(seekBar, progress);
        parent.customer.setScreenBrightness(progressValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
