/*
 * Lists plain strings, one TextView row each, and reuses recycled rows through the TextView stored
 * as their tag.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class SimpleTextAdapter extends BaseAdapter {
    
    private Context context;

    private LayoutInflater inflater;

    private ArrayList items;

    /**
     * Holds the label of the last row bound; getView reassigns it on every call.
     */
    private TextView label;

    public SimpleTextAdapter(Context context, ArrayList items) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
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

    public View getView(int idx, View view, ViewGroup parent) {

        if (view == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            view = inflater.inflate(R.layout.text_list_item2, null);
            label = (TextView) view.findViewById(R.id.text_list_item);

            view.setTag(label);
        } else {
            label = (TextView) view.getTag();
        }
        // Each item must be a CharSequence; any other element makes the cast throw
        // ClassCastException.
        label.setText((CharSequence) items.get(idx));
        // Background and focusability are reset on every call, including for reused rows.
        view.setBackgroundResource(R.drawable.list_item_bg);
        view.setFocusable(false);
        return view;
    }
}
