/*
 * Binds rank entries, cast to CpRankContent, to list rows that show a cover, a short catalog
 * label, a price and the content name. A row is inflated once and then reused through a
 * RankItemHolder kept in the view's tag. Each getView call rebinds every field from items at the
 * given position, clearing text first so a recycled row does not keep an old value. Covers come
 * from RankMainView's shared uriCache, keyed by the small logo URL. Taps on the catalog label go
 * to RankOtherClickListener and taps on the row go to RankAbstractClickListener; both hold this
 * adapter and the row position.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 排行榜 cp adapter
 * 
 */
final class RankCpAdapter extends BaseAdapter
{
    /**
     * Owning rank page, which gives access to its activity, its rankItems and the itemViews list
     * that getView appends to.
     */
    final RankMainView page;

    protected LayoutInflater inflater;
    /**
     * Entries are cast to CpRankContent when read. The list stays null until a non-empty list is
     * passed in, and getCount reports 0 until then.
     */
    protected ArrayList items;
    protected Context context;

    /**
     * 构造函数
     */
    public RankCpAdapter(RankMainView rankMainView, Context context, ArrayList imagePair, int totalPages, int currentPage)
    {
        this.page = rankMainView;

        if (context != null)
        {
            this.context = context;
        }

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null or empty list is ignored, so items keeps its earlier value.
        if (null != imagePair && imagePair.size() > 0)
        {
            items = imagePair;
        }
    }

    /**
     * Replaces the rows only when the list is non-null and non-empty, so an empty list keeps the
     * previous rows. This method does not call notifyDataSetChanged itself.
     */
    public void setItems(ArrayList imagePair, int totalPage, int currentPage)
    {
        if (null != imagePair && imagePair.size() > 0)
        {
            items = imagePair;
        }

    }

    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        RankItemHolder holder;

        // Right margin dimension in pixels; the content name later gets twice this value as right
        // padding.
        final int margin = (int) context.getResources().getDimension(R.dimen.RankIcon_margin_Right);

        View view = convertView;

