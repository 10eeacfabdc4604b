package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

/**
 * @class Listen for the longclick of the action list block items,
 */
class BlockItemLongClickListener implements AdapterView.OnItemLongClickListener {
    /** final Primary block */
	final ListBlockWithActions owner;

	BlockItemLongClickListener(ListBlockWithActions owner) {
		this.owner = owner;
	}
		
    /**
     * The longClicklistener does nothing but consume the event
     */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int pos, long id) {
		// Returning true consumes the long press, so the list shows no context menu and no other
		// handler sees it.
		return true;
	}
};
