/*
 * Turns touch events and programmatic requests into page turns on a PageFlipWidget, fetching page
 * bitmaps from a PageProvider. Setup needs setFlipWidget before setCallback and setSize, and
 * setPageRects before any touch, because those calls use the widget and build the zones that touch
 * handling reads. A turn runs beginTurn, which loads page bitmap 0 and picks a pending state, then
 * applyState, which loads page 2 (forward) or 1 (backward), hands the bitmaps to the widget and
 * shows it. idle and dragState are static, so every controller, PageLayout and ScrollStarter share
 * them, and reset() returns everything to idle and releases the bitmaps.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 
 *  PageFlipController 
 * 
 *  Touch についての処理、ページめくりの操作を行う
 */
public class PageFlipController {
	/**
	 * 0 while no drag runs; startTurn sets it to 1 and each later MOVE raises it, and UP or CANCEL
	 * forward to the widget only while it is above 0. setSize and reset set it back to 0.
	 */
	public static int dragState = 0;
	/**
	 * False from the first page load until reset(); DOWN events are refused while it is false.
	 * PageLayout.setFlipping and ScrollStarter also write it.
	 */
	public static boolean idle = true;
	/**
	 * Replaced by the platform's scaled touch slop in each constructor; MOVE compares horizontal
	 * travel against it.
	 */
	public static int touchSlop = 10;

	/**
	 * tapHandled is set by PageGestureListener after it handled a tap and cleared by the next
	 * onTouch; started becomes true once a drag turn has begun or a style-0 flip request was sent.
	 */
	boolean tapHandled, started;

	/**
	 * forward picks the turn direction and committed copies it when a turn starts; toggleDirection
	 * inverts forward and reverse together.
	 */
	public static boolean committed, dragged, forward, reverse;

	private Rect centerZone;
	private boolean debugMode = false;
	/**
	 * Set by backward taps and backward drags; applyState case 4 then passes the loaded page first
	 * and clears the flag.
	 */
	private boolean directTurn;
	private int downX;
	/**
	 * Set only by turnForward and turnBackward, so applyState starts the widget animation itself
	 * for taps and tryTurn.
	 */
	private boolean needsRefresh = false;
	/**
	 * Together with landscape this picks split two-page mode (false and landscape) or whole-page
	 * mode (every other case).
	 */
	private boolean singlePage = true;
	private boolean landscape = false;
	private boolean swipeLeft;
	PageProvider callback = null;
	PageFlipWidget flipWidget = null;
	private Rect pageRect = new Rect(0, 0, 0, 0);

	private Rect topLeftRect = new Rect(0, 0, 0, 0);

	private Rect topRightRect = new Rect(0, 0, 0, 0);

	private Rect bottomLeftRect = new Rect(0, 0, 0, 0);

	private Rect bottomRightRect = new Rect(0, 0, 0, 0);

	/**
	 * leftPage and rightPage hold page 0, the flip pages hold the page being turned to;
	 * releaseBitmaps clears all four.
	 */
	private Bitmap leftPage = null;

	private Bitmap rightPage = null;

	private Bitmap flipLeftPage = null;

	private Bitmap flipRightPage = null;
	/**
	 * State chosen by beginTurn (1 to 4, handled in applyState) and applied again on UP when the
	 * widget does not take the release; 0 means none.
	 */
	private int pendingState = 0;
	private Point downPoint = new Point();

	private Rect leftZone = new Rect(0, 0, 0, 0);

	private Rect rightZone = new Rect(0, 0, 0, 0);

	private Rect upperZone = new Rect(0, 0, 0, 0);

	private Rect lowerZone = new Rect(0, 0, 0, 0);

	private Rect bottomZone = new Rect(0, 0, 0, 0);

	private Rect topMiddleZone = new Rect(0, 0, 0, 0);

	private Rect bottomMiddleZone = new Rect(0, 0, 0, 0);
	/**
	 * When false, onTouch consumes every event without turning pages and the gesture listener
	 * ignores taps.
	 */
	boolean enabled = true;

	/**
	 * コンストラクタ
	 * @param pContext
	 */
	public PageFlipController(Context pContext) {
		idle = true;

		touchSlop = ViewConfiguration.get(pContext).getScaledTouchSlop();
	}

