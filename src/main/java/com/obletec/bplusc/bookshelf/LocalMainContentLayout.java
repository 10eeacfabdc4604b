/*
 * Supplies the local main screen's content to MainScreenLayout. Its createContentView hook
 * inflates the local_main layout.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreenLayout;
import com.renvilia.reader.qljx.R;

class LocalMainContentLayout extends MainScreenLayout {
    final LocalMainActivity activity;

    LocalMainContentLayout(LocalMainActivity activity, Context arg0) {
        super(arg0);
        this.activity = activity;
    }

    @Override
    public View createContentView() {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. Inflating with a null
        // parent leaves the layout params to whatever code attaches the view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        View content = inflater.inflate(R.layout.local_main, null);
        return content;
    }
}
