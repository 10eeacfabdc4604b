/*
 * Confirm button of the page-jump prompt: dismisses the dialog, saves the trimmed input on the
 * prompt object, and either reopens the prompt with an error title or calls jumpListener.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.Logger;

class PageJumpConfirmListener implements View.OnClickListener {
		final PageJumpAlertDialog pageJump;
		final ReaderAlertDialog dialog;
		
		PageJumpConfirmListener(PageJumpAlertDialog pageJump,ReaderAlertDialog dialog){
			this.pageJump=pageJump;
			this.dialog=dialog;
		}
		
		public void onClick(View v) {

			dialog.dismiss();

			// The text is saved before validation so getJumpPage reflects this confirm.
			pageJump.inputText = pageJump.editText.getText().toString().trim();
			Logger.info("PageJumpAlertDialog", "mEditText:"
					+ pageJump.inputText + " len:"
					+ (pageJump.inputText != null?pageJump.inputText.length():0));
			// Empty or all-space input reopens the prompt with INPUT_NULL_TIPS; input failing
			// checkPageNumber reopens it with INPUT_WRONG_TIPS.
			if (pageJump.inputText == null
					|| pageJump.inputText.length() == 0) {
				pageJump.showJumpDialog(PageJumpAlertDialog.INPUT_NULL_TIPS);
				Logger.error("PageJumpAlertDialog", "build null");

			} else {
				boolean flag = false;
				flag = pageJump.checkPageNumber(pageJump.inputText, pageJump.pageCount);
				Logger.error("PageJumpAlertDialog", "flag:" + flag);
				if (!flag) {
					pageJump.showJumpDialog(PageJumpAlertDialog.INPUT_WRONG_TIPS);
					Logger.error("PageJumpAlertDialog", "build wrong");

				} else {
					if (pageJump.jumpListener != null)
						pageJump.jumpListener.onPageJump();
				}
			}
		}

	}
