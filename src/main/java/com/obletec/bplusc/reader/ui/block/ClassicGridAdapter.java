/*
 * Builds the grid version of the classic category block for ListBlockView2 from ItemInfo entries.
 * getView inflates a fresh row on each call, stores a ClassicGridViewHolder in the row's tag and
 * lets bindItem fill it. A tap on the row opens the book through ClassicGridItemClickListener; a
 * tap on its button opens the category through ClassicCategoryClickListener.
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

final class ClassicGridAdapter extends BaseAdapter {
    final ListBlockView2 parent;
    protected Context context;
    protected ArrayList items;
    protected LayoutInflater inflater;

    public ClassicGridAdapter(ListBlockView2 parent, Context context,
            ArrayList items) {
        this.parent = parent;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    protected void bindItem(View rv, ItemInfo item) {

        ClassicGridViewHolder holder = (ClassicGridViewHolder) rv.getTag();

        // pageCount is used as a drawable resource id, and 0 hides the icon. No branch here sets
        // the icon visible again, and none is needed because each row is freshly inflated.
        if (item.pageCount == 0) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setImageResource(item.pageCount);
        }

        String authorname = item.authorName;
        // Names longer than four characters are cut to four, so "ABCDEF" shows as "ABCD".
        if (authorname != null && authorname.length() > 4) {
            authorname = authorname.substring(0, 4);
        }
        holder.button.setText(authorname);
        holder.button.setOnClickListener(new ClassicCategoryClickListener(this, item));

        String text = item.categoryName;
        // Titles over 12 characters become their first 9 plus "...", so a 15-character name shows
        // as 12 characters.
        if (text != null && text.length() > 12) {
            text = text.substring(0, 9) + "...";
        }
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
        View rv = null;
        ClassicGridViewHolder holder = null;

        holder = new ClassicGridViewHolder(ClassicGridAdapter.this);
        // convertView is not reused, so the holder and both listeners are created anew on every
        // bind.
        rv = inflater.inflate(R.layout.classic_block_item, parent, false);
        holder.icon = (ImageView) rv.findViewById(R.id.classic_icon);
        holder.button = (Button) rv.findViewById(R.id.classic_button);
        holder.button.setFocusable(false);
        holder.title = (TextView) rv.findViewById(R.id.classic_text);
        holder.recommend = (TextView) rv
                .findViewById(R.id.classic_recommend);
        rv.setTag(holder);
        bindItem(rv, item);
        rv.setOnClickListener(new ClassicGridItemClickListener(this,
                position));

        return rv;
    }
}
