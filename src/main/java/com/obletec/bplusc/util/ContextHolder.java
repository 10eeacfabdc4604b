/*
 * Stores an Android Context given at construction in a protected field for subclasses.
 */
package com.obletec.bplusc.util;

import android.content.Context;

public class ContextHolder {
	protected Context context = null;
	private boolean flag = false;

	public ContextHolder(Context c){
		this.context = c;
	}
}
