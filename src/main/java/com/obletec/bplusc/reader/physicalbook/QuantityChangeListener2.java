/*
 * Debounces quantity changes from one row's picker. Each change marks the row's item selected,
 * stores the time in the cart's shared resumeTime, and posts message 1 to this listener's
 * QuantityChangeHandler with a one-second delay. The handler then sends the picker's current value
 * and resets resumeTime to 0. Changes close together cancel the pending message, so only the last
 * value is sent.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.controls.NumberPicker;
import com.obletec.bplusc.controls.PickerOnChangeListener;
import com.obletec.bplusc.presenter.parser.CartContent;

import java.util.ArrayList;

final class QuantityChangeListener2 implements PickerOnChangeListener
{
    /**
     * Each listener has its own handler, so removeMessages only cancels sends queued by this
     * listener.
     */
    private Handler handler;
    ArrayList items;
    int position;
    final CartItemAdapter2 adapter;
    public QuantityChangeListener2(CartItemAdapter2 adpt, ArrayList itemList, int curPos)
    {
    	adapter = adpt;
        handler = new QuantityChangeHandler(this);
        position = curPos;
        items = itemList;
    }
    
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        {
            // A position past the end falls back to the last entry, the same clamp the adapter
            // uses.
            if(position < items.size())
	            ((CartContent) items.get(position)).selected = true;
            else
                ((CartContent) items.get(items.size() -1)).selected = true;
	        long timeGap = 0;
	        long currentTime = 0;
	        currentTime = System.currentTimeMillis();
	        // The gap stays 0 on the first change and after a send, because the handler resets
	        // resumeTime to 0.
	        if (adapter.cart.resumeTime != 0) {
	            timeGap = currentTime - adapter.cart.resumeTime;
	        }
	        adapter.cart.resumeTime = currentTime;
	        // If you click the cartItem button in short time, the command to the server
	        // is sent with a delay time of 1000 msec
	        if (timeGap <= 800 && timeGap != 0) {
	            handler.removeMessages(1);       
	            Message msg = new Message();
	            msg.what = 1;
	            msg.arg2 = position;
	            msg.obj = picker;
	            handler.sendMessageDelayed(msg, 1000);
	        } else if (timeGap <= 1000 && timeGap > 800) {
	            handler.removeMessages(1);  
	            Message msg = new Message();
	            msg.what = 1;
	            msg.arg2 = position;
	            msg.obj = picker;
	            handler.sendMessageDelayed(msg, 1000);
	        }
	        else
	        {
	            // A gap of 0 or over 1000 ms posts a new send without cancelling anything already
	            // queued.
	            Message msg = new Message();
	            msg.what = 1;
	            msg.arg2 = position;
	            msg.obj = picker;
	            handler.sendMessageDelayed(msg, 1000);
	        }
        }
    }
}
