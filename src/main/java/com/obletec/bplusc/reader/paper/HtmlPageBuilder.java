/*
 * Builds, as one string, an XHTML page that shows an ImgGroupBlock's images as a row of slides.
 * build calls the private append steps in a fixed order on one StringBuilder: header and head,
 * then a body with nested bgColor, content_tj and imgs_tj divs holding one slide per ImgBlock, the
 * three closing divs, and finally the jQuery and page scripts plus an inline script that sizes the
 * slides at load time. Text taken from the blocks passes through escapeHtml.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * 根据html文档结构，构建HTML的Java实现
 */
public class HtmlPageBuilder
{
	private ImgGroupBlock imgGroupBlock;
	private StringBuilder builder = null;

	public HtmlPageBuilder(ImgGroupBlock imgGroupBlock)
	{
		super();
		this.imgGroupBlock = imgGroupBlock;
	}

	/**
	 * Prefers the image's content and falls back to its alt text; null and the literal "null" in
	 * any case count as missing, and empty content also falls back, while an empty alt yields "".
	 * Text over 60 chars is cut to its first 60 plus "……", so a 75-char caption becomes 60 chars
	 * and the ellipsis.
	 */
	private String getAltText(ImgBlock img)
	{ // 获得描述文字，如果描述为空，使用图片替代文本
		String text = img.getImgContent();
		if ((text == null) || ("null".equalsIgnoreCase(text)) || ("".equals(text)))
		{
			text = img.getImgAlt();
			if ((text == null) || ("null".equalsIgnoreCase(text)))
			{
				text = "";
			}
		}
		if (text.length() > 60)
			text = text.substring(0, 60) + "……";
		return text;
	}

