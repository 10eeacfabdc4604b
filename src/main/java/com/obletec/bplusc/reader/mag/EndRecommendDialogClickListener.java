/*
 * Does the same read-again action as EndRecommendClickListener but without the network check. It
 * tracks the event, jumps to page 1 if the magazine view exists, and dismisses
 * readAgainQuestionDialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

class EndRecommendDialogClickListener implements View.OnClickListener {
    final MagazineReader reader;
    EndRecommendDialogClickListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public void onClick(View v) {
        reader.startTrackOKEvent("rmz_end_recommend", "rmzer_read_again",
                reader.trackPageName);
        // 重置当前页到第一页
        if (reader.magazineView != null) {
            reader.magazineView.jumpToPage(1);
        }
        reader.readAgainQuestionDialog.dismiss();
    }
}
