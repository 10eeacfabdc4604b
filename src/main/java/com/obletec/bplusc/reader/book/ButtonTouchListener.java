/*
 * Gives the share dialog's entries press feedback: a touch-down paints the view with the skin's
 * pressed-button color, and a release or cancel paints it black.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

class ButtonTouchListener implements View.OnTouchListener{

    ShareDialog dialog;
    
    ButtonTouchListener(ShareDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundColor(SkinManager.getColor(R.color.share_list_dialog_button_background_press));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                view.setBackgroundColor(Color.BLACK);
                break;
        }
        // Returning false leaves the event unconsumed, so the entry's click listener still
        // receives the click.
        return false;
    }
    
}
