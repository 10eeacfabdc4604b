package com.obletec.bplusc.reader.physicalbook.model;

/**
 * One logistics entry: its time stamp and status text. The fields are package-private, so code
 * in this package can bypass the accessors.
 */
public class BookNamePair {

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	String timeStamp;
	String statusDesc;
}
