/*
 * Maps each LoginOption ordinal to a switch case number: OPTION_LOGIN to 1, OPTION_LOGOUT to 2,
 * and any other option to 0.
 */
package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.login.LoginOption;

// LoginOption 在 switch 中使用的序号映射.
class LoginOptionSwitchMap3 {
    static final int[] LOGIN_OPTION_CASES = new int[LoginOption
            .values().length];

    static {
        // NoSuchFieldError is swallowed so the class still loads if a constant is missing at run
        // time.
        try {
            LOGIN_OPTION_CASES[LoginOption.OPTION_LOGIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            LOGIN_OPTION_CASES[LoginOption.OPTION_LOGOUT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
