package com.neusoft.html.parser.tree;

import com.neusoft.html.elements.HtmlElementFactory;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Document;
import com.neusoft.html.parser.nodes.Node;

/**
 * Builds the engine's tree from HTML text. jsoup does the tokenising and tree construction; every
 * node of the result is made through HtmlElementFactory, which tells the registered observer.
 */
public class Parser {
	public static Parser htmlParser() {
		return new Parser();
	}

	/** Parses a page; the result holds html with head and body. */
	public Document parseInput(String html, String baseUri) {
		org.jsoup.nodes.Document source = org.jsoup.parser.Parser.htmlParser().parseInput(html, baseUri);
		Document document = new Document(baseUri);
		copyChildren(source, document, baseUri);
		return document;
	}

	private void copyChildren(org.jsoup.nodes.Node from, Node to, String baseUri) {
		for (org.jsoup.nodes.Node child : from.childNodes()) {
			Node node = null;
			if (child instanceof org.jsoup.nodes.Element) {
				org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) child;
				Attributes attributes = new Attributes();
				for (org.jsoup.nodes.Attribute a : element.attributes()) {
					attributes.put(a.getKey(), a.getValue());
				}
				node = HtmlElementFactory.elementFromName(
						new Tag(element.tagName(), element.isBlock(), element.tag().isEmpty()), baseUri, attributes);
				if (node != null) {
					copyChildren(element, node, baseUri);
				}
			} else if (child instanceof org.jsoup.nodes.TextNode) {
				node = HtmlElementFactory.createTextNode(((org.jsoup.nodes.TextNode) child).getWholeText(), baseUri);
			} else if (child instanceof org.jsoup.nodes.DataNode) {
				node = HtmlElementFactory.createDataNode(((org.jsoup.nodes.DataNode) child).getWholeData(), baseUri);
			} else if (child instanceof org.jsoup.nodes.Comment) {
				node = HtmlElementFactory.createComment(((org.jsoup.nodes.Comment) child).getData(), baseUri);
			}
			if (node != null) {
				to.appendChild(node);
			}
		}
	}
}
