/*
 * Runs after the login error dialog that PhysicalBookHandler2 raises. On success it re-sends the
 * request matching the message code it was given; on failure it may close the screen. Codes 42, 43
 * and 40 re-issue the add-to-cart request, the user-auth check for the selected cp, and the
 * content load, with replies going to the activity's handler.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.AddToCartPresenter;
import com.obletec.bplusc.presenter.CheckUserAuthPresenter;
import com.renvilia.reader.qljx.R;



class LoginResendCallback implements ResendListener {
	
	final PhysicalBookHandler2 handler;
	
	/**
	 * The msg.what of the reply that failed; any code other than 40, 42 or 43 is ignored.
	 */
	final int what;
	
	LoginResendCallback(PhysicalBookHandler2 physicalBookHandler2, int what) {
		this.handler = physicalBookHandler2;
		this.what = what;
	}

	@Override
	public void resendRequest(boolean isSuccess) {
		if (isSuccess) {
			switch (what) {
				case 42:
					// Add-to-cart is re-sent only if the login model now reports a logged-in user.
					if (LoginModel.obtainInstance(this.handler.activity.appContext).isLoggedIn()) {
						// The progress dialog is shown only when a purchase block exists; the
						// request goes out either way.
						if (this.handler.activity.purchaseBlock != null) {
							this.handler.activity.purchaseBlock.showProgressDialog(this.handler.activity.appContext.getString(R.string.paperbookprice_addtocarting));
						}
						Bundle params = new Bundle();
						AddToCartPresenter addToCartPresenter = new AddToCartPresenter(this.handler.activity.appContext,this.handler.activity.handler);
						params.putString("contentId", this.handler.activity.bookDetail.getContentId());
						addToCartPresenter.sendRequestWithParams(params);
					}
					break;
				case 43:
					Bundle params = new Bundle();
					CheckUserAuthPresenter checkUserAuthPresenter = new CheckUserAuthPresenter(this.handler.activity.appContext, this.handler.activity.handler);
					// The cp ID is read from the purchase list block at resend time, so that block
					// must still be non-null.
					params.putString("cpId", this.handler.activity.purchaseListBlock.getSelectedCpId());
					checkUserAuthPresenter.sendRequestWithParams(params);
					break;
				case 40:
					this.handler.activity.loadData();
					break;
			}
		} else {
			// On a failed or cancelled login, only a content-info load closes the screen, and only
			// when the content never loaded.
			if ((this.what == 40) && (!this.handler.activity.contentLoaded)) {
				this.handler.activity.finish();
			}
		}
	}
}
