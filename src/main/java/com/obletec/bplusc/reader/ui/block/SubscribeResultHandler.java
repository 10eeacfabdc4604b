package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.presenter.SubscribeCatalogPresenter;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

/**
 * Sends a reserve block's subscribeCatalog and takes its reply (what 11): the progress closes,
 * the result shows as on BookChapterList, and a success refreshes the host page through its
 * broadcast action.
 */
class SubscribeResultHandler extends Handler {
    private final Context context;
    private final String refreshAction;
    private final String feeDesc;

    private SubscribeResultHandler(Context context, String refreshAction, String feeDesc) {
        this.context = context;
        this.refreshAction = refreshAction;
        this.feeDesc = feeDesc == null ? "" : feeDesc;
    }

    static void subscribe(Context context, String catalogId, String promotionType, String refreshAction,
            String feeDesc) {
        Bundle params = new Bundle();
        params.putString("catalogId", catalogId);
        params.putString("promotionType", promotionType);
        new SubscribeCatalogPresenter(context, new SubscribeResultHandler(context, refreshAction, feeDesc))
                .sendRequestWithParams(params);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 11) {
            return;
        }
        ReserveBlock2.dismissProgress();
        ReserveBlock.setupSeparator();
        String id = String.valueOf(msg.arg1);
        String text;
        if ("0".equals(id)) {
            text = context.getString(R.string.boutique_reserve_success1) + feeDesc
                    + context.getString(R.string.boutique_reserve_success_boutiquesales2);
            if (refreshAction != null) {
                context.sendBroadcast(new Intent(refreshAction));
            }
        } else {
            String errMsg = AppHelper.getErrorMessage(id);
            text = errMsg != null && errMsg.length() > 0 ? errMsg : context.getString(R.string.boutique_reserve_failed);
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
