/*
 * Turns a shared list of ItemInfo into rows, each with a button showing up to four characters of
 * the author name and a title text. The button opens detail through AdapterItemClickListener, and
 * the whole row gets a ListPositionClickListener. Every getView call inflates a new row and
 * ignores convertView, so no row state carries over between positions.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class CatalogListAdapter extends BaseAdapter {
    final ListBlockView3 owner;
    protected ArrayList items;
    protected LayoutInflater inflater;
    protected Context context;

    public CatalogListAdapter(ListBlockView3 owner, Context context, ArrayList items) {
        super();
        this.owner = owner;
        this.context = context;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
        this.items = items;
    }

    /**
     * Expects the view's tag to already hold a CatalogViewHolder with both views found, which
     * getView sets up before calling this.
     */
    protected void bindView(View view, ItemInfo item) {
        CatalogViewHolder holder = (CatalogViewHolder) view.getTag();
        Button button = holder.button;
        String authorName = item.authorName;
        // A null name becomes empty text and a longer one is cut to four characters, e.g.
        // "ABCDEFG" shows "ABCD".
        if (authorName == null)
            authorName = "";
        else if (authorName.length() > 4)
            authorName = authorName.substring(0, 4);
        button.setText(authorName);
        holder.button.setOnClickListener(new AdapterItemClickListener(this, item));
        String categoryName = item.categoryName;
        if (categoryName == null)
            categoryName = "";
        holder.titleText.setText(categoryName);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the index, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemInfo item = (ItemInfo) this.items.get(position);
        CatalogViewHolder holder = new CatalogViewHolder(this);
        convertView = this.inflater.inflate(R.layout.subject_paymonth_block_item, parent,false);
        holder.button = ((Button) convertView.findViewById(R.id.catalog_button));
        // A focusable button inside a ListView row stops the row itself from receiving item
        // clicks, so focus is turned off.
        holder.button.setFocusable(false);
        holder.titleText = ((TextView) convertView.findViewById(R.id.catalog_book_text));
        convertView.setTag(holder);
        bindView(convertView, item);
        convertView.setOnClickListener(new ListPositionClickListener(this, position));
        return convertView;
    }
}
