/*
 * Script-enabled web view for paged reading that turns touches and page callbacks into
 * PageNavigationListener events. A GestureDetector backed by ScrollGestureListener sees each touch
 * and reads swipeDistance, lastSwipeTime and navigationListener from this view. Prev and next
 * callbacks from the page become PaperRequest objects, which are passed to onPrevPage or
 * onNextPage.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.BPlusCWebView.Actions;
import com.obletec.bplusc.web.JSWebView;

import java.util.HashMap;

public class PaperScrollWebView extends JSWebView {

	private Context context;

	private PaperScrollWebViewClient pageClient;	

	private PaperRequest pageInfo;
	
	/**
	 * Fraction of the screen width a movement must exceed to count; on a 1080 px wide screen
	 * swipeDistance is (int)(1080 × 0.020833) = 22 px.
	 */
	public static float swipeRatio = 0.020833F;
	public static float turnRatio = (float) 0.125;
	private GestureDetector gestureDetector;

	/**
	 * Time in ms of the last accepted gesture, shared with ScrollGestureListener so that accepted
	 * gestures stay more than 500 ms apart.
	 */
	long lastSwipeTime;
	/** 触发换页的滑动距离  */
	int swipeDistance;
	
	PageNavigationListener navigationListener;

	public PaperScrollWebView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Only this constructor sets context and navigationListener, which the touch handling and the
	 * page callbacks both use.
	 */
	public PaperScrollWebView(Context context, PageNavigationListener navigationListener) {
		super(context);
		this.context = context;
		this.navigationListener = navigationListener;
		init(context);
	}

	private void init(Context context) {
		configure(this);

		pageClient = new PaperScrollWebViewClient();
		setWebViewClient(pageClient);
		DisplayMetrics dm = PaperUtils.getDisplayMetrics(context);
		swipeDistance = (int) (dm.widthPixels * swipeRatio);
		gestureDetector = new GestureDetector(this.context, new ScrollGestureListener(this));
	}

	private void configure(PaperScrollWebView paperScrollWebView) {
		paperScrollWebView.getSettings().setDefaultTextEncodingName("UTF-8");

		setScrollbarFadingEnabled(true);
		setVerticalScrollBarEnabled(true);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		paperScrollWebView.setWebChromeClient(new PaperWebChromeClient(this));
	}

	public PaperRequest getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PaperRequest pageInfo) {
		this.pageInfo = pageInfo;
	}

	@Override
	public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
		super.addOnLayoutChangeListener(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = true;
		// Without a listener or a reader instance, the event is consumed with true and never
		// reaches the superclass; otherwise the detector sees it before normal dispatch.
		if (this.navigationListener != null && MnPaperReader.getInstance() != null) {
			gestureDetector.onTouchEvent(ev);
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}

	@Override
	public void onCallBack(Actions action, HashMap arguments) {
		super.onCallBack(action, arguments);
		try{
	    	switch (action) {
	    	case prev:
	    	case next:
	    		// The target is the URL argument with the reader's parameters appended; the
	    		// optional share, picture, sr and ids values stay null unless they are non-empty.
	    		String url = (String) arguments.get("URL");
	    		String newUrl = ((MnPaperReader)context).appendParams(url);
				
				String shareUrl = null;
				String picUrl = null;
				String sr = null;
				String ids = null;
				if ((arguments.get("shareUrl") != null) && (((String)arguments.get("shareUrl")).length() > 0)) {
					shareUrl = (String)arguments.get("shareUrl");
				}
				if ((arguments.get("picUrl") != null) && (((String)arguments.get("picUrl")).length() > 0)) {
					picUrl = (String)arguments.get("picUrl");
				}
				if ((arguments.get("sr") != null) && (((String)arguments.get("sr")).length() > 0)) {
					sr = (String)arguments.get("sr");
				}
				if ((arguments.get("ids") != null) && (((String)arguments.get("ids")).length() > 0)) {
					ids = (String)arguments.get("ids");
				}
				PaperRequest pageReq = new PaperRequest(newUrl, shareUrl, picUrl, sr, ids);
				if(action == Actions.prev){
					navigationListener.onPrevPage(getUrl(), newUrl, pageReq);
		    		Logger.info("MnPaperScrollWebView", "prev.=" + pageReq);
	    		} else{	    			
					navigationListener.onNextPage(getUrl(), newUrl, pageReq);
					Logger.info("MnPaperScrollWebView", "next.=" + pageReq);
	    		}
				break;
	    	default :
	    		break;
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
