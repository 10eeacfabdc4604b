/*
 * Click listener that ignores clicks, only holding the listening-book reader view it was given.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ListeningBookNoOpClickListener2 implements View.OnClickListener {
		final ListeningBookReaderView view;
		
		ListeningBookNoOpClickListener2(ListeningBookReaderView view) {
			this.view = view;
		}

		public void onClick(View v) {
		}
	}
