/*
 * Confirm handler for the dialog that offers to keep sharing to unbound weibo platforms. It
 * dismisses the dialog, reads the trimmed text from the share activity, and starts BSView with the
 * platform list, the text and the content id.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.BSView;
import com.renvilia.reader.qljx.R;

class ContinueShareClickListener implements View.OnClickListener {

    final ShareResultHandler handler;

    final ReaderAlertDialog dialog;

    ContinueShareClickListener(ShareResultHandler handler,
            ReaderAlertDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        String content = handler.activity.contentEditText.getText().toString()
                .trim();

        // Blank input falls back to the book name followed by the share_wibo_hint string.
        if (content.equals("")) {
            content = handler.activity.bookName
                    + handler.activity.getString(R.string.share_wibo_hint);
        }

        Intent intent = new Intent(handler.activity, BSView.class);
        intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
        intent.putExtra("WEIBO_LIST_TAG", handler.activity.weiboList);
        intent.putExtra("CONTENT_TAG", content);
        intent.putExtra("CONTENT_ID_TAG", handler.activity.contentId);
        intent.putExtra("BIND_FROM_TAG", "FROM_SHARE_TAG");
        handler.activity.startActivity(intent);
    }
}
