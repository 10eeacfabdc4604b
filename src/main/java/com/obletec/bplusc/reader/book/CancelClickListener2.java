/*
 * Closes the share dialog when its cancel button is clicked; ShareDialog.onCreate attaches it.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {

    ShareDialog dialog;

    CancelClickListener2(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
    }
}
