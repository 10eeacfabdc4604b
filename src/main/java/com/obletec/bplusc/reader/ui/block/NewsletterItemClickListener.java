/*
 * Opens the newsletter list activity when a row's main title is tapped. It passes the item's
 * chapterId as catalog id, its authorName as title, and the owning block's desc as content id,
 * reaching the block through the adapter's owner field.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.view.ItemInfo;

/**
 * 精品期刊的Adapter监听
 */
class NewsletterItemClickListener implements View.OnClickListener {
	
	final NewsletterListAdapter adapter;
	final ItemInfo item;

	NewsletterItemClickListener(final NewsletterListAdapter adapter, ItemInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// 跳转到精品期刊列表页面
		Intent intent = new Intent(adapter.owner.context,
				BoutiqueNewsletterMore.class);
		intent.putExtra("CATALOG_ID_TAG",item.chapterId);	
     	intent.putExtra("CONTENT_ID_TAG",adapter.owner.desc);	
		intent.putExtra("TITLE_TAG", item.authorName);
		adapter.owner.context.startActivity(intent);
	}

}
