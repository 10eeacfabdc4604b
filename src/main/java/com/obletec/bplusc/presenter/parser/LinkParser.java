/*
 * Reads the url of the first GetLinksRsp node of a parsed response into a LinkInfo; any further
 * nodes are ignored.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.LinkInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * 链接地址解析支持类
 */
public class LinkParser {
	XmlDocument response = null;
	
	public LinkParser(XmlDocument response){this.response = response;}
	
	/**
	 * 解析链接地址
	 * @return LinkInfo
	 */
	public LinkInfo parseLink() {
        // The LinkInfo is created before anything is read, so a null response or a failed read
        // still returns that object, without a url set.
        LinkInfo link = null;
        try{
        	link = new LinkInfo();
        	ArrayList linkList = response.getNodes("Response.GetLinksRsp");
            if(linkList != null && linkList.size() > 0) {
            	XmlElement elementLink = (XmlElement)linkList.get(0); 
            	link.setUrl(((XmlElement)elementLink.getChildren("url").get(0)).getText());
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
        return link;
    }
	
}
