package com.obletec.bplusc.web.controls;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A thin horizontal bar that shows how far the web view's page has loaded and hides when it is
 * done.
 */
public class ProgressBarImplBlock {

    private final ProgressBar progressBar;

    public ProgressBarImplBlock(Context context, WebView webView) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
