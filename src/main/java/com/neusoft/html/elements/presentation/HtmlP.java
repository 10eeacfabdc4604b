/*
 * Handles the p element. It derives a layout context from the paragraph's text indent, margin,
 * text alignment and line height, and it always takes a whole line. In the invariant stage it
 * hands stage-1 layout to the block that owns its layout info, and tags that block when this
 * paragraph is the page's start paragraph. Stage 2 is left empty.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.context.StyleAttributeLayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

public class HtmlP extends AbsHtmlElement {

    public final static String ELEMENT = "p"; // 元素的名字

    public HtmlP(Tag tag, String baseUri) {
        super(tag, baseUri);
    }

    public HtmlP(Tag tag, String baseUri, Attributes attributes) {
        super(tag, baseUri, attributes);
    }


    /**
     * 把段落的style attributes应用到新的layout context上，
     * 并把自己得到的layout context返回出去
     */
    @Override
    public LayoutContext applyStyleAttributes(LayoutContext parent) {
        // Computed once and cached; later calls return the cached context even if a different
        // parent is passed.
        if (mLayoutContext == null) {
            String textIndent = getTextIndent();
            String margin = getMargin();
            String textAlign = getTextAlign();
            String lineHeight = getLineHeight();

            // A StyleAttributeLayoutContext is created only when the first value is actually set,
            // and later values reuse it. With no values at all, the parent itself is cached and
            // returned.
            LayoutContext context = parent;

            if (textIndent != null) {
                if (context == parent) {
                    context = new StyleAttributeLayoutContext(parent);
                }
                // The indent already held by the context is passed to the parser together with the
                // attribute text.
                context.setParameter(Parameter.TEXT_RELATIVE_INDENT,
                        AttributeHelper.parseTextIndent(textIndent, (Float) context.getParameter(Parameter.TEXT_RELATIVE_INDENT)));
            }

            if (margin != null) {
                Margin m = AttributeHelper.parseMargin(margin);
                // When parseMargin returns null, no context is created for the margin and nothing
                // is set.
                if (m != null) {
                    if (context == parent) {
                        context = new StyleAttributeLayoutContext(parent);
                    }
                    context.setParameter(Parameter.BLOCK_RELATIVE_MARGIN, m);
                }
            }

            if (textAlign != null) {
                if (context == parent) {
                    context = new StyleAttributeLayoutContext(parent);
                }
                context.setParameter(Parameter.TEXT_ALIGN, AttributeHelper.parseTextAlign(textAlign));
            }

            if (lineHeight != null) {
                try {
                    // Parsing happens before any context is created, so a failing line height only
                    // prints the stack trace and leaves earlier settings in place.
                    float h = AttributeHelper.parseRelativeSize(lineHeight);
                    if (context == parent) {
                        context = new StyleAttributeLayoutContext(parent);
                    }
                    context.setParameter(Parameter.LINE_RELATIVE_HEIGHT, h);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mLayoutContext = context;
        }
        return mLayoutContext;
    }

    /***
     * 判断逻辑是：
     * 如果是一种占用整行的元素则为true
     */
    public boolean forceToBlock() {
        return true;
    }

    @Override
    public void layoutStage2(MebPageEntry pageHost, LayoutInfo info,
            LayoutContext context) {
        // 本元素在STAGE2上没有工作，故要空置
    }

    /***
     * 交给所属结点做STAGE1排版；
     * 如果本段落是页的起始段落，把自己标记到所属结点上。
     */
    @Override
    protected void layoutStageInvariant(MebPageEntry pageHost, LayoutInfo info,
            LayoutStage checkStage, LayoutContext context) {
        LayoutableNode host = info.getLayoutInfoContainer().getOwner();
        // STAGE1 is passed regardless of checkStage. The owner is used without a null check, so
        // the info's container must have an owner.
        host.layoutStage1(pageHost, info, LayoutStage.STAGE1, context);
        // The comparison is by identity, so only this exact element marks the host.
        if (pageHost.getStartParagraphTag() == this) {
            host.setTag(this);
        }

    }
}
