/*
 * Holds one rank row's label and data views, plus the adapter that built the row.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.TextView;

class RankBlockHolder {

	public RankBlockHolder(final RankBlockAdapter owner) {
		super();
		this.owner = owner;
	}

	final RankBlockAdapter owner;
    public TextView label, data;
}
