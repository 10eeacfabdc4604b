/*
 * Backs a paged list of books for a BlockListPage, each row showing cover, title, introduction,
 * author line and star rating, plus an optional trailing "more" row. getCount and getView must
 * agree on when that extra row exists: the item count is at least footerCount and below
 * headerCount, and offset does not exceed limit. getView reuses recycled rows through a
 * CoverSynopsisHolder tag and replaces a recycled "more" row with a fresh item layout. bindView
 * then fills the row and starts cover loading through ImageLoader and CoverImageCallback.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class CoverSynopsisAdapter extends BaseAdapter
{
    final BlockListPage block;
    /**
     * limit and offset only gate the "more" row. setOffset changes offset after construction.
     */
    private int limit = 0;
    private int offset = 0;
    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList items;
    private ImageLoader imageLoader;
    ListView listView;

    public CoverSynopsisAdapter(BlockListPage block, Context c, ArrayList items, ListView listView, int limit, int offset)
    {
        this.block = block;
        this.context = c;
        this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        imageLoader = new ImageLoader();
        this.listView = listView;
        this.limit = limit;
        this.offset = offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    protected void bindView(View view, ItemInfo item, int id)
    {
        CoverSynopsisHolder holder = (CoverSynopsisHolder) view.getTag();
        
        // Every row gets the shadow image, whether or not a cover exists.
        holder.shadow.setImageResource(R.drawable.icon_shadow);

        if(item.summary != null)
        {
            String imageUrl = item.summary;

            if (imageUrl != null)
            {
                // Tagging the cover with its URL lets CoverImageCallback find this row later and
                // skip rows rebound to another book.
                holder.cover.setTag(imageUrl);

                Drawable cachedImage = imageLoader.loadDrawable(imageUrl, new CoverImageCallback(this, imageUrl));

                if (cachedImage == null)
                {
                    holder.cover.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                }
                else
                {
                    holder.cover.setImageDrawable(cachedImage);
                }
            }
        }
        else
        {
            // Clearing the tag stops a recycled view from still matching an earlier book's URL
            // when a late image arrives.
            holder.cover.setTag(null);
            holder.cover.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
        }

        holder.label.setText(item.authorName);
        
        // The coverUrl value is shown as the introduction text. It is trimmed only when non-empty,
        // and a null goes to setText unchanged.
        String introduction=item.coverUrl;
        
        if(introduction != null && introduction.length() > 0)
        {
            introduction=introduction.trim();
        }
        
        holder.data.setText(introduction);
        
        // categoryName fills the author line after the author_name_msg prefix. Without it the line
        // is blanked, so a recycled row keeps no old author.
        if(item.categoryName != null)
        {
            holder.author.setText(block.context.getString(R.string.author_name_msg) + item.categoryName);
        }
        else
        {
            holder.author.setText("");
        }
        
        if(item.rating != null){
            // The rating string is parsed, halved and raised by half a star: "7" gives 4.0 and "0"
            // gives 0.5. A non-numeric string throws NumberFormatException.
            holder.rating.setRating(Float.valueOf(item.rating)/2 +0.5f);
        }
        else
        {
            holder.rating.setRating(0);
        }
    }

    public int getCount()
    {
        // one extra row for the "more" button, shown under the same conditions as in getView
        if(items.size() < block.headerCount && items.size() >= block.footerCount && offset - 1 < limit)
        {
            return items.size() + 1;
        }

        return items.size();
    }

    public Object getItem(int index)
    {
        return items.get(index);
    }

    public long getItemId(int id)
    {
        return id;
    }

    public View getView(int idx, View view, ViewGroup parent)
    {
        // Position items.size() exists only when getCount added the extra row. That row forwards
        // taps to block.clickListener and is tagged "more" so it can be recognized when recycled.
        if(idx == items.size() && items.size() >= block.footerCount  && items.size() < block.headerCount && offset - 1 < limit)
        {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.bookmark_item_more, parent, false);
            ((TextView) linearLayout.findViewById(R.id.more)).setText(R.string.more_content);
            linearLayout.setOnClickListener(block.clickListener);
            linearLayout.setTag("more");
            return linearLayout;
        }
        else
        {
            ItemInfo item = (ItemInfo) items.get(idx);

            CoverSynopsisHolder holder;

            if(view == null)
            {
                holder = new CoverSynopsisHolder(this);
                view = inflater.inflate(R.layout.cover_name_synopsis_block_item, parent, false);
            }
            else
            {
                // A recycled view may be the "more" row, whose tag is a String and whose layout
                // lacks the item views, so a fresh item layout is inflated instead.
                if(view.getTag() instanceof String)
                {
                    String text = (String) view.getTag();

                    if(text.equals("more"))
                    {
                        holder = new CoverSynopsisHolder(this);
                        view = inflater.inflate(R.layout.cover_name_synopsis_block_item, parent, false);
                    }
                    else
                    {
                        holder = (CoverSynopsisHolder) view.getTag();
                    }
                }
                else
                {
                    holder = (CoverSynopsisHolder) view.getTag();
                }
            }

            // The child views are looked up again on every bind, including for reused holders.
            holder.cover = (ImageView) view.findViewById(R.id.cover_name_synopsis_block_item_icon);
            holder.label = (TextView) view.findViewById(R.id.cover_name_synopsis_block_item_label);
            holder.data = (TextView) view.findViewById(R.id.cover_name_synopsis_block_item_data);
            holder.author = (TextView) view.findViewById(R.id.cover_name_synopsis_block_item_author);
            holder.rating = (RatingBar) view.findViewById(R.id.cover_name_synopsis_block_item_rightimage_ratingbar);
            holder.shadow = (ImageView) view.findViewById(R.id.cover_name_synopsis_block_item_icon_shadow);
            view.setTag(holder);
            bindView(view, item, idx);
            return view;
        }
    }
}
