/*
 * Full-area loading overlay whose layout contains a LoadingHintCenterView. onFinishInflate finds
 * that child and registers it as a listener. updateUIResource passes skin changes to each non-null
 * listener, and stopLoading stops the child. Every touch is consumed, so views underneath get none
 * while this is shown.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 显示数据加载时的进度条
 * 
 * @brief
 */
public class LoadingHintView extends LinearLayout implements UiResourceUpdatable {

    LoadingHintCenterView animView;// 动画View
    protected List          listeners = new ArrayList();

    public LoadingHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // animView is still null here because children are only found in onFinishInflate, so this
        // adds a null entry, which updateUIResource skips.
        addListener(animView);
    }

    /**
     * 开始加载
     * 
     * @param
     * 
     * @return void
     */
    public void startLoading() {
        // Posting defers the start to this view's message queue instead of running it inline.
        post(new LoadingHintTask(this));
    }

    public void addListener(UiResourceUpdatable listener) {
        listeners.add(listener);
    }

    /**
     * 停止加载动画
     * 
     * @param
     * 
     * @return void
     */
    public void stopLoading() {
        // animView is set in onFinishInflate, so this needs inflation to have finished.
        animView.stopLoading();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        animView = (LoadingHintCenterView) this.findViewById(R.id.loading_data_view_anim);
        addListener(animView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims every touch event.
        return true; 
    }

	@Override
	public void updateUIResource(){
		for (Iterator ir = listeners.iterator(); ir.hasNext();) {
			UiResourceUpdatable listener = (UiResourceUpdatable) ir.next();	
			// Null entries are skipped, including the one the constructor adds.
			if (listener != null) {
				listener.updateUIResource();
			}    		
    	}		
	}
}
