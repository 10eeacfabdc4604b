/*
 * Runs when the dialog is cancelled, for example by the back key. It records the checkbox choice
 * the same way as the confirm button, then finishes the reader.
 */
package com.obletec.bplusc.reader.mag;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.obletec.bplusc.preferences.ReaderPreferences;

class CheckBoxCancelListener implements DialogInterface.OnCancelListener {
    final MagazineReader reader;
    // 加载dialog上的checkBox
    final CheckBox checkBox;

    CheckBoxCancelListener(MagazineReader r, final CheckBox checkBox){
        reader = r;
        this.checkBox = checkBox;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // 如果隐藏是皮框被选择
        if (this.checkBox.isChecked()) {
            reader.autoBrightness = false;
            ReaderPreferences.setHintWindowShown(false);
            ReaderPreferences.commit();
        } else {
            reader.autoBrightness = true;
            ReaderPreferences.setHintWindowShown(true);
            ReaderPreferences.commit();
        }
        // Unlike the apply listener, cancelling never requests an update. The reader is closed
        // after the preference is committed.
        reader.finishReader();
    }
}
