/*
 * Turns the PersonalLink nodes of a personal-link list response into PersonalLinkItem objects
 * carrying url, type, description and amount.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.PersonalLinkItem;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * 个人链接列表解析支持类
 */
public class PersonalLinkParser {
	
	/**
	 * 解析返回的报文数据
	 */
	public ArrayList parsePersonalLinks(XmlDocument response) {
		ArrayList personLinkList = null;
        try{
        	// The list is made inside the try before any read, so a null response yields an empty
        	// list rather than null.
        	personLinkList = new ArrayList();
        	ArrayList personalLinkList = response.getNodes("Response.GetPersonalLinkListRsp.PersonalLinkList");
        	if(personalLinkList != null && personalLinkList.size() > 0) {
        		// The PersonalLinkList check above only gates this search; the links themselves
        		// are read by full path from the document root.
        		ArrayList personalLinks = response.getNodes("Response.GetPersonalLinkListRsp.PersonalLinkList.PersonalLink");
        		if(personalLinks != null && personalLinks.size() > 0) {
        			for (int i = 0; i < personalLinks.size(); i++) {
        				PersonalLinkItem item = new PersonalLinkItem();
						XmlElement elementLink = (XmlElement)personalLinks.get(i); 
						item.setUrl(((XmlElement)elementLink.getChildren("url").get(0)).getText());
						item.setType(((XmlElement)elementLink.getChildren("type").get(0)).getText());
						item.setDescription(((XmlElement)elementLink.getChildren("description").get(0)).getText());
						
						// -1 marks an absent amount and is used when getChildren returns null for
						// that tag.
						if (elementLink.getChildren("amount") != null) {
							item.setAmount(((XmlElement)elementLink.getChildren("amount").get(0)).getText());
						} else {
							item.setAmount("-1");
						}
					
						personLinkList.add(item);
					}
        		}
            }
        }catch(Exception e){
        	// Any exception in the loop stops it, and the links added before it are returned.
        	e.printStackTrace();
        }
        return personLinkList;
    }
}
