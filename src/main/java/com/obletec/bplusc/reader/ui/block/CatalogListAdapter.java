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

/**
 * Same binding as RecycleCatalogAdapter, but every row is freshly inflated.
 */
final class CatalogListAdapter extends BaseAdapter {
    final ListBlockView3 owner;
    protected ArrayList items;
    protected LayoutInflater inflater;
    protected Context context;

    public CatalogListAdapter(ListBlockView3 owner, Context paramContext, ArrayList paramArrayList) {
        super();
        this.owner = owner;
        this.context = paramContext;
        this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
        this.items = paramArrayList;
    }

    protected void bindView(View paramView, ItemInfo paramItemInfo) {
        CatalogViewHolder localCatalogViewHolder = (CatalogViewHolder) paramView.getTag();
        Button localButton = localCatalogViewHolder.button;
        // Author names longer than 4 characters are cut to 4; null becomes empty.
        String str1 = paramItemInfo.authorName;
        if (str1 == null)
            str1 = "";
        else if (str1.length() > 4)
            str1 = str1.substring(0, 4);
        localButton.setText(str1);
        localCatalogViewHolder.button.setOnClickListener(new AdapterItemClickListener(this, paramItemInfo));
        String str2 = paramItemInfo.categoryName;
        if (str2 == null)
            str2 = "";
        localCatalogViewHolder.titleText.setText(str2);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // convertView is ignored, so each call inflates a new row and holder.
        ItemInfo localItemInfo = (ItemInfo) this.items.get(paramInt);
        CatalogViewHolder localCatalogViewHolder = new CatalogViewHolder(this);
        paramView = this.inflater.inflate(R.layout.subject_paymonth_block_item, paramViewGroup,false);
        localCatalogViewHolder.button = ((Button) paramView.findViewById(R.id.catalog_button));
        // A focusable button would take clicks away from the list row.
        localCatalogViewHolder.button.setFocusable(false);
        localCatalogViewHolder.titleText = ((TextView) paramView.findViewById(R.id.catalog_book_text));
        paramView.setTag(localCatalogViewHolder);
        bindView(paramView, localItemInfo);
        // The row click handler captures this position and indexes items with it directly.
        paramView.setOnClickListener(new ListPositionClickListener(this, paramInt));
        return paramView;
    }
}
