/*
 * Opens a detail screen when a tagged advertising view is clicked. The view's tag must be a String
 * array: index 3 holds the target kind as a number, index 1 the target id and, for catalogs, index
 * 2 the name. The owning AdvertisingBlock supplies the context that starts the activity and the
 * block index.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;

class BlockTagClickListener implements View.OnClickListener {
	
	final AdvertisingBlock owner;
	
	BlockTagClickListener(AdvertisingBlock owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		String[] ids = (String[]) view.getTag();
		// Stays -1 when index 3 is missing or not a number, so the switch matches no case and the
		// click does nothing.
		int type = -1;
		
		try {
			type = Integer.parseInt(ids[3]);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// 3: book, 1: catalog
		switch(type) {
		case 3 :
			Intent bookIntent = new Intent(owner.context, PhysicalBookAbstract.class);
			bookIntent.putExtra("CONTENT_ID_TAG", ids[1]);
			owner.context.startActivity(bookIntent);
			break;
		case 1 :
			Intent catalogIntent = new Intent(owner.context, RankOtherPage.class);
			catalogIntent.putExtra("catalogID", ids[1]);
			catalogIntent.putExtra("catalogName", ids[2]);
			catalogIntent.putExtra("mOtherID", owner.blockIndex + "");
			catalogIntent.putExtra("isAdvertsing", true);
			owner.context.startActivity(catalogIntent);
			break;
		}
		
		return;
	}
}
