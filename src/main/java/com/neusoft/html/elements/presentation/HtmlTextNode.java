/*
 * Adapts a parsed text node into the layout tree as a leaf. It stores the context it receives, its
 * content length, its offset and an optional tag object. Its text is laid out only in stage 1,
 * through TextHelper starting at the stored offset. It reports no children, no next node and no
 * layout info, and its stage-2, line-breaking and child hooks do nothing. setLayoutInformation
 * takes the box size from the context's LAYOUT_WIDTH and LAYOUT_HEIGHT.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.text.TextHelper;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.TextNode;

import java.util.List;

public class HtmlTextNode extends TextNode implements LayoutableNode {

    protected final static String ELEMENT = "#text"; // 元素的名字

    /**
     * Starts at 0 and changes only through setContentLength.
     */
    protected int mContentLength;
    /**
     * Starting offset handed to TextHelper.textLayout; it stays 0 until setOffset is called.
     */
    protected int mOffset;
    protected LayoutContext mLayoutContext;

    /**
     * 通过setTag绑定的对象，默认为null
     */
    protected Object mObjectTag;

    public HtmlTextNode(String text, String baseUri) {
        super(text, baseUri);
        mContentLength = 0;
    }

    @Override
    public LayoutContext applyStyleAttributes(LayoutContext context) {
        // Stores the given context unchanged, adding no style of its own; each call replaces the
        // previous one.
        mLayoutContext = context;
        return context;
    }

    public boolean forceToBlock() {
        // 纯文本节点当然不是block
        return false;
    }

    public boolean isBlockLayoutNode() {
        // 纯文本节点当然不是layout节点
        return false;
    }

    public List getChildrenToDraw() {
        // A text node cannot have children to draw;
        return null;
    }

    /**
     * Returns null, not an empty list.
     */
    public List getChildrenToLayout() {
        return null;
    }

    @Override
    public int getContentLength() {
        return mContentLength;
    }

    /**
     * 得到当前的layout context
     */
    @Override
    public LayoutContext getLayoutContext() {
        return mLayoutContext;
    }

    @Override
    public LayoutInfo getLayoutInfo() {
        // Always null, and setLayoutInfo discards its argument, so callers must pass the info in
        // themselves.
        return null;
    }

    // 文本节点没有后继节点
    public LayoutableNode getNextNode(int depth) {
        return null;
    }

    @Override
    public int getOffset() {
        return mOffset;
    }

    /**
     * 父节点是LayoutableNode时返回父节点，否则返回null
     */
    @Override
    public LayoutableNode getParentLayoutNode() {
        // Only the direct parent is checked; a parent that is not layoutable yields null instead
        // of a search further up.
        if (parent() instanceof LayoutableNode)
            return (LayoutableNode) parent();
        return null;
    }

    public Object getTag() {
        return mObjectTag;
    }

    /**
     * layout stage to stage1 from none;
     * @param pageHost			当前正在组织的Page页
     * @param info				该节点的layout info
     * @param checkStage   		该节点的layout stage
     * @param context      		该节点的layout context
     */
    @Override
    public void layoutStage1(MebPageEntry pageHost, LayoutInfo info,
            LayoutStage checkStage, LayoutContext context) {
        // pageHost is dropped here; only info, checkStage and context reach the invariant step.
        layoutStageInvariant(info, checkStage, context);
    }

    /***
     * Called from layoutStage1: lays out the text and sets the stage to STAGE1.
     * @param context
     */
    protected void layoutStageInvariant(LayoutInfo info,
            LayoutStage checkStage, LayoutContext context) {
        // Uses the stored offset rather than anything from info; checkStage and context go unused.
        TextHelper.textLayout(this, info, mOffset);
        info.setLayoutStage(LayoutStage.STAGE1);
    }

    @Override
    public void layoutStage2(MebPageEntry pageHost, LayoutInfo info,
            LayoutContext context) {
    }

    @Override
    public void lineBreaking(MebPageEntry pageHost, LayoutInfo layoutInfo,
            LayoutContext context, LayoutableNode child,
            LineEntry newEntry, LayoutInfo newInfo, boolean forward) {
    }

    @Override
    public void setChildLayoutInformation(MebPageEntry pageHost,
            LayoutInfo parentInfo, LayoutContext context,
            LayoutableNode child, LayoutInfo childInfo, boolean forward) {
        ;
    }

    @Override
    public void setContentLength(int length) {
        mContentLength = length;
    }

    public void setLayoutInfo(LayoutInfo info) {
        ;
    }

    // 从context中取出排版的宽高
    public void setLayoutInformation(MebPageEntry pageHost,
            LayoutInfo info, LayoutContext context) {
        // Both values are cast to Float, so the context must be non-null and hold Float or null
        // under these keys.
        info.setLayoutWidth((Float) context.getParameter(Parameter.LAYOUT_WIDTH));
        info.setLayoutHeight((Float) context.getParameter(Parameter.LAYOUT_HEIGHT));
    }

    @Override
    public void setOffset(int offset) {
        mOffset = offset;
    }

    @Override
    public void setTag(Object objectTag) {
        mObjectTag = objectTag;
    }

    @Override
    public String text() {
        return text;
    }

    @Override
    public void updateFromLayoutedChild(MebPageEntry xPageHost,
            LayoutInfo parentInfo, LayoutContext context,
            LayoutableNode child, LayoutInfo childInfo) {
        ;
    }
}
