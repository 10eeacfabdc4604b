/*
 * Holds a parsed XML document as a map from upper-cased dotted element paths to lists of
 * XmlElement, one list per distinct path. XmlHandler fills the map through getElements and
 * createElement while parsing, and the parsers read it back with getNodes. clear and release empty
 * every list and then the map, so any list obtained earlier also becomes empty.
 */
package com.obletec.bplusc.presenter.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * XMLDocument类，用于文件级处理.
 * 
 */
public class XmlDocument implements Serializable
{
	HashMap elements = null;

	/** 
	 * 构造函数.
	 */
	public XmlDocument()
	{
		elements = new HashMap();
	}

	/** 
	 * 获取文件元素.
	 * 
	 * @return HashMap
	 */
	final HashMap getElements()
	{
		return elements;
	}
	
	/** 
	 * 创建文件元素.
	 * 
	 * @return XmlElement
	 */
	final XmlElement createElement()
	{
		return new XmlElement(this);
	}

	/** 
	 * 获取文档节点.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getNodes(String path)
	{
		// Keys are stored upper-cased, so lookups ignore case. For example,
		// getNodes("Response.BookmarkList") reads the key RESPONSE.BOOKMARKLIST. An unknown path
		// gives null, not an empty list.
		return (ArrayList) this.elements.get(path.toUpperCase());
	}
	
	public void release()
	{
		clear();
	}

	/** 
	 * 清除文件.
	 */
	public void clear()
	{
		if (this.elements != null)
		{
			Iterator enumValue = this.elements.values().iterator();
			while (enumValue.hasNext())
			{
				ArrayList entryValue = (ArrayList) enumValue.next();
				if (entryValue != null)
				{
					entryValue.clear();
				}
			}
			this.elements.clear();
		}
	}
	
}
