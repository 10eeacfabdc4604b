/*
 * Represents an image entry that counts as a block-level layout node but does not report itself as
 * a block. It defers forceToBlock to its attached node and does nothing in stage 1.
 */
package com.neusoft.html.layout.nodes;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;

public class Image extends AbsCustomizeEntry {
	private String mLocalPath;
	private PositionType mPositionType;
	private String mWidth;
	private String mHeight;

	public Image(LayoutableNode node, LayoutInfo layoutInfo) {
		super(node, layoutInfo);
	}

	/**
	 * Answers false without an attached node; BlockEntry uses this answer for the node after a
	 * line to decide that line's alignment.
	 */
	public boolean forceToBlock() {
		boolean forceToBlock = false;
		if (mAttachedNode != null)
			forceToBlock = mAttachedNode.forceToBlock();
		return forceToBlock;
	}

	public boolean isBlock() {
		return false;
	}

	public boolean isBlockLayoutNode() {
		return true;
	}

	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo container, LayoutStage toStage,
			LayoutContext layoutContext) {
	}
}
