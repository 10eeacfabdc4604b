/*
 * Passes a click on the submit button to submitChange on the activity, the same method the retry
 * listener calls.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

/**
 * 监听提交修改按钮点击的监听器
 *
 */
class PasswordButtonListener implements View.OnClickListener {
    final WlanModifyPassword activity;

    PasswordButtonListener(WlanModifyPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitChange();
    }
}
