/*
 * Holds the four views of one address row; getView fills the holder and stores it as the row tag,
 * and bindView reads the views back from there.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.widget.ImageView;
import android.widget.TextView;

/** 地址列表项View缓存类 */
class AddressViewHolder{
	final AddressListAdapter adapter;
	/** 收件人姓名 */
    public TextView nameView;
    /** 收货地址 */
    public TextView addressView;
    /** 联系电话 */
    public TextView phoneView;
    /**
     * 默认地址标记图
     */
    public ImageView defaultSign;
    
    AddressViewHolder(AddressListAdapter adapter) {
    	this.adapter = adapter;
    }
}
