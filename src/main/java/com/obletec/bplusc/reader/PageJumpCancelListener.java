/*
 * Cancel button of the page-jump prompt: dismisses that dialog, then notifies cancelListener
 * through onPageJump, the same callback type used for confirming.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.Logger;

class PageJumpCancelListener implements View.OnClickListener {
		final PageJumpAlertDialog pageJump;
		final ReaderAlertDialog dialog;
		
		PageJumpCancelListener(PageJumpAlertDialog pageJump, ReaderAlertDialog dialog){
			this.pageJump=pageJump;
			this.dialog=dialog;
			
		}
		public void onClick(View v) {
			dialog.dismiss();
			Logger.error("PageJumpAlertDialog", "cancel");
			
			// Skipped when no cancel listener was assigned.
			if(pageJump.cancelListener!=null)
				pageJump.cancelListener.onPageJump();

		}

	}
