package com.obletec.bplusc.help;

import android.widget.TextView;

/**
 * The class used to reduce findViewById()
 */
class ViewHolder {
    /**
     * getView sets the row label before every bind.
     */
    public TextView label;
}
