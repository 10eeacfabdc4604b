/*
 * Turns the password-change result code in msg.arg1 into one of four outcomes. While the activity
 * is saving, the loading indicator is only hidden. Codes -1 and 7071 offer a retry. Any other
 * nonzero code clears the fields and shows a toast. Code 0 stores the new password and closes the
 * screen.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

/**
 * 修改密码handler
 * 
 *
 */
class ModifyPasswordHandler extends Handler {
    final WlanModifyPassword activity;

    ModifyPasswordHandler(WlanModifyPassword activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String errorCode = String.valueOf(msg.arg1);
        // This check comes first, so while saving is set even a success code only hides the
        // loading indicator.
        if (activity.saving) {
            activity.hideLoading();
        } else if (errorCode == null) {
            activity.hideLoading();
        } else if (errorCode != null && (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("7071"))) {
            activity.hideLoading();
            // The retry dialog appears only when ErrorDialog.checkAndDismissDialogs returns false.
            if (!ErrorDialog.checkAndDismissDialogs(activity)) {
                // 提示重连
                new ErrorDialog(activity).handleError(true, errorCode, new ModifyPasswordRetryListener(this));
            }
        } else if (!errorCode.equals("0")) {
            activity.hideLoading();
            // The fields are cleared by a runnable posted to the activity's handler queue, not
            // inline.
            activity.handler.post(new ClearFieldsRunnable(this));
            // Code 7074 reports a wrong old password; every other nonzero code gets the generic
            // failure message.
            if (errorCode.equalsIgnoreCase("7074")) {
                Toast.makeText(activity, R.string.wlan_error_message_7074_wrong_old_password, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.personal_modify_password_failed, Toast.LENGTH_LONG).show();
            }
        } else {
            // The pending password is saved, and committed, only when remembering the password is
            // switched on.
            if (ReaderPreferences.isRememberPassword()) {
                ReaderPreferences.setPassword(activity.pendingPassword);
                ReaderPreferences.commit();
            }
            Toast.makeText(activity, R.string.personal_modify_password_success, Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
