/*
 * Button listener that only dismisses the dialog it was built with; it never reads the page
 * reference it holds.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DismissDialogListener2 implements View.OnClickListener
{
    final ShoppingCartView page;
    final ReaderAlertDialog dialog;
    
    DismissDialogListener2(ShoppingCartView page, ReaderAlertDialog dialog)
    {
        this.page = page;
        this.dialog = dialog;
    }
    
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
