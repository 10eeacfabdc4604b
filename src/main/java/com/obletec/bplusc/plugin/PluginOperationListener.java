package com.obletec.bplusc.plugin;

/**
 * Told by the delete confirmation dialog what the user chose: the confirmed dialog type, or a
 * cancel.
 */
public interface PluginOperationListener {

	void onPresenterReady();

	void onOperationResult(int resultCode);
}
