/*
 * Opens the order detail screen for a tapped row in the trading view's second order list. It has
 * the same steps as the first list's listener: with no network connection it shows a short toast
 * with the error text for code "-2" and stops.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.util.AppHelper;

class OrderSecondListItemClickListener implements AdapterView.OnItemClickListener {
    final BookOrderTradingView tradingView;

    OrderSecondListItemClickListener(BookOrderTradingView tradingView) {
        this.tradingView = tradingView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if (!NetworkStateManager.getInstance(tradingView.mParent).isConnected()) {
            Toast.makeText(tradingView.mParent, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Position indexes into completeAdapter's items, not tradingAdapter's.
        OrderItem item = ((OrderItem) (tradingView.completeAdapter.getItem(position)));
        // OrderInfo receives only the orderId, under ORDER_ORDER_ID_TAG, and is started from
        // tradingView.mParent.
        Intent intent = new Intent(tradingView.mParent, OrderInfo.class);
        intent.putExtra("ORDER_ORDER_ID_TAG", item.orderId);
        tradingView.mParent.startActivity(intent);
    }
}
