package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.CelebrityLogions;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

/**
 * 显示明人名言
 * 
 * 
 */
public class LogionLoadingHintView extends RelativeLayout implements UiResourceUpdatable {

    static long       hintDelay      = 3000; // 3 seconds
    Handler           handler;
    AnimationDrawable frameAnimation;
    Context           context;
    TextView          textView;
    ImageView         imageView;
    int               draws;          // logions drawn since one last fitted

    public LogionLoadingHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LogionLoadingHintView(Context context) {
        super(context);
    }

    /**
     * 显示名人名言，控制显示格式
     * 
     * @param
     * 
     * @return void
     */
    final void showTextOnSingleLine() {
        // Picks a random logion; if it wraps past one line it is hidden and another is drawn,
        // repeating until one fits on a single line. After as many draws as there are logions (60)
        // it stays hidden, and the next tick of the handler draws again.
        textView.setText(context.getString(CelebrityLogions.randomLogion()));
        if (textView.getLineCount() <= 1) {
            draws = 0;
            textView.setVisibility(View.VISIBLE);
            textView.setGravity(Gravity.CENTER);
        } else {
            textView.setVisibility(View.INVISIBLE);
            if (++draws % 60 != 0)
                showTextOnSingleLine();
        }
    }

    public void startLoading() {
        handler.sendEmptyMessage(0);
    }

    public void stopLoading() {
        if (frameAnimation != null)
            frameAnimation.stop();
        // Removes any queued message 0 that startLoading sent.
        handler.removeMessages(0);
    }

    @Override
    protected void onAttachedToWindow() {
        // The handler is created in onFinishInflate, so this view must come from inflation before
        // it is attached.
        startLoading();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view taken off the window stops redrawing; attaching it again starts it again.
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by position: index 0 must be the TextView and index 1 the ImageView,
        // or the casts fail.
        imageView = (ImageView) getChildAt(1);
        textView = (TextView) getChildAt(0);
        
        // updateUIResource needs both children, so it runs only after they are fetched.
        updateUIResource();

        handler = new LoadingHintHandler(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true; // 拦截触摸事件
    }

	@Override
	public void updateUIResource() {
		imageView.setBackgroundDrawable(SkinManager.getDrawable(R.anim.logion_anim));	
		textView.setTextColor(SkinManager.getColor(R.color.logion_loading_data_textcolor));
        // The skin drawable for R.anim.logion_anim must be an AnimationDrawable; it is read back
        // so stopLoading can halt it.
        frameAnimation = (AnimationDrawable)imageView.getBackground();		
	}
}
