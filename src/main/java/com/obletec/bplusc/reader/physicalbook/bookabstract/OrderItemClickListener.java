/*
 * Opens the PhysicalBookAbstract screen for one order row, carrying the row's content id as
 * CONTENT_ID_TAG.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.reader.physicalbook.model.BookChapter;

class OrderItemClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;
    final int position;

    OrderItemClickListener(OrderListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(this.adapter.context,
                PhysicalBookAbstract.class);
        // The item is fetched by the stored position at click time, so it is whatever the
        // adapter's list holds at that index then, not at bind time.
        intent
                .putExtra("CONTENT_ID_TAG",
                        ((BookChapter) this.adapter.items
                                .get(this.position)
                                )
                                .getContentId());
        this.adapter.context.startActivity(intent);
    }
}
