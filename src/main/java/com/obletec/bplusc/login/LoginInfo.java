/*
 * A serializable holder for an account name, its token and a status code.
 */
package com.obletec.bplusc.login;

import java.io.Serializable;

public class LoginInfo implements Serializable {
	public String account;
	public String token;
	public int status;
}
