/*
 * Caches the six child views of one cover-synopsis row. CoverSynopsisAdapter stores it as the
 * row's tag and refills it on each bind.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class CoverSynopsisHolder {
    public ImageView cover;
    public TextView label;
    public TextView data;
    public TextView author;
    public RatingBar rating;
    public ImageView shadow;
    
    final CoverSynopsisAdapter owner;
    
    CoverSynopsisHolder(CoverSynopsisAdapter owner){
        this.owner = owner;
    }
}
