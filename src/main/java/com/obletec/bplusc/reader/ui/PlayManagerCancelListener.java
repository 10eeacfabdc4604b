/*
 * Finishes the playback manager activity when the cancelable it is registered with is cancelled.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.view.Cancelable;

class PlayManagerCancelListener implements Cancelable {

    final PlayManagerActivity activity;

    PlayManagerCancelListener(PlayManagerActivity playActivity) {
        activity = playActivity;
    }
    
    @Override
    public void cancel() {
        //结束自己的界面
        activity.finish();
    }

}
