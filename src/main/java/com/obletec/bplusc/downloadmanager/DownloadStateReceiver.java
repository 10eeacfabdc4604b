/*
 * Updates DMView's two lists from download-state broadcasts that carry a DownloadTask in the
 * "downloadData" extra. A finished task is added to the top of completedAdapter, after any
 * selection is adjusted. Every received task then goes to startAdapter.updateItem, which drops
 * finished tasks and replaces the others. If the visible tab shows the empty placeholder, the real
 * list is swapped in first, and the in-progress tab falls back to the empty view once its list
 * becomes empty.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;

/**
 * Title: 下载状态改变广播接收
 */
class DownloadStateReceiver extends BroadcastReceiver {

	final DMView view;

	DownloadStateReceiver(DMView pView) {
		super();
		this.view = pView;
	}

	public void onReceive(Context context, Intent intent) {
		Bundle dataBundle = intent.getExtras();
		DownloadTask data = (DownloadTask) dataBundle
				.getSerializable("downloadData");

		if (this.view.containsItem(data)) {
			// 如果当前列表中已经存在该下载项则不需要继续执行
			return;
		}

		if (data.type == DownloadState.DOWNLOAD_FINISH.ordinal()) {
			// 下载完成，将下载项加入已完成列表
			if (this.view.completedAdapter.getItems().contains(data)) {
				// 如果已完成列表中包括该下载项，则无需向下执行
				return;
			}
			if (this.view.selectedPosition != -1) {
				this.view.adjustSelection(data);
			}
			this.view.completedAdapter.addItem(data);
			// 如果当前视图是已下载视图，判断如果前显示下是空视图则更新列表内容
			if (this.view.currentTab == ViewMode.COMPLETED_VIEW 
					&& this.view.noneContentTag.equals((String) this.view.contentContainer.getChildAt(0).getTag())) {
				this.view.showCompletedList();
			}
			// 如果当前视图是已下载视图，通知图片下载信息更新列表显示
			if (this.view.currentTab == ViewMode.COMPLETED_VIEW) {
				this.view.completedAdapter.notifyChanged();
			}
		}
		// 如果当前视图是未完成视图，判断如果前显示下是空视图则更新列表内容
		if (this.view.currentTab == ViewMode.START_VIEW && this.view.noneContentTag
				.equals((String) this.view.contentContainer.getChildAt(0).getTag())) {
			this.view.showStartList();
		}
		// Runs for finished tasks as well, so a completed download also disappears from the
		// in-progress list.
		this.view.startAdapter.updateItem(data);
		// 如果当前视图是未完成视图，判断如果更新后的适配器数量为0则显示空视图否则调用通知接口更新显示数据
		if (this.view.currentTab == ViewMode.START_VIEW) {
			if (this.view.startAdapter.getItems().size() == 0) {
				this.view.showEmptyView();
			} else {
				this.view.startAdapter.notifyChanged();
			}
		}
	}
}
