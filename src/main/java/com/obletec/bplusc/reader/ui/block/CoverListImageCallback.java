/*
 * Hands a loaded cover to the ImageView in CoverAdapter's list that is still tagged with this URL.
 * It does nothing when no such view is found.
 */
package com.obletec.bplusc.reader.ui.block;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class CoverListImageCallback implements ImageLoadCallback {
    
    /*package*/ final String imageUrl;

    /*package*/ final CoverAdapter owner;

    CoverListImageCallback(CoverAdapter owner, String imageUrl) {
        this.owner = owner;
        this.imageUrl = imageUrl;
    }

    public void onDrawableLoaded(Drawable d, String url) {
        // findViewWithTag compares tags with equals, so a row showing the same URL string matches.
        ImageView view = (ImageView) owner.listView.findViewWithTag(imageUrl);

        if (view != null) {
            view.setImageDrawable(d);
        }
    }
}
