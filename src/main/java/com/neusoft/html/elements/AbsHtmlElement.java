/*
 * Base parsed HTML element that also serves as a layout node: it keeps the context handed to it,
 * its content length and offset, and reads each style value from a same-named attribute or,
 * failing that, from a lazily parsed map of the "style" attribute. During layout,
 * setLayoutInformation copies width and height from the new context into the LayoutInfo. For block
 * nodes it then wraps the element in a BlockEntry that is appended to the page entry, while
 * non-block nodes with no container ask the page entry for an extra block. Several layout hooks
 * here are empty for subclasses to override, and clear drops the cached style map and context.
 */
package com.neusoft.html.elements;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.ElementListSupport;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockEntry;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Element;
import com.neusoft.html.parser.tree.Tag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AbsHtmlElement extends Element implements LayoutableNode {
	
	/**
	 * Set by applyStyleAttributes, returned by getLayoutContext and reset to null by clear.
	 */
	protected LayoutContext mLayoutContext;

	/**
	 * Cache of parsed "style" declarations, built on the first parseStyle call and released by
	 * clear so that the next lookup parses again.
	 */
	protected HashMap mStyleMap;
	
	/**
	 * Together with mOffset this defines the span from offset up to offset plus length, which
	 * getNextNode tests against a requested offset.
	 */
	protected int mContentLength = 0;
	
	protected int mOffset = 0;
	
	/**
	 * Caller-attached object that defaults to the element itself in both constructors and is
	 * replaced through setTag.
	 */
	protected Object mObjectTag;
	
	public AbsHtmlElement(Tag tag, String baseUri) {
		super(tag, baseUri, null);
		mObjectTag = this;
	}
	
	public AbsHtmlElement(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
		mObjectTag = this;
	}
	
	// apply the style to context
	@Override
	public LayoutContext applyStyleAttributes(LayoutContext context) {
		// The base implementation applies no style; it only remembers the context and returns it
		// unchanged.
		mLayoutContext = context;
		return mLayoutContext;
	}

	@Override
	public void clear() {
		// Parent state is cleared first, then the style map is emptied and dropped so that a later
		// getter reparses the style attribute.
		super.clear();
		
		if(mStyleMap != null) {
			mStyleMap.clear();
			mStyleMap = null;
		}
		
		mLayoutContext = null;
	}
	
	@Override
	public boolean forceToBlock() {
		return false;
	}
	
	public String getBackground() {
		// An explicit attribute wins over the style declaration, and the style map is only built
		// when a style attribute exists; otherwise null is returned.
		String background = attr("background");
		if(background == null) {
			if(attr("style") != null) {
				parseStyle();
				background = (String)mStyleMap.get("background");
			}
		}
		return background;
	}
	
	protected String getBoaderBottom() {
		// Falls back to the parsed style map whenever the attribute is absent, without first
		// checking for a style attribute, as do the other protected getters.
		String result = attr("border-bottom");
		if(result == null) {
			parseStyle();
			result = (String)mStyleMap.get("border-bottom");
		}
		
		return result;
	}
	
	protected String getBoaderTop() {
		String result = attr("border-top");
		if(result == null) {
			parseStyle();
			result = (String)mStyleMap.get("border-top");
		}
		
		return result;
	}
	
	@Override
	public List getChildrenToDraw() {
		// Drawing and layout both use the same layoutable-children list from ElementListSupport.
		return ElementListSupport.getLayoutableChildren(this);
	}
	
	@Override
	public List getChildrenToLayout() {
		return ElementListSupport.getLayoutableChildren(this);
	}

	@Override
	public int getContentLength() {
		return mContentLength;
	}
	
	public String getFontColor() {
		String color = attr("color");
		if(color == null) {
			parseStyle();
			color = (String)mStyleMap.get("color");
		}
		
		return color;
	}
	
	protected String getFontFamily() {
		String family = attr("font-family");
		if(family == null) {
			parseStyle();
			family = (String)mStyleMap.get("font-family");	
		}
		
		return family;
	}
	
	public String getFontSize() {
		String fontSize = attr("font-size");
		if(fontSize == null) {
			if(attr("style") != null) {
				parseStyle();
				fontSize = (String)mStyleMap.get("font-size");	
			}
		}
		return fontSize;
	}
	
	protected String getFontStyle() {
		String style = attr("font-style");
		if(style == null) {
			parseStyle();
			style = (String)mStyleMap.get("font-style");	
		}
		
		return style;
	}
	
	protected String getFontWeight() {
		String weight = attr("font-weight");
		if(weight == null) {
			parseStyle();
			weight = (String)mStyleMap.get("font-weight");	
		}
		
		return weight;
	}
	
	@Override
	public LayoutContext getLayoutContext() {
		return mLayoutContext;
	}

	@Override
	public LayoutInfo getLayoutInfo() {
		// NOP
		return null;
	}

	protected String getLineHeight() {
		String lineHeight = attr("line-height");
		if(lineHeight == null) {
			parseStyle();
			lineHeight = (String)mStyleMap.get("line-height");
		}
		
		return lineHeight;
	}
	
	protected String getMargin() {
		String margin = attr("margin");
		if(margin == null) {
			parseStyle();
			margin = (String)mStyleMap.get("margin");
		}
		
		return margin;
	}
	
	@Override
	public LayoutableNode getNextNode(int offset) {
		// Returns the first child, in list order, whose span reaches past offset; e.g. children at
		// 0 (length 5) and 5 (length 3) with offset 5 skip the first because 0+5 is not greater
		// than 5, and return the second. Null comes back when there are no children or all of them
		// end at or before offset.
		List children = getChildrenToLayout();
		
		Iterator iterator = null;
		if(children != null) {
			iterator = children.iterator();
		}
		
		LayoutableNode node = null;
		
		if(iterator != null) {
			while(iterator.hasNext()) {
				node = (LayoutableNode)iterator.next();
				
				if(node.getOffset() + node.getContentLength() > offset) {
					return node;
				}
			}
		}
		
		return null;
	}
	
	@Override
	public int getOffset() {
		return mOffset;
	}
	
	@Override
	public LayoutableNode getParentLayoutNode() {
		return null;
	}
	
	/**
	 * Returns the attached object, not the parser Tag given to the constructor.
	 */
	public Object getTag() {
		return mObjectTag;
	}
	
	protected String getTextAlign() {
		String align = attr("text-align");
		if(align == null) {
			parseStyle();
			align = (String)mStyleMap.get("text-align");
		}
		
		return align;
	}
	
	protected String getTextDecoration() {
		String textDecoration = attr("text-decoration");
		if(textDecoration == null) {
			parseStyle();
			textDecoration = (String)mStyleMap.get("text-decoration");
		}
		
		return textDecoration;
	}
	
	protected String getTextIndent() {
		String indent = attr("text-indent");
		if(indent == null) {
			parseStyle();
			indent = (String)mStyleMap.get("text-indent");
		}
		
		return indent;
	}
	
	public String getUnderLine() {
		// Reads the same key as getTextDecoration but, like getBackground, consults the style map
		// only when a style attribute exists.
		String underline = attr("text-decoration"); //$NON-NLS-1$
		if (underline == null && attr("style") != null) { //$NON-NLS-1$
			parseStyle(); 
			underline = (String) mStyleMap.get("text-decoration"); //$NON-NLS-1$
		}
		
		return underline;
	}
	
	public boolean isBlockLayoutNode() {
		// Defaults to the element's own block flag; subclasses override it, which decides the
		// branch taken in setLayoutInformation.
		return isBlock();
	}
	
	@Override
	public void layoutStage1(MebPageEntry mebPageEntry, LayoutInfo layoutInfo,
			LayoutStage layoutStage, LayoutContext current) {
		// Stage one hands all of its arguments to layoutStageInvariant, an empty hook in this
		// class.
		layoutStageInvariant(mebPageEntry, layoutInfo, layoutStage, current);
	}

	@Override
	public void layoutStage2(MebPageEntry mebPageEntry, LayoutInfo layoutInfo,
			LayoutContext newContext) {

	}

	protected void layoutStageInvariant(MebPageEntry mebPageEntry, LayoutInfo layoutInfo,
			LayoutStage layoutStage, LayoutContext current) {
		// NOP
	}
	
	@Override
	public void lineBreaking(MebPageEntry mebPageEntry, LayoutInfo layoutInfo,
			LayoutContext newContext, LayoutableNode child, LineEntry currentLine,
			LayoutInfo childLayoutInfo, boolean hasLineBreakingContext) {

	}
	
	protected void parseStyle() {
		// Parses only once; later calls reuse the map until clear resets it.
		if(mStyleMap == null) {
			mStyleMap = AttributeHelper.parseStyle(attr("style"));
		}
	}
	
	@Override
	public void setChildLayoutInformation(MebPageEntry mebPageEntry,
			LayoutInfo layoutInfo, LayoutContext newContext,
			LayoutableNode child, LayoutInfo childLayoutInfo,
			boolean isChildBlockLayoutNode) {
		// Children share the parent's container, so inline children land in the block that the
		// parent opened or inherited.
		childLayoutInfo.setLayoutInfoContainer(layoutInfo.getLayoutInfoContainer());
	}

	@Override
	public void setContentLength(int contentLength) {
		mContentLength = contentLength;
	}

	@Override
	public void setLayoutInfo(LayoutInfo layoutInfo) {
	}

	@Override
	public void setLayoutInformation(MebPageEntry mebPageEntry, LayoutInfo layoutInfo,
			LayoutContext newContext) {
		// Both parameters are cast to Float, so the context must hold Float values under
		// LAYOUT_WIDTH and LAYOUT_HEIGHT.
		layoutInfo.setLayoutWidth((Float)newContext.getParameter(Parameter.LAYOUT_WIDTH));
		layoutInfo.setLayoutHeight((Float)newContext.getParameter(Parameter.LAYOUT_HEIGHT));
		
		if(isBlockLayoutNode()) {
			// A block node gets its own BlockEntry, styled from the new context and given this
			// element's content length.
			BlockEntry blockEntry = new BlockEntry(this, layoutInfo);
			blockEntry.applyStyleAttributes(newContext);
			
			// The layout info becomes its own container, so setChildLayoutInformation passes this
			// info down to the children.
			layoutInfo.setLayoutInfoContainer(layoutInfo);
			
			blockEntry.setContentLength(mContentLength);
			layoutInfo.setOwner(blockEntry);
			
			// The interval flag is set whenever the page entry is not laying out forward.
			boolean ignoreInterval = !mebPageEntry.isLayoutForward();
			
			mebPageEntry.appendBlockContainer(this, blockEntry, ignoreInterval);
		} else {
			// An inline node with no enclosing container asks the page entry to create an extra
			// block for it.
			if(layoutInfo.getLayoutInfoContainer() == null) {
				mebPageEntry.needCreateExtraBlock(this);
			}
		}
	}
	
	@Override
	public void setOffset(int offset) {
		mOffset = offset;
	}
	
	@Override
	public void setTag(Object object) {
		mObjectTag = object;
	}
	
	@Override
	public void updateFromLayoutedChild(MebPageEntry mebPageEntry, LayoutInfo layoutInfo,
			LayoutContext newContext, LayoutableNode child,
			LayoutInfo childLayoutInfo) {
		// NOP
	}
}
