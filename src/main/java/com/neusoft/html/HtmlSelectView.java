/*
 * Draws a highlight over a page laid out by HtmlViewer for two separate features: a text selection
 * made by the user and the sentence being read aloud. A selection starts in setTouchSelect, which
 * puts the begin and end markers on the character under a point. touchEvent then moves the marker
 * chosen by setDragArea, and calculateSelectArea rebuilds the highlight and reports anchor points
 * to the registered SelectStatusNotify. For reading, getVoicePageContent or switchVoiceContent
 * gives the text to speak and records how it maps onto page characters. caculateVoiceArea later
 * turns a progress percentage into the sentence to highlight. Both highlights share one paint and
 * the static draw mode, which chooses between one outline path and per-character rectangles.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.reader.page.region.RegionRect;
import com.neusoft.reader.page.region.SelectRegion;
import com.neusoft.reader.page.region.TextSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlSelectView extends View {

    // ==========================================================================
    // Constants
    // ==========================================================================
    private static final String TAG = "SelectTextView";

    /**
     * A sentence is the shortest run of characters, not crossing a line terminator, that ends in
     * one or more closing punctuation marks; text after the last such run on a page belongs to no
     * sentence.
     */
    private static final Pattern Voice_Sentence_PATTER  = Pattern.compile(".*?[，。；：？！）}】…～—”,.;:?!．)〉｝］」]+"); 

    /**
     * Static, so it is shared by all instances and replaced on every findVoiceSentence call.
     */
    private static Matcher Voice_Sentence_MATCHER;
    /**
     * LINE_CONTAINER fills one outline path spanning from the first to the last character;
     * CHARACTER_CONTAINER fills the rectangles HtmlViewer.findRectangle returns for the offset
     * range.
     */
    public enum SelectDrawMode {
        DRAWMODE_LINE_CONTAINER, DRAWMODE_CHARACTER_CONTAINER,
    }
    /**
     * Pixel offsets touchEvent applies to the finger position while a marker is dragged: added for
     * the begin marker, subtracted for the end marker.
     */
    public static final int PICKER_BALL_R = 19;
    public static final int PICKER_BALL_HEIGHT = 47;

    /**
     * Values for dragArea; besides choosing which marker moves, they decide how getLineAtY and
     * getNodeAtX treat points that fall between or past lines and characters.
     */
    public static final int DRAG_NONE = -1;
    public static final int DRAG_BEGIN = 0;
    public static final int DRAG_END = 1;

    public static int POINT_END_ERROR = 0;

    /**
     * Static, so setDrawMode on any instance changes the mode for every instance.
     */
    public static SelectDrawMode DRAWMODE = SelectDrawMode.DRAWMODE_LINE_CONTAINER;
    // ==========================================================================
    // Fields
    // ==========================================================================

    private List                      mLines;
    private Paint                     mSelectedPaint;
    private boolean                   mSelectAble = false;
    private HtmlViewer                mPageView;
    /**
     * Which marker a move drags; set by the caller before touches and reset to DRAG_NONE by
     * setSelectAble.
     */
    private int                       dragArea    = DRAG_NONE;
    private int[]                     mLocation   = new int[2];
    private Path                      mLastPath;
    private MebPageEntry              mPageEntry;
    /**
     * Layout infos of the lines holding the first and last selected characters, and of those
     * characters; touchEvent keeps the begin pair at or before the end pair.
     */
    private LayoutInfo                mBeginLineInfo;
    private LayoutInfo                mEndLineInfo;
    private LayoutInfo                mBeginNodeInfo;
    private LayoutInfo                mEndNodeInfo;
    /**
     * Anchor points for the notifier; x is the marker node's left edge and y depends on the draw
     * mode chosen in calculateSelectArea.
     */
    private PointF                    mBeginPoint = new PointF(0, 0);
    private PointF                    mEndPoint   = new PointF();
    private SelectStatusNotify        mNotify;

    private float                     mCurrX;
    private float                     mCurrY;
    private Margin                    mPageMargin = new Margin(0, 0, 0, 0);
    private int                       mDrawWidth  = 0;
    private int                       mDrawHeight = 0;
    /**
     * Full page size from setLayoutScale; mDrawWidth and mDrawHeight are this size minus the
     * margins.
     */
    private int                       mGloableWidth = 0;
    private int                       mGloableHeight = 0;

    private String                    mPageContent;

    /**
     * Sentences found in mPageContent, holding indexes into the page content.
     */
    public  List<Sentence>            mSentenceList;
    /**
     * Index of the sentence last highlighted by caculateVoiceArea; switchVoiceContent restarts
     * reading from it.
     */
    private int                       mSentenceIndex = 0;
    /**
     * Text after the last sentence of a page, which getVoicePageContent carries into the next page
     * when continuing. The PrePage pair is the fragment already put in front of the current voice
     * text; the other pair is the current page's own leftover.
     */
    private int                         mPrePageTrashLength = 0;
    private String                      mPrePageTrash   ="";
    private String                      mPageTrash      ="";
    private int                         mPageTrashLength = 0;        

    /**
     * Page-content indexes of the first and last character, both inclusive, of the highlighted
     * sentence.
     */
    public int                          mVoiceStartIndex;       
    public int                          mVoiceEndIndex;             

    /**
     * Sequence nodes of the current page, indexed by page-content position in caculateVoiceArea.
     */
    private  List          mCharacterList=new ArrayList();
    public Path                      voicePath; 

    /**
     * Text last given out for speaking; the progress percentage in caculateVoiceArea is taken as a
     * fraction of its length.
     */
    private String                    mVoiceContent = "";

    /**
     * Filled only in character draw mode.
     */
    private RegionRect[]                mSelectRects = null;
    private RegionRect[]                mVoiceRects = null;
    /**
     * Set by switchVoiceContent and cleared by getVoicePageContent; tells caculateVoiceArea
     * whether the voice text starts at sentence mSwitchSentence or at the carried-over fragment.
     */
    private boolean                     isSwitchVoice=false;
    private boolean                     isContinuePage=false;
    private int                          mSwitchSentence=0;

    /**
     * One regex match on the page: startIndex inclusive and endIndex exclusive, both page-content
     * indexes, with the matched text.
     */
    class Sentence{

        int startIndex;
        int endIndex;
        String content;
        
        Sentence(int start ,int end,String txt){
            startIndex=start;
            endIndex=end;
            content=txt;
            Log.i(TAG, "1111 start = " + startIndex + " end = " + endIndex +" content = " +content);
        }

    }

    // ======================================================
    // Implements or overrides
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Drops references to the page, layout infos, paint, path, location array and margin; the
     * notifier, voice state and sentence list are kept.
     */
    public void clear() {
        mSelectedPaint = null;
        mLastPath = null;
        mLocation = null;
        mPageView = null;
        mPageEntry = null;
        mLines = null;
        mBeginLineInfo = null;
        mEndLineInfo = null;
        mBeginNodeInfo = null;
        mEndNodeInfo = null;
        mPageMargin = null;
    }

    /**
     * Every redraw request also sends onSelectClear, including the one at the end of
     * calculateSelectArea, so the notifier hears a clear right after each onSelectRange.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (mNotify != null) {
            mNotify.onSelectClear();
        }
    }

    // ==========================================================================
    // Constructors
    // ==========================================================================

    public HtmlSelectView(final Context context) {
        super(context);
        init();
    }

    public HtmlSelectView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // ==========================================================================
    // Methods
    // ==========================================================================

    private void calculateSelectArea() {
        // Builds the highlight outline from the begin and end infos, then reports anchors and
        // redraws. The right edge is the margin plus the drawable width, so a margin of 30 and a
        // width of 660 give 690.
        float left = mPageMargin.left;
        float right;
        right = mPageMargin.left + mDrawWidth;

        final float BeginY = mBeginLineInfo.getPosY();
        final float EndY = mEndLineInfo.getPosY();
        final float BeginX = mBeginNodeInfo.getPosX();
        final float EndX = mEndNodeInfo.getPosX() ;
        final float EndWidth = mEndNodeInfo.getWidth();
        float BeginHeight = mBeginLineInfo.getHeight();
        float EndHeight = mEndLineInfo.getHeight();

        // top is the bottom edge of the begin line, where the outline steps left to the margin;
        // bottom is the bottom edge of the end line.
        float bottom = EndY + EndHeight;
        float top = BeginY + BeginHeight;

        // clip the last line to the drawable page area
        if (bottom > (mPageMargin.top + mDrawHeight)) {
            bottom = (mPageMargin.top + mDrawHeight);
            EndHeight = bottom - EndY;
            // With a single line, top must follow the clipped bottom, or the outline would step
            // out below the clipped edge.
            if (mBeginLineInfo == mEndLineInfo) {
                top = bottom;
                BeginHeight = EndHeight;
            }
        }

        // The corners trace from the begin character to the right edge on the first line, across
        // the full width of any middle lines, and from the left margin to the end character's
        // right edge on the last line. On one line top equals bottom, so the margin steps have
        // zero height and the shape becomes a rectangle from BeginX to EndX plus EndWidth.
        Path path = new Path();
        path.moveTo(BeginX, BeginY);
        path.lineTo(right, BeginY);
        path.lineTo(right, EndY);
        path.lineTo(EndX + EndWidth, EndY);
        path.lineTo(EndX + EndWidth, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, top);
        path.lineTo(BeginX, top);
        path.lineTo(BeginX, BeginY);
        path.close();

        mLastPath = path;

        switch (DRAWMODE) {
        case DRAWMODE_CHARACTER_CONTAINER:
            // The range runs from the begin node's offset to just past the end node's content.
            mSelectRects = HtmlViewer.findRectangle(mPageEntry, mBeginNodeInfo.getOwner().getOffset(),
                    mEndNodeInfo.getOwner().getContentLength() + mEndNodeInfo.getOwner().getOffset());
            break;
        default:
            break;
        }

        // In both modes the end anchor sent to the notifier sits at the end node's right edge,
        // while mEndPoint keeps its left edge.
        if (mNotify != null) {
            switch (DRAWMODE) {
            case DRAWMODE_CHARACTER_CONTAINER:
                // Character mode anchors on the text baseline, line bottom minus descent, and
                // passes heights without the descent.
                mBeginPoint.x = BeginX;
                mBeginPoint.y = BeginY + BeginHeight - mBeginLineInfo.getDescent();
                mEndPoint.x = EndX;
                mEndPoint.y = EndY + EndHeight - mEndLineInfo.getDescent();
                mNotify.onSelectRange(new PointF(mBeginPoint.x, mBeginPoint.y), BeginHeight - mBeginLineInfo.getDescent(),
                        new PointF(mEndPoint.x + EndWidth, mEndPoint.y), EndHeight - mEndLineInfo.getDescent());
                break;
            default:
                // Line mode anchors on the bottom edges of the begin and end lines and passes full
                // line heights.
                mBeginPoint.x = BeginX;
                mBeginPoint.y = top;
                mEndPoint.x = EndX;
                mEndPoint.y = bottom;
                mNotify.onSelectRange(new PointF(mBeginPoint.x, mBeginPoint.y), BeginHeight,
                        new PointF(mEndPoint.x + EndWidth, mEndPoint.y), EndHeight);
                break;
            }
        }

        invalidate();
    }

    private void init() {
        mSelectedPaint = new Paint();
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        // Default highlight color, replaceable through setHightlightColor.
        mSelectedPaint.setColor(Color.rgb(0xae, 0xe7, 0xe8));
    }

    private void drawSelectArea(Canvas canvas) {
        // A null path means no selection, so even character mode draws nothing until
        // calculateSelectArea has run after the last setSelectAble.
        if (mLastPath != null) {
            switch (DRAWMODE) {
            case DRAWMODE_CHARACTER_CONTAINER:
                if (mSelectRects != null) {
                    for (RegionRect rect : mSelectRects) {
                        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, mSelectedPaint);
                    }
                }
                break;
            default:
                canvas.drawPath(mLastPath, mSelectedPaint);
            }
        }
    }
    
    private void drawVoiceArea(Canvas canvas) {
        // The voice highlight uses the same paint as the selection.
        if (voicePath != null) {

            switch (DRAWMODE) {
            case DRAWMODE_CHARACTER_CONTAINER:
                if (mVoiceRects != null) {
                    for (RegionRect rect : mVoiceRects) {
                        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, mSelectedPaint);
                    }
                }
                break;
            default:
                canvas.drawPath(voicePath, mSelectedPaint);
            }
        }
    }
    
    /**
     * Highlights the sentence being spoken. persent is the progress through mVoiceContent as a
     * percentage. It becomes a voice-text index, which is mapped to a page index, and the sentence
     * containing that index is found. Page data is reloaded only when the viewer shows a different
     * page entry than the last one.
     */
    public void caculateVoiceArea(final int persent,final int sentencePtg ,final int visibleParagraphCount){
        if(mPageEntry!=mPageView.getCurPagaEntry()){
            mPageEntry = mPageView.getCurPagaEntry();
            if(mPageEntry==null){
                return;
            }
            mPageContent=mPageEntry.getPageContent();
            mSentenceList=findVoiceSentence(mPageContent);
            
            mLines = mPageEntry.getLines();
            if(mCharacterList!=null){
                mCharacterList.clear();
            }
            mCharacterList = mPageEntry.getSequenceNodes();  
        }
        if(mPageEntry==null||mPageContent==null||mPageContent.length()==0||mSentenceList==null||mSentenceList.size()<=0){
            return;
        }

        // Reset on each call because the loop below counts up from the first sentence.
        mSentenceIndex=0;
        // Integer math, so 40 characters at 25 percent give index 10.
        int pecentIndex=mVoiceContent.length()*persent/100;
        int logIndex=pecentIndex;
        // Used only for the log below; stepping back one keeps 100 percent inside the string.
        if(logIndex!=0){
            logIndex=logIndex-1;
        }
        Log.i(TAG, "mVoiceContent = "+mVoiceContent+"\npersent char = "+String.valueOf(mVoiceContent.charAt(logIndex)));
        int startIndex;
        int endIndex;
        
        // After switchVoiceContent, the voice text starts at the sentence chosen then, so that
        // sentence's start is added. Otherwise the voice text begins with the carried-over
        // fragment of the previous page, so its length is subtracted and the rest is located in
        // the sentences. For example, a 5-character fragment and index 12 give sentence text index 7.
        if(isSwitchVoice){
            startIndex=pecentIndex+mSentenceList.get(mSwitchSentence).startIndex;
            endIndex=pecentIndex+1+mSentenceList.get(mSwitchSentence).startIndex;
        }else{
            startIndex=voiceToPageIndex(pecentIndex-mPrePageTrashLength);
            endIndex=startIndex+1;
        }
        
        // Counts the sentences that end at or before startIndex, which gives the sentence
        // containing it. For sentences [0,10) and [10,25) and startIndex 12, endIndex is 13: 13 >
        // 10 counts one, 13 > 25 stops, so the result is sentence 1. A negative startIndex, still
        // inside the carried-over fragment, gives sentence 0.
        for(Sentence sentence : mSentenceList){
            if(endIndex>sentence.endIndex){
                mSentenceIndex++;
            }else{
                break;
            }
        }
        
        // An index past the last sentence, such as one in the trailing fragment, stays on the last
        // sentence.
        if(mSentenceIndex>=mSentenceList.size()){
            mSentenceIndex=mSentenceList.size()-1;
        }

        startIndex=mSentenceList.get(mSentenceIndex).startIndex;
        // endIndex becomes inclusive because it names the last character node to highlight.
        endIndex=mSentenceList.get(mSentenceIndex).endIndex-1;
        mVoiceStartIndex=startIndex;
        mVoiceEndIndex=endIndex;
        
        float left;
        float right;
        left = mPageMargin.left;

        right = mPageMargin.left + mDrawWidth;
      
        CustomizeNode startNode;
        CustomizeNode endNode;
        // Page-content indexes serve directly as positions in the sequence-node list, and each
        // node's parent is taken as its line.
        startNode=(CustomizeNode) mCharacterList.get(startIndex);
        endNode=(CustomizeNode) mCharacterList.get(endIndex);
       
        LayoutInfo startNodeLayoutInfo = startNode.getLayoutInfo();
        LayoutInfo endNodeLayoutInfo = endNode.getLayoutInfo();
        LayoutInfo startLineLayoutInfo = ((CustomizeNode) startNode.getParentNode()).getLayoutInfo();
        LayoutInfo endLineLayoutInfo= ((CustomizeNode) endNode.getParentNode()).getLayoutInfo();
        
        final float BeginY = startLineLayoutInfo.getPosY();
        final float EndY=endLineLayoutInfo.getPosY();
        final float BeginX = startNodeLayoutInfo.getPosX();
        final float EndX = endNodeLayoutInfo.getPosX() ;
        final float EndWidth = endNodeLayoutInfo.getWidth();
        final float BeginHeight = startLineLayoutInfo.getHeight();
        final float EndHeight = endLineLayoutInfo.getHeight();
        
        // Same outline as in calculateSelectArea, but not clipped to the page bottom.
        Path path = new Path();
        path.moveTo(BeginX, BeginY);
        path.lineTo(right, BeginY);
        path.lineTo(right, EndY);
        path.lineTo(EndX + EndWidth, EndY );
        path.lineTo(EndX + EndWidth, EndY + EndHeight);
        path.lineTo(left, EndY + EndHeight);
        path.lineTo(left, BeginY + BeginHeight);
        path.lineTo(BeginX, BeginY + BeginHeight);
        path.lineTo(BeginX, BeginY);
        path.close();

        voicePath=path;

        switch (DRAWMODE) { 
        case DRAWMODE_CHARACTER_CONTAINER:
            // Same range rule as the selection rectangles.
            mVoiceRects = HtmlViewer.findRectangle(mPageEntry, startNodeLayoutInfo.getOwner().getOffset(),
                    endNodeLayoutInfo.getOwner().getContentLength() + endNodeLayoutInfo.getOwner().getOffset());
            break;
        default:
            break;
        }

        invalidate();

    }
    
    /**
     * Hides only the voice highlight; the redraw also sends onSelectClear.
     */
    public void clearVoiceArea(){
        voicePath=null;
        invalidate();
    }

    /**
     * Maps an index into the joined sentence texts back to the page content by walking sentence
     * lengths, so gaps between sentences are skipped. With sentences [0,10) and [12,20), voice
     * index 13 leaves 3 after the first sentence and returns 15. An index past all sentences is
     * added to the page length.
     */
    private int voiceToPageIndex(int voiceIndex) {
        int remain = voiceIndex;
        for (Sentence sentence : mSentenceList) {
            int len = sentence.endIndex - sentence.startIndex;
            if (remain < len) {
                return sentence.startIndex + remain;
            }
            remain -= len;
        }
        return mPageContent.length() + remain;
    }

    /**
     * Same drawing as onDraw without the superclass call, for painting onto a canvas the caller
     * supplies.
     */
    public void drawTextSelector(Canvas canvas) {
        if (mSelectAble) {
            drawSelectArea(canvas);
        }
        drawVoiceArea(canvas);
    }
    /**
     * Each Sentence keeps its match bounds in target, so later code can map voice text back to
     * page positions.
     */
    public List<Sentence> findVoiceSentence(String target) { 
        List<Sentence> voiceSentence = new ArrayList<Sentence>();    
        Voice_Sentence_MATCHER = Voice_Sentence_PATTER.matcher(target);      
       
        while (Voice_Sentence_MATCHER.find()) {        
            Sentence sentence=new Sentence(Voice_Sentence_MATCHER.start(),Voice_Sentence_MATCHER.end(),Voice_Sentence_MATCHER.group());
            voiceSentence.add(sentence);    
        }           
        return voiceSentence;    
    }

    /**
     * Reports the whole layout area from setLayoutScale at the origin, not the view's real
     * on-screen bounds.
     */
    public void getGlobalVisibleRect2(Rect globalRect) {
        globalRect.set(0, 0, mGloableWidth, mGloableHeight);
    }

    public void getLocationOnScreen2(int[] locations) {
        // 左上角的xy坐标，都是是相对于本控件的
        locations[0] = 0;
        locations[1] = 0;
    }

    /**
     * Builds the selected text and its offset span. Line texts are indexed by the position of the
     * begin and end nodes among their line's drawn children, so each child stands for one
     * character of the line text. The first line is taken from the begin node to its end, whole
     * middle lines are appended, and the last line is taken up to and including the end node.
     */
    public SelectRegion getSelectTextRegion() {
        LayoutableNode beginLine = mBeginLineInfo.getOwner();
        List beginChildren = beginLine.getChildrenToDraw();
        LayoutableNode endLine = mEndLineInfo.getOwner();
        List endChildren = endLine.getChildrenToDraw();
        LayoutableNode beginPoint = mBeginNodeInfo.getOwner();
        LayoutableNode endPoint = mEndNodeInfo.getOwner();

        int line = mLines.indexOf(beginLine);
        int endLineIndex = mLines.indexOf(endLine);

        int beginNode = beginChildren.indexOf(beginPoint);
        int endNode = endChildren.indexOf(endPoint);
        String fullText = mBeginLineInfo.getText();
        if (line != endLineIndex) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(fullText.substring(beginNode));
            for (int i = line + 1; i < endLineIndex; ++i) {
                buffer.append(((CustomizeNode) mLines.get(i)).getLayoutInfo().getText());
            }
            fullText = buffer.append(mEndLineInfo.getText().substring(0, endNode + 1)).toString();
        } else {
            fullText = fullText.substring(beginNode, endNode + 1);
        }

        // Every U+E004 character is removed from the text, while the span offsets still cover the
        // full node range.
        fullText = fullText.replaceAll("\ue004", "");
        TextSpan span = new TextSpan(beginPoint.getOffset(), endPoint.getOffset() + endPoint.getContentLength(), fullText);
        SelectRegion region = new SelectRegion(span);
        return region;
    }
    
    /**
     * Same text as getSelectTextRegion, without the offsets.
     */
    public String getSelectedText() {
        LayoutableNode beginLine = mBeginLineInfo.getOwner();
        List beginChildren = beginLine.getChildrenToDraw();
        LayoutableNode endLine = mEndLineInfo.getOwner();
        List endChildren = endLine.getChildrenToDraw();
        LayoutableNode beginPoint = mBeginNodeInfo.getOwner();
        LayoutableNode endPoint = mEndNodeInfo.getOwner();

        int line = mLines.indexOf(beginLine);
        int endLineIndex = mLines.indexOf(endLine);

        int beginNode = beginChildren.indexOf(beginPoint);
        int endNode = endChildren.indexOf(endPoint);
        String fullText = mBeginLineInfo.getText();
        if (line != endLineIndex) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(fullText.substring(beginNode));
            for (int i = line + 1; i < endLineIndex; ++i) {
                buffer.append(((CustomizeNode) mLines.get(i)).getLayoutInfo().getText());
            }
            fullText = buffer.append(mEndLineInfo.getText().substring(0, endNode + 1)).toString();
        } else {
            fullText = fullText.substring(beginNode, endNode + 1);
        }
        fullText = fullText.replaceAll("\ue004", "");
        return fullText;
    }
    
    /**
     * Reloads the current page and returns the text to speak: the carried-over fragment when
     * continuing, then every sentence in order, leaving out any text between sentences. For a page
     * "Hi. Bye" the only sentence is "Hi.", and " Bye" is kept as mPageTrash; if the next call
     * continues, its text starts with " Bye". No viewer or no current page gives an empty string.
     */
    public String getVoicePageContent(final boolean isContinue) {
        isSwitchVoice=false;
        isContinuePage=isContinue;
        String   content="";
        if (mPageView == null) {
            mVoiceContent=content;
            return content;
        }

        if (mPageView.getCurPagaEntry() == null) {
            mVoiceContent=content;
            return content;
        }
        
        mPageEntry = mPageView.getCurPagaEntry();
        mPageContent = mPageEntry.getPageContent();
        mSentenceList=findVoiceSentence(mPageContent);
        
        mLines = mPageEntry.getLines();
        if(mCharacterList!=null){
            mCharacterList.clear();
        }
        mCharacterList = mPageEntry.getSequenceNodes();

        // The fragment saved by the previous call becomes this page's prefix; its length is kept
        // for caculateVoiceArea, which subtracts it.
        if(isContinue){
            if(mPageTrash!=null){
                 mPageTrashLength=mPageTrash.length();  
                 content=content+mPageTrash;
            }        
             mPrePageTrash=mPageTrash;
             mPrePageTrashLength=mPageTrashLength;
        }else{
             mPageTrash="";
             mPrePageTrash=mPageTrash;
             mPrePageTrashLength=0;
             content="";
        }
               
        // The current page's own leftover, computed after the prefix is taken so the next call can
        // carry it.
        int pageLen = mPageContent.length();

        if(mSentenceList.size()>0){
            int endIndex=mSentenceList.get(mSentenceList.size()-1).endIndex;
            if(endIndex<pageLen){
                mPageTrash=mPageContent.substring(endIndex);
                mPageTrashLength = mPageTrash.length();
            }else{
                mPageTrash="";
                mPageTrashLength = 0;
            }
        }else{
            mPageTrash="";
            mPageTrashLength = 0;
            // With no sentence found, the whole page becomes one sentence, so highlighting and
            // voiceToPageIndex still have something to map onto.
            mSentenceList.add(new Sentence(0,pageLen, mPageContent));
        }
        
        for(Sentence sentence :  mSentenceList){
            content=content+sentence.content;
        }  
        
        mVoiceContent=content;
        return content;

    }


    public boolean isSelectAble() {
        return mSelectAble;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mSelectAble) {
            drawSelectArea(canvas);
        }
        drawVoiceArea(canvas);
        super.onDraw(canvas);
    }

    /**
     * The notifier receives onSelectStart, onSelectRange, onSelectEnd and onSelectClear.
     */
    public void registerSelectedNotify(final SelectStatusNotify notify) {
        mNotify = notify;
    }

    public void setDragArea(final int area) {
        dragArea = area;
    }

    public void setDrawMode(SelectDrawMode drawMode) {
        DRAWMODE = drawMode;
    }

    public void setHightlightColor(final int color) {
        mSelectedPaint.setColor(color);
    }

    /**
     * Margins are subtracted from the page size, so 720 wide with 30 on each side leaves 660 to
     * draw.
     */
    public void setLayoutScale(final int width, final int height, final Margin margin) {
        mGloableWidth = width;
        mGloableHeight = height;
        mPageMargin = margin;
        mDrawWidth = (int) (mGloableWidth - mPageMargin.left - mPageMargin.right);
        mDrawHeight = (int) (mGloableHeight - mPageMargin.top - mPageMargin.bottom);
    }

    public void setPageView(final HtmlViewer pview) {
        mPageView = pview;
    }

    /**
     * Resets drag state and drops the outline, which hides any selection until a new one is
     * calculated; the redraw also sends onSelectClear.
     */
    public void setSelectAble(boolean hasInit) {
        dragArea = DRAG_NONE;
        mLastPath = null;
        mSelectAble = hasInit;
        invalidate();
    }

    /**
     * Starts a selection on the single character under point, with begin and end both on it.
     * Returns false and changes no selection when there is no page or no character there; with
     * DRAG_NONE that includes points between lines or past a line's end.
     */
    public boolean setTouchSelect(PointF point) {
        boolean can = false;
        
        if (mPageView == null) {
            return can;
        }

        mPageEntry = mPageView.getCurPagaEntry();
        if (mPageEntry == null) {
            return can;
        }
        
        mLines = mPageEntry.getLines();
        LayoutableNode beginLine = getLineAtY(point.y);
        LayoutableNode beginPoint = getNodeAtX(beginLine, point.x);
        if (beginPoint == null) {
            return can;
        }
        mBeginLineInfo = mEndLineInfo = ((CustomizeNode) beginLine).getLayoutInfo();
        mBeginNodeInfo = mEndNodeInfo = ((CustomizeNode) beginPoint).getLayoutInfo();

        mLastPath = null;
        can = true;
        mSelectAble = true;
        mBeginPoint.x = mEndPoint.x = mBeginNodeInfo.getPosX();
        mBeginPoint.y = mEndPoint.y = mBeginLineInfo.getPosY() + mBeginLineInfo.getHeight();

        calculateSelectArea();

        // Fills mLocation with zeros, which touchEvent subtracts from raw coordinates.
        getLocationOnScreen2(mLocation);

        // onSelectEnd follows the onSelectRange and onSelectClear sent from calculateSelectArea.
        if (mNotify != null) {
            mNotify.onSelectEnd();
        }

        return can;
    }

    
    
    /**
     * Restarts reading at the sentence last highlighted by caculateVoiceArea and runs to the end
     * of the page's last sentence, leaving out the trailing fragment. Gaps between sentences are
     * kept, because positions in this text are later added to that sentence's start. Returns an
     * empty string when no sentences are known.
     */
    public String switchVoiceContent(){
        if(mSentenceList==null||mSentenceList.size()<=0){      
            return "";
        }else{
            isSwitchVoice=true;
            isContinuePage=false;
        
            if(mSentenceIndex>=mSentenceList.size()){
                mSentenceIndex=mSentenceList.size()-1;
            }
            mSwitchSentence=mSentenceIndex;
            mVoiceContent=mPageContent.substring(mSentenceList.get(mSentenceIndex).startIndex,mPageContent.length()-mPageTrashLength); 
        }
        return mVoiceContent;
    }


    /**
     * Handles touches while a selection is active and reports whether it used the event; once
     * selectable it returns true for every action. Down and up only notify the listener, while
     * moves relocate the marker chosen by setDragArea and rebuild the highlight.
     */
    public boolean touchEvent(MotionEvent event) {
        boolean can = false;
        if (!mSelectAble) {
            return can;
        } else {
            can = true;
        }
        // mLocation holds zeros from getLocationOnScreen2, so raw screen coordinates are used
        // unchanged as page coordinates.
        mCurrX = event.getRawX() - mLocation[0];
        mCurrY = event.getRawY() - mLocation[1];

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (mNotify != null) {
                mNotify.onSelectStart();
            }
            break;
        case MotionEvent.ACTION_MOVE: {
            LayoutInfo oldBegin = mBeginLineInfo;
            LayoutInfo oldEnd = mEndLineInfo;
            
            switch (dragArea) {
            case DRAG_BEGIN: {
                mCurrX += PICKER_BALL_R;
                mCurrY += PICKER_BALL_HEIGHT;

                // Holding y at the end line's top keeps the begin marker from landing on a line
                // below the end.
                if (mCurrY >= oldEnd.getPosY()) {
                    mCurrY = oldEnd.getPosY();
                }

                LayoutableNode insidePoint = getLineAtY(mCurrY);
                LayoutInfo newInfo = ((CustomizeNode) insidePoint).getLayoutInfo();
                LayoutInfo newBegin = ((CustomizeNode) getNodeAtX(insidePoint, mCurrX)).getLayoutInfo();
                // If the new begin would fall after the end, the begin moves onto the end
                // character, so the selection never inverts.
                if (newInfo.getPosY() > oldEnd.getPosY() 
                        || (newInfo == oldEnd && newBegin.getPosX() > mEndNodeInfo.getPosX())) {
                    mBeginLineInfo = oldEnd;
                    mBeginNodeInfo = mEndNodeInfo;
                } else {
                    mBeginLineInfo = newInfo;
                    mBeginNodeInfo = newBegin;
                }
                mBeginPoint.x = mBeginNodeInfo.getPosX();
                mBeginPoint.y = mBeginLineInfo.getPosY() + mBeginLineInfo.getHeight();
            }
                break;
            case DRAG_END: {
                mCurrX -= PICKER_BALL_R;
                mCurrY -= PICKER_BALL_HEIGHT;

                float beginBottom = mBeginLineInfo.getPosY()+mBeginLineInfo.getHeight();
                // Above the begin line's bottom, y jumps to that line's top so getLineAtY returns
                // the begin line itself.
                if (mCurrY < beginBottom) {
                    mCurrY = mBeginLineInfo.getPosY();
                }

                LayoutableNode insidePoint = getLineAtY(mCurrY);
                LayoutInfo newInfo = ((CustomizeNode) insidePoint).getLayoutInfo();
                LayoutInfo newEnd = ((CustomizeNode) getNodeAtX(insidePoint, mCurrX)).getLayoutInfo();
                // The mirror check: an end before the begin moves onto the begin character.
                if ((newInfo.getPosY() < oldBegin.getPosY())
                        || (newInfo == oldBegin && newEnd.getPosX() < mBeginNodeInfo.getPosX())) {
                    mEndLineInfo = oldBegin;
                    mEndNodeInfo = mBeginNodeInfo;
                } else {
                    mEndLineInfo = newInfo;
                    mEndNodeInfo = newEnd;
                }
                mEndPoint.x = mEndNodeInfo.getPosX();
                mEndPoint.y = mEndLineInfo.getPosY()+mEndLineInfo.getHeight();
            }
                break;
            default: {
                break;
            }
            }
            
            calculateSelectArea();
            break;
        }
        case MotionEvent.ACTION_UP:// 单指停止
            if (mNotify != null) {
                mNotify.onSelectEnd();
            }
            break;

        }
        return can;
    }

    /**
     * The result is the first line whose bottom is below y.
     */
    private LayoutableNode getLineAtY(float y) {
        // When y lies in the gap above the first line whose bottom is below it, DRAG_BEGIN keeps
        // that line, DRAG_END takes the line before it, and DRAG_NONE gives null. With lines
        // spanning 100 to 130 and 140 to 170 and a y of 135, the first line is skipped because 130
        // is not below 135; the second starts below 135, so the result depends on dragArea.
        float pos = y;
        LayoutableNode node = null;

        int i = 0;
        for (Iterator itr = mLines.iterator(); itr.hasNext(); ++i) {
            LayoutableNode line = (LayoutableNode) itr.next();
            LayoutInfo info = ((CustomizeNode) line).getLayoutInfo();
            float posY = info.getPosY();
            float lineHeight = info.getHeight();
            float lineBottom = posY + lineHeight;
            
            boolean isValid = lineBottom > pos;
            if (!isValid) {
                continue;
            }
            
            //If pos in line body ,return it 
            node = line;

            // line starts below pos: choose by drag state
            if (posY > pos) {
                switch (dragArea) {
                case DRAG_END:
                    node = (LayoutableNode) mLines.get(i - 1);
                    break;
                case DRAG_NONE:
                    node = null;
                    break;
                default:
                    break;
                }
            }
            return node;
        }

        //pos below all lines ,return the end line while dragging.
        if (dragArea == DRAG_NONE) {
            node = null;
        } else {
            node = (LayoutableNode) mLines.get(i - 1);
        }

        return node;
    }

    /**
     * Finds the drawn child of a line at x. A child covering x is returned, an x in a gap before a
     * child resolves to the child on its left, and an x before the first child gives the first
     * child. With children at 10 to 20 and 22 to 30, x of 21 returns the first and x of 25 the
     * second.
     */
    private LayoutableNode getNodeAtX(LayoutableNode parent, float x) {
        if (parent == null) {
            return null;
        }

        float pos = x;
        LayoutableNode node = null;
       
        int i = 0;
        List nodeList = parent.getChildrenToDraw();
        Iterator itr = nodeList.iterator();
        for (; itr.hasNext(); ++i) {
            LayoutableNode child = (LayoutableNode) itr.next();
            LayoutInfo info = ((CustomizeNode) child).getLayoutInfo();
            float posX = info.getPosX();
            float width = info.getWidth();
            float rightPos = posX + width;

            boolean overRight = posX > pos;
            if (overRight) {
                if (i <= 0) {
                    i = 1;
                }
                return (LayoutableNode) nodeList.get(i - 1);
            }

            boolean isValid = rightPos >= pos;
            if (isValid) {
                return child;
            }
        }

        // Past the last child, dragging stays on the last child and a plain touch gives null; the
        // DRAG_NONE case falls through to default with the same result.
        switch (dragArea) {
        case DRAG_BEGIN:
        case DRAG_END:
            node = (LayoutableNode) nodeList.get(i-1);
            break;
        case DRAG_NONE:
            node = null;
        default:
            break;
        }

        return node;
    }
    
}
