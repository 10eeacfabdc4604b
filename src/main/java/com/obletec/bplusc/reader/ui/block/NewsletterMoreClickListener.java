/*
 * Opens the newsletter detail activity when a row's subtitle is tapped. It passes the localized
 * newsletter label, the item's chapterId as catalog id and its bookId as content id, using the
 * owning block's context.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

/**
 * 精品期刊的Adapter监听
 */
class NewsletterMoreClickListener implements View.OnClickListener {
	
	final NewsletterListAdapter adapter;
	final ItemInfo item;

	NewsletterMoreClickListener(final NewsletterListAdapter adapter, ItemInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.owner.context,BoutiqueNewsletterDetail.class);
		intent.putExtra("BOUTIQUE_NEWS_TAG",
				adapter.owner.context.getString(R.string.newsletter));
		intent.putExtra("NEWS_CATALOGID_TAG",
				item.chapterId);
		intent.putExtra("NEWS_CONTENTID_TAG",
				item.bookId);
		adapter.owner.context.startActivity(intent);
	}

}
