/*
 * Flips the dialog checkbox on each click and saves the new state to ReaderPreferences straight
 * away.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.preferences.ReaderPreferences;

class CheckBoxToggleClickListener implements View.OnClickListener {
    final MagazineReader reader;
    // 加载dialog上的checkBox
    final CheckBox checkBox;

    CheckBoxToggleClickListener(MagazineReader r, final CheckBox checkBox){
        reader = r;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // 如果隐藏是皮框被选择
        if (this.checkBox.isChecked()) {
            // The saved value matches the new checkbox state: a checked box becomes unchecked and
            // stores false, and an unchecked one becomes checked and stores true.
            this.checkBox.setChecked(false);
            ReaderPreferences.setHintWindowShown(false);
        } else {
            this.checkBox.setChecked(true);
            ReaderPreferences.setHintWindowShown(true);
        }
        ReaderPreferences.commit();
    }
}
