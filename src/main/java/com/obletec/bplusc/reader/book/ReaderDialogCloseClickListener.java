/*
 * Click listener that dismisses the ReaderAlertDialog it was given. The stored BookReader is kept
 * as a field but onClick does not use it.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class ReaderDialogCloseClickListener implements View.OnClickListener
{

    final BookReader reader;
    final ReaderAlertDialog dialog;
    
    ReaderDialogCloseClickListener(BookReader r, ReaderAlertDialog d)
    {
        this.reader = r;
        this.dialog = d;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
