package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.CheckBox;

/**
 * A tap anywhere on the delete dialog's checkbox row toggles its "delete the file too" box.
 */
class CheckBoxLayoutClickListener implements View.OnClickListener {
    final ShelfViewController controller;
    final CheckBox checkBox;

    CheckBoxLayoutClickListener(ShelfViewController controller, CheckBox checkBox) {
        this.controller = controller;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.toggle();
    }
}
