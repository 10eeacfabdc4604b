/*
 * Adapts a list of ItemInfo entries to a grid of text labels, one per entry, each showing its
 * categoryName. Each view it hands out is first stored in ClassicGridBlock's static labelView
 * field, so that ClassicGridBlock.highlightLabel can apply the skin text color before the text is
 * set.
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

public class ClassicGridAdapter2 extends BaseAdapter {
	// 放置GridView中item项的集合 
	private java.util.ArrayList items;
	// 布局扩充器
	private LayoutInflater inflater;
	
	public ClassicGridAdapter2(Context context, ArrayList items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list is untyped, so every element must be an ItemInfo or this cast throws.
		ItemInfo item = (ItemInfo) items.get(position);
		// A recycled view is reused as the label, and the item layout is inflated only when none
		// is offered; the layout's root must be a TextView.
		if (convertView == null) {
			ClassicGridBlock.labelView = (TextView) inflater.inflate(R.layout.book_classic_item, null );
		} else {
			ClassicGridBlock.labelView = (TextView) convertView;
		}
		ClassicGridBlock.highlightLabel();
		
		ClassicGridBlock.labelView.setText(item.categoryName);
		return ClassicGridBlock.labelView;		
	}
}
