/*
 * A list adapter that shows OrderItem entries from a raw ArrayList as rows. getView inflates a row
 * or reuses one, keeps its text views in a TradingOrderViewHolder stored as the view tag, applies
 * skin colours and hides the divider. bindView then fills in the 1-based row number and order
 * number, the content names and the cp name.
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

/**
 * 交易订单列表的适配器
 */
class TradingOrderAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;

	/**
	 * Holds OrderItem objects; getView casts every element, so other types would fail there.
	 */
	protected ArrayList orders;
	final OrderMore orderMore;
	
	public TradingOrderAdapter(final OrderMore orderMore, Context context, ArrayList orders) {
		this.orderMore = orderMore;
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.orders = orders;
	}

	/**
	 * index is 1-based, since getView passes position + 1.
	 */
	protected void bindView(View view, OrderItem order, int index) {

		TradingOrderViewHolder holder = (TradingOrderViewHolder) view.getTag();
		String orderid = "";
		String contentNames = "";
		String cpName = "";

		// The first row with number "A12" reads "1.<order label> A12"; a null order number leaves
		// the line empty.
		if (order.orderNumber != null) {
			String rowNumber = String.valueOf(index);
			orderid = rowNumber + "." + orderMore.getString(R.string.book_store_order_orderidstr) + " " + order.orderNumber;
		}

		// The text is indented by three spaces and rebuilt from its parts split on "、". split
		// drops trailing empty parts, so "A、B、" becomes "   A、B", while "A、、B" keeps both
		// separators.
		if (order.contentNames != null) {
			String space = "";
			for (int i = 0; i < 3; i++) {
				space += " ";
			}
			contentNames += space;
			String[] masks = order.contentNames.split("、");
			for (int i = 0; i < masks.length; i++) {
				if (i == (masks.length - 1)) {
					contentNames += masks[i];
				} else {
					contentNames += masks[i] + "、";
				}
			}
		}
		
		if (order.cpName != null) {
			cpName = order.cpName;
		}

		holder.orderIdView.setText(orderid);
		holder.contentNameView.setText(contentNames);
		holder.cpNameView.setText(cpName);
	}

	public int getCount() {
		return this.orders.size();
	}

	public Object getItem(int position) {
		return this.orders.get(position);
	}

	/**
	 * A row's id is its position, so ids change when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows reuse their holder from the tag, but the views are looked up and recoloured on
	 * every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItem order = (OrderItem) this.orders.get(position);
		TradingOrderViewHolder holder = null;
		
		if (convertView == null) {
			holder = new TradingOrderViewHolder(this);
			convertView = inflater.inflate(R.layout.bookstore_order_trading_item, parent, false);
			// The background is set only on newly inflated rows; recycled rows keep the one they
			// already have.
			convertView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
		} else {
			holder = (TradingOrderViewHolder) convertView.getTag();
		}
		
		holder.orderIdView = (android.widget.TextView) convertView.findViewById(R.id.bookstore_order_trading_orderid);
		holder.orderIdView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		
		holder.contentNameView = (android.widget.TextView) convertView.findViewById(R.id.bookstore_order_trading_contentName);
		holder.contentNameView.setTextColor(SkinManager.getColor(R.color.order_info_item_content));
		
		holder.cpNameView = (android.widget.TextView) convertView.findViewById(R.id.bookstore_order_trading_cpName);
		holder.cpNameView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		
		View divideView = convertView.findViewById(R.id.divder);
		divideView.setVisibility(View.GONE);
		
		// The tag has to be set before bindView, which reads the holder back from it.
		convertView.setTag(holder);
		bindView(convertView, order, position + 1);
		convertView.setPressed(false);
		return convertView;
	}
}
