/*
 * Opens a finished download in MnPaperReader when a row is tapped in the completed tab; taps while
 * the in-progress tab is shown do nothing. The task is looked up by position in DMView's
 * completedAdapter, and its content id, name and local path are passed as intent extras.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.reader.paper.MnPaperReader;

/**
 * Title: 列表项单击监听
 */
class DownloadItemClickListener implements AdapterView.OnItemClickListener {

	final DMView view;

	DownloadItemClickListener(DMView pView) {
		super();
		this.view = pView;
	}

	public void onItemClick(AdapterView pParent, View pView, int pPos, long pId) {
		if (this.view.currentTab == ViewMode.START_VIEW) {
			// 如果当前视图是未完成视图，则不需向下执行
			return;
		}
		// getDownloadData returns null only when the completed list is empty, and the tap is then
		// ignored.
		DownloadTask data = this.view.completedAdapter.getDownloadData(pPos);
		if (data == null) {
			return;
		}
        // 打开文件
        Intent in = new Intent(this.view.context, MnPaperReader.class);
        in.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
        in.putExtra("MN_PAPER_MEB_CONTENT_ID", data.contentId);
        in.putExtra("MN_PAPER_MEB_PAPER_NAME", data.contentName);
        in.putExtra("MN_PAPER_MEB_PATH", data.path);
        this.view.context.startActivity(in);
    }
}
