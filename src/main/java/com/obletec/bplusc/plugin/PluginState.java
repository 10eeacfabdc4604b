/*
 * Lists the plugin lifecycle states, whose ordinals index the switch lookup tables.
 */
package com.obletec.bplusc.plugin;

public enum PluginState {
	CAN_DOWNLOAD, DOWNLOADING, INSTALLING, CAN_USE, CAN_UPDATE,
	PAUSE, WAITING, USING, CAN_INSTALL;
}
