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


/**
 * Handles request results for the physical book screen. msg.what names the request and msg.arg1
 * carries its result code.
 */
class PhysicalBookHandler2 extends Handler {

	final PhysicalBookAbstract activity;
	PhysicalBookHandler2(PhysicalBookAbstract physicalBookAbstract) {
		super();
		this.activity = physicalBookAbstract;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Results that arrive after the activity is no longer active are dropped without touching
		// its views.
		if (!activity.isActive) {
			return;
		}
		// String.valueOf on an int never returns null, so the null checks below always pass.
		String resultcode = String.valueOf(msg.arg1);
		int mesage = msg.what;
		// Panels are reset before every result, whichever branch follows.
		if (activity.cartPanel != null) {
			activity.cartPanel.reset();
		}
		if (activity.cpInfoView != null) {
			activity.cpInfoView.reset();
		}
		// Codes -1 and 7071 open the login dialog, but only if one isn't already showing. The
		// callback gets msg.what so it can resend the same request after login.
		if (resultcode != null
				&& (resultcode.equalsIgnoreCase("-1") || resultcode.equalsIgnoreCase("7071"))) {
			AbsBookAbstract.closeProgressDialog();
			activity.hideLoadingView();
			activity.setMainScreenVisible(false);
			if(!ErrorDialog.checkAndDismissDialogs(activity.context)){
				ErrorDialog dlg = new ErrorDialog(activity.context);
				dlg.handleError(true, resultcode, new LoginResendCallback(this, mesage));
			}
			return;
		}
		// Code -2 shows a toast. The activity closes only when it has no cart panel.
		if (resultcode != null && resultcode.equals("-2")) {
			AbsBookAbstract.closeProgressDialog();
			activity.hideLoadingView();
			activity.setMainScreenVisible(false);
			Toast.makeText(activity.context, AppHelper.getErrorMessage(resultcode), Toast.LENGTH_SHORT).show();
			if (activity.cartPanel == null) {
				activity.finish();
			}
			return;
		}
		switch (mesage) {
			case 1:
				if (activity.cartPanel != null) {
					activity.cartPanel.refresh();
				}
				activity.hideLoadingView();
				break;
			case 40: {
				NetworkStateManager netManager = NetworkStateManager.getInstance(activity.context);
				// With no network the screen closes before the result code is looked at.
				if (!netManager.isConnected()) {
					AbsBookAbstract.closeProgressDialog();
					Toast.makeText(activity.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
					activity.finish();
					break;
				}
				// Codes 0 and 20003 both count as success for loading the content info.
				if (null != resultcode &&
					!resultcode.equalsIgnoreCase("0") &&
					!resultcode.equalsIgnoreCase("20003")) {
				   activity.hideLoadingView();
				   activity.setMainScreenVisible(false);
				   break;
			   }
				XmlDocument doc = (XmlDocument) msg.obj;
				if (doc == null) {
					activity.contentLoaded = false;
					Toast.makeText(activity.context, R.string.network_error_hint, Toast.LENGTH_LONG).show();
					activity.hideLoadingView();
					activity.setMainScreenVisible(false);
					activity.finish();
					break;
				}
				activity.contentInfo = PhysicalContentInfoParser.getInstance().parse(doc);
				// The document is released right after parsing. Nothing after this line may read
				// it.
				doc.release();
				if (activity.contentInfo == null) {
					activity.hideLoadingView();
					activity.setMainScreenVisible(false);
					new ErrorDialog(activity.context).showError(false);
					activity.finish();
					break;
				}
				activity.showContentInfo();
				activity.refreshViews();
				activity.hideLoadingView();
				activity.setMainScreenVisible(true);
				activity.contentLoaded = true;
				// This records which content is on screen. The cover image request that follows
				// reports back to requestHandler.
				activity.loadedContentId = activity.contentId;
				Bundle params = new Bundle();
				DownloadContentPresenter dlContentPresenter = new DownloadContentPresenter(activity.context,
																						activity.requestHandler,DownloadType.DOWNLOAD_IMAGE_HTTP);
				params.putString("url", activity.contentInfo.getImageUrl());
				dlContentPresenter.sendRequestWithParams(params);
				break;
			}
			case 42:
				// Error toasts appear only when the code maps to a non-empty message. The cart
				// panel is told about the outcome either way.
				if (!"0".equals(resultcode)) {
					activity.hideLoadingView();
					if ((AppHelper.getErrorMessage(resultcode) != null)&&
							(!"".equals(AppHelper.getErrorMessage(resultcode)))){
						Toast.makeText(activity.context, AppHelper.getErrorMessage(resultcode), Toast.LENGTH_SHORT).show();
					}
					AbsBookAbstract.closeProgressDialog();
					activity.cartPanel.onAddToCartResult(false);
				} else {
					activity.cartPanel.onAddToCartResult(true);
					Toast.makeText(activity.context, activity.context.getString(R.string.check_user_addtocart_success), Toast.LENGTH_SHORT).show();
				}
				break;
			case 43:
				// Result 0, 20069 and 20067 all lead to the same RecipientInfo screen with type
				// "1". Each needs a non-null document in msg.obj.
				if (resultcode.equals("0")) {
					XmlDocument subDoc = (XmlDocument) msg.obj;
					if (subDoc == null) {
						activity.hideLoadingView();
						Toast.makeText(activity.context, activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
						return;
					}
					activity.parseUserAuthResult(subDoc);
					Intent intent = new Intent(activity.context, RecipientInfo.class);
					intent.putExtra("addressId", activity.addressId);
					intent.putExtra("contentId", activity.contentId);
					intent.putExtra("type", "1");
					intent.putExtra("cpId", activity.cpInfoView.getCpId());
					activity.startActivity(intent);
				} else {
					activity.hideLoadingView();
					AbsBookAbstract.closeProgressDialog();
					if ("20068".equals(resultcode)) {
						String str01 = activity.getString(R.string.check_user_auth_message_20068_1);
						String cpContactInfo = activity.cpInfoView.getCpContact();
						String str02 = activity.getString(R.string.check_user_auth_message_20068_2);
						String str = str01 + cpContactInfo + str02;
						AuthLinkSpan clickableSpan = new AuthLinkSpan(activity, "");
						SpannableStringBuilder style = new SpannableStringBuilder(str);
					    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.new_linktext_color_phy));
						// The link runs from the first "h" to the first "b" inclusive. The
						// composed message must contain both letters, with "h" first, or setSpan
						// throws.
						style.setSpan(clickableSpan,str.indexOf("h"), str.indexOf("b") + 1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						style.setSpan(foregroundColorSpan, str.indexOf("h"), str.indexOf("b") + 1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						activity.showAuthMessage(style);
					} else if ("20069".equals(resultcode)) {
						XmlDocument subDoc = (XmlDocument) msg.obj;
						if (subDoc == null) {
							activity.hideLoadingView();
							Toast.makeText(activity.context, activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
							return;
						}
						activity.parseUserAuthResult(subDoc);
						Intent intent = new Intent(activity.context, RecipientInfo.class);
						intent.putExtra("addressId", activity.addressId);
						intent.putExtra("contentId", activity.contentId);
						intent.putExtra("type", "1");
						intent.putExtra("cpId", activity.cpInfoView.getCpId());
						activity.startActivity(intent);
					} else if ("20018".equals(resultcode)) {
						// Unlike the branch below, this toast is shown without checking whether
						// the message is empty.
						Toast.makeText(activity.context,AppHelper.getErrorMessage(resultcode), Toast.LENGTH_SHORT).show();
					} else if ("20067".equals(resultcode)) {
						XmlDocument subDoc = (XmlDocument) msg.obj;
						if (subDoc == null) {
							activity.hideLoadingView();
							Toast.makeText(activity.context, activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
							return;
						}
						activity.parseUserAuthResult(subDoc);
						Intent intent = new Intent(activity.context, RecipientInfo.class);
						intent.putExtra("addressId", activity.addressId);
						intent.putExtra("contentId", activity.contentId);
						intent.putExtra("type", "1");
						intent.putExtra("cpId", activity.cpInfoView.getCpId());
						activity.startActivity(intent);
					} else {
						if ((AppHelper.getErrorMessage(resultcode) != null)&&
								(!"".equals(AppHelper.getErrorMessage(resultcode)))){
							Toast.makeText(activity.context, AppHelper.getErrorMessage(resultcode), Toast.LENGTH_SHORT).show();
					    }
				   }
				}
				break;
			default:
				break;
		}
	}
	
}
