package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of a block or menu; its owner sets its height to fit its rows.
 */
public class BlockGridView extends GridView {

	public BlockGridView(Context context) {
		super(context);
	}

	public BlockGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
