package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.PaperOrderInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.physicalbook.model.BookChapter;

import java.util.ArrayList;

/**
 * Reads a confirmOrder reply: the order summary and its card contents.
 */
public class OrderInfoLoader {

    private static final String ROOT = "Response.ConfirmOrderRsp.";

    /**
     * The card contents, one BookChapter each.
     */
    public ArrayList parseCardList(XmlDocument doc) {
        ArrayList cards = new ArrayList();
        ArrayList nodes = doc == null ? null : doc.getNodes(ROOT + "CardContentList.CardContent");
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            XmlElement node = (XmlElement) nodes.get(i);
            BookChapter book = new BookChapter();
            book.setSinglePrice(child(node, "singlePrice"));
            book.setCount(Integer.parseInt(child(node, "count")));
            book.setContentId(child(node, "contentId"));
            book.setContentName(child(node, "contentName"));
            cards.add(book);
        }
        return cards;
    }

    /** Null when the reply has no ConfirmOrderRsp. */
    public PaperOrderInfo parseOrderInfo(XmlDocument doc) {
        if (doc == null || doc.getNodes("Response.ConfirmOrderRsp") == null) {
            return null;
        }
        PaperOrderInfo info = new PaperOrderInfo();
        info.setCpName(text(doc, "cpName"));
        info.setName(text(doc, "RecepterInfo.name"));
        info.setAddress(text(doc, "RecepterInfo.address"));
        info.setProvince(text(doc, "RecepterInfo.provinceName"));
        info.setCity(text(doc, "RecepterInfo.cityName"));
        info.setCounty(text(doc, "RecepterInfo.areaName"));
        info.setPhone(text(doc, "RecepterInfo.phone"));
        info.setZipCode(text(doc, "RecepterInfo.zipCode"));
        info.setReceiverType(text(doc, "receiverType"));
        info.setReceiptName(text(doc, "receiptName"));
        info.setTotalFee(text(doc, "totalFee"));
        info.setDeliverFee(text(doc, "deliverFee"));
        info.setCardOrderId(text(doc, "orderId"));
        info.setExtraInfo(text(doc, "extraInfo"));
        return info;
    }

    private static String text(XmlDocument doc, String path) {
        ArrayList nodes = doc.getNodes(ROOT + path);
        return nodes == null || nodes.isEmpty() ? null : ((XmlElement) nodes.get(0)).getText();
    }

    private static String child(XmlElement node, String name) {
        ArrayList nodes = node.getChildren(name);
        return nodes == null || nodes.isEmpty() ? null : ((XmlElement) nodes.get(0)).getText();
    }
}
