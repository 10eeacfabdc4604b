/*
 * Maps each LoginOption ordinal to a switch case number: OPTION_LOGIN to 1, OPTION_LOGOUT to 2 and
 * any other constant to 0.
 */
package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.login.LoginOption;

class LoginOptionSwitchMap {

	static final int LOGIN_OPTION_CASES[];

	static {
		LOGIN_OPTION_CASES = new int[LoginOption
				.values().length];
		// If that constant is absent at run time, the NoSuchFieldError is swallowed and the slot
		// stays 0.
		try {
			LOGIN_OPTION_CASES[LoginOption.OPTION_LOGIN
					.ordinal()] = 1;
		} catch (NoSuchFieldError _ex) {
		}
		try {
			LOGIN_OPTION_CASES[LoginOption.OPTION_LOGOUT
					.ordinal()] = 2;
		} catch (NoSuchFieldError _ex) {
		}
	}
}