	/**
	 * Escapes the five HTML-special characters, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;;
	 * String.valueOf turns a null value into the text "null".
	 */
	private static String escapeHtml(String value)
	{
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * On load the script sizes each slide to the window width, widens imgs_tj to 100% per slide (5
	 * slides give 500%), caps image size to the window, reveals the hidden container and copies
	 * data-src into src for the first two images. It uses $, so it must come after the jQuery
	 * script tag.
	 */
	private void appendScript()
	{
		builder.append("<script charset=\"utf-8\">\r\n");
		builder.append("var IMG_WIDTH;\r\n");
		builder
				.append("var imgs = document.getElementsByName(\"ImgUrlStr\");\r\n");
		builder.append("var maxImages = imgs.length;\r\n");
		builder.append("$(\".picinfo2\").html(maxImages);\r\n");
		builder.append("window.onload = function() {\r\n");
		builder
				.append(" IMG_WIDTH = $(window).width();\r\n\t");
		builder
				.append("$('#imgs_tj .nav_content_list').css(\"width\", IMG_WIDTH);\r\n\t");
		builder
				.append("$('#imgs_tj .pictitle').css(\"width\", IMG_WIDTH - 20);\r\n\t");
		builder.append("var winHeight = $(window).height();\r\n\t");
		builder.append("$('#imgs_tj').width(100 * $(\".nav_content_list\").size() + \"%\");\r\n\t");
		builder.append("$(\"#bgColor\").addClass(\"viewpicbody\");\r\n\t");
		builder.append("$(\"#bgColor\").css(\"width\", IMG_WIDTH);\r\n\t");
		builder.append("$(\"#bgColor\").css(\"height\", winHeight);\r\n\t");
		builder.append("$(\".tableBox\").css(\"height\", winHeight - 40);\r\n");
		
		builder.append(" $(\"#imgs_tj img\").css(\"max-width\", IMG_WIDTH);\r\n");
		builder.append(" $(\"#imgs_tj img\").css(\"max-height\", winHeight);\r\n\t");
		
		builder.append("$('#imgs_tj').css(\"visibility\", \"visible\");\r\n\t");
		builder.append("var imgS = $(\"img[name='ImgUrlStr']\", \".nav_content_list\");\r\n\t");
		builder.append("for (t = 0; t < 2; t++) {\r\n\t\t");
		builder.append("imgS.eq(t).attr(\"src\", imgS.eq(t).attr(\"data-src\"));\r\n\t");
		builder.append("}\r\n}\r\n");
		builder.append("</script>");
	}

	/**
	 * Each image becomes a nav_content_list slide: a centred table with the img, whose src and
	 * data-src are both the escaped source and whose name ImgUrlStr is what the script counts,
	 * then a caption with the position and alt text.
	 */
	private void appendImageList()
	{
	    ArrayList imgGroupList = this.imgGroupBlock.getImgGroup();
		if(imgGroupList == null) return;
		int size = imgGroupList.size();
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				ImgBlock imgb = (ImgBlock) imgGroupList.get(i);
				builder.append("<div class=\"nav_content_list\">"	+ "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"tableBox\"><tr><td align=\"center\" valign=\"center\">"
					                 + "\t<img src=\""+ escapeHtml(imgb.getImgSrc())	+ "\" alt=\"" + escapeHtml(getAltText(imgb))	+ "\"" + "\tclass=\"mw95\" data-src=\""
					                 + escapeHtml(imgb.getImgSrc())	+ "\" name=\"ImgUrlStr\" onclick=\"javascript:toggleZoom()\"" +" />"
									 + "<div class=\"pictitle\">" + "\t<span> "	+ escapeHtml(imgb.getImgPosition()) + "</span>"
									 +"<div class=\"picinfo\">");
				builder.append(escapeHtml(getAltText(imgb)));
				builder.append("</div></div></td></tr></table></div>");
			}
		}
	}

	private void appendImgsContainer()
	{
		// Starts hidden; the onload code in appendScript makes it visible after sizing.
		builder.append("<div id=\"imgs_tj\" style=\"-webkit-transition: 0ms; -webkit-transform: translate3d(0, 0, 0);visibility:hidden;\">");

	}

	private void appendContentDiv()
	{
		builder.append("<div id=\"content_tj\">");
	}
	
	private void appendBackButton()
	{
		builder.append("<div class=\"viewpicback\">");
		builder.append("<div class=\"bgicon\">");
		builder.append("<a href=\"javascript:goBack(token);\"></a></div></div>");

		
	}

	private void appendBgColorDiv()
	{
		builder.append("<div id=\"bgColor\">");		
	}

	private void appendStyle()
	{
		// 拼接<style>标签
		builder.append("<style type=\"text/css\">");
		builder.append("body { background-color:#191919;}");
		builder.append("</style>");	
	}

	private void appendXmlHeader()
	{
		// Creates the buffer, so this must be the first step of build; it also discards the output
		// of any earlier build call.
		builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		builder
				.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
		builder.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
	}

	private void appendHeadTitle()
	{
		builder.append("<head>");
		builder.append("<title>" + escapeHtml(this.imgGroupBlock.getImgAlt()) + "</title>");
	}

	private void appendMetaTags()
	{
		builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
		builder.append("<meta http-equiv=\"Cache-control\" content=\"no-cache\" />");
		builder.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=2.0, user-scalable=yes\" />");
	}
	
	private void appendScripts()
	{
		builder.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>");
		builder.append("<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
	}

	private void appendHeadEnd()
	{
		builder.append("</head>");
	}

	private void appendBodyStart()
	{
		builder.append("<body class=\"viewpicbody\">");
	}

	private void appendBodyEnd()
	{
		builder.append("</body>");
	}

	private void appendHtmlEnd()
	{
		builder.append("</html>");
	}

	private void appendDivEnd()
	{
		builder.append("</div>");
	}

	public String build()
	{
		try
		{
			appendXmlHeader();
			appendHeadTitle();
			appendMetaTags();
			appendHeadEnd();
			appendBodyStart();
			appendStyle();
			appendBgColorDiv();

			appendBackButton();
			appendContentDiv();

			appendImgsContainer();

			appendImageList();

			// These close imgs_tj, content_tj and bgColor, innermost first.
			appendDivEnd();
			appendDivEnd();
			appendDivEnd();
			appendBodyEnd();
			appendScripts();
			appendScript();
			appendHtmlEnd();
			return builder.toString();
		}
		catch (Exception e)
		{
			// Any exception is printed and build returns null, so callers must handle a null page.
			e.printStackTrace();
		}
		return null;
	}
	
}
