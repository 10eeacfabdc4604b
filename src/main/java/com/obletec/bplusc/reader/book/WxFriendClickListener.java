/*
 * Same as the crowd listener but with SHARE_TO_FRIEND: it starts WXEntryActivity with
 * createShareIntent's intent and dismisses, without hiding the reader's page-flip panel as the
 * weibo-style listeners do.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.qljx.wxapi.ShareTarget;

class WxFriendClickListener implements View.OnClickListener{

        ShareDialog dialog;
        
        WxFriendClickListener(ShareDialog dialog){
            this.dialog = dialog;
        }
        @Override
        public void onClick(View arg0) {
            Intent intent = dialog.createShareIntent(ShareTarget.SHARE_TO_FRIEND);
            dialog.context.startActivity(intent);
            dialog.dismiss();
        }
        
    }
