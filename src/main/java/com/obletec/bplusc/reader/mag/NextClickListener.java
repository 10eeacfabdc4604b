/*
 * Next-chapter button. A next fee flag of "0" switches contentId and bookName and restores the
 * reading view at once. Any other flag, or a null chapterInfo, goes through requireLogin with a
 * NextChapterTask that performs the same switch.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class NextClickListener implements View.OnClickListener {
    final MagazineReader reader;
    NextClickListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public void onClick(View v) {
        if (reader.chapterInfo != null
                && "0".equals(reader.chapterInfo.getNextFeeFlag())) {
            reader.contentId = reader.chapterInfo.getNextContentId();
            reader.bookName = reader.chapterInfo.getNextContentName();
            reader.restoreReadingView();
        } else {
            LoginManager.requireLogin(reader.mContext, new NextChapterTask(reader));
        }
    }
}
