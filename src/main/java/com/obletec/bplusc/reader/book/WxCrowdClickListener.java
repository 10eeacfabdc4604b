/*
 * Starts WXEntryActivity with createShareIntent's intent for SHARE_TO_CROWD, then dismisses; it
 * checks no network state, since ShareDialog attaches it only when connected.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.qljx.wxapi.ShareTarget;

class WxCrowdClickListener implements View.OnClickListener{

    ShareDialog dialog;
    
    WxCrowdClickListener(ShareDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View arg0) {
        Intent intent = dialog.createShareIntent(ShareTarget.SHARE_TO_CROWD);
        dialog.context.startActivity(intent);
        dialog.dismiss();
    }
    
}
