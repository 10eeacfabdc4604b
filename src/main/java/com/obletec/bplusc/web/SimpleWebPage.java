package com.obletec.bplusc.web;

import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.renvilia.reader.qljx.R;

/**
 * A secondary page that shows one portal URL (extra "URL") in the app's web view.
 */
public class SimpleWebPage extends CMActivity {

    JSWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_page_layout);
        webView = new JSWebView(this);
        FrameLayout content = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
        content.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        registerSkinView(webView);
        String url = getIntent().getStringExtra(getUrlExtra());
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** The extra that carries the page's address. */
    protected String getUrlExtra() {
        return "URL";
    }
}
