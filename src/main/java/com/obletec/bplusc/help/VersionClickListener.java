/*
 * Counts taps on the version text. The first tap of a run posts clickResetTask to run 1500 ms
 * later, and the third tap opens HelpTagDialogFragment; for example, taps at 0, 400 and 900 ms
 * open it.
 */
package com.obletec.bplusc.help;

import android.support.v4.app.FragmentManager;
import android.view.View;

class VersionClickListener implements View.OnClickListener {
    final HelpAbout activity;

    VersionClickListener(HelpAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.clickCount == 0) {
            activity.handler.postDelayed(activity.clickResetTask, 1500);
        }
        
        activity.clickCount++;

        if (activity.clickCount == 3) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            HelpTagDialogFragment newFragment = HelpTagDialogFragment.newInstance();
            newFragment.show(fragmentManager, "dialog");
        }
    }

}
