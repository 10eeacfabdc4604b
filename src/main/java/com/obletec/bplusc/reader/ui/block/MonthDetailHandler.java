package com.obletec.bplusc.reader.ui.block;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.nativerequest.getCatalogInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

/**
 * 月刊详情页handler
 */
class MonthDetailHandler extends Handler {
	/** monthly detail page */
	final BoutiqueMonthDetail_New boutiqueMonthDetail;
	
	/**
	 * constructor
	 * 
	 * @param	boutiqueMonthDetail		monthly detail page
	 */
	MonthDetailHandler(BoutiqueMonthDetail_New boutiqueMonthDetail) {
		this.boutiqueMonthDetail = boutiqueMonthDetail;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message message) {			
		super.handleMessage(message);
		
		// When RankOtherPage.instance is null, or loadPending is set, the message is dropped, but loadedCatalogs is
		// still polled first whatever message.what is.
		if (RankOtherPage.instance == null) {
			RankOtherPage.loadedCatalogs.poll();
			return;
		}
		
		if (boutiqueMonthDetail.loadPending) {
			// loadPending is cleared here, so one cancel drops only the next message.
			boutiqueMonthDetail.loadPending = false;
			RankOtherPage.loadedCatalogs.poll();
			return;
		}
		
		if (message.what == 1) { // image loaded
			if (boutiqueMonthDetail.items != null) {
				// Image messages carry "image_uri" and "image_path" in their data. A block may
				// match several caches, and every non-null entry of items must be an AbstractBlockView
				// or the cast throws.
				for (int i = 0; i < boutiqueMonthDetail.items.size(); i++) {
					if (boutiqueMonthDetail.items.get(i) != null) {
						Bundle bundle = message.getData();
						if (boutiqueMonthDetail.items.get(i) instanceof CoverListBlock) {
							CoverListBlock.putImageUri(bundle.getString("image_uri"), Uri.parse(bundle.getString("image_path")));
						}
						
						if (boutiqueMonthDetail.items.get(i) instanceof AdvertisingBlock) {
							AdvertisingBlock.cacheUri(bundle.getString("image_uri"), Uri.parse(bundle.getString("image_path")));
						}
						
						if (boutiqueMonthDetail.items.get(i) instanceof ThreeCoverBlock) {
							ThreeCoverBlock.cacheUri(bundle.getString("image_uri"), Uri.parse(bundle.getString("image_path")));
						}
						
						if (boutiqueMonthDetail.items.get(i) instanceof com.obletec.bplusc.reader.paper.ListBlockView) {
							com.obletec.bplusc.reader.paper.ListBlockView.putImageUri(bundle.getString("image_uri"), Uri.parse(bundle.getString("image_path")));
						}
						
						((AbstractBlockView) boutiqueMonthDetail.items.get(i)).onShow();
					}
				}
			}
			// Image messages never reach the result-code handling below.
			return;
		}
		else if (message.what == 21) { // load monthly detail info
			// Each 21 message takes one entry from loadedCatalogs. The reply is dropped when that id differs
			// from catalogId, ignoring case, or when isClosing is set.
			String requestCatalogId = RankOtherPage.loadedCatalogs.poll();
			if (boutiqueMonthDetail.catalogId == null) {
				Toast.makeText(boutiqueMonthDetail, boutiqueMonthDetail.getString(R.string.format_error), Toast.LENGTH_SHORT).show();
				boutiqueMonthDetail.finish();
				return;
			}
			else if (!boutiqueMonthDetail.catalogId.equalsIgnoreCase(requestCatalogId)) {
				return;
			}
			else if (boutiqueMonthDetail.isClosing) {
				return;
			}
		}
		
		// Messages with what 0 stop here. arg1 is turned into text, so arg1 == 7071 gives "7071".
		if (message.what != 0) {
			String rcode = String.valueOf(message.arg1);
			
			// Codes -1 and 7071 go through ErrorDialog with a MonthDetailLoginCallback, which may
			// call reload() again once the dialog is done.
			if (rcode != null && (rcode.equalsIgnoreCase("-1") || rcode.equalsIgnoreCase("7071"))) {
				boolean bShowWhenAutoStart = true;
				boutiqueMonthDetail.loadingView.dismissSafely();
				boutiqueMonthDetail.setLoading(false);
				ReserveBlock2.dismissProgress();
				ReserveBlock.setupSeparator();
				
				// if error dialog is shown, do nothing
				if (!ErrorDialog.checkAndDismissDialogs(RankOtherPage.instance)) {
					ErrorDialog errorDialog = new ErrorDialog(RankOtherPage.instance);
					errorDialog.handleError(bShowWhenAutoStart, rcode, new MonthDetailLoginCallback(this, Message.obtain(message))); // a copy: message is recycled on return
				}
			}
			else if (rcode != null && rcode.equals("-2")) {
				boutiqueMonthDetail.loadingView.dismissSafely();
				boutiqueMonthDetail.setLoading(false);
				ReserveBlock2.dismissProgress();
				ReserveBlock.setupSeparator();
				Toast.makeText(RankOtherPage.instance, AppHelper.getErrorMessage(rcode), Toast.LENGTH_SHORT).show();
				boutiqueMonthDetail.finish();
			}
			else if (message.what == 21) {
				// Only code "0" loads the catalog document for catalogId. Any other code shows its
				// message, if there is one, and finishes.
				if (rcode == null || rcode.equalsIgnoreCase("0")) {
					XmlDocument responseDocument = HttpUtils.loadDocument(getCatalogInfo.class, boutiqueMonthDetail.catalogId);
					
					if (responseDocument == null) {
						boutiqueMonthDetail.keepPage = false;
						boutiqueMonthDetail.loadingView.dismissSafely();
						boutiqueMonthDetail.setLoading(false);
						ErrorDialog errorDialog = new ErrorDialog(RankOtherPage.instance);
						errorDialog.showError(false);
						boutiqueMonthDetail.finish();
					}
					else {
						boutiqueMonthDetail.loadItems(responseDocument, Boolean.FALSE);
						// If items is still empty after parsing, the page closes with a list-empty
						// toast.
						if (boutiqueMonthDetail.items.size() == 0) {
							boutiqueMonthDetail.loadingView.dismissSafely();
							boutiqueMonthDetail.setLoading(false);
							Toast.makeText(RankOtherPage.instance, boutiqueMonthDetail.getString(R.string.boutiqueMonthDetail_listEmpty), Toast.LENGTH_SHORT).show();
							boutiqueMonthDetail.finish();
						}
						else {
							boutiqueMonthDetail.populateItems();
							// keepPage is set only after populateItems() and before setLoading(true). MonthDetailLoginCallback
							// reads it to decide whether to call reload() again.
							boutiqueMonthDetail.keepPage = true;
							if (boutiqueMonthDetail.loadingView != null && boutiqueMonthDetail.loadingView.isShowing())
								boutiqueMonthDetail.loadingView.dismissSafely();
							
							boutiqueMonthDetail.setLoading(true);
						}
					}
				}
				else {
					boutiqueMonthDetail.loadingView.dismissSafely();
					boutiqueMonthDetail.setLoading(false);
					String errorMessage = AppHelper.getErrorMessage(rcode);
					
					if (errorMessage != null && errorMessage.length() > 0) {
						Toast.makeText(RankOtherPage.instance, errorMessage, Toast.LENGTH_SHORT).show();
					}
					
					boutiqueMonthDetail.finish();
				}
			}
		}
	}
}
