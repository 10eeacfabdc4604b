/*
 * Handles the server's answer to a user-name check, which arrives as an integer code in arg1, and
 * shows it on the register form. -1 and -2 produce toasts, and 7071 opens an error dialog whose
 * retry runs the check again. Other codes set the text and color of the hint under the name field.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

	/**
	 * 用户名校验后台数据处理
	 */
	class WLanRegisterNameCheckHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every code before any branch runs.
			register.dismissProgressDialog();
			// An int is turned into its decimal text, so 7072 becomes "7072"; String.valueOf never
			// returns null here, and all codes are compared as strings.
			String result = String.valueOf(msg.arg1);
			if ((result != null) && (!result.equalsIgnoreCase("-1"))) {
				if (result.equals("-2")) {
					Toast.makeText(register, AppHelper.getErrorMessage(result), Toast.LENGTH_SHORT).show();
				} else if ((result != null) && result.equalsIgnoreCase("7071")) {
					// When checkAndDismissDialogs returns true, handling stops without showing a
					// new error dialog.
					if (ErrorDialog.checkAndDismissDialogs(register)) {
						return;
					}
					ErrorDialog dialog = new ErrorDialog(register);
					// The retry callback clears the verification code and checks the trimmed name
					// again.
					dialog.handleError(true, result, new WLanRegisterNameCheckCallback(this));
				} else {
					// 0 means the name passed: the hint turns black and shows the success text.
					if (result.equals("0")) {
						register.usernameErrorText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
						register.usernameErrorText.setText(R.string.register_name_test_success);
					} else if (result.equals("7072")) {
						register.usernameErrorText.setTextColor(SkinManager.getColor(R.color.Unite_Red_Text));
						register.usernameErrorText.setText(R.string.register_response_7072);
						// 7072 and 7119 each show their own red hint and make the name field
						// focusable again.
						register.usernameEditText.setFocusable(true);
					} else if (result.equals("7119")) {
						register.usernameErrorText.setTextColor(SkinManager.getColor(R.color.Unite_Red_Text));
						register.usernameErrorText.setText(R.string.server_response_7119);
						register.usernameEditText.setFocusable(true);
					} else if ((AppHelper.getErrorMessage(result) != null) && !"".equals(AppHelper.getErrorMessage(result))) {
						register.usernameErrorText.setText("");
						Toast.makeText(register, AppHelper.getErrorMessage(result), Toast.LENGTH_SHORT).show();
					} else {
						register.usernameErrorText.setText("");
					}
					// Reached only for codes other than -1, -2 and 7071.
					super.handleMessage(msg);
				}
			} else {
				// -1 lands here and shows the general network error.
				Toast.makeText(register, R.string.network_error_hint, Toast.LENGTH_LONG).show();
			}
		}

		final WLanRegister register;

		WLanRegisterNameCheckHandler(WLanRegister register) {
			this.register = register;
		}
	}
