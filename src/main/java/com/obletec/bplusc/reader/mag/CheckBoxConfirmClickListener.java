/*
 * Confirm button handler that stores the checkbox choice in the reader's autoBrightness flag and
 * in ReaderPreferences, then finishes the reader and dismisses updateDialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.preferences.ReaderPreferences;

class CheckBoxConfirmClickListener implements View.OnClickListener {
    final MagazineReader reader;
    // 加载dialog上的checkBox
    final CheckBox checkBox;

    CheckBoxConfirmClickListener(MagazineReader r, final CheckBox checkBox){
        reader = r;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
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
        // finishReader() runs before dismiss(). updateDialog is dereferenced here, so it has to be
        // non-null when this button is clicked.
        reader.finishReader();
        reader.updateDialog.dismiss();
    }
}
