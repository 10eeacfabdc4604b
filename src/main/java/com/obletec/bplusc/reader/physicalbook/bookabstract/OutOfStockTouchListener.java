/*
 * Consumes every touch on the out-of-stock row: onTouch returns true for each event, so the row's
 * own press and click handling never runs.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.view.MotionEvent;
import android.view.View;

class OutOfStockTouchListener implements View.OnTouchListener
{
    final OutOfStockAdapter adapter;
    
    OutOfStockTouchListener(OutOfStockAdapter adapter)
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
