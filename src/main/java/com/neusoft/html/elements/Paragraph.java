/*
 * Paragraph element that leaves the layout context unchanged and records two flags: whether it
 * starts at the paragraph head and whether it runs to the paragraph end.
 */
package com.neusoft.html.elements;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.presentation.HtmlP;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

public class Paragraph extends HtmlP {

	/**
	 * Both flags start false and change only through the setters below.
	 */
	private boolean mIsFromParaHead;
	
	private boolean mIsToParaEnd;
	
	public Paragraph(Tag tag, String baseUri) {
		super(tag, baseUri);
	}
	
	public Paragraph(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}
	
	@Override
	public LayoutContext applyStyleAttributes(LayoutContext context) {
		return context;
	}
	
	public void setFromParaHead(boolean fromParaHead) {
		mIsFromParaHead = fromParaHead;
	}
	
	public void setToParaEnd(boolean toParaEnd) {
		mIsToParaEnd = toParaEnd;
	}
}
