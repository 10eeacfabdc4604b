/*
 * Callback through which a finished HTTP task hands back its HttpResult.
 */
package com.belratix.mandroid.callback;

import com.belratix.mandroid.event.HttpResult;

public interface ResultCallback {
	
	public void onResult(HttpResult result);
	
}