	/**
	 * 
	 * 开始一次拖动翻页
	 * 
	 * @param event 按下事件
	 * @param forward 是否向前翻页
	 * @return 始终返回 false
	 */
	private boolean startTurn(MotionEvent event, boolean forward) {
		// Backward drags always load pages first and then send the press with code 3. Forward
		// drags in styles 3 and 2 send the press with code 1 before loading. Other styles load
		// first and then send code 1 in the upper zone, 3 in the lower zone and 1 in the bottom
		// zone, and nothing elsewhere.
		dragState = 1;
		if (!forward) {
			directTurn = true;
			this.beginTurn(1);
			this.flipWidget.setShouldRecycle(true);
			this.flipWidget.handleTouch(event, 3);
		} else {
			if (flipWidget.getFlipStyle() == 3 || flipWidget.getFlipStyle() == 2) {
				this.flipWidget.setShouldRecycle(true);
				this.flipWidget.handleTouch(event, 1);
				this.beginTurn(2);
			} else {
				this.beginTurn(2);
				if (upperZone.contains((int) event.getX(), (int) event.getY())) {
					this.flipWidget.handleTouch(event, 1);
				} else if (lowerZone.contains((int) event.getX(), (int) event
						.getY())) {
					this.flipWidget.handleTouch(event, 3);
				} else {
					if (bottomZone.contains((int) event.getX(),
							(int) event.getY())) {
						this.flipWidget.setShouldRecycle(true);
						this.flipWidget.handleTouch(event, 1);
					}

				}
			}
		}
		return false;
	}

	/**
	 *
	 *  回收持有的页面位图并置空；除左页外，仅在 recycleBitmaps 为 true 时调用 recycle()
	 *
	 *  @return void
	 */
	private void releaseBitmaps() {

		// A bitmap that is already recycled keeps its reference here; only live bitmaps are
		// cleared.
		if (leftPage != null && !leftPage.isRecycled()) {
			leftPage.recycle();
			leftPage = null;
		}

		if (rightPage != null && !rightPage.isRecycled()) {
			if (recycleBitmaps) {
				rightPage.recycle();
			}
			rightPage = null;
		}

		if (flipLeftPage != null && !flipLeftPage.isRecycled()) {
			if (recycleBitmaps) {
				flipLeftPage.recycle();
			}
			flipLeftPage = null;
		}

		if (flipRightPage != null && !flipRightPage.isRecycled()) {
			if (recycleBitmaps) {
				flipRightPage.recycle();
			}
			flipRightPage = null;
		}
	}

	/**
	 * 
	 *  响应手指点击的事件，上按得时候执行该方法
	 * 
	 *  @param event 手指的事件
	 *  @return void
	 */
	void handleTap(MotionEvent event) {
		// Uses the same zones in the same order as hitZone; taps in the centre or outside every
		// zone do nothing.
		dragState = 0;
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (centerZone.contains(x, y)) {
			return;
		} else if (rightZone.contains(x, y)
				|| bottomMiddleZone.contains(x, y)) {
			turnForward();
			return;
		} else if (leftZone.contains(x, y) || topMiddleZone.contains(x, y)) {
			directTurn = true;
			turnBackward();
		}
	}

	private boolean turnForward() {
		needsRefresh = true;
		forward = true;
		committed = true;
		return this.beginTurn(2);
	}

	private boolean loadSinglePage(int pageIndex) {
		boolean bool = true;
		// Cleared before loading, so even a failed load leaves the controller non-idle; beginTurn
		// and applyState follow each failure with reset(), which only does its work while idle is
		// false.
		idle = false;
		if (pageIndex == 0) {
			Bitmap tmp = callback.getPageBitmap(0);
			if (tmp != null) {
				rightPage = tmp;
			} else {
				bool = false;
			}

			return bool;
		} else {
			if ((pageIndex == 1) || (pageIndex == 2)) {
				Bitmap tmp = this.callback.getPageBitmap(pageIndex);
				if (tmp != null)
				{
					flipRightPage = tmp;
				} else {
					bool = false;
				}
			} else {
				bool = false;
				return bool;
			}
			return bool;
		}
	}

	private void toggleDirection(MotionEvent event) {
		// Marks the gesture as dragged and flips both direction flags together.
		if (!dragged)
			dragged = true;

		forward = !forward;
		reverse = !reverse;
	}

