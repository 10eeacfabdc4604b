package com.obletec.bplusc.download;

public interface ChapterDownloadListener {
}
