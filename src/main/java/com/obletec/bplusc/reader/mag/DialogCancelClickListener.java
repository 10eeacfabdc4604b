/*
 * Click handler that finishes the reader and then dismisses the reader's readAgainQuestionDialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final MagazineReader reader;
    DialogCancelClickListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public void onClick(View v) {
        reader.finishReader();
        reader.readAgainQuestionDialog.dismiss();
    }
}
