/*
 * Handles a click on a chapter row's login-gated button: it records that row's chapter on the
 * shared ChapterListBlock, then asks LoginManager to run block.loginCallback.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.Button;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.order.BlockItem;

class BlockLoginClickListener implements View.OnClickListener {
    final ChapterListBlock block;

    BlockLoginClickListener(ChapterListBlock block) {
        this.block = block;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) ((Button) v).getTag();
        // The id and name are stored before requireLogin, so the block holds this row's chapter by
        // the time the callback runs.
        block.chapterId = ((BlockItem) block.items.get(position)).getChapterId();
        block.chapterName = ((BlockItem) block.items.get(position)).getChapterName();
        LoginManager.requireLogin(block.context, block.loginCallback);
    }
}
