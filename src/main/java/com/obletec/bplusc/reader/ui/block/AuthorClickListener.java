package com.obletec.bplusc.reader.ui.block;

import android.view.View;

/**
 * @class Click on the author of the recommendation list ListenerClass
 */
class AuthorClickListener implements View.OnClickListener {
	/** The author page this listener acts on */
	final AuthorIntroduce owner;
	
	/**
	 * Empty handler; registering it still makes the view clickable, but a click does nothing.
	 */
	AuthorClickListener(AuthorIntroduce owner) {
		this.owner = owner;
	}
	
	/* （non Javadoc）
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
	}
}
