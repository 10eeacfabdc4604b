/*
 * Opens the book page for the tapped row, sending the row's bookId along with the block's
 * listType, sortKey and desc as the area, page and block keys. Any exception, such as one caused
 * by a list cleared in clearState, is printed and the tap is dropped.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.view.ItemInfo;

class CoverListItemClickListener implements AdapterView.OnItemClickListener {
	
	final CoverListBlock owner;
	
	CoverListItemClickListener(CoverListBlock owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		try {
			String bookId = ((ItemInfo)owner.listView.getAdapter().getItem(position)).bookId;
			Intent intent = new Intent(owner.context,PhysicalBookAbstract.class);
			intent.putExtra("SpecialArea_ID", owner.listType);
			intent.putExtra("CONTENT_ID_TAG", bookId);
			intent.putExtra("PAGE_ID_TAG", owner.sortKey);
			intent.putExtra("BLOCK_ID_TAG", owner.desc);
			owner.context.startActivity(intent);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
