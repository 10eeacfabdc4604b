/*
 * Cancel hook for the rich reader's loading dialog: it clears the refresh state, then closes the
 * activity if no page has finished loading yet, and otherwise stops the web view's load.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.view.Cancelable;

class LoadCancelCallback implements Cancelable {
    final MnPaperRichReader reader;

    LoadCancelCallback(MnPaperRichReader reader) {
        this.reader = reader;
    }

    /**
     * 加载取消
     */
    @Override
    public void cancel(){
    	reader.setLoading(false);
        if(reader.firstPage)
        	reader.finish();
        else
        	reader.webView.stopLoading();
    }

}
