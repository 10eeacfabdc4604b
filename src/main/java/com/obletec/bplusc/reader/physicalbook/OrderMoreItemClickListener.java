/*
 * Opens OrderInfo for the tapped row. The position indexes orderListAdapter, whose item must be an
 * OrderItem. Its orderId is sent under the "ORDER_ORDER_ID_TAG" extra and is null if the item
 * carries none.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OrderMoreItemClickListener implements AdapterView.OnItemClickListener {
    final OrderMore orderMore;
    
    OrderMoreItemClickListener(OrderMore orderMore) {
        this.orderMore = orderMore;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderItem selectedItem = (OrderItem) orderMore.orderListAdapter.getItem(position);
        String orderId = selectedItem.orderId;
        Intent intent = new Intent(orderMore, OrderInfo.class);
        intent.putExtra("ORDER_ORDER_ID_TAG", orderId);
        orderMore.startActivity(intent);
    }
}
