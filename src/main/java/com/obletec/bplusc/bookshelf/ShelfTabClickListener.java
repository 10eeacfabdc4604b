package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

class ShelfTabClickListener implements View.OnClickListener {
    final LocalMainActivity activity;

    ShelfTabClickListener(LocalMainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View arg0) {
        // Acts only when the shelf is not already shown. hideAll runs before the shelf is
        // attached, and refreshList after.
        if (!activity.isBookShelfShown()) {
            activity.getLocalBookShelf().hideAll();
            activity.bookshelfTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.tab_select_bar));
            activity.newspaperTitle.setBackgroundDrawable(null);
            activity.contentContainer.removeAllViews();
            activity.contentContainer.addView(activity.getLocalBookShelf());
            activity.getLocalBookShelf().refreshList();
        }
    }
}
