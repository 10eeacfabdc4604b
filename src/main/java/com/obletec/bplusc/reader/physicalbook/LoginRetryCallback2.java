/*
 * Retry callback given to the error dialog after a login-related failure code. When a resend is
 * wanted, it refreshes the cart screen, then repeats the request named by detail.lastOperation.
 * Delete is 56, count change is 57 and auth check is 43, the same what codes ShoppingCartHandler
 * switches on. Any other value reloads the whole cart.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Bundle;

import com.obletec.bplusc.presenter.CheckUserAuthPresenter;
import com.obletec.bplusc.presenter.DeleteCartItemPresenter;
import com.obletec.bplusc.presenter.ModifyCartInfoPresenter;

class LoginRetryCallback2 implements com.obletec.bplusc.login.ResendListener {
	final ShoppingCartHandler handler;
	LoginRetryCallback2(ShoppingCartHandler shoppingCartHandler) {
		handler = shoppingCartHandler;
	}
	@Override
	public void resendRequest(boolean needResend) {
		if (needResend) {
			handler.detail.refreshContent();
			if (handler.detail.lastOperation == 56) {
				// requesting is cleared before resending because ShoppingCartHandler ignores every
				// reply while it is true.
				handler.detail.requesting = false;
				Bundle params = new Bundle();
				DeleteCartItemPresenter cartItemPresenter = new DeleteCartItemPresenter(handler.detail.context,handler.detail.requestHandler);
				params.putString("contentId", handler.detail.currentContentId);
				params.putString("type", "2");
				params.putString("cpId", handler.detail.cartInfo.providerId);
				cartItemPresenter.sendRequestWithParams(params);
			} else {
				if (handler.detail.lastOperation == 57) {
					handler.detail.requesting = false;
					Bundle params = new Bundle();
					ModifyCartInfoPresenter presenter = new ModifyCartInfoPresenter(handler.detail.context,handler.detail.requestHandler);
					params.putString("contentId", handler.detail.currentContentId);
					params.putString("count", handler.detail.currentCount);
					params.putString("type", "2");
					params.putString("cpId", handler.detail.cartInfo.providerId);
					presenter.sendRequestWithParams(params);
				} else if (handler.detail.lastOperation == 43) {
					handler.detail.requesting = false;
					Bundle params = new Bundle();
					CheckUserAuthPresenter presenter = new CheckUserAuthPresenter(handler.detail.context, handler.detail.requestHandler);
					params.putString("cpId", handler.detail.cartInfo.providerId);
					presenter.sendRequestWithParams(params);
				} else {
					// Any lastOperation other than 56, 57 or 43 falls back to fetching the full
					// cart.
					handler.detail.requestCartInfo();
				}
			}
		}
	}
}
