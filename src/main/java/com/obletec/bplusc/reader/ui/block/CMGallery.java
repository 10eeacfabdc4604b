package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The cover gallery of PhotoGalleryBlock, inflated from photo_gallery2.
 */
public class CMGallery extends Gallery {

    public CMGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
