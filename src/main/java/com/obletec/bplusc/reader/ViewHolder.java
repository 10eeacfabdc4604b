/*
 * Caches a BlockAdapter row's title and two buttons so that a recycled row is rebound without new
 * lookups.
 */
package com.obletec.bplusc.reader;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder {
	final BlockAdapter owner;
    Button buyButton;
    TextView titleView;
    Button downloadButton;
	
    ViewHolder(BlockAdapter adapter) {
    	owner = adapter;

	}
}
