package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * @class Catalog list block adapter
 */
final class CatalogItemAdapter extends BaseAdapter {
    /** final Primary block **/
	final ListBlockWithActions owner;
	
	/** Activity Context **/
    protected Context context;
    /** Provide the binding relationship between the data and View **/
    protected LayoutInflater inflater;
    /** Resource list, that is, list of ItemInfo class **/
    protected ArrayList  items;

    /**
     * Assignment for private field
     */
    public CatalogItemAdapter(ListBlockWithActions owner, Context ctx, ArrayList data) {
    	this.owner = owner;
        context = ctx;
        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Save BlockItems
        items = data;
    }
    
    /**
     * Populates data to View
     * @param view Current View
     * @param itemInfo data item
     */
    protected void bindView(View view, ItemInfo itemInfo) {
    	// Read the holder from the tag
    	CatalogItemHolder itemHolder = (CatalogItemHolder)view.getTag();
        // A pageCount of 0 hides the icon; any other value is used as a drawable resource id.
        if (itemInfo.pageCount == 0) {
        	itemHolder.iconView.setVisibility(View.INVISIBLE);
        } else {
        	itemHolder.iconView.setImageResource(itemInfo.pageCount);
        }
        
        itemHolder.nameView.setText(itemInfo.categoryName);
        itemHolder.recommendView.setText(itemInfo.coverUrl);
    }
    
	/**
	 * Number of list items
	 */
    @Override
    public int getCount() {
        // Unlike CatalogBlockAdapter, no trailing "more" row is ever added.
        return items.size();
    }

    /**
     * Return item
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Return Item id corresponding to position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Return View corresponding to the position
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	// Get the ItemInfo
    	ItemInfo itemInfo = (ItemInfo) items.get(position);
    	
    	Logger.error("calsdf", "3");
    	// Always inflate a fresh view
    	CatalogItemHolder itemHolder = new CatalogItemHolder(this);
    	// The recycled view is ignored and a new row is inflated on every call, so each row gets
    	// its own holder and click listener.
    	view = inflater.inflate(R.layout.catalog_list_block_item2, parent, false);
    	
    	itemHolder.iconView = (ImageView)view.findViewById(R.id.catalog_list_item_icon);
    	itemHolder.nameView = (TextView)view.findViewById(R.id.catalog_list_item_name);
    	itemHolder.recommendView = (TextView)view.findViewById(R.id.catalog_list_item_recommend);
    	// bindView reads the holder from this tag, so it has to be set first.
    	view.setTag(itemHolder);
    		
    	// Show data
    	bindView(view, itemInfo);
    	
    	view.setBackgroundResource(R.drawable.list_item_bg);
    	
    	// The listener captures the position now and looks up the item only when clicked.
    	view.setOnClickListener(new PhysicalBookClickListener(this, position));
        return view;
    }
}
