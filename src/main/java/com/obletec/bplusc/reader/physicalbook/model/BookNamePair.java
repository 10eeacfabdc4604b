package com.obletec.bplusc.reader.physicalbook.model;

/**
 * Name and URL pair. The fields are package-private, so code in this package can bypass the
 * accessors.
 */
public class BookNamePair {

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	String name;
	String url;
}
