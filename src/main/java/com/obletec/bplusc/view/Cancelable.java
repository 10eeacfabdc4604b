/*
 * A single cancel action, handed to a loading dialog as its cancel task.
 */
package com.obletec.bplusc.view;

public interface Cancelable {
	public abstract void cancel();
}
