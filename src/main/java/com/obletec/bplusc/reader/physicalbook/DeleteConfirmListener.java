/*
 * Confirm button of the delete dialog: it sends cart request 55, whose result CartMessageHandler
 * handles by clearing the items, and then closes the dialog.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class DeleteConfirmListener implements View.OnClickListener
{
    final ShoppingCartView page;
    final ReaderAlertDialog dialog;
    
    DeleteConfirmListener(ShoppingCartView page, ReaderAlertDialog dialog)
    {
        this.page = page;
        this.dialog = dialog;
    }
    
    public void onClick(View v)
    {
        page.sendCartRequest(55);
        dialog.dismiss();
    }
}
