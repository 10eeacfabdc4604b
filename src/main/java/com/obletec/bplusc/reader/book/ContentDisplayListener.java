/*
 * Forwards each selected share type to the view's loadListener.onContentChanged and adds no
 * handling of its own.
 */
package com.obletec.bplusc.reader.book;

/**
 * 文本选择共享监听类
 */
 class ContentDisplayListener implements ShareTypeListener {

	final ContentDisplayView view;
	
    ContentDisplayListener(ContentDisplayView view) {
        this.view = view;
    }

    @Override
    public void onShareTypeSelected(ShareType content) {
        view.loadListener.onContentChanged(content);
    }
}
