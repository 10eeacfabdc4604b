/*
 * Web view client for the rich reader that updates the loading dialog, the refresh state and the
 * title from page events, and sends every navigation back through the reader's loadUrl.
 */
package com.obletec.bplusc.reader.paper;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.util.StringUtils;

class RichReaderWebViewClient extends WebViewClient {
    final MnPaperRichReader reader;

    RichReaderWebViewClient(MnPaperRichReader reader) {
        this.reader = reader;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		
		// Only HTTP resource loads update the refresh state, hide the dialog and fill an empty
		// title from the page.
		if (StringUtils.isHttpUrl(url)) {
			reader.setLoading(true);
	    	
	    	if (reader.loadingView != null && reader.loadingView.isShowing()) {
	    		reader.loadingView.dismissSafely();
	    	}
	    	
	    	if(reader.title == null || reader.title.equals("")) {
	    		reader.mTitleTextView.setText(view.getTitle());
	    	}
		}
	}
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	if(reader.loadingView != null && !reader.loadingView.isShowing())
    		reader.loadingView.showSafely();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	reader.setLoading(true);
    	if (reader.showTitleBar) {
    		reader.titleBar.setVisibility(View.VISIBLE);
		} else {
			reader.titleBar.setVisibility(View.GONE);
		}
    	
    	if(reader.loadingView != null && reader.loadingView.isShowing()){
    		reader.loadingView.dismissSafely();
    	}

    	if(reader.title == null || reader.title.equals("")) {
    		reader.mTitleTextView.setText(view.getTitle());
    	}

    	// firstPage turns false here, so later cancels or offline loads stop the page instead of
    	// closing the activity; the web history is cleared after each page.
    	view.clearHistory();
    	reader.firstPage = false;
    }
	
    /**
     * Give the host application a chance to take over the control
     * when a new url is about to be loaded in the current WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// Every link goes through the reader's loadUrl, with its connectivity check, instead of
    	// being loaded by the web view itself, and any followed link turns the title bar on at the
    	// next page finish.
    	reader.loadUrl(url);
    	reader.showTitleBar = true;
    	return true;
    }

	/**
	 * SSL证书错误时，结束刷新状态并取消加载
	 */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	reader.setLoading(false);
    	handler.cancel();
    }

}
