package com.neusoft.html.parser.nodes;

import java.util.ArrayList;
import java.util.List;

/** A node of the engine's own HTML tree. */
public abstract class Node {
	protected String baseUri;
	protected Node parentNode;
	protected final List<Node> childNodes = new ArrayList<Node>();

	protected Node() {
	}

	protected Node(String baseUri) {
		this.baseUri = baseUri;
	}

	public List childNodes() {
		return childNodes;
	}

	public Node parent() {
		return parentNode;
	}

	public void appendChild(Node child) {
		child.parentNode = this;
		childNodes.add(child);
	}

	/** Drops the links to the children and the parent. */
	public void clear() {
		childNodes.clear();
		parentNode = null;
	}
}
