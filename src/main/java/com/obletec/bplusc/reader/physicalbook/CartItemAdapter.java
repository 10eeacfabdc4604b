/*
 * Feeds a ListView of cart rows, one per BookChapter in the items list, for the
 * PaperBookCreatOrder screen. getView inflates or recycles a row, attaches a fresh
 * QuantityChangeListener for that position, then bindView fills in the index, name, quantity and
 * unit price and sizes the index and name columns against the display width. Quantity edits flow
 * back to the order screen through that listener, which reads this adapter's order field.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.controls.NumberPicker;
import com.obletec.bplusc.reader.physicalbook.model.BookChapter;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;


final class CartItemAdapter extends BaseAdapter{
	
	/**
	 * Owning screen; it supplies strings and the window manager for the display width, and
	 * QuantityChangeListener writes its fields.
	 */
	final PaperBookCreatOrder order;
	protected Context context;
	/**
	 * Raw list; every element must be a BookChapter, since getView casts it.
	 */
	protected ArrayList items;
	protected LayoutInflater inflater;
	
	/**
	 * Overwritten on each getView call, so it holds only the most recently bound row's holder.
	 */
	CartItemViewHolder currentHolder;
	
	public CartItemAdapter(PaperBookCreatOrder paperBookCreatOrder, Context context,ArrayList objects,ListView listView) {
		super();
		order = paperBookCreatOrder;
		this.items = objects;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookChapter currentValue = (BookChapter) items.get(position);
		if(null == convertView){
			currentHolder = new CartItemViewHolder(this);
			// The holder is built only when a row is inflated; recycled views reuse the holder
			// stored in their tag.
			convertView = inflater.inflate(R.layout.shoppingcart_content_listview_item_listview_item,parent,false);
			currentHolder.nameView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good);
			currentHolder.nameView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
			currentHolder.priceView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_price);
			currentHolder.priceView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
			currentHolder.countPicker = (NumberPicker) convertView.findViewById(R.id.shoppingcart_content_listview_item_numberpicker);
			currentHolder.removeButton = (Button) convertView.findViewById(R.id.shoppingcart_content_listview_item_button_remove);
			currentHolder.removeButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.shoppingcart_btn_remove));
			currentHolder.countView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good_num);
			currentHolder.countView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
			// The remove button is hidden and the picker is set not editable for every row built
			// here.
			currentHolder.removeButton.setVisibility(Button.GONE);
			currentHolder.countPicker.setEditable(false);
			((TextView) convertView.findViewById(R.id.shoppingcart_content_listview_item_count_text1)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
			((TextView) convertView.findViewById(R.id.shoppingcart_content_listview_item_count_text2)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		}else{
			currentHolder = (CartItemViewHolder)convertView.getTag();
		}
		convertView.setTag(currentHolder);
		// A new listener is attached on every bind, because a recycled row's picker would
		// otherwise still report changes for the position it showed before.
		currentHolder.countPicker.setOnChangeListener(new QuantityChangeListener(this, items, position));
		bindView(currentHolder, currentValue, position);
		// Clears any pressed state the recycled view carried over.
		convertView.setPressed(false);
		return convertView;
	}
	
	private void bindView(CartItemViewHolder holder, BookChapter currentValue,int position){
		// Size the index column for the widest number so all rows line up
		int lenCount = this.getCount();
		holder.countView.setText(lenCount + ".");
		// measure(0, 0) passes UNSPECIFIED specs, so the view reports the width its current text
		// needs.
		holder.countView.measure(0, 0);
		float measuredWidth = holder.countView.getMeasuredWidth();
		if(measuredWidth != 0){
			holder.countView.setWidth((int)measuredWidth);
		}
		// With 12 items the column is fixed to the width of "12.", so row 3 shows "3." in that
		// same width.
		holder.countView.setText((position + 1) + ".");
		String contentName = currentValue.getContentName();
		holder.nameView.setText(contentName);
		holder.countView.measure(0, 0);
		// Measured after the width fix, so the name column gets whatever the index column leaves.
		int widthvalue2 = holder.countView.getMeasuredWidth();
		Display dis = order.getWindowManager().getDefaultDisplay();
    	int dispalyWidth = dis.getWidth();
    	// The name width is the display width less both left paddings and the index width; e.g.
    	// 480 - 10 - 5 - 30 = 435 pixels.
    	holder.nameView.setWidth(dispalyWidth - holder.nameView.getCompoundPaddingLeft() - holder.countView.getCompoundPaddingLeft() - widthvalue2);
    	holder.nameView.invalidate();
    	holder.nameView.requestLayout();
		// The picker is set from the chapter's stored count and then redrawn with updateView.
		holder.countPicker.setCurrent(currentValue.getCount());
		holder.countPicker.updateView();
		// The price text is the two shoppingcart_price strings placed around the formatted single
		// price.
		holder.priceView.setText(order.getString(R.string.shoppingcart_price) 
							+ StringUtils.formatPrice(currentValue.getSinglePrice())
							+ order.getString(R.string.shoppingcart_price2));
	}
}
