/*
 * Opens the book detail screen for a clicked cover, passing the block's area, sort key and
 * description along with the cover's book id.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;

/**
 * @class Carousel images at the ThreeCoverBlock click event handling class
 */
class ThreeCoverItemClickListener implements AdapterView.OnItemClickListener {
	final ThreeCoverBlock owner;
	final Gallery gallery;

	ThreeCoverItemClickListener(ThreeCoverBlock block, Gallery g) {
		owner = block;
		gallery = g;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Any exception from the cover lookup or the launch is printed, and the click is dropped.
		try {
			// When the gallery holds three or more covers, only the currently selected cover opens
			// a book. With fewer, a click on any cover opens it.
			if(gallery.getSelectedItemPosition() == position || gallery.getCount() < 3){
				String bookId= owner.galleryAdapter.getCover(position).bookId;
				final Intent intent = new Intent(owner.context, PhysicalBookAbstract.class);
				// First transfer list information parameters
				intent.putExtra("SpecialArea_ID", owner.listType);
				intent.putExtra("CONTENT_ID_TAG", bookId);
				intent.putExtra("PAGE_ID_TAG", owner.sortKey);
				intent.putExtra("BLOCK_ID_TAG", owner.desc);
				owner.context.startActivity(intent);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
