package com.obletec.bplusc.reader.paper.pic;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a newspaper's picture full screen: the "URL" extra, or, with "MN_PAPER_FROM_LOCAL_MEB",
 * the local image files that "IMAGE_GROUP" lists (comma-separated paths).
 */
public class MnPaperPicture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView view = new WebView(this);
        view.getSettings().setBuiltInZoomControls(true);
        setContentView(view);
        if (getIntent().getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false)) {
            StringBuilder html = new StringBuilder("<html><body style=\"margin:0\">");
            String group = getIntent().getStringExtra("IMAGE_GROUP");
            if (group != null) {
                for (String path : group.split(",")) {
                    html.append("<img style=\"width:100%\" src=\"file://").append(path.trim()).append("\"/>");
                }
            }
            view.loadDataWithBaseURL("file:///", html.append("</body></html>").toString(), "text/html", "utf-8", null);
        } else if (getIntent().getStringExtra("URL") != null) {
            view.loadUrl(getIntent().getStringExtra("URL"));
        }
    }
}
