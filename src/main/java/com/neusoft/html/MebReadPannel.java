/*
 * Implements LayoutView as a RelativeLayout that stacks an HtmlViewer above an HtmlSelectView and
 * forwards each call to one of them. Styling and page content go to the page view; selection,
 * read-aloud areas and touch go to the select view, which is given the page view when built. Font
 * size and line spacing are also cached here for the getters. clear nulls both views, after which
 * the null-checked methods become no-ops while the unchecked ones must not be called.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.reader.page.region.SelectRegion;

import java.util.List;

public class MebReadPannel extends RelativeLayout implements LayoutView {
	/**
	 * One match-parent LayoutParams instance serves the panel itself and both child views.
	 */
	private ViewGroup.LayoutParams DEFAULT_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
	private HtmlViewer mPageView;
	private HtmlSelectView mSelectView;
	private Context mContext;
	private float mFontSize;
	private float mLineSpace;
	
	public MebReadPannel(Context context) {
		super(context);
		mContext = context;
		this.setLayoutParams(DEFAULT_PARAMS);
		initView();
	}
	
	private void initView(){
		mPageView = new HtmlViewer(mContext);
		mSelectView = new HtmlSelectView(mContext);
		// The select view is handed the page view before either is attached.
		mSelectView.setPageView(mPageView);
		this.addView(mSelectView, DEFAULT_PARAMS);
		// Added last, the page view draws above the select view; its transparent background lets
		// the select view show through.
		this.addView(mPageView, DEFAULT_PARAMS);
		mPageView.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * 计算需要朗读的文字块，即选中该文字块
	 * @param pageIndex
	 * @param pageLength
	 * @param itemCount
	 */
	public void caculateVoiceArea(final int pageIndex,final int pageLength,final int itemCount){
		
		if(mSelectView != null){
			mSelectView.caculateVoiceArea(pageIndex, pageLength, itemCount);
		}
	}

	@Override
	public void clear() {
		// Both children release their own data before being detached and dropped.
		mSelectView.clear();
		mPageView.clear();
		this.removeAllViews();
		mPageView = null;
		mSelectView = null;
	}

	/**
	 * 清除选中区域
	 */
	public void clearVoiceArea() {
		if (mSelectView != null) {
			mSelectView.clearVoiceArea();
		}
	}
	
	public void drawBookAnnotations(Canvas canvas,MebPageEntry pageEntry, List items){
		HtmlViewer.drawBookAnnotations(canvas, pageEntry, items);
	}
	
	@Override
	public void drawPage(Canvas canvas,Object page){
		// Static call: the page is drawn without this panel's page view, and it must be a
		// MebPageEntry.
		HtmlViewer.drawPage(canvas, (MebPageEntry)page);
	}
	
	/**
	 * 在选中文本位置画出区域
	 * @param canvas
	 */
	public void drawTextSelector(Canvas canvas){
		if(mSelectView != null){
			mSelectView.drawTextSelector(canvas);
		}
	}

	public int getCurPageWordCount(){
		return mPageView.getPageLength();
	}
	
	public float getDrawHeight(){
		// Integer pixel height widened to float.
		return mPageView.getHeight();
	}
	
	public float getDrawWidth(){
		return mPageView.getWidth();
	}

	@Override
	public Object getLayoutLibrary() {
		return mPageView;
	}

	@Override
	public float getLineHeight() {
		return mPageView.getLineHeight();
	}
	
	public float getLineSpace(){
		return mLineSpace;
	}

	/**
	 * 获取起始点
	 * @return
	 */
	@Override
	public int[] getLocation() {
		// Stays {0, 0} when the select view has been cleared.
		int array[] = new int[2];
		if(mSelectView != null){
			mSelectView.getLocationOnScreen2(array);
		}
		return array;
	}
	
	public Paint getPaint(){
		return mPageView.getPaint();
	}
	
	@Override
	public String getSelectText(){
		return mSelectView.getSelectedText();
	}
	
	/**
	 * 获取选中区域
	 * @return
	 */
	public SelectRegion getSelectTextRegion() {
		SelectRegion region = null;
		if(mSelectView != null){
			region = mSelectView.getSelectTextRegion();
		}
		return region;
	}
	
	public float getTextSize(){
		return mFontSize;
	}
	
	/**
	 * 获取当前页需要读取的内容，即选择内容
	 * @return
	 */
	public String getVoicePageContent(boolean isNext){
		String content = null;
		if (mSelectView != null) {
			content = mSelectView.getVoicePageContent(isNext);
		}
		return content;
	}

	@Override
	public void registSelectObserver(Object observer) {
		// The observer must be a SelectStatusNotify, otherwise the cast throws ClassCastException.
		mSelectView.registerSelectedNotify((SelectStatusNotify)observer);
	}

	@Override
	public void setDefaultFont(String path) {
		// A null path is ignored, so the font set earlier stays in use.
		if(path != null){
			mPageView.setDefaultFont(path);
		}
	}
	
	@Override
	public void setDragArea(int area){
		if(mSelectView != null){
			mSelectView.setDragArea(area);
		}
	}

	@Override
	public void setFontSize(float size) {
		// Cached so getTextSize returns the last size requested.
		mFontSize = size;
		mPageView.setTextSize(size);
	}
	
	/**
	 * 设置选中文字的背景颜色
	 */
	public void setHightlightColor(int color){
		if(mSelectView != null){
			mSelectView.setHightlightColor(color);
		}
	}
	
	@Override
	public void setLayoutScale(int length, int width, float padding_left,
			float padding_top, float padding_right, float padding_bottom) {
		// The page view and the select view receive the same Margin instance.
		Margin margin = new Margin(padding_left, padding_top, padding_right, padding_bottom);
		// The first two arguments are passed on unchanged and in the same order to both views.
		mPageView.setLayoutScale(length, width, margin);
		mSelectView.setLayoutScale(length, width, margin);
	}
	
	@Override
	public void setLineSpace(float spaceTimes) {
		mLineSpace = spaceTimes;
		// The first argument is fixed at 0 and the multiplier goes second; setLineSpace(1.5f)
		// stores 1.5 and forwards (0, 1.5).
		mPageView.setLineSpace(0, spaceTimes);
	}
	
	@Override
	public void setNeedDraw(boolean isDraw) {
		if(mPageView != null){
			mPageView.setNeedDraw(isDraw);
		}
	}
	
	/**
	 * 传递解析对象(MebPageEntry)
	 * @param entry
	 */
	@Override
	public void setPageContent(Object entry,boolean cacl) {
		if (mPageView != null) {
			// The entry must be a MebPageEntry.
			mPageView.setPageEntry((MebPageEntry) entry);
		}
	}
	
	public void setPageContent(String content){
	}
	
	/**
	 * 设置背景是否可以选中
	 * @param selected
	 */
	public void setSelectAble(boolean selected) {
		mSelectView.setSelectAble(selected);
	}

	@Override
	public void setTextColor(int color) {
		mPageView.setTextColor(color);
	}
	
	@Override
	public boolean setTouchSelect(MotionEvent event) {
		boolean isIntercept = false;
		Rect rect = new Rect();
		// The touch is hit-tested against the select view's visible rectangle, then moved into its
		// local space by subtracting its on-screen origin: a touch at (300, 500) with an origin of
		// (0, 120) becomes (300, 380).
		mSelectView.getGlobalVisibleRect2(rect);
		if(rect.contains((int)event.getX(), (int)event.getY())){
			int []location = new int[2];
			mSelectView.getLocationOnScreen2(location);
			location[0] = (int)event.getX() - location[0];
			location[1] = (int)event.getY() - location[1];
			isIntercept = mSelectView.setTouchSelect(new PointF(location[0], location[1]));
		}
		return isIntercept;
	}
	
	/**
	 * 其实就是切换选中块
	 * @return
	 */
	public String switchVoiceContent() {
		String content=null;
		if(mSelectView!=null){
			content = mSelectView.switchVoiceContent();
		}
		return content;
	}
	
	@Override
	public boolean touchEvent(MotionEvent event) {
		boolean isIntercept = false;
		// When selection is off the event is left to others; when on, it is always reported as
		// consumed, whatever the select view does with it.
		if(!mSelectView.isSelectAble()){
			isIntercept = false;
		}else{
			mSelectView.touchEvent(event);
			isIntercept = true;
		}
		return isIntercept;
	}
}
