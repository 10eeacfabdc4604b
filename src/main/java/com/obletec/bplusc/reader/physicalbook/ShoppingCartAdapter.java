/*
 * Adapter for the cart list, reading rows straight from detail.cartInfo.contents. getView reuses
 * row views through their CartItemViewHolder3 tag. It attaches a new delete listener and a new
 * quantity listener on every bind, because each captures the row position. bindView then fills the
 * number label, name, picker count and formatted price.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.controls.NumberPicker;
import com.obletec.bplusc.presenter.parser.CartContent;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * Rows always come from detail.cartInfo.contents, so cartInfo must be non-null whenever the
 * list asks for a count or a view.
 */
class ShoppingCartAdapter extends BaseAdapter {
	protected Context context;
	ListView listView;
	ArrayList visibleItems;
	ArrayList pendingItems;
	CartItemViewHolder3 holder;
	final ShoppingCartDetail detail;

	public ShoppingCartAdapter(ShoppingCartDetail detail, Context c, ArrayList list,
			ListView listView) {
		this.detail = detail;
		context = c;
		this.listView = listView;
		visibleItems = new ArrayList();
		pendingItems = new ArrayList();
	}

	/**
	 * The count always comes from the current cart contents, so a reloaded cart changes the row
	 * count without rebuilding the adapter.
	 */
	public int getCount() {
		return detail.cartInfo.contents.size();
	}

	public Object getItem(int position) {
		return detail.cartInfo.contents.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = detail.layoutInflater;
		int i = position;
		// Falls back to the last item if the list asks for a position past the end of the
		// contents.
		if (i >= detail.cartInfo.contents.size()){
			i = detail.cartInfo.contents.size() - 1;
		}
		CartContent content = (CartContent) detail.cartInfo.contents.get(i);

		// Listeners are replaced even on reused views, because the view may now show a different
		// position than when it was created.
		if (convertView != null)// 不是第一次加载
		{
			// get item holder for each item
			holder = (CartItemViewHolder3) convertView.getTag();
			holder.removeButton.setOnClickListener(new DeleteItemClickListener(
					this, detail.cartInfo.contents, position, listView));
			QuantityChangeListener3 quantityChangeListener = new QuantityChangeListener3(
					this, detail.cartInfo.contents, position);
			holder.numberPicker.setOnChangeListener(quantityChangeListener);

		} else {

			// set item holder for each item
			holder = new CartItemViewHolder3(this);

			convertView = layoutInflater.inflate(
					R.layout.shoppingcart_content_listview_item_listview_item, parent,
					false);
			holder.goodNumber = (TextView) convertView
					.findViewById(R.id.shoppingcart_content_listview_item_good_num);
			holder.goodNumber.setTextColor(SkinManager
							.getColor(R.color.Unite_Black_Text));
			holder.goodName = (TextView) convertView
					.findViewById(R.id.shoppingcart_content_listview_item_good);
			holder.goodName.setTextColor(SkinManager
					.getColor(R.color.Unite_Black_Text));
			holder.price = (TextView) convertView
					.findViewById(R.id.shoppingcart_content_listview_item_price);
			holder.price
					.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
			holder.numberPicker = (NumberPicker) convertView
					.findViewById(R.id.shoppingcart_content_listview_item_numberpicker);
			holder.removeButton = (Button) convertView
					.findViewById(R.id.shoppingcart_content_listview_item_button_remove);
			holder.removeButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.shoppingcart_btn_remove));

			TextView textText = (TextView) convertView
					.findViewById(R.id.shoppingcart_content_listview_item_count_text1);
			textText.setTextColor(SkinManager
					.getColor(R.color.Unite_Black_Text));
			
			holder.removeButton.setOnClickListener(new DeleteItemClickListener(
					this, detail.cartInfo.contents, position, listView));
			QuantityChangeListener3 quantityChangeListener = new QuantityChangeListener3(
					this, detail.cartInfo.contents, position);
			holder.numberPicker.setOnChangeListener(quantityChangeListener);
		}
		// Storing the holder as the tag lets the next reuse of this view skip the findViewById
		// lookups.
		convertView.setTag(holder);

		bindView(holder, content, position);

		convertView.setPressed(false);
		return convertView;
	}

	/**
	 * Fills a row, keeping every row number label equally wide.
	 */
	private void bindView(CartItemViewHolder3 holder, CartContent content, int position) {
		int count = getCount();

		// The label is first measured with the total count. For 12 items, "12." is measured, that
		// width is fixed, and then "3." is set, so numbers line up.
		holder.goodNumber.setText(count + ".");
		
		holder.goodNumber.measure(0, 0);
		float mMeasuredWidth = holder.goodNumber.getMeasuredWidth();
		Logger.error("wzx", "surposeWith=" + mMeasuredWidth);
		if (mMeasuredWidth != 0) {
			holder.goodNumber.setWidth((int)mMeasuredWidth);
		}
		holder.goodNumber.setText((position + 1) + ".");
		
		String contentName = content.contentName;
		holder.goodName.setText(contentName);
		// The picker is given the stored count and then redrawn.
		holder.numberPicker.setCurrent(content.count);
		holder.numberPicker.updateView();
		holder.price.setText(detail.getString(R.string.shoppingcart_price)
				+ StringUtils.formatPrice(content.price)
				+ detail.getString(R.string.shoppingcart_price2));
	}
}
