/*
 * Debounces quantity changes from a cart row's picker. Each change marks the item selected and
 * queues a message one second ahead. A change within a second of the previous one first cancels
 * the message still pending on this listener's own handler. QuantityUpdateHandler sends only the
 * last value and resets detail.lastRefreshTime to 0.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.controls.NumberPicker;
import com.obletec.bplusc.controls.PickerOnChangeListener;
import com.obletec.bplusc.presenter.parser.CartContent;

import java.util.ArrayList;

final class QuantityChangeListener3 implements PickerOnChangeListener {
	private final Handler handler;
	final ShoppingCartAdapter adapter;
	// store the position of the item
	int position;
	ArrayList items;

	public QuantityChangeListener3(ShoppingCartAdapter shoppingCartAdapter, ArrayList itemList, int curPos) {
		adapter = shoppingCartAdapter;
		handler = new QuantityUpdateHandler(this);
		position = curPos;
		items = itemList;
	}

	@Override
	public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
		int i = position;
		// Clamps a stale position to the last item when the list has shrunk; this assumes the list
		// is not empty.
		if (i >= items.size()) {
			i = items.size() - 1;
		}
		((CartContent) items.get(i)).selected = true;

		long currentTime = System.currentTimeMillis();
		long delaysubstraction = 0;
		// A lastRefreshTime of 0 means no change is pending, so the gap stays 0 and no pending
		// message is cancelled.
		if (adapter.detail.lastRefreshTime != 0) {
			delaysubstraction = currentTime - adapter.detail.lastRefreshTime;
		}
		adapter.detail.lastRefreshTime = currentTime;

		// For example, changes at 0, 300 and 600 ms each drop the pending message and requeue it.
		// Only one request, with the value from 600 ms, is sent at 1600 ms.
		if (delaysubstraction <= 800 && delaysubstraction != 0) {// 0.8秒内有多次点击
			handler.removeMessages(1);
			Message msg = new Message();
			msg.what = 1;
			msg.arg2 = position;
			msg.obj = numberPicker;
			msg.arg1 = newVal;
			handler.sendMessageDelayed(msg, 1000);
		} else if (delaysubstraction <= 1000 && delaysubstraction > 800) {
			handler.removeMessages(1);
			Message msg = new Message();
			msg.what = 1;
			msg.arg2 = position;
			msg.obj = numberPicker;
			msg.arg1 = newVal;
			handler.sendMessageDelayed(msg, 1000);
		} else {
			Message msg = new Message();
			msg.what = 1;
			msg.arg2 = position;
			msg.obj = numberPicker;
			msg.arg1 = newVal;
			handler.sendMessageDelayed(msg, 1000);
		}
	}

}
