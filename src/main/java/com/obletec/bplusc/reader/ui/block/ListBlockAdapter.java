/*
 * Backs ListBlock's ListView with one row per ItemInfo, showing its category name and a count line
 * built from its tags, plus an optional trailing "more" row. The more row exists only while the
 * list size is at least owner.minCount and below owner.maxCount; getCount adds it and getView
 * builds it at position items.size(). Item rows reuse recycled views through a ListBlockHolder in
 * the tag, while the more row is tagged with the string "more" so it is never rebound as an item.
 * moveItems lets ListBlockHandler reorder this adapter's list in place.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

final class ListBlockAdapter extends BaseAdapter {
	
	final ListBlock owner;

    protected LayoutInflater inflater;

    /**
     * The caller's list itself; ListBlock reorders it in place through moveItems.
     */
    protected ArrayList items;

    protected Context context;

    public ListBlockAdapter( final ListBlock owner,Context context, ArrayList items, ListView listView) {
    	this.owner = owner;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }
    
    /*
     * 置顶最近点击的条目
     * */
    public void moveItems(int position, List source, int last) {
    	// The target is this adapter's list; the source is ListBlock's original-order snapshot
    	// when called from the handler.
    	owner.moveToFront(items, position, source, last);
    }

    protected void bindView(View view, ItemInfo itemInfo, int position) {
    	ListBlockHolder holder = (ListBlockHolder)view.getTag();
    	// tags is wrapped between two string resources; when it or the name is null the text is
    	// set to empty so a recycled row does not keep the previous item's text.
    	if(itemInfo.tags != null)
    		holder.bookCount.setText(owner.context.getString(R.string.bookabstract_purchase_fix2) + itemInfo.tags + owner.context.getString(R.string.bookabstract_purchase_fix3));
    	else
    		holder.bookCount.setText("");
		
		if(itemInfo.categoryName != null)
	    	holder.label.setText(itemInfo.categoryName);
		else
			holder.label.setText("");
    }

    @Override
    public int getCount() {
    	// For example, with minCount 3 and maxCount 10, 5 items give 6 rows, 10 items give 10 and
    	// 2 items give 2.
    	if(items.size() < owner.maxCount && items.size() >= owner.minCount )
    		return items.size()+1;
    	else
    		return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only below items.size(); the more row's position would make ArrayList.get throw.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	View view;
    	
    	// Same condition as getCount, limited to the extra last position.
    	if(position == items.size() && items.size() >= owner.minCount && items.size() < owner.maxCount) {
    		// Always freshly inflated, never taken from convertView; passing the parent gives the
    		// view layout params, which the next lines resize.
    		view = (LinearLayout)inflater.inflate(R.layout.bookmark_item_more, parent, false);
    		ViewGroup.LayoutParams lp = view.getLayoutParams();
    		lp.height = (int)owner.context.getResources().getDimension(R.dimen.ListItem_height_layout);
    		TextView txt = (TextView)view.findViewById(R.id.more);
			txt.setText(R.string.more_content);
    		// Taps on this row go to the owner's more listener, which is null when the block was
    		// built without one.
    		view.setOnClickListener(owner.moreClickListener);
    		// The string tag marks this view so a recycled copy is not mistaken for an item row.
    		view.setTag("more");
    	}else {
	    	 ItemInfo itemInfo = (ItemInfo) items.get(position);
	    	 ListBlockHolder holder;
	        if (convertView == null) {
	        	view = inflater.inflate(R.layout.new_classify_column_block_item, parent, false);
	        	holder = new ListBlockHolder(this);
	        } else {
	            // A recycled more row carries no holder, so a new item row is inflated instead of
	            // reusing it.
	            if(convertView.getTag() instanceof String && ((String)convertView.getTag()).equals("more")) {
	            	holder = new ListBlockHolder(this);
	            	view = inflater.inflate(R.layout.new_classify_column_block_item, parent, false);
	            }
	            else {
	            	view = convertView;
	            	holder = (ListBlockHolder) view.getTag();
	            }
	        } 
	        
	        // The lookups run on every call, even for reused views, and the holder is stored again
	        // afterwards.
	        holder.label = (TextView)view.findViewById(R.id.new_classify_column_block_item_label);
	        holder.bookCount = (TextView)view.findViewById(R.id.new_classify_column_block_item_book_count);
	        view.setTag(holder);
	        
	        bindView(view, itemInfo, position);
    	}
        return view;
    }
}
