/*
 * Represents the head element; both constructors only forward the tag, base URI and optional
 * attributes to AbsHtmlElement, adding no layout behaviour.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

public class HtmlHead extends AbsHtmlElement {

    public static final String ELEMENT = "head"; // 元素的名字

    public HtmlHead(Tag tag, String baseUri) {
        super(tag, baseUri);
    }

    public HtmlHead(Tag tag, String baseUri, Attributes attributes) {
        super(tag, baseUri, attributes);
    }
}
