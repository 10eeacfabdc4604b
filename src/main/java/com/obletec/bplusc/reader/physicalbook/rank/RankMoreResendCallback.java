/*
 * Resends the request behind a failed reply when resendRequest is called with needRetry true. The
 * stored message's what picks the request: 86 reloads all data, but only on a first load, and 84
 * requests the rank list again with the owner's current selection, startIndex and load-more flag.
 * Any other what, or needRetry false, sends nothing.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Message;

import com.obletec.bplusc.login.ResendListener;

class RankMoreResendCallback implements ResendListener{

    final RankMoreHandler handler;
    final Message message;
                    
    RankMoreResendCallback(RankMoreHandler handler, Message msg){
        this.handler = handler;
        message = msg;
    }
    
    @Override
    public void resendRequest(boolean needRetry) {
        
        if (needRetry)
        {
            // 86: rank metadata request, 84: rank list request
            if (message.what == 86) 
            {
                if (handler.owner.initialized)
                    handler.owner.loadData();
            }
            else if (message.what == 84)
            {
                // The loading dialog is shown for a fresh list request, but not for a load-more or
                // when it is already showing.
                if (!handler.owner.dialogHolder.isShowing() && !handler.owner.loadMoreRequested) handler.owner.dialogHolder.showSafely();
                handler.owner.requestRank(handler.owner.rankType, handler.owner.rightValue, handler.owner.selectedTime, handler.owner.loadMoreRequested, handler.owner.typeGroups, handler.owner.catalogItems,  handler.owner.channelId, handler.owner.extraParam, handler.owner.startIndex); 
            }
        }
        
    }

}
