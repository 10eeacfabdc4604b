/*
 * Relative layout tied to a LocalBookReader. Its helper gives a view a software layer only when
 * asked for LAYER_TYPE_SOFTWARE and leaves any other type unchanged.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

class ReaderLayout extends RelativeLayout {
    final LocalBookReader reader;

    ReaderLayout(LocalBookReader reader, Context context) {
        super(context);
        this.reader = reader;
    }

    final void applyLayerType(View view, int type) {
        if (type == View.LAYER_TYPE_SOFTWARE) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
