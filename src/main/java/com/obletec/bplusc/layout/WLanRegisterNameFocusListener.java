/*
 * When the user-name field loses focus while the phone-number section is hidden, shows the red
 * checking text and sends the trimmed name for a server check.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

	/**
	 * 用户名输入框焦点监听\验证名称
	 */
	class WLanRegisterNameFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// With the phone-number section visible or gone from view in any other way than GONE,
			// leaving the field starts no check.
			if ((!hasFocus) && (register.phoneNumberLayout.getVisibility() == View.GONE)) {
				register.usernameErrorText.setTextColor(SkinManager.getColor(R.color.Unite_Red_Text));
				register.usernameErrorText.setText(R.string.register_name_test);
				String userName = register.usernameEditText.getText().toString().trim();
				register.checkAccountName(userName);
			}
		}

		final WLanRegister register;

		WLanRegisterNameFocusListener(WLanRegister register) {
			this.register = register;
		}
	}
