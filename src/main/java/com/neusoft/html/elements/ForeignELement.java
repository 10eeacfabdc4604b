/*
 * Fallback element for tag names without a dedicated class: it always lays out as a block and
 * returns the style context untouched.
 */
package com.neusoft.html.elements;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

public class ForeignELement extends AbsHtmlElement {
	
	/**
	 * Key under which the factory registers this class and looks it up for unknown tag names.
	 */
	public static final String ELEMENT = "foreign";
	
	public ForeignELement(Tag tag, String baseUri) {
		super(tag, baseUri);
	}

	public ForeignELement(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}
	
	@Override
	public LayoutContext applyStyleAttributes(LayoutContext context) {
		return context;
	}
	
	@Override
	public boolean isBlockLayoutNode() {
		return true;
	}
}
