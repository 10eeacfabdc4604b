/*
 * Callback contract between the download list UI and its host: DownloadButtonClickListener reports
 * pause and resume for one task with its row position, and the other methods cover context menus
 * and bulk start, pause, delete, refresh and finish actions.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.obletec.bplusc.database.entity.DownloadTask;

/**
 * Title: 下载监听接口
 */
public interface DownloadActionListener {

	public void onCreateContextMenu(ContextMenu pMenu, View pV,
			ContextMenu.ContextMenuInfo pMenuInfo);

	public boolean onContextItemSelected(MenuItem pItem);
	
	public void onResumeTask(int pPosition, DownloadTask pTask);
	
	public void onPauseTask(int pPosition, DownloadTask pTask);
	
	public void onDeleteAll();
	
	public void onPauseAll();

	public void onStartAll();
	
	public void onRefresh();
	
	public void onFinish();
}