	private boolean turnBackward() {
		needsRefresh = true;
		forward = false;
		committed = false;
		return this.beginTurn(1);
	}

	private boolean loadSplitPages(int pageIndex) {
		// Splits one provider bitmap into two halves: index 0 fills leftPage and rightPage, index
		// 1 fills the flip pages left to right, index 2 fills them swapped, and any other index
		// fails. A width of 1600 gives two 800-wide halves; with 1601 the halves are still 800
		// wide and the last column is dropped.
		idle = false;

		boolean bool = true;
		if ((pageIndex == 1) || (pageIndex == 2)) {

			Bitmap secondPage = this.callback.getPageBitmap(pageIndex);
			if (secondPage == null) {
				return false;
			}

			if ((secondPage != null) && secondPage.getWidth() > secondPage.getHeight()
					&& secondPage.getWidth() == pageRect.width()
					&& secondPage.getHeight() == pageRect.height()) {
			}
			if (pageIndex == 1) {
				flipLeftPage = Bitmap.createBitmap(secondPage, 0, 0, secondPage.getWidth() / 2, secondPage.getHeight());
				flipRightPage = Bitmap.createBitmap(secondPage, secondPage.getWidth() / 2, 0, secondPage.getWidth() / 2, secondPage.getHeight());
			} else {
				// Index 2 swaps the halves, so the left half becomes flipRightPage.
				flipRightPage = Bitmap.createBitmap(secondPage, 0, 0,
						secondPage.getWidth() / 2, secondPage.getHeight());
				flipLeftPage = Bitmap.createBitmap(secondPage,
						secondPage.getWidth() / 2, 0,
						secondPage.getWidth() / 2, secondPage.getHeight());
			}
		} else if (pageIndex == 0) {
			Bitmap firstPage = this.callback.getPageBitmap(pageIndex);
			if (firstPage == null) {
				return false;
			}

			if ((firstPage != null) && firstPage.getWidth() > firstPage.getHeight()
					&& firstPage.getWidth() == pageRect.width()
					&& firstPage.getHeight() == pageRect.height()) {
			}
			leftPage = Bitmap.createBitmap(firstPage, 0, 0,
					firstPage.getWidth() / 2, firstPage.getHeight());
			rightPage = Bitmap.createBitmap(firstPage,
					firstPage.getWidth() / 2, 0,
					firstPage.getWidth() / 2, firstPage.getHeight());
		} else {
			bool = false;
		}

		return bool;
	}

	private boolean beginTurn(int direction) {
		boolean result = false;
		// Direction 1 (backward) picks state 3 in split two-page mode and 4 otherwise; direction 2
		// (forward) picks 1 and 2. Both load page 0 first, and a failed load resets and returns
		// false.
		pendingState = 0;
		if (direction == 1) {
			if (!this.singlePage) {
				if (this.landscape) {
					if (!loadSplitPages(0)) {
						applyState(-1);
						return result;
					}
					this.flipWidget.setNextBitmaps(leftPage, rightPage);
					pendingState = 3;
				} else {
					if (!loadSinglePage(0)) {
						applyState(-1);
						return result;
					}
					flipWidget.onPageBitmap(rightPage);
					pendingState = 4;
				}
			} else {
				if (!loadSinglePage(0)) {
					applyState(-1);
					return result;
				}
				flipWidget.onPageBitmap(rightPage);
				pendingState = 4;
			}
		} else if (direction == 2) {
			if (!singlePage) {
				if (landscape) {
					if (!loadSplitPages(0)) {
						applyState(-1);
						return result;
					}
					this.flipWidget.setNextBitmaps(leftPage, rightPage);
					pendingState = 1;
				} else {
					if (!loadSinglePage(0)) {
						applyState(-1);
						return result;
					}
					flipWidget.onPageBitmap(rightPage);
					pendingState = 2;
				}
			} else {
				if (!loadSinglePage(0)) {
					applyState(-1);
					return result;
				}
				flipWidget.onPageBitmap(rightPage);
				pendingState = 2;
			}
		}

		// applyState then loads the target page and shows the widget; pendingState is kept so
		// onTouch can apply it again on UP.
		if (pendingState != 0) {
			applyState(pendingState);
		}

		// Also returns true when direction is neither 1 nor 2.
		return true;
	}

