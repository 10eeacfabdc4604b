/*
 * Turns a parsed address-list response into a list of address objects. The constructor stores an
 * XmlDocument. parseAddresses then looks up every RecepterInfo node under one fixed response path
 * and copies eleven required child texts into an AddressInfo through the ChapterDetail setters.
 * Any failure is printed and the entries built so far are returned, so callers get a possibly
 * partial list rather than an exception.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.address.AddressInfo;
import com.obletec.bplusc.presenter.order.ChapterDetail;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * Address 解析类 .
 * 
 */
public class AddressParser
{
	/**
	 * Document to read; when it is null, parseAddresses returns an empty list.
	 */
	XmlDocument document = null;

	/**
	 * 构造函数.
	 * @param document 文档.
	 */
	public AddressParser(XmlDocument document)
	{
		this.document = document;
	}

	/**
	 * 解析地址信息.
	 * @return arrayList 地址信息.
	 */
	public ArrayList parseAddresses()
	{
		ArrayList arrayList = new ArrayList();
		try
		{
			if (document != null)
			{
				ArrayList item = document.getNodes("Response.GetUserAddressListRsp.CpAddressInfoList.CpAddressInfo.RecepterInfoList.RecepterInfo");
				if (item != null && item.size() > 0)
				{
					for (int i = 0 ; i < item.size(); i++)
					{
						// Each field goes through a ChapterDetail setter: addressId to cover, name
						// to title, provinceId to intro, provinceName to status, cityId to
						// category, cityName to publisher, areaId to isbn, areaName to price,
						// address to updateTime, phone to author and zipCode to tags. Readers of
						// the result must read the matching fields.
						ChapterDetail chapter = new AddressInfo();
						XmlElement reference = (XmlElement)item.get(i);
						// Every child is required. getChildren returns null for an absent path, so
						// a missing child throws at get(0), the catch ends the loop, and this
						// entry is dropped.
						String id = ((XmlElement)reference.getChildren("addressId").get(0)).getText();
						chapter.setCover(id);
						id = ((XmlElement)reference.getChildren("name").get(0)).getText();
						chapter.setTitle(id);
						id = ((XmlElement)reference.getChildren("provinceId").get(0)).getText();
						chapter.setIntro(id);
						id = ((XmlElement)reference.getChildren("provinceName").get(0)).getText();
						chapter.setStatus(id);
						id = ((XmlElement)reference.getChildren("cityId").get(0)).getText();
						chapter.setCategory(id);
						id = ((XmlElement)reference.getChildren("cityName").get(0)).getText();
						chapter.setPublisher(id);
						id = ((XmlElement)reference.getChildren("areaId").get(0)).getText();
						chapter.setIsbn(id);
						id = ((XmlElement)reference.getChildren("areaName").get(0)).getText();
						chapter.setPrice(id);
						id = ((XmlElement)reference.getChildren("address").get(0)).getText();
						chapter.setUpdateTime(id);
						id = ((XmlElement)reference.getChildren("phone").get(0)).getText();
						chapter.setAuthor(id);
						id = ((XmlElement)reference.getChildren("zipCode").get(0)).getText();
						chapter.setTags(id);
						arrayList.add(chapter);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Never null, though it may be empty or hold only the entries parsed before a failure.
		return arrayList;
	}
}
