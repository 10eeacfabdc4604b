package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.controls.NumberPicker;
import com.obletec.bplusc.presenter.parser.CartContent;

class QuantityChangeHandler extends Handler {
    final QuantityChangeListener2 owner; 
    QuantityChangeHandler(QuantityChangeListener2 listener) {
        owner = listener;
    }
    
    
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                // Clearing the timestamp makes the next change start a fresh delay.
                owner.adapter.cart.resumeTime = 0;
                // Sends operation 2 with the picker's value at send time. The index is clamped to
                // the last entry of the row's own list, which a reload does not replace.
                owner.adapter.cart.purchaseContent(2, ((CartContent)owner.items.get(msg.arg2 < owner.items.size()?msg.arg2: (owner.items.size() -1))).contentId, Integer.toString(((NumberPicker)msg.obj).getCurrent()), owner.adapter.cart.cartIndex);
                break;

            default:
                break;
        }

    }

}
