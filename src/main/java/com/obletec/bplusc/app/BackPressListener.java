package com.obletec.bplusc.app;

/** Told when a dialog is closed with the back key. */
public interface BackPressListener {
	void onDismiss();
}
