/*
 * Turns a list of OrderItem objects into at most three rows for BookOrderTradingView, using the
 * same row layout as the summary list. Each getView call reapplies the SkinManager background and
 * text colours and stores an OrderTradingHolder in the row tag. bindOrderItem then reads that
 * holder to write the numbered order line, the content names and the cp name.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

class OrderTradingAdapter extends BaseAdapter {
    final BookOrderTradingView owner;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Each element must be an OrderItem; getView casts without checking.
     */
    protected ArrayList items;

    public OrderTradingAdapter(BookOrderTradingView owner, Context context, ArrayList items) {
        this.owner = owner;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count is min(size, 3): with 4 orders, only positions 0 to 2 are ever requested.
        if (items.size() < 3) {
            return  items.size();
        }
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItem rowData = (OrderItem) items.get(position);
        OrderTradingHolder holder = null;
        if (convertView == null) {
            holder = new OrderTradingHolder(this);
            convertView = inflater.inflate(R.layout.bookstore_order_trading_item, parent, false);
        } else {
            holder = (OrderTradingHolder) convertView.getTag();
        }
        
        // The background is set on every call, so recycled rows also pick up the current skin
        // drawable.
        convertView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
        holder.orderIdView = (TextView) convertView.findViewById(R.id.bookstore_order_trading_orderid);
        holder.orderIdView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        holder.contentNameView = (TextView) convertView.findViewById(R.id.bookstore_order_trading_contentName);
        holder.contentNameView.setTextColor(SkinManager.getColor(R.color.order_info_item_content));
        holder.cpNameView = (TextView) convertView.findViewById(R.id.bookstore_order_trading_cpName);
        holder.cpNameView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        convertView.findViewById(R.id.divder).setVisibility(View.GONE);
        
        // The tag is set before bindOrderItem, which fetches the holder back from it.
        convertView.setTag(holder);
        // position + 1 makes the first row read "1.".
        bindOrderItem(convertView, rowData, position + 1);
        convertView.setPressed(false);
        return convertView;
    }

    protected void bindOrderItem(View rowView, OrderItem rowData, int position) {
        OrderTradingHolder holder = (OrderTradingHolder) rowView.getTag();

        String orderContent = "";
        String cpNameContent = "";
        String contentNames = "";
        if (rowData.orderNumber != null) {
            // For the second row with order number "B9", this builds "2." plus the order-id label,
            // a space and "B9".
            orderContent = position + "." + owner.mParent.getString(R.string.book_store_order_orderidstr) + " " + rowData.orderNumber;
        }
        if (rowData.contentNames != null) {
            String spaceString = "";
            for (int i = 0; i < 3; i++) {
                spaceString += " ";
            }
            contentNames += spaceString;
            // Three spaces lead the text, and the split-and-rejoin on U+3001 keeps the names as
            // given but drops trailing separators: "P、Q、" becomes "   P、Q".
            String[] nameSet = rowData.contentNames.split("\u3001");
            for (int i = 0; i < nameSet.length; i++) {
                if (i == nameSet.length - 1) {
                    contentNames += nameSet[i];
                } else {
                    contentNames += nameSet[i] + "\u3001";
                }
            }
        }
        if (rowData.cpName != null) {
            cpNameContent = rowData.cpName;
        }
        
        // Empty strings are written for null fields, so a recycled row never shows the previous
        // order's text.
        holder.orderIdView.setText(orderContent);
        holder.contentNameView.setText(contentNames);
        holder.cpNameView.setText(cpNameContent);
    }
}
