/*
 * Receives the results of the logins that ErrorDialog starts and decides what happens to the
 * request that failed. Each message first closes the progress dialog and clears progressShowing.
 * Then the what code selects the outcome: 1 or 3 resend; -2, 4 or 5 show a code-specific toast
 * through handleErrorCode and report no resend; 2 reports no resend and opens the upgrade screen.
 * Any other code does nothing more.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.Logger;

class ErrorDialogHandler extends Handler {

	final ErrorDialog errorDialog;
	
	ErrorDialogHandler(ErrorDialog errorDialog) {
		this.errorDialog = errorDialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		/*
         * 网络认证重连之前的进度框可能尚未被关闭
         */
        if (ErrorDialog.progressDialog != null && ErrorDialog.progressDialog.isShowing()) {
        	ErrorDialog.progressDialog.dismissSafely();
        	ErrorDialog.progressDialog = null;
        }
        ErrorDialog.progressShowing = false;
        Logger.error("ErrorDialog", "SESSION_TIMEOUT 88");
        
        switch (msg.what) {
        // 需要重新发起原来的请求
            case 1:
            case 3:
                if (ErrorDialog.resendCallback != null) {
                	ErrorDialog.resendCallback.resendRequest(true);
                }
                break;
            // 重连失败，原来的请求按失败处理
            case -2:
            case 4:
            case 5:
            	errorDialog.handleErrorCode(String.valueOf(msg.arg1));
            	if (ErrorDialog.resendCallback != null) {
            		ErrorDialog.resendCallback.resendRequest(false);
                }
                break;
            // 需要进行客户端升级
            case 2:
                if (ErrorDialog.resendCallback != null) {
                	ErrorDialog.resendCallback.resendRequest(false);
                }
                Intent intent = new Intent(ErrorDialog.context, UpgradeDialog.class);
                intent.putExtra(UpgradeDialog.DIALOG_TYPE_KEY, 1);
                // NEW_TASK is needed because the shared context may not be an Activity, and
                // Android requires this flag when an activity is started from a non-Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (ErrorDialog.context != null) {
                    ErrorDialog.context.startActivity(intent);
                }
                if (ErrorDialog.alertDialog != null && ErrorDialog.alertDialog.isShowing()) {
                    ErrorDialog.alertDialog.dismiss();
                }
                break;
            default:
                break;
        }
	}
}
