/*
 * Defines the contract every layout node fulfils. A parent prepares its own record and context,
 * and it positions and checks each child as lines are built. The declared comments describe a
 * first pass that measures ascent, descent, height and inline widths, and a second pass that
 * settles heights. Offset and content length give each node's span in the content, and separate
 * child lists serve layout and drawing.
 */
package com.neusoft.html.layout;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.util.List;

/**
 * 所有排版节点需要具备此接口.
 */
public interface LayoutableNode {
	//初始化排版容器
	void setLayoutInformation(MebPageEntry pageEntry,LayoutInfo container, LayoutContext layoutContext);
	//设置当前节点的相关属性
	void setLayoutInfo(LayoutInfo currLayoutInfo);
	//更新当前节点格式上下文属性
	LayoutContext applyStyleAttributes(LayoutContext currLayoutContext);
	//设置子节点LayoutInfo，并且检查是否需要强制换行
	void setChildLayoutInformation(MebPageEntry pageEntry,LayoutInfo container, LayoutContext layoutContext, 
	                      LayoutableNode child, LayoutInfo childInfo, boolean preIsInline);
	//根据模型结构对行元素范围内的所有数据进行估算和确定最终排版位置。
	void lineBreaking(MebPageEntry pageEntry,LayoutInfo container, LayoutContext layoutContext, 
			             LayoutableNode child, LineEntry childLine, LayoutInfo childInfo, boolean preIsInline);
	//根据子节点结点更新
	void updateFromLayoutedChild(MebPageEntry pageEntry,LayoutInfo container, LayoutContext layoutContext, 
			             LayoutableNode child, LayoutInfo childInfo);
	//进行第一次遍历，得到ascent、descent和height一级inline字符的宽度
	void layoutStage1(MebPageEntry pageEntry,LayoutInfo container, LayoutStage toStage, LayoutContext layoutContext);
	//进行第二次遍历，更新或者输出高度
	void layoutStage2(MebPageEntry pageEntry,LayoutInfo container, LayoutContext layoutContext);
	
	void setContentLength(int length);
	int getContentLength();
	LayoutInfo getLayoutInfo();
	LayoutableNode getParentLayoutNode();
	/**
	 * Offset plus content length marks where the node's content ends; BlockEntry compares a line's
	 * end index against that sum to detect the last line of its attached node.
	 */
	int getOffset();
	void setOffset(int offset);
	boolean forceToBlock();
	void setTag(Object obj);
	/**
	 * Returns a node at or after the given content offset, or null when none; callers must check
	 * for null, as BlockEntry does before calling forceToBlock.
	 */
	LayoutableNode getNextNode(int startOffset);
	LayoutContext getLayoutContext();
	List getChildrenToLayout();
	List getChildrenToDraw();
	void clear();
}
