/*
 * Centred spinning loading icon. Construction calls updateUIResource, which replaces all children
 * with a new centred 40×40 ImageView drawn from the skin's loading_icon, then creates a
 * LoadingRotateAnimation with duration 1200. startLoading makes that animation repeat indefinitely
 * on the icon, and stopLoading cancels it.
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
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

/**
 * 显示数据加载时的进度条
 * @brief
 */
public class LoadingHintCenterView extends FrameLayout implements UiResourceUpdatable{

    private int            duration  = 1200;
    private LoadingRotateAnimation animation;
    private ImageView      iconView;
    private Context        context;

    public LoadingHintCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LoadingHintCenterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
    	// Builds the icon first so startLoading has a view to animate.
    	updateUIResource();
        animation = new LoadingRotateAnimation(duration);

    }

    public void startLoading() {
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        iconView.startAnimation(animation);
    }

    public void setViewBackground(View view, Drawable d) {
        view.setBackgroundDrawable(d); 
    }

    public void stopLoading() {
        if (animation != null)
            animation.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

	@Override
	public void updateUIResource() {
		// A fresh ImageView replaces the old one, so a skin refresh during loading leaves the new
		// icon still until startLoading is called again.
		iconView = new ImageView(context);
        setViewBackground(iconView, SkinManager.getDrawable(R.drawable.loading_icon));
        // FrameLayout parameters in pixels: 40 by 40, centred in this view.
        LayoutParams params = new LayoutParams(40, 40);
        params.gravity = Gravity.CENTER;
        iconView.setLayoutParams(params);
        // Clearing first keeps exactly one icon, however often the skin is refreshed.
        removeAllViews();
        addView(iconView);
	}
}
