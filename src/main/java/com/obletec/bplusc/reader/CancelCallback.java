/*
 * Cancel action for FascicleList's loading. On the first load it closes the list and any open
 * BookReader; on later loads it only sets the list's cancelled flag.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.view.Cancelable;

final  class CancelCallback implements Cancelable {
	
    final FascicleList owner;

	CancelCallback(FascicleList list) {
		owner = list;
	}

	@Override
	public void cancel() {
		if(owner.isFirstLoad) {
			owner.finish();
			if (BookReader.getInstance() != null) {
				BookReader.getInstance().finish();
			}
		}else {
			owner.cancelled = true;
		}
	}
}
