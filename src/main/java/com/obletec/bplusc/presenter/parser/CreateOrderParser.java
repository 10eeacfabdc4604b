/*
 * Turns a parsed create-order response (an XmlDocument) into objects: order fields into a
 * CpOrderInfo, recipient fields into a ReceiverInfo, and each CardContent element into a
 * BookChapter. Each method reads the document on its own, and none depends on another having run
 * first. Values are looked up by dotted paths under Response.CreateOrderRsp, and only the text of
 * the first matching node is used. A null document gives null from all three methods. Other
 * failures are handled differently per method, as described on each.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.CpOrderInfo;
import com.obletec.bplusc.presenter.order.ReceiverInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.physicalbook.model.BookChapter;

import java.util.ArrayList;

/**
 * 作用：订单xml解析工具类
 */
public class CreateOrderParser {

    /**
     * 获取CpOrderInfo对象
     */
    public CpOrderInfo parseCreateOrder(final XmlDocument xmlDoc) {
        CpOrderInfo cpOrderInfo = null;

        if (null == xmlDoc) {
            return cpOrderInfo;
        }

        // Once the object below exists it is returned even if a later lookup throws, so a failure
        // leaves some fields unset instead of giving null.
        try {
            // 创建CpOrderInfo对象
            cpOrderInfo = new CpOrderInfo();

            // 请求订购号码
            ArrayList msisdnList = xmlDoc.getNodes("Response.CreateOrderRsp.msisdn");
            // Each field follows the same pattern: a null or empty node list leaves the field at
            // whatever CpOrderInfo starts with, and matches after the first are ignored.
            if (msisdnList != null && msisdnList.size() > 0) {
                // getNodes returns a raw ArrayList, so each entry is cast to XmlElement before its
                // text is read.
                cpOrderInfo.setMsisdn(((XmlElement) msisdnList.get(0)).getText());
            }

            // cp标识
            ArrayList cpIdList = xmlDoc.getNodes("Response.CreateOrderRsp.cpId");
            if (cpIdList != null && cpIdList.size() > 0) {
                cpOrderInfo.setCpId(((XmlElement) cpIdList.get(0)).getText());
            }

            // cp名称
            ArrayList cpNameList = xmlDoc.getNodes("Response.CreateOrderRsp.cpName");
            if (cpNameList != null && cpNameList.size() > 0) {
                cpOrderInfo.setCpName(((XmlElement) cpNameList.get(0)).getText());
            }

            ArrayList orderIdList = xmlDoc.getNodes("Response.CreateOrderRsp.orderId");
            if (orderIdList != null && orderIdList.size() > 0) {
                cpOrderInfo.setOrderId(((XmlElement) orderIdList.get(0)).getText());
            }

            ArrayList statusList = xmlDoc.getNodes("Response.CreateOrderRsp.status");
            if (statusList != null && statusList.size()
                    > 0) {
                cpOrderInfo.setStatus(((XmlElement) statusList.get(0)).getText());
            }

            // The path and setter use the spelling needAfirm, and the path string must keep it to
            // match the element.
            ArrayList afirmList = xmlDoc.getNodes("Response.CreateOrderRsp.needAfirm");
            if (afirmList != null && afirmList.size() > 0) {
                cpOrderInfo.setNeedAfirm(((XmlElement) afirmList.get(0)).getText());
            }

            // 接收方式
            ArrayList receiverTypeList = xmlDoc.getNodes("Response.CreateOrderRsp.receiverType");
            if (receiverTypeList != null && receiverTypeList.size() > 0) {
                cpOrderInfo.setReceiverType(((XmlElement) receiverTypeList.get(0)).getText());
            }

            // 发送方式
            ArrayList sendTypeList = xmlDoc.getNodes("Response.CreateOrderRsp.sendType");
            if (sendTypeList != null && sendTypeList.size() > 0) {
                cpOrderInfo.setSendType(((XmlElement) sendTypeList.get(0)).getText());
            }

            ArrayList deliverFeeList = xmlDoc.getNodes("Response.CreateOrderRsp.deliverFee");
            if (deliverFeeList != null && deliverFeeList.size() > 0) {
                cpOrderInfo.setDeliverFee(((XmlElement) deliverFeeList.get(0)).getText());
            }

            // 是否需要发票
            ArrayList receiptList = xmlDoc.getNodes("Response.CreateOrderRsp.isNeedReceipt");
            if (receiptList != null && receiptList.size() > 0) {
                cpOrderInfo.setNeedReceipt(((XmlElement) receiptList.get(0)).getText());
            }

            ArrayList receiptNameList = xmlDoc.getNodes("Response.CreateOrderRsp.receiptName");
            if (receiptNameList != null && receiptNameList.size() > 0) {
                cpOrderInfo.setReceiptName(((XmlElement) receiptNameList.get(0)).getText());
            }

            // totalFee is kept as raw text and is not parsed as a number here, so a malformed
            // amount is not detected at this stage.
            ArrayList totalFeeList = xmlDoc.getNodes("Response.CreateOrderRsp.totalFee");
            if (totalFeeList != null && totalFeeList.size() > 0) {
                cpOrderInfo.setTotalFee(((XmlElement) totalFeeList.get(0)).getText());
            }

        } catch (Exception e) {
            // Errors are only printed, and the partly filled object is still returned, unlike
            // parseCardContents, which returns null on error.
            e.printStackTrace();
        }

        return cpOrderInfo;

    }

