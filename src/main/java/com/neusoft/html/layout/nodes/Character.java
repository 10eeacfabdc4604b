/*
 * Represents a single-character leaf entry with content length 1 that is never block-level. Both
 * layout stages do nothing, so it keeps whatever metrics its LayoutInfo already holds.
 */
package com.neusoft.html.layout.nodes;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;

public class Character extends AbsCustomizeEntry {



	public Character(LayoutableNode node, LayoutInfo layoutInfo) {
		super(node, layoutInfo);
		mContentLength = 1;
	}

	public boolean isBlockLayoutNode() {
		return false;
	}

	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo container,
			LayoutStage toStage, LayoutContext layoutContext) {
	}

	public void layoutStage2(MebPageEntry pageEntry, LayoutInfo container,
			LayoutContext layoutContext) {
	}
}
