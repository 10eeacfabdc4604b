/*
 * Back-press listener that dismisses its holder's dialog through dismissSafely, which also stops
 * the timeout polling.
 */
package com.obletec.bplusc.view;

import com.obletec.bplusc.app.BackPressListener;

class ModelessDialogDismissAdapter  implements BackPressListener {
    final ModelessDialogHolder holder;

    ModelessDialogDismissAdapter(ModelessDialogHolder holder)
    {
        this.holder = holder;
    }

    public void onDismiss()
    {
        holder.dismissSafely();
    }
}
