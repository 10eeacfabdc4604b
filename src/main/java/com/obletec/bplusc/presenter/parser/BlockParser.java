package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.ContentItem;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ui.block.BlockParams;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads a getContentInfo reply, GetContentInfoRsp.ContentInfo{contentID,
 * ContentParamList.ContentParam{name, value}, ChapterList.Chapter{chapterName, chapterNum,
 * feeType}}, into the head block of a content's chapter page: its fields as extras, its chapters
 * (ContentItem) as items.
 */
public class BlockParser {

	private static BlockParser instance;

	public static synchronized BlockParser getInstance() {
		if (instance == null) {
			instance = new BlockParser();
		}
		return instance;
	}

	/** Null when the reply holds no ContentInfo. */
	public BlockParams parse(XmlDocument doc) {
		ArrayList infos = doc == null ? null : doc.getNodes("Response.GetContentInfoRsp.ContentInfo");
		if (infos == null || infos.isEmpty()) {
			return null;
		}
		XmlElement info = (XmlElement) infos.get(0);
		BlockParams block = new BlockParams(null);
		block.title = text(info, "contentID");
		block.extras = new Hashtable();
		ArrayList params = info.getChildren("ContentParamList.ContentParam");
		for (int i = 0; params != null && i < params.size(); i++) {
			String name = text((XmlElement) params.get(i), "name");
			String value = text((XmlElement) params.get(i), "value");
			if (name != null && value != null) {
				block.extras.put(name, value);
			}
		}
		ArrayList items = new ArrayList();
		ArrayList chapters = info.getChildren("ChapterList.Chapter");
		for (int i = 0; chapters != null && i < chapters.size(); i++) {
			XmlElement c = (XmlElement) chapters.get(i);
			ContentItem item = new ContentItem();
			item.setTitle(text(c, "chapterName"));
			String num = text(c, "chapterNum");
			if (num != null && num.trim().length() > 0) {
				item.setChapterNum(Integer.parseInt(num.trim()));
			}
			String fee = text(c, "feeType");
			if (fee != null && fee.trim().length() > 0) {
				item.setFeeType(Integer.parseInt(fee.trim()));
			}
			items.add(item);
		}
		block.setItems(items);
		return block;
	}

	private static String text(XmlElement e, String name) {
		ArrayList list = e.getChildren(name);
		return list == null || list.isEmpty() ? null : ((XmlElement) list.get(0)).getText();
	}
}
