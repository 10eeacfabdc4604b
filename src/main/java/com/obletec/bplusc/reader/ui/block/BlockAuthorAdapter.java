/*
 * Feeds a list of ItemInfo entries to an AdapterView as single text cells: getView inflates the
 * author-item layout only when no recycled cell is offered, and shows each entry's categoryName at
 * the height held in HotAuthorBlockGrid.itemTextHeight.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class BlockAuthorAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself; every element must be an ItemInfo because getView casts
     * without checking.
     */
    private ArrayList authors;

    private LayoutInflater inflater;

    public BlockAuthorAdapter(Context context, ArrayList data) {
        authors = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return authors.size();
    }

    @Override
    public final Object getItem(int position) {
        return authors.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemInfo itemInfo = (ItemInfo) authors.get(position);
        TextView textView = null;
        if (convertView == null) {
            textView = (TextView) inflater.inflate(R.layout.book_classic_item_author, null);
        } else {
            textView = (TextView) convertView;
        }
        // Read from the static field at each bind, so cells follow the value HotAuthorBlockGrid
        // last loaded.
        textView.setHeight(HotAuthorBlockGrid.itemTextHeight);
        textView.setText(itemInfo.categoryName);
        return textView;
    }
}
