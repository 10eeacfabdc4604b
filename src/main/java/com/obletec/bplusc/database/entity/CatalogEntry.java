package com.obletec.bplusc.database.entity;

/** One row of the "catalog" table; the fields carry the column names. */
public class CatalogEntry {
	public String id;
	public String name;
	public int type;
	public String typeString;
	public int hasChild;
	public String parentId;
	public int orderId;
	public String url;
	public String image;
	public int recommend;
}
