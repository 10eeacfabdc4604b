/*
 * Turns a parsed single-book order detail response into a BookDetail. parseBookOrderInfo is the
 * only public entry: it copies the order fields from each GetBookOrderInfoRsp node, then calls
 * parseCardContents for the ordered items and parseRecipient for the delivery contact. Both
 * helpers read from the same response held in the field. Every element is optional, and a child
 * that is absent or has no entries leaves the matching field unset. Exceptions are printed and
 * swallowed, so callers get a partly filled object rather than an error.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.physicalbook.model.BookChapter;
import com.obletec.bplusc.reader.physicalbook.model.BookDetail;
import com.obletec.bplusc.reader.physicalbook.model.BookFileInfo;

import java.util.ArrayList;

/**
 * 处理图书单本订单详情, 包括详情基本信息、收件人信息、订单内容等
 */
public class BookOrderInfoParser {

    /**
     * Set once by the constructor and read by all three parse methods. It may be null;
     * parseBookOrderInfo and parseRecipient check for that, and parseCardContents is only reached
     * after the check.
     */
    private XmlDocument response;

    /**
     * BookOrderInfoParser
     *
     * @param response 解析后的响应报文
     */
    public BookOrderInfoParser(XmlDocument response){
        this.response = response;
    }

    /**
     * 处理图书单本订单收件人信息
     *
     * @return 图书单本订单收件人信息
     */
    private BookFileInfo parseRecipient(){
        // Returns null only when response is null. Otherwise it returns a BookFileInfo, which is
        // empty if no RecepterInfo node exists.
        BookFileInfo recipientInfo = null;
        XmlElement recipient = null;
        ArrayList recipients = null;
        int size = 0;
        try{
            if(response != null){
                recipientInfo = new BookFileInfo();
                recipients = response.getNodes("Response.GetBookOrderInfoRsp.RecepterInfo");
                if(recipients != null){
                    size = recipients.size();
                    if(size > 0){
                        // Each RecepterInfo node writes into the same object, so a later node
                        // overwrites earlier values field by field, and a field missing from a
                        // later node keeps the earlier value. Example: node 1 has name A and phone
                        // P, node 2 has only name B; the result is name B with phone P.
                        for(int i=0; i<size; i++){
                            recipient = (XmlElement)recipients.get(i);
                            ArrayList nodes = recipient.getChildren("name");
                            // Only the first child with the tag is read; further children with the
                            // same tag are ignored. The same rule holds for every field below and
                            // in the other methods.
                            if(nodes != null && nodes.size() > 0){
                                recipientInfo.setName(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = recipient.getChildren("phone");
                            if(nodes != null && nodes.size() >0 ){
                                recipientInfo.setPhone(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = recipient.getChildren("address");
                            if(nodes != null && nodes.size() > 0){
                                recipientInfo.setAddress(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = recipient.getChildren("zipCode");
                            if(nodes != null && nodes.size() > 0){
                                recipientInfo.setZipCode(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes=recipient.getChildren("provinceName");
                            if(nodes!=null && nodes.size() > 0){
                                recipientInfo.setProvinceName(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = recipient.getChildren("cityName");
                            if(nodes != null && nodes.size() > 0){
                                recipientInfo.setCityName(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = recipient.getChildren("areaName");
                            if(nodes != null && nodes.size() > 0){
                                recipientInfo.setAreaName(((XmlElement)nodes.get(0)).getText());
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            // An exception returns the object with whatever fields were set before it.
            e.printStackTrace();
        }
        return recipientInfo;
    }

    /**
     * 处理图书单本订单内容信息列表
     *
     * @return 图书单本订单内容信息列表
     */
    private ArrayList parseCardContents(){
        // Returns null, not an empty list, when there is no CardContent node, so the caller's
        // value can be null. response is not null-checked here because the only caller has already
        // done so.
        BookChapter cardContentItem = null;
        ArrayList cardContentList = null;
        XmlElement cardContent = null;
        ArrayList cardContents = null;
        int size = 0;
        try{
            cardContents = response.getNodes("Response.GetBookOrderInfoRsp.CardContentList.CardContent");
            if(cardContents != null){
                size = cardContents.size();
                if(size > 0){
                    cardContentList = new ArrayList();
                    for(int i=0; i<size; i++){
                        cardContent = (XmlElement)cardContents.get(i);
                        // Each CardContent node yields one BookChapter, which is added even when
                        // none of its children are present.
                        cardContentItem = new BookChapter();
                        ArrayList nodes = cardContent.getChildren("contentName");
                        if(nodes != null && nodes.size() > 0){
                            cardContentItem.setContentName(((XmlElement)nodes.get(0)).getText());
                        }
                        nodes = cardContent.getChildren("contentId");
                        if(nodes != null && nodes.size() >0 ){
                            cardContentItem.setContentId(((XmlElement)nodes.get(0)).getText());
                        }
                        nodes = cardContent.getChildren("singlePrice");
                        if(nodes != null && nodes.size() > 0){
                            cardContentItem.setSinglePrice(((XmlElement)nodes.get(0)).getText());
                        }
                        nodes = cardContent.getChildren("count");
                        if(nodes != null && nodes.size() > 0){
                            // A null count text leaves count at its default.
                            String text = ((XmlElement)nodes.get(0)).getText();
                            if(text != null){
                            	// A non-numeric count makes parseInt throw. The catch below then
                            	// returns the list holding only the items finished before this
                            	// one, and this item is dropped.
                            	cardContentItem.setCount(Integer.parseInt(text));
                            }
                        }
                        cardContentList.add(cardContentItem);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return cardContentList;
    }

    /**
     * 处理图书单本订单信息--入口方法
     *
     * @return 图书单本订单信息
     */
    public BookDetail parseBookOrderInfo(){
        // The result is null when response is null, and an empty BookDetail when the document has
        // no GetBookOrderInfoRsp node.
        BookDetail bookOrderInfoDetail = null;
        XmlElement bookOrderInfo = null;
        ArrayList bookOrderInfos = null;
        int size = 0;
        try{
            if(response != null){
                bookOrderInfoDetail=new BookDetail();
                bookOrderInfos = response.getNodes("Response.GetBookOrderInfoRsp");
                if(bookOrderInfos != null){
                    size = bookOrderInfos.size();
                    if(size > 0){
                        // Fields are overwritten on each pass, so with several response nodes the
                        // last one's values win for the tags that node contains.
                        for(int i=0; i<size; i++){
                            bookOrderInfo = (XmlElement)bookOrderInfos.get(i);
                            ArrayList nodes = bookOrderInfo.getChildren("msisdn");
                            if(nodes != null && nodes.size() > 0){
                                bookOrderInfoDetail.setMsisdn(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = bookOrderInfo.getChildren("cpName");
                            if(nodes != null && nodes.size() >0 ){
                                bookOrderInfoDetail.setCpName(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = bookOrderInfo.getChildren("receiverType");
                            if(nodes != null && nodes.size() > 0){
                                bookOrderInfoDetail.setReceiverType(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = bookOrderInfo.getChildren("receiptName");
                            if(nodes != null && nodes.size() > 0){
                                bookOrderInfoDetail.setReceiptName(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = bookOrderInfo.getChildren("status");
                            if(nodes != null && nodes.size() > 0){
                                bookOrderInfoDetail.setStatus(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = bookOrderInfo.getChildren("totalFee");
                            if(nodes != null && nodes.size() > 0){
                                bookOrderInfoDetail.setTotalFee(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = bookOrderInfo.getChildren("deliverFee");
                            if(nodes != null && nodes.size() > 0){
                                bookOrderInfoDetail.setDeliverFee(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = bookOrderInfo.getChildren("feightDesc");
                            if(nodes != null && nodes.size() > 0){
                                bookOrderInfoDetail.setFreightDesc(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes=bookOrderInfo.getChildren("cpServiceHint");
                            if(nodes!=null && nodes.size() > 0){
                                bookOrderInfoDetail.setCpServiceHint(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = bookOrderInfo.getChildren("cpOrderId");
                            if(nodes != null && nodes.size() > 0){
                                bookOrderInfoDetail.setCpOrderId(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = bookOrderInfo.getChildren("contactsTelephone");
                            if(nodes != null && nodes.size() > 0){
                                bookOrderInfoDetail.setContactsTelephone(((XmlElement)nodes.get(0)).getText());
                            }
                            // Card contents may be null. The recipient is a BookFileInfo.
                            bookOrderInfoDetail.setCardContents(parseCardContents());
                            bookOrderInfoDetail.setRecipient(parseRecipient());
                            }
                        }
                    }
            }
        }catch(Exception e){
            // An exception from any field stops the copying, and the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return bookOrderInfoDetail;
    }
}
