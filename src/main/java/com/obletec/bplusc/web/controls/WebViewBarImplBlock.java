package com.obletec.bplusc.web.controls;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.web.JSWebView;
import com.renvilia.reader.qljx.R;

/**
 * The back and forward bar under a web page. Each button moves through the web view's history
 * while its page allows it.
 */
public class WebViewBarImplBlock implements UiResourceUpdatable {

    private final LinearLayout bar;
    private final Button back;
    private final Button forward;
    private boolean backable;
    private boolean forwardable;

    public WebViewBarImplBlock(Context context, final JSWebView webView) {
        bar = new LinearLayout(context);
        back = new Button(context);
        forward = new Button(context);
        back.setText(R.string.web_bar_back);
        forward.setText(R.string.web_bar_forward);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        bar.addView(back, params);
        bar.addView(forward, params);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backable) {
                    webView.goBack();
                }
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forwardable) {
                    webView.goForward();
                }
            }
        });
        updateUIResource();
    }

    public View getWebViewBar() {
        return bar;
    }

    public Button getBack() {
        return back;
    }

    public Button getForward() {
        return forward;
    }

    public void setBackable(boolean backable) {
        this.backable = backable;
    }

    public void setForwardable(boolean forwardable) {
        this.forwardable = forwardable;
    }

    @Override
    public void updateUIResource() {
        bar.setBackgroundColor(SkinManager.getColor(R.color.Page_Background));
    }
}
