/*
 * List block whose row taps open BoutiqueNewsletterDetail with the newsletter title string, the
 * stored catalogId and the tapped entry's content id; the more action does nothing.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class NewsletterDetailListBlock extends SingleListBlock2 {
	private Context hostContext; 
	private ArrayList items;
	private String catalogId;
    
    /**
     * Reads the clicked entry from the adapter at the row position. That entry must be a BlockList.
     */
    @Override
    protected void onListItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(context, BoutiqueNewsletterDetail.class);
        String title = context.getString(R.string.newsletter);
        intent.putExtra("BOUTIQUE_NEWS_TAG", title);
        intent.putExtra("NEWS_CATALOGID_TAG", catalogId);
        // The tapped item is cast to BlockDetail; any other item type throws ClassCastException,
        // which nothing here catches.
        intent.putExtra("NEWS_CONTENTID_TAG",
                ((BlockDetail) (parent.getItemAtPosition(position))).getContentId());
        context.startActivity(intent);
    }

    @Override
    public void onMoreClicked() {
    }

    @Override
    public void clearState() {
    	super.clearState();
        catalogId = null;
        // clear empties the list object itself, so any other reference to the same list also sees
        // it empty.
        if(items != null)
        	items.clear();
        items = null;
    }

    protected NewsletterDetailListBlock() {
        // Passes nulls and false to SingleListBlock2; only subclasses or this package can call it.
        super(null, null, null, false);
    }
}
