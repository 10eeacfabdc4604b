/*
 * Builds a BookSummary from a logistics-query response. The cpName and cpOrderId come from the
 * GetLogisticsInfoRsp node, and parseLogisticsItems turns each LogisticsInfo node into a
 * BookNamePair holding a timestamp and a status description. parseLogisticsInfo is the entry point
 * and the only caller of parseLogisticsItems. Missing tags leave fields unset, and exceptions are
 * printed and swallowed, so the result can be partly filled.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.physicalbook.model.BookNamePair;
import com.obletec.bplusc.reader.physicalbook.model.BookSummary;

import java.util.ArrayList;

/**
 * 处理图书物流信息列表
 */
public class LogisticsParser {

    /**
     * May be null. Only parseLogisticsInfo checks it, and that check happens before
     * parseLogisticsItems is reached.
     */
    private XmlDocument response;

    /**
     * LogisticsParser
     *
     * @param response 解析后的响应报文
     */
    public LogisticsParser(XmlDocument response){
        this.response = response;
    }

    /**
     * 处理图书物流信息列表
     *
     * @return 图书物流信息列表
     */
    private ArrayList parseLogisticsItems(){
        // Returns null rather than an empty list when no LogisticsInfo node exists. Items are
        // added in the order getNodes returns them.
        BookNamePair logisticsItem = null;
        ArrayList logisticsList = null;
        XmlElement logistics = null;
        ArrayList items = null;
        int size = 0;
        try{
            items = response.getNodes("Response.GetLogisticsInfoRsp.LogisticsInfoList.LogisticsInfo");
            if(items != null){
                size = items.size();
                if(size>0){
                    logisticsList = new ArrayList();
                    for(int i=0; i<size; i++){
                        logistics = (XmlElement)items.get(i);
                        logisticsItem = new BookNamePair();
                        ArrayList nodes = logistics.getChildren("timeStamp");
                        if(nodes != null && nodes.size() > 0){
                            // Missing children leave the field unset.
                            logisticsItem.setTimeStamp(((XmlElement)nodes.get(0)).getText());
                        }
                        nodes=logistics.getChildren("statusDesc");
                        if(nodes!=null && nodes.size() > 0){
                            logisticsItem.setStatusDesc(((XmlElement)nodes.get(0)).getText());
                        }
                        // The item is added even if both children were missing, so the list has
                        // one entry per LogisticsInfo node unless an exception stops the loop.
                        logisticsList.add(logisticsItem);
                    }
                }
            }
        }catch(Exception e){
            // On an exception, the list built so far is returned.
            e.printStackTrace();
        }
        return logisticsList;
    }

    /**
     * 处理图书物流信息列表--入口方法
     *
     * @return 图书物流信息列表, 对象类型: BookSummary
     */
    public BookSummary parseLogisticsInfo(){
        // The result is null when response is null, and an empty BookSummary when there is no
        // GetLogisticsInfoRsp node.
        BookSummary logisticsInfo = null;
        XmlElement result = null;
        ArrayList results = null;
        int size = 0;
        try{
            if(response != null){
                logisticsInfo = new BookSummary();
                results = response.getNodes("Response.GetLogisticsInfoRsp");
                if(results != null){
                    size=results.size();
                    if(size > 0){
                        // With several GetLogisticsInfoRsp nodes, the last one's values win. The
                        // logistics item list is rebuilt from the full document path on each pass.
                        for(int i=0; i<size; i++){
                            result = (XmlElement)results.get(i);
                            ArrayList nodes = result.getChildren("cpName");
                            if(nodes != null && nodes.size() > 0){
                                logisticsInfo.setCpName(((XmlElement)nodes.get(0)).getText());
                            }
                            nodes = result.getChildren("cpOrderId");
                            if(nodes != null && nodes.size() >0 ){
                                logisticsInfo.setCpOrderId(((XmlElement)nodes.get(0)).getText());
                            }
                            // setLogisticsItems can receive null here when parseLogisticsItems
                            // finds no entries.
                            logisticsInfo.setLogisticsItems(parseLogisticsItems());
                            }
                        }
                    }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return logisticsInfo;
    }
}
