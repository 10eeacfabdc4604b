/*
 * SAX callback handler that fills the owning XmlParser's current document. Each start event builds
 * a dotted, upper-cased path from the enclosing element's path and index, then pushes the
 * enclosing element on a stack. The new element is numbered by how many completed elements already
 * share its path. Each end event files the element under its path and pops back to the parent.
 * Character events append text to the current element.
 */
package com.obletec.bplusc.presenter.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML解析类\n
 * 继承DefaultHandler类，用于处理SAX的事件回调.
 * 
 */
class XmlHandler extends DefaultHandler
{
	private Stack stack = null; 
	private XmlElement current = null; 
	final XmlParser parser; 
	
	/**
	 * 构造函数.
	 */
	XmlHandler(XmlParser xmlParser)
	{
		super();
		parser = xmlParser;
	}
	
	/**
	 * 文件开始事件.
	 */
	public void startDocument()
		throws org.xml.sax.SAXException 
		{
		        super.startDocument();
		        stack = new Stack();
	    }
	
	/**
	 * 文件结束事件.
	 */
	public void endDocument()
		throws org.xml.sax.SAXException 
		{
		        super.endDocument();
		        stack = null;
		        current = null;
	    }
	
	/**
	 * 文件元素开始事件.
	 */
	public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String name, Attributes atts)
		{
	    	String elementPath = "";
		    if (current != null)
		    {
		        elementPath = current.getPath();
		        // For example, inside the second ITEM under RESPONSE.LIST (index 1), a NAME child
		        // gets the path RESPONSE.LIST.ITEM[1].NAME; inside the first ITEM it gets
		        // RESPONSE.LIST.ITEM.NAME.
		        elementPath = (current.getIndex() == 0) ? (elementPath + ".") : (elementPath + "[" + String.valueOf(current.getIndex()) + "].");
		        stack.push(current);
		    }
		    
		    current = parser.document.createElement();
		    current.setName(localName);
		    current.setPath(elementPath + localName.toUpperCase());
		    // A sibling closes before the next one starts, so the list size counts the earlier
		    // siblings: the first gets 0 and the second 1.
		    ArrayList elements = (ArrayList) parser.document.getElements().get(current.getPath());
		    
		    if (elements != null)
		    {
		        current.setIndex(elements.size());
		    }
		    for (int i = 0; i < atts.getLength(); i++)
		    {
		        // The attribute map is created only when there is at least one attribute;
		        // otherwise getAttributes stays null.
		        if (i == 0)
		        {
		            current.setAttributes(new HashMap());
		        }
		        current.getAttributes().put(atts.getLocalName(i).toUpperCase(), atts.getValue(i));
		    }
	    }

	/**
	 * 文件元素结束事件.
	 */
	@SuppressWarnings("unchecked")
	public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String name)
		{
			String path = current.getPath();
			
			// Index 0 means no list existed for this path at start, so a new list is made. Later
			// siblings append to that list.
			if (current.getIndex() == 0)
			{
				ArrayList elements = new ArrayList();
				elements.add(current);
				parser.document.getElements().put(path, elements);
			}
			else
			{
				ArrayList elements = (ArrayList) parser.document.getElements().get(path);
				elements.add(current);
			}
			
			// The root is never pushed, so after it closes current stays on the root until
			// endDocument clears it.
			if (!stack.isEmpty())
			{
		        current = (XmlElement) stack.pop();
		    }
		      
	    }
	
	/**
	 * 文件元素内容事件.
	 */
	 public void characters(char[] ch, int start, int length)
		{    
		    // Text between child elements, including whitespace, goes to whichever element is
		    // current, so a parent's text can include the whitespace around its children.
		    current.appendText(String.valueOf(ch, start, length));
	    }

	/**
	 * 解析错误事件.
	 */
	public void error(SAXParseException e) throws SAXException 
		{
			super.error(e);
			e.printStackTrace();
		}
}
