/*
 * Switches the activity to its completion view and fills the question and answer labels with the
 * localized prefix followed by the stored text. SecurityQuestionHandler posts it when request 81
 * returns 0.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.renvilia.reader.qljx.R;

class SecurityQuestionShowFormRunnable implements Runnable {
    final SecurityQuestionHandler handler;

    SecurityQuestionShowFormRunnable(final SecurityQuestionHandler secondHandler) {
        handler = secondHandler;
    }

    public void run() {
        handler.activity.setContentView(handler.activity.completeView);
        handler.activity.questionText.setText(handler.activity.getResources().getString(
                R.string.question_with_colon)
                + handler.activity.question);
        handler.activity.answerText.setText(handler.activity.getResources().getString(
                R.string.answer_with_colon)
                + handler.activity.answer);
    }
}
