/*
 * Shows the soft keyboard for the picker's text field on ACTION_DOWN, using the InputMethodManager
 * and ResultReceiver held by picker.inputText.
 */
package com.obletec.bplusc.controls;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 用户触摸时弹出软键盘
 */
class PickerTouchListener implements View.OnTouchListener {
    final NumberPicker picker;
    
    PickerTouchListener(NumberPicker picker){
    	this.picker = picker;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
       int action = event.getAction();
       if (action == MotionEvent.ACTION_DOWN) { 
    	   //用户触摸时弹出软键盘
    	   InputMethodManager imm = picker.inputText.inputMethodManager;
           imm.showSoftInput(picker.inputText, 0,
               picker.inputText.resultReceiver);
       } 
       // Returning false leaves the touch unconsumed, so the view's own handling still runs.
       return false;
    }
}
