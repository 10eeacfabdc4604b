/*
 * Click handler that hides a recommendation panel's view when the panel's close control is tapped.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	    final RecommendPanel panel;

	    CloseClickListener(RecommendPanel panel) {
		this.panel = panel;
	    }

	    @Override
	    public void onClick(View v) {
		// GONE, not INVISIBLE, so the hidden panel also gives up its space in the layout.
		panel.view.setVisibility(View.GONE);
	    }
	}
