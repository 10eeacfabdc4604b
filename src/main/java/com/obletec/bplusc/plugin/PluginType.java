/*
 * Names five plugin kinds, with declaration order fixing their ordinals.
 */
package com.obletec.bplusc.plugin;

public enum PluginType {
	DEFAULT, ZIP_PLUG_IN, APK_PLUG_IN, SKIN, FONT;
}
