/*
 * Builds the list version of the classic category block, the adapter that ListBlockView2's
 * listView shows. getView reuses convertView when one is given, refreshes the ClassicViewHolder's
 * views and hands the row to bindItem. Row taps are handled by ListItemClickListener on the list,
 * and button taps by ClassicItemClickListener.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class ClassicListAdapter extends BaseAdapter {
    final ListBlockView2 parent;
    protected Context context;
    protected ArrayList items;
    protected LayoutInflater inflater;

    public ClassicListAdapter(ListBlockView2 parent, Context context,
            ArrayList items) {
        this.parent = parent;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    protected void bindItem(View rv, ItemInfo item) {

        ClassicViewHolder holder = (ClassicViewHolder) rv.getTag();

        if (item.pageCount == 0) {
            holder.icon.setVisibility(View.GONE);
        } else {
            // Rows are recycled, so the icon is made visible again for a real resource id after a
            // previous item may have hidden it.
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.pageCount);
        }

        String authorname = item.authorName;
        // Names longer than four characters are cut to four; unlike the grid, the title is shown
        // uncut.
        if (authorname != null && authorname.length() > 4) {
            authorname = authorname.substring(0, 4);
        }
        holder.button.setText(authorname);

        String text = item.categoryName;
        holder.title.setText(text);

        holder.recommend.setText(item.coverUrl);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemInfo item = (ItemInfo) items.get(position);

        View rv = convertView;
        ClassicViewHolder holder = null;
        if (rv == null) {
            holder = new ClassicViewHolder(ClassicListAdapter.this);
            rv = inflater.inflate(R.layout.classic_block_item, parent, false);

        } else {
            holder = (ClassicViewHolder) rv.getTag();
        }

        // The views are looked up again on every bind, even for a recycled row whose holder
        // already has them.
        holder.icon = (ImageView) rv.findViewById(R.id.classic_icon);
        holder.button = (Button) rv.findViewById(R.id.classic_button);
        holder.title = (TextView) rv.findViewById(R.id.classic_text);
        holder.recommend = (TextView) rv
                .findViewById(R.id.classic_recommend);

        holder.button.setFocusable(false);
        // A new listener on each bind ties the button to the current position, so a recycled row
        // never opens its previous item. The non-focusable button leaves the row's item click
        // working.
        holder.button.setOnClickListener(new ClassicItemClickListener(this,
                position));

        rv.setTag(holder);
        bindItem(rv, item);

        return rv;
    }
}
