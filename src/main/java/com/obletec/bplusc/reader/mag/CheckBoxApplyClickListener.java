/*
 * On click, saves the dialog checkbox choice to the reader and to ReaderPreferences. It then shows
 * a progress dialog, requests a book update, marks the reader paused and closes updateDialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.preferences.ReaderPreferences;

class CheckBoxApplyClickListener implements View.OnClickListener {
    final MagazineReader reader;
    // 加载dialog上的checkBox
    final CheckBox checkBox;

    CheckBoxApplyClickListener(MagazineReader r, final CheckBox checkBox){
        reader = r;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // 如果隐藏是皮框被选择
        if (this.checkBox.isChecked()) {
            // A checked box turns autoBrightness off and stores the hint window as not shown.
            // commit() persists the choice before the update request starts.
            reader.autoBrightness = false;
            ReaderPreferences.setHintWindowShown(false);
            ReaderPreferences.commit();
        } else {
            reader.autoBrightness = true;
            ReaderPreferences.setHintWindowShown(true);
            ReaderPreferences.commit();
        }
        reader.showProgressDialog();
        reader.requestBookUpdate();
        reader.isPaused = true;
        reader.updateDialog.dismiss();
    }
}
