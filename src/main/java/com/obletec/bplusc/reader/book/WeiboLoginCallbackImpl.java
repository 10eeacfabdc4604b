/*
 * Starts ShareWeiboActivity when execute is called, passing the dialog's content id, content and
 * whichever weiboType the last entry click stored; the book name is added only when
 * recommendByMessage is false.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;

class WeiboLoginCallbackImpl extends LoginCallback {

    ShareDialog dialog;

    WeiboLoginCallbackImpl(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(dialog.context, ShareWeiboActivity.class);
        intent.putExtra("CONTENT_ID_TAG", dialog.contentId);
        intent.putExtra("CONTENT_TAG", dialog.content);
        intent.putExtra("WEIBO_LIST_TAG", dialog.weiboType);
        if (!dialog.recommendByMessage) {
            intent.putExtra("BOOKNAME_TAG", dialog.bookName);
        }
        dialog.context.startActivity(intent);

    }

}
