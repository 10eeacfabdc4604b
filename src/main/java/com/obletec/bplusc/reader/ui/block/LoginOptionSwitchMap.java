package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.login.LoginOption;

class LoginOptionSwitchMap {

	static final int $SwitchMap$com$obletec$bplusc$login$LoginOption[];

	static {
		$SwitchMap$com$obletec$bplusc$login$LoginOption = new int[LoginOption
				.values().length];
		// Each entry is guarded, so a LoginOption constant missing at run time only leaves its
		// slot at 0.
		try {
			$SwitchMap$com$obletec$bplusc$login$LoginOption[LoginOption.OPTION_LOGIN
					.ordinal()] = 1;
		} catch (NoSuchFieldError _ex) {
		}
		try {
			$SwitchMap$com$obletec$bplusc$login$LoginOption[LoginOption.OPTION_LOGOUT
					.ordinal()] = 2;
		} catch (NoSuchFieldError _ex) {
		}
	}
}
