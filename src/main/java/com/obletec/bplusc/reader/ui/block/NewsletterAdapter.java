/*
 * Shows each ItemInfo's category name as a single text row from text_list_item. A new row gets a
 * new NewsletterHolder and a recycled one reuses the holder in its tag; in both cases the title
 * view is looked up again and stored before bindView sets the text.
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

final class NewsletterAdapter extends BaseAdapter {

    protected LayoutInflater inflater;

    /**
     * Elements must be ItemInfo; getView casts each one.
     */
    protected ArrayList items;

    protected Context context;

    public NewsletterAdapter(Context context, ArrayList items) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    protected void bindView(View view, ItemInfo itemInfo) {
    	NewsletterHolder holder = (NewsletterHolder)view.getTag();
		holder.title.setText(itemInfo.categoryName);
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
        // The row position doubles as the id.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemInfo itemInfo = (ItemInfo) items.get(position);
        View view;
        NewsletterHolder holder;
        
        if (convertView == null) {
            // Passing parent with false gives the row layout params without attaching it; the
            // ListView attaches it itself.
            view = inflater.inflate(R.layout.text_list_item, parent, false);
            holder = new NewsletterHolder();
        } else {
            view = convertView;
            holder = (NewsletterHolder) view.getTag();
        }
        holder.title = (TextView)view.findViewById(R.id.text_list_item);
        view.setTag(holder);
        
        bindView(view, itemInfo);
        
        return view;
    }
}
