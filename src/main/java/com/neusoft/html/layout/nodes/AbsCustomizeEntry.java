/*
 * Serves as the base for custom layout entries. It wraps an attached node and a LayoutInfo, and it
 * keeps one child list plus context, tag, offset, text and content length. Its layout hooks do
 * nothing, its forceToBlock and block queries answer false, and getNextNode returns null, so
 * subclasses override only the behaviour they need. applyStyleAttributes simply stores the context
 * it receives and returns it.
 */
package com.neusoft.html.layout.nodes;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;

import java.util.ArrayList;
import java.util.List;

public class AbsCustomizeEntry implements CustomizeNode {

	protected LayoutableNode mAttachedNode;
	/**
	 * Returned by both getParentLayoutNode and getParentNode, so the two views of the parent
	 * cannot diverge.
	 */
	protected LayoutableNode mParentNode;
	protected LayoutInfo mLayoutInfo;
	/**
	 * One list backs both getChildrenToLayout and getChildrenToDraw, so a child appended during
	 * layout, such as a line added by BlockEntry.lineBreaking, is also drawn.
	 */
	protected List mChildrenNodes;
	protected LayoutContext mLayoutContext;
	protected Object mObjectTag;
	protected int mOffset;
	protected String mText;
	protected int mContentLength = 0;

	public AbsCustomizeEntry(LayoutableNode node, LayoutInfo layoutInfo) {
		mAttachedNode = node;
		mLayoutInfo = layoutInfo;
		mChildrenNodes = new ArrayList();
	}

	public LayoutContext applyStyleAttributes(LayoutContext currLayoutContext) {
		mLayoutContext = currLayoutContext;
		return mLayoutContext;
	}

	/**
	 * Drops the attached node, child list and context and clears this entry's LayoutInfo; the
	 * children themselves are not cleared, and parent, tag, offset and text keep their values,
	 * while both child getters return null afterwards.
	 */
	public void clear() {
		mAttachedNode = null;
		if (mChildrenNodes != null) {
			mChildrenNodes.clear();
			mChildrenNodes = null;
		}
		mLayoutContext = null;
		if (mLayoutInfo != null)
			mLayoutInfo.clear();
	}

	public boolean forceToBlock() {
		return false;
	}

	public LayoutableNode getAttachedNode() {
		return mAttachedNode;
	}

	public List getChildrenToDraw() {
		return mChildrenNodes;
	}

	public List getChildrenToLayout() {
		return mChildrenNodes;
	}

	public int getContentLength() {
		return mContentLength;
	}

	public LayoutContext getLayoutContext() {
		return mLayoutContext;
	}

	public LayoutInfo getLayoutInfo() {
		return mLayoutInfo;
	}

	/**
	 * Returns null to mean no following node.
	 */
	public LayoutableNode getNextNode(int currNodeContentEndOffset) {
		return null;
	}

	public int getOffset() {
		return mOffset;
	}

	public LayoutableNode getParentLayoutNode() {
		return mParentNode;
	}

	public LayoutableNode getParentNode() {
		return mParentNode;
	}

	public Object getTag() {
		return mObjectTag;
	}

	public String getText() {
		return mText;
	}

	public boolean isBlock() {
		return false;
	}

	public boolean isBlockLayoutNode() {
		return false;
	}

	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo container, LayoutStage toStage,
			LayoutContext layoutContext) {
	}

	public void layoutStage2(MebPageEntry pageEntry, LayoutInfo container,
			LayoutContext layoutContext) {
		return;
	}

	public void lineBreaking(MebPageEntry pageEntry, LayoutInfo container,
			LayoutContext layoutContext, LayoutableNode child,
			LineEntry childLine, LayoutInfo childInfo, boolean preIsInline) {
	}

	public void setAttachedNode(LayoutableNode node) {
		mAttachedNode = node;
	}

	public void setChildLayoutInformation(MebPageEntry pageEntry,
			LayoutInfo container, LayoutContext layoutContext,
			LayoutableNode child, LayoutInfo childInfo, boolean preIsInline) {
		return;
	}

	public void setContentLength(int length) {
		mContentLength = length;
	}

	public void setLayoutInfo(LayoutInfo currLayoutInfo) {
		mLayoutInfo = currLayoutInfo;
	}

	/**
	 * Only records the layout info; the page entry and context arguments are ignored here.
	 */
	public void setLayoutInformation(MebPageEntry pageEntry,
			LayoutInfo currLayoutInfo, LayoutContext currLayoutContext) {
		mLayoutInfo = currLayoutInfo;
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	public void setParentNode(LayoutableNode node) {
		mParentNode = node;
	}

	public void setTag(Object obj) {
		mObjectTag = obj;
	}

	public void setText(String text) {
		mText = text;
	}

	public void updateFromLayoutedChild(MebPageEntry pageEntry,
			LayoutInfo container, LayoutContext layoutContext,
			LayoutableNode child, LayoutInfo childInfo) {
		return;
	}

}
