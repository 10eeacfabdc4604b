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
 * Adapter that reuses row views. bindView expects the holder that getView sets as the row tag.
 */
final class RecycleCatalogAdapter extends BaseAdapter {
    final ListBlockView3 owner;
    protected ArrayList items;
    protected LayoutInflater inflater;
    protected Context context;

    public RecycleCatalogAdapter(ListBlockView3 owner, Context paramContext, ArrayList paramArrayList) {
        super();
        this.owner = owner;
        this.context = paramContext;
        this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
        this.items = paramArrayList;
    }

    protected void bindView(View paramView, ItemInfo paramItemInfo) {
        RecycleCatalogViewHolder localCatalogViewHolder = (RecycleCatalogViewHolder) paramView
                .getTag();
        Button localButton = localCatalogViewHolder.button;

        // Author names longer than 4 characters are cut, so "ABCDEFG" becomes "ABCD". A null name
        // shows as empty.
        String str1 = paramItemInfo.authorName;
        if (str1 == null)
            str1 = "";
        else if (str1.length() > 4)
            str1 = str1.substring(0, 4);
        localButton.setText(str1);
        // A new listener on each bind, so a recycled row acts on its current item.
        localCatalogViewHolder.button.setOnClickListener(new RecycleAdapterItemClickListener(this, paramItemInfo));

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
        // Ids are positions, so they shift when the list changes.
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        RecycleCatalogViewHolder viewHolder;
        // Recycled rows keep their holder, but its views are looked up and the tag is reset on
        // every call.
        if (paramView == null) {
            viewHolder = new RecycleCatalogViewHolder(this);
            paramView = this.inflater.inflate(R.layout.subject_paymonth_block_item, paramViewGroup,
                    false);
        } else {
            viewHolder = (RecycleCatalogViewHolder) paramView.getTag();
        }
        ItemInfo localItemInfo = (ItemInfo) this.items.get(paramInt);
        viewHolder.button = ((Button) paramView.findViewById(R.id.catalog_button));
        // A focusable button in a row would stop the list from receiving item clicks.
        viewHolder.button.setFocusable(false);
        viewHolder.titleText = ((TextView) paramView.findViewById(R.id.catalog_book_text));
        paramView.setTag(viewHolder);
        bindView(paramView, localItemInfo);
        return paramView;
    }
}
