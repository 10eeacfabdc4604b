/*
 * RelativeLayout tied to the reader. Its helper switches a view to software rendering only when
 * given layer type 1 and leaves any other value untouched.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

class ReaderLayout extends RelativeLayout {
    final BookReader reader;

    ReaderLayout(BookReader reader, Context context) {
        super(context);
        this.reader = reader;
    }

    final void applySoftwareLayer(View view, int layerType) {
        if (layerType == 1) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
