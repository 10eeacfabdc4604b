/*
 * Replays a rank request after the error or login dialog reports success. The request is chosen by
 * the saved message's what code. RankMainHandler creates this with a copy of the failed message.
 * For code 36 it calls the view's sendRequest, but only while needRefresh is set. For code 35 it
 * rebuilds the rank-list request from the view's current cp, standard, type and startIndex. A
 * false flag does nothing.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.CpSpecifiedRankPresenter;
import com.obletec.bplusc.presenter.nativerequest.getCatalogInfo;

class RankLoginCallback implements ResendListener {
    final RankMainHandler handler;
    /**
     * Only its what field is read, to pick which request to replay.
     */
    final Message message;

    RankLoginCallback(RankMainHandler hd, Message msg) {
        handler = hd;
        message = msg;
    }

    @Override
    public void resendRequest(boolean flag) {
        if (flag) {
            if (message.what == 36) {
                if (handler.rankActivity.needRefresh) {
                    handler.rankActivity.sendRequest();
                }
            } else {
                if (message.what == 35) {
                    // loadingMore follows whether HttpUtils returns a getCatalogInfo document.
                    // When loadingMore is false, the login-style loading hint is shown before the
                    // resend.
                    if (HttpUtils.loadDocument(getCatalogInfo.class, null) != null)
                        handler.rankActivity.loadingMore = true;
                    else
                        handler.rankActivity.loadingMore = false;

                    // A startIndex past the first page (greater than 1) makes the retried result
                    // append to the current list.
                    if (handler.rankActivity.startIndex > 1)
                        handler.rankActivity.appendingData = true;
                    if (!handler.rankActivity.loadingMore)
                        handler.rankActivity
                                .showLogionLoadingHintView(handler.rankActivity.loadingHintView);

                    // Same parameters as the original request, so the retry fetches the same page
                    // of 20.
                    CpSpecifiedRankPresenter cpSpecifiedRankPresenter = new CpSpecifiedRankPresenter(
                            handler.rankActivity.activity, handler.rankActivity.responseHandler);
                    final Bundle bundle = new Bundle();

                    bundle.putString("cpId",
                            handler.rankActivity.cpId);
                    bundle.putString("rankStandardId",
                            handler.rankActivity.rankStandardId);
                    bundle.putString("rankType",
                            handler.rankActivity.rankType);
                    bundle.putString("start",
                            Integer.toString(handler.rankActivity.startIndex));
                    bundle.putString("count", "20");
                    cpSpecifiedRankPresenter.sendRequestWithParams(bundle);
                }
            }
        }
    }
}
