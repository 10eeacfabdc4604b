package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendListener;

	/**
	 * 用户名校验出错后用户点重试：清空验证码输入框并重新校验用户名
	 */
	class WLanRegisterNameCheckCallback implements ResendListener {
		WLanRegisterNameCheckCallback(WLanRegisterNameCheckHandler handler) {
			this.handler = handler;
		}

		@Override
		public void resendRequest(boolean isResend) {
			// A false isResend does nothing. The name is trimmed as in the focus listener.
			if (isResend) {
				handler.register.verificationCodeEditText.setText("");
				String userName = handler.register.usernameEditText.getText().toString().trim();
				handler.register.checkAccountName(userName);
			}
		}

		final WLanRegisterNameCheckHandler handler;
	}
