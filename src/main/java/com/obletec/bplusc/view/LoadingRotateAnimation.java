/*
 * Rotation animation that turns its view in 30-degree jumps over the given duration at a linear
 * pace, around the view's center by default, and holds the last angle afterwards. initialize sets
 * the pivot, duration and interpolator each time the animation is attached. cancel makes
 * getTransformation report no more frames until the next initialize.
 */
package com.obletec.bplusc.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 自转动画（加载时）
 * 
 */
public class LoadingRotateAnimation extends Animation {

    private int centerX, centerY;

    private float pivotX, pivotY;

    /**
     * Set by cancel and reset by initialize, so a cancelled instance can be started again.
     */
    private boolean cancelled = false;

    private int duration;

    public LoadingRotateAnimation(int duration) {
        super();
        this.duration = duration;
    }

    /**
     * Applies the rotation for the current frame.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // 按30度步进旋转
        float step = (int) (interpolatedTime * 360 / 30) * 30;
        // step truncates to a multiple of 30: at interpolatedTime 0.49 the raw 176.4 gives 5 whole
        // steps, 150 degrees, and 1.0 reaches 360. A (0,0) pivot arises before initialize or when
        // width and height are both under 2 pixels.
        if (pivotX == 0 && pivotY == 0) {// 使用使用默认的圆点旋转
            t.getMatrix().setRotate(step);
        } else {// 设定旋转的圆点
            t.getMatrix().setRotate(step, pivotX, pivotY);
        }
    }

    @Override
    public void cancel() {
        setStartTime(Long.MIN_VALUE);
        cancelled = true;
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {

        // Returning false tells the view the animation has ended, so no more frames are drawn.
        return cancelled ? false : super.getTransformation(currentTime, outTransformation);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        cancelled = false;
        // center of bounds, what we rotate around
        centerX = width / 2;
        centerY = height / 2;

        // default is center of view
        pivotX = centerX;
        pivotY = centerY;

        // The constructor's duration is applied here, so a setDuration call made before initialize
        // is overwritten.
        setDuration(duration);

        // keep rotated state
        setFillAfter(true);

        // constant rotation
        setInterpolator(new LinearInterpolator());
    }

}
