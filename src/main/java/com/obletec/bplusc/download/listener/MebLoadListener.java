package com.obletec.bplusc.download.listener;

/** Results of MebParser: a loaded chapter (or book) with its progress, or an error code. */
public interface MebLoadListener {
	void onLoadUpdate(Object content, int progress);

	void onLoadError(int errorCode, int index, String id);
}
