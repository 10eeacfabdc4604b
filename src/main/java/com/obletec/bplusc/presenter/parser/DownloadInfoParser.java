/*
 * Turns a batch-download response document into a list of BookInfo, one for each DownloadInfo node
 * found at the fixed path. For each node, the text of the first child with each tag name is stored
 * in a setter, the names not matching: url goes to chapterId, ticketURL to chapterName, size to
 * size, mimeType to url, contentType to path, and transactionId to md5. Returns null for a null
 * document and an empty list when no nodes match.
 */
package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;
import java.util.List;

import com.obletec.bplusc.presenter.order.BookInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

/**
 * Title: DownloadInfoParser
 * Description: 下载信息解析类
 */
public class DownloadInfoParser {
	/**
	 * 解析下载在线章节的信息列表
	 */
	public static List parseDownloadInfos(XmlDocument xmlDoc) {
	    List downlaodList = null;
	    if (xmlDoc != null) {
	        downlaodList = new ArrayList();
	        ArrayList<XmlElement> chapterInfoList = xmlDoc.getNodes(
	        		"Response.BatchDownloadChapterRsp.DownloadContentList.DownloadInfo");
	        // Missing or empty node lists skip the loop, and the empty list is still returned.
	        if (chapterInfoList != null && chapterInfoList.size() > 0) {
	            int size = chapterInfoList.size();
	            XmlElement element;
	            for (int i = 0; i < size; i++) {
	                BookInfo chapterInfo = new BookInfo();
	                element = chapterInfoList.get(i);
	                
	                ArrayList<XmlElement> urlList = element.getChildren("url");
	                // Only the first child with this name is read; extra ones are ignored and a
	                // missing one leaves the field unset.
	                if (urlList != null && urlList.size() > 0)
	                    chapterInfo.setChapterId(urlList.get(0).getText());
	                
	                ArrayList<XmlElement> ticketUrlList = element.getChildren("ticketURL");
	                if (ticketUrlList != null && ticketUrlList.size() > 0)
	                    chapterInfo.setChapterName(ticketUrlList.get(0).getText());
	                
	                ArrayList<XmlElement> sizeList = element.getChildren("size");
	                // Long.parseLong is not guarded here, so non-numeric size text throws
	                // NumberFormatException out to the caller.
	                if (sizeList != null && sizeList.size() > 0)
	                    chapterInfo.setSize(Long.parseLong(sizeList.get(0).getText()));
	                
	                ArrayList<XmlElement> mimeTypeList = element.getChildren("mimeType");
	                if (mimeTypeList != null && mimeTypeList.size() > 0)
	                    chapterInfo.setUrl(mimeTypeList.get(0).getText());
	                
	                ArrayList<XmlElement> contentTypeList = element.getChildren("contentType");
	                if (contentTypeList != null && contentTypeList.size() > 0)
	                    chapterInfo.setPath(contentTypeList.get(0).getText());

	                ArrayList<XmlElement> transactionIdList = element.getChildren("transactionId");
	                if (transactionIdList != null && transactionIdList.size() > 0)
	                    chapterInfo.setMd5(transactionIdList.get(0).getText());
	                
	                // Every DownloadInfo node adds one entry, even when none of its children were
	                // found.
	                downlaodList.add(chapterInfo);	                
	            }
	        }
	    }
	    return downlaodList;
	}
}
