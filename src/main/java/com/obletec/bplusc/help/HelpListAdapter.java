/*
 * Shows a list of items as rows of text, one item per row. getView inflates a row only when no
 * recycled view is supplied, keeps a ViewHolder in the row's tag, and applies the current skin
 * colours to the row. It then calls bindView, which reads the holder back from the tag and sets
 * the item's text.
 */
package com.obletec.bplusc.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * A simple adapter use to show help information
 */
final class HelpListAdapter extends BaseAdapter {
    /**
     * Every element must be a CharSequence, because bindView casts each one and any other type
     * throws ClassCastException.
     */
    protected ArrayList items;
    protected LayoutInflater inflater;
    protected Context context;

    public HelpListAdapter(Context context, ArrayList items) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items are reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries the holder set in its tag by an earlier call.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.myreading_block_item,
                    parent, false);
        }

        // The skin background and text colour are applied again on every call, so recycled rows
        // pick up the current skin too.
        convertView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));

        viewHolder.label = (TextView) convertView
                .findViewById(R.id.myreading_block_item_label);
        viewHolder.label.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        // The tag must be set before bindView runs, since bindView reads the label from it.
        convertView.setTag(viewHolder);

        bindView(convertView, position);
        return convertView;
    }

    protected void bindView(View view, int position) {
        TextView label = null;

        CharSequence item = (CharSequence) items.get(position);
        ViewHolder viewHolder = (ViewHolder) (view.getTag());

        label = viewHolder.label;
        label.setText(item);
    }

}
