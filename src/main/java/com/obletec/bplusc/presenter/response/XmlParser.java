/*
 * Parses UTF-8 XML from a stream or a string into an XmlDocument, using a SAX reader wired to an
 * XmlHandler that writes into the document field. On a SAXParseException, parse rebuilds the
 * reader. Once per parser instance, it then rereads the named file through preprocessFile, which
 * cleans each line's element text with fixCdata and sanitizeEntities, and parses the result again.
 * Any unrecovered failure makes the method return null. The document field is shared state, so a
 * parser instance handles one parse at a time.
 */
package com.obletec.bplusc.presenter.response;

import com.obletec.bplusc.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * XML解析类.
 * 
 */
public class XmlParser
{
	private XMLReader reader = null;
	XmlDocument document = null;
	/**
	 * Entity prefixes that sanitizeEntities keeps; any other ampersand becomes a question mark.
	 */
	private String[] entities ={"&lt;","&gt;","&amp;","&apos;","&quot;","&#xd;"};
	/**
	 * Cleared by the first retry and never set again, so each XmlParser instance preprocesses a
	 * file at most once.
	 */
	private boolean retryAllowed = true;
	
	/**
	 * 构造函数.
	 */
	public XmlParser()
	{
		XmlHandler handler = new XmlHandler(this);
	    try 
	    {
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        // XmlHandler builds paths from localName, which only a namespace-aware parser fills.
	        factory.setNamespaceAware(true);
	        SAXParser parser = factory.newSAXParser();
	        reader = parser.getXMLReader();
	        reader.setDTDHandler(handler);
	        reader.setContentHandler(handler);
	        reader.setEntityResolver(handler);
	        reader.setErrorHandler(handler);
	        // 禁止解析外部实体
	        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
	}

	/**
	 * 重新为Reader赋值.
	 * 
	 * @param in 需要关闭的输入流
	 */
	private void resetReader(InputStream in)
	{
		// Closes the failed stream and builds a new reader and handler. startDocument resets only
		// the stack, so a reused handler would nest the next parse under the element left current
		// by the failure.
		reader = null;
		XmlHandler handler = new XmlHandler(this);
	    try 
	    {
	    	in.close();
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        // XmlHandler builds paths from localName, which only a namespace-aware parser fills.
	        factory.setNamespaceAware(true);
	        SAXParser parser = factory.newSAXParser();
	        reader = parser.getXMLReader();
	        reader.setDTDHandler(handler);
	        reader.setContentHandler(handler);
	        reader.setEntityResolver(handler);
	        reader.setErrorHandler(handler);
	        // 禁止解析外部实体
	        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
	}

	/**
	 * 检查XML文件，并处理异常数据.
	 * @param path 文件路径
	 */
	private InputStream preprocessFile(String path)
	{
		InputStream finCheck = null;
		try
		{
			finCheck = new FileInputStream(new File(path));
			BufferedReader in = new BufferedReader( new InputStreamReader(finCheck,"UTF-8"));
			StringBuffer revisedXml = new StringBuffer();
			String content = "";
			while ((content = in.readLine()) != null)
			{
				// Each line is treated as holding one element: the text between the first '>' and
				// the closing tag is cleaned, and the tags are kept. For <a>x&y</a>, '>' is at 2
				// and '<' at 0, so the value runs from 3 to 10-(2-0)-2=6, which gives x&y.
				if (content.trim().length() > 0 && content.length() > content.indexOf(">") + 1 )
				{
					// CDATA数据出现非法字符也要替换掉
					String valueStr = content.substring(content.indexOf(">") + 1, content.length() - (content.indexOf(">") - content.indexOf("<")) - 2);
					String newValueStr = this.fixCdata(valueStr);
					String openingTag = content.substring(0, content.indexOf(">") + 1);
					// fixCdata returns a string of the same length as its input, so the closing
					// tag starts at the same offset as before.
					String closingTag = content.substring(content.indexOf(">") + 1 + newValueStr.length(), content.length());
					content = openingTag + newValueStr + closingTag;
				}
				revisedXml.append(content + "\n");
			}
			// The cleaned text replaces the file stream; the file itself is closed through
			// in.close() below.
			finCheck = new ByteArrayInputStream(revisedXml.toString().getBytes("UTF-8"));
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (finCheck != null)
			{
				try
				{
					finCheck.close();
				}
				catch (Exception ce)
				{
					ce.printStackTrace();
				}
			}
			// Null tells parse that preprocessing failed, so no second parse is tried.
			finCheck = null;
		}
		return finCheck;
	}
	
	/**
	 * 处理CDATA数据段中的非法字符.
	 * @param nodeValue 数据输入CDATA数据段
	 * @return 处理后的CDATA数据段
	 */
	private String fixCdata(String nodeValue)
	{
		// Splits on ]]>, sanitizes only the text outside any <![CDATA[ section, and rejoins the
		// pieces with ]]>. split drops the separators and any trailing empty pieces, so the
		// rebuilt string can differ in length. It is then cut, or padded with ?, to the input
		// length.
		StringBuffer buf = new StringBuffer();
		String subsep = "]]>";
		String[] subCdata = nodeValue.split(subsep);
		
		int subIndex = 0;
		for (int j = 0; j < subCdata.length; j++)
		{
			subsep = "]]>";
			// subIndex follows the end of this piece plus its separator in the input, capped just
			// below the input length. When the input up to that point ends with ]]>, the appended
			// separator becomes ??? instead.
			subIndex = subIndex + subCdata[j].length() + 3;
			
			if (subIndex > nodeValue.length())
				subIndex = nodeValue.length() - 1;
			
			if (subCdata[j].indexOf("<![CDATA[") == -1)
			{
				if (subIndex > 0 && nodeValue.substring(0,subIndex).endsWith(subsep))
				{
					subsep = "???";
				}
				buf.append(sanitizeEntities(subCdata[j]));
			}
			else
			{
				// Only the part before <![CDATA[ is sanitized; the section from the marker onward
				// is copied unchanged.
				String subCdataStr = subCdata[j].substring(0, subCdata[j].indexOf("<![CDATA["));
				buf.append(sanitizeEntities(subCdataStr) + subCdata[j].substring(subCdata[j].indexOf("<![CDATA["),subCdata[j].length()));
			}
			
			buf.append(subsep);
		}

		// For example, an input of length 5 without ]]> becomes its one piece plus ]]>, 8
		// characters long, and is cut back to 5.
		if (buf.toString().length() > nodeValue.length())
		{
			return buf.toString().substring(0, nodeValue.length());
		}
		else
		{
			int count = nodeValue.length() - buf.toString().length();
			for (int k = 0; k < count; k++)
			{
				buf.append("?");
			} 
			return buf.toString();
		}
	}
	
	/**
	 * 清除文本中的非法字符.
	 * 
	 * @param data 待处理的文本
	 * @return 处理后的文本
	 */
	private String sanitizeEntities(String data) 
	{
		// Replaces every < with ?, and every & that does not start an entry of entities with ?.
		// For example, a<b & c&amp;d becomes a?b ? c&amp;d. Null input returns null, and input
		// without & returns after only the < replacement.
		StringBuffer safe = new StringBuffer();
		String temp = data;
		
		if (data != null)
		{
			// 去掉"<"
			if (temp!=null && temp.indexOf("<")!=-1)
			{
				int i = 0;
				while ((i = temp.indexOf("<")) != -1)
				{
					// replaceAll covers every occurrence, so the loop ends after one pass.
					temp = temp.replaceAll("<", "?");
				}
			}
			
			if (temp!=null && temp.indexOf("&")!=-1)
			{
				char[] charArray = temp.toCharArray();
				int charArrayLength = charArray.length;
				boolean indexesContains = true;
				for (int j = 0; j < charArrayLength; j++)
				{
					char c = charArray[j];
					if ('&' == c)
					{
						String subStr = temp.substring(j, charArrayLength);
						for (int i = 0; i < entities.length; i++)
						{
							if (subStr.startsWith(entities[i]))// 如果是xml的标签，放弃本次检测
							{
								indexesContains = false;
								break;
							}
						}
						if (indexesContains)
						{
							c = '?';
						}
						else
						{
							indexesContains = true;
						}
					}
					safe.append(c);
				}
				return safe.toString();
			}
		}
		return temp;
	}
	
	/**
	 * 解析XML文档.
	 * @param in stream
	 * @param xmlFileName XML文件路径
	 * @return Document
	 */
	public XmlDocument parse(InputStream in, String xmlFileName)
	{
		// The handler writes into this field, so it must be set before reader.parse runs.
		document = new XmlDocument();
		try 
	    {   
			InputSource ins = new InputSource(in);
			ins.setEncoding("UTF-8");
			reader.parse(ins);
	    } 
		catch (SAXParseException e)
	    {
			Logger.info("checkXml", "SAXParseException");
			e.printStackTrace();
			document = null;
			// The stream is closed and the reader rebuilt before any retry.
			this.resetReader(in);
			//监测到流中有非法字符，进行一次预处理，替换非法字符
			if (this.retryAllowed && xmlFileName != null && xmlFileName.length() >0)
			{
				this.retryAllowed = false;
				InputStream is = this.preprocessFile(xmlFileName);
				if (is != null)
				{
					// The retry parses the cleaned stream recursively. retryAllowed is already
					// false, so a second SAXParseException returns null.
					document = this.parse(is, xmlFileName);
				}
				else
				{
					Logger.info("checkXml", "finCheck is null");
				}
			}
	    }
	    catch (Exception e)
	    {
	    	Logger.info("checkXml", "Exception");
	    	e.printStackTrace();
	    	document = null;
	    	this.resetReader(in);
	    }
		return document;
	}
	
	/**
	 * 解析XML文档.
	 * @param strInput XML源字符串
	 * @return Document
	 */
	public XmlDocument parseString(String strInput)
	{
		document = new XmlDocument();
		try 
	    {   
			// No preprocessing retry on this path.
			InputStream inputStream = new ByteArrayInputStream(strInput.getBytes());
			InputSource ins = new InputSource(inputStream);
			ins.setEncoding("UTF-8");
			reader.parse(ins);
	    } 
		catch (SAXParseException e)
	    {
			Logger.info("checkXml", "SAXParseException");
			e.printStackTrace();
			document = null;
			// A fresh stream over the same string is made only for resetReader to close while it
			// rebuilds the reader.
			this.resetReader(new ByteArrayInputStream(strInput.getBytes()));
	    }
	    catch (Exception e)
	    {
	    	Logger.info("checkXml", "Exception");
	    	e.printStackTrace();
	    	// Other exceptions return null without rebuilding the reader.
	    	document = null;
	    }
		return document;
	}
}
