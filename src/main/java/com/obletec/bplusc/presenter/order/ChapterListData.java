package com.obletec.bplusc.presenter.order;

import java.util.ArrayList;

/**
 * One page of a content's chapter list (getChapterList): its volumes of chapters (BlockItem), the
 * total chapter count, the latest updated chapter and the cover.
 */
public class ChapterListData {

	private int totalCount;
	private String bigLogo;
	private ChapterNode latest;
	private ArrayList volumes = new ArrayList();

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getBigLogo() {
		return bigLogo;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}

	public ArrayList getVolumes() {
		return volumes;
	}

	public void addVolume(VolumeNode volume) {
		volumes.add(volume);
	}

	public void setLatestUpdateNode(ChapterNode latest) {
		this.latest = latest;
	}

	/** The latest updated chapter, or null. */
	public ChapterNode getLatestUpdateNode() {
		return latest;
	}

	public ChapterNode getChapter() {
		return latest;
	}

	/** Where the latest updated chapter starts, or null. */
	public ChapterPosition getLatestChapter() {
		if (latest == null) {
			return null;
		}
		ChapterPosition p = new ChapterPosition();
		p.setChapterId(latest.chapterId);
		p.setChapterName(latest.chapterName);
		p.setOffset(0);
		return p;
	}
}
