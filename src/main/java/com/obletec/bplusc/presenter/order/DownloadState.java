/*
 * Records a download's url, file name, local path and completion flag in package-private fields.
 * Classes in this package can read them directly; other classes use getUrl and isCompleted.
 */
package com.obletec.bplusc.presenter.order;

public class DownloadState {
	String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	boolean completed;
	String fileName;
	
	public void setFileName(String name){
	    this.fileName = name;
	}

	String path;

	public void setPath(String path) {
		this.path = path;
	}

}
