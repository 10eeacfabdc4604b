/*
 * Represents one laid-out text line whose children are per-character or image nodes. layoutStage1
 * sizes the line from its tallest child, and layoutStage2 then rebuilds the line text from each
 * child's fake character, zeroes the width of trailing whitespace and hands placement to
 * TextHelper. Both stages set this line's offset from its first child. The remaining methods read
 * the finished children to give the end index, a selected substring and the X where following
 * nodes start.
 */
package com.neusoft.html.layout.nodes;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.text.TextHelper;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;

import java.util.ArrayList;
import java.util.List;

public class LineEntry extends AbsCustomizeEntry {
	private boolean mCertainlyNotParaHead = false, mCertainlyNotParaEnd = false;

	/**
	 * LineEntry 构造方法
	 * @param parent
	 * @param info
	 */
	public LineEntry(LayoutableNode parent, LayoutInfo info) {
		super(parent, info);
		mChildrenNodes = new ArrayList<LayoutableNode>();
	}

	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}

	/**
	 * 该行是否只包含一个图片节点
	 * 
	 * @return  boolean
	 */
	public boolean isImageBlock() {
		// True only for exactly one child that is an Image; a line with an image plus any other
		// node does not count.
		return mChildrenNodes != null && mChildrenNodes.size() == 1 && (mChildrenNodes.get(0) instanceof com.neusoft.html.layout.nodes.Image);
	}

	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo currentinfo, LayoutStage finalStage, LayoutContext content) {
		// Returns without touching the stage, so an empty line stays at whatever stage it had.
		if (mChildrenNodes == null || mChildrenNodes.size() <= 0) { // 子节点列表为空时不做处理
			return;
		}
		int len = mChildrenNodes.size();
		float max_height = 0;
		for (int i = len - 1; i >= 0; i--) {
			LayoutableNode n = (LayoutableNode) mChildrenNodes.get(i);
			LayoutInfo ci = ((CustomizeNode) n).getLayoutInfo();
			// Keeps the largest child height; for heights 10, 14 and 12 the result is 14.
			if (max_height <= ci.getHeight()) {
				max_height = ci.getHeight();
			}
		}
		// A line whose children all have zero height gets height 0 and jumps straight to
		// finalStage, skipping STAGE1.
		if (max_height <= 0) {
			currentinfo.setHeight(0);
			currentinfo.setLayoutStage(finalStage);
			return;
		}
		// Line height is the tallest child plus the line's own descent; with max 14 and descent 3
		// it becomes 17.
		currentinfo.setHeight(currentinfo.getDescent() + max_height); // 设置高度
		currentinfo.setLayoutStage(LayoutStage.STAGE1);				  // 设置布局阶段
		// Content length here is the child count, not the sum of the children's content lengths.
		currentinfo.setContentLength(len);				  		      // 设置内容长度
		LayoutableNode sn = (LayoutableNode) mChildrenNodes.get(0);
		setOffset(sn.getOffset());
		
	}

	@Override
	public void layoutStage2(MebPageEntry page, LayoutInfo info, LayoutContext content) {
		if (mChildrenNodes == null || mChildrenNodes.size() <= 0) {
			return;
		}
 		
		// 行尾的空白字符宽度置为0
		boolean space = true;
		StringBuilder content_builder = new StringBuilder();
		int len = mChildrenNodes.size();
		float max_descent = 0;
		// Walks from the last child back so trailing whitespace is met first; the space flag drops
		// at the first non-whitespace, so for "ab  " only the two final spaces get width 0.
		for (int i = len - 1; i >= 0; i--) {
			LayoutableNode n = (LayoutableNode) mChildrenNodes.get(i);
			LayoutInfo ci = ((CustomizeNode) n).getLayoutInfo();
			Float descent = ci.getDescent(); // 下降
			
			if (max_descent <= descent) {
				max_descent = descent;
			}
			char c = ci.getFakeCharactor();
			
			// Prepending while walking backwards keeps the text in the children's original order.
			content_builder.insert(0, c);

			if (space) {
				if (isWhitespace((int) c)) {					
					ci.setWidth(0); // 设置宽度
				} else {
					space = false;
				}
			}
		}
		String content_string = content_builder.toString();
		info.setText(content_string);

		trimEnd();

		// drawY is the baseline, the line height minus the line's descent, while max_descent is
		// the largest child descent.
		float drawY = info.getHeight() - info.getDescent(); // 实际绘制高度
		// 根据行文本、绘制高度和最大下降计算各节点的X坐标
		TextHelper.parsingLinePosX(this, info, content_string, drawY, max_descent);
		
		info.setLayoutStage(LayoutStage.STAGE2);	// 设置布局阶段	
		LayoutableNode fn = (LayoutableNode) mChildrenNodes.get(0);
		setOffset(fn.getOffset());
	}

	/**
	 * java空白字符： '\t' --> 水平制表符( 0x9 )   
	 *              '\n' --> 新行  ( 0xA )
	 *              '\f' --> 换页  ( 0xC )
	 *              '\r' --> 回车  ( 0xD )
	 *              '\u0020' --> 空格 (0x20)
	 * @param n
	 * @return  boolean
	 */
	public static boolean isWhitespace(int n) {
		// Matches only these five ASCII codes, so other spaces such as the non-breaking or
		// ideographic space keep their width.
		return (((((n == 0x20) || (n == 0x9)) || (n == 0xA)) || (n == 0xC)) || (n == 0xD));
	}
	
	public void trimEnd() {
	}

	@Override
	public void updateFromLayoutedChild(MebPageEntry entry, LayoutInfo info, LayoutContext cotent, LayoutableNode child, LayoutInfo child_info) {
	}

	@Override
	public void setLayoutInformation(MebPageEntry parent, LayoutInfo parent_info, LayoutContext context) {
	}

	@Override
	public void setChildLayoutInformation(MebPageEntry parent, LayoutInfo parent_info, LayoutContext context, LayoutableNode child, LayoutInfo child_info, boolean skiped) {
	}

	/**
	 * 添加节点列表
	 * @param nodes
	 */
	public void addAll(List nodes) {
		if (nodes != null && nodes.size() > 0) {
			mChildrenNodes.addAll(nodes);
		}
	}
	/**
	 * 树图添加子节点
	 * @param node
	 */
	public void addChild(LayoutableNode node) {
		mChildrenNodes.add(node);
	}

	/**
	 * End index is the last child's offset plus its content length, for example offset 40 and
	 * length 1 give 41; an empty line gives 0.
	 */
	public int caculateEndIndex() {
		int end_index = 0;
		if (mChildrenNodes != null && mChildrenNodes.size() > 0) {
			LayoutableNode n = (LayoutableNode) mChildrenNodes.get(mChildrenNodes.size() - 1);
			LayoutableNode fn = n;
			int offset = fn.getOffset();
			end_index = offset + fn.getContentLength();
		}
		return end_index;
	}
	/**
	 * 获取选中范围内的文本
	 * @param start
	 * @param end
	 * @return
	 */
	public String getSelectText(int start, int end) {
		StringBuilder builder = new StringBuilder();
		// start and end are inclusive child indices, so start 2 and end 4 read three children; an
		// index outside the list throws IndexOutOfBoundsException.
		for(int i = start ; i <= end ; i++) {
			CustomizeNode w = (CustomizeNode) mChildrenNodes.get(i);
			LayoutInfo info = w.getLayoutInfo();
			builder.append(info.getFakeCharactor());
		}
		return builder.toString();
	}

	/**
	 * 获取后续节点的起始X坐标
	 * @return X轴坐标+所占宽度（float）
	 */
	public float getWillNodesPosX() {
		// With no children the line's own X is returned; otherwise the right edge of the last
		// child.
		LayoutInfo info = getLayoutInfo();
		float posx = info.getPosX();
		if (mChildrenNodes != null && mChildrenNodes.size() > 0) {
			info = ((CustomizeNode) mChildrenNodes.get(mChildrenNodes.size() - 1)).getLayoutInfo();
			posx = info.getPosX() + info.getWidth();
		}
		return posx;	
	}
	/**
	 * 是否有子节点
	 * @return
	 */
	public boolean hasChildrenNode() {
		return mChildrenNodes != null && mChildrenNodes.size() != 0;
	}
}
