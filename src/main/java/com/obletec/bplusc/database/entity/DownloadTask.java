package com.obletec.bplusc.database.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the "download" table; the fields carry the column names (see DownloadColumns).
 * chapters holds the BookDownloadTask rows of the "fascicle" table.
 */
public class DownloadTask implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public int type;
	public String size;
	public String uri;
	public String contentId;
	public String contentName;
	public long downloadTime;
	public String path;
	public String sendUrl;
	public int downloadSize;
	public String imagePath;
	public int chargeMode;
	public String contentType;
	public String chapterId;
	public String speed;
	public String imageUri;
	public String chapterName;
	public int page;
	public String desc;
	public String initial;
	public long lastModified;
	public String mimeType;
	public String readProgress;
	public String coverImage;
	public boolean fromDatabase;
	// not stored: kept while the shelf, the importers and the queues work on the task
	public String hash;
	public boolean isPaused;
	public int retryCount;
	public String remark;
	public long finishTime;
	public String displayName;
	public String coverPath;
	public long createTime;
	public String iconPath;
	public String fileSuffix;
	public String resourceType;
	public List chapters = new ArrayList();

	/** A copy with its own list of chapters (the chapter rows are shared). */
	@Override
	public DownloadTask clone() throws CloneNotSupportedException {
		DownloadTask copy = (DownloadTask) super.clone();
		copy.chapters = new ArrayList(chapters);
		return copy;
	}
}
