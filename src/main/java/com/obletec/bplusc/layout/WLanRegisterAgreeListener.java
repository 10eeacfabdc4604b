/*
 * Lets the register button take clicks only while the agree box is ticked.
 */
package com.obletec.bplusc.layout;

import android.widget.CompoundButton;

	/**
	 * 同意按钮监听
	 */
	class WLanRegisterAgreeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only clickability changes; the button's enabled state and appearance are not touched
			// here.
			if (isChecked) {
				// 能注册
				register.registerButton.setClickable(true);
			} else {
				// 设置不能注册
				register.registerButton.setClickable(false);
			}
		}

		final WLanRegister register;

		WLanRegisterAgreeListener(WLanRegister register) {
			this.register = register;
		}
	}
