/*
 * Frame layout that hosts one PageFlipWidget and the PageFlipController driving it; the widget
 * starts invisible, and the controller shows it when a turn begins. Touches go to the controller
 * unless pass-through is set. Drawing paints black, then lets the widget draw directly while it
 * holds bitmaps and otherwise falls back to normal child drawing. Most setters forward to the
 * controller or widget, and the controller's size is pushed once after the first layout.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obletec.bplusc.util.Logger;

public class PageLayout extends FrameLayout {

  private Context  context;

  private LayoutParams layoutParams;

  private PageFlipController flipController = null;

  private PageFlipWidget flipWidget  = null;

  private boolean recycleBitmaps = true;

  public  int pageIndex;

  public PageLayout(Context context) {
    super(context);

    layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
        LayoutParams.FILL_PARENT, Gravity.CENTER);

    init(context);
  }

  public PageLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
        LayoutParams.FILL_PARENT, Gravity.CENTER);
    init(context);
  }

  private void init(Context context) {

    recycleBitmaps = true;
    this.setLayoutParams(layoutParams);
    this.context = context;

    flipController = new PageFlipController(this.context);

    flipWidget = new PageFlipWidget(this.context);
    // setFrontPage only stores flags on the controller and widget, so it needs no wiring yet.
    this.setFrontPage(0);
    flipController.setFlipWidget(flipWidget);
    super.addView(flipWidget);
    flipWidget.setVisibility(View.INVISIBLE);

    // 布局完成后同步控制器尺寸
    getViewTreeObserver().addOnGlobalLayoutListener(new PageLayoutListener(this));
  }

  final void updateSize() {
    flipController.setSize(getWidth(), getHeight());
  }

  public void resetFlip(){
    flipWidget.finishAnimation();
  }

  public void setPage(int color) {
    flipWidget.setPageColor(color);
  }

  public void setSize(int width, int height) {
    flipController.setSize(width, height);
  }

  public void setPageRects(Rect tlrect, Rect blrect, Rect trrect,
      Rect brrect) {
    if (flipController == null) {
      Logger.error("PageLayout", "Page Flip Controller set Error!");
      return;
    }
    flipController.setPageRects(tlrect, blrect, trrect, brrect);
  }

  public void setFlipCallback(PageProvider cb) {
    if (flipController == null) {
      Logger.error("PageLayout", "Page Flip Controller set Error!");
      return;
    }
    flipController.setCallback(cb);
  }

  public void setAutoFlip(boolean locked) {
    flipWidget.setTouchLocked(locked);
  }

  public void setFrontPage(int sideCount) {
    if (flipController == null && flipWidget == null) {
      Logger.error("PageLayout", "Page Flip Controller set Error!");
      return;
    }
    // Zero sides means single-page mode for both controller and widget; any other count turns on
    // two-page mode, which splits pages only in landscape.
    boolean singlePage = sideCount == 0;
    flipController.setSinglePage(singlePage);
    this.flipWidget.setFullPageFlip(singlePage);
  }

  private boolean passThroughTouch;

  public void setPassThroughTouch(boolean passThroughTouch) {
    this.passThroughTouch = passThroughTouch;
  }

  public boolean isIdle() {

	  // Reads the static flag shared by all controllers, the same value that isPageIdle returns.
	  return flipController.idle;
}

  public void setCornerFlip(boolean enabled) {
    flipController.setEnabled(enabled);
  }

  public boolean isPageIdle()
  {
	  return PageFlipController.idle;
  }

  public boolean startFlip(int direction) {
	  boolean isresult = false;
	    if (flipController == null) {
	      Logger.error("PageLayout", "Page Flip Controller set Error!");
	      return isresult;
	    } else
	    {
	    	// The result of tryTurn is not passed on: true comes back whenever a controller
	    	// exists.
	    	flipController.tryTurn(direction);
	    	isresult = true;
	    }
	    return isresult;
  }

  public void cancelFlip()
  {
	  flipWidget.tryFinish();
  }

  /**
   * 设置当前翻页类型
   * @param index
   */
  public void setPageIndex(int index){
	  this.pageIndex = index;
	  // The index is also the widget's flip style, which onTouch, startTurn and the gesture
	  // listener branch on (0, 2 and 3).
	  flipWidget.setFlipStyle(index);
  }

	/**
	 *
	 *  设置是否自动回收内存
	 *
	 *  @param recycle
	 */
	public void setRecycleBitmaps(boolean recycle)
	{
		recycleBitmaps = recycle;
		flipController.setRecycleBitmaps(recycle);
		flipWidget.setShouldRecycle(recycle);
	}

	/** Marks a turn as running or, at its end, the flip as idle again. */
	public void setFlipping(boolean flipping) {
		// Writes the static flag, so every controller sees the change.
		PageFlipController.idle = !flipping;
	}

	/** Whether the controller turns pages by touch (setCornerFlip). */
	public boolean isFlipEnabled() {
		return flipController.enabled;
	}

	@Override
	public void dispatchDraw(final Canvas canvas) {

		canvas.drawColor(Color.BLACK);
    if (flipWidget.hasBitmaps()) {
      flipWidget.draw(canvas);
    } else {
      super.dispatchDraw(canvas);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    // draw goes straight to dispatchDraw, so the view's usual background and foreground drawing
    // steps are skipped.
    this.dispatchDraw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent me) {
    // Pass-through gives touches to FrameLayout's default handling instead of the controller.
    return passThroughTouch ? super.onTouchEvent(me) : flipController
        .onTouch(me);
  }
}
