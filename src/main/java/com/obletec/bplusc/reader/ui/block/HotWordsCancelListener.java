package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.view.Cancelable;

class HotWordsCancelListener implements Cancelable {

    final HotWordsIntroduce activity;

    HotWordsCancelListener(HotWordsIntroduce activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
        this.activity.isCanceled = true;
        this.activity.isRequesting = false;
        if (this.activity.isLoadingMore == false) {
            this.activity.finish();
        } else {
            if (!this.activity.isPageLoaded) {
                this.activity.pageIndex = this.activity.pageIndex - 1;
            }
            this.activity.isPageLoaded = false;
        }
    }

}
