/*
 * Builds one row per UserInfo purchase option for a PurchaseBlock. For each row, getView registers
 * the view on the block and creates a fresh PurchaseViewHolder, then lets bindPurchaseViews find
 * and skin the views. It fills the label, price line and buy button, and tags the button with its
 * position for PurchaseClickListener. The block's contentView and purchaseHolder change on every
 * call, so they describe only the latest row.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obletec.bplusc.presenter.order.UserInfo;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

final class PurchaseOptionAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList options;
    final PurchaseBlock block;
    
    public PurchaseOptionAdapter(PurchaseBlock block, Context context, ArrayList arrayList)
    {
        super();
        this.block = block;
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = arrayList;
    }

    public int getCount()
    {
        return this.options.size();
    }

    public Object getItem(int position)
    {
        return this.options.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_one_icon_text3, null);
        }
        else
        {
            block.purchaseHolder = (PurchaseViewHolder)convertView.getTag();
        }
        block.contentView = convertView;
        // Every call builds and binds a new holder, whether or not the view is reused; the tag set
        // below is that holder.
        block.purchaseHolder = new PurchaseViewHolder(block);
        block.bindPurchaseViews();
        convertView.setTag(block.purchaseHolder);
        DecimalFormat df = null;
        try
        {
            String chapterId = ((UserInfo)this.options.get(position)).getChapterId();
            String fascicleId = ((UserInfo)this.options.get(position)).getFascicleId();
            String productId = ((UserInfo)this.options.get(position)).getProductId();
            double priceDouble = 0.0;
            // Example: "1250" gives 12.5, shown as "12.50"; a null or blank value leaves 0.0,
            // shown as "0.00".
            if (fascicleId != null && fascicleId.trim().length() != 0)
            {
                // 这里要求是分，转化为元
                priceDouble = StringUtils.parseDouble(fascicleId, 0.0) / 100.0;
            }
            // The pattern always prints two decimals and at least one integer digit, so 0.5 prints
            // as "0.50" and 1234.5 as "1234.50".
            df = new DecimalFormat("##0.00");
            // The option's chapter id is the row's main text. The discount text joins the padded
            // price, the cost postfix, and the product id between two fixed strings.
            block.purchaseHolder.priceText.setText(chapterId);

            block.purchaseHolder.discountText.setText("     " + df.format(priceDouble) + context.getString(R.string.bookabstract_cost_postfix1)
                   + context.getString(R.string.bookabstract_purchase_fix2) + productId
                   + context.getString(R.string.bookabstract_purchase_fix3));
          
            block.purchaseHolder.purchaseButton.setText(context.getString(R.string.bookabstract_once_purchase));
        }
        catch (Exception e)
        {
            // A failure stops the remaining texts from being filled, but the button below still
            // gets its listener and tag.
            e.printStackTrace();
        }
        // 动作绑定
        
        block.purchaseHolder.purchaseButton.setOnClickListener(block.clickListener);
        // PurchaseClickListener reads this Integer tag to find the option in the block's items.
        block.purchaseHolder.purchaseButton.setTag(position);

        // The row consumes the touches its children do not handle, so tapping outside the button
        // does nothing.
        convertView.setOnTouchListener(new PurchaseOptionTouchListener(this));
        return convertView;
    }
}
