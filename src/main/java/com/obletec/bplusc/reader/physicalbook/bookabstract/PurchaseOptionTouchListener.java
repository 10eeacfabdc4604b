/*
 * Returns true for every touch, so the purchase option row it is attached to consumes each event
 * and no row press or click follows.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.view.MotionEvent;
import android.view.View;

class PurchaseOptionTouchListener implements View.OnTouchListener
{
    final PurchaseOptionAdapter adapter;
    
    PurchaseOptionTouchListener(PurchaseOptionAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }

}
