/*
 * Opens the book detail screen for the catalog item at a fixed list position, passing the
 * enclosing block's area, sort key and description along with the item's book id.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.view.ItemInfo;

/**
 * @class Physical list block item listener
 */
class PhysicalBookClickListener implements View.OnClickListener {
	
	/**	final Item adapter **/
	final CatalogItemAdapter owner;
	final int position;

	PhysicalBookClickListener(CatalogItemAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// The item is looked up in the adapter's list at click time, so the stored position must
		// still be a valid index when the click arrives.
		ItemInfo itemInfo = (ItemInfo) owner.items.get(this.position);
		String key = itemInfo.bookId;
		final Intent intent = new Intent(owner.owner.context, PhysicalBookAbstract.class);
		// First transfer list information parameters
		intent.putExtra("SpecialArea_ID", owner.owner.listType);
		intent.putExtra("CONTENT_ID_TAG", key);
		intent.putExtra("PAGE_ID_TAG", owner.owner.sortKey);
		intent.putExtra("BLOCK_ID_TAG", owner.owner.desc);
		owner.owner.context.startActivity(intent);
	}
}
