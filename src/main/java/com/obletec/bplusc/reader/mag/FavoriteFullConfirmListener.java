package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

/**
 * Closes the dialog.
 */
class FavoriteFullConfirmListener implements View.OnClickListener {
    final MagazineReader reader;
    final ReaderAlertDialog dialog;

    FavoriteFullConfirmListener(MagazineReader r, ReaderAlertDialog d) {
        reader = r;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
