package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

class BookPublishBackClickListener implements View.OnClickListener {
	final BookPublish activity;
	BookPublishBackClickListener(BookPublish activity) {
		this.activity = activity;
	}
	@Override
    public void onClick(View v) {
        // Closes the screen without touching the requested or cancelled flags.
        this.activity.finish();
    }
}
