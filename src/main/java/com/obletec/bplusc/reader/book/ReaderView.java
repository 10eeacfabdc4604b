/*
 * Inflates the local reading layout into itself, then hands that layout's status bar and
 * reading-percent text to its content display view, so the display can update them.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.qljx.R;

public class ReaderView extends RelativeLayout {
    private Context context;
    private ReaderStatusBar statusBar;
    private ContentDisplayView displayView;
    private TextView percentText;
    private void initView(Context ctx) {
        this.context = ctx;
        LayoutInflater factory = LayoutInflater.from(ctx);
        factory.inflate(R.layout.read_local, this);
        // findViewById searches the subtree just inflated into this view, so the three children
        // are found in the constructor, with no need to wait for onFinishInflate.
        statusBar = (ReaderStatusBar) findViewById(R.id.reader_status_bar);
        displayView = (ContentDisplayView) findViewById(R.id.reader_display_view);
        percentText = (TextView) findViewById(R.id.reader_reading_percent);
        displayView.bindStatusBar(statusBar, percentText);
    }
    
    public ReaderView(Context ctx) {
        super(ctx);
        initView(ctx);
    }

    public ReaderView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx);
    }

}
