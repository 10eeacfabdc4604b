/*
 * Main-thread handler for BookMainPage that applies image-load results, catalog responses and the
 * teardown and rebuild messages around pause and resume. Message 1 stores an image URI in each
 * matching block type's static cache and re-shows the blocks. Message 21 either shows an error
 * with a resend option or replaces the page's blocks with the new document. HANDLER_ONSTOP clears
 * all blocks and child views, and HANDLER_ONRESUME rebuilds them from a document loaded by
 * HttpUtils.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.nativerequest.getCatalogInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.paper.ListBlockView;
import com.obletec.bplusc.reader.ui.block.AdvertisingBlock;
import com.obletec.bplusc.reader.ui.block.CoverListBlock;
import com.obletec.bplusc.reader.ui.block.ThreeCoverBlock;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

class MainPageHandler extends Handler {
	final BookMainPage page;
	
	MainPageHandler(BookMainPage page) {
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		//图片加载完成刷新列表
		if (msg.what == 1) {
			// The same image_uri and image_path pair is stored once for every matching block. Each
			// non-null block gets onShow here, and refreshItems then calls onShow on all of them
			// again.
			if (page.viewItems != null) {
				for (int i=0; i<page.viewItems.size(); i++) {
					if (page.viewItems.get(i) != null) {
						Bundle data = msg.getData();
						if (page.viewItems.get(i) instanceof CoverListBlock) {
							CoverListBlock.putImageUri(data.getString("image_uri"),
									Uri.parse(data.getString("image_path")));
						}
                        if (page.viewItems.get(i) instanceof AdvertisingBlock) {
                            AdvertisingBlock.cacheUri(data.getString("image_uri"),
                                    Uri.parse(data.getString("image_path")));
                        }
						if (page.viewItems.get(i) instanceof ThreeCoverBlock) {
							ThreeCoverBlock.cacheUri(data.getString("image_uri"),
									Uri.parse(data.getString("image_path")));
						}
						if (page.viewItems.get(i) instanceof ListBlockView) {
							ListBlockView.putImageUri(data.getString("image_uri"),
									Uri.parse(data.getString("image_path")));
						}
						((AbstractBlockView)page.viewItems.get(i)).onShow();
					}
				}
				
			}
			page.refreshItems();
		}
		
		if (msg.what == 21) {
			int what = msg.what;
			XmlDocument xmlDoc = (XmlDocument) msg.obj;
			// Codes -1 and 7071 take the error path; any other code is treated as a response.
			String resultCode = String.valueOf(msg.arg1);

			if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode
					.equalsIgnoreCase("7071"))) {
				page.hideLoadingHint();
				page.setHeaderVisible(false);
				page.hideLogionLoadingHintView();
				if (page.loadState != 0) {
					page.showCancelView();
				} else if (page.contentLayout.getChildCount() == 0) {
					page.showCancelView();
				}
				
				// A new error dialog is created only when checkAndDismissDialogs returns false.
				// Its resend action repeats the request for this message code.
				if (!ErrorDialog.checkAndDismissDialogs(page.activity)) {
					ResendListener action = new ResendRequestCallback(this, what);
					ErrorDialog errorDialog = new ErrorDialog(page.activity);
					errorDialog.handleError(true, resultCode, action);
				}
				return;
			}
			
			if (what == 21) {
				// The response is discarded while needsLoad is true, for example after
				// ReloadCallback has run.
				if (page.needsLoad) {
					return;
				}
				// A null document leaves any existing blocks in place, shows the cancel view if
				// nothing has loaded or the content is empty, and shows a network error toast.
				if (xmlDoc == null) {
					if (page.loadState != 0) {
						page.showCancelView();
					} else if (page.contentLayout.getChildCount() == 0) {
						page.showCancelView();
					}
					Toast toast = Toast.makeText(page.activity, page.activity.getText(
							R.string.network_error_hint), 
							Toast.LENGTH_LONG);
					toast.show();
					return;
				}

				// The old blocks are released before loadBookData replaces viewItems. The
				// forceReload value from the last loadContent becomes the refresh flag.
				page.clearItems();
				page.loadBookData(xmlDoc, page.forceReload);
				page.renderItems();
				
				page.hideLoadingHint();
				page.setHeaderVisible(true);
				page.hideLogionLoadingHintView();
				
				// The page returns to the top of the scroll view, and loadState 0 marks the
				// content as loaded.
				if (page.mainScrollView != null) {
					page.mainScrollView.scrollTo(0, 0);
				}
				page.loadState = 0;
			}
		}
		
		if (msg.what == BaseMainView.HANDLER_ONRESUME) {
			// If loadDocument returns null, viewItems keeps its current list, which is empty after
			// HANDLER_ONSTOP.
			XmlDocument xmlDoc = HttpUtils.loadDocument(getCatalogInfo.class,
					page.topNavigationId);
			// 设置页面数据
			if (xmlDoc != null) {
				page.loadBookData(xmlDoc, true);
			}
			
			if (page.viewItems != null) {
				for (int i=0; i<page.viewItems.size(); i++) {
					if (page.viewItems.get(i) != null) {
						page.addListener((UiResourceUpdatable)page.viewItems.get(i));
						page.contentLayout.addView(((AbstractBlockView)page.viewItems.get(i)).getContentLayout());
					}
				}
				
			}
			
			// The header is added back because HANDLER_ONSTOP removed every child view of the
			// page.
			page.addView(page.headerView);
			page.hideLoadingHint();
			page.setHeaderVisible(false);
			page.hideLogionLoadingHintView();
			
		} else if (msg.what == BaseMainView.HANDLER_ONSTOP) {
			// Blocks are released first; then their layouts and the header itself are detached.
			page.clearItems();
			page.contentLayout.removeAllViews();
			page.removeAllViews();
		}
	}
}
