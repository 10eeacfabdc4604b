/*
 * Reads a submit-monthly-ticket response into a ReaderInfo, through the single instance that
 * getInstance creates on its first call. Both methods read the same
 * Response.SubmitMonthlyTicketRsp nodes and store the first text of selected children, with later
 * nodes overwriting earlier ones. parseTicketInfo stores contentId, ticketCode and priceDesc, then
 * clears a non-null document in its finally block. parseSubmitTicket stores contentId and two
 * integer values and leaves the document intact. Both return null only for a null document.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ReaderInfo;

import java.util.ArrayList;

/**
 * 包月票后台响应解析类 .
 * 
 */
public class MonthlyTicketParser
{
	private static MonthlyTicketParser instance = null;

	private MonthlyTicketParser(){}
	
	/**
	 * 解析工厂构造.
	 */
	public static MonthlyTicketParser getInstance()
	{
		if(instance == null){
			instance = new MonthlyTicketParser();
		}
		return instance;
	}
	
	/**
	 * 解析得到票信息.
	 * @param document 文档
	 * @return ReaderInfo
	 */
	public ReaderInfo parseTicketInfo(XmlDocument document)
	{
		ReaderInfo book = null;
		try
		{
			if (document !=null)
			{
				// Created before the lookup, so a document without the response node still yields
				// a non-null ReaderInfo with no fields set.
				book = new ReaderInfo();
				ArrayList nodes = document.getNodes("Response.SubmitMonthlyTicketRsp");
				if (nodes != null)
				{
					int size = nodes.size();
					if (size>0)
					{
						for (int i=0;i<size;i++)
						{
							XmlElement node = (XmlElement)nodes.get(i);
							
							ArrayList contentId = node.getChildren("contentId");
							if (contentId!=null && contentId.size()>0)
							{
								// contentId goes into bookId, ticketCode into url and priceDesc
								// into path.
								book.setBookId(((XmlElement)contentId.get(0)).getText());
							}
							
							ArrayList ticketCode = node.getChildren("ticketCode");
							if (ticketCode!=null && ticketCode.size()>0)
							{
								book.setUrl(((XmlElement)ticketCode.get(0)).getText());
							}
							
							ArrayList priceDesc = node.getChildren("priceDesc");
							if (priceDesc!=null && priceDesc.size()>0)
							{
								book.setPath(((XmlElement)priceDesc.get(0)).getText());
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (document != null)
			{
				// Runs even after a failure. clear empties every cached node list, so the caller's
				// document returns nothing on later lookups.
				document.clear();
			}
		}
		return book;
	}	
	
	
	/**
	 * 解析得到提交的票信息.
	 * 
	 * @param document 文档
	 * @return ReaderInfo
	 */
	public ReaderInfo parseSubmitTicket(XmlDocument document)
	{
		ReaderInfo book = null;
		try
		{
			if (document !=null)
			{
				book = new ReaderInfo();
				ArrayList nodes = document.getNodes("Response.SubmitMonthlyTicketRsp");
				if (nodes!=null)
				{
					int size = nodes.size();
					if (size>0)
					{
						for (int i=0;i<size;i++)
						{
							XmlElement node = (XmlElement)nodes.get(i);
							
							ArrayList contentId = node.getChildren("contentId");
							if (contentId!=null && contentId.size()>0)
							{
								book.setBookId(((XmlElement)contentId.get(0)).getText());
							}
							
							ArrayList monthlyTicketValue = node.getChildren("monthlyTicketValue");
							if (monthlyTicketValue!=null && monthlyTicketValue.size()>0)
							{
								// monthlyTicketValue is stored as status, and rankValue below as
								// progress. A non-numeric value throws, the catch prints it, and
								// the ReaderInfo is returned with the fields set so far.
								book.setStatus(Integer.valueOf(((XmlElement)monthlyTicketValue.get(0)).getText()).intValue());
							}
							
							ArrayList rankValue = node.getChildren("rankValue");
							if (rankValue!=null && rankValue.size()>0)
							{
								book.setProgress(Integer.valueOf(((XmlElement)rankValue.get(0)).getText()).intValue());
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return book;
	}
}
