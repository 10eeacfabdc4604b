package com.obletec.bplusc.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.LinkPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * The portal's payment and binding page. Its address comes from getLink for the
 * "PAYMENT_LINK_TYPE" extra. When the page closes itself the caller gets result 2 and sends its
 * request again; the back key returns RESULT_CANCELED.
 */
public class BSView extends SimpleWebPage {

    public static final int RESULT_PAGE_DONE = 2;

    private boolean cancelled;

    private final Handler linkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 28 && msg.arg1 == 0 && msg.obj != null) {
                ArrayList urls = ((XmlDocument) msg.obj).getNodes("Response.GetLinksRsp.url");
                if (urls != null && !urls.isEmpty()) {
                    webView.loadUrl(((XmlElement) urls.get(0)).getText());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = new Bundle();
        params.putString("linkType", String.valueOf(getIntent().getIntExtra("PAYMENT_LINK_TYPE", 0)));
        new LinkPresenter(this, linkHandler).sendRequestWithParams(params);
    }

    @Override
    protected String getUrlExtra() {
        return "URL";
    }

    @Override
    public void onBackPressed() {
        cancelled = true;
        super.onBackPressed();
    }

    @Override
    protected void onBackButtonClick() {
        cancelled = true;
        super.onBackButtonClick();
    }

    @Override
    public void finish() {
        setResult(cancelled ? RESULT_CANCELED : RESULT_PAGE_DONE);
        super.finish();
    }
}
