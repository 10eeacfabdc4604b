/*
 * Bottom comment bar container that slides and fades its comment bar in and out. After inflation,
 * initViews builds a show animation and a hide animation from the toolbar height; toggleVisibility
 * starts the one that matches shown, switches the reader window's fullscreen flags and sets
 * animating to block further toggles. Each animation end passes through ToolbarAnimationListener
 * and ToolbarHideRunnable back to onAnimationsFinished, which flips shown and hides the view after
 * a hide.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

/**
 * 阅读器底部的评论栏
 *
 */
public class MnPaperReaderToolbar extends RelativeLayout implements  UiResourceUpdatable {

    private Context context;

    private MnPaperCommentBar commentBar;
    /** 底部评论栏显示动画  */
    private Animation showAnimation;
    /** 底部评论栏隐藏动画  */
    private Animation hideAnimation;
    /** 底部评论栏高度  */
    private float toolbarHeight;
    /**
     * Set when toggleVisibility starts an animation and cleared in onAnimationsFinished; any
     * toggle that arrives in between is ignored.
     */
    private boolean animating;
    /**
     * Counts end callbacks, but it resets as soon as it reaches one, so every end is acted on at
     * once.
     */
    private int pendingAnimations;
    /**
     * Starts true, so the first toggle plays the hide animation.
     */
    private boolean shown = true;

    private ToolbarAnimationListener animationListener = new ToolbarAnimationListener(this);


    public MnPaperReaderToolbar(Context context) {
        super(context);

		this.context = context;
    }

    public MnPaperReaderToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

		this.context = context;
    }

    /**
     * 初始化动画
     */
     private Animation createAnimation(final float fromY, final float toY, boolean alphaIn) {
         // Both parts share one interpolator and run together for 300 ms; fill-after keeps the
         // final offset and alpha once the animation has finished.
         AnimationSet s = new AnimationSet(true);
         if (alphaIn) {
			 s.addAnimation(new AlphaAnimation(0.3f, 1f));
		 } else {
			 s.addAnimation(new AlphaAnimation(1f, 0.3f));
		 }
         s.addAnimation(new TranslateAnimation(0f, 0f, fromY, toY));
         s.setDuration(300);
         s.setFillAfter(true);
         s.setAnimationListener(animationListener);
         return s;
    }

    /**
     * 初始化底部评论栏及其参数
     */
    private void initViews() {
        commentBar = (MnPaperCommentBar) findViewById(R.id.bottomtoolbar);
        toolbarHeight = getContext().getResources().getDimension(R.dimen.reader_toolbar_height);
        // create show and hide anim
        showAnimation = createAnimation(toolbarHeight, 0, true);
        // Show slides up from toolbarHeight below its place to 0 while alpha goes from 0.3 to 1;
        // hide reverses this, so with a 48 px height the bar ends 48 px lower at 0.3 alpha.
        hideAnimation = createAnimation(0, toolbarHeight, false);
    }

    /**
     * UI资源刷新
     */
    @Override
    public void updateUIResource(){
    	if(commentBar != null) {
			commentBar.updateUIResource();
		}
    }

    final void onAnimationsFinished(){
        ++pendingAnimations;
        // Clears animating so toggles work again; after a hide the view becomes INVISIBLE and
        // shown becomes false, and after a show shown simply becomes true.
        if(pendingAnimations == 1){
            animating = false;
            pendingAnimations = 0;

            if(shown) {
           		shown = false;
                setVisibility(View.INVISIBLE);
            } else {
                shown = true;
            }
        }
    }

    /**
     * 转换显示
     */
    public void toggleVisibility(){
    	if(!animating) {
            Logger.debug("BookReaderToolbar", "Begin switch showing toolbar");
            WindowManager.LayoutParams attrs;

            commentBar.clearAnimation();
            
            if(MnPaperReader.getInstance() != null) {
                // Hiding turns on fullscreen and no-limits layout for the reader window, and
                // showing clears both; this step is skipped when no reader instance exists.
                if((getVisibility() == View.VISIBLE)) {
                    attrs = MnPaperReader.getInstance().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    MnPaperReader.getInstance().getWindow().setAttributes(attrs);
                    MnPaperReader.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } else {
                    attrs = MnPaperReader.getInstance().getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    MnPaperReader.getInstance().getWindow().setAttributes(attrs);
                    MnPaperReader.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
            
            if(shown) {
                commentBar.startAnimation(hideAnimation);
            } else {
                commentBar.startAnimation(showAnimation);
                // A finished hide left the view INVISIBLE, so it has to be made visible again for
                // the show animation to be seen.
                setVisibility(View.VISIBLE);
            }

            animating = true;
    	}
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Consumes every touch so taps on the bar never reach the views beneath it.
    	return true;
    }

}
