/*
 * Base for the main screen's page views: a FrameLayout that tracks whether its page is resumed and
 * passes loading, cancel and error hints to its SuperAbstractActivity owner. Every hint helper
 * checks mParent first, so with a null owner the show and hide calls do nothing and the view
 * getters return null. Subclasses must implement handleResult and may override the empty
 * lifecycle, menu and page-variable hooks.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.HashMap;

public abstract class BaseMainView extends FrameLayout implements PageLifecycle, UiResourceUpdatable {
	
    /**
     * Status codes kept for subclasses; nothing in this class reads them.
     */
    protected final static int NOT_GET = -1;
    protected final static int GETTING = 2;
    protected final static int SUCCESS = 0;
    protected final static int ERROR = 1;
    protected final static int HANDLER_ONRESUME = 0;
    protected final static int HANDLER_ONSTOP = -99;
    private Button mButton;
    public SuperAbstractActivity mParent;
    
    /**
     * Starts true in the constructor; onPause clears it, and onResume or setResumed sets it again.
     */
    private boolean mHasResumed;
    
	public boolean hasResumed() {
		return mHasResumed;
	}

	@Override
	public void setResumed(boolean hasResumed) {
		this.mHasResumed = hasResumed;
	}

	public BaseMainView(Context context, SuperAbstractActivity parent) {
		super(context);
		mParent = parent;
		mHasResumed = true;
		requestDisallowInterceptTouchEvent(true);
	}
	
	/**
	 * <p>
	 * 逆序将触摸事件分发给子视图，直到某个子视图处理为止，始终返回 true。
	 * </p>
	 * 
	 * @param ev
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Walks the children from the last added, which is drawn on top, down to the first, and
		// stops at the first child that reports the event handled.
		for(int i = this.getChildCount() - 1; i >= 0; i--) {
			if(this.getChildAt(i).dispatchTouchEvent(ev)) {
				break;
			}
		}
		// Returns true even when no child took the event, so the parent treats it as consumed;
		// because super is never called, this view's own onInterceptTouchEvent and onTouchEvent
		// are skipped.
		return true;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	} 	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		
	}
	
	/**
	 * Abstract hook in which each subclass turns an integer access result into its own boolean
	 * outcome.
	 */
	public abstract boolean handleResult(int accessResult);
	
	@Override
	public void onPause() {
		mHasResumed = false;
	}

	@Override
	public void onResume() {
		mHasResumed = true;
	}
	
	protected View getLoadingHintView(){
		if(null != mParent){
			return mParent.getLoadingHintView();	
		}else{
			return null;
		}		
	}
	protected View getLogionLoadingHintView(){
		if(null != mParent){
			return mParent.getLogionLoadingHintView();	
		}else{
			return null;
		}		
	}
	public Button getmButton() {
		return mButton;
	}
	
	@Override
	public void savePageVariables(){}

	@Override
	public void updatePageVariables(HashMap pageLocalVariables){}
	
	public boolean requestFocusComb(){
		return this.requestFocus();
	}
	
	public void requestLayoutComb(){
		this.requestLayout();
	}
	
	public void refresh(){}
	
	
	public void showLoadingHint() {
	    this.showLoadingHint(null);
	}
	
	public void showLoadingHint(VoidCallback callback) {
		if (null != this.mParent) {
			this.mParent.showLoadingHint(callback);
		}
	}
	
	public void hideLoadingHint() {
		if (null != this.mParent) {
			this.mParent.hideLoadingHint();
		}
	}
	
	protected void showLogionLoadingHintView(){
		this.showLogionLoadingHintView(null);
	}
	public void showLogionLoadingHintView(VoidCallback callback){
		if(null != this.mParent){
			this.mParent.showLogionLoadingHint(callback);
		}		
	}	
	public void hideLogionLoadingHintView(){
		if(null != this.mParent){
			this.mParent.hideLogionLoadingHint();
		}
	}
	
	/**
	 * Takes the owner's cancel button and keeps it in mButton for getmButton. Each call replaces
	 * the click listener, so a click runs hideCancelView, which also hides the error view.
	 */
	public void showCancelView(){
		if(null != mParent){
			this.mButton = mParent.getCancelButton();
			mButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					hideCancelView();
				}
			});
			mParent.showLoadingCancel();
		}		
	}
	
	public void hideCancelView(){
		if(null != mParent){
			mParent.hideLoadingCancel();
			mParent.hideErrorView();
		}		
	}
	
	protected void showErrorView(){
		if(null != mParent){
			mParent.showErrorView();			
		}		
	}
	
	protected void hideErrorView(){
		if(null != mParent){
			mParent.hideErrorView();			
		}		
	}
}
