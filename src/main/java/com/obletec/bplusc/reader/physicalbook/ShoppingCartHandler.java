/*
 * Processes server replies for the cart screen on the main thread; msg.what names the request and
 * msg.arg1 carries its status code. While detail.requesting is true, every message is ignored.
 * Otherwise, login failures open an error dialog whose retry is LoginRetryCallback2. Other shared
 * error codes go to detail.handleErrorCode. Then the what code selects the follow-up: delete (56),
 * count change (57), 59, 58, auth check (43) or clearing the cart (55). Most successful branches
 * parse through detail.selectCartInfo with a mode of 1 to 4 and then refresh the screen.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.parser.CartParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class ShoppingCartHandler extends Handler {
	final ShoppingCartDetail detail;
	
	ShoppingCartHandler(ShoppingCartDetail detail) {
		this.detail = detail;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		XmlDocument response;
		int msgWhat = msg.what;
		// The status is compared as text, e.g. arg1 0 becomes "0" and -1 becomes "-1".
		String msgCode = String.valueOf(msg.arg1);

		// Nothing here runs while a request is flagged in progress, so the flag must be cleared
		// before a resend.
		if (!this.detail.requesting) {
			this.detail.dismissSyncDialog();
			this.detail.dismissErrorDialog();

			// what 0 only redraws the screen; the loading dialog is closed only for the other
			// message types.
			if (msgWhat == 0) {
				this.detail.refreshContent();
				return;
			} else if (this.detail.loadingDialog != null
					&& this.detail.loadingDialog.isShowing()) {
				this.detail.loadingDialog.dismissSafely();
			}

			// For -1 or 7071, a new error dialog with the retry callback is shown only when
			// ErrorDialog.checkAndDismissDialogs returns false.
			if (msgCode != null && (msgCode.equalsIgnoreCase("-1")
					|| msgCode.equalsIgnoreCase("7071"))) {
				this.detail.dismissSyncDialog();// 如果之前有同步框,就收消失
				if (!ErrorDialog.checkAndDismissDialogs(this.detail.context)) {
					ErrorDialog errorDlg = new ErrorDialog(this.detail.context);
					errorDlg.handleError(true, msgCode, new LoginRetryCallback2(this));
				}
				this.detail.refreshContent();
			} else if (this.detail.handleErrorCode(msgCode)) {
				// 处理错误码
				this.detail.refreshContent();
			} else if (msgCode.equalsIgnoreCase("20005")) {
				this.detail.dismissSyncDialog();
				// 20005 empties the static cached cart item list and only redraws.
				CartParser.cartItems.clear();
				this.detail.refreshContent();
			} else {
				// 20006 also clears the cache and reloads the cart, but still falls through to the
				// switch below.
				if (msgCode.equalsIgnoreCase("20006")) {
					this.detail.dismissSyncDialog();// 如果之前有同步框,就收消失
					CartParser.cartItems.clear();
					this.detail.requestCartInfo();// 拉购物车信息
				}

				switch (msgWhat) {
				case 56:
					if (msg.obj == null) {
						detail.dismissSyncDialog();
						Toast.makeText(detail.context, detail.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
						detail.refreshContent();
						return;
					}
					// Mode 1 parses a delete reply. adapterStale is set so the list is rebuilt for
					// the removed row.
					try {
						detail.selectCartInfo((XmlDocument) msg.obj, 1);
						detail.dismissSyncDialog();
						Toast.makeText(detail.context,
								detail.getString(R.string.shoppingcart_delete_success),
								Toast.LENGTH_SHORT).show();
						detail.adapterStale = true;
						detail.refreshContent();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 57:
					response = (XmlDocument) msg.obj;
					if (response == null) {
						detail.dismissSyncDialog();
						Toast.makeText(detail.context, detail.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
						detail.refreshContent();
						return;
					}

					try {
						detail.selectCartInfo(response, 2);
						detail.dismissSyncDialog();
						detail.refreshContent();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 59:
					// For 59, only status "0" parses the reply; other codes show the mapped error
					// text when it exists and is not empty.
					if (msgCode != null && msgCode.equals("0")) {
						response = (XmlDocument) msg.obj;
						if (response == null) {
							detail.dismissSyncDialog();
							Toast.makeText(detail.context, detail.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
							return;
						}
						try {
							detail.selectCartInfo(response, 3);
							detail.dismissSyncDialog();
							detail.adapterStale = true;
							detail.refreshContent();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (AppHelper.getErrorMessage(msgCode) != null && !"".equals(AppHelper.getErrorMessage(msgCode))) {
							Toast.makeText(detail.context, AppHelper.getErrorMessage(msgCode), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 58:
					response = (XmlDocument) msg.obj;
					if (response == null) {
						detail.dismissSyncDialog();
						Toast.makeText(detail.context,detail.getString(R.string.network_error_hint),Toast.LENGTH_LONG).show();
						detail.refreshContent();
					} else {
						try {
							detail.selectCartInfo(response, 4);
							detail.dismissSyncDialog();
							// A remove done through this reply shows the delete message once, then
							// resets the action to query so later replies stay silent.
							if (CartItem.getCurrentAction() == CartItem.ACTION_REMOVE) {
								Toast.makeText(detail.context, detail.getString(R.string.shoppingcart_delete_success), Toast.LENGTH_SHORT).show();
								CartItem.setCurrentAction(CartItem.ACTION_QUERY);
								detail.adapterStale = true;
							}
							detail.refreshContent();
						} catch (Exception e) {
							e.printStackTrace();
						}	
					}
					break;
				// A non-zero auth status is handled case by case and always returns. Status 0
				// reads the default address from the reply and opens the recipient form.
				case 43: // check user auth
					Logger.debug("ttt", "CM_GETREQUEST_CHECK_USER_AUTH status=" + msgCode);
					if (!"0".equals(msgCode)) {
						detail.dismissSyncDialog();
						
						if ("20068".equals(msgCode)) {
							String message = detail.getString(R.string.check_user_auth_message_20068_0) + "\n"
								+ detail.getString(R.string.check_user_auth_message_20068_1) + detail.cartInfo.providerName 
								+ detail.getString(R.string.check_user_auth_message_20068_2);
							AuthLinkSpan clickableSpan = new AuthLinkSpan(detail, "");
						    SpannableStringBuilder spannable= new SpannableStringBuilder(message);
						    int color = detail.getResources().getColor(R.color.new_linktext_color_phy);
						    ForegroundColorSpan span = new ForegroundColorSpan(color);
						    // The link and color spans cover the message from its first "h"
						    // through its first "b"; tapping it goes to AuthLinkSpan.
						    int index = message.indexOf("h");
						    spannable.setSpan(clickableSpan, index, message.indexOf("b") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						    spannable.setSpan(span, index, message.indexOf("b") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							detail.showMessageDialog(spannable);
							return;
						} else if ("20069".equals(msgCode)) {
							response = (XmlDocument) msg.obj;
							if (response == null) {
								detail.dismissSyncDialog();
								Toast.makeText(detail.context,detail.getString(R.string.network_error_hint),Toast.LENGTH_LONG).show();
								return;
							}
							detail.resolveAddressId(response);
							Intent intent = new Intent(detail.context, RecipientInfo.class);
							intent.putExtra("addressId", detail.defaultAddressId);
							intent.putExtra("type", "2");
							intent.putExtra("cpId", detail.cartInfo.providerId);
							detail.startActivity(intent);
						}else if ("20018".equals(msgCode)) {
							Toast.makeText(detail.context,AppHelper.getErrorMessage(msgCode),Toast.LENGTH_SHORT).show();
						} else if ("20067".equals(msgCode)) {
							response = (XmlDocument) msg.obj;
							if (response == null) {
								detail.dismissSyncDialog();
								Toast.makeText(detail.context,detail.getString(R.string.network_error_hint),Toast.LENGTH_LONG).show();
								return;
							}
							detail.resolveAddressId(response);
							Intent intent = new Intent(detail.context, RecipientInfo.class);
							intent.putExtra("addressId", detail.defaultAddressId);
							intent.putExtra("type", "2");
							intent.putExtra("cpId", detail.cartInfo.providerId);
							detail.startActivity(intent);
						} else {
							if (AppHelper.getErrorMessage(msgCode) != null && !"".equals(AppHelper.getErrorMessage(msgCode))) {
								Toast.makeText(detail.context, AppHelper.getErrorMessage(msgCode), Toast.LENGTH_SHORT).show();
							}
						}
						return;
					}
					
					response = (XmlDocument) msg.obj;
					if (response == null) {
						detail.dismissSyncDialog();
						Toast.makeText(detail.context,detail.getString(R.string.network_error_hint),Toast.LENGTH_LONG).show();
						return;
					}
					detail.resolveAddressId(response);
					Intent intent = new Intent(detail.context, RecipientInfo.class);
					intent.putExtra("addressId", detail.defaultAddressId);
					intent.putExtra("type", "2");
					intent.putExtra("cpId", detail.cartInfo.providerId);
					detail.startActivity(intent);
					break;
				// Clearing succeeded: the local cart is dropped and marked empty, and the screen
				// closes after the success toast.
				case 55:
					if (msgCode.equalsIgnoreCase("0")) {
						if (this.detail.cartInfo != null) {																											// 清楚本地存储的内容
							this.detail.cartInfo = null;
							this.detail.cartEmpty = true;
						}

						this.detail.refreshContent();
						Toast.makeText(detail.context, detail.getString(R.string.shoppingcart_delete_success), Toast.LENGTH_LONG).show();
						detail.finish();
					} else {
						Toast.makeText(detail.context, AppHelper.getErrorMessage(msgCode), Toast.LENGTH_LONG).show();
					}
				default:
					break;
				}
			}
		}
	}
}
