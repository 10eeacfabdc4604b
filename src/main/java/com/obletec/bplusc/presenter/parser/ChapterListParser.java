package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.BlockItem;
import com.obletec.bplusc.presenter.order.ChapterListData;
import com.obletec.bplusc.presenter.order.ChapterNode;
import com.obletec.bplusc.presenter.order.MediaItem;
import com.obletec.bplusc.presenter.order.VolumeNode;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * Reads a getChapterList reply: GetChapterListRsp{totalRecordCount, bigLogo, LatestChapter,
 * VolumnInfoList.VolumnInfo{volumnName, ChapterInfoList.ChapterInfo}}; a chapter has chapterID,
 * chapterName, type (0 free) and fileSize.
 */
public class ChapterListParser {

	private static ChapterListParser instance;

	public static synchronized ChapterListParser getInstance() {
		if (instance == null) {
			instance = new ChapterListParser();
		}
		return instance;
	}

	public ChapterListData parse(XmlDocument doc) {
		return parseChapterList(doc);
	}

	/** Null when the document is null or is no chapter-list reply. */
	public MediaItem parseChapterList(XmlDocument doc) {
		if (doc == null || doc.getNodes("Response.GetChapterListRsp") == null) {
			return null;
		}
		MediaItem data = new MediaItem();
		String total = text(doc.getNodes("Response.GetChapterListRsp.totalRecordCount"));
		data.setTotalCount(total == null ? 0 : Integer.parseInt(total.trim()));
		data.setBigLogo(text(doc.getNodes("Response.GetChapterListRsp.bigLogo")));
		ArrayList latest = doc.getNodes("Response.GetChapterListRsp.LatestChapter");
		if (latest != null && latest.size() > 0) {
			XmlElement e = (XmlElement) latest.get(0);
			ChapterNode node = new ChapterNode();
			node.chapterId = text(e.getChildren("chapterID"));
			node.chapterName = text(e.getChildren("chapterName"));
			node.order = text(e.getChildren("orderNum"));
			node.updateTime = text(e.getChildren("updateTime"));
			node.fileSize = text(e.getChildren("fileSize"));
			node.size = node.fileSize;
			data.setLatestUpdateNode(node);
		}
		ArrayList volumes = doc.getNodes("Response.GetChapterListRsp.VolumnInfoList.VolumnInfo");
		for (int i = 0; volumes != null && i < volumes.size(); i++) {
			XmlElement v = (XmlElement) volumes.get(i);
			VolumeNode volume = new VolumeNode();
			volume.setName(text(v.getChildren("volumnName")));
			ArrayList chapters = v.getChildren("ChapterInfoList.ChapterInfo");
			for (int j = 0; chapters != null && j < chapters.size(); j++) {
				XmlElement c = (XmlElement) chapters.get(j);
				BlockItem item = new BlockItem();
				item.setChapterId(text(c.getChildren("chapterID")));
				item.setChapterName(text(c.getChildren("chapterName")));
				String type = text(c.getChildren("type"));
				item.setPrice(type == null ? 0 : Integer.parseInt(type.trim()));
				item.setSize(text(c.getChildren("fileSize")));
				volume.addChapter(item);
			}
			data.addVolume(volume);
		}
		return data;
	}

	private static String text(ArrayList list) {
		return list == null || list.isEmpty() ? null : ((XmlElement) list.get(0)).getText();
	}
}
