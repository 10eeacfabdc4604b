/*
 * Runs search responses and image-load results on the looper of the thread that created it and
 * writes the outcome into the search activity's shared state. While ignoreEvents is set, every
 * message is dropped. arg1 carries an error code. For -1 and 7071, it undoes a pending page
 * advance and opens an error dialog that can resend the search. For -2, it shows a toast.
 * Otherwise, a what of 1 caches a downloaded cover, and a what of 78 parses an XmlDocument into
 * counts, filters and the adapter.
 */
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
			// String.valueOf turns the int into text, so an arg1 of 0 becomes "0" and matches none
			// of the codes below.
			String errCode = String.valueOf(msg.arg1);
			if (errCode != null && (errCode.equalsIgnoreCase("-1") 
					|| errCode.equalsIgnoreCase("7071"))) {
				activity.dialogHolder.dismissSafely();			
				activity.loadLocked = false;
				// A next-page load advances pageIndex before requesting, so stepping it back here
				// makes a retry ask for the same page.
				if (activity.loadingMore) {
					activity.pageIndex--;
				}
				if (!ErrorDialog.checkAndDismissDialogs(activity.context)) {
					ErrorDialog errorDialog = new ErrorDialog(activity.context);
					ResendListener listener = new LoginResendCallback(this);
					errorDialog.handleError(true, errCode, listener);
				}
				return;
			}
			if (errCode != null && errCode.equals("-2")) {
				String errMessage = AppHelper
						.getErrorMessage("-2");
				Toast.makeText(activity.context, errMessage, Toast.LENGTH_LONG).show();
				activity.dialogHolder.dismissSafely();
				// hasLoaded is set only after a successful parse, so -2 on the very first request
				// closes the screen, while a later -2 only shows the toast.
				if (!activity.hasLoaded) {
					activity.finish();
				}
			} else {
				// 20001 only dismisses the dialog and shows a toast; handling then continues with
				// msg.what below.
				if (errCode != null && errCode.equals("20001")) {
					if(activity.dialogHolder.isShowing()) {
						activity.dialogHolder.dismissSafely();
					}
					Toast.makeText(activity.context, AppHelper.getErrorMessage(errCode), Toast.LENGTH_LONG).show();
				}
				if (msg.what == 1) {
					if(activity.resultAdapter != null) {
						Bundle bundle = msg.getData();
						// The bundle's image_path becomes a Uri cached under the image_uri string.
						// notifyDataSetChanged then rebinds the rows, which read covers from
						// PhySearchResult.uriMap.
						PhySearchResult.cacheUri(bundle.getString("image_uri"), Uri.parse(bundle.getString("image_path")));
						activity.resultAdapter.notifyDataSetChanged();
					}
					
					if(activity.resultList != null) {
						activity.resultList.postInvalidate();
					}
				} else if (msg.what == 78 && errCode != null) {
					try {
						// Cleared first, so loadLocked is already false on every exit below,
						// including the null returns and the catch.
						activity.loadLocked = false;
						XmlDocument responseDoc = (XmlDocument) msg.obj;
						if (responseDoc == null) {
							activity.onLoadFailed();
							return;
						}
						SearchContentParser parser = new SearchContentParser(
								activity.context, activity.handler);

						activity.searchData = parser.parseSearchResult(responseDoc);
						if (activity.searchData == null) {
							activity.onLoadFailed();
							return;
						}
						
						// Rounds up to pages of 20. For example, 45 results give 45 / 20 = 2, and
						// since 45 > 40 the count becomes 3; exactly 40 stays at 2.
						activity.totalCount = activity.searchData.getIndex();
						activity.pageCounter = activity.totalCount / 20;
						if (activity.totalCount > activity.pageCounter
								* 20) {
							activity.pageCounter++;
						}

						activity.totalResults= activity.searchData.getIndex();
						activity.updateCountText();
						if (activity.searchData != null) {
							activity.searchResults = activity.searchData.getListItems();

							// With zero results the empty view replaces the list. Filters and sort
							// tabs are hidden only on the first load, so they stay on screen when
							// a later filter narrows the results to zero.
							if (activity.totalResults== 0) {
								activity.hasResults = false;
								if (activity.firstLoad) {
									activity.categorySpinner.setVisibility(View.GONE);
									activity.cpSpinner.setVisibility(View.GONE);
									activity.firstRangeLayout.setVisibility(View.GONE);
									activity.popularityTab.setVisibility(View.GONE);
									activity.publishTimeTab.setVisibility(View.GONE);
									activity.sellVolumeTab.setVisibility(View.GONE);
									activity.secondRangeLayout.setVisibility(View.GONE);
								}

								activity.resultList.setVisibility(View.GONE);
								activity.emptyView.setVisibility(View.VISIBLE);

								if(activity.dialogHolder != null && activity.dialogHolder.isShowing()) {
									activity.dialogHolder.dismissSafely();
								}
							} else {
								activity.hasResults = true;

								activity.firstRangeLayout.setVisibility(View.VISIBLE);
								activity.categorySpinner.setVisibility(View.VISIBLE);
								activity.cpSpinner.setVisibility(View.VISIBLE);
								activity.secondRangeLayout.setVisibility(View.VISIBLE);
								activity.popularityTab.setVisibility(View.VISIBLE);
								activity.publishTimeTab.setVisibility(View.VISIBLE);
								
								activity.sellVolumeTab.setVisibility(View.VISIBLE);
								activity.resultList.setVisibility(View.VISIBLE);
								activity.emptyView.setVisibility(View.GONE);
							}

							// Page 1 begins a new result set, so earlier unique results are
							// cleared before prepareData runs; for later pages they are left in
							// place.
							if (activity.pageIndex == 1) {
								activity.uniqueResults.clear();
							}

							activity.prepareData();
							// 初始化筛选项时屏蔽选择监听，避免重新获取搜索结果
							activity.isInitializingFilters = true;
							activity.setupCategorySpinner();
							activity.setupCpSpinner();
							activity.isInitializingFilters = false;
							activity.setupResultAdapter();
						} else {
							activity.secondaryTitle.setText(activity
									.getString(R.string.searchresult_title_3));
						}
						
						activity.hasLoaded = true;
						activity.firstLoad = false;

						activity.appliedSortIndex = activity.sortTab; 
						activity.appliedFilterIndex = activity.filterTab;
					} catch (Exception e) {
						// On any exception the filter-init flag is cleared, the loading dialog is
						// closed and the load is reported as failed; the list keeps its earlier contents.
						activity.isInitializingFilters = false;
						if (activity.dialogHolder != null) {
							activity.dialogHolder.dismissSafely();
						}
						e.printStackTrace();
						activity.onLoadFailed();
					}
					
					// Reached after both success and the catch; the early returns for a null
					// document or parse result skip this check.
					if(activity.dialogHolder != null && activity.dialogHolder.isShowing()) {
						activity.dialogHolder.dismissSafely();
					}
				}
			}
		}
	}
}
