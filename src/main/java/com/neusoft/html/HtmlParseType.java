package com.neusoft.html;

/** How HtmlViewer treats a parsed document. */
public enum HtmlParseType {
	PARSE_NORMAL, PARSE_MEB_BOOK
}
