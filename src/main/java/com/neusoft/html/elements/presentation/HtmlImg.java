/*
 * Lays out an img element as a line of its own. In the invariant stage it first uses the page's
 * first-paragraph counters to skip images the page has not reached. It then builds an ImageObject
 * sized to the available box and wraps it in an Image draw node inside a new LineEntry. That line
 * goes to the owning block's lineBreaking, and the page records the image path. The class
 * attribute decides both the position type and whether the image takes a whole line.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.graphic.GraphicHelper;
import com.neusoft.html.elements.support.graphic.ImageObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.Image;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlImg extends AbsHtmlElement {

    public static final String ELEMENT = "img"; // 元素的名字

    public HtmlImg(Tag tag, String baseUri) {
        super(tag, baseUri);
    }

    public HtmlImg(Tag tag, String baseUri, Attributes attributes) {
        super(tag, baseUri, attributes);
    }

    // 非行内图片占用整行
    public boolean forceToBlock() {
        PositionType positionType = AttributeHelper.parseImageType(getImageClass());
        return positionType != PositionType.INLINE;
    }

    /***
     * 图片结点不是BlockLayoutNode
     * @return
     */
    public boolean isBlockLayoutNode() {
        return false;
    }

    /***
     * 图片没有需要绘制的子节点
     * @return
     */
    public List getChildrenToDraw() {
        // Returns null rather than an empty list, so callers must test for null before iterating.
        return null;
    }

    /***
     * 图片没有需要排版的子节点
     * @return
     */
    public List getChildrenToLayout() {
        // Also null rather than an empty list.
        return null;
    }

    // for <img> class hints
    protected String getImageClass() {
        return attr("class");
    }

    protected String getImageHeight() {
        return attr("height");
    }

    /***
     * 优先使用filepath属性给出的本地路径，没有时使用src
     * @return
     */
    public String getImageLocalPath() {
        String path = attr("filepath");
        // An empty filepath counts as absent; if src is missing too, the result is null.
        if (path == null || path.length() <= 0) {
            path = getImagePath();
        }
        return path;
    }

    // for <img> src
    protected String getImagePath() {
        return attr("src");
    }

    // for <img> width
    protected String getImageWidth() {
        return attr("width");
    }

    /***
     * 先按页的起始位置跳过第一段中尚未到达的内容；
     * 需要布置时，生成图片对象和Image绘制结点，放入单独的LineEntry并交给所属结点换行。
     */
    @Override
    protected void layoutStageInvariant(MebPageEntry pageHost, LayoutInfo info,
            LayoutStage checkStage, LayoutContext context) {
        boolean layoutForward = pageHost.isLayoutForward();
        int startInFirstPara = pageHost.getStartInFirstPara();
        int skipCount = pageHost.getFirstParaSkipCount();
        int localLength = getContentLength();
        // Forward layout counts and skips images lying wholly before the page's start offset in
        // the first paragraph. Example: skip 3, length 1, start 5 gives 4 <= 5, so the count
        // becomes 4 and nothing is laid out. With skip 4 and length 2, 6 > 5, so the count is
        // clamped to 5 and layout begins here.
        if (layoutForward) {
            if (!pageHost.hasStartLayout()) {
                if (skipCount + localLength <= startInFirstPara) {
                    pageHost.setFirstParaSkipCount(skipCount + localLength);
                    return;
                } else {
                    pageHost.setFirstParaSkipCount(startInFirstPara);
                    pageHost.setHasStartLayout(true);
                }
            }
            // 如果已经开始布置，那么后面就采用正常流程，这里就不需要任何处理了
        } else {
            // Backward layout: the image that crosses the start offset marks the first paragraph
            // done and is itself not laid out. Images before it add to the skip count and still
            // fall through to normal layout.
            if (!pageHost.isFirstParaLayouted()) {
                if (skipCount + localLength > startInFirstPara) {
                    pageHost.setFirstParaSkipCount(startInFirstPara);
                    pageHost.setFirstParaLayouted(true);
                    // 直接返回
                    return;
                } else {
                    pageHost.setFirstParaSkipCount(skipCount + localLength);
                }
            } else {
                if (pageHost.getCurParaId() == pageHost.getFirstParaId()) {
                    // 仍在第一段内，该节点跳过
                    return;
                }
            }
        }
        // The cast is unconditional, so the container's owner must be a CustomizeNode or null.
        CustomizeNode defTag = (CustomizeNode) info.getLayoutInfoContainer().getOwner();

        float bwidth = info.getLayoutWidth(); // 可以布置最大宽度
        float bheight = info.getLayoutHeight(); // 可以布置最大高度

        PositionType type = AttributeHelper.parseImageType(getImageClass());
        // The width and height attributes go to GraphicHelper as raw strings together with the
        // available box, so the final size is decided there.
        String imageLocal = getImageLocalPath();
        // 构造ImageObject
        ImageObject imageObject = GraphicHelper.createImageObject(imageLocal,
                getImageWidth(), getImageHeight(), bwidth, bheight, type);

        info.addGraphicsObject(imageObject);

        // The image always claims the full available width; only its height comes from the
        // ImageObject.
        info.setWidth(bwidth);
        info.setHeight(imageObject.height);

        info.setPositionType(type);

        // 图片以一个占位字符参与排版
        info.setFakeCharactor((char) '\uE004');
        // Marks the info as a leaf and copies this element's content length into it for character
        // counting.
        info.setIsContainer(false);
        info.setContentLength(this.getContentLength());

        // The Image node becomes the info's owner, so later stages reach the draw node through the
        // info rather than this element.
        CustomizeNode newDrawParent = new Image(this, info);
        newDrawParent.setOffset(mOffset);

        info.setOwner(newDrawParent);

        // 图片单独放在一个行结点里
        LayoutInfo lineInfo = new LayoutInfoImpl();
        // The line gets a fresh LayoutInfo that points back to it, and its only child is the Image
        // node.
        LineEntry lineEntry = new LineEntry(defTag, lineInfo);
        lineInfo.setOwner(lineEntry);

        lineEntry.addChild(newDrawParent);

        // With no parent block, lineBreaking is skipped and the line is laid out only by the
        // stage-1 call below.
        if (defTag != null) {
            defTag.lineBreaking(pageHost, defTag.getLayoutInfo(), defTag.getLayoutContext(),
                    this, lineEntry, lineInfo, true);
        }

        // Stage 1 runs only if lineBreaking left the line at NONE, so a line already advanced is
        // not laid out again.
        if (LayoutStage.NONE.equals(lineInfo.getLayoutStage())) {
            lineEntry.layoutStage1(pageHost, lineInfo, LayoutStage.STAGE1, null);
        }


        // The path is recorded even when both filepath and src were missing.
        pageHost.addImage(imageLocal);
    }
}
