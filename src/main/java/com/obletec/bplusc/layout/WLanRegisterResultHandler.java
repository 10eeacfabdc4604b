/*
 * Handles the server result of a registration or verification-code request on the register screen,
 * which arrives as an integer code in arg1. Success passes the trimmed name and password to the
 * security-question screen and closes registration. Known failure codes either show a toast or
 * show a red hint and request a fresh verification code, depending on whether the phone-number
 * section is visible. 7071 opens an error dialog whose retry clears the code and submits again.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

	/**
	 * 注册\验证验证码后台数据处理
	 */
	class WLanRegisterResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every code, including -1.
			register.dismissProgressDialog();
			// The int code becomes its decimal text, for example 7110 becomes "7110", and is then
			// compared as a string.
			String result = String.valueOf(msg.arg1);
			if ((result != null) && (!result.equalsIgnoreCase("-1"))) {
				if (result.equals("-2")) {
					Toast.makeText(register, AppHelper.getErrorMessage(result), Toast.LENGTH_SHORT).show();
				} else if ((result != null) && result.equalsIgnoreCase("7071")) {
					// When checkAndDismissDialogs returns true, no new error dialog is shown and
					// handling ends.
					if (ErrorDialog.checkAndDismissDialogs(register)) {
						return;
					}
					ErrorDialog dialog = new ErrorDialog(register);
					dialog.handleError(true, result, new WLanRegisterRetryCallback(this));
				} else {
					if (result.equals("0")) {
						register.usernameErrorText.setText("");
						// The trimmed values travel as the Username and strPassWord extras that
						// WLanSetMySecurity reads in bindIntentData.
						String strName = register.usernameEditText.getText().toString().trim();
						String strPassWord = register.passwordEditText.getText().toString().trim();

						// The next screen is started through the static WLanRegister.instance, not
						// through the register field.
						Intent intent = new Intent(WLanRegister.instance, WLanSetMySecurity.class);
						intent.putExtra("Username", strName);
						intent.putExtra("strPassWord", strPassWord);
						WLanRegister.instance.startActivity(intent);
						// The success toast is shown only in the phone-number flow.
						if (register.phoneNumberLayout.getVisibility() == View.VISIBLE) {
							Toast.makeText(register, R.string.wlan_register_success, Toast.LENGTH_LONG).show();
						}
						register.finish();
					} else if (result.equalsIgnoreCase("7072")) {
						// In the phone flow, 7072 only toasts that the account is already
						// registered. Otherwise the name hint turns red and a new verification
						// code is requested.
						if (register.phoneNumberLayout.getVisibility() == View.VISIBLE) {
							Toast.makeText(register, R.string.wlan_error_message_7072_registered_already, Toast.LENGTH_LONG)
									.show();
						} else {
							register.usernameErrorText.setTextColor(SkinManager.getColor(R.color.Unite_Red_Text));
							register.usernameErrorText.setText(R.string.register_response_7072);
							register.usernameEditText.setFocusable(true);
							register.requestVerificationCode();
						}
						// This return and the ones below skip super.handleMessage.
						return;
					} else if (result.equalsIgnoreCase("2010") || result.equalsIgnoreCase("4002")) {
						Toast.makeText(register, R.string.wlan_error_message_2010_accountnumber_illegal, Toast.LENGTH_LONG)
								.show();
						return;
					} else if (result.equalsIgnoreCase("7110")) {
						register.usernameErrorText.setTextColor(SkinManager.getColor(R.color.Unite_Red_Text));
						register.usernameErrorText.setText(R.string.server_response_7110);
						register.verificationCodeEditText.setFocusable(true);
						register.requestVerificationCode();
						return;
					} else if ((AppHelper.getErrorMessage(result) != null) && (!"".equals(AppHelper.getErrorMessage(result)))) {
						register.usernameErrorText.setText("");
						Toast.makeText(register, AppHelper.getErrorMessage(result), Toast.LENGTH_SHORT).show();
					} else {
						if (register.phoneNumberLayout.getVisibility() == View.VISIBLE) {
							Toast.makeText(register, R.string.wlan_register_failed, Toast.LENGTH_LONG).show();
						} else {
							register.usernameErrorText.setTextColor(SkinManager.getColor(R.color.Unite_Red_Text));
							register.usernameErrorText.setText(R.string.wlan_register_failed);
							register.verificationCodeEditText.setText("");
							register.requestVerificationCode();
						}
					}
					// Reached after success and after unlisted codes, but never after the early
					// returns above.
					super.handleMessage(msg);
				}
			} else {
				// -1 lands here and is shown as the general network error.
				Toast.makeText(register, R.string.network_error_hint, Toast.LENGTH_LONG).show();
			}
		}

		final WLanRegister register;

		WLanRegisterResultHandler(WLanRegister register) {
			this.register = register;
		}
	}