        // For a fresh row, inflate it, apply skin colours and drawables once, and store the holder
        // in the tag so later reuse skips the findViewById lookups.
        if (view == null)
        {
            view = inflater.inflate(R.layout.rank_cp_item, null);

            // 设置图片阴影
            ImageView shadow = (ImageView) view.findViewById(R.id.rank_icon_bookcover);
            shadow.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.icon_shadow));

            holder = new RankItemHolder(page);
            holder.coverImage = (ImageView) view.findViewById(R.id.rank_icon);

            holder.catalogText = (TextView) view.findViewById(R.id.rank_catalogID_value);
            // 设置大分类
            holder.catalogText.setTextColor(SkinManager.getColor(R.color.Unite_Link_Text));
            holder.catalogLayout = (LinearLayout) view.findViewById(R.id.rank_item_catalogID_layout);
            // 设置章节名名称
            holder.dataText = (TextView) view.findViewById(R.id.rank_item_data);
            holder.dataText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            // 设置价格值
            holder.priceText = (TextView) view.findViewById(R.id.rank_price_value);
            holder.priceText.setTextColor(SkinManager.getColor(R.color.rankcp_price_Color));
            TextView priceTag = (TextView) view.findViewById(R.id.rank_price_data);
            priceTag.setTextColor(SkinManager.getColor(R.color.List_Text_Small));

            view.setTag(holder);
        }
        else
        {
            // On a reused row the catalog label may still be pressed or selected from its earlier
            // binding, so that state is reset.
            holder = (RankItemHolder) view.getTag();
            if (holder != null && holder.catalogText != null)
            {
                holder.catalogText.setFocusable(false);
                holder.catalogText.setPressed(false);
                holder.catalogText.setSelected(false);
            }
        }
        // 设置封面uri
        if (items != null && items.size() > 0 && ((CpRankContent) items.get(position)).getSmallLogoUrl() != null)
        {
            if (RankMainView.uriCache.get(((CpRankContent) items.get(position)).getSmallLogoUrl()) != null)
            {
                String uri = "";
                uri = String.valueOf(RankMainView.uriCache.get(((CpRankContent) items.get(position)).getSmallLogoUrl()));
                holder.coverImage.setImageURI(Uri.parse(uri));
            }
            else
            {
                holder.coverImage.setImageURI(null);
            }

            if (holder != null && holder.coverImage != null)
            {
                if (holder.coverImage.getDrawable() == null)
                {
                    holder.coverImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                }
            }

        }
        else
        {
            if (holder != null && holder.coverImage != null)
            {
                holder.coverImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
            }
        }

        // 分类ID
        if (null != items && items.size() > 0 && ((CpRankContent) items.get(position)).getCatalogName() != null
                && ((CpRankContent) items.get(position)).getCatalogId() != null && holder != null
                && holder.catalogLayout != null && holder.catalogText != null)
        {
            // Reached only when the entry has both a catalog name and a catalog ID; rows lacking
            // either hide the whole catalog layout in the else branch.
            holder.catalogLayout.setVisibility(View.VISIBLE);
            String catalogName = ((CpRankContent) items.get(position)).getCatalogName();
            // Only the first two characters are shown; a shorter catalog name is shown whole.
            holder.catalogText.setText(catalogName.substring(0, Math.min(2, catalogName.length())));
            // The label is made non-focusable and gets its own click listener, which opens the
            // catalog's other-rank page rather than the abstract.
            holder.catalogText.setFocusable(false);

            // 点击进入其他页面
            holder.catalogText.setOnClickListener(new RankOtherClickListener(this, position));
        }
        else
        {
            if (holder != null && holder.catalogLayout != null)
            {
                holder.catalogLayout.setVisibility(View.GONE);
            }
        }

        // 价格
        if (holder != null && holder.priceText != null)
        {
            // The price is cleared first so a recycled row shows no price when this entry's price
            // is null or blank. The view is set visible here but is never hidden.
            holder.priceText.setText("");
            if (null != items && items.size() > 0)
            {
                if (((CpRankContent) items.get(position)).getPrice() != null)
                {
                    if (((CpRankContent) items.get(position)).getPrice().trim().length() != 0)
                    {
                        holder.priceText.setVisibility(View.VISIBLE);
                        String price = ((CpRankContent) items.get(position)).getPrice();
                        // The price string is divided by 100 and shown with two decimals. For
                        // example, "250" gives 2.5, which ##0.00 formats as "2.50" followed by the
                        // cost postfix, and "5" gives "0.05". The parser is given 0.0 as its
                        // default.
                        double dPrice = StringUtils.parseDouble(price, 0.0) / 100*1.0f;
                        DecimalFormat dcmFmt = new DecimalFormat("##0.00");
                        holder.priceText.setText(dcmFmt.format(dPrice)
                                + page.activity.getString(R.string.bookabstract_cost_postfix1));
                    }
                }
            }

        }
        // 章节名名称
        if (holder != null && holder.dataText != null)
        {
            // The content name is cleared first, then set with right padding of twice the icon
            // margin when the entry has a name.
            holder.dataText.setText("");
            if (null != items && items.size() > 0)
            {
                if (((CpRankContent) items.get(position)).getContentName() != null)
                {
                    holder.dataText.setText(((CpRankContent) items.get(position)).getContentName());
                    holder.dataText.setPadding(0, 0, margin * 2, 0);
                }
            }
        }

        // 保存信息到暂存中
        if (null == page.itemViews)
        {
            // itemViews is created on first use. Every getView call appends the holder, including
            // for recycled rows, so the list can hold the same holder more than once.
            page.itemViews = new ArrayList();
        }

        page.itemViews.add(holder);

        if (null != view && null != items && items.size() > 0)
        {
            // Only entries with a content ID are clickable and get the list-item background. Other
            // rows drop any listener and background left from an earlier binding of the recycled
            // view.
            if (((CpRankContent) items.get(position)).getContentId() != null)
            {
                view.setOnClickListener(new RankAbstractClickListener(this, position));
                view.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
            }
            else
            {
                view.setOnClickListener(null);
                view.setClickable(false);
                view.setBackgroundDrawable(null);
            }
        }

        return view;
    }
}
