/*
 * Opens the weather detail page by starting CommonWebPage from the title view's context with the
 * view's weatherDetailUrl as the URL extra.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;

/**
 * 点击后打开网页的监听
 */
class WebPageClickListener implements View.OnClickListener {
    final TopTitleView titleView;

    WebPageClickListener(TopTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(titleView.context, CommonWebPage.class);
        // The URL is read at click time, so it always reflects the view's latest value.
        intent.putExtra("URL", titleView.weatherDetailUrl);
        titleView.context.startActivity(intent);
    }
}
