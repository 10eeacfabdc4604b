/*
 * Opens RankOtherPage for a clicked ItemInfo row, passing its name, its chapterId, the block's
 * other id, page id and block id, then posts message 0 so ListBlockHandler moves that row to the
 * top after 200 ms.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.view.ItemInfo;

class ListBlockItemClickListener implements AdapterView.OnItemClickListener {
	
	final ListBlock owner;
	
	ListBlockItemClickListener(final ListBlock owner) {
		this.owner = owner;
	}
	
    @Override
    public void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
		try {
			
			ItemInfo itemInfo = (ItemInfo)owner.listView.getAdapter().getItem(position);
			String title = itemInfo.categoryName;
			// Must be set before the message is posted, since the handler reads it when the delay
			// ends.
			owner.selectedId = itemInfo.chapterId;
			Intent intent = new Intent(owner.context, RankOtherPage.class);
			intent.putExtra("catalogName", title);
			intent.putExtra("catalogID", itemInfo.chapterId);
			intent.putExtra("mOtherID", owner.otherId);
			intent.putExtra("PAGE_ID_TAG", owner.sortKey);
			intent.putExtra("BLOCK_ID_TAG", owner.desc);
			owner.context.startActivity(intent);
			
			// 延时把点击的条目移到第一位
			Message msg = owner.handler.obtainMessage(0);
			owner.handler.sendMessageDelayed(msg, 200);
		} catch(Exception e) {
			// An exception before startActivity, such as a row that is not an ItemInfo, is only
			// printed and skips both navigation and the reorder.
			e.printStackTrace();
		}
    }
	
}
