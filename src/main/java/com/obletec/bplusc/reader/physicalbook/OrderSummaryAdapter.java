/*
 * Adapts a list of OrderItem objects into at most three rows for BookOrderTradingView. getView
 * reuses or inflates a row, stores an OrderSummaryHolder in its tag and restyles the text views
 * from SkinManager. It then calls bindOrderItem, which reads the holder back from the tag to fill
 * in the numbered order line, the content names and the cp name.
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

class OrderSummaryAdapter extends BaseAdapter {
    final BookOrderTradingView owner;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Raw list; each element must be an OrderItem, since getView casts it.
     */
    protected ArrayList items;

    public OrderSummaryAdapter(BookOrderTradingView owner, Context context, ArrayList items) {
        this.owner = owner;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The row count is capped at three: 2 items give 2 rows, 5 items give 3, and items past
        // index 2 are never shown.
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
        OrderSummaryHolder holder = null;
        
        if (convertView == null) {
            holder = new OrderSummaryHolder(this);
            convertView = inflater.inflate(R.layout.bookstore_order_trading_item, parent, false);
            // The skinned background is applied only when a row is first inflated; recycled rows
            // keep the drawable they already had.
            convertView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
        } else {
            holder = (OrderSummaryHolder) convertView.getTag();
        }
        
        // The three text views are looked up and recoloured on every call, for new and recycled
        // rows alike, so text colours follow the current skin.
        holder.orderIdView = (TextView) convertView.findViewById(R.id.bookstore_order_trading_orderid);
        holder.orderIdView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        holder.contentNameView = (TextView) convertView.findViewById(R.id.bookstore_order_trading_contentName);
        holder.contentNameView.setTextColor(SkinManager.getColor(R.color.order_info_item_content));
        holder.cpNameView = (TextView) convertView.findViewById(R.id.bookstore_order_trading_cpName);
        holder.cpNameView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        convertView.findViewById(R.id.divder).setVisibility(View.GONE);
        
        // The tag must be set before bindOrderItem, which reads the holder from it.
        convertView.setTag(holder);
        // The adapter position is shifted by one so rows are numbered from 1.
        bindOrderItem(convertView, rowData, position + 1);
        convertView.setPressed(false);
        
        return convertView;
    }

    protected void bindOrderItem(View rowView, OrderItem rowData, int position) {
        OrderSummaryHolder holder = (OrderSummaryHolder) rowView.getTag();

        String orderContent = "";
        String cpNameContent = "";
        String contentNames = "";
        if (rowData.orderNumber != null) {
            // For row 1 and order number "A7", this gives "1." followed by the order-id label, a
            // space and "A7".
            orderContent = position + "."
                    + owner.mParent.getString(R.string.book_store_order_orderidstr) + ' '
                    + rowData.orderNumber;
        }
        if (rowData.contentNames != null) {
            String spaceString = "";
            for (int i = 0; i < 3; i++) {
                spaceString += " ";
            }
            contentNames += spaceString;
            // Splitting on the ideographic comma U+3001 and rejoining with it drops trailing
            // separators. For example, "X、Y、" becomes three spaces followed by "X、Y", and an empty
            // string yields just the three spaces.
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
        
        // Null fields leave empty text, which also clears text left over from a recycled row.
        holder.orderIdView.setText(orderContent);
        holder.contentNameView.setText(contentNames);
        holder.cpNameView.setText(cpNameContent);
    }
}
