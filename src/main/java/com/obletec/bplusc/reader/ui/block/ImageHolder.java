package com.obletec.bplusc.reader.ui.block;

import android.widget.ImageView;

/**
 * Simple wrapper class to hold an image view and its index
 */
class ImageHolder
{

    // Thumbnail image view
    public ImageView thumbnail;

    // The index of this item
    public int index;
    
    final AdvertisingBlock outer;
    
	/**
	 * The owner is fixed at construction. thumbnail stays null and index 0 until the caller
	 * assigns them.
	 */
	ImageHolder(AdvertisingBlock outer) {
	    this.outer = outer;
	}

}
