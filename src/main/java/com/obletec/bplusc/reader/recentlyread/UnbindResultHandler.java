/*
 * Handles the unbind result. Every outcome broadcasts PERSONAL_PAGE_BIND_BROADCAST with
 * showLoadingHint set to false; a success also carries UNBIND_SUCCESS.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.renvilia.reader.qljx.R;

/**
 * 消息处理handler
 * 
 *
 */
class UnbindResultHandler extends Handler {

    final PersonalUnbindManager manager;

    UnbindResultHandler(PersonalUnbindManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The intent is built before the branch because all three outcomes send it.
        Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCAST");
        intent.putExtra("showLoadingHint", false);
        String errCode = String.valueOf(msg.arg1);
        // Codes -1 and 7071 offer a retry instead of an error toast.
        if (errCode != null && (errCode.equalsIgnoreCase("-1") || errCode.equalsIgnoreCase("7071"))) {
            // 请稍后重试等错误码
            manager.context.sendBroadcast(intent);

            if (!ErrorDialog.checkAndDismissDialogs(manager.context)) {
                // The listener gets this handler, which gives it the manager and its handler, so a
                // retried request reports back here.
                new ErrorDialog(manager.context).handleError(true, errCode, new UnbindRetryListener(this));
            }
        } else if (errCode.equals("0")) {
            // 解绑成功
            intent.putExtra("UNBIND_SUCCESS", true);
            manager.context.sendBroadcast(intent);
            Toast.makeText(manager.context, R.string.unbind_success, Toast.LENGTH_SHORT).show();
        } else {
            // 异常错误码
            manager.context.sendBroadcast(intent);
            manager.showErrorToast(errCode);
        }
    }
}
