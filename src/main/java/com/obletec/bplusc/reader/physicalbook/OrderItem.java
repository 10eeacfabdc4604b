/*
 * Plain mutable record for one order row, read by the list adapters and the order-list click
 * listener; every field starts null.
 */
package com.obletec.bplusc.reader.physicalbook;

/** 
 * @ClassName OrderItem
 * @Class 用于订单列表显示的类 
 */
public final class OrderItem {

    public String cpName = null;
    public String orderId = null;
    public String orderNumber = null;
    /**
     * 多个订阅内容,合并为一串字符串，以、分割   
     */
    public String contentNames = null; 
}
