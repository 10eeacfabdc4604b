/*
 * Three states for the login action: log in, log out, or none.
 */
package com.obletec.bplusc.login;

public enum LoginOption {
    OPTION_LOGIN,
    OPTION_LOGOUT,
    OPTION_NONE
}
