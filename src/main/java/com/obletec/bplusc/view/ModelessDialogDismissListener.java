/*
 * Back-press listener installed by the three-argument ModelessDialogHolder constructor; pressing
 * back calls the holder's dismissSafely.
 */
package com.obletec.bplusc.view;

import com.obletec.bplusc.app.BackPressListener;

class ModelessDialogDismissListener   implements BackPressListener {
    final ModelessDialogHolder holder;

    ModelessDialogDismissListener(ModelessDialogHolder holder)
    {
        this.holder = holder;
    }

    public void onDismiss()
    {
        holder.dismissSafely();
    }
}
