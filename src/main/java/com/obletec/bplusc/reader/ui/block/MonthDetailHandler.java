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
		
		// When BoutiqueMonthDetail_New.e is null, or t is set, the message is dropped, but j is
		// still polled first whatever message.what is.
		if (BoutiqueMonthDetail_New.e == null) {
			BoutiqueMonthDetail_New.j.poll();
			return;
		}
		
		if (boutiqueMonthDetail.t) {
			// t is cleared here, so one set of t drops only the next message.
			boutiqueMonthDetail.t = false;
			BoutiqueMonthDetail_New.j.poll();
			return;
		}
		
		if (message.what == 1) { // image loaded
			if (boutiqueMonthDetail.c != null) {
				// Image messages carry "image_uri" and "image_path" in their data. A block may
				// match several caches, and every non-null entry of c must be an AbstractBlockView
				// or the cast throws.
				for (int i = 0; i < boutiqueMonthDetail.c.size(); i++) {
					if (boutiqueMonthDetail.c.get(i) != null) {
						Bundle bundle = message.getData();
						if (boutiqueMonthDetail.c.get(i) instanceof CoverListBlock) {
							CoverListBlock.putImageUri(bundle.getString("image_uri"), Uri.parse(bundle.getString("image_path")));
						}
						
						if (boutiqueMonthDetail.c.get(i) instanceof AdvertisingBlock) {
							AdvertisingBlock.cacheUri(bundle.getString("image_uri"), Uri.parse(bundle.getString("image_path")));
						}
						
						if (boutiqueMonthDetail.c.get(i) instanceof ThreeCoverBlock) {
							ThreeCoverBlock.cacheUri(bundle.getString("image_uri"), Uri.parse(bundle.getString("image_path")));
						}
						
						if (boutiqueMonthDetail.c.get(i) instanceof com.obletec.bplusc.reader.paper.ListBlockView) {
							com.obletec.bplusc.reader.paper.ListBlockView.putImageUri(bundle.getString("image_uri"), Uri.parse(bundle.getString("image_path")));
						}
						
						((AbstractBlockView) boutiqueMonthDetail.c.get(i)).onShow();
					}
				}
			}
			// Image messages never reach the result-code handling below.
			return;
		}
		else if (message.what == 21) { // load monthly detail info
			// Each 21 message takes one entry from j. The reply is dropped when that id differs
			// from f, ignoring case, or when h is set.
			String mRequestCatalogId = (String)(BoutiqueMonthDetail_New.j.poll());
			if (boutiqueMonthDetail.f == null) {
				Toast.makeText(boutiqueMonthDetail, boutiqueMonthDetail.getString(R.string.format_error), Toast.LENGTH_SHORT).show();
				boutiqueMonthDetail.finish();
				return;
			}
			else if (!boutiqueMonthDetail.f.equalsIgnoreCase(mRequestCatalogId)) {
				return;
			}
			else if (boutiqueMonthDetail.h) {
				return;
			}
		}
		
		// Messages with what 0 stop here. arg1 is turned into text, so arg1 == 7071 gives "7071".
		if (message.what != 0) {
			String rcode = String.valueOf(message.arg1);
			
			// Codes -1 and 7071 go through ErrorDialog with a MonthDetailLoginCallback, which may
			// call c() again once the dialog is done.
			if (rcode != null && (rcode.equalsIgnoreCase("-1") || rcode.equalsIgnoreCase("7071"))) {
				boolean bShowWhenAutoStart = true;
				boutiqueMonthDetail.d.i();
				boutiqueMonthDetail.a(false);
				ReserveBlock2.dismissProgress();
				ReserveBlock.setupSeparator();
				
				// if error dialog is shown, do nothing
				if (!ErrorDialog.checkAndDismissDialogs(BoutiqueMonthDetail_New.e)) {
					ErrorDialog errorDialog = new ErrorDialog(BoutiqueMonthDetail_New.e);
					errorDialog.handleError(bShowWhenAutoStart, rcode, new MonthDetailLoginCallback(this, message));
				}
			}
			else if (rcode != null && rcode.equals("-2")) {
				boutiqueMonthDetail.d.i();
				boutiqueMonthDetail.a(false);
				ReserveBlock2.dismissProgress();
				ReserveBlock.setupSeparator();
				Toast.makeText(BoutiqueMonthDetail_New.e, AppHelper.getErrorMessage(rcode), Toast.LENGTH_SHORT).show();
				boutiqueMonthDetail.finish();
			}
			else if (message.what == 21) {
				// Only code "0" loads the catalog document for f. Any other code shows its
				// message, if there is one, and finishes.
				if (rcode == null || rcode.equalsIgnoreCase("0")) {
					XmlDocument responseDocument = HttpUtils.loadDocument(getCatalogInfo.class, boutiqueMonthDetail.f);
					
					if (responseDocument == null) {
						boutiqueMonthDetail.r = false;
						boutiqueMonthDetail.d.i();
						boutiqueMonthDetail.a(false);
						ErrorDialog errorDialog = new ErrorDialog(BoutiqueMonthDetail_New.e);
						errorDialog.showError(false);
						boutiqueMonthDetail.finish();
					}
					else {
						BoutiqueMonthDetail_New.access$4200(boutiqueMonthDetail, responseDocument);
						// If c is still empty after parsing, the page closes with a list-empty
						// toast.
						if (boutiqueMonthDetail.c.size() == 0) {
							boutiqueMonthDetail.d.i();
							boutiqueMonthDetail.a(false);
							Toast.makeText(BoutiqueMonthDetail_New.e, boutiqueMonthDetail.getString(R.string.boutiqueMonthDetail_listEmpty), Toast.LENGTH_SHORT).show();
							boutiqueMonthDetail.finish();
						}
						else {
							boutiqueMonthDetail.f();
							// r is set only after f() and before a(true). MonthDetailLoginCallback
							// reads it to decide whether to call c() again.
							boutiqueMonthDetail.r = true;
							if (boutiqueMonthDetail.d != null && boutiqueMonthDetail.d.d())
								boutiqueMonthDetail.d.i();
							
							boutiqueMonthDetail.a(true);
						}
					}
				}
				else {
					boutiqueMonthDetail.d.i();
					boutiqueMonthDetail.a(false);
					String errorMessage = AppHelper.getErrorMessage(rcode);
					
					if (errorMessage != null && errorMessage.length() > 0) {
						Toast.makeText(BoutiqueMonthDetail_New.e, errorMessage, Toast.LENGTH_SHORT).show();
					}
					
					boutiqueMonthDetail.finish();
				}
			}
		}
	}
}