	/**
	 * 
	 *  判断触摸点所在的区域
	 * 
	 *  @param event 手指事件
	 *  @return int 0：中间区域，1：向后翻页区域，2：向前翻页区域
	 */
	public int hitZone(MotionEvent event) {
		// Points outside every zone also give 0. centerZone stays null until setPageRects runs, so
		// that call must come first.
		int result = 0;
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (centerZone.contains(x, y)) {
			result = 0;
		} else if (rightZone.contains(x, y) || bottomMiddleZone.contains(x, y)) {
			result = 2;
		} else if (leftZone.contains(x, y) || topMiddleZone.contains(x, y)) {
			result = 1;
		}
		return result;
	}

	public void reset() {
		// Nothing to undo when already idle.
		if (idle) {
			return;
		}
		flipWidget.resetFlip();
		dragState = 0;
		idle = true;
		flipWidget.pendingFinish = false;
		flipWidget.resetAction();
		// Ends at 0, because dragState was set to 0 above.
		pendingState = PageFlipController.dragState;
		needsRefresh = false;
		flipWidget.setShouldRecycle(false);
		// A finger still down when the turn resets is not treated as a tap when it lifts.
		tapAllowed = false;
		releaseBitmaps();

	}

	/**
	 * 設置widget宽、高
	 * @param pWidth
	 * @param pHeight
	 */
	public void setSize(int pWidth, int pHeight) {

			// Split two-page mode uses the view itself as touch rect; the other modes extend it
			// one width to the left. Example: 800x480 in two-page mode gives (0,0,800,480), and
			// 480x800 gives (-480,0,480,800).
			landscape = (pWidth > pHeight);// 如果宽度>高度，则为横版

			if (!singlePage) {
				if (landscape) {
					pageRect.set(0, 0, pWidth, pHeight);
					dragState = 0;
				} else {
					pageRect.set(-pWidth, 0, pWidth, pHeight);
					dragState = 0;
				}
			} else {
				pageRect.set(-pWidth, 0, pWidth, pHeight);
				dragState = 0;
			}
			
			flipWidget.setTouchRect(pageRect);

	}

	public void setPageRects(Rect topLeft, Rect bottomLeft,
			Rect topRight, Rect bottomRight) {
		topLeftRect = topLeft;

		topRightRect = topRight;

		bottomLeftRect = bottomLeft;

		bottomRightRect = bottomRight;

		// The centre zone spans between the inner edges of the corner rectangles. Example: topLeft
		// (0,0,100,100), topRight (380,0,480,100) and bottomRight (380,700,480,800) give centre
		// (100,100,380,700).
		centerZone = new Rect(topLeftRect.right, topLeftRect.bottom,
				topRightRect.left, bottomRightRect.top);

		upperZone.set(topLeftRect.left, topLeftRect.top, topRightRect.right,
				topRightRect.bottom);

		lowerZone.set(bottomLeftRect.left, bottomLeftRect.top,
				bottomRightRect.right, bottomRightRect.bottom);

		// bottomZone runs from the bottom of the top-left corner down to the bottom of the
		// bottom-right corner, across the full width.
		bottomZone.set(topLeftRect.left, topLeftRect.bottom,
				bottomRightRect.right, bottomRightRect.bottom);

		leftZone.set(topLeft.left, topLeft.top,
				bottomLeft.right, bottomLeft.bottom);

		rightZone.set(topRight.left, topRight.top,
				bottomRight.right, bottomRight.bottom);

		// The middle zones fill the gaps between the top corners and between the bottom corners;
		// hitZone treats the top gap as backward and the bottom gap as forward.
		topMiddleZone.set(topLeft.right, topLeft.top,
				topRight.left, topRight.bottom);

		bottomMiddleZone.set(bottomLeft.right, bottomLeft.top,
				bottomRight.left, bottomRight.bottom);
	}

	public void setFlipWidget(PageFlipWidget widget) {
		this.flipWidget = widget;
		this.flipWidget.setTouchRect(pageRect);
	}

	public void setCallback(PageProvider provider) {
		// flipWidget is used here, so setFlipWidget must be called first.
		this.callback = provider;
		this.flipWidget.setFlipListener(provider);
	}

