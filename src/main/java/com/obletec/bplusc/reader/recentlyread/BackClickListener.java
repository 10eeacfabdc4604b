/*
 * Click handler that closes the recently-read activity by calling finish on the activity it was
 * given.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

class BackClickListener implements View.OnClickListener{
	final RecentlyReadMoreActivity activity;
	BackClickListener(RecentlyReadMoreActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
