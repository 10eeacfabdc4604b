/*
 * Error-dialog callback for FascicleBlock.checkNetwork. When resend is false it finishes the
 * block's activity; otherwise it does nothing.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;

import com.obletec.bplusc.login.ResendListener;

	final class LoginRetryListener implements ResendListener{
		
    	final FascicleBlock owner;

		LoginRetryListener(FascicleBlock block) {
			owner = block;
		}
    	
		@Override
		public void resendRequest(boolean resend) {
			if(!resend) {
	        	((Activity) owner.context).finish();
			}
		}
	}
