/*
 * Turns a list of ContentItem objects into list rows that show a title, an optional free icon and
 * a download button that is always hidden. Each row view is inflated once and keeps an
 * IconTextHolder in its tag, so a recycled view is rebound through the cached child views instead
 * of looking them up again. Whether the free icon shows depends on each item's fee type and on the
 * owning ChapterListBlock2's contentType.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.presenter.order.ContentItem;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class IconTextAdapter extends BaseAdapter {
    /**
     * Read only for its contentType, which can hide the free icon on every row.
     */
    final ChapterListBlock2 owner;

    private LayoutInflater inflater;

    /**
     * Raw list; getView casts each element to ContentItem, so any other element type throws when
     * its row is drawn.
     */
    private ArrayList items;

    private Context context;

    public IconTextAdapter(ChapterListBlock2 owner, Context context, ArrayList items) {
        this.owner = owner;
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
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
        // The id is just the row position, so an id does not stay with its item when the list
        // order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconTextHolder holder = null;
        if (convertView == null) {
            // Inflating with a null root attaches nothing, but the layout_ attributes of the XML
            // root are then not applied to the row.
            convertView = inflater.inflate(R.layout.list_one_icon_text, null);
            holder = new IconTextHolder(this);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.downloadButton = (Button)convertView.findViewById(R.id.buttondownload);
            // A focusable button inside a list row would take focus and stop the ListView's own
            // row click from firing.
            holder.downloadButton.setFocusable(false);
            convertView.setTag(holder);

        } else {
            // Recycled row: the holder stored when it was created already points at its children.
            holder = (IconTextHolder) convertView.getTag();
        } 
        
        
        holder.text.setText(((ContentItem) items.get(position)).getTitle());

        // 类型为0时显示免费图标，内容类型为"47"时不显示
        if( ((ContentItem) items.get(position)).getFeeType() == 0 && 
        		( owner.contentType == null || !owner.contentType.equalsIgnoreCase("47") ) )
        {           
            // The free icon shows only when fee type is 0 and contentType is null or not "47" in
            // any letter case; for example, fee type 0 with contentType "47" hides it.
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.cmcc_reader_icon_free);
        }
        else{
            // Both branches set visibility because a recycled row keeps whatever the previous item
            // left; GONE also frees the icon's space.
            holder.icon.setVisibility(View.GONE);
        }
            
        // The dimension is read again for every row; getDimension returns pixels as a float and
        // the cast drops the fraction.
        int textMaxSize = (int) this.context.getApplicationContext().getResources().getDimension(R.dimen.Text_Max_Size_Without_Download);
        holder.text.setMaxWidth(textMaxSize);
        holder.downloadButton.setVisibility(View.GONE);
        convertView.setBackgroundResource(R.drawable.list_item_bg);

        return convertView;
    }
}
