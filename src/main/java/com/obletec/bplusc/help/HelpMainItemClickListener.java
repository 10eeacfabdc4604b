package com.obletec.bplusc.help;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * handle item click event
 */
class HelpMainItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Clicks open HelpPage for the row that was tapped.
     */
    final HelpMainPage page;

    /**
     * constructor
     * @param page page whose list items open a help page
     */
    HelpMainItemClickListener(HelpMainPage page) {
        this.page = page;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int i, long id) {

        Intent intent = new Intent(page, HelpPage.class);
        // The row position goes in "page" and the row text in "page_name". The items must be
        // Strings in row order, or the cast below throws.
        intent.putExtra("page", i);
        intent.putExtra("page_name", (String) page.items.get(i));
        page.startActivity(intent);
    }

}
