package com.obletec.bplusc.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows the menu's prepared item views in its grid, one view per cell.
 */
class CenterMenuAdapter extends BaseAdapter {

    private final List itemViews;

    CenterMenuAdapter(Context context, List itemViews) {
        this.itemViews = itemViews;
    }

    @Override
    public int getCount() {
        return itemViews.size();
    }

    @Override
    public Object getItem(int position) {
        return itemViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (View) itemViews.get(position);
    }
}
