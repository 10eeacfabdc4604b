/*
 * Extends a layout node with a parent that can be read and replaced.
 */
package com.neusoft.html.layout.nodes;

import com.neusoft.html.layout.LayoutableNode;

public interface CustomizeNode extends LayoutableNode {
	LayoutableNode getParentNode();
	void setParentNode(LayoutableNode paramNode);
}
