/*
 * Runs the delayed reorder after a row click: message 0 moves owner.selectedId to the top of the
 * adapter's list, refreshes it and saves the id for this block in ReaderPreferences; other codes
 * are ignored.
 */
package com.obletec.bplusc.reader.ui.block;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.preferences.ReaderPreferences;

final class ListBlockHandler extends Handler {
	
	final ListBlock owner;
	
	ListBlockHandler(final ListBlock owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		switch(msg.what) {
			case 0:
				owner.selectedPosition = owner.findPosition(owner.items, owner.selectedId);
				// Built from the original-order snapshot, so clicking C then B in [A,B,C,D] gives
				// [C,A,B,D] and then [B,A,C,D].
				owner.listAdapter.moveItems(0, owner.items, owner.selectedPosition);
				owner.listAdapter.notifyDataSetChanged();
				ReaderPreferences.setCatalogId(owner.selectedId, owner.otherId);
				
				ReaderPreferences.commit();
				break;
			default:
				break;
		}
	}

}
