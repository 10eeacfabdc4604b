package com.neusoft.html;

/** Layout rule set of the page engine. */
public enum Version {
	LAYOUT_2013_06, LAYOUT_2013_10
}
