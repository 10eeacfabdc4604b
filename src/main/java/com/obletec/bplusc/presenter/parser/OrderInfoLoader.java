package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.PaperOrderInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.physicalbook.model.BookChapter;

import java.util.ArrayList;

/**
 * Reads a confirmOrder reply: ConfirmOrderRsp{cpName, orderId, totalFee, deliverFee, receiverType,
 * receiptName, isNeedReceipt, RecepterInfo, CardContentList.CardContent}.
 */
public class OrderInfoLoader {

	private static final String ROOT = "Response.ConfirmOrderRsp.";

	/** Null when the reply holds no order. */
	public PaperOrderInfo parseOrderInfo(XmlDocument doc) {
		if (doc == null || doc.getNodes(ROOT + "orderId") == null) {
			return null;
		}
		PaperOrderInfo info = new PaperOrderInfo();
		info.cpName = text(doc, "cpName");
		info.cardOrderId = text(doc, "orderId");
		info.totalFee = text(doc, "totalFee");
		info.deliverFee = text(doc, "deliverFee");
		info.receiverType = text(doc, "receiverType");
		info.receiptName = text(doc, "receiptName");
		info.extraInfo = text(doc, "isNeedReceipt");
		info.name = text(doc, "RecepterInfo.name");
		info.phone = text(doc, "RecepterInfo.phone");
		info.province = text(doc, "RecepterInfo.provinceName");
		info.city = text(doc, "RecepterInfo.cityName");
		info.county = text(doc, "RecepterInfo.areaName");
		info.address = text(doc, "RecepterInfo.address");
		info.zipCode = text(doc, "RecepterInfo.zipCode");
		return info;
	}

	/**
	 * The order's contents, each a BookChapter as CreateOrderParser fills it: chapterId holds the
	 * single price, pageCount the count, coverUrl the content id and chapterTitle its name.
	 */
	public ArrayList parseCardList(XmlDocument doc) {
		ArrayList list = new ArrayList();
		ArrayList cards = doc == null ? null : doc.getNodes(ROOT + "CardContentList.CardContent");
		for (int i = 0; cards != null && i < cards.size(); i++) {
			XmlElement card = (XmlElement) cards.get(i);
			BookChapter book = new BookChapter();
			book.setChapterId(child(card, "singlePrice"));
			String count = child(card, "count");
			book.setPageCount(count == null ? 0 : Integer.parseInt(count.trim()));
			book.setCoverUrl(child(card, "contentId"));
			book.setChapterTitle(child(card, "contentName"));
			list.add(book);
		}
		return list;
	}

	private static String text(XmlDocument doc, String path) {
		ArrayList list = doc.getNodes(ROOT + path);
		return list == null || list.isEmpty() ? null : ((XmlElement) list.get(0)).getText();
	}

	private static String child(XmlElement e, String name) {
		ArrayList list = e.getChildren(name);
		return list == null || list.isEmpty() ? null : ((XmlElement) list.get(0)).getText();
	}
}
