/*
 * Login callback for chapter downloads: when run, it shows the download_warning toast if
 * block.canDownload() is false and otherwise calls block.downloadCurrent().
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

class DownloadStartTask extends LoginCallback {
    final ChapterListBlock block;

    DownloadStartTask(ChapterListBlock block) {
        this.block = block;
    }

    @Override
    public void execute() {
        if (!block.canDownload()) {
            Toast.makeText(
                    block.context,
                    block.context
                            .getString(R.string.download_warning),
                    Toast.LENGTH_SHORT).show();
        } else {
            block.downloadCurrent();
        }
    }
}
