/*
 * Opens PhysicalBookAbstract for a tapped list row, passing the item's bookId along with the
 * block's listType, sortKey and desc as extras.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.view.ItemInfo;

class BlockItemClickListener implements AdapterView.OnItemClickListener {
	final ListBlockView block;

	BlockItemClickListener(ListBlockView block) {
		this.block = block;
	}

	@Override
	public void onItemClick(AdapterView< ? > parent, View view, int position,
			long id) {
		// Any exception, such as a non-ItemInfo element or a position past the item list, is
		// swallowed, so the tap then does nothing.
		try {
			ListAdapter adapter = block.listView.getAdapter();
			ItemInfo item = (ItemInfo) adapter.getItem(position);
			String contentId = item.bookId;

			Intent intent = new Intent(block.context, PhysicalBookAbstract.class);
			intent.putExtra("SpecialArea_ID", block.listType);
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("PAGE_ID_TAG", block.sortKey);
			intent.putExtra("BLOCK_ID_TAG", block.desc);
			block.context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
