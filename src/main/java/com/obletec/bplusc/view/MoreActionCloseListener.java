/*
 * Click listener that closes the MoreActionView it holds by calling finish on each click.
 */
package com.obletec.bplusc.view;

import android.view.View;

class MoreActionCloseListener implements View.OnClickListener {
    final MoreActionView view;

    MoreActionCloseListener(MoreActionView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        view.finish();
    }
}