	public void setSinglePage(boolean singlePage) {
		this.singlePage = singlePage;
	}

	/**
	 *
	 *  尝试翻页
	 *
	 *  @return boolean
	 */
	public boolean tryTurn(int pDirection) {
		if (debugMode) {

		}

		// Starts a turn only while the widget holds no bitmaps; 1 turns backward, 2 turns forward,
		// and any other value, or a widget that has bitmaps, returns false.
		if (!this.flipWidget.hasBitmaps()) {
			if (pDirection == 1) {
				return turnBackward();
			}
			if (pDirection == 2) {
				return turnForward();
			}
		}
		return false;
	}

	public void applyState(int state) {

		// Cases 1 and 3 use split halves, 2 and 4 use whole pages. Cases 1 and 2 load page 2 and
		// call autoFlip, while 3 and 4 load page 1 and call startFlip, each only when needsRefresh
		// is set. A failed load or state -1 resets; 0 and unknown values do nothing.
		switch (state) {
		default:
			break;
		case -1:
			this.reset();
			break;
		case 1:
			if (!loadSplitPages(2)) {
				this.reset();
			} else {
				this.flipWidget.setAllBitmaps(leftPage, rightPage,
						flipLeftPage, flipRightPage);
				this.flipWidget.bringToFront();

				this.flipWidget.setVisibility(View.VISIBLE);
				if (needsRefresh) {
					this.flipWidget.autoFlip();
					needsRefresh = false;
				}
			}
			break;

		case 2:
			if (!this.loadSinglePage(2)) {
				this.reset();
			} else {
				this.flipWidget.setBitmaps(rightPage, flipRightPage);
				this.flipWidget.bringToFront();
				this.flipWidget.setVisibility(View.VISIBLE);
				if (needsRefresh) {
					this.flipWidget.autoFlip();
					needsRefresh = false;
				}
			}
			break;

		case 3:
			if (!this.loadSplitPages(1)) {
				this.reset();
			} else {
				this.flipWidget.setAllBitmaps(leftPage, rightPage,
						flipLeftPage, flipRightPage);
				this.flipWidget.bringToFront();
				this.flipWidget.setVisibility(View.VISIBLE);
				if (needsRefresh) {
					this.flipWidget.startFlip();
					needsRefresh = false;
				}
			}
			break;

		case 4:
			if (!this.loadSinglePage(1)) {
				this.reset();
			} else {
				// When directTurn is set, the loaded page goes first and rightPage second;
				// otherwise rightPage goes first.
				if (directTurn) {
					this.flipWidget.setBitmaps(flipRightPage, rightPage);
					directTurn = false;
				} else {
					this.flipWidget.setBitmaps(rightPage, flipRightPage);
				}

				this.flipWidget.bringToFront();

				this.flipWidget.setVisibility(View.VISIBLE);
				if (needsRefresh) {
					this.flipWidget.startFlip();
					needsRefresh = false;
				}
			}
			break;
		}
	}

	public void setEnabled(boolean pEnabled) {
		this.enabled = pEnabled;
	}

	private boolean touchingDown = false;

	private boolean recycleBitmaps = true;

	/**
	 * Sees every event except DOWNs refused while not idle; its single-tap callback sets
	 * tapHandled before the switch below runs.
	 */
	private GestureDetector gestureDetector = new GestureDetector(
			new PageGestureListener(this));

