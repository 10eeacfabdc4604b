/*
 * Click listener whose onClick is empty, so attaching it gives a view a click handler that does
 * nothing.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ShoppingCartDetail detail;

    EmptyClickListener(ShoppingCartDetail d) {
        detail = d;
    }

    @Override
    public void onClick(View v) {

    }

}
