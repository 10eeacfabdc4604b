/*
 * Shows a short server error notice and does nothing else; PhysicalBookAbstractView attaches it to
 * the add-to-cart button when the book has no price types.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

class ServerErrorClickListener implements View.OnClickListener {
    final PhysicalBookAbstractView view;

    ServerErrorClickListener(PhysicalBookAbstractView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(this.view.blockContext,
                this.view.blockContext
                        .getString(R.string.server_response_20079),
                Toast.LENGTH_SHORT).show();
    }
}