	/**
	 * 
	 *  页面Touch事件处理
	 * 
	 *  @param event 触摸事件
	 *  @return boolean
	 */
	public boolean onTouch(MotionEvent event) {
		boolean result = false;
		int action = event.getAction();

		if (debugMode) {

		}

		// The press is recorded before the gesture detector runs, so the tap callback sees started
		// cleared; a DOWN while not idle is refused outright.
		if (action == MotionEvent.ACTION_DOWN) {
			if (!idle) {
				return false;
			}
			tapAllowed = true;
			touchingDown = true;
			downX = (int) event.getX();
			downPoint.x = (int) event.getX();
			downPoint.y = (int) event.getY();
			started = false;
			reverse = false;
			dragged = false;
			flipWidget.touchOrigin = downPoint.x;

		}

		gestureDetector.onTouchEvent(event);

		// While disabled, the event is consumed and nothing else happens.
		if (!enabled) {
			result = true;
		} else if (tapHandled) {
			tapHandled = false;
			result = false;
		} else {
			// Events after a refused DOWN are dropped until the controller is idle again.
			if (!touchingDown && !idle) {
				return false;
			}

			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touchingDown = false;
				// During a drag the release goes to the widget; if the widget returns false, the
				// pending state is applied again to show the turn.
				if (dragState > 0) {
					if (this.flipWidget.handleTouch(event, -1)) {
					} else if (pendingState != 0) {
						this.flipWidget.bringToFront();
						this.flipWidget.setVisibility(View.VISIBLE);
						this.applyState(pendingState);
					}
				} 
				// A release with no drag started and no tap reported by the detector still counts
				// as a tap: style 0 asks the provider with hitZone, and other styles turn through
				// handleTap.
				if (!started && !tapHandled && tapAllowed) {
					if (this.flipWidget.getFlipStyle() == 0) {
						callback.onFlipRequest(hitZone(event));
					} else {
						handleTap(event);
					}
				}
				result = true;
				break;
			case MotionEvent.ACTION_DOWN:

				// Repeats the press bookkeeping; with style 0 the provider gets the flip request
				// at press time, and started blocks a second request.
				if (idle) {
					tapAllowed = true;
					touchingDown = true;
					downX = (int) event.getX();
					downPoint.x = (int) event.getX();
					downPoint.y = (int) event.getY();
					started = false;
					reverse = false;
					dragged = false;
					flipWidget.touchOrigin = downPoint.x;
					if (flipWidget.getFlipStyle() == 0) {
						callback.onFlipRequest(hitZone(event));
						started = true;
					}
					result = true;

				}
				break;
			case MotionEvent.ACTION_MOVE:

				// Style 0 never drags; its first move only sends a flip request.
				if (!started && flipWidget.getFlipStyle() == 0) {
					callback.onFlipRequest(hitZone(event));
					started = true;
				}

				int moveX = (int) event.getX();
				// Before a drag, moves within touchSlop of the press are swallowed; beyond it
				// swipeLeft records whether the finger went left. Example: slop 16, downX 300 and
				// x 280 give a difference of 20, so swipeLeft becomes true.
				if (!started && Math.abs(downX - moveX) < touchSlop) {
					result = true;
					break;
				} else if (downX - moveX >= touchSlop) {
					swipeLeft = true;
				} else if (downX - moveX <= -touchSlop) {
					swipeLeft = false;
				}

				// Style 3 follows direction changes in the middle of a drag. While dragState is 0
				// the press point follows the finger and started is cleared. Moving right of the
				// press during a forward turn, or left of it during a backward turn, inverts the
				// direction.
				if (started && flipWidget.getFlipStyle() == 3) {
					if (dragState <= 0) {
						downX = (int) event.getX();
						downPoint.x = (int) event.getX();
						downPoint.y = (int) event.getY();
						started = false;
						reverse = false;
						flipWidget.touchOrigin = downPoint.x;

					}
					if (forward && downX < moveX || !forward && downX > moveX) {
						toggleDirection(event);
					}
				}

				if (!started) {

					// The drag starts only once horizontal travel exceeds 5% of the press x.
					// Example: a press at x 400 needs more than 20 px, while a press at x 0 starts
					// on any movement. The copied event is turned into a DOWN for startTurn.
					if (Math.abs(downPoint.x - (int) event.getX()) <= 0.05f * downPoint.x) {

					} else {
						started = true;

						forward = this.swipeLeft;
						committed = swipeLeft;
						MotionEvent tempEvent = MotionEvent.obtain(event);
						tempEvent.setAction(MotionEvent.ACTION_DOWN);
						startTurn(tempEvent, swipeLeft);
					}
					result = true;
					break;
				}

				// Each move of a running drag goes to the widget and raises dragState.
				if (dragState > 0) {
					dragState++;
					flipWidget.handleTouch(event, -1);
					result = true;
				}
				break;

			}
		}

		return result;
	}

	/**
	 * Cleared by reset() and set again by each accepted DOWN.
	 */
	private boolean tapAllowed = true;

	public void setRecycleBitmaps(boolean recycleBitmaps) {
		this.recycleBitmaps = recycleBitmaps;
	}

}
