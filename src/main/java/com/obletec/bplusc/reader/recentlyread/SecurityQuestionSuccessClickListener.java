/*
 * Shows a short success toast, then closes the activity; the toast outlives the finish because it
 * uses the application's toast queue.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

class SecurityQuestionSuccessClickListener implements View.OnClickListener {
    final MySpaceSetSecurityQuestionActivity activity;

    SecurityQuestionSuccessClickListener(final MySpaceSetSecurityQuestionActivity view) {
        activity = view;
    }

    public void onClick(View v) {
        Toast.makeText(activity, activity.getResources().getString(R.string.set_security_question_success),
                Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
