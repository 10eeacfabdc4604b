/*
 * Feeds a list of BookNamePair entries to a ListView as logistics rows. Each row shows the entry's
 * time stamp in the name slot and its status description in the price slot. Rows are inflated once
 * and then recycled through a LogisticsItemHolder stored as the view's tag. LogisticsListDialog
 * builds it over the same list it uses to size its ListView.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.physicalbook.model.BookNamePair;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public final class LogisticsListAdapter extends BaseAdapter {
    final LogisticsListDialog dialog;
    private Context context;

    /**
     * Raw list whose every element getView casts to BookNamePair.
     */
    private ArrayList items;

    private LayoutInflater inflater;

    public LogisticsListAdapter(LogisticsListDialog dialog,
            Context context, ArrayList items) {
        this.dialog = dialog;
        this.context = context;
        inflater = (LayoutInflater) this.context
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
        // The position doubles as the id, so an id only matches an item while the list keeps its
        // order.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogisticsItemHolder holder;
        // Only a fresh row is inflated and searched; a recycled row gets its holder back from the
        // tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.confirm_delivery_listview_item, null);
            holder = new LogisticsItemHolder(this);

            holder.goodName = (TextView) convertView
                    .findViewById(R.id.comfirm_delivery_listview_item_good);
            holder.price = (TextView) convertView
                    .findViewById(R.id.comfirm_delivery_listview_item_price);
            holder.prefix = (TextView) convertView
                    .findViewById(R.id.comfirm_delivery_listview_item_good_pre);
            convertView.setTag(holder);
        } else {
            holder = (LogisticsItemHolder) convertView.getTag();
        }

        // A NullPointerException anywhere in the bind is caught and dropped, leaving the row with
        // whatever text it already had.
        try {
            String timeStamp = ((BookNamePair) items
                    .get(position)
                    ).getTimeStamp();
            holder.goodName.setText(timeStamp);
            holder.goodName.setTextColor(SkinManager.getColor(R.color.gray));
            // Colours and padding are set on every bind, so recycled rows look the same as fresh
            // ones.
            holder.goodName
                    .setPadding((int) context.getResources().getDimension(
                            R.dimen.Common_PaddingLeft), 0, 0, 0);
            // The prefix label of the shared row layout is hidden for logistics rows.
            holder.prefix.setVisibility(View.GONE);

            String statusDesc = ((BookNamePair) items
                    .get(position)
                    ).getStatusDesc();
            holder.price.setTextColor(SkinManager.getColor(R.color.gray));
            // A null statusDesc shows the logistics error string. An empty one is shown as it is, which
            // leaves the text blank.
            if (statusDesc == null) {
                holder.price
                        .setText(R.string.order_logistics_error);
            } else {
                holder.price.setText(statusDesc);
            }

            Logger.info("tag", timeStamp + "  " + statusDesc);

        }
        catch (NullPointerException e) {
        }
        return convertView;
    }
}
