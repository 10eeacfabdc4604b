/*
 * Reads the order-list response and extracts, for order status 1 and for status 3, the reported
 * order count and a list of BookOrderItem entries with their card contents. All four values come
 * from the StatusOrders groups under GetBookOrderRsp. parse() stores them in fields and must run
 * before the getters; until then the getters return 0 or null. parse() runs the two count readers,
 * which have no catch, before the two list readers, which swallow exceptions.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.BookOrderItem;
import com.obletec.bplusc.presenter.order.CardContentItem;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * 处理图书订单状态及其列表, 获取状态为1和3的订单数量及列表
 */
public class BookOrderStatusParser {

    private XmlDocument response;
    /**
     * Per-status cap on parsed orders; zero or negative means no cap. Example: with 5 and a group
     * of 12 OrderInfo nodes, only the first 5 are parsed, while with 0 all 12 are.
     */
    private int maxOrders;
    /**
     * Taken from ordersNum, not from the list size, so it can exceed the number of parsed orders
     * when maxOrders caps the list.
     */
    private int status1Count;
    private int status3Count;
    private ArrayList status1Orders;
    private ArrayList status3Orders;

    /**
     * BookOrderStatusParser
     *
     * @param maxSize 每个状态最多解析的订单条数, 小于等于0时不限制
     * @param response 解析后的响应报文
     */
    public BookOrderStatusParser(int maxSize, XmlDocument response){
        this.maxOrders = maxSize;
        this.response = response;
    }

    /**
     * 计算: 订单状态为1的订单数量
     *
     * @return count 状态:1的数量
     */
    private int parseStatus1Count() {
        // Scans every StatusOrders group. If several have status 1, the ordersNum of the last one
        // is kept, and 0 is returned when no group matches.
        ArrayList slist = null;
        XmlElement sl = null;
        int count = 0;

        slist = response.getNodes("Response.GetBookOrderRsp.StatusOrdersList.StatusOrders");
        if(slist!=null){
            for(int i=0; i<slist.size(); i++){
                    sl=(XmlElement)slist.get(i);
            if(((XmlElement)sl.getChildren("status").get(0)).getText().equalsIgnoreCase("1")){
                    // A non-numeric ordersNum makes parseInt throw, and nothing in this method
                    // catches it, so the exception leaves parse().
                    count=Integer.parseInt(((XmlElement)sl.getChildren("ordersNum").get(0)).getText());
                }
            }
        }
        return count;
    }

    /**
     * 计算: 订单状态为3的订单数量
     *
     * @return count 状态:3的数量
     */
    private int parseStatus3Count(){
        // Same scan as parseStatus1Count, matching status 3 instead.
        ArrayList slist = null;
        XmlElement sl = null;
        int count = 0;

        slist=response.getNodes("Response.GetBookOrderRsp.StatusOrdersList.StatusOrders");
        if(slist!=null){
            for(int i=0; i<slist.size(); i++){
                sl =(XmlElement)slist.get(i);
                if(((XmlElement)sl.getChildren("status").get(0)).getText().equalsIgnoreCase("3")){
                count = Integer.parseInt(((XmlElement)sl.getChildren("ordersNum").get(0)).getText());
                }
            }
        }
        return count;
    }

    /**
     * 处理图书订单状态为1的订单列表
     *
     * @return bookOrderList 订单状态为1的订单列表
     */
    private ArrayList parseStatus1Orders(){
        // Returns null when no status-1 group has orders.
        XmlElement sl = null;
        ArrayList bookOrderList = null;
        ArrayList list = null;

        try{
            list = response.getNodes("Response.GetBookOrderRsp.StatusOrdersList.StatusOrders");
            if(list != null){
                for(int i=0; i<list.size(); i++){
                    sl = (XmlElement)list.get(i);

                if(((XmlElement)sl.getChildren("status").get(0)).getText().equalsIgnoreCase("1")){
                    ArrayList orderInfos = null;
                    orderInfos = sl.getChildren("OrderList.OrderInfo");

                if(orderInfos != null && orderInfos.size() > 0){
                    // A new list is made for each matching group, so if several groups have status
                    // 1, only the orders of the last one are returned.
                    bookOrderList = new ArrayList();

                    int size = orderInfos.size();
                    if(maxOrders > 0 && size > maxOrders){
                        size = maxOrders;
                    }
                    for(int j=0; j<size; j++){
                        BookOrderItem bookOrderItem = new BookOrderItem();
                        XmlElement orderInfo = (XmlElement)orderInfos.get(j);
                        bookOrderItem.setCpId(((XmlElement)orderInfo.getChildren("cpId").get(0)).getText());
                        bookOrderItem.setCpName(((XmlElement)orderInfo.getChildren("cpName").get(0)).getText());
                        bookOrderItem.setOrderId(((XmlElement)orderInfo.getChildren("orderId").get(0)).getText());
                        bookOrderItem.setCpOrderId(((XmlElement)orderInfo.getChildren("cpOrderId").get(0)).getText());

                        ArrayList cardContents = orderInfo.getChildren("CardContentList.CardContent");
                        // Each CardContent under the order becomes a CardContentItem appended to
                        // the list held by the order item itself.
                        for(int k=0; k<cardContents.size(); k++){
                            XmlElement cardContent=(XmlElement)cardContents.get(k);
                            CardContentItem cardContentItem=new CardContentItem();
                            cardContentItem.contentId=((XmlElement)cardContent.getChildren("contentId").get(0)).getText();
                            cardContentItem.contentName=((XmlElement)cardContent.getChildren("contentName").get(0)).getText();
                            bookOrderItem.getCardContents().add(cardContentItem);
                        }
                        bookOrderList.add(bookOrderItem);
                    }
                } else {
                    // A status-1 group with no OrderInfo nodes ends the scan at once. It returns
                    // the list from an earlier matching group, or null, and later groups are not
                    // read.
                    return bookOrderList;
                }
            }
        }
        }
        }catch(Exception e){
            // 解析异常时返回已解析的结果
        }
        return bookOrderList;
    }

