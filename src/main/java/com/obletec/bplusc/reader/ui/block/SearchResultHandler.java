package com.obletec.bplusc.reader.ui.block;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

/**
 * Applies search responses and image-load notices to PhySearchResult. Every message is dropped
 * while activity.ignoreEvents is true.
 */
class SearchResultHandler extends Handler{
	final PhySearchResult activity;
	SearchResultHandler(final PhySearchResult activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!activity.ignoreEvents) {
			String errCode = String.valueOf(msg.arg1);
			// Codes -1 and 7071 end handling here and offer a resend. A failed "load more" moves
			// currentPage back one, so the next attempt asks for the same page again.
			if (errCode != null && (errCode.equalsIgnoreCase("-1") 
					|| errCode.equalsIgnoreCase("7071"))) {
				activity.loadingDialog.dismissDialog();			
				activity.isRequesting = false;
				if (activity.isLoadingMore) {
					activity.currentPage--;
				}
				// A new error dialog is built only when checkAndDismissDialogs returns false.
				if (!ErrorDialog.checkAndDismissDialogs(activity.context)) {
					ErrorDialog errorDialog = new ErrorDialog(activity.context);
					ResendListener listener = new LoginResendCallback(this);
					errorDialog.handleError(true, errCode, listener);
				}
				return;
			}
			// -2 shows a toast. If nothing has loaded yet, the screen closes because there is no
			// list to fall back to.
			if (errCode != null && errCode.equals("-2")) {
				String errMessage = AppHelper
						.getErrorMessage("-2");
				Toast.makeText(activity.context, errMessage, Toast.LENGTH_LONG).show();
				activity.loadingDialog.dismissDialog();
				if (!activity.hasLoaded) {
					activity.finish();
				}
			} else {
				// 20001 only shows its message, then still falls through to the handling by
				// msg.what below.
				if (errCode != null && errCode.equals("20001")) {
					if(activity.loadingDialog.isShowing()) {
						activity.loadingDialog.dismissDialog();
					}
					Toast.makeText(activity.context, AppHelper.getErrorMessage(errCode), Toast.LENGTH_LONG).show();
				}
				// what 1 means an image finished loading. The bundle must hold "image_uri" and
				// "image_path"; the path is cached under the uri and the rows are redrawn.
				if (msg.what == 1) {
					if(activity.resultAdapter != null) {
						Bundle bundle = msg.getData();
						PhySearchResult.cacheImageUri(bundle.getString("image_uri"), Uri.parse(bundle.getString("image_path")));
						activity.resultAdapter.notifyDataSetChanged();
					}
					
					if(activity.resultListView != null) {
						activity.resultListView.postInvalidate();
					}
				} else if (msg.what == 78 && errCode != null) {
					// what 78 carries the search response as an XmlDocument in msg.obj. A null
					// document or a null parse result goes to onLoadFailed.
					try {
						activity.isRequesting = false;
						XmlDocument responseDoc = (XmlDocument) msg.obj;
						if (responseDoc == null) {
							activity.onLoadFailed();
							return;
						}
						SearchContentParser parser = new SearchContentParser(
								activity.context, activity.requestHandler);

						activity.searchResult = parser.parseSearchResult(responseDoc);
						if (activity.searchResult == null) {
							activity.onLoadFailed();
							return;
						}
						
						activity.totalCount = activity.searchResult.getTotalCount();
						// Rounds up to whole pages of 20. For example, 41 results give 41/20 = 2,
						// and since 41 > 40 that becomes 3 pages; 40 results stay at 2.
						activity.pageCount = activity.totalCount / 20;
						if (activity.totalCount > activity.pageCount
								* 20) {
							activity.pageCount++;
						}

						activity.resultCount= activity.searchResult.getTotalCount();
						activity.refreshHeaderViews();
						if (activity.searchResult != null) {
							activity.filterData = activity.searchResult.getFilterData();

							// An empty result shows emptyView. Filter and sort controls are hidden
							// only on the first load, so after a filter that matches nothing they
							// stay visible and can be changed back.
							if (activity.resultCount== 0) {
								activity.hasResults = false;
								if (activity.isFirstLoad) {
									activity.categorySpinner.setVisibility(View.GONE);
									activity.cpSpinner.setVisibility(View.GONE);
									activity.filterLayout.setVisibility(View.GONE);
									activity.popularityTab.setVisibility(View.GONE);
									activity.publishTimeTab.setVisibility(View.GONE);
									activity.sellVolumeTab.setVisibility(View.GONE);
									activity.sortTabLayout.setVisibility(View.GONE);
								}

								activity.resultListView.setVisibility(View.GONE);
								activity.emptyView.setVisibility(View.VISIBLE);

								if(activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
									activity.loadingDialog.dismissDialog();
								}
							} else {
								activity.hasResults = true;

								activity.filterLayout.setVisibility(View.VISIBLE);
								activity.categorySpinner.setVisibility(View.VISIBLE);
								activity.cpSpinner.setVisibility(View.VISIBLE);
								activity.sortTabLayout.setVisibility(View.VISIBLE);
								activity.popularityTab.setVisibility(View.VISIBLE);
								activity.publishTimeTab.setVisibility(View.VISIBLE);
								
								activity.sellVolumeTab.setVisibility(View.VISIBLE);
								activity.resultListView.setVisibility(View.VISIBLE);
								activity.emptyView.setVisibility(View.GONE);
							}

							// Page 1 replaces the list; later pages are appended to it.
							if (activity.currentPage == 1) {
								activity.contentList.clear();
							}

							activity.buildFilterLists();
							// 初始化筛选项时屏蔽选择监听，避免重新获取搜索结果
							activity.isInitializingFilters = true;
							activity.initCategorySpinner();
							activity.initCpSpinner();
							activity.isInitializingFilters = false;
							activity.refreshResultList();
						} else {
							activity.titleView.setText(activity
									.getString(R.string.searchresult_title_3));
						}
						
						activity.hasLoaded = true;
						activity.isFirstLoad = false;

						// Records the sort and filter indices that the shown results were fetched
						// with.
						activity.appliedSortIndex = activity.sortIndex; 
						activity.appliedFilterIndex = activity.filterIndex;
					} catch (Exception e) {
						// On any exception only the loading dialog is closed; the list keeps its
						// earlier contents.
						if (activity.loadingDialog != null) {
							activity.loadingDialog.dismissDialog();
						}
						e.printStackTrace();
					}
					
					// Closes the loading dialog on every what-78 path that did not return early.
					if(activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
						activity.loadingDialog.dismissDialog();
					}
				}
			}
		}
	}
}
