/*
 * Parses HTML text into paragraph nodes, lays them out into page-sized MebPageEntry objects, and
 * paints those pages together with note underlines and badges. Text goes through
 * loadHtmlContent/parseHtmlDocument into processMebDocumentRsp, which keeps the body's HtmlP
 * children and gives them running character offsets. nextPage/prePage go through
 * seekToPageByOffset into layoutParagrapList, which finds the paragraph holding the offset and
 * calls layoutForward or layoutBackward; these run the recursive layoutNode, then
 * moveBlock/moveLine to shift and clip lines to the page band. showPageEntry/setPageEntry store
 * the result so that onDraw hands it to drawPage. The paint, parser, context and bitmaps are
 * static, so the most recently constructed viewer replaces them for every instance, and
 * setLayoutScale should run before any layout because it sets the draw area and clip band.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.paint.CompatTextPaint;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.LayoutContextImpl;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.HtmlElementFactory;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlP;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.graphic.GraphicsObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Document;
import com.neusoft.html.parser.tree.Parser;
import com.neusoft.reader.annotation.AnnotationBase;
import com.neusoft.reader.annotation.BookmarkAnnotation;
import com.neusoft.reader.annotation.NoteAnnotation;
import com.neusoft.reader.page.region.AnnotationRegion;
import com.neusoft.reader.page.region.NoteRegion;
import com.neusoft.reader.page.region.RegionRect;
import com.neusoft.reader.page.region.SelectRegion;
import com.neusoft.reader.page.region.RegionFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面绘制组件
 *
 */
public class HtmlViewer extends RelativeLayout {

    private static final String TAG = "HtmlViewer";

    /**
     * Default proximity passed to SelectRegion.isNear by the shorter findRegion overloads.
     */
    public static final int MAX_DISTANCE = 10;  // 标注点击相应距离

    public static final int PROCESS_START = 0x01;
    public static final int PROCESS_SUCCESS = 0x02;
    public static final int PROCESS_FAILED = 0x03;

    /**
     * Static, so it applies to every viewer. caculateImgLength counts the src file name when this
     * is true, and the element's string form when it is false.
     */
    private static boolean mIsOnlineOrMeb = true;       // 是否是网络图片or电子书图片

    /**
     * Static and shared by every instance; only setParaIndented writes it.
     */
    private static boolean mIsParaIndented = false;     // 是否段落缩进

    public static String DefaultImagePath = "";

    private Matrix mMatrix;

    /**
     * Static and shared. drawBookNote draws every underline with it; init sets its stroke to 1dp,
     * and setUnderLineColor creates it again if it is null.
     */
    private static Paint mLinePaint;        // 下划线Paint

    /**
     * Static, so it holds the context of the most recently initialized viewer; getApplication
     * returns it and the dip2px calls use it.
     */
    private static Context mContext;

    // Page Entry对象
    private MebPageEntry mPageEntry = null;

    // Layout Context对象
    private LayoutContextImpl mLayoutContextImpl;

    // 文本画笔
    private static CompatTextPaint mPaint;

    // 文本高度
    private float mFontHeight;

    /**
     * Kept in step with mPaint's color and with the layout context's FONT_COLOR parameter by
     * setTextColor.
     */
    private int mTextColor;

    // 文本大小
    private float mTextSize;

    // 缩进宽度
    private float mIndentedWidth;

    /**
     * The extra pixels added on top of the font height, computed by setLineSpace and never
     * negative.
     */
    private float mAddLineSpace;     // 行间距(实际值)

    /**
     * The extra pixels above the font height, computed by setParagraphSpace and never negative.
     */
    private float mAddParSpace;      // 段间距(实际值)

    /**
     * A page stops taking paragraphs once their summed heights reach this value. setLayoutScale
     * sets it to the height minus the top and bottom margins.
     */
    private float mDrawHeight;       // 绘制区域高度

    private float mDrawWidth;        // 绘制区域宽度

    /**
     * Indent size in characters; mIndentedWidth is this count times the pixel text size.
     * Constructors set it before init because setTextSize reads it.
     */
    private int mIndentedNum;

    // 边框对象
    private Margin mPageMagin;

    // 是否执行onDraw方法
    private boolean mNeedDraw;

    /**
     * setTextSize passes its argument through this view so that the value is read in TextView's
     * default unit (sp) and comes back in pixels.
     */
    protected TextView tempTextView; // 辅助实例，设置默认文字大小

    // Html解析对象
    private static Parser mParser;

    /**
     * Lazy group 1 captures everything between the first body open tag and the next closing body
     * tag.
     */
    public static final String HTML_BODY = "<body\\s*?.*?>(.*?)</body>";

    /**
     * CASE_INSENSITIVE accepts BODY or Body, and DOTALL lets '.' cross line breaks, so a body
     * spanning many lines still matches.
     */
    public static final Pattern HTML_BODY_PATTERN = Pattern.compile(HTML_BODY, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Public and static; createHtmlContent replaces it on each call while holding the class lock.
     */
    public static Matcher HTML_BODY_MATCHER;

    public static boolean TEST = false;          // 是否Debug(为了选择器测试)

    /**
     * The defaults are set before init, because init reaches setTextSize, which reads
     * mIndentedNum.
     */
    public HtmlViewer(Context context) {
        super(context);
        // 默认值
        mIndentedNum = 2;
        mPageMagin = new Margin(0, 0, 0, 0);
        mNeedDraw = true;
        mPageEntry = null;
        init(context);
    }

    public HtmlViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIndentedNum = 2;
        mPageMagin = new Margin(0, 0, 0, 0);
        mNeedDraw = true;
        mPageEntry = null;
        init(context);
    }

