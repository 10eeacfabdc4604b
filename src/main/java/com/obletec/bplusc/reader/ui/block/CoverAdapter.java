/*
 * Backs a list of book covers with captions for a BlockListPage. getView inflates a new row on
 * each call, tags it with a CoverViewHolder and binds it. bindView shows a cached cover at once,
 * or the default image until the callback given to ImageLoader supplies the one named in summary.
 * Each row's click opens that book's abstract screen through CoverClickListener.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class CoverAdapter extends BaseAdapter {

    protected Context context;

    protected LayoutInflater inflater;

    protected ArrayList items;

    /**
     * One loader per adapter, shared by all rows.
     */
    private ImageLoader imageLoader;

    /**
     * Searched by CoverListImageCallback for the ImageView tagged with a loaded URL.
     */
    ListView listView;
    
    final BlockListPage block;

    public CoverAdapter(BlockListPage block, Context c, ArrayList items, ListView listView, int limit, int offset) {
        this.block = block;
        this.context = c;
        this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        imageLoader = new ImageLoader();
        this.listView = listView;
    }

    protected void bindView(View view, ItemInfo item, int id) {
        CoverViewHolder holder = (CoverViewHolder) view.getTag();

        // A null summary means there is no cover address, so the default book image is shown and
        // no URL tag is set.
        if (item.summary == null) {
            holder.cover.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);

        } else {
            String imageUrl = item.summary;

            if (imageUrl != null) {
                // The URL tag lets the callback find this ImageView once the drawable arrives.
                holder.cover.setTag(imageUrl);

                Drawable cachedImage = imageLoader.loadDrawable(imageUrl, new CoverListImageCallback(this, imageUrl));

                if (cachedImage == null) {
                    holder.cover.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);

                } else {
                    holder.cover.setImageDrawable(cachedImage);

                }
            }

        }

        // authorName is the text shown under the cover.
        holder.label.setText(item.authorName);

    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int index) {
        return items.get(index);
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(final int idx, View view, ViewGroup parent) {
        ItemInfo item = (ItemInfo) items.get(idx);

        CoverViewHolder holder = new CoverViewHolder(this);
        // The convertView argument is ignored, so each row gets a fresh layout and holder.
        view = inflater.inflate(R.layout.cover_name_synopsis_block_item, parent, false);

        holder.cover = (ImageView) view.findViewById(R.id.cover_name_synopsis_block_item_icon);
        holder.label = (TextView) view.findViewById(R.id.cover_name_synopsis_block_item_label);
        view.setTag(holder);
        bindView(view, item, idx);
        view.setOnClickListener(new CoverClickListener(this, idx));

        return view;
    }
    
}
