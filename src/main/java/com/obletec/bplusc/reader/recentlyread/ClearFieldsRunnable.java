/*
 * Empties the old, new and repeated password fields of the handler's activity after a failed
 * password change.
 */
package com.obletec.bplusc.reader.recentlyread;

/**
 * 清空EditText控件中的数据
 *
 */
class ClearFieldsRunnable implements Runnable {
    final ModifyPasswordHandler handler;

    ClearFieldsRunnable(ModifyPasswordHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The three fields are cleared in a fixed order.
        handler.activity.oldPasswordInput.setText("");
        handler.activity.againPasswordInput.setText("");
        handler.activity.newPasswordInput.setText("");
    }
}
