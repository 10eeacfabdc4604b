/*
 * A plain view cache for one rank row, filled by RankItemAdapter.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.TextView;

class RankItemHolder {
	public TextView label, data;
}
