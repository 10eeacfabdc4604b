package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.ChapterInfo2;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * Reads a ChapterInfo2 from the chapter-info element of a reply (getChapterInfo, part content,
 * subscribe or reload replies).
 */
public class ChapterInfoManager {

	/** Replies that carry a ChapterInfo element. */
	private static final String[] ROOTS = { "GetChapterInfoRsp", "SubscribeContentRsp", "SubscribeContent2Rsp",
			"SubscribeContent4Rsp", "GetReloadChapterInfoRsp", "GetPartContentRsp" };

	private static ChapterInfoManager instance;

	public static synchronized ChapterInfoManager getInstance() {
		if (instance == null) {
			instance = new ChapterInfoManager();
		}
		return instance;
	}

	/** Null when the document is null or holds no chapter info. */
	public ChapterInfo2 parseChapterInfo(XmlDocument doc) {
		if (doc == null) {
			return null;
		}
		for (String root : ROOTS) {
			ArrayList list = doc.getNodes("Response." + root + ".ChapterInfo");
			if (list != null && list.size() > 0) {
				ChapterInfo2 info = read((XmlElement) list.get(0));
				info.contentId = text(doc.getNodes("Response." + root + ".contentID"));
				info.catalogId = text(doc.getNodes("Response." + root + ".catalogID"));
				info.bookDesc = text(doc.getNodes("Response." + root + ".description"));
				return info;
			}
		}
		return null;
	}

	public ChapterInfo2 parse(XmlDocument doc) {
		return parseChapterInfo(doc);
	}

	public ChapterInfo2 parseChapterResponse(XmlDocument doc) {
		return parseChapterInfo(doc);
	}

	private static ChapterInfo2 read(XmlElement e) {
		ChapterInfo2 info = new ChapterInfo2();
		info.chapterId = child(e, "chapterID");
		info.chapterName = child(e, "chapterName");
		info.volumeId = child(e, "volumeID");
		info.fascicleId = child(e, "fascicleID");
		String order = child(e, "orderNum");
		info.orderNum = order == null ? 0 : Integer.parseInt(order.trim());
		info.filePath = child(e, "fileUrl");
		info.fileSuffix = child(e, "fileSuffix");
		info.resourceType = child(e, "resourceType");
		info.price = child(e, "price");
		info.fileSize = child(e, "fileSize");
		info.fileCode = child(e, "fileCode");
		info.fileType = child(e, "fileType");
		info.logo = child(e, "logo");
		info.duration = child(e, "duration");
		info.announcer = child(e, "announcer");
		info.nextPageInfo = child(e, "nextPageInfo");
		info.prevChapterId = child(e, "PrevChapter.chapterID");
		info.prevChapterName = child(e, "PrevChapter.chapterName");
		info.prevChargeMode = child(e, "PrevChapter.chargeMode");
		info.prevPrice = child(e, "PrevChapter.price");
		info.prevFlag = child(e, "PrevChapter.type");
		info.prevContentId = child(e, "PrevChapter.contentID");
		info.nextChapterId = child(e, "NextChapter.chapterID");
		info.nextChapterName = child(e, "NextChapter.chapterName");
		info.nextChargeMode = child(e, "NextChapter.chargeMode");
		info.nextPrice = child(e, "NextChapter.price");
		info.nextFlag = child(e, "NextChapter.type");
		info.nextContentId = child(e, "NextChapter.contentID");
		return info;
	}

	private static String child(XmlElement e, String path) {
		return text(e.getChildren(path));
	}

	private static String text(ArrayList list) {
		return list == null || list.isEmpty() ? null : ((XmlElement) list.get(0)).getText();
	}
}
