/*
 * Puts a loaded cover into the CoverSynopsisAdapter list, but only into a view still tagged with
 * this URL. If no ImageView in the list carries the tag, the drawable is dropped.
 */
package com.obletec.bplusc.reader.ui.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class CoverImageCallback implements ImageLoadCallback {
    
    /*package*/ final String imageUrl;
    
    /*package*/ final CoverSynopsisAdapter owner;

    CoverImageCallback(CoverSynopsisAdapter owner, String imageUrl) {
        this.owner = owner;
        this.imageUrl = imageUrl;
        
    }

    public void onDrawableLoaded(Drawable d, String url)
    {
        ImageView view = (ImageView) owner.listView.findViewWithTag(imageUrl);

        if (view != null)
        {
            view.setImageDrawable(d);
        }
    }
}
