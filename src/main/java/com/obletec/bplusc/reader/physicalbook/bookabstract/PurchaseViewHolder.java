/*
 * Holds one purchase row's price text, discount text and buy button, filled by
 * PurchaseBlock.bindPurchaseViews and kept as the row's tag.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.widget.Button;
import android.widget.TextView;

/**
 * 纸书详情页面 view holder 类
 * 
 */
class PurchaseViewHolder
{
    TextView priceText;
    
    TextView discountText;

    Button purchaseButton;

    final PurchaseBlock block;

    PurchaseViewHolder(PurchaseBlock block)
    {
        super();
        this.block = block;
    }

}