    /**
     * 获取收件人信息
     */
    public ReceiverInfo parseRecipientInfo(final XmlDocument xmlDoc) {
        // Same contract as parseCreateOrder: null only for a null document, otherwise a
        // ReceiverInfo holding whichever fields were found.
        ReceiverInfo receiverInfo = null;

        if (null == xmlDoc) {
            return receiverInfo;
        }

        try {

            // 创建收件人信息对象
            receiverInfo = new ReceiverInfo();

            // 收件人姓名
            ArrayList nameList = xmlDoc.getNodes("Response.CreateOrderRsp.RecepterInfo.name");
            if (nameList != null && nameList.size() > 0) {
                receiverInfo.setName(((XmlElement) nameList.get(0)).getText());
            }

            // 收件人联系电话
            ArrayList phoneList = xmlDoc.getNodes("Response.CreateOrderRsp.RecepterInfo.phone");
            if (phoneList != null && phoneList.size() > 0) {
                receiverInfo.setPhone(((XmlElement) phoneList.get(0)).getText());
            }

            // 收件人所在省份Id
            ArrayList provinceIdList = xmlDoc.getNodes("Response.CreateOrderRsp.RecepterInfo.provinceId");
            if (provinceIdList != null && provinceIdList.size() > 0) {
                receiverInfo.setProvinceId(((XmlElement) provinceIdList.get(0)).getText());
            }

            ArrayList provinceNameList = xmlDoc.getNodes("Response.CreateOrderRsp.RecepterInfo.provinceName");
            if (provinceNameList != null && provinceNameList.size() > 0) {
                receiverInfo.setProvinceName(((XmlElement) provinceNameList.get(0)).getText());
            }

            ArrayList cityIdList = xmlDoc.getNodes("Response.CreateOrderRsp.RecepterInfo.cityId");
            if (cityIdList != null && cityIdList.size() > 0) {
                receiverInfo.setCityId(((XmlElement) cityIdList.get(0)).getText());
            }

            ArrayList cityNameList = xmlDoc.getNodes("Response.CreateOrderRsp.RecepterInfo.cityName");
            if (cityNameList != null && cityNameList.size() > 0) {
                receiverInfo.setCityName(((XmlElement) cityNameList.get(0)).getText());
            }

            ArrayList areaIdList = xmlDoc.getNodes("Response.CreateOrderRsp.RecepterInfo.areaId");
            if (areaIdList != null && areaIdList.size() > 0) {
                receiverInfo.setAreaId(((XmlElement) areaIdList.get(0)).getText());
            }

            ArrayList areaNameList = xmlDoc.getNodes("Response.CreateOrderRsp.RecepterInfo.areaName");
            if (areaNameList != null && areaNameList.size() > 0) {
                receiverInfo.setAreaName(((XmlElement) areaNameList.get(0)).getText());
            }

            ArrayList zipCodeList = xmlDoc.getNodes("Response.CreateOrderRsp.RecepterInfo.zipCode");
            if (zipCodeList != null && zipCodeList.size() > 0) {
                receiverInfo.setZipCode(((XmlElement) zipCodeList.get(0)).getText());
            }

            ArrayList addressList = xmlDoc.getNodes("Response.CreateOrderRsp.RecepterInfo.address");
            if (addressList != null && addressList.size() > 0) {
                receiverInfo.setAddress(((XmlElement) addressList.get(0)).getText());
            }

        } catch (Exception e) {
            // As in parseCreateOrder, a failure is printed and the partly filled ReceiverInfo is
            // returned.
            e.printStackTrace();
        }

        return receiverInfo;
    }

    /**
     * 获取产品列表，解析出错时返回null
     */
    public ArrayList parseCardContents(final XmlDocument xmlDoc) {
        // The result is null when the document is null, when no CardContentList node exists, or
        // when any card fails to parse. It is an empty list when CardContentList exists but has no
        // CardContent nodes. Otherwise it is a list of BookChapter objects in document order.
        ArrayList cardContents = null;
        if (null == xmlDoc) {
            return cardContents;
        }

        try {
            // The container is checked first, so a missing CardContentList (null) can be told
            // apart from an empty one (empty list).
            ArrayList cardList = xmlDoc.getNodes("Response.CreateOrderRsp.CardContentList");
            if (cardList != null && cardList.size() > 0) {
                cardContents = new ArrayList();
                ArrayList cardListContent = xmlDoc.getNodes("Response.CreateOrderRsp.CardContentList.CardContent");
                if (cardListContent != null && cardListContent.size() > 0) {
                    for (int i = 0; i < cardListContent.size(); i++) {
                        BookChapter book = new BookChapter();
                        XmlElement cardContentsNode = (XmlElement) cardListContent.get(i);

                        // These four children are read with get(0) and no emptiness check, so a
                        // card missing singlePrice, count, contentId or contentName throws, and
                        // the catch below turns the whole result into null.
                        ArrayList singlePriceList = cardContentsNode.getChildren("singlePrice");
                        book.setSinglePrice(((XmlElement) singlePriceList.get(0)).getText()); // 价格

                        ArrayList countList = cardContentsNode.getChildren("count");// 数量
                        // count must be integer text: "3" gives 3, while "3.0" or an empty string
                        // throws NumberFormatException and the whole list is discarded.
                        book.setCount(Integer.parseInt(((XmlElement) countList.get(0)).getText()));

                        ArrayList contentIdList = cardContentsNode.getChildren("contentId"); // 产品id
                        book.setContentId(((XmlElement) contentIdList.get(0)).getText());

                        ArrayList contentNameList = cardContentsNode.getChildren("contentName"); // 产品名称
                        book.setContentName(((XmlElement) contentNameList.get(0)).getText());

                        // A card is kept only when getContentName() reads back non-null, and a
                        // skipped card does not affect the others.
                        if (book.getContentName() != null) {
                            cardContents.add(book);
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Reset so the caller gets null rather than a partial list, and cards parsed before
            // the error are dropped as well.
            cardContents = null;
        }

        return cardContents;
    }

}
