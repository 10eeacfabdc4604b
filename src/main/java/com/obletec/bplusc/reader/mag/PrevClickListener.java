/*
 * Previous-chapter counterpart of the next button. A prev fee flag of "0" switches contentId and
 * bookName and restores the view directly. Other flags, or a null chapterInfo, defer to
 * requireLogin with a PrevChapterTask.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class PrevClickListener implements View.OnClickListener {
    final MagazineReader reader;
    PrevClickListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public void onClick(View v) {
        // 要跳转的Chaptercode不为空，并且已经付费，那么直接跳转
        if (reader.chapterInfo != null
                && "0".equals(reader.chapterInfo.getPrevFeeFlag())) {
            reader.contentId = reader.chapterInfo.getPrevContentId();
            reader.bookName = reader.chapterInfo.getPrevContentName();
            reader.restoreReadingView();
        } else {
            LoginManager.requireLogin(reader.mContext, new PrevChapterTask(reader));
        }
    }
}
