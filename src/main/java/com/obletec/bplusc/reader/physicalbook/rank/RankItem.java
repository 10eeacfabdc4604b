package com.obletec.bplusc.reader.physicalbook.rank;

public class RankItem {
	
	private String title;
	private String url;
	
	public RankItem() {}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * The parameter is called name, but it sets the title.
	 */
	public void setTitle(String name) {
		this.title = name;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

}