    public HtmlViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndentedNum = 2;
        mPageMagin = new Margin(0, 0, 0, 0);
        mNeedDraw = true;
        mPageEntry = null;
        init(context);
    }

    /**
     * Vertical band that moveLine uses in forward mode: a line whose top is above mTopPosY or
     * whose bottom is below mBottomPosY is dropped. The 854 default matches mDrawHeight's default;
     * setLayoutScale replaces both.
     */
    private int mTopPosY = 0;
    private int mBottomPosY = 854;

    /**
     * Returns the context of the most recently initialized viewer; it is null until one has been
     * built.
     */
    public static synchronized Context getApplication() {
        return mContext;
    }

    /**
     * 计算图片占个字符长度
     *
     * @param imgNode
     * @return
     */
    public static synchronized int caculateImgLength(HtmlImg imgNode) {
        // Online/ebook mode counts only the part after the last '/': "img/a/pic01.png" gives
        // "pic01.png", length 9. With no '/' the index is -1+1=0, so the whole src counts. A
        // missing src gives 0.
        int len = 0;
        String img_src = imgNode.attr("src");
        if (mIsOnlineOrMeb) {
            if (img_src != null) {
                String tempStr = img_src.substring(img_src.lastIndexOf("/") + 1);
                len = tempStr.length();
            }
        } else {
            String tempStr = imgNode.toString();
            len = tempStr.length();
        }
        return len;
    }

    /**
     * 计算段落在txt中长度
     * @param layoutNode
     * @param total 当前已有的长度
     * @return
     */
    public static synchronized int caculateLenght(LayoutableNode layoutNode, int total) {
        // The node's offset is the running total. Each child's offset is total plus the length
        // counted so far, including the node's own length, and children are handled depth-first.
        // Example: total 10, own length 0, children of 3 and 5 give offsets 10 and 13, and the
        // call returns 8.
        layoutNode.setOffset(total);
        int contentLen = layoutNode.getContentLength();
        List<LayoutableNode> children = layoutNode.getChildrenToLayout();
        Iterator<LayoutableNode> iterator = null;
        if (children != null) {
            iterator = children.iterator();
        }
        if (iterator != null) {
            while (iterator.hasNext()) {
                LayoutableNode layNode = iterator.next();
                contentLen += caculateLenght(layNode, total + contentLen);
            }
            return contentLen;
        } else {
            return contentLen;
        }
    }

    /**
     * 清除绘制内容
     * @param customizeNode 需要清除的节点
     */
    public static synchronized void clearCustomizeNode(CustomizeNode customizeNode) {

        // Depth-first teardown: clears the node's layout info, clears every draw child (each is
        // cast to CustomizeNode), empties the draw list and then clears the node itself.
        LayoutInfo info = customizeNode.getLayoutInfo();
        if (info != null) {
            info.clear();
        }
        List<LayoutableNode> list = customizeNode.getChildrenToDraw();
        if (list != null) {
            for (LayoutableNode layN : list) {
                clearCustomizeNode((CustomizeNode) layN);
            }
            list.clear();
        }
        customizeNode.clear();
    }

    /**
     * setTextSize sets this as a side effect through setParagraphSpace, and initLocalValues then
     * sets it back to false.
     */
    private boolean isParagPaddingAvailable = false;    // 间距是否可用

    /**
     * The raw spacing inputs are kept so that setTextSize can work out the pixel spacing again
     * when the font height changes.
     */
    private float mLineSpaceMulti = 0.0f;           // anchor行距
    private float mParSpaceMulti = 0.0f;            // anchor段落空行
    private float mLineSpace = 0.0f;
    private float mParSpace = 0.0f;

    private HtmlViewerObserver mObserver;           // 页面绘制事件

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        // A layout without a background skips onDraw unless this is cleared.
        setWillNotDraw(false);
        mContext = context;
        // Must exist before initLocalValues, because setTextSize measures through it.
        tempTextView = new TextView(context);
        // Must exist before initLocalValues, because setTextSize and setTextColor push parameters
        // into it.
        mLayoutContextImpl = new LayoutContextImpl();
        // The static parser is replaced on every construction, and parseHtmlDocument needs it, so
        // at least one viewer must be constructed before any parsing.
        mParser = Parser.htmlParser();

        initLocalValues(mLayoutContextImpl);

        mMatrix = new Matrix();
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#cc3300"));
        mLinePaint.setStrokeWidth(HtmlViewer.dip2px(mContext, 1));


        // The badge bitmap is static, so drawing a new one releases the bitmap made by an earlier
        // instance.
        if (mNoteBitmap != null && !mNoteBitmap.isRecycled()) {
            mNoteBitmap.recycle();
            mNoteBitmap = null;
        }

        // 26x26 badge: corner radii of 13 are half the side, so the rounded rect is a filled
        // circle, and one white character is drawn on it at baseline (3, 20).
        mNoteBitmap = Bitmap.createBitmap(26, 26, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mNoteBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#cc3300"));
        paint.setAntiAlias(true);
        paint.setTextSize(18);
        paint.setStrokeWidth(HtmlViewer.dip2px(mContext, 2));

        canvas.drawRoundRect(new RectF(0, 0, 26, 26), 13, 13, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText("笔", 3, 20, paint);
    }

    /**
     * DIP转PX
     * @param context
     * @param depPx dip值
     * @return px值
     */
    public static int dip2px(Context context, float depPx) {
        // Rounds to the nearest pixel for positive input: at density 1.5, 1dp gives 1.5+0.5=2.0,
        // so 2 px; at density 2.0 it gives 2.5, truncated to 2 px.
        final float value = context.getResources().getDisplayMetrics().density;
        return (int) (depPx * value + 0.5f);
    }

    /**
     * 初始化参数
     * @param layoutContext
     */
    private synchronized void initLocalValues(LayoutContextImpl layoutContext) {

        // Default page height; the width stays 0 until setDrawWidth, setDrawScale or
        // setLayoutScale is called.
        mDrawHeight = 854;
        mDrawWidth = 0;

        // A new static paint replaces the one every existing viewer shares.
        mPaint = new CompatTextPaint(Paint.ANTI_ALIAS_FLAG);

        mAddLineSpace = 0;
        mAddParSpace = 0;

        // 54 goes through setTextSize and so is read in TextView's unit, which leaves mTextSize
        // holding the pixel result.
        mTextSize = 54;
        mPaint.setAntiAlias(true);
        setTextSize(mTextSize);

        setTextColor(Color.BLACK);
        // Undoes the true that setTextSize just set through setParagraphSpace, so a new viewer
        // starts without paragraph padding.
        isParagPaddingAvailable = false;                                            // 段间距是否可用
        mFontHeight = getFontHeight();

        // Pixel indent: two characters at the pixel text size, e.g. 162 px text gives 324 px.
        mIndentedWidth = mPaint.getTextSize() * mIndentedNum;
    }

    /**
     * 释放页面及图片资源
     */
    public synchronized void clear() {
        // After this call mLayoutContextImpl is null, and setTextSize, setTextColor, setLineSpace
        // and setLayoutScale dereference it, so none of them can be called later. The bitmaps are
        // static, so releasing them affects every viewer.
        if (mPageEntry != null) {
            mPageEntry.clear();
            mPageEntry = null;
        }
        mLayoutContextImpl = null;

        if (mBookMarkBitmap != null && !mBookMarkBitmap.isRecycled()) {
            mBookMarkBitmap.recycle();
            mBookMarkBitmap = null;
        }

        if (mNoteBitmap != null && !mNoteBitmap.isRecycled()) {
            mNoteBitmap.recycle();
            mNoteBitmap = null;
        }
        if (mFootNoteBitmap != null && !mFootNoteBitmap.isRecycled()) {
            mFootNoteBitmap.recycle();
            mFootNoteBitmap = null;
        }

        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * 获取当前在页面中显示的文本的长度(当前始终返回0)
     *
     * @return
     */
    public synchronized int getPageLength() {
        return 0;
    }

    /**
     * 获取是否可段落缩进
     *
     * @return
     */
    public synchronized boolean isParaIndented() {
        return mIsParaIndented;
    }

    /**
     * 根据数据中的offset定位起始段落并布局一页
     *
     * @param documentRsp
     * @param startInData 数据中的offset
     * @param forward 是否向后布局
     * @param isNotify 是否按offset定位段落
     * @return
     */
    public synchronized MebPageEntry layoutParagrapList(HtmlDocumentRsp documentRsp, int startInData, boolean forward, boolean isNotify) {

        // The pages handed back take their content lengths and offsets from the values
        // processMebDocumentRsp stored on each paragraph.
        List<LayoutableNode> paragrahpList = documentRsp.mParagrahpList;

        MebPageEntry pageEntry = new MebPageEntry(documentRsp.mBodyElementf, null);
        int first_para_id = 0;
        int first_para_len = 0;
        int startInFirstPara = 0;
        // Finds the paragraph holding the offset. Forward uses <=, so an offset on a boundary
        // starts the next paragraph; backward uses <, so it stays in the earlier one. Lengths 100,
        // 50, 80 with offset 150: forward gives id 2 at 0, backward gives id 1 at 50. get() throws
        // if the offset lies past every paragraph or the list is empty.
        if (isNotify) {
            int len = 0;
            if (forward) {
                for (LayoutableNode paraNode : paragrahpList) {
                    first_para_len = paraNode.getContentLength();
                    if (len + first_para_len <= startInData) {
                        len += first_para_len;
                        first_para_id++;
                    } else {
                        break;
                    }
                }
            } else {
                for (LayoutableNode paraNode : paragrahpList) {
                    first_para_len = paraNode.getContentLength();
                    if (len + first_para_len < startInData) {
                        len += first_para_len;
                        first_para_id++;
                    } else {
                        break;
                    }
                }
            }
            startInFirstPara = startInData - len;
        } else {
            // Without a lookup, the first or last paragraph is taken and startInData is used
            // directly as the position inside it, while first_para_len stays 0.
            if (forward) {
                first_para_id = 0;
            } else {
                first_para_id = paragrahpList.size() - 1;
            }
            startInFirstPara = startInData;
        }

        pageEntry.setStartParagraphTag(paragrahpList.get(first_para_id));
        pageEntry.setFirstParaLength(first_para_len);
        pageEntry.setStartInFirstPara(startInFirstPara);
        pageEntry.setLayoutDirection(forward);
        pageEntry.setFirstParaId(first_para_id);

        pageEntry.setPageHeight(mDrawHeight);

        // Forward fixes the page's start offset and backward fixes its end; the other end comes
        // from the letter count that the layout pass produces.
        if (forward) {
            pageEntry.setStartInData(startInData);
            pageEntry.setHasStartLayout(false);
            return layoutForward(pageEntry, paragrahpList, first_para_id, startInFirstPara);
        } else {
            pageEntry.setEndInData(startInData);
            pageEntry.setHasStartLayout(true);
            return layoutBackward(pageEntry, paragrahpList, first_para_id, startInFirstPara);
        }
    }

    /**
     * 从起始段落向后布局，直到填满页面
     *
     * @param pageEntry
     * @param paragrahpList
     * @param firstParaId
     * @param startInFirstPara
     * @return
     */
    private synchronized MebPageEntry layoutForward(MebPageEntry pageEntry, List<LayoutableNode> paragrahpList, int firstParaId, int startInFirstPara) {

        // The first pass lays out whole paragraphs from firstParaId until the summed height
        // reaches mDrawHeight, so the last one may overflow. The second pass offsets the entry's
        // layout children by the margins and clips them. Example: height 800 and paragraphs of 300
        // each stop after the third, 100 px over.
        int paragraphCount = paragrahpList.size();

        List<LayoutableNode> list = new ArrayList<LayoutableNode>();
        float heightSum = 0;
        for (int i = firstParaId; i < paragraphCount; i++) {
            pageEntry.setCurParaId(i);
            LayoutableNode mLayoutableNode = paragrahpList.get(i);
            LayoutInfo info = layoutNode(pageEntry, mLayoutableNode, LayoutStage.STAGE2, mLayoutContextImpl);

            if (!pageEntry.isFirstParaLayouted()) {
                pageEntry.setFirstParaLayouted(true);
            }

            list.add(mLayoutableNode);

            heightSum += info.getHeight();
            pageEntry.setLayoutHeight(heightSum);

            if (heightSum >= mDrawHeight) {
                break;
            }
        }
        pageEntry.setPararaphCount(list.size());

        float moveX = mPageMagin.left;
        float moveY = mPageMagin.top;

        int len = 0;

        // Walks the page entry's own layout children rather than the local list, which is only
        // used for the paragraph count.
        for (LayoutableNode layoutNode : (List<LayoutableNode>) pageEntry.getChildrenToLayout()) {

            LayoutInfo info = ((CustomizeNode) layoutNode).getLayoutInfo();

            // With clipping on, only lines inside mTopPosY..mBottomPosY are kept, and their
            // letters are counted.
            len += moveBlock(pageEntry, layoutNode, info, moveX, moveY, true);

            // Uses the height read after moveBlock, which runs layoutStage2 again whenever it
            // dropped lines.
            moveY += info.getHeight();

            pageEntry.addLines(layoutNode.getChildrenToDraw());
        }

        pageEntry.setContentLength(len);

        // The end offset counts only the letters kept, so the next forward page starts right after
        // the last visible character.
        pageEntry.setEndInData(pageEntry.getStartInData() + len);

        pageEntry.layoutStage1(pageEntry, pageEntry.getLayoutInfo(), LayoutStage.STAGE1, mLayoutContextImpl);

        return pageEntry;
    }

    /**
     * 从起始段落向前布局，直到填满页面
     *
     * @param pageEntry
     * @param paragrahpList
     * @param firstParaId
     * @param startInFirstPara
     * @return
     */
    private synchronized MebPageEntry layoutBackward(MebPageEntry pageEntry, List<LayoutableNode> paragrahpList, int firstParaId, int startInFirstPara) {

        // Walks from firstParaId down to 0, inserting each paragraph at the front so the list
        // stays in reading order while the height builds up from the bottom.
        List<LayoutableNode> paragraphs = new ArrayList<LayoutableNode>();
        float heightSum = 0;
        for (int i = firstParaId; i >= 0; i--) {
            pageEntry.setCurParaId(i);
            LayoutableNode mLayoutableNode = paragrahpList.get(i);
            LayoutInfo info = layoutNode(pageEntry, mLayoutableNode, LayoutStage.STAGE2, mLayoutContextImpl);

            if (!pageEntry.isFirstParaLayouted()) {
                pageEntry.setFirstParaLayouted(true);
            }

            paragraphs.add(0, mLayoutableNode);

            heightSum += info.getHeight();
            pageEntry.setLayoutHeight(heightSum);
            if (heightSum >= mDrawHeight) {
                break;
            }
        }
        pageEntry.setPararaphCount(paragraphs.size());

        float moveX = mPageMagin.left;
        float moveY = mPageMagin.top;
        // Bottom-aligns the content: the start is top plus the unused height. Draw height 800,
        // content 900 and top 20 give -80, so the first paragraph's upper lines fall above
        // mTopPosY and are clipped.
        moveY = mDrawHeight - heightSum + moveY;

        // Content shorter than the page would start lower than the margin; clamping puts it at the
        // top instead.
        if (moveY > mPageMagin.top) {
            moveY = mPageMagin.top;
        }

        int len = 0;

        boolean isFirst = true;
        for (LayoutableNode layoutNode : (List<LayoutableNode>) pageEntry.getChildrenToLayout()) {

            LayoutInfo info = ((CustomizeNode) layoutNode).getLayoutInfo();
            float oldH = info.getHeight();
            len += moveBlock(pageEntry, layoutNode, info, moveX, moveY, true);
            float newH = info.getHeight();
            // If clipping shrank the first block, the surviving lower lines are moved up by -(oldH
            // + moveY - newH - top) with clipping off. oldH 300, moveY -90, newH 180 and top 20
            // give -10, and the block origin is then reset to the margin.
            if (isFirst && newH != oldH) {
                moveBlock(pageEntry, layoutNode, info, 0, -(oldH + moveY - newH - mPageMagin.top), false);

                info.moveTo(mPageMagin.left, mPageMagin.top);
                moveY = mPageMagin.top;
                isFirst = false;
            } else {
                // Later blocks move down by their height from before moveBlock.
                newH = oldH;
            }

            moveY += newH;

            pageEntry.addLines(layoutNode.getChildrenToDraw());
        }

        pageEntry.setContentLength(len);

        // The start offset is derived backward from the fixed end, using only the letters kept on
        // the page.
        pageEntry.setStartInData(pageEntry.getEndInData() - len);

        pageEntry.layoutStage1(pageEntry, pageEntry.getLayoutInfo(), LayoutStage.STAGE1, mLayoutContextImpl);

        return pageEntry;
    }

    /**
     * 根据文本offset布局
     *
     * @param startOffset 开始的offset
     * @param forward  是否是前进
     * @return
     */
    public synchronized MebPageEntry seekToPageByOffset(HtmlDocumentRsp documentRsp, int startOffset, boolean forward) {
        // Always looks up the paragraph by offset, unlike direct calls that pass isNotify false.
        return layoutParagrapList(documentRsp, startOffset, forward, true);
    }

    /**
     * 提取body中的内容，生成完整的HTML页面
     *
     * @param param
     * @return
     */
    public static synchronized String createHtmlContent(String param) {

        // Null or empty input, or input with no body tag, gives
        // "<html><head></head><body></body></html>".
        StringBuffer htmlBuffer = new StringBuffer();
        htmlBuffer.append("<html><head></head><body>");

        if (param != null && param.length() > 0) {
            HTML_BODY_MATCHER = HTML_BODY_PATTERN.matcher(param);
            // Every body match is appended in order, across line breaks (DOTALL). Null or empty
            // input gives an empty body.
            while (HTML_BODY_MATCHER.find()) {
                htmlBuffer.append(HTML_BODY_MATCHER.group(1));
            }
        }
        htmlBuffer.append("</body></html>");
        return htmlBuffer.toString();
    }

    /**
     * 加载HTML页面
     * @param param HTML字符串
     * @param parseType HTML结构解析类型
     * @param isFullHtml 是带有完整的HTML结构
     * @param startOffset  起始Offset
     * @return
     */
    public static synchronized HtmlDocumentRsp loadHtmlContent(String param, HtmlParseType parseType, boolean isFullHtml, int startOffset) {
        return parseHtmlDocument(param, parseType, isFullHtml, startOffset, "");
    }

    public static synchronized HtmlDocumentRsp loadHtmlContent(String param, HtmlParseType parseType, boolean isFullHtml, int startOffset, String fontPath) {
        return parseHtmlDocument(param, parseType, isFullHtml, startOffset, fontPath);
    }

    /**
     * Html结构加载解析(会调用 @processMebDocumentRsp())
     * @param documentInput HTML页面内容
     * @param parseType 对应HTML结构不同的操作
     * @param isFullHtml 待HTML结构
     * @param startOffset 解析起始位置
     * @return
     */
    public static synchronized HtmlDocumentRsp parseHtmlDocument(String documentInput, HtmlParseType parseType, boolean isFullHtml, int startOffset) {
        return parseHtmlDocument(documentInput, parseType, isFullHtml, startOffset, "");
    }

    /**
     * Html结构加载解析(会调用 @processMebDocumentRsp())
     * @param documentInput HTML页面内容
     * @param parseType 对应HTML结构不同的操作
     * @param isFullHtml 是否待HTML结构
     * @param startOffset 解析起始位置
     * @param fontPath 字体路径
     * @return
     */
    public static synchronized HtmlDocumentRsp parseHtmlDocument(String documentInput, HtmlParseType parseType, boolean isFullHtml, int startOffset, String fontPath) {

        // Every parse type currently goes through processMebDocumentRsp, so parseType does not
        // change the result.
        if (documentInput == null) {
            return null;
        }
        String htmlStr = "";
        if (isFullHtml) {
            htmlStr = createHtmlContent(documentInput);
        } else {
            htmlStr = documentInput;
        }

        // The response is registered with HtmlElementFactory before parseInput runs.
        HtmlDocumentRsp documentRsp = new HtmlDocumentRsp(fontPath);
        // 注册文档连接接口
        HtmlElementFactory.registDocumentObserver(documentRsp);

        Document document = mParser.parseInput(htmlStr, "");
        switch (parseType) {
            case PARSE_NORMAL:
                processMebDocumentRsp(documentRsp, document, startOffset);
                break;

            case PARSE_MEB_BOOK:
                processMebDocumentRsp(documentRsp, document, startOffset);
                break;

            default:
                processMebDocumentRsp(documentRsp, document, startOffset);
                break;
        }

        return documentRsp;
    }

    /**
     * 结构
     *
     * @param rsp
     * @param document
     * @param startOffset
     */
    private static synchronized void processMebDocumentRsp(HtmlDocumentRsp rsp, Document document, int startOffset) {

        // Takes the document's first child as html and html's last child as body. Only direct
        // HtmlP children of body become paragraphs, so other top-level nodes get no offsets and
        // are not paged. startOffset 0 with paragraphs of 10 and 20 gives offsets 0 and 10 and
        // mContentLength 30.
        rsp.mDocument = document;
        rsp.mHtmlElement = rsp.mDocument.children().first();

        rsp.mBodyElement = rsp.mHtmlElement.children().last();

        int layoutOffset = startOffset;

        List<LayoutableNode> mLayoutList = ((LayoutableNode) rsp.mBodyElement).getChildrenToLayout();
        List<LayoutableNode> mParagraphList = new ArrayList<LayoutableNode>();
        int relLen = 0;
        for (LayoutableNode mLayoutNode : mLayoutList) {
            if (mLayoutNode instanceof HtmlP) {

                //计算文本长度
                int relativeLen = caculateLenght(mLayoutNode, layoutOffset);

                ((LayoutableNode) mLayoutNode).setContentLength(relativeLen);
                // The stored length now includes every descendant, and layoutParagrapList reads
                // this value back through getContentLength.
                layoutOffset += relativeLen;
                relLen += relativeLen;
                mParagraphList.add(mLayoutNode);
            }
        }

        rsp.mParagrahpList = mParagraphList;
        rsp.mContentLength = relLen;
    }

    /**
     * 注册HTML页面事件监听
     * @param observer 使用该类的业务模块实现
     */
    public synchronized void registHtmlViewerObserver(HtmlViewerObserver observer) {
        mObserver = observer;
    }

    /**
     * Ascent is negative in FontMetrics, so descent minus ascent is the full glyph height.
     */
    public synchronized float getFontHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public synchronized float getLineHeight() {
        return getFontHeight() + mAddLineSpace;
    }

    public synchronized CompatTextPaint getPaint() {
        return mPaint;
    }

    public synchronized int getTextColor() {
        return mTextColor;
    }

    public synchronized float getTextSize() {
        return mTextSize;
    }

    public synchronized float getParagraphSpace() {
        return mAddParSpace;
    }

    public synchronized float getDrawWidth() {
        return mDrawWidth;
    }

    public synchronized float getDrawHeight() {
        return mDrawHeight;
    }

    public synchronized float getLineSpace() {
        return mAddLineSpace;
    }

    public synchronized boolean getParagPaddingAvailable() {
        return isParagPaddingAvailable;
    }

    public synchronized void setDrawWidth(float width) {
        mDrawWidth = width;
    }

    public synchronized void setDrawHeight(float height) {
        mDrawHeight = height;
    }

    public synchronized void setDrawScale(float width, float height) {
        mDrawWidth = width;
        mDrawHeight = height;
    }


    /**
     * The null check covers calls made after clear().
     */
    public synchronized void setDefaultFont(String fontName) {
        if (mLayoutContextImpl != null) {
            mLayoutContextImpl.setParameter(Parameter.FONT_FAMILY, fontName);
        }
    }

    /**
     * 设置是否段落缩进
     * @param isParIndent 是否缩进
     */
    public synchronized void setParaIndented(boolean isParIndent) {
        mIsParaIndented = isParIndent;
    }

    private static Bitmap mNoteBitmap;

    /**
     * 设置行间距
     *
     * @param lineHeight 行距
     * @param lineHeightRelative 行距相对值
     */
    public synchronized void setLineSpace(float lineHeight, float lineHeightRelative) {
        // The larger of the relative and absolute heights is used, minus the font height. Font 60,
        // relative 1.5 (90) and absolute 70 add 30; relative 0.8 (48) and absolute 70 add 10; if
        // both are below 60 the extra is 0.
        mLineSpaceMulti = lineHeightRelative;
        mLineSpace = lineHeight;

        float relHL = mFontHeight * lineHeightRelative;

        if (relHL >= mFontHeight && relHL >= lineHeight) {
            mAddLineSpace = relHL - mFontHeight;
        } else if (lineHeight >= mFontHeight) {
            mAddLineSpace = lineHeight - mFontHeight;
        } else {
            mAddLineSpace = 0;
        }

        // The layout context gets the multiplier, not the pixel spacing computed above.
        mLayoutContextImpl.setParameter(Parameter.BASE_LINE_RELATIVE_HEIGHT, lineHeightRelative);
    }

    private static Bitmap mBookMarkBitmap;

    public void setFootNoteBitmap(Bitmap footNoteBitmap) {
        mFootNoteBitmap = footNoteBitmap;
    }

    private static Bitmap mFootNoteBitmap;

    /**
     * 设置段落间距
     *
     * @param paraHeigth 段落间距高度(即空白,空行)
     * @param paraHeightRelative 段间距相对高度值
     */
    public synchronized void setParagraphSpace(float paraHeigth, float paraHeightRelative) {
        // Same choice as setLineSpace but with strict >. Font 60, relative 1.0 and absolute 0 give
        // 60>60 false and 0>60 false, so 0.
        mParSpaceMulti = paraHeightRelative;
        mParSpace = paraHeigth;

        float relPH = mFontHeight * paraHeightRelative;
        isParagPaddingAvailable = true;
        if (relPH > mFontHeight && relPH >= paraHeigth) {
            mAddParSpace = relPH - mFontHeight;
        } else if (paraHeigth > mFontHeight) {
            mAddParSpace = paraHeigth - mFontHeight;
        } else {
            mAddParSpace = 0;
        }
    }

    /**
     * 设置文本大小(未LayoutContext初始化时辅助工具)
     *
     * @param textSize
     */
    public synchronized void setTextSize(float textSize) {
        // TextView's setTextSize reads the value as sp and getTextSize returns pixels: 54 at
        // density 3 with scale 1 gives 162. Spacing is then computed again from the stored inputs,
        // because it depends on the new font height.
        tempTextView.setTextSize(textSize);
        float tmpSize = tempTextView.getTextSize();
        mPaint.setTextSize(tmpSize);
        mTextSize = tmpSize;
        mFontHeight = getFontHeight();

        mIndentedWidth = mPaint.getTextSize() * mIndentedNum;

        setLineSpace(mLineSpace, mLineSpaceMulti);
        setParagraphSpace(mParSpace, mParSpaceMulti);

        mLayoutContextImpl.setParameter(Parameter.BASE_FONT_SIZE, mTextSize);
        mLayoutContextImpl.setParameter(Parameter.BASE_FONT_HEIGHT, mFontHeight);
    }

    /**
     * 设置文本颜色(未LayoutContext初始化时辅助工具)
     *
     * @param textColor
     */
    public synchronized void setTextColor(int textColor) {
        mTextColor = textColor;
        mPaint.setColor(mTextColor);

        mLayoutContextImpl.setParameter(Parameter.FONT_COLOR, mTextColor);
    }

    /**
     * 设置下划线颜色
     * @param color 颜色值
     */
    public void setUnderLineColor(int color) {
        if (mLinePaint == null) {
            mLinePaint = new Paint();
            mLinePaint.setStrokeWidth(dip2px(mContext, 1));
        }
        mLinePaint.setColor(color);
    }

    /**
     * Canvas视图的事件实现
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Drawing can be turned off with setNeedDraw(false) without dropping the current page.
        if (mNeedDraw && mPageEntry != null) {
            drawPage(canvas, mPageEntry);
        }
    }

    /**
     * 绘制页面
     * @param canvas
     * @param pageEntry
     */
    public static synchronized void drawPage(Canvas canvas, MebPageEntry pageEntry) {
        // Static and stateless apart from its arguments. Each line's draw children are cast to
        // CustomizeNode, and every graphic object is painted at its node's layout position.
        if (canvas != null && pageEntry != null) {

            List<LayoutableNode> layoutList = pageEntry.getLines();
            for (LayoutableNode layoutableNode : layoutList) {
                List<LayoutableNode> childsDraw = layoutableNode.getChildrenToDraw();

                if (childsDraw == null)
                    continue;

                for (LayoutableNode layoutNode : childsDraw) {
                    LayoutInfo info = ((CustomizeNode) layoutNode).getLayoutInfo();
                    float x = info.getPosX();
                    float y = info.getPosY();
                    List<GraphicsObject> stylearray = info.getGraphicObjects();
                    for (GraphicsObject mGraphicsObject : stylearray) {
                        mGraphicsObject.paint(x, y, canvas, null);
                    }
                }
            }
        }
    }

    /**
     * Styles are applied to get the child context. For each child the parent sets its layout info,
     * the child is laid out recursively and the parent absorbs the result. The loop stops early
     * once the page reports layout is over. The final stage is STAGE1 if any child ended in
     * STAGE1, otherwise STAGE2.
     */
    public synchronized LayoutInfo layoutNode(MebPageEntry documentContext, LayoutableNode node, LayoutStage stage, LayoutContext context) {
        LayoutInfo info = documentContext.getLayoutInfo(node);

        LayoutContext layoutContext = node.applyStyleAttributes(context);


        node.setLayoutInformation(documentContext, info, layoutContext);
        List<LayoutableNode> children = node.getChildrenToLayout();
        LayoutStage layoutStage = LayoutStage.STAGE2;
        Iterator<LayoutableNode> iterator = null;
        if (children != null) {
            iterator = children.iterator();
        }
        if (iterator != null) {
            while (iterator.hasNext()) {
                if (documentContext.isPageLayoutOver()) {
                    break;
                }
                LayoutableNode child = (LayoutableNode) iterator.next();
                node.setChildLayoutInformation(documentContext, info, layoutContext, child, documentContext.getLayoutInfo(child), false);
                LayoutInfo childMetrics = layoutNode(documentContext, child, LayoutStage.STAGE1, layoutContext);
                if (LayoutStage.STAGE1.equals(childMetrics.getLayoutStage())) {
                    layoutStage = LayoutStage.STAGE1;
                }
                node.updateFromLayoutedChild(documentContext, info, layoutContext, child, childMetrics);
            }
        }
        node.layoutStage1(documentContext, info, layoutStage, layoutContext);
        return info;
    }

    /**
     * 移动一个block

     * @return 限制范围内的letter个数
     */
    private synchronized int moveBlock(MebPageEntry pageEntry, LayoutableNode node, LayoutInfo nodeInfo, float moveX, float moveY, boolean bForward) {

        // Moves the block, then moves and counts each line. Lines left with null info or zero
        // content are removed, and the block gets layoutStage2 again so its height matches;
        // layoutBackward detects clipping by comparing heights before and after.
        List<LayoutableNode> childsDraw = node.getChildrenToDraw();
        int lines = childsDraw.size();

        nodeInfo.moveRelative(moveX, moveY);

        int letterSum = 0;
        boolean bRemoveChild = false;
        int paraCount = pageEntry.getParagraphCount();
        for (int i = 0; i < lines; i++) {
            // A page with a single paragraph of at most one line turns clipping off, so its only
            // line is never dropped.
            if (bForward && paraCount == 1 && lines <= 1) {
                bForward = false;
            }
            LayoutableNode line = childsDraw.get(i);

            letterSum += moveLine(pageEntry, node, nodeInfo, line, moveX, moveY, bForward);

            LayoutInfo info = ((CustomizeNode) line).getLayoutInfo();
            if (info == null || info.getContentLength() <= 0) {
                // After the remove, both the count and the index are decremented so the next line,
                // now at the same index, is not skipped.
                childsDraw.remove(line);
                lines--;
                i--;
                bRemoveChild = true;
            }
        }

        if (bRemoveChild) {
            node.layoutStage2(pageEntry, nodeInfo, node.getLayoutContext());
        }
        return letterSum;
    }

    /**
     * 移动一行
     *
     * @param pageEntry
     * @param node
     * @param line
     * @param moveX
     * @param moveY
     * @param bForward
     * @return 限制范围内的letter个数
     */
    private synchronized int moveLine(MebPageEntry pageEntry, LayoutableNode node, LayoutInfo nodeInfo, LayoutableNode line, float moveX, float moveY, boolean bForward) {

        // The bottom excludes the descent. Band bottom 854, line y 800, dy 20, height 50 and
        // descent 10 give top 820 and bottom 860, so the line is dropped. A dropped line clears
        // the block's descent or ascent, loses its layout info and contributes 0.
        LayoutInfo lineInfo = ((CustomizeNode) line).getLayoutInfo();

        //bForward为true使用
        int top = (int) (lineInfo.getPosY() + moveY);
        int bottom = (int) (top + lineInfo.getHeight() - lineInfo.getDescent());
        if (bForward && (bottom > mBottomPosY || top < mTopPosY)) {

            if (bottom > mBottomPosY) {
                nodeInfo.setDescent(0);
            } else {
                nodeInfo.setAscent(0);
            }

            ((CustomizeNode) line).setLayoutInfo(null);

            return 0;
        }

        List<LayoutableNode> childsDraw = line.getChildrenToDraw();
        // Stage 2 runs before the shift so the children positions that get moved already exist.
        if (lineInfo.getLayoutStage() != LayoutStage.STAGE2) {
            line.layoutStage2(pageEntry, lineInfo, null);
        }
        lineInfo.moveRelative(moveX, moveY);

        int letterSum = 0;
        for (LayoutableNode node2 : childsDraw) {
            LayoutInfo childInfo = ((CustomizeNode) node2).getLayoutInfo();
            childInfo.moveRelative(moveX, moveY);

            letterSum += childInfo.getContentLength();
        }
        // The line's content length becomes the sum of its children's lengths, which moveBlock
        // then uses to decide whether to keep it.
        lineInfo.setContentLength(letterSum);
        return letterSum;
    }

    /**
     * 获取MebPageEntry对象
     * @return
     */
    public synchronized MebPageEntry getCurPagaEntry() {
        return mPageEntry;
    }

    /**
     * 查找坐标附近的区域
     *
     * @param pageEntry
     * @param x
     * @param y
     * @return
     */
    public static SelectRegion findRegion(MebPageEntry pageEntry, int x, int y) {
        return findRegion(pageEntry, x, y, MAX_DISTANCE, SelectRegion.DEFAULT_FILTER);
    }

    public static SelectRegion findRegion(MebPageEntry pageEntry, int x, int y, RegionFilter filter) {
        return findRegion(pageEntry, x, y, MAX_DISTANCE, filter);
    }

    /**
     * Returns the first accepted region in list order; drawBookNote inserts its regions at index
     * 0, so note badges and annotations are matched before plain text.
     */
    public static SelectRegion findRegion(MebPageEntry pageEntry, int x, int y, int maxDistance, RegionFilter filter) {

        List<SelectRegion> list = pageEntry.getTextRegions();

        if (list != null) {
            for (SelectRegion region : list) {
                if (filter.accept(region) && region.isNear(x, y, maxDistance)) {
                    return region;
                }
            }
        }
        return null;
    }

    /**
     * 查找矩形区域
     * @param pageEntry
     * @param startTag
     * @param endTag
     * @return
     */
    public static RegionRect[] findRectangle(MebPageEntry pageEntry, int startTag, int endTag) {
        // Builds one rectangle per sequence node whose offset is in [startTag, endTag), with the
        // range clamped to the page. Page offset 100 and length 50 turn a request for 90..120 into
        // 100..120, with room for 20. It returns null for an empty range, a range outside the
        // page, or no nodes.
        List<LayoutableNode> list = pageEntry.getSequenceNodes();
        int offset = pageEntry.getOffset();
        int endOffset = offset + pageEntry.getContentLength();
        if (startTag >= endTag || endTag <= offset || startTag > endOffset || list == null) {
            return null;
        }
        if (startTag < offset) {
            startTag = offset;
        }
        if (endTag > endOffset) {
            endTag = endOffset;
        }
        RegionRect[] regionRects = new RegionRect[endTag - startTag];
        RegionRect region = null;
        RegionRect prergion = null;

        int count = 0;
        LayoutableNode currNode = null;
        LayoutableNode lastNode = null;
        for (LayoutableNode node : list) {
            offset = node.getOffset();
            // The loop stops at the first node at or past endTag, so it relies on the sequence
            // list being in offset order.
            if (offset < startTag) {
                continue;
            }
            if (offset < endTag) {
                region = new RegionRect();
                regionRects[count] = region;

                LayoutInfo info = node.getLayoutInfo();
                int top = (int) info.getPosY();
                int left = (int) info.getPosX();
                region.set(left, top, (int) (left + info.getWidth()), (int) (top + info.getHeight()));

                currNode = node.getParentLayoutNode();
                // Consecutive nodes with the same parent are joined: the previous rectangle's
                // right edge is moved to this node's left edge, which closes the gaps between
                // characters on a line.
                if (prergion != null && lastNode == currNode) {
                    prergion.set(prergion.left, prergion.top, left, prergion.bottom);
                }

                lastNode = currNode;

                prergion = region;

                count++;
            } else {
                break;
            }
        }
        if (count == 0) {
            return null;
        }
        // The array is trimmed when fewer nodes than offsets were found, so callers never see
        // trailing nulls.
        if (count < regionRects.length) {
            RegionRect[] rects = new RegionRect[count];
            System.arraycopy(regionRects, 0, rects, 0, count);
            return rects;
        } else {
            return regionRects;
        }
    }

    /**
     * 划线绘制标注
     * @param canvas
     * @param pageEntry
     * @param annotationList
     */
    public static synchronized void drawBookAnnotations(Canvas canvas, MebPageEntry pageEntry, List<AnnotationBase> annotationList) {
        // Bookmarks go to drawBookMark and notes to drawBookNote; other annotation types are
        // skipped.
        if (annotationList != null) {
            Iterator<AnnotationBase> iterator = annotationList.iterator();

            while (iterator != null && iterator.hasNext()) {
                AnnotationBase annotationBase = iterator.next();

                if (annotationBase instanceof BookmarkAnnotation) {
                    drawBookMark(canvas);
                } else if (annotationBase instanceof NoteAnnotation) {
                    drawBookNote(canvas, pageEntry, (NoteAnnotation) annotationBase);
                }
            }
        }
    }

    private static void drawBookMark(Canvas canvas) {
        if (mBookMarkBitmap != null) {
            mBookMarkBitmap.isRecycled();
        }
    }

    /**
     * 划线绘制标注
     * @param canvas
     * @param pageEntry
     * @param annotationN
     */
    private static void drawBookNote(Canvas canvas, MebPageEntry pageEntry, NoteAnnotation annotationN) {

        // On the first draw the rectangles are computed and select regions are stored on the page
        // entry for this annotation; later draws reuse the stored rectangles. In both cases the
        // underlines and badge are drawn at the end.
        SelectRegion aSelectRegion = pageEntry.getExtraAntTextRegion(annotationN);
        RegionRect[] annotRects = null;
        RegionRect[] noteRects = null;

        if (aSelectRegion == null) {
            noteRects = findRectangle(pageEntry, annotationN.getStartOffset(), annotationN.getEndOffset());

            if (noteRects != null && noteRects.length > 0) {

                // The badge is only set up when the note has text and the shared bitmap is
                // available; otherwise only the underline region is created.
                if (annotationN.isNoteEmpty() || mNoteBitmap == null || mNoteBitmap.isRecycled()) {

                } else {
                    annotRects = new RegionRect[1];
                    annotRects[0] = new RegionRect();
                    annotRects[0].left = noteRects[0].left;
                    // The badge is centred vertically on the first rectangle's bottom edge: bottom
                    // 200 with a 26 px bitmap gives top 187 and bottom 213.
                    annotRects[0].top = noteRects[0].bottom - mNoteBitmap.getHeight() / 2;
                    annotRects[0].right = annotRects[0].left + mNoteBitmap.getWidth();
                    annotRects[0].bottom = annotRects[0].top + mNoteBitmap.getHeight();
                }

                AnnotationRegion region_annot = new AnnotationRegion(annotationN.getStartOffset(), annotationN.getEndOffset(), annotationN.getSelectedText(), annotationN.getNoteText());
                SelectRegion region_select = new SelectRegion(region_annot, noteRects);// 文本层region

                region_select.setAnnotation(annotationN);
                pageEntry.setExtraAntTextRegion(annotationN, region_select);
                // Inserting at index 0 puts this region ahead of existing text regions for
                // findRegion.
                pageEntry.insertTextRegion(region_select,0);

                if (annotRects != null && annotRects[0] != null) {
                    NoteRegion region_note = new NoteRegion(annotationN.getStartOffset(), annotationN.getEndOffset(), annotationN.getSelectedText(), annotationN.getNoteText());

                    SelectRegion region_select_note = new SelectRegion(region_note, annotRects);

                    region_select_note.setAnnotation(annotationN);

                    // The link runs both ways, so a tap on either the underline or the badge can
                    // reach the other region.
                    region_annot.setNoteRegion(region_select_note);
                    region_note.setLinkedRegion(region_select);

                    pageEntry.insertTextRegion(region_select_note,0);
                }
            }
        } else {
            noteRects = aSelectRegion.getRects();
            // The cast holds because the first branch always stores an SelectRegion whose element
            // is an AnnotationRegion.
            AnnotationRegion region = (AnnotationRegion) aSelectRegion.getElementType();
            SelectRegion select_Note = region.getNoteRegion();

            if (select_Note != null) {
                annotRects = select_Note.getRects();
            }
        }

        if (noteRects != null) {
            for (int j = 0; j < noteRects.length; j++) {
                if (noteRects[j] != null) {
                    // Each underline runs along the bottom edge of its rectangle, from its left to
                    // its right.
                    canvas.drawLine(noteRects[j].left, noteRects[j].bottom, noteRects[j].right, noteRects[j].bottom, mLinePaint);
                }
            }
            if (annotRects != null && annotRects[0] != null) {
                if (mNoteBitmap != null && !mNoteBitmap.isRecycled()) {
                    canvas.drawBitmap(mNoteBitmap, annotRects[0].left, annotRects[0].top, null);
                }
            }
        }
    }

    /**
     * 设置是否绘制(默认绘制)
     * @param needDraw
     */
    public synchronized void setNeedDraw(boolean needDraw) {
        mNeedDraw = needDraw;
    }

    /**
     * 设置布局参数
     * @param width
     * @param height
     * @param padding
     */
    public synchronized void setLayoutScale(int width, int height, Margin padding) {
        // The Margin object is stored, not copied. Width 480, height 854 and margins of 20 give a
        // 440x814 draw area and a clip band of 20..834.
        mPageMagin = padding;
        mDrawWidth = width - mPageMagin.left - mPageMagin.right;
        mDrawHeight = height - mPageMagin.top - mPageMagin.bottom;

        mLayoutContextImpl.setParameter(Parameter.LAYOUT_WIDTH, mDrawWidth);
        mLayoutContextImpl.setParameter(Parameter.LAYOUT_HEIGHT, mDrawHeight);

        mTopPosY = (int) mPageMagin.top;
        mBottomPosY = (int) (height - mPageMagin.bottom);
    }

    /**
     * 通过页面实体对象(需要绘制的对象)@MebPageEntry来绘制
     * @param pageEntry
     */
    public synchronized void showPageEntry(MebPageEntry pageEntry) {
        mPageEntry = pageEntry;
        // postInvalidate can be called from any thread, unlike setPageEntry's invalidate, which
        // must run on the UI thread.
        postInvalidate(); // 唤醒UI线程，刷新UI(在非UI线程中调用)
    }

    /**
     * 直接绘制PageEntry(同步)
     * @param pageEntry
     */
    public void setPageEntry(MebPageEntry pageEntry) {
        mPageEntry = pageEntry;
        invalidate();
    }

    /**
     * 向前翻页
     *
     * @param documentRsp
     * @param prePageOffset	上一页起始offset
     * @return
     */
    public synchronized MebPageEntry nextPage(HtmlDocumentRsp documentRsp, int prePageOffset) {
        // Lays out a page that starts at the given offset.
        MebPageEntry pageEntry = seekToPageByOffset(documentRsp, prePageOffset, true);
        return pageEntry;
    }

    /**
     * 向后翻页
     *
     * @param documentRsp
     * @param prevPageOffset	上一页起始offset
     * @return
     */
    public synchronized MebPageEntry prePage(HtmlDocumentRsp documentRsp, int prevPageOffset) {
        // Lays out a page that ends at the given offset, filling upward from there.
        MebPageEntry pageEntry = seekToPageByOffset(documentRsp, prevPageOffset, false);
        return pageEntry;
    }

}
