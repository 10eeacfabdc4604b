/*
 * Click listener that closes the cart detail screen by calling finish on the detail it was built
 * with.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ShoppingCartDetail detail;

    FinishClickListener(ShoppingCartDetail d) {
        detail = d;
    }

    @Override
    public void onClick(View v) {
        detail.finish();
    }
}
