/*
 * Caches the views of one recently-read row. RecentlyReadAdapter.getView fills it when a row is
 * inflated and stores it as the view's tag, and bindView reads it back to refresh the row's text
 * and icons.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.view.ItemInfo;

class ItemViewHolder {

    public ItemInfo item;
    
    public RelativeLayout layout;
    
    public View iconContainer;
    
    public TextView label;

    public TextView data;
    
    public MaskingImageView icon;
    
    public ImageView newIcon;
    
    public ImageView listenBookIcon;
}
