/*
 * Makes the activity's security-question layout visible. SecurityQuestionHandler posts it when
 * request 80 returns 7155, after setting answerSet.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

class SecurityQuestionShowLoadingRunnable implements Runnable {
    final SecurityQuestionHandler handler;

    SecurityQuestionShowLoadingRunnable(final SecurityQuestionHandler secondHandler) {
        handler = secondHandler;
    }

    public void run() {
        handler.activity.setSecurityLayout.setVisibility(View.VISIBLE);
    }
}
