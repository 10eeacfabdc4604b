/*
 * Caches one block row's label, icon and download button, so reused rows skip repeated
 * findViewById lookups.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class BlockItemHolder {
    public BlockItemHolder(final BlockItemAdapter owner) {
		super();
		this.adapter = owner;
	}

	final BlockItemAdapter adapter;
    TextView label;
    ImageView icon;
    Button downloadButton;
}
