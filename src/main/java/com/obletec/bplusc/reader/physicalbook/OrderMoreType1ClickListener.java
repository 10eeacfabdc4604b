package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.view.View;

/**
 * Opens the full order list with orderType "1", passed as a string.
 */
class OrderMoreType1ClickListener implements View.OnClickListener {
    final BookOrderTradingView cc;

    OrderMoreType1ClickListener(BookOrderTradingView tradingView) {
        cc = tradingView;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(cc.mParent, OrderMore.class);
        intent.putExtra("orderType", "1");
        cc.mParent.startActivity(intent);
    }
}
