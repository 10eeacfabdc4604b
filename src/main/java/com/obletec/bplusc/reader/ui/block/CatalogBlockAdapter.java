package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * @class The adapter of directory Block
 */
final class CatalogBlockAdapter extends BaseAdapter {
    /** final About block, store presented data **/
	final ListBlockWithActions owner;
	
	/** Activity context **/
    protected Context context;
	/** Provides the binding relationship between the data and view **/
    protected LayoutInflater inflater;
    /** Resource list, that is, list of ItemInfo class items **/
    protected ArrayList  items;

    /**
     * Initialize private field
     */
    public CatalogBlockAdapter(ListBlockWithActions owner, Context ctx, ArrayList data) {
    	this.owner = owner;
        context = ctx;
        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Save BlockItems
        items = data;
    }
    
    /**
     * Populates data to view
     * @param view current view
     * @param itemInfo data item
     */
    protected void bindView(View view, ItemInfo itemInfo) {
    	// Read the holder from the tag
    	owner.textHolder = (CatalogListHolder)view.getTag();
    	// The owner keeps the holder and view of the row bound last; both are overwritten on every
    	// bind.
    	owner.backgroundView = view;
    	
        // A pageCount of 0 means no icon; any other value is used directly as a drawable resource
        // id.
        if (itemInfo.pageCount == 0) {
        	owner.textHolder.iconView.setVisibility(View.INVISIBLE);
        } else {
        	owner.textHolder.iconView.setVisibility(View.VISIBLE);
        	owner.textHolder.iconView.setImageResource(itemInfo.pageCount);
        }
        
        owner.textHolder.nameView.setText(itemInfo.categoryName);
        owner.textHolder.recommendView.setText(itemInfo.coverUrl);
        owner.applyTheme();
    }
    
	/**
	 * component count
	 */
    @Override
    public int getCount() {
    	// One extra trailing "more" row is counted only when the list has at least listExtra items
    	// and fewer than listStyle. For example, listExtra 3, listStyle 10 and 5 items give 6
    	// rows, while 10 items give 10.
    	return items.size() < owner.listStyle && items.size() >= owner.listExtra ?
    			items.size() + 1 : items.size();
    }

    /**
     *  Return item
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Return item id corresponding to the position
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }
    
    /**
     * Get the view corresponding to the position
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	// This must match the condition in getCount; otherwise the extra position would reach
    	// items.get and go out of range.
    	if (position == items.size() && items.size() >= owner.listExtra &&
    			items.size() < owner.listStyle) {
    		// Trailing "more" item, handled by the owner's click listener
    		LinearLayout buttonLayout = (LinearLayout)inflater.inflate(
					R.layout.bookmark_item_more, parent, false);
			
			TextView moreText = (TextView)buttonLayout.findViewById(R.id.more);
			moreText.setText(R.string.more_content);
			buttonLayout.setOnClickListener(owner.clickListener);
			// The "more" tag marks this row so getView never reuses it as an item row.
			buttonLayout.setTag("more");
			
			view = buttonLayout;
    	} else {
    		// Get the ItemInfo
    		ItemInfo itemInfo = (ItemInfo) items.get(position);
    		
	    	// Reset first so every branch below sets the holder, either new or taken from the
	    	// recycled view's tag.
	    	owner.textHolder = null;
	    	// Cache View and corresponding components
	    	if (view == null) {
	    		// Initialize view
	    		owner.textHolder = new CatalogListHolder(owner);
	    		view = inflater.inflate(R.layout.catalog_list_block_item, parent, false);
	    	} else {
	    		// View has value, check for "more" item
	    		if (view.getTag() instanceof String && ((String)view.getTag()).equals("more")) {
	    			owner.textHolder = new CatalogListHolder(owner);
		    		view = inflater.inflate(R.layout.catalog_list_block_item, parent, false);
	    		} else {
	    			owner.textHolder = (CatalogListHolder)view.getTag();
	    		}
	    	}
	    	
	    	// Child views are looked up on every call, even for a reused holder.
	    	owner.textHolder.iconView = (ImageView)view.findViewById(R.id.catalog_list_item_icon);
	    	owner.textHolder.nameView = (TextView)view.findViewById(R.id.catalog_list_item_name);
	    	owner.textHolder.recommendView = (TextView)view.findViewById(R.id.catalog_list_item_recommend);
	    	// bindView reads the holder back from this tag, so it must be set before bindView
	    	// runs.
	    	view.setTag(owner.textHolder);
	    	// Show data
	    	bindView(view, itemInfo);
    	}
    	
        return view;
    }
}
