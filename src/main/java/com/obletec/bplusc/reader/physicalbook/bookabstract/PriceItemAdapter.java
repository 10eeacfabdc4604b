/*
 * Adapter that turns a list of PayInfo entries into price rows for a PhysicalBookListBlock. Rows
 * are inflated once and then reused through the holder stored as the view's tag. For each row,
 * getView publishes its view, holder, label and price into the block's fields and calls the
 * block's updateUIResource, which does the actual binding. The adapter sets no texts itself.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obletec.bplusc.presenter.order.PayInfo;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class PriceItemAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList prices;
    private LayoutInflater inflater;
    final PhysicalBookListBlock block;

    public PriceItemAdapter(PhysicalBookListBlock block, Context context, ArrayList arrayList)
    {
        super();
        this.block = block;
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prices = arrayList;
    }

    public int getCount()
    {
        return this.prices.size();
    }

    public Object getItem(int position)
    {
        return this.prices.get(position);
    }

    public long getItemId(int position)
    {
        // Ids equal positions, which PhysicalBookListBlock.onListItemClick uses to index its own
        // list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.physicalbook_price_item, null);
            block.holder = new ViewHolder(block);

            LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.physical_price_item_layout);
            // The minimum height equals the per-row height the block uses to size the whole list.
            layout.setMinimumHeight((int)block.context.getResources().getDimension(
                    R.dimen.ListItem_height_twoLine_layout));

            convertView.setTag(block.holder);
        }
        else
        {
            block.holder = (ViewHolder)convertView.getTag();
        }
        // Must be set before updateUIResource, which writes into whatever itemView and holder
        // point to at that moment.
        block.itemView = convertView;

        // Both texts are cleared first, so a null item, code or desc leaves them empty rather
        // than showing the previous row's values.
        block.labelText = "";
        block.priceText = "";
        try
        {
            // The label is the trimmed code. When only desc is null, the label is kept and the
            // price stays empty.
            block.labelText = ((PayInfo)this.prices.get(position)).getCode().trim();
            if (((PayInfo)this.prices.get(position)).getDesc() != null)
            {
                block.priceText = StringUtils.formatPrice(((PayInfo)this.prices.get(position)).getDesc());
            }
        }
        catch (NullPointerException npe)
        {
        }

        block.updateUIResource();

        return convertView;
    }
}
