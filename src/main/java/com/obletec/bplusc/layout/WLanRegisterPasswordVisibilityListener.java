/*
 * Switches the register password field between shown and masked text as the visibility switch is
 * ticked, and logs each change under the register screen's tag.
 */
package com.obletec.bplusc.layout;

import android.text.InputType;
import android.widget.CompoundButton;

import com.obletec.bplusc.util.Logger;

	/**
	 * 明文开关监听
	 */
	class WLanRegisterPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Logger.info(register.tag, "isChecked: " + isChecked);
			// Both input types keep TYPE_CLASS_TEXT, and only the variation changes:
			// visible-password when ticked, password when not.
			if (isChecked) {
				register.passwordEditText
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				register.passwordEditText
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}

		final WLanRegister register;

		WLanRegisterPasswordVisibilityListener(WLanRegister register) {
			this.register = register;
		}
	}
