/*
 * Lets a caller send a request again, as after a token refresh.
 */
package com.obletec.bplusc.login;

public interface ResendListener {
	public void resendRequest(boolean check);
}
