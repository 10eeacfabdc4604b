/*
 * Stacks LineEntry children vertically to lay out one block. Each lineBreaking call places a new
 * line below the previous one, or after the top margin and first-line indent when it is the first
 * line. It gives the line alignment, width and inter-line spacing, appends it, and marks the page
 * full when forward layout passes the page height. layoutStage1 finishes the last line and derives
 * the block height from that line's bottom. layoutStage2 recomputes the height as top margin plus
 * line heights plus bottom descent.
 */
package com.neusoft.html.layout.nodes;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;

import java.util.Iterator;
import java.util.List;

public class BlockEntry extends AbsCustomizeEntry {



	public BlockEntry(LayoutableNode node, LayoutInfo layoutInfo) {
		super(node, layoutInfo);
	}

	public boolean isBlock() {
		return true;
	}

	public boolean isBlockLayoutNode() {
		return true;
	}

	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo container, LayoutStage toStage,
			LayoutContext layoutContext) {
		List children = getChildrenToDraw();
		LineEntry lastChildLayoutNode = null;
		float height = 0.0F;
		PositionType textAlign = (PositionType) layoutContext
				.getParameter(Parameter.TEXT_ALIGN);
		if (children != null && children.size() > 0) {
			lastChildLayoutNode = (LineEntry) children.get(children.size() - 1);
			LayoutInfo lastChildLayoutInfo = lastChildLayoutNode
					.getLayoutInfo();
			// With NORMAL alignment, the last line is switched to LEFT when it ends the attached
			// node's content or when the next node at or after its end forces a block, e.g.
			// attached offset 100 and length 40 with the line ending at 140.
			if ((PositionType.NORMAL.equals(textAlign))&& lastChildLayoutNode.hasChildrenNode()
					&& mAttachedNode != null) {
				int nextChildOffset = lastChildLayoutNode
						.caculateEndIndex();
				if (nextChildOffset == (mAttachedNode.getOffset() + mAttachedNode
						.getContentLength()))
					lastChildLayoutInfo.setPositionType(PositionType.LEFT);
				else {
					LayoutableNode next = mAttachedNode
							.getNextNode(nextChildOffset);
					if ((next != null)&& (next.getOffset() >= nextChildOffset)&& next.forceToBlock())
						lastChildLayoutInfo.setPositionType(PositionType.LEFT);
				}
			}
			// Runs stage 1 on the last line only if it has not started layout yet, passing no
			// context.
			if (LayoutStage.NONE.equals(lastChildLayoutInfo.getLayoutStage()))
				lastChildLayoutNode.layoutStage1(pageEntry, lastChildLayoutInfo,
						LayoutStage.STAGE1, null);
			// Height is measured from the block's top to the last line's bottom, e.g. block at y
			// 50 and last line at y 120 with height 20 gives 90.
			float defaultDocBottom = lastChildLayoutInfo.getPosY()
					+ lastChildLayoutInfo.getHeight();
			height = defaultDocBottom - container.getPosY();
			// In backward layout of the page's first paragraph, the last line's trailing descent
			// is left out of the block height.
			if ((pageEntry.getFirstParaId() == pageEntry.getCurParaId())&& !pageEntry.isLayoutForward())
				height -= lastChildLayoutInfo.getDescent();
			// The block's offset follows its first line, so it is updated whenever lines exist.
			int startOffset = ((LayoutableNode) children.get(0)).getOffset();
			setOffset(startOffset);
		}
		// With no lines the height becomes 0, but the stage still advances to toStage.
		container.setHeight(height);
		container.setLayoutStage(toStage);
	}

	public void layoutStage2(MebPageEntry pageEntry, LayoutInfo container,
			LayoutContext layoutContext) {
		List children = getChildrenToDraw();
		// An empty block gets zero metrics and keeps its previous offset.
		if ((children == null) || (children.size() == 0)) {
			container.setAscent(0.0F);
			container.setDescent(0.0F);
			container.setHeight(0.0F);
			return;
		}
		LayoutableNode child = null;
		LayoutInfo lastChildLayoutInfo = null;
		float linesHeight = 0.0F;
		float height = 0.0F;
		for (Iterator it = children.iterator(); it.hasNext();) {
			child = (CustomizeNode) it.next();
			lastChildLayoutInfo = child.getLayoutInfo();
			linesHeight += child.getLayoutInfo().getHeight();
		}
		// E.g. top margin 12 as ascent, three lines of 20 and descent 5 give 12 + 60 + 5 = 77.
		height = container.getAscent() + linesHeight + container.getDescent();
		// The last line's descent is removed only in backward layout when this block's tag is the
		// page's starting paragraph tag.
		if ((pageEntry.isLayoutForward())
				|| (pageEntry.getStartParagraphTag() != getTag()))
			container.setHeight(height);
		else
			container.setHeight(height - lastChildLayoutInfo.getDescent());
		int startOffset = ((LayoutableNode) children.get(0)).getOffset();
		setOffset(startOffset);
	}

	public void lineBreaking(MebPageEntry pageEntry, LayoutInfo container,
			LayoutContext layoutContext, LayoutableNode child,
			LineEntry childLine, LayoutInfo childInfo, boolean preIsInline) {
		boolean isTheFirstNonBlock = false;
		float docLeft = container.getPosX();
		Margin margin = (Margin) layoutContext.getParameter(Parameter.BLOCK_RELATIVE_MARGIN);
		float docBottom = container.getPosY();
		float layoutWidth = container.getLayoutWidth();
		List children = getChildrenToLayout();
		LineEntry lastChildLayoutNode = null;
		float firstLineIndent = 0.0F;
		PositionType textAlign = (PositionType) layoutContext
				.getParameter(Parameter.TEXT_ALIGN);
		float baseFontHeight = ((Float) layoutContext.getParameter(Parameter.BASE_FONT_HEIGHT)).floatValue();
		int childCount;
		// When lines already exist, the new line starts at the previous line's bottom, and that
		// line first completes stage 1 if it is still at NONE.
		if ((children != null)&& ((childCount = children.size()) > 0)) {
			lastChildLayoutNode = (LineEntry) children.get(childCount - 1);
			LayoutInfo lastChildLayoutInfo = lastChildLayoutNode
					.getLayoutInfo();
			if (LayoutStage.NONE.equals(lastChildLayoutInfo.getLayoutStage())) {
				// The incoming line being an image block makes the previous line LEFT-aligned
				// under NORMAL alignment.
				if ((textAlign == PositionType.NORMAL)&& childLine.isImageBlock())
					lastChildLayoutInfo.setPositionType(PositionType.LEFT);
				lastChildLayoutNode.layoutStage1(pageEntry,	lastChildLayoutInfo, LayoutStage.STAGE1, null);
			}
			docBottom = lastChildLayoutInfo.getPosY()
					+ lastChildLayoutInfo.getHeight();
		} else {
			// For the block's first line, margin and indent are skipped only in forward layout
			// when the page begins partway into its first paragraph, because that paragraph's
			// start lies before this page.
			if ((pageEntry.getFirstParaId() == pageEntry.getCurParaId())&& (pageEntry.getStartInFirstPara() > 0)
					&& pageEntry.isLayoutForward())
				isTheFirstNonBlock = false;
			else
				isTheFirstNonBlock = true;
			if (isTheFirstNonBlock) {
				// The top margin is relative to the base font height, e.g. 0.5 × 24 = 12, and is
				// stored as the block's ascent so layoutStage2 adds it to the height.
				float topMargin = margin.top * baseFontHeight;

				container.setAscent(topMargin);

				docBottom += topMargin;

				// The first-line indent applies only when the preceding content was not inline;
				// e.g. relative indent 2 at font size 16 moves the left edge right by 32 and
				// narrows the line width by 32.
				if (!preIsInline) {
					float fontSize = ((Float) layoutContext
							.getParameter(Parameter.BASE_FONT_SIZE)).floatValue();

					firstLineIndent = ((Float) layoutContext
							.getParameter(Parameter.TEXT_RELATIVE_INDENT)).floatValue()
							* fontSize;
					docLeft += firstLineIndent;
					layoutWidth -= firstLineIndent;
				}
			}
		}
		float newline_paddings = ((Float) layoutContext.getParameter(Parameter.BASE_LINE_RELATIVE_HEIGHT)).floatValue();
		
		float lineHeightRatio = ((Float) layoutContext.getParameter(Parameter.LINE_RELATIVE_HEIGHT)).floatValue();
		
		// Extra space below each line is (line ratio × base line ratio − 1) × base font height,
		// clamped at 0, e.g. (1.5 × 1.0 − 1) × 24 = 12.
		float pendingLineDescent = (lineHeightRatio * newline_paddings - 1.0F)
				* baseFontHeight;
		if (pendingLineDescent < 0.0F)
			pendingLineDescent = 0.0F;

		// The line takes the block's alignment, remaining width, position and spacing before it is
		// appended, so the next call stacks below it.
		childInfo.setPositionType(textAlign);
		childInfo.setLayoutWidth(layoutWidth);
		childInfo.setPosX(docLeft);
		childInfo.setPosY(docBottom);
		childInfo.setDescent(pendingLineDescent);
		childLine.applyStyleAttributes(layoutContext);
		children.add(childLine);
		// Checked only in forward layout: the page is full when its used height plus this line's
		// top exceeds the page height, and the block's descent is then zeroed so layoutStage2 adds
		// no bottom spacing.
		boolean isPageLayoutOver = (pageEntry.isLayoutForward())
				&& ((pageEntry.getLayoutHeight() + docBottom) > pageEntry
						.getPageHeight());
		if (isPageLayoutOver) {
			pageEntry.setIsPageLayoutOver(true);

			container.setDescent(0.0F);
		}
	}

	public void setChildLayoutInformation(MebPageEntry pageEntry,
			LayoutInfo container, LayoutContext layoutContext,
			LayoutableNode child, LayoutInfo childInfo, boolean preIsInline) {
	}

	/**
	 * Empty, unlike the base class, so the LayoutInfo is not stored through this call.
	 */
	public void setLayoutInformation(MebPageEntry pageEntry,
			LayoutInfo currLayoutInfo, LayoutContext currLayoutContext) {
	}

	public void updateFromLayoutedChild(MebPageEntry pageEntry,
			LayoutInfo container, LayoutContext layoutContext,
			LayoutableNode child, LayoutInfo childInfo) {
	}
}
