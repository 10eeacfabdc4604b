/*
 * Opens BoutiqueNewsletterDetail for a tapped newsletter row, passing the newsletter title string,
 * the block's newsletterCatalogId, the row's bookId as the content id, and the page and block ids.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

class NewsletterItemClickListener2 implements AdapterView.OnItemClickListener {
	
	final NewsletterBlock2 owner;
	
	NewsletterItemClickListener2(final NewsletterBlock2 owner) {
		this.owner = owner;
	}
	
    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position,
            final long id) {
		try{
	    	Intent intent = new Intent(owner.context, BoutiqueNewsletterDetail.class);
	    	String title = owner.context.getString(R.string.newsletter);
	        intent.putExtra("BOUTIQUE_NEWS_TAG", title);
	    	
	    	// The item at the tapped position must be an ItemInfo; NewsletterAdapter returns its
	    	// list element as is.
	    	ItemInfo itemInfo = (ItemInfo)owner.listView.getAdapter().getItem(position);
	        intent.putExtra("NEWS_CATALOGID_TAG", owner.newsletterCatalogId);
	        // newsletter contentID
	        intent.putExtra("NEWS_CONTENTID_TAG", itemInfo.bookId);
	        // Read at click time, so ids set after the listener was created are included.
	        intent.putExtra("PAGE_ID_TAG", owner.sortKey);
	    	intent.putExtra("BLOCK_ID_TAG", owner.desc);
	    	owner.context.startActivity(intent);
		} catch(Exception e){
			// Any failure is only printed, and no activity is started.
			e.printStackTrace();
		}
    }
	
}
