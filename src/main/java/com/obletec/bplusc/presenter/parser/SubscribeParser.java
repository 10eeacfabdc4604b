/*
 * Copies a subscribed-fascicle response into a BookDownloadTask. parseFascicle reads only the
 * first SubscribeFascicleRsp node and copies its optional child texts into task fields. It then
 * drops its document reference, so a second call on the same parser returns an empty task.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * 订阅期刊后台响应解析类 .
 * 
 */
public class SubscribeParser
{
	private XmlDocument document;
	
	public SubscribeParser(XmlDocument document)
	{
		this.document = document;
	}
	
	/**
	 * 解析得到附加信息.
	 *
	 * @return BookDownloadTask
	 */
	public BookDownloadTask parseFascicle()
	{
		BookDownloadTask task = null;
		try
		{
			task = new BookDownloadTask();
			
			if (document == null) return task;
			
			ArrayList nodes = document.getNodes("Response.SubscribeFascicleRsp");
			
			if (nodes != null && nodes.size()>0)
			{
				XmlElement fascicleNode = (XmlElement)nodes.get(0);
				
				ArrayList fascicleName = fascicleNode.getChildren("fascicleName");
				if (fascicleName !=null && fascicleName.size()>0)
				{
					// Values land in fields with other names: fascicleName in backupUrl, mebUrl in
					// subId, size in dir and mimeType in fileName.
					task.backupUrl = ((XmlElement)fascicleName.get(0)).getText();
				}
				
				ArrayList subId = fascicleNode.getChildren("mebUrl");
				if (subId !=null && subId.size()>0)
				{
					task.subId = ((XmlElement)subId.get(0)).getText();
				}
				
				ArrayList dir = fascicleNode.getChildren("size");
				if (dir !=null && dir.size()>0)
				{
					task.dir = ((XmlElement)dir.get(0)).getText();
				}
				
				ArrayList fileName = fascicleNode.getChildren("mimeType");
				if (fileName !=null && fileName.size()>0)
				{
					task.fileName = ((XmlElement)fileName.get(0)).getText();
				}
			}
			
			// Empties the document's cached list for this path, so later getNodes calls on the
			// same document return an empty list.
			nodes.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs in every case, so each parser instance reads its document at most once.
			document = null;
		}
		return task;
	}
}
