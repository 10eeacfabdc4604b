/*
 * Click listener that ignores clicks, only holding the listening-book reader view it was given.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ListeningBookNoOpClickListener3 implements View.OnClickListener {
		final ListeningBookReaderView view;
		
		ListeningBookNoOpClickListener3(ListeningBookReaderView view) {
			this.view = view;
		}

		public void onClick(View v) {
		}
	}
