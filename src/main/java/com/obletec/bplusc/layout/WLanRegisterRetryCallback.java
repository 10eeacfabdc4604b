/*
 * Retry action for the registration error dialog: when asked to resend, it empties the
 * verification code field and then submits the registration again.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendListener;

	class WLanRegisterRetryCallback implements ResendListener {
		WLanRegisterRetryCallback(WLanRegisterResultHandler handler) {
			this.handler = handler;
		}

		@Override
		public void resendRequest(boolean isResend) {
			// A false isResend leaves the form untouched.
			if (isResend) {
				handler.register.verificationCodeEditText.setText("");
				handler.register.submitRegistration();
			}

		}

		final WLanRegisterResultHandler handler;
	}
