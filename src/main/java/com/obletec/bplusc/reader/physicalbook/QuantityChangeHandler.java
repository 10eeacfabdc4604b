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
                // the last entry of cartInfo.contents.
                owner.adapter.cart.purchaseContent(2, ((CartContent)owner.adapter.cart.cartInfo.contents.get(msg.arg2 < owner.adapter.cart.cartInfo.contents.size()?msg.arg2: (owner.adapter.cart.cartInfo.contents.size() -1))).contentId, Integer.toString(((NumberPicker)msg.obj).getCurrent()), owner.adapter.cart.cartIndex);
                break;

            default:
                break;
        }

    }

}
