/*
 * Container that holds a PullRefreshHeaderView above a content view and reveals it by scrolling
 * itself to negative Y. For each gesture, onInterceptTouchEvent decides from the drag direction
 * and scrollTarget's scroll position whether to take the touches or leave them to the child.
 * onTouchEvent then moves the offset, drives the header state, and on release snaps either to
 * -headerHeight (loading) or back to 0. Scroller animations advance in computeScroll, and
 * finishRefresh ends loading by scrolling back.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.obletec.bplusc.controls.BlockListView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新容器
 *
 */
public class PullRefreshLayout extends ViewGroup implements
		UiResourceUpdatable {
	private View contentView;
	/**
	 * A pull is only considered while this view is scrolled to its top; by default it is the
	 * content view itself.
	 */
	private View scrollTarget;
	private PullRefreshHeaderView header;
	private Context context;
	private int headerHeight;
	/**
	 * Scroll offset, never above 0; more negative values reveal more of the header.
	 */
	private int currentOffset;
	
	private float downX;
	/**
	 * Shared by interception and touch handling. Interception sets it on down and never moves it,
	 * so its deltas are measured from the touch-down point.
	 */
	private float lastY;	
	private int touchSlop;
	private ViewConfiguration viewConfig;
	
	/**
	 * Raw list cast to UiResourceUpdatable in updateUIResource; the constructor adds the header.
	 */
	protected List refreshables = new ArrayList();

	private Scroller scroller;
	private final int slowScrollDuration = 200;
	private final int fastScrollDuration = 150;
	
	private final int modeNone = 0;
	private final int modeIntercept = 1;	// 拦截.
	private final int modeScrollChild = 2;	// 交由子控件滚动.
	/**
	 * Once a move sets intercept or child mode, later moves reuse it until the finger lifts.
	 */
	private int interceptMode = modeNone;	

	public PullRefreshLayout(Context context, View contentView, View scrollTarget,
			PullRefreshListener refreshListener) {
		super(context);
		this.context = context;
		header = new PullRefreshHeaderView(context, refreshListener);
		this.contentView = contentView;
		this.scrollTarget = scrollTarget;
		
		initScroller();
		setupChildren();
		
		addRefreshable(header);
	}
	
	public PullRefreshLayout(Context context, View contentView, PullRefreshListener refreshListener) {
		this(context, contentView, contentView, refreshListener);
	}
	
	private void initScroller() {
		scroller = new Scroller(context, new LinearInterpolator());

		viewConfig = ViewConfiguration.get(context);
		// Minimum finger travel in pixels before a move counts as a drag.
		touchSlop = viewConfig.getScaledTouchSlop();
		
		// get the height of header view.
		headerHeight = (int) context.getResources().getDimension(R.dimen.pull_refresh_view_header_height);
	}
	
	private void smoothScrollTo(int destX, int destY, int duration) {
		final int srcX = getScrollX();
        final int srcY = getScrollY();
        final int deltaX = destX - srcX;
        final int deltaY = destY - srcY;
        // startScroll only records the animation; invalidate leads to computeScroll, which steps
        // it frame by frame.
        scroller.startScroll(srcX, srcY, deltaX, deltaY, duration);
        invalidate();
	}
	
	private boolean addRefreshable(UiResourceUpdatable refreshable) {
		return refreshables.add(refreshable);
	}
	
	private void setupChildren() {
		removeAllViews();
		addView(header);
		addView(contentView);
	}
	
	/**
	 * Outside loading this only records the time when asked to. In loading it snaps back and sets
	 * the header idle, which stops the spinner.
	 */
	public void finishRefresh(boolean updateRefreshTime) {
		if (updateRefreshTime) {
			header.recordUpdateTime();
		}
		
		if (header.getState() == PullRefreshState.STATE_LOADING) {
			smoothScrollTo(0, 0, fastScrollDuration);
			header.setState(PullRefreshState.STATE_IDLE);
		}
	}
	
	@Override
    public void computeScroll() {
        // Each frame while the scroller runs moves to its current point and requests another draw,
        // stopping once it reports finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 拦截时，onInterceptTouchEvent不再收到ACTION_DOWN消息，直至再抬起y在拖动。
		int action = event.getAction();
		// While a snap animation runs, every event is taken here, so onTouchEvent's down can abort
		// it.
		if (!scroller.isFinished()) {
			return true;
		}
		
		// 保持上次的处理逻辑，直至action为ACTION_UP.
		if (action == MotionEvent.ACTION_MOVE) {
			if (interceptMode == modeIntercept) {
				return true;
			} else if (interceptMode == modeScrollChild) {
				return false;
			}
		}
		
		float srcX = event.getX();
		float srcY = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			interceptMode = modeNone;
			downX = srcX;
			lastY = srcY;
			break;
			
		case MotionEvent.ACTION_MOVE:
			float deltaX = downX - srcX;
			float deltaY = lastY - srcY;
			
			// Header already partly shown: keep the gesture here so the offset can move.
			if (getScrollY() < 0) {
				interceptMode = modeIntercept;
			} else {
				// BlockListView reports its list position through getListScrollY; other targets
				// use their own scroll Y.
				if (scrollTarget instanceof BlockListView) {
					if (((BlockListView)scrollTarget).getListScrollY() > 0) {
						interceptMode = modeScrollChild;
					} else {
						// deltaY is negative when the finger moves down. For example, with
						// touchSlop 8, moving from y 100 to 120 with 5 px sideways gives deltaY
						// -20 and takes the gesture. Smaller or upward moves leave the mode unset
						// for the next move.
						if (deltaY < -touchSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
							interceptMode = modeIntercept;
						} else if (Math.abs(deltaX) > touchSlop) {
							// 不消费ACTION_MOVE，下次继续收到ACTION_MOVE再根据滑动情况拦截。
							// 子控件也收到onInterceptTouchEvent回调，无论其拦截与否都收到ACTION_DOWN。
							interceptMode = modeScrollChild;
						}
					}
				} else {
					if (scrollTarget.getScrollY() > 0) {
						interceptMode = modeScrollChild;
					} else {
						if (deltaY < -touchSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
							interceptMode = modeIntercept;
						} else if (Math.abs(deltaX) > touchSlop) {
							// 不消费ACTION_MOVE，下次继续收到ACTION_MOVE再根据滑动情况拦截。
							// 子控件也收到onInterceptTouchEvent回调，无论其拦截与否都收到ACTION_DOWN。
							interceptMode = modeScrollChild;
						}
					}
				}
			}
			break;
			
		case MotionEvent.ACTION_UP:
			// Lifting resets the mode so the next gesture is judged afresh.
			interceptMode = modeNone;
			return false;
			
		default:
			break;
		}
		
		return interceptMode == modeIntercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		// Layout starts at -headerHeight, so the header sits just above the visible top and the
		// content fills the view; scrolling to -headerHeight shows the whole header.
		int startTop = -headerHeight;
		for (int i=0; i<childCount; i++) {
			View child = getChildAt(i);
			child.layout(0, startTop, 0 + child.getMeasuredWidth(), startTop
					+ child.getMeasuredHeight());
			startTop += child.getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		int widthSize = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int heightSize = 0;
		int childCount = getChildCount();
		for (int i=0; i<childCount; i++) {
			View child = getChildAt(i);
			if (i == 0) {
				// The header gets exactly headerHeight and the content exactly the container
				// height.
				heightSize = MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY);
			} else if (i == 1) {
				heightSize = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
			}
			child.measure(widthSize, heightSize);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touching during a snap stops it where it is, and the drag continues from that
			// offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			} 
			currentOffset = getScrollY();
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = lastY - y;
			lastY = y;
			float destY = 0;
			// Upward moves track the finger one to one, downward pulls move at half speed. For
			// example, at -40 a 30 px pull gives -55. Results above 0 clamp to 0.
			if (deltaY > 0) {
				destY = getScrollY() + deltaY;
			} else {
				destY = getScrollY() + deltaY/2;
			}
			currentOffset = destY > 0 ? 0 : Math.round(destY);
			scrollTo(0, currentOffset);
			
			// Past the full header height the header shows release-to-refresh, otherwise
			// pull-down; during loading setState ignores both.
			if (currentOffset < -headerHeight) {
				header.setState(PullRefreshState.STATE_UP);
			} else {
				header.setState(PullRefreshState.STATE_DOWN);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Release during loading returns to the loading position. Release past the threshold
			// starts loading and snaps to -headerHeight. Anything else goes idle and snaps back to
			// 0 faster.
			if (header.getState() == PullRefreshState.STATE_LOADING) {
				smoothScrollTo(0, -headerHeight, slowScrollDuration);
			} else if (currentOffset < -headerHeight) {
				header.setState(PullRefreshState.STATE_LOADING);
				smoothScrollTo(0, -headerHeight, slowScrollDuration);
			} else {
				header.setState(PullRefreshState.STATE_IDLE);
				smoothScrollTo(0, 0, fastScrollDuration);
			}
			break;
		}
		return true;
	}

	@Override
	public void updateUIResource() {
		// Null entries are skipped.
		for (UiResourceUpdatable refreshable: (List<UiResourceUpdatable>) refreshables)
			if (refreshable != null)
				refreshable.updateUIResource();
	}
}
