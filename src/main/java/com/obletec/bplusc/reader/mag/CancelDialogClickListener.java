/*
 * Click handler that finishes the reader and then dismisses the reader's readAgainDialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final MagazineReader reader;
    CancelDialogClickListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public void onClick(View v) {
        reader.finishReader();
        reader.readAgainDialog.dismiss();
    }
}
