package com.neusoft.html.elements;

import com.neusoft.html.elements.content.semantic.HtmlDataNode;
import com.neusoft.html.elements.presentation.HtmlBody;
import com.neusoft.html.elements.presentation.HtmlHead;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.parser.nodes.Comment;
import com.neusoft.html.parser.nodes.Node;

/** Told of each node that HtmlElementFactory creates. */
public interface DocumentObserver {
	void handleHead(HtmlHead head);

	void handleBody(HtmlBody body);

	void handleHtmlImg(HtmlImg img);

	void handleComment(Comment comment);

	void handleTextNode(HtmlTextNode text);

	void handleData(HtmlDataNode data);

	void handleOther(Node node);
}
