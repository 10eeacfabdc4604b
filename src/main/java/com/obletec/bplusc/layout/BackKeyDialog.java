/*
 * Dialog base that turns the back key into a cancel of an attached Cancelable plus a call to an
 * optional dismiss listener, instead of letting the dialog close itself. All other keys go to the
 * parent dialog unchanged.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.view.KeyEvent;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.view.Cancelable;
import com.obletec.bplusc.view.DismissListener;

public class BackKeyDialog extends ReaderAlertDialog {

    protected Cancelable dialog;
    protected DismissListener backListener;

    protected BackKeyDialog(Context context) {
        super(context, 0, 1);
    }

    public void setDialog(Cancelable dialog){
        this.dialog = dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN){
            // The back press is consumed so that nothing reacts until the release, which onKeyUp
            // handles.
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            boolean ret = true;
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                // With no Cancelable set, the release only notifies backListener, and the dialog
                // stays open because the key is still reported as handled.
                if(event.getAction() == KeyEvent.ACTION_UP && dialog != null){
                    dialog.cancel();
                }
                if(backListener != null){
                    backListener.onDismiss();     
                }
                
            }else{
                ret = super.onKeyUp(keyCode, event);
            }
            return ret;
    }

}
