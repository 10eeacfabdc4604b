/*
 * A per-row holder that caches the three text views TradingOrderAdapter fills for each order.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.widget.TextView;

class TradingOrderViewHolder {
	public TextView orderIdView;
	public TextView contentNameView;
	public TextView cpNameView;
	
	final TradingOrderAdapter adapter;
	TradingOrderViewHolder(final TradingOrderAdapter ownerAdapter) {
		adapter = ownerAdapter;		
	}
}
