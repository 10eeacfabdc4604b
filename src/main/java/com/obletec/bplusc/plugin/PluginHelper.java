/*
 * Declares an empty public class with no fields or methods.
 */
package com.obletec.bplusc.plugin;

public class PluginHelper {
}
