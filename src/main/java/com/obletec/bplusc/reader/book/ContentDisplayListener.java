package com.obletec.bplusc.reader.book;

/**
 * 文本选择共享监听类
 */
 class ContentDisplayListener implements ShareListener {

	final ContentDisplayView view;
	
    ContentDisplayListener(ContentDisplayView view) {
        this.view = view;
    }

    @Override
    public void onShareTypeSelected(ShareContent content) {
        // Forwards the selected share content unchanged to the view's load listener.
        view.loadListener.onContentChanged(content);
    }
}
