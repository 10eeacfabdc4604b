/*
 * Handles taps on a row's status button. It reads the position tag set in
 * DownloadAdapter.bindView, looks up that task in the adapter's items, and asks the adapter's
 * DownloadActionListener to pause a running or waiting task or to resume a paused one. Resuming is
 * replaced by a network-error toast while airplane mode is on. Tasks in any other state, including
 * failed ones, get no action.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.renvilia.reader.qljx.R;

/**
 * Title: 列表按钮按下监听
 */
class DownloadButtonClickListener implements View.OnClickListener {

    final DownloadAdapter adapter;

    DownloadButtonClickListener(DownloadAdapter pAdapter) {
        super();
        this.adapter = pAdapter;
    }

    public void onClick(View v) {
        // The tag is the row position from the last bind, so it indexes items as they stood when
        // the row was drawn.
        int pos = Integer.parseInt(v.getTag().toString());
        DownloadTask data = (DownloadTask) this.adapter.items.get(pos);
        int state = data.type;
        if (state == DownloadState.DOWNLOAD_STARTING.ordinal() || state == DownloadState.DOWNLOAD_WAIT.ordinal()) {
            // 停止该项下载
            this.adapter.listener.onPauseTask(pos, data);
        } else if (state == DownloadState.DOWNLOAD_PAUSE.ordinal()) {
            NetworkStateManager asm = NetworkStateManager.getInstance(this.adapter.context);
            if (asm.isAirplaneModeOn(this.adapter.context)) {
                Toast.makeText(this.adapter.context,
                        this.adapter.context.getResources().getString(R.string.network_error_hint), 0).show();
            } else {
            	// 开启该项下载
            	this.adapter.listener.onResumeTask(pos, data);
            }
        }
    }
}
