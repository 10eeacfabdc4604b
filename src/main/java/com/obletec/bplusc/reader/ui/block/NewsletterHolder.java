/*
 * Caches the title view of one NewsletterAdapter row.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.TextView;

class NewsletterHolder {
    public TextView title;
}
