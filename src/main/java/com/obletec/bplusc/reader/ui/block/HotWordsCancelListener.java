/*
 * Cancelling a hot-words request stops it; the first load closes HotWordsIntroduce, while a
 * cancelled load-more undoes the page increment from HotWordsMoreClickListener unless
 * skipDecrement is set, which is then cleared.
 */
package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.view.Cancelable;

class HotWordsCancelListener implements Cancelable {

    final HotWordsIntroduce activity;

    HotWordsCancelListener(HotWordsIntroduce activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
        this.activity.cancelled = true;
        this.activity.requesting = false;
        if (this.activity.loadMore == false) {
            this.activity.finish();
        } else {
            if (!this.activity.skipDecrement) {
                this.activity.pageIndex = this.activity.pageIndex - 1;
            }
            this.activity.skipDecrement = false;
        }
    }

}
