/*
 * Starts the OrderMore activity from the trading view's parent when the bound view is clicked,
 * passing orderType as the string "3".
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;

class OrderMoreType3ClickListener implements View.OnClickListener {
    final BookOrderTradingView tradingView;

    OrderMoreType3ClickListener(BookOrderTradingView tradingView) {
        this.tradingView = tradingView;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(tradingView.mParent, OrderMore.class);
        intent.putExtra("orderType", "3");
        tradingView.mParent.startActivity(intent);
    }
}
