/*
 * Adapts a list of ItemInfo objects to rows that show each item's authorName in a single text
 * view. getView inflates or reuses a row and stores a MonthCatalogViewHolder as its tag, and
 * bindView reads that tag back to fill the text.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class MonthCatalogBlockAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;

	public MonthCatalogBlockAdapter(Context context, ArrayList itemlist) {
		this.context = context;
		// services是Context提供的远程对象访问的访问点
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = itemlist;
	}

	protected void bindView(View view, ItemInfo item, int position) {
		MonthCatalogViewHolder vh = (MonthCatalogViewHolder) view.getTag();
		if (item != null) {
			if (vh.textView != null) {
				vh.textView.setText(item.authorName);
			}
		}
	}

	@Override
	public int getCount() {
		// The constructor keeps the caller's list reference, so a null list fails here.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemInfo item = (ItemInfo) items.get(position);
		MonthCatalogViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.month_catalog_block_item,
					parent, false);
			vh = new MonthCatalogViewHolder();
		} else {
			vh = (MonthCatalogViewHolder) convertView.getTag();
		}
		// The lookup is redone even on reused rows, so the holder points at this row's text view
		// before binding.
		vh.textView = (TextView) convertView
				.findViewById(R.id.month_catalog_block_item_text);
		convertView.setTag(vh);
		bindView(convertView, item, position);
		return convertView;
	}

}
