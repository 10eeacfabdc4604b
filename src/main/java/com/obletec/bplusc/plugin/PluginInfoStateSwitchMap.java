/*
 * Holds a lookup from each PluginState ordinal to a switch case number from 1 to 9, filled once
 * when the class loads. Each assignment is wrapped on its own, so a constant that is missing at
 * run time leaves a 0 entry and the remaining entries are still set.
 */
package com.obletec.bplusc.plugin;

// Ordinal lookup table for switches over PluginState
class PluginInfoStateSwitchMap {
	/**
	 * Indexed by ordinal: WAITING has ordinal 6 and holds 3, and CAN_INSTALL has ordinal 8 and
	 * holds 4.
	 */
	static final int[] $SwitchMap$com$obletec$bplusc$plugin$PluginState = new int[PluginState.values().length];

	static {
		// NoSuchFieldError is swallowed so one absent constant cannot stop class setup.
		try {
			$SwitchMap$com$obletec$bplusc$plugin$PluginState[PluginState.CAN_DOWNLOAD.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$obletec$bplusc$plugin$PluginState[PluginState.DOWNLOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$obletec$bplusc$plugin$PluginState[PluginState.WAITING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$obletec$bplusc$plugin$PluginState[PluginState.CAN_INSTALL.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$obletec$bplusc$plugin$PluginState[PluginState.INSTALLING.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$obletec$bplusc$plugin$PluginState[PluginState.CAN_USE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$obletec$bplusc$plugin$PluginState[PluginState.CAN_UPDATE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$obletec$bplusc$plugin$PluginState[PluginState.USING.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$obletec$bplusc$plugin$PluginState[PluginState.PAUSE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
	}

}
