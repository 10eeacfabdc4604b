/*
 * Dispatches server replies for the physical-book screen by msg.what, with the result code in
 * msg.arg1. Each reply first clears the purchase progress and loading dialogs. Result codes -1 and
 * 7071 go to an ErrorDialog whose LoginResendCallback can re-send the request, and -2 shows a
 * toast and may close the screen. After that, 40 parses content info and builds the page, 42
 * updates the in-cart state, and 43 handles the user-auth check, opening RecipientInfo on the
 * codes that allow it.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.parser.PhysicalContentInfoParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;


class PhysicalBookHandler2 extends Handler {

	/**
	 * The screen whose fields and dialogs every branch reads and changes.
	 */
	final PhysicalBookAbstract activity;
	PhysicalBookHandler2(PhysicalBookAbstract physicalBookAbstract) {
		super();
		this.activity = physicalBookAbstract;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// While state is 0, every message is dropped before any dialog is touched.
		if (activity.state == 0) {
			return;
		}
		// arg1 holds the result code as an int; it is turned into a string for the comparisons
		// below, so 0 becomes "0".
		String resultcode = String.valueOf(msg.arg1);
		int mesage = msg.what;
		// Done before any result check, so every reply, success or error, clears these indicators.
		if (activity.purchaseBlock != null) {
			activity.purchaseBlock.dismissProgressDialog();
		}
		if (activity.purchaseListBlock != null) {
			activity.purchaseListBlock.dismissLoadingDialog();
		}
		if (resultcode != null
				&& (resultcode.equalsIgnoreCase("-1") || resultcode.equalsIgnoreCase("7071"))) {
			activity.dismissDialogs();
			activity.dismissDialogs();
			activity.setMainScreenVisible(false);
			// A new error dialog is built only when checkAndDismissDialogs returns false; the
			// callback keeps msg.what so it knows which request to re-send.
			if(!ErrorDialog.checkAndDismissDialogs(activity.appContext)){
				ErrorDialog dlg = new ErrorDialog(activity.appContext);
				dlg.handleError(true, resultcode, new LoginResendCallback(this, mesage));
			}
			return;
		}
		if (resultcode != null && resultcode.equals("-2")) {
			activity.dismissDialogs();
			activity.dismissDialogs();
			activity.setMainScreenVisible(false);
			Toast.makeText(activity.appContext, AppHelper.getErrorMessage(resultcode), Toast.LENGTH_SHORT).show();
			// The screen closes only when no purchase block exists; otherwise it stays open with
			// the main screen hidden.
			if (activity.purchaseBlock == null) {
				activity.finish();
			}
			return;
		}
		switch (mesage) {
			case 1:
				if (activity.purchaseBlock != null) {
					activity.purchaseBlock.dismissProgressDialog();
				}
				activity.dismissDialogs();
				break;
			case 40: {
				NetworkStateManager netManager = NetworkStateManager.getInstance(activity.appContext);
				// With no connection the screen is closed outright, before the result code is
				// looked at.
				if (!netManager.isConnected()) {
					activity.dismissDialogs();
					Toast.makeText(activity.appContext, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
					activity.finish();
					break;
				}
				// Codes other than 0 and 20003 hide the main screen but leave the activity open.
				if (null != resultcode &&
					!resultcode.equalsIgnoreCase("0") &&
					!resultcode.equalsIgnoreCase("20003")) {
				   activity.dismissDialogs();
				   activity.setMainScreenVisible(false);
				   break;
			   }
				XmlDocument doc = (XmlDocument) msg.obj;
				if (doc == null) {
					activity.contentLoaded = false;
					Toast.makeText(activity.appContext, R.string.network_error_hint, Toast.LENGTH_LONG).show();
					activity.dismissDialogs();
					activity.setMainScreenVisible(false);
					activity.finish();
					break;
				}
				activity.bookDetail = PhysicalContentInfoParser.getInstance().parseContentInfo(doc);
				// The document is cleared once parsed; only bookDetail is used from here on.
				doc.clear();
				if (activity.bookDetail == null) {
					activity.dismissDialogs();
					activity.setMainScreenVisible(false);
					new ErrorDialog(activity.appContext).showError(false);
					activity.finish();
					break;
				}
				// The blocks are rebuilt from the new bookDetail before the screen is shown and
				// contentLoaded is set; LoginResendCallback reads contentLoaded after a failed
				// login.
				activity.resetBlocks();
				activity.initTitle();
				activity.refreshBlocks();
				activity.dismissDialogs();
				activity.setMainScreenVisible(true);
				activity.contentLoaded = true;
				// Records which content ID the page now shows.
				activity.loadedContentId = activity.mContentId;
				Bundle params = new Bundle();
				// The cover logo download starts last, and its reply goes to the activity's
				// handler.
				DownloadContentPresenter dlContentPresenter = new DownloadContentPresenter(activity.appContext,
																						activity.handler,DownloadType.DOWNLOAD_IMAGE_HTTP);
				params.putString("url", activity.bookDetail.getLogoUrl());
				dlContentPresenter.sendRequestWithParams(params);
				break;
			}
			case 42:
				// purchaseBlock must be non-null in this branch, since setInCart is called on it
				// in both outcomes.
				if (!"0".equals(resultcode)) {
					activity.dismissDialogs();
					// A toast appears only when the error message for the code is non-null and
					// non-empty.
					if ((AppHelper.getErrorMessage(resultcode) != null)&&
							(!"".equals(AppHelper.getErrorMessage(resultcode)))){
						Toast.makeText(activity.appContext, AppHelper.getErrorMessage(resultcode), Toast.LENGTH_SHORT).show();
					}
					activity.dismissDialogs();
					activity.purchaseBlock.setInCart(false);
				} else {
					activity.purchaseBlock.setInCart(true);
					Toast.makeText(activity.appContext, activity.appContext.getString(R.string.check_user_addtocart_success), Toast.LENGTH_SHORT).show();
				}
				break;
			case 43:
				// Codes 0, 20069 and 20067 take the same path: resolve the default address from
				// the reply, then open RecipientInfo with type "1", the content ID and the
				// selected cp ID.
				if (resultcode.equals("0")) {
					XmlDocument subDoc = (XmlDocument) msg.obj;
					// A missing reply document returns at once, after a network-error toast.
					if (subDoc == null) {
						activity.dismissDialogs();
						Toast.makeText(activity.appContext, activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
						return;
					}
					activity.resolveAddressId(subDoc);
					Intent intent = new Intent(activity.appContext, RecipientInfo.class);
					intent.putExtra("addressId", activity.defaultAddressId);
					intent.putExtra("contentId", activity.mContentId);
					intent.putExtra("type", "1");
					intent.putExtra("cpId", activity.purchaseListBlock.getSelectedCpId());
					activity.startActivity(intent);
				} else {
					activity.dismissDialogs();
					activity.dismissDialogs();
					if ("20068".equals(resultcode)) {
						String str01 = activity.getString(R.string.check_user_auth_message_20068_1);
						// The middle of the message is the purchase list block's product ID.
						String cpContactInfo = activity.purchaseListBlock.getProductId();
						String str02 = activity.getString(R.string.check_user_auth_message_20068_2);
						String str = str01 + cpContactInfo + str02;
						AuthLinkSpan clickableSpan = new AuthLinkSpan(activity, "");
						SpannableStringBuilder style = new SpannableStringBuilder(str);
					    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.new_linktext_color_phy));
						// The link and colour spans run from the first 'h' to the first 'b'
						// inclusive, so the combined text must contain both, with 'h' first; e.g.
						// 'h' at 10 and 'b' at 25 covers characters 10 through 25.
						style.setSpan(clickableSpan,str.indexOf("h"), str.indexOf("b") + 1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						style.setSpan(foregroundColorSpan, str.indexOf("h"), str.indexOf("b") + 1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						activity.showAuthDialog(style);
					} else if ("20069".equals(resultcode)) {
						XmlDocument subDoc = (XmlDocument) msg.obj;
						if (subDoc == null) {
							activity.dismissDialogs();
							Toast.makeText(activity.appContext, activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
							return;
						}
						activity.resolveAddressId(subDoc);
						Intent intent = new Intent(activity.appContext, RecipientInfo.class);
						intent.putExtra("addressId", activity.defaultAddressId);
						intent.putExtra("contentId", activity.mContentId);
						intent.putExtra("type", "1");
						intent.putExtra("cpId", activity.purchaseListBlock.getSelectedCpId());
						activity.startActivity(intent);
					} else if ("20018".equals(resultcode)) {
						// 20018 only shows its error message and opens nothing.
						Toast.makeText(activity.appContext,AppHelper.getErrorMessage(resultcode), Toast.LENGTH_SHORT).show();
					} else if ("20067".equals(resultcode)) {
						XmlDocument subDoc = (XmlDocument) msg.obj;
						if (subDoc == null) {
							activity.dismissDialogs();
							Toast.makeText(activity.appContext, activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
							return;
						}
						activity.resolveAddressId(subDoc);
						Intent intent = new Intent(activity.appContext, RecipientInfo.class);
						intent.putExtra("addressId", activity.defaultAddressId);
						intent.putExtra("contentId", activity.mContentId);
						intent.putExtra("type", "1");
						intent.putExtra("cpId", activity.purchaseListBlock.getSelectedCpId());
						activity.startActivity(intent);
					} else {
						// Any other code shows its message, if one exists.
						if ((AppHelper.getErrorMessage(resultcode) != null)&&
								(!"".equals(AppHelper.getErrorMessage(resultcode)))){
							Toast.makeText(activity.appContext, AppHelper.getErrorMessage(resultcode), Toast.LENGTH_SHORT).show();
					    }
				   }
				}
				break;
			default:
				break;
		}
	}
	
}
