package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Message;

import com.obletec.bplusc.login.ResendListener;

/**
 * Resend hook for the error dialog. It repeats the request that matches the type of the stored
 * message.
 */
class RankMoreResendCallback implements ResendListener{

    final RankMoreHandler handler;
    final Message message;
                    
    RankMoreResendCallback(RankMoreHandler handler, Message msg){
        this.handler = handler;
        message = msg;
    }
    
    @Override
    public void resendRequest(boolean needRetry) {
        
        // When needRetry is false, nothing is sent.
        if (needRetry)
        {
            // 86: rank metadata request, 84: rank list request
            if (message.what == 86) 
            {
                // Metadata is reloaded only while still on first entry.
                if (handler.owner.firstIn)
                    handler.owner.reloadFirst();
            }
            else if (message.what == 84)
            {
                // The loading dialog is shown unless it is already up or forceRefresh is set.
                if (!handler.owner.loadingDialog.isShowing() && !handler.owner.forceRefresh) handler.owner.loadingDialog.show();
                handler.owner.requestRankList(handler.owner.leftValue, handler.owner.rightValue, handler.owner.rankTimeId, handler.owner.forceRefresh, handler.owner.typeGroupList, handler.owner.catalogList,  handler.owner.catalogId, handler.owner.pageTag, handler.owner.sortType); 
            }
        }
        
    }

}
