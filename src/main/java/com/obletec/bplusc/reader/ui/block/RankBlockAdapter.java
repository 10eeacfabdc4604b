/*
 * Builds numbered rows for a rank block from ItemInfo entries. Each row is inflated fresh from
 * rank_block_item and gets its own RankBlockClickListener bound to its position. getView creates a
 * RankBlockHolder and stores it as the row tag, then bindItem reads the holder back from that tag
 * to fill in the text.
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

final class RankBlockAdapter extends BaseAdapter
{
    public RankBlockAdapter(final RankBlockView owner, Context context, ArrayList items)
    {
        super();
        this.owner = owner;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList items;
    final RankBlockView owner;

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
		RankBlockHolder holder = (RankBlockHolder) parent.getTag();

		// Ranks are numbered from 1, so position 0 with authorName "X" shows "1.X". The data line
		// shows coverUrl as plain text.
		String Filter = String.valueOf(position + 1) + ".";
		String label = Filter + contentInfo.authorName;

		holder.label.setText(label);
		holder.data.setText(contentInfo.coverUrl);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemInfo info = (ItemInfo) items.get(position);
		View retView = null;
		
		// convertView is ignored, so every call builds a new row and a new holder.
		RankBlockHolder holder = new RankBlockHolder(this);
		// Passing parent with attachToRoot false keeps the layout params from the XML without
		// adding the row to the list yet.
		retView = this.inflater.inflate(R.layout.rank_block_item, parent, false);
		holder.label = (TextView)retView.findViewById(R.id.rank_block_item_label);
		holder.data = (TextView)retView.findViewById(R.id.rank_block_item_data);
		retView.setTag(holder);
		bindItem(retView, info, position);
		retView.setBackgroundResource(R.drawable.list_item_bg);
		// The listener keeps this adapter and the position, so a tap can later look up the same
		// item in items.
		retView.setOnClickListener(new RankBlockClickListener(this, position));
		return retView;
	}

}
