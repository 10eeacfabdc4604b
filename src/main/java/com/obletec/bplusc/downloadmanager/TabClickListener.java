/*
 * Switches DMView between the in-progress and completed tabs. Each branch runs only when its tab
 * is not already selected, so repeated taps do nothing. It restyles both tabs, records the mode in
 * currentTab, and shows either the list or the empty view depending on that tab's adapter item
 * count. It then asks DMView to refresh its adapters and redraws the content container.
 * DownloadItemClickListener and DownloadStateReceiver branch on currentTab, so it must stay in
 * step with the selected tab.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * Title: TAB按钮点击监听
 */
class TabClickListener implements View.OnClickListener {

	final DMView view;

	TabClickListener(DMView view) {
		super();
		this.view = view;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_manage_tab_start:
			if (!this.view.startTab.isSelected()) {
				// TAB样式切换
				this.view.completedTab.setTextColor(SkinManager
						.getColor(R.color.setting_page_textview_color));
				this.view.startTab.setTextColor(SkinManager
						.getColor(R.color.Unite_Link_Text));
				this.view.startTab.setBackgroundDrawable(SkinManager
						.getDrawable(R.drawable.physical_tab_select_bar));
				this.view.startTab.setSelected(true);
				this.view.completedTab.setSelected(false);

				this.view.completedTab.setTextColor(SkinManager
						.getColor(R.color.setting_page_textview_color));
				this.view.completedTab.setBackgroundDrawable(null);

				this.view.currentTab = ViewMode.START_VIEW;
				// An empty adapter shows the shared empty placeholder instead of a blank list.
				if (this.view.startAdapter.getItems().size() == 0) {
					this.view.showEmptyView();
				} else {
					this.view.showStartList();
				}
				// Refreshes the adapters after the swap so the newly shown list reflects updates
				// received while it was hidden.
				this.view.notifyAdapterChanged();
				this.view.contentContainer.invalidate();
			}
			break;
		case R.id.download_manage_tab_completed:
			if (!this.view.completedTab.isSelected()) {
				// TAB样式切换
				this.view.completedTab.setTextColor(SkinManager
						.getColor(R.color.Unite_Link_Text));
				this.view.completedTab.setSelected(true);
				this.view.completedTab.setBackgroundDrawable(SkinManager
						.getDrawable(R.drawable.physical_tab_select_bar));
				this.view.startTab.setSelected(false);
				this.view.startTab.setTextColor(SkinManager
						.getColor(R.color.setting_page_textview_color));
				this.view.startTab.setBackgroundDrawable(null);

				this.view.currentTab = ViewMode.COMPLETED_VIEW;
				if (this.view.completedAdapter.getItems().size() == 0) {
					this.view.showEmptyView();
				} else {
					this.view.showCompletedList();
				}
				this.view.notifyAdapterChanged();
				this.view.contentContainer.invalidate();
			}
			break;
		default:
			break;
		}
	}
}
