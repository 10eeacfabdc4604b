/*
 * Models the body element during layout. It reuses the first layout context it is given and places
 * each child directly under the height it has already used. It then grows its own height by each
 * laid-out child, so children stack downward from the body's origin. Stacking works only if each
 * child's updateFromLayoutedChild runs before the next child's setChildLayoutInformation, since
 * both share the height kept in the body's LayoutInfo.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

public class HtmlBody extends AbsHtmlElement {

    public static final String ELEMENT = "body"; // 元素的名字

    public HtmlBody(Tag tag, String baseUri) {
        super(tag, baseUri);
    }

    public HtmlBody(Tag tag, String baseUri, Attributes attributes) {
        super(tag, baseUri, attributes);
    }


    /**
     * 第一次调用时直接沿用传入的layout context，之后总是返回该context
     */
    @Override
    public LayoutContext applyStyleAttributes(LayoutContext context) {
        // If the first context passed in is null, the field stays null and the next call adopts
        // whatever it receives.
        if (this.mLayoutContext == null) {
            this.mLayoutContext = context;
        }
        return this.mLayoutContext;
    }

    /**
     * 先执行父类的处理，再把layout stage设为STAGE2
     */
    @Override
    protected void layoutStageInvariant(MebPageEntry pageHost, LayoutInfo info,
            LayoutStage checkStage, LayoutContext context) {
        super.layoutStageInvariant(pageHost, info, checkStage, context);
        // Overrides whatever stage the superclass step set, so the body always ends this step at
        // STAGE2.
        info.setLayoutStage(LayoutStage.STAGE2);
    }

    // 子结点排在当前已占用高度的下方
    @Override
    public void setChildLayoutInformation(MebPageEntry priPageHost,
            LayoutInfo parentInfo, LayoutContext context,
            LayoutableNode childNode, LayoutInfo childInfo, boolean forward) {
        float x = parentInfo.getPosX();
        float y = parentInfo.getPosY();
        float height = parentInfo.getHeight();
        childInfo.setPosX(x);
        // Example: a body at (10, 20) with 300 already used places the child at (10, 320). The
        // forward flag is ignored, and the child's own size is left for it to set.
        childInfo.setPosY(y + height);
    }

    @Override
    public void setLayoutInformation(MebPageEntry priPageHost, LayoutInfo info,
            LayoutContext context) {
        // Adds nothing to the superclass behaviour.
        super.setLayoutInformation(priPageHost, info, context);
    }

    // 把排好的子结点高度累加到自己的高度上
    @Override
    public void updateFromLayoutedChild(MebPageEntry priPageHost,
            LayoutInfo info, LayoutContext context, LayoutableNode child,
            LayoutInfo childInfo) {
        // Heights are only added and never reset here, so a child reported twice is counted twice.
        info.setHeight(info.getHeight() + childInfo.getHeight());
    }
}
