/*
 * Shows a list of ItemInfo objects as recently-read rows. The constructor resolves the layout
 * dimensions once. getView inflates a row or reuses one, keeping an ItemViewHolder in the row's
 * tag, then calls bindView. bindView fills in the texts, picks the cover and badge icons, and
 * limits the label width using the screen width. It reads ItemInfo fields as they stand:
 * authorName for the label, coverUrl for the second line, version for the listen-book badge,
 * summary as the cover cache key and wordCount for the new badge.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class RecentlyReadAdapter extends BaseAdapter {
    protected LayoutInflater inflater;

    protected Context context;

    protected ArrayList items;

    private int iconWidth;

    private int frontIconX;

    private int text1X;

    /**
     * Width reserved for the listen-book badge. It is recomputed in every bindView call before it
     * is used, so no value carries over from one row to the next.
     */
    private int extraWidth;

    private int listenBookWidth;

    private int listenBookIconMarginLeft;
    
    private int padding2;

    /**
     * getDimension returns a float pixel size, and each (int) cast drops the fraction.
     */
    public RecentlyReadAdapter(Context context, ArrayList newItems, ListView lv) {
        super();

        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = newItems;

        this.iconWidth = (int) this.context.getResources().getDimension(
                R.dimen.ListItem_networkIcon_width);
        this.frontIconX = (int) this.context.getResources().getDimension(
                R.dimen.ListItem1_frontIcon_x);
        this.text1X = (int) this.context.getResources().getDimension(
                R.dimen.ListItem1_Text1_x);
        this.listenBookWidth = (int) this.context.getResources().getDimension(
                R.dimen.recently_read_block_item_listenBook_width);
        this.listenBookIconMarginLeft = (int) this.context.getResources().getDimension(
                R.dimen.recently_read_block_item_listenbook_icon_marginleft);
        
        this.padding2 = (int) this.context.getResources().getDimension(
                R.dimen.Common_Padding2);
    }

    /**
     * Expects the tag of view to be the ItemViewHolder that getView set. Null authorName and
     * coverUrl are shown as empty text.
     */
    protected void bindView(View view, ItemInfo item) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        
        String label = "";
        if (null != item.authorName) {
            label = item.authorName;
        }
        String data = "";
        if (null != item.coverUrl) {
            data = item.coverUrl;
        }

        holder.label.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        holder.label.setText(label);



        // 是否是多媒体书
        if (item.version.equalsIgnoreCase("5")) {
            // This must be assigned before the label width is reduced by extraWidth further down.
            extraWidth = listenBookWidth + listenBookIconMarginLeft + padding2;
            holder.listenBookIcon.setVisibility(View.VISIBLE);
            holder.listenBookIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.cmcc_listenbook_sound));
        }else {
            extraWidth = 0;
            holder.listenBookIcon.setVisibility(View.GONE);
        }
        
        holder.data.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
        holder.data.setText(data);

        if (null != item.summary) {
            String path = item.summary;

            // summary is the key into RecentlyReadImageView.uriCache. The cached value is turned
            // into a string and parsed as a URI, and a cache miss falls back to the default cover.
            if (RecentlyReadImageView.uriCache.get(path) != null) {
                
                String str = String.valueOf(RecentlyReadImageView.uriCache.get(path));
                
                holder.icon.setImageURI(Uri.parse(str));
                
            } else {
                holder.icon.setImageDrawable(SkinManager.getDrawable(R.drawable.cmcc_bookshelf_defaultbook));
            }
            
            // The width budget starts from the full display width of LocalMainActivity's window,
            // not from the list's own width.
            int labelMaxWidth = LocalMainActivity.getInstance().getWindowManager().getDefaultDisplay().getWidth();
            if (item.wordCount == 1) {
                holder.newIcon.setVisibility(View.VISIBLE);
                holder.newIcon.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.cmcc_reader_icon_new));
                // With the new badge, twice the icon, front and text offsets are removed. For
                // example, a 720 px screen with offsets summing to 100 leaves 520 instead of 620.
                labelMaxWidth -= (iconWidth + frontIconX + text1X) * 2;
            } else {
                labelMaxWidth -= (iconWidth + frontIconX + text1X);
                holder.newIcon.setVisibility(View.GONE);
            }
            // For a version "5" row, the badge width, its margin and the padding are also removed;
            // for example, 520 minus 60 gives 460.
            labelMaxWidth -= extraWidth;
            holder.label.setMaxWidth(labelMaxWidth);
        } else {
            // Without a summary, only the cover is reset, and the new badge visibility and label
            // max width keep the values the row view already had.
            holder.icon.setImageDrawable(SkinManager.getDrawable(R.drawable.cmcc_bookshelf_defaultbook));
        }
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
        // The position doubles as the id, so ids follow list order and shift when items are
        // inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;

        ItemInfo info = (ItemInfo) items.get(position);
        // Skinned backgrounds are applied only when a row is inflated; reused rows keep the
        // backgrounds they already have.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.recently_read_block_item,
                    parent, false);

            holder = new ItemViewHolder();
            holder.item = info;

            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.recently_read_block_item_layout);
            holder.layout.setBackgroundDrawable(SkinManager.getDrawable((R.drawable.list_item_bg)));
            holder.iconContainer = convertView.findViewById(R.id.vg1);
            holder.iconContainer.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.icon_shadow));
            holder.label = (TextView) convertView
                    .findViewById(R.id.recently_read_block_item_label);

            holder.data = (TextView) convertView
            .findViewById(R.id.recently_read_block_item_data);

            holder.icon = (MaskingImageView) holder.iconContainer
                    .findViewById(R.id.recently_read_block_item_icon);
            holder.newIcon = (ImageView) convertView
                    .findViewById(R.id.recently_read_block_item_iconnew);
            holder.listenBookIcon = (ImageView) convertView
                    .findViewById(R.id.recently_read_block_item_listenbook_icon);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The divider inside the row layout is hidden on every bind, whether the row is new or
        // reused.
        convertView.findViewById(R.id.divder).setVisibility(View.GONE);
        // On reuse this stores the same holder again; for a new row it is the first time the
        // holder is attached.
        convertView.setTag(holder);
        bindView(convertView, info);
        // Clears any pressed state that a reused view may still carry.
        convertView.setPressed(false);
        return convertView;
    }
}
