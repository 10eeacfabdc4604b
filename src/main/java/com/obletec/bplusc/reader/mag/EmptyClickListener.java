/*
 * Click handler whose onClick does nothing, so a view given it handles clicks with no effect.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final MagazineReader reader;
    EmptyClickListener(MagazineReader r) {
        reader = r;
    }
    @Override
    public void onClick(View v) {
    }
}