    /**
     * 处理图书订单状态为3的订单列表
     *
     * @return bookOrderList 订单状态为3的订单列表
     */
    private ArrayList parseStatus3Orders(){
        // Works like parseStatus1Orders for status 3, with the same cap, last-group-wins and
        // early-return rules.
        XmlElement sl = null;
        ArrayList bookOrderList = null;
        ArrayList list = null;

        try{
            list = response.getNodes("Response.GetBookOrderRsp.StatusOrdersList.StatusOrders");
            if(list!=null){
                for(int i=0; i<list.size(); i++){
                    sl = (XmlElement)list.get(i);

                if(((XmlElement)sl.getChildren("status").get(0)).getText().equalsIgnoreCase("3")){
                    ArrayList orderInfos = null;
                    orderInfos = sl.getChildren("OrderList.OrderInfo");

                if(orderInfos != null && orderInfos.size() > 0){
                    bookOrderList = new ArrayList();

                    int size = orderInfos.size();
                    if(maxOrders > 0 && size > maxOrders){
                        size = maxOrders;
                    }
                    for(int j=0; j<size; j++){
                        BookOrderItem bookOrderItem = new BookOrderItem();
                        XmlElement orderInfo = (XmlElement)orderInfos.get(j);
                        bookOrderItem.setCpId(((XmlElement)orderInfo.getChildren("cpId").get(0)).getText());
                        bookOrderItem.setCpName(((XmlElement)orderInfo.getChildren("cpName").get(0)).getText());
                        bookOrderItem.setOrderId(((XmlElement)orderInfo.getChildren("orderId").get(0)).getText());
                        bookOrderItem.setCpOrderId(((XmlElement)orderInfo.getChildren("cpOrderId").get(0)).getText());

                        ArrayList cardContents = orderInfo.getChildren("CardContentList.CardContent");
                        for(int k=0; k<cardContents.size(); k++){
                            XmlElement cardContent=(XmlElement)cardContents.get(k);
                            CardContentItem cardContentItem=new CardContentItem();
                            cardContentItem.contentId=((XmlElement)cardContent.getChildren("contentId").get(0)).getText();
                            cardContentItem.contentName=((XmlElement)cardContent.getChildren("contentName").get(0)).getText();
                            bookOrderItem.getCardContents().add(cardContentItem);
                        }
                        bookOrderList.add(bookOrderItem);
                    }
                } else {
                    return bookOrderList;
                }
            }
        }
        }
        }catch(Exception e){
            // 解析异常时返回已解析的结果
        }
        return bookOrderList;
    }

    /**
     * 查询状态为1和3的订单数量及列表--入口方法
     */
    public void parse() {
        // The counts are read first. If either throws, the exception leaves parse() and the order
        // lists keep their earlier values.
        status1Count = parseStatus1Count();
        status3Count = parseStatus3Count();
        status1Orders = parseStatus1Orders();
        status3Orders = parseStatus3Orders();
    }

    /**
     * 获取状态为 1 的订单数据数量
     */
    public int getStatus1Count(){
        return status1Count;
    }

    /**
     * 获取状态为 3 的订单数据数量
     */
    public int getStatus3Count(){
        return status3Count;
    }

    /**
     * 获取状态为 1 的订单数据列表
     */
    public ArrayList getStatus1Orders(){
        // Returns the stored list itself, which is null if parse() found no status-1 orders or has
        // not been called.
        return status1Orders;
    }

    /**
     * 获取状态为 3 的订单数据列表
     */
    public ArrayList getStatus3Orders(){
        return status3Orders;
    }

}
