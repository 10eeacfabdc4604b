/*
 * Feeds a list of BookChapter entries to a ListView as numbered order rows, each showing the item
 * name, its formatted unit price and its count. Rows are inflated and coloured once, then recycled
 * through an OrderItemHolder kept as the view's tag. When the owning OrderListDialog is clickable,
 * the name opens the item's detail screen through an OrderItemClickListener. The context and items
 * fields are package-visible because that listener reads them on click.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.physicalbook.model.BookChapter;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public final class OrderListAdapter extends BaseAdapter {
    final OrderListDialog dialog;
    Context context;
    ArrayList items;

    private LayoutInflater inflater;

    public OrderListAdapter(OrderListDialog dialog,
            Context context, ArrayList items) {
        this.dialog = dialog;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderItemHolder holder;
        // Colours are applied only when a row is inflated; recycled rows keep them, since every
        // row here uses the same colours.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.confirm_delivery_listview_item, null);
            holder = new OrderItemHolder(this);

            // The prefix label is coloured but not kept in the holder, because its text is never
            // changed here.
            final TextView goodLabel = (TextView) convertView
                    .findViewById(R.id.comfirm_delivery_listview_item_good_pre);
            goodLabel.setTextColor(SkinManager
                    .getColor(R.color.Unite_Black_Text));

            holder.goodName = (TextView) convertView
                    .findViewById(R.id.comfirm_delivery_listview_item_good);
            holder.goodName
                    .setTextColor(SkinManager.getColor(R.color.Unite_Link_Text));
            holder.price = (TextView) convertView
                    .findViewById(R.id.comfirm_delivery_listview_item_price);
            holder.price
                    .setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            holder.count = (TextView) convertView
                    .findViewById(R.id.comfirm_delivery_listview_item_count);
            holder.count
                    .setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

            holder.goodCount = (TextView) convertView
                    .findViewById(R.id.comfirm_delivery_listview_item_good_count);
            holder.goodCount
                    .setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

            convertView.setTag(holder);
        } else {
            holder = (OrderItemHolder) convertView.getTag();
        }

        // A NullPointerException in the bind is caught and ignored; texts set before it keep their
        // new values and the rest keep what the recycled row held.
        try {
            String title = ((BookChapter) items

                    .get(position)


                    ).getContentName();
            holder.goodName.setText(title);
            // clickable is fixed for a dialog, so a recycled row never carries a listener from
            // another setting. Setting a new listener on each bind replaces the old one, so the
            // captured position matches the row.
            if (this.dialog.clickable) {
                holder.goodName.setOnClickListener(new OrderItemClickListener(
                        this, position));
            }

            String singlePriceText = StringUtils
                    .formatPrice(((BookChapter) items
                            .get(position))
                            .getSinglePrice()
                    );

            final Resources res = context.getResources();
            String pricePrefix = res
                    .getString(R.string.order_singleprice_text);
            String priceSuffix = res.getString(R.string.shoppingcart_price2);
            // The price line is built as the prefix string, then the StringUtils.formatPrice
            // result, then the suffix string.
            holder.price.setText(pricePrefix + singlePriceText + priceSuffix);

            int itemCount = ((BookChapter) items
                    .get(position)
                    ).getCount();
            String countInfo = res.getString(R.string.order_count_text);

            holder.count.setText(countInfo + itemCount);
            // Rows are numbered from 1: position 0 shows "1." and position 4 shows "5.".
            holder.goodCount.setText((position + 1) + ".");

        }
        catch (NullPointerException e) {
        }
        return convertView;
    }
}
