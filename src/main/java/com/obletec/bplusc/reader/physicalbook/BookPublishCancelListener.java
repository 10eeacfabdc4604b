package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

class BookPublishCancelListener implements Cancelable {
	final BookPublish activity;
	
	BookPublishCancelListener(BookPublish activity) {
		this.activity = activity;
	}
	
	@Override
    public void cancel()
    {
        // cancelled makes BookPublishHandler drop the next 41 reply; requested is cleared too.
        this.activity.cancelled = true;
        this.activity.requested = false;
        this.activity.finish();
    }
}
