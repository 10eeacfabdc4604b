package com.obletec.bplusc.presenter.parser;

/**
 * One fascicle (id, name) of a content's product info.
 */
public class FascicleInfo {

	public String id;
	public String name;

}
