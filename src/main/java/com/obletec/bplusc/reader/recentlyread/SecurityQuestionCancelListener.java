/*
 * On cancel, closes the activity unless an answer is already set, and always sets questionSet,
 * which makes SecurityQuestionHandler drop its next response.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.view.Cancelable;

class SecurityQuestionCancelListener implements Cancelable {
    final MySpaceSetSecurityQuestionActivity activity;

    SecurityQuestionCancelListener(final MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }

    public void cancel() {
        if (!activity.answerSet) {
            activity.finish();
        }
        activity.questionSet = true;
    }
}
