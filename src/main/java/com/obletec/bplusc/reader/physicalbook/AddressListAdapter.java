/*
 * Turns a list of ChapterDetail objects into rows for an address list, reading the recipient name,
 * address parts and telephone from their getters. getView inflates a new row on each call, applies
 * SkinManager colours and drawables, and stores an AddressViewHolder as the row's tag. bindView
 * then reads the holder back from that tag, builds one address line behind a prefix string from
 * the parent AddressManagement, and marks the first row with the default sign. The adapter stores
 * the given items reference, so getCount and getItem reflect whatever that list holds when they
 * are called.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.presenter.order.ChapterDetail;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class AddressListAdapter extends BaseAdapter{
	/**
	 * The parent screen; bindView uses it to resolve the address and phone prefix strings.
	 */
	final AddressManagement content;
	/**
     * Context used to obtain the layout inflater
     */
    protected Context context;

    /**
     * Layout inflater
     */
    protected LayoutInflater inflater;

    /**
     * The items
     */
    protected ArrayList items;
    
    /**
     * Constructs a new <code>AddressListAdapter</code>
     * 
     * @param content
     *            Parent Activity
     * @param context
     *            Context used to obtain the layout inflater
     * @param items
     *            Data associated with current adapter
     */
    public AddressListAdapter(AddressManagement content, Context context, ArrayList items)
    {
    	this.content = content;
        this.context = context;
        // The inflater is fetched once here and used by every later getView call.
        inflater = (LayoutInflater) (this.context)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        // Row ids are plain positions, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Every element must be a ChapterDetail; any other type throws ClassCastException at this
        // cast.
        ChapterDetail info = (ChapterDetail) items.get(position);

        AddressViewHolder holder;
        /* 初始化视图 */
        holder = new AddressViewHolder(this);
        // A new row is inflated on each call, and attachToRoot is false so the parent list
        // attaches the row itself.
        convertView = inflater.inflate(R.layout.address_management_item, parent, false);
        convertView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
        holder.nameView = (TextView) convertView.findViewById(R.id.address_management_name_item);
        holder.nameView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        holder.addressView = (TextView) convertView.findViewById(R.id.address_management_address_item);
        holder.addressView.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
        holder.phoneView = (TextView) convertView.findViewById(R.id.address_management_phone_item);
        holder.phoneView.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
        holder.defaultSign = (ImageView) convertView.findViewById(R.id.default_address_sign);
        holder.defaultSign.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.cmcc_reader_star_nor));
        // bindView finds the holder only through this tag, so setTag must run before bindView is
        // called.
        convertView.setTag(holder);
        bindView(convertView, info, position);
        return convertView;
    }

    protected void bindView(View convertView, ChapterDetail info, int position)
    {
        AddressViewHolder holderNew = (AddressViewHolder) convertView.getTag();

        // A null field becomes an empty string, so the text built below never shows the word null.
        String name = (info.getTitle() != null) ? info.getTitle() : "";
        String address = (info.getStatus() != null) ? info.getStatus() : "";
        String area = (info.getPublisher() != null) ? info.getPublisher() : "";
        String street = (info.getPrice() != null) ? info.getPrice() : "";
        String houseNumber = (info.getUpdateTime() != null) ? info.getUpdateTime() : "";
        String telephone = (info.getAuthor() != null) ? info.getAuthor() : "";
        holderNew.nameView.setText(name);
        // The address line joins prefix, status, publisher, price and updateTime with no
        // separators; for example, parts "A", "B", "C" and "1" display as the prefix followed by
        // "ABC1".
        holderNew.addressView.setText(content.getString(R.string.address_management_add_pre) 
        		+ address + area + street + houseNumber);
        holderNew.phoneView.setText(content.getString(R.string.recipient_info_phone) + telephone);
        // Only position 0 sets its sign visible; other rows keep the visibility of their freshly
        // inflated layout.
        if(position == 0) {
        	holderNew.defaultSign.setVisibility(View.VISIBLE);
        }
    }
}
