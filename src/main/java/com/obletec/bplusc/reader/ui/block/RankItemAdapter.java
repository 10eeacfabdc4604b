/*
 * Supplies numbered rank rows for the ListView of RankBlockView. Each getView call inflates
 * rank_block_item, stores a RankItemHolder as the row tag and lets bindItem fill the label with
 * the 1-based rank and author name, and the data line with coverUrl. Unlike RankBlockAdapter, it
 * sets no background and no click listener; taps go through the list's item click listener.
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

final class RankItemAdapter extends BaseAdapter
{
    public RankItemAdapter(Context context, ArrayList items)
    {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList items;

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

	protected void bindItem(View parent, ItemInfo contentInfo, int position) {
		RankItemHolder holder = (RankItemHolder) parent.getTag();

		// For example, position 2 gives the prefix "3.", which is placed in front of authorName.
		String Filter = String.valueOf(position + 1) + ".";
		String label = Filter + contentInfo.authorName;

		holder.label.setText(label);
		holder.data.setText(contentInfo.coverUrl);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemInfo info = (ItemInfo) items.get(position);
		View retView = null;
		
		// A new row is inflated on every call; convertView is not reused.
		RankItemHolder holder = new RankItemHolder();
		retView = this.inflater.inflate(R.layout.rank_block_item, parent, false);
		holder.label = (TextView)retView.findViewById(R.id.rank_block_item_label);
		holder.data = (TextView)retView.findViewById(R.id.rank_block_item_data);
		retView.setTag(holder);
		bindItem(retView, info, position);
		return retView;
	}

}
