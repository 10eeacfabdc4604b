/*
 * Supplies the single list row for a FascicleBlock. The block creates this adapter in initViews
 * and sets it on its inner ListView. getView fills the row from the block's title and startReading
 * flag, and wires the block's listeners to both buttons. On every call it also writes the row's
 * holder into the block's viewHolder field, so the block and the adapter share that holder.
 * Colours and backgrounds are read from SkinManager each time the row is bound, so a rebind picks
 * up the current skin.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

public final class BlockAdapter extends BaseAdapter {

    final FascicleBlock owner;
	
    private Context context;
    private LayoutInflater inflater;
    
    public BlockAdapter(FascicleBlock block, Context context) {
    	owner = block;
        this.context = context;
        this.inflater = (LayoutInflater) this.context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        // Always one row, so ListView only asks for position 0; getItem then reads element 0 of
        // the block's items list.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return owner.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        // A row is inflated only when ListView has no recycled view to offer; otherwise the holder
        // saved as the view's tag is reused, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            itemView = (LinearLayout) inflater.inflate(R.layout.text_one_button_item, null);
            owner.viewHolder = new ViewHolder(this);
            owner.viewHolder.titleView = (TextView) itemView.findViewById(R.id.text);
            owner.viewHolder.buyButton = (Button) itemView.findViewById(R.id.button);
            // The buttons are made non-focusable so that focusable children do not take focus away
            // from the list row itself.
            owner.viewHolder.buyButton.setFocusable(false);
            owner.viewHolder.downloadButton = (Button) itemView.findViewById(R.id.buttonDownload);
            owner.viewHolder.downloadButton.setFocusable(false);
            itemView.setTag(owner.viewHolder);
        } else {
            itemView = convertView;
            owner.viewHolder = (ViewHolder) convertView.getTag();
        }
        
        owner.viewHolder.titleView.setText(owner.title);
        if (owner.startReading) {
            owner.viewHolder.buyButton.setText(context.getString(R.string.btn_start_reading));
            owner.viewHolder.downloadButton.setText(context.getString(R.string.btn_download_fascicle));
        } else {
            // When reading cannot start, only the buy button's text is set; the download button
            // keeps whatever text the layout or a recycled row already gave it.
            owner.viewHolder.buyButton.setText(context.getString(R.string.boutique_reserve_confirm));
        }
        owner.viewHolder.buyButton.setOnClickListener(owner.readClickListener);
        owner.viewHolder.buyButton.setTag(Integer.valueOf(position));
        owner.viewHolder.downloadButton.setOnClickListener(owner.downloadClickListener);
        owner.viewHolder.titleView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        owner.viewHolder.buyButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        owner.viewHolder.buyButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        owner.viewHolder.downloadButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        owner.viewHolder.downloadButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        itemView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));

        return itemView;
    }
}
