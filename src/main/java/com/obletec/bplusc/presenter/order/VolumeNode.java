package com.obletec.bplusc.presenter.order;

import java.util.ArrayList;

/**
 * One volume of a chapter list: its name and its chapters (BlockItem).
 */
public class VolumeNode {

	private String name;
	private ArrayList chapters = new ArrayList();
	private String lastPath;

	public void setName(String name) {
		this.name = name;
	}

	public void setVolumeName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	/** A null list leaves the volume empty. */
	public void setChapterList(ArrayList chapters) {
		this.chapters = chapters != null ? chapters : new ArrayList();
	}

	public ArrayList getChapters() {
		return chapters;
	}

	public ArrayList getChapterList() {
		return chapters;
	}

	public ArrayList getBlocks() {
		return chapters;
	}

	public void addChapter(BlockItem chapter) {
		chapters.add(chapter);
	}

	/** Local path of the volume's last chapter. */
	public void setLastPath(String lastPath) {
		this.lastPath = lastPath;
	}
}
