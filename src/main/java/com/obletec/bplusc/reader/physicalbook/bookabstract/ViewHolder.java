/*
 * Holds the label and price views of one PhysicalBookListBlock row, which
 * PhysicalBookListBlock.updateUIResource looks up and assigns.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.widget.TextView;

/**
 * 纸书详情页面 view holder 类
 * 
 */
class ViewHolder
{
    TextView labelView;
    
    TextView dataView;

    final PhysicalBookListBlock block;

    ViewHolder(PhysicalBookListBlock block)
    {
        super();
        this.block = block;
    }

}
