/*
 * Handles the span element as an inline container. It derives a layout context from font size,
 * color, style, weight, family and underline values. It is never a block or a block layout node.
 * The actual layout is left to its children, and its own invariant step only sets its stage to
 * STAGE1.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.context.StyleAttributeLayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

public class HtmlSpan extends AbsHtmlElement {

    public static final String ELEMENT = "span"; // 元素的名字

    public HtmlSpan(Tag tag, String baseUri) {
        super(tag, baseUri);
    }

    public HtmlSpan(Tag tag, String baseUri, Attributes attributes) {
        super(tag, baseUri, attributes);
    }

    /**
     * 把字体相关的style attributes应用到新的layout context上，
     * 并把自己得到的layout context返回出去
     */
    @Override
    public LayoutContext applyStyleAttributes(LayoutContext parent) {
        // Computed once and cached; later calls return the cached context whatever parent is
        // passed.
        if (mLayoutContext == null) {
            String fSize = getFontSize();
            String fColor = getFontColor();
            String fStyle = getFontStyle();
            String fWeight = getFontWeight();
            String fFamily = getFontFamily();
            String fLine = getUnderLine();

            LayoutContext context = parent;

            if (fColor != null) {
                // Color is checked first, so when present it always creates the new context; each
                // later value checks context == parent and reuses that context.
                context = new StyleAttributeLayoutContext(parent);
                // The parent's current color is passed to the parser with the text. The cast
                // requires the parent to hold an Integer or null under FONT_COLOR.
                int color = AttributeHelper.stringToColor(fColor, (Integer) parent.getParameter(Parameter.FONT_COLOR));
                context.setParameter(Parameter.FONT_COLOR, color);
            }

            if (fSize != null) {
                try {
                    // A size that fails to parse only prints the stack trace; the remaining values
                    // are still applied.
                    float relativeSize = AttributeHelper.parseRelativeSize(fSize);
                    if (context == parent) {// 说明在上面没有重建context
                        context = new StyleAttributeLayoutContext(parent);
                    }
                    context.setParameter(Parameter.FONT_RELATIVE_SIZE, relativeSize);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fStyle != null) {
                if (context == parent) {// 说明在上面没有重建context
                    context = new StyleAttributeLayoutContext(parent);
                }
                context.setParameter(Parameter.FONT_STYLE, AttributeHelper.parseFontStyle(fStyle));
            }

            if (fWeight != null) {
                if (context == parent) {// 说明在上面没有重建context
                    context = new StyleAttributeLayoutContext(parent);
                }
                context.setParameter(Parameter.FONT_WEIGHT, AttributeHelper.parseFontWeight(fWeight));
            }

            if (fFamily != null) {
                if (context == parent) {
                    context = new StyleAttributeLayoutContext(parent);
                }
                // The family string is stored exactly as written, without parsing.
                context.setParameter(Parameter.FONT_FAMILY, fFamily);
            }

            if (fLine != null) {
                if (context == parent) {
                    context = new StyleAttributeLayoutContext(parent);
                }
                context.setParameter(Parameter.FONT_DECORATION, AttributeHelper.parseUnderline(fLine));
            }

            // With no font values present, the parent itself is cached and returned unchanged.
            mLayoutContext = context;
        }

        return mLayoutContext;
    }

    /***
     * 判断逻辑是：
     * 如果是一种占用整行的元素则为true
     */
    public boolean forceToBlock() {
        return false;
    }


    /***
     * span不是BlockLayoutNode
     * @return
     */
    public boolean isBlockLayoutNode() {
        return false;
    }


    /**
     * 实质内容在子节点处理，这里只把layout stage设为STAGE1
     */
    @Override
    protected void layoutStageInvariant(MebPageEntry pageHost, LayoutInfo info,
            LayoutStage checkStage, LayoutContext context) {
        // checkStage and context are ignored, and nothing is measured at this level.
        info.setLayoutStage(LayoutStage.STAGE1);
    }

}
