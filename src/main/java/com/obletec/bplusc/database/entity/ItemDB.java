package com.obletec.bplusc.database.entity;

/** A bookmark item with the path of its file and the path tried when that one is missing. */
public class ItemDB extends ItemWithDetail {
	public String filePath;
	public String fallbackPath;
}
