/*
 * Runs the recommend action that RecommendClickListener hands to the login step, reading the
 * dialog's fields at the moment execute is called. Without recommendByMessage it opens
 * RecommendBook with the book name, content id and chapter id; with it, it starts a view intent of
 * type vnd.android-dir/mms-sms carrying the text.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.RecommendBook;
import com.renvilia.reader.qljx.R;

class RecommendLoginCallbackImpl extends LoginCallback {

    ShareDialog dialog;

    RecommendLoginCallbackImpl(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void execute() {
        if (!dialog.recommendByMessage) {
            Intent intent = new Intent(dialog.context, RecommendBook.class);
            intent.putExtra("BOOKNAME_TAG", dialog.bookName);
            intent.putExtra("CONTENT_ID_TAG", dialog.contentId);
            intent.putExtra("CHAPTER_ID_TAG", dialog.chapterId);
            dialog.context.startActivity(intent);
        } else {
            // The sms_body is share_prefix, content and share_suffix joined with no separator; a
            // null content appears as the text null.
            String prefix = dialog.context.getString(R.string.share_prefix);
            String contents = dialog.content;
            String suffix = dialog.context.getString(R.string.share_suffix);
            Uri smsUri = Uri.parse("tel:");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
            sendIntent.putExtra("sms_body", prefix + contents + suffix);
            sendIntent.setType("vnd.android-dir/mms-sms");
            dialog.context.startActivity(sendIntent);
        }

    }

}
