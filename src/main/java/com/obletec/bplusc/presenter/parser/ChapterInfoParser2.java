package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.ChapterInfo;
import com.obletec.bplusc.presenter.order.PageInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * ChapterInfoParser over a parsed reply: the ChapterInfo element of a chapter-info or reload reply
 * as a ChapterInfo, the text going to the page of pageOrder.
 */
public class ChapterInfoParser2 {

	private static final String[] ROOTS = { "GetReloadChapterInfoRsp", "GetChapterInfoRsp" };

	private final XmlDocument doc;

	public ChapterInfoParser2(XmlDocument doc) {
		this.doc = doc;
	}

	/** Null when the reply holds no ChapterInfo. */
	public ChapterInfo parse() {
		XmlElement e = null;
		for (int i = 0; doc != null && e == null && i < ROOTS.length; i++) {
			ArrayList list = doc.getNodes("Response." + ROOTS[i] + ".ChapterInfo");
			e = list == null || list.isEmpty() ? null : (XmlElement) list.get(0);
		}
		if (e == null) {
			return null;
		}
		ChapterInfo info = new ChapterInfo();
		info.orderNum = num(e, "orderNum");
		info.setChapterId(text(e, "chapterID"));
		info.setChapterName(text(e, "chapterName"));
		info.setFascicleId(text(e, "fascicleID"));
		info.setTotalPage(num(e, "totalPage"));
		info.setContent(text(e, "content"));
		info.pageOrder = num(e, "pageOrder");
		info.pageSize = text(e, "summaryUrl");
		info.setPrevChapterId(text(e, "PrevChapter.chapterID"));
		info.setPrevChapterName(text(e, "PrevChapter.chapterName"));
		info.setPrevChargeMode(text(e, "PrevChapter.chargeMode"));
		info.setPrevProductId(text(e, "PrevChapter.productId"));
		info.setPrevFascicleId(text(e, "PrevChapter.fascicleID"));
		info.prevFeeDescription = text(e, "PrevChapter.feeDescription");
		info.prevPrice = text(e, "PrevChapter.price");
		info.setNextChapterId(text(e, "NextChapter.chapterID"));
		info.setNextChapterName(text(e, "NextChapter.chapterName"));
		info.setNextChargeMode(text(e, "NextChapter.chargeMode"));
		info.setNextProductId(text(e, "NextChapter.productId"));
		info.setNextFascicleId(text(e, "NextChapter.fascicleID"));
		info.nextFeeDescription = text(e, "NextChapter.feeDescription");
		info.nextPrice = text(e, "NextChapter.price");
		ArrayList pages = e.getChildren("PageList.PageInfo");
		if (pages != null) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < pages.size(); i++) {
				XmlElement p = (XmlElement) pages.get(i);
				PageInfo page = new PageInfo();
				page.setPageId(num(p, "order"));
				page.setStart(num(p, "offset"));
				page.setLength(num(p, "count"));
				page.setContent(info.pageOrder == page.getPageId() ? info.getContent() : text(p, "pageContent"));
				list.add(page);
			}
			info.setPageInfoList(list);
		}
		return info;
	}

	private static String text(XmlElement e, String path) {
		ArrayList list = e.getChildren(path);
		return list == null || list.isEmpty() ? null : ((XmlElement) list.get(0)).getText();
	}

	private static int num(XmlElement e, String path) {
		String s = text(e, path);
		return s == null ? 0 : Integer.parseInt(s.trim());
	}
}
