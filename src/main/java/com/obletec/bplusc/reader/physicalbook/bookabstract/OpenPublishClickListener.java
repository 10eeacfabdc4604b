/*
 * Starts the BookPublish activity for the payment view's book, passing its content id under the
 * key contentId; PhysicalBookPaymentView attaches it to the publish title only when the book has
 * publish info.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.physicalbook.BookPublish;

class OpenPublishClickListener implements View.OnClickListener {
    final PhysicalBookPaymentView view;

    OpenPublishClickListener(PhysicalBookPaymentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(this.view.blockContext,
                BookPublish.class);

        intent.putExtra("contentId",
                this.view.bookInfo.getContentId()
        );
        this.view.blockContext.startActivity(intent);
    }
}
