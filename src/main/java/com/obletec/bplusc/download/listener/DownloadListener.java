package com.obletec.bplusc.download.listener;

/** Progress and failure of a DRM key download (codec.DownloadManager). */
public interface DownloadListener {
	default void onError(int errorCode) {
	}

	default void onProgress(int progress) {
	}
}
