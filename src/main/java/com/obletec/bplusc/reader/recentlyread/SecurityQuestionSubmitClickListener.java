/*
 * Reads the question and answer inputs into the activity and submits them only when both are
 * non-empty. Otherwise a short toast names the first missing field.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

class SecurityQuestionSubmitClickListener implements View.OnClickListener {
    final MySpaceSetSecurityQuestionActivity activity;

    SecurityQuestionSubmitClickListener(final MySpaceSetSecurityQuestionActivity view) {
        activity = view;
    }

    public void onClick(View v) {
        // The fields are stored before validation, so the activity keeps the trimmed values even
        // when the submit is refused.
        activity.question = activity.questionInput.getText().toString().trim();
        activity.answer = activity.answerInput.getText().toString().trim();
        // Trimming means input of only spaces counts as empty; when both fields are empty, only
        // the question alert shows.
        if ("".equals(activity.question)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.set_security_question_alert_question),
                    Toast.LENGTH_SHORT).show();
        } else if ("".equals(activity.answer)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.set_security_question_alert_answer),
                    Toast.LENGTH_SHORT).show();
        } else {
            activity.submitAnswer();
        }
    }
}
