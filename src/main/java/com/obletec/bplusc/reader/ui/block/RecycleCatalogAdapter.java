/*
 * Shows a shared list of ItemInfo as rows, each with a button holding up to four characters of the
 * author name and a title text. It reuses rows passed back by the list along with their holders.
 * The button opens month detail through RecycleAdapterItemClickListener.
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

final class RecycleCatalogAdapter extends BaseAdapter {
    final ListBlockView3 owner;
    protected ArrayList items;
    protected LayoutInflater inflater;
    protected Context context;

    public RecycleCatalogAdapter(ListBlockView3 owner, Context context, ArrayList items) {
        super();
        this.owner = owner;
        this.context = context;
        this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
        this.items = items;
    }

    /**
     * Relies on getView having stored a holder with both views in the tag.
     */
    protected void bindView(View view, ItemInfo item) {
        RecycleCatalogViewHolder holder = (RecycleCatalogViewHolder) view
                .getTag();
        Button button = holder.button;

        String authorName = item.authorName;
        if (authorName == null)
            authorName = "";
        else if (authorName.length() > 4)
            authorName = authorName.substring(0, 4);
        button.setText(authorName);
        // A new listener is attached on every bind, so a reused row opens the item now at its
        // position, not the one it first showed.
        holder.button.setOnClickListener(new RecycleAdapterItemClickListener(this, item));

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
        // Row ids are positions, so an id follows the index, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecycleCatalogViewHolder viewHolder;
        // A fresh row gets a new holder; a reused row keeps the holder from its tag.
        if (convertView == null) {
            viewHolder = new RecycleCatalogViewHolder(this);
            convertView = this.inflater.inflate(R.layout.subject_paymonth_block_item, parent,
                    false);
        } else {
            viewHolder = (RecycleCatalogViewHolder) convertView.getTag();
        }
        ItemInfo item = (ItemInfo) this.items.get(position);
        // Views are looked up again on every call, so the holder's fields are set before bindView
        // even for reused rows.
        viewHolder.button = ((Button) convertView.findViewById(R.id.catalog_button));
        // A focusable button inside a ListView row stops the row from receiving item clicks, so
        // focus is turned off.
        viewHolder.button.setFocusable(false);
        viewHolder.titleText = ((TextView) convertView.findViewById(R.id.catalog_book_text));
        convertView.setTag(viewHolder);
        bindView(convertView, item);
        return convertView;
    }
}
