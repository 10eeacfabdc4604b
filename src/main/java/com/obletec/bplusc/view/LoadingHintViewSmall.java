/*
 * Smaller centred spinner. Construction places a centred 20×20 icon drawn from the skin's
 * loading_icon_small and creates a LoadingRotateAnimation with duration 1200. startLoading makes
 * the rotation repeat indefinitely and sets animating, which isAnimating reports. animating is
 * only ever set to true, so once startLoading has run, isAnimating stays true for the life of this
 * view.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * 
 * 小尺寸加载进度条
 * 
 * 
 */
public class LoadingHintViewSmall extends FrameLayout {
    private int            duration  = 1200;
    private LoadingRotateAnimation animation;
    private ImageView      iconView;
    private Context        context;
    /**
     * False until startLoading first runs.
     */
    private boolean     animating;


    public LoadingHintViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LoadingHintViewSmall(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        initIcon();
        animation = new LoadingRotateAnimation(duration);
    }

    private void initIcon() {
        iconView = new ImageView(context);
        setViewBackground(iconView, SkinManager.getDrawable(R.drawable.loading_icon_small)); 
        // FrameLayout parameters in pixels, half the size of the larger spinner's icon.
        LayoutParams params = new LayoutParams(20, 20);
        params.gravity = Gravity.CENTER;
        iconView.setLayoutParams(params);
        // Clearing first leaves the icon as the only child.
        removeAllViews();
        addView(iconView);
    }

    public void startLoading() {
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        iconView.startAnimation(animation);
        animating = true;

    }

    public void setViewBackground(View view, Drawable d) {
        view.setBackgroundDrawable(d);
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

}
