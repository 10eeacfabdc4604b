/*
 * Represents the title element; both constructors only forward the tag, base URI and optional
 * attributes, and all behaviour comes from AbsHtmlElement.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

public class HtmlTitle extends AbsHtmlElement {

    public static final String ELEMENT = "title"; // 元素的名字

    public HtmlTitle(Tag tag, String baseUri) {
        super(tag, baseUri);
    }

    public HtmlTitle(Tag tag, String baseUri, Attributes attributes) {
        super(tag, baseUri, attributes);
    }

}
