package com.obletec.bplusc.presenter.order;

/**
 * A chapter-list page as the chapter list view reads it.
 */
public class MediaItem extends ChapterListData {

	public ChapterNode getAbstractNode() {
		return getLatestUpdateNode();
	}

	public java.util.ArrayList getVolumeNodes() {
		return getVolumes();
	}

	public ChapterNode getMainChapter() {
		return getLatestUpdateNode();
	}
}
