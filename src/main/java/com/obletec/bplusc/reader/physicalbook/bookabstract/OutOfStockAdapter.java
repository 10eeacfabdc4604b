/*
 * Fills a PurchaseBlock's list with a single fixed row when the block has no purchase items.
 * getView inflates the same layout that PurchaseOptionAdapter uses and registers it on the block
 * as contentView, with a fresh PurchaseViewHolder. That lets bindPurchaseViews find and skin its
 * views. It then shows the out-of-stock image and hides the discount and buy button views.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.qljx.R;

final class OutOfStockAdapter extends BaseAdapter
{
    private Context context;
    private TextView priceText;
    private Button purchaseButton;
    private LayoutInflater inflater;
    final PurchaseBlock block;

    public OutOfStockAdapter(PurchaseBlock block, Context context)
    {
        super();
        this.block = block;
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        // There is one row whatever the block's items hold; getItem and getItemId just return the
        // position.
        return 1;
    }

    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * 获取对应的View 将内部元素值动态改变
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // 动态View
        View view = inflater.inflate(R.layout.list_one_icon_text3, null);
        // contentView and purchaseHolder must be set before bindPurchaseViews, which does nothing
        // while contentView is null. Without them, outOfStockImage would not point at this row for
        // the visibility call below.
        block.contentView = view;
        block.purchaseHolder = new PurchaseViewHolder(block);
        block.bindPurchaseViews();
        priceText = (TextView)view.findViewById(R.id.discount_text);
        purchaseButton = (Button)view.findViewById(R.id.purchase_button);
        block.outOfStockImage.setVisibility(View.VISIBLE);
        priceText.setVisibility(View.GONE);
        purchaseButton.setVisibility(View.GONE);
        // The out-of-stock message goes into the holder's price_text view, the one text view of
        // the row left visible.
        block.purchaseHolder.priceText.setText(context.getString(R.string.bookabstract_purchase_outofstock));
        // The row consumes every touch, so it reacts to nothing.
        view.setOnTouchListener(new OutOfStockTouchListener(this));
        return view;
    }

}
