/*
 * Handles the update check reply, keyed on the result code in arg1 read as text. Codes -1 and 7071
 * open an error dialog that can resend, -2 shows an error toast, and 7016 shows a no-update toast.
 * Code 0 parses the XML reply in obj and opens the upgrade dialog. Each of these paths closes the
 * loading dialog.
 */
package com.obletec.bplusc.help;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.order.DownloadState;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class UpdateHandler extends Handler {
    final HelpAbout activity;

    UpdateHandler(HelpAbout activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int resultCode = msg.arg1;
        String strState = String.valueOf(resultCode);
        if (null == strState) {
            return;
        }
        // Codes other than the five handled here fall through with no action, and the loading
        // dialog stays open.
        if (strState.equalsIgnoreCase("-1")
                || strState.equalsIgnoreCase("7071")) {
            activity.dismissLoadingDialog();
            // A new error dialog is built only when checkAndDismissDialogs returns false; its
            // ResendCallback can send the same request again.
            if (!ErrorDialog.checkAndDismissDialogs(activity)) {
                new ErrorDialog(activity).handleError(true, strState,
                        new ResendCallback(this));
            }
        } else if (strState.equals("-2")) {
            activity.dismissLoadingDialog();
            String errorMsg = AppHelper.getErrorMessage(strState);
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        } else if (strState.equalsIgnoreCase("7016")) {
            // 当前版本已是最新，不需要更新
            activity.dismissLoadingDialog();
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.help_abort_not_have_update),
                    Toast.LENGTH_SHORT).show();
        } else if (strState.equalsIgnoreCase("0")) {
            // 数据下载成功
            XmlDocument xmlResult = (XmlDocument) msg.obj;
            if (null == xmlResult) {
                activity.dismissLoadingDialog();
                return;
            } else {
                // When all nodes are present, parsing also writes the URL and message to the
                // preferences.
                DownloadState downloadState = activity.parseUpdateInfo(xmlResult);
                activity.updateUrl = downloadState.getUrl();
                // If parsing produced no URL, the handler only logs the problem and closes the
                // loading dialog.
                if (activity.updateUrl == null) {
                    Logger.error(activity.logTag, "send URL is null!");
                    activity.dismissLoadingDialog();
                } else {
                    activity.dismissLoadingDialog();
                    // 数据解析成功
                    if (downloadState.isCompleted() == true) {
                        // Mode 1 when mustUpdate was true; any other value leads to mode 3.
                        activity.showUpgradeDialog(1);
                    } else {
                        activity.showUpgradeDialog(3);
                    }
                }
            }
        }
    }
}
