package com.obletec.bplusc.reader.physicalbook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * The link in the 20068 (no right to order) dialog: opens the given address, or the linked text
 * itself when none is given.
 */
class AuthLinkSpan extends ClickableSpan {
    private final Context context;
    private final String url;

    AuthLinkSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        String target = url;
        if ((target == null || target.length() == 0) && widget instanceof TextView) {
            Spanned text = (Spanned) ((TextView) widget).getText();
            target = text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString().trim();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
