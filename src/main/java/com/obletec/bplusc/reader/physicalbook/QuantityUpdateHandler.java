package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.CartContent;

class QuantityUpdateHandler extends Handler {
	final QuantityChangeListener3 owner;

	QuantityUpdateHandler(QuantityChangeListener3 outer) {
		owner = outer;
	}

	@Override
	public void handleMessage(Message m) {
		switch (m.what) {
		case 1:
			// Reset so the next change starts a fresh debounce window.
			owner.adapter.detail.lastRefreshTime = 0;
			int position = m.arg2;
			// The row's own list: the cart may have been reloaded into a new list since the change.
			if (position >= owner.items.size()){
				position = owner.items.size() - 1;
			}
				
			CartContent content = (CartContent) owner.items.get(position);
			// The value chosen at the change: a reload before the message fires rebinds the picker.
			owner.adapter.detail.performCartAction(2, content.contentId,
					Integer.toString(m.arg1));// 修改,立即执行
			break;
		default:
			break;
		}
	}
}
