/*
 * One parsed XML element, created by XmlHandler and stored in its document's path map. It records
 * an upper-cased path, an index counting earlier siblings with the same path, its accumulated text
 * and its upper-cased attribute names. getChildren rebuilds a child key from the path and index
 * and looks it up directly in the shared document map.
 */
package com.obletec.bplusc.presenter.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * XML元素级表示，用于元素级处理.
 * 
 */
public class XmlElement
{
	private String name; 
	private String text; 
	private String path; 
	/**
	 * 0 for the first element at a path, n for the (n+1)th. A non-zero index adds [n] to the paths
	 * of this element's children.
	 */
	private int index; 
	final XmlDocument document; 
	private HashMap attributes; 
    
	/**
	 * 构造函数.
	 */
	public XmlElement(XmlDocument doc)
    {
        this.document = doc;
        name = null;
        attributes = null;
        text = null;
        path = null;
        index = 0;
    }
	
	/**
	 * 取得元素的属性.
	 * 
	 * @return HashMap
	 */
	final HashMap getAttributes()
	{
		return attributes;
	}
	
	/**
	 * 取得元素的路径.
	 * 
	 * @return String
	 */
	final String getPath()
	{
	    return path;
	}
	
	/**
	 * 取得元素的索引.
	 * 
	 * @return int
	 */
	final int getIndex()
	{
	    return index;
	}
	
	/**
	 * 设定元素的属性.
	 * 
	 * @param attributes
	 */
	void setAttributes(HashMap attributes)
	{
		this.attributes = attributes;
	}
	
	/**
	 * 设定元素的名字.
	 * 
	 * @param name
	 */
	final void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * 设定元素的索引.
	 * 
	 * @param index
	 */
	void setIndex(int index)
	{
		this.index = index;
	}
	
	/**
	 * 添加元素的文本.
	 * 
	 * @param text
	 */
	final void appendText(String text)
	{
	    // text stays null for an element with no character data, and getText then returns null.
	    // SAX may deliver text in several pieces, so each piece is appended.
	    if (this.text == null)
	    {
	        this.text = "";
	    }
	    this.text += text;
	}
	
    /**
	 * 设定元素的路径.
	 * 
	 * @param path
	 */
	final void setPath(String path)
	{
	    this.path = path;
	}
	
	/**
	 * 获取元素的文本.
	 * 
	 * @return String
	 */
	public String getText()
	{
	    return text;
	}
	
	/**
	 * 获取元素的属性.
	 * 
	 * @return String
	 */
	public String getAttribute(String name)
	{
	    return (name != null && attributes != null) ? (String) attributes.get(name.toUpperCase()) : null;
	}
	
	/**
	 * 获取元素的子元素.
	 * 
	 * @return ArrayList
	 */
    public ArrayList getChildren(String path)
    {
        String elementPath = this.path;

        // For example, path RESPONSE.LIST.ITEM with index 2 and child "name" gives the key
        // RESPONSE.LIST.ITEM[2].NAME. Index 0 adds no bracket, which matches how XmlHandler builds
        // paths. A dotted argument reaches deeper descendants.
        elementPath = (index > 0) ? (elementPath + "[" + String.valueOf(index) + "]") : elementPath;
        elementPath = elementPath + "." + path.toUpperCase();
        // The key contains this element's indexed path, so the list holds this element's own
        // children; it is null when there are none.
        return (ArrayList) document.elements.get(elementPath);
    }
    
}
