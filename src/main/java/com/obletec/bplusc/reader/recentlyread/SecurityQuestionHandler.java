/*
 * Handles the result of the activity's security-question requests, with what as the request code
 * and arg1 as the result code. Request 80 checks whether a question exists: result 0 confirms,
 * then finishes; 7155 marks the answer as set and posts the runnable that shows the question
 * layout; any other result shows an error and finishes. Request 81 submits the answer: result 0
 * posts the completed-form view. A response is discarded once after a cancel has set questionSet.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.renvilia.reader.qljx.R;

/**
 * 保安问题:处理返回结果
 */
class SecurityQuestionHandler extends Handler {
    final MySpaceSetSecurityQuestionActivity activity;

    SecurityQuestionHandler(final MySpaceSetSecurityQuestionActivity view) {
        activity = view;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        int requestCode = message.what;

        // A cancel sets this flag, so the response that arrives next only hides loading, and the
        // flag is cleared so later responses are handled.
        if (activity.questionSet) {
            activity.hideLoading();
            activity.questionSet = false;
            return;
        }

        String resultCode = String.valueOf(message.arg1);
        // Codes -1 and 7071 go to the error dialog, which can send the failed request again;
        // String.valueOf never returns null here.
        if ((resultCode != null) && (resultCode.equalsIgnoreCase("-1")
                || resultCode.equalsIgnoreCase("7071"))) {
            activity.hideLoading();
            // A new error dialog is built only when checkAndDismissDialogs returns false.
            if (!ErrorDialog.checkAndDismissDialogs(activity)) {
                new ErrorDialog(activity).handleError(true, resultCode, new SecurityQuestionResendCallback(this, requestCode));
            }
        } else {
            activity.hideLoading();
            switch (requestCode) {
                case 80:
                    if (resultCode.equals("0")) {
                        activity.answerSet = true;
                        Toast.makeText(activity, activity.getResources().getString(R.string.already_set_security_question),
                                Toast.LENGTH_LONG).show();
                        activity.finish();
                    } else if (resultCode.equals("7155")) {
                        activity.answerSet = true;
                        // The layout change is posted to the activity's handler, so it runs after
                        // this message is done.
                        activity.handler.post(new SecurityQuestionShowLoadingRunnable(this));
                    } else {
                        activity.showErrorToast(resultCode);
                        activity.finish();
                    }
                    break;

                case 81:
                    // A non-zero result keeps the input form open, so the user can submit again.
                    if ("0".equals(resultCode)) {
                        activity.handler.post(new SecurityQuestionShowFormRunnable(this));
                    } else {
                        activity.showErrorToast(resultCode);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
