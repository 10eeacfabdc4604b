/*
 * Opens the SMS_wakeup screen for the current recommendation when the panel is clicked, passing
 * the panel's recommendation JSON and id as extras.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;

class RecommendClickListener implements View.OnClickListener {
	    final RecommendPanel panel;

	    RecommendClickListener(RecommendPanel panel) {
		this.panel = panel;
	    }

	    @Override
	    public void onClick(View v) {
		Intent owner = new Intent(panel.context, SMS_wakeup.class);
		owner.putExtra("jump_detailed_information", true);
		owner.putExtra("isFromNotice", true);
		// The extras take the panel's values at click time, so a later update to the panel changes
		// what the next click sends.
		owner.putExtra("msgList", panel.recommendJson);
		owner.putExtra("URL", panel.recommendId);
		panel.context.startActivity(owner);
	    }
	}
