/*
 * Script-enabled web view for the rich reader whose refreshView hook reloads the page through the
 * reader, bypassing the cache.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.obletec.bplusc.web.JSWebView;

class RefreshableWebView extends JSWebView {
    final MnPaperRichReader reader;

    RefreshableWebView(MnPaperRichReader reader, Context context) {
        super(context);
        this.reader = reader;
    }

    @Override
    protected void refreshView() {
    	reader.reloadPage();
    }

}
