/*
 * Holds a response document given at construction and reads the text of tokenUrl under the first
 * Response.BindWeiboResponse node into a Ticket.
 */
package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;

import com.obletec.bplusc.presenter.order.Ticket;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

/**
 * 微博账户绑定的返回信息解析类
 *
 */
public class WeiboBindParser {
    XmlDocument response = null; 
    
    public WeiboBindParser(XmlDocument document) {
        response = document;
    }
    
    /**
     * 解析Response文档
     */
    public Ticket parseBindResult() {
        Ticket ticket = null;
        try {
            // Created first inside the try, so the caller always gets a non-null Ticket, whose
            // value stays unset if the node or child is missing.
            ticket = new Ticket();
            ArrayList<XmlElement> resList = response.getNodes("Response.BindWeiboResponse");
            if (resList != null && resList.size() > 0) {
                XmlElement resNode = resList.get(0);
                ArrayList<XmlElement> tokenList = resNode.getChildren("tokenUrl");
                // A missing tokenUrl child makes this throw; the catch below absorbs it and the
                // ticket is returned without a value.
                ticket.setValue(tokenList.get(0).getText());
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ticket;
    }
}
