package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendListener;

	class WLanRegisterRetryCallback implements ResendListener {
		WLanRegisterRetryCallback(WLanRegisterResultHandler handler) {
			this.handler = handler;
		}

		@Override
		public void resendRequest(boolean r) {
			// A false r leaves the form untouched.
			if (r) {
				handler.register.verificationCodeEditText.setText("");
				handler.register.submitRegistration();
			}

		}

		final WLanRegisterResultHandler handler;
	}
