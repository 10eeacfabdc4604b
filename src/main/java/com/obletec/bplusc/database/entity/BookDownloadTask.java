package com.obletec.bplusc.database.entity;

import java.io.Serializable;

/** One row of the "fascicle" table (a volume of a downloaded book). */
public class BookDownloadTask implements Serializable {
	private static final long serialVersionUID = 1L;

	public String contentId;
	public String cdnUrl;
	public String backupUrl;
	public String encryptKey;
	public String subId;
	public String dir;
	public int priority;
	public int groupStatus;
	public String fileName;
	public String title;
	public String version;
}
