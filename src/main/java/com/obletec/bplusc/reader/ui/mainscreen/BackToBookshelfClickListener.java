/*
 * Click handler that opens LocalMainActivity with the "return_local_bookshelf" extra set to true,
 * then calls CMActivity.popAllActivityExceptOne.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;

class BackToBookshelfClickListener implements View.OnClickListener {
	final CommonSecondaryPageLayout activity;
	
	BackToBookshelfClickListener(CommonSecondaryPageLayout activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
        Intent intent = new Intent(activity.context, LocalMainActivity.class);
        // REORDER_TO_FRONT brings an existing bookshelf activity forward instead of stacking a new
        // instance on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("return_local_bookshelf", true);
		activity.context.startActivity(intent);
        CMActivity.popAllActivityExceptOne();
	}
}
