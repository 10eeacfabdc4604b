/*
 * Adapts a list of strings for SingleListBlock2, adding a trailing "more" row once at least 20
 * items are loaded but fewer than the owner's pageCount. getCount and getView apply the same test,
 * so the extra position is always backed by the more row. Ordinary rows reuse a TextListViewHolder
 * tag and pick their background from the owner's flags.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class TextListAdapter extends BaseAdapter {
    
    final SingleListBlock2 owner;
    
    private Context context;

    private LayoutInflater inflater;

    private ArrayList items;

    public TextListAdapter(SingleListBlock2 singleListBlock2, Context context, ArrayList items) {
        this.owner = singleListBlock2;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public int getCount() {
        // one extra row for the "more" button
        if (items.size() < owner.pageCount && items.size() >= 20) {
            // Example: 20 items with pageCount 45 give 21 rows, while 19 items give 19.
            return items.size() + 1;
        } else {
            return items.size();
        }

    }

    public Object getItem(int index) {
        return items.get(index);
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(int idx, View view, ViewGroup parent) {
        TextListViewHolder holder;
        
        if (idx == items.size() && items.size() >= 20 && items.size() < owner.pageCount) {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.bookmark_item_more, parent, false);
            TextView morebtn = (TextView) linearLayout.findViewById(R.id.more);
            morebtn.setText(R.string.more_content);
            // Taps on the more row go to the owner's moreClickListener, which is null until
            // something assigns it.
            linearLayout.setOnClickListener(owner.moreClickListener);
            linearLayout.setTag("more");
            return linearLayout;
        } else {
            if (view == null) {
                holder = new TextListViewHolder(this);
                view = inflater.inflate(R.layout.text_list_item, parent, false);
            } else {
                // A recycled more row has the String tag "more" and no text_list_item view, so it
                // is replaced by a fresh item layout.
                if (view.getTag() instanceof String && ((String) view.getTag()).equals("more")) {
                    holder = new TextListViewHolder(this);
                    view = inflater.inflate(R.layout.text_list_item, parent, false);
                } else {
                    holder = (TextListViewHolder) view.getTag();
                }
            }
            holder.title = (TextView) view.findViewById(R.id.text_list_item);
            view.setTag(holder);
            holder.title.setText((CharSequence) items.get(idx));
            // flatBackground takes precedence over roundedBackground. The rounded list drawable is
            // used only when flat is false and rounded is true.
            if (owner.flatBackground) {
                view.setBackgroundResource(R.drawable.list_item_bg);
            } else {
                if (owner.roundedBackground) {
                    view.setBackgroundResource(R.drawable.list);
                } else {
                    view.setBackgroundResource(R.drawable.list_item_bg);
                }
            }

            return view;
        }
    }

}
