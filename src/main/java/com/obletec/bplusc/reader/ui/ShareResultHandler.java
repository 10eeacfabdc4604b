/*
 * Handles results posted back to ShareWeiboActivity. msg.what picks the request, 17 for the
 * user-info reply and 64 for the share reply, and msg.arg1 carries the return code, which is
 * compared as a string. Codes -1 and 7071 go to ErrorDialog with a resend callback, and -2 shows
 * an error toast and closes the activity. Any other code runs the branch for its event.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.util.Hashtable;

class ShareResultHandler extends Handler {

	final ShareWeiboActivity activity;

	ShareResultHandler(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int event = msg.what;
		// arg1 is turned into text so it can be matched against string codes; e.g. arg1 9006
		// becomes "9006".
		String returnCode = String.valueOf(msg.arg1);

		// Event 0 is dropped before the return code is looked at, so the progress dialog stays up.
		if (event == 0) {
			return;
		}
		if (returnCode == null) {
			activity.dismissProgressDialog();
			return;
		}
		// These checks run before the switch, so they apply to every event. For -1 and 7071 an
		// ErrorDialog is built only when checkAndDismissDialogs returns false, and its
		// ShareResendCallback calls submitShare again if the user chooses to resend.
		if (returnCode.equals("-1") || (returnCode.equalsIgnoreCase("7071"))) {
			activity.dismissProgressDialog();
			if(!ErrorDialog.checkAndDismissDialogs(ShareWeiboActivity.instance)){
				ErrorDialog errorDialog = new ErrorDialog(ShareWeiboActivity.instance);
				errorDialog.handleError(true, returnCode, new ShareResendCallback(this));
			}
		} else if (returnCode.equals("-2")) {
			activity.dismissProgressDialog();
			Toast.makeText(ShareWeiboActivity.instance,
					AppHelper.getErrorMessage(returnCode), Toast.LENGTH_SHORT)
					.show();
			activity.finish();
		} else {
			switch (event) {
			case 17: {
				activity.dismissProgressDialog();
				try {
					XmlDocument document = (XmlDocument) msg.obj;
					if (document != null) {
						Hashtable<String, String> userInfo = activity
								.parseUserInfo(document);
						// 微博绑定信息
						String bindWeiboList = "";
						if (userInfo.get("bindWeiboList") != null) {
							bindWeiboList = userInfo
									.get("bindWeiboList");
							Logger.verbose("sn",
									"ShareWeiboActivity getUserInfo|bindWeiboList: "
											+ bindWeiboList);
							// All flags are cleared first and then set from the
							// semicolon-separated codes, so a platform missing from the list ends
							// up unbound. Codes 2, 3, 1 and 5 set the Sina, Tencent, Shuoke and
							// Renren flags, and other codes are ignored; e.g. "2;5" leaves only
							// Sina and Renren true.
							String weiboList[] = bindWeiboList.split(";");
							ReaderPreferences.setBindSinaWeibo(false);
							ReaderPreferences.setBindTencentWeibo(false);
							ReaderPreferences.setBindKaixinWeibo(false);
							ReaderPreferences.setBindShuoke(false);
							ReaderPreferences.setBindRenrenWeibo(false);
							for (String weibo : weiboList) {
								if ("2"
										.equals(weibo)) {
									ReaderPreferences.setBindSinaWeibo(true);
								} else if ("3"
										.equals(weibo)) {
									ReaderPreferences
											.setBindTencentWeibo(true);
								} else if ("1"
										.equals(weibo)) {
									ReaderPreferences.setBindShuoke(true);
								} else if ("5"
										.equals(weibo)) {
									ReaderPreferences.setBindRenrenWeibo(true);
								}
							}
						} else {
							// Without a bindWeiboList entry every flag is cleared and an empty
							// list is stored below.
							ReaderPreferences.setBindSinaWeibo(false);
							ReaderPreferences.setBindTencentWeibo(false);
							ReaderPreferences.setBindKaixinWeibo(false);
							ReaderPreferences.setBindShuoke(false);
							ReaderPreferences.setBindRenrenWeibo(false);
						}
						ReaderPreferences.setBindWeiboList(bindWeiboList);
						ReaderPreferences.commit();
					}

				} catch (Exception e) {
					// Parsing errors are printed and dropped; the progress dialog was already
					// dismissed above.
					e.printStackTrace();
				}

				break;
			}
			case 64: {
				activity.dismissProgressDialog();
				if (returnCode.equalsIgnoreCase("0")) { // success
					Toast.makeText(ShareWeiboActivity.instance,
							R.string.sharewibo_success, Toast.LENGTH_SHORT)
							.show();
					activity.finish();
				} else if (returnCode.equalsIgnoreCase("9006")) { // 微博未绑定,确认是否继续分享
					// The message puts the platform names for activity.weiboList between the two
					// platform_bind_affirm strings; confirm hands off to
					// ContinueShareClickListener, and cancel only dismisses the dialog.
					final ReaderAlertDialog bindDialog = new ReaderAlertDialog(
							ShareWeiboActivity.instance, 0,
							2);
					bindDialog
							.setMessageText(
									activity.getString(R.string.platform_bind_affirm1)
											+ ShareWeiboActivity.getPlatformName(
													ShareWeiboActivity.instance,
													activity.weiboList)
											+ activity
													.getString(R.string.platform_bind_affirm2))
							.setPositiveButton(R.string.button_confirm,
									new ContinueShareClickListener(this,
											bindDialog))
							.setNegativeButton(R.string.button_cancel,
									new CancelClickListener(this, bindDialog));
					bindDialog.show();
				} else if(returnCode.equalsIgnoreCase("26926")){
					Toast.makeText(ShareWeiboActivity.instance,
							R.string.server_response_26926,
							Toast.LENGTH_SHORT).show();
				} else {
					String errorMessage = AppHelper
							.getErrorMessage(returnCode);
					// The toast is skipped when the looked-up message is null, blank or the
					// literal text "null".
					if (errorMessage != null && !"".equals(errorMessage.trim())
							&& !"null".equalsIgnoreCase(errorMessage)) {
						Toast.makeText(ShareWeiboActivity.instance,
								errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			}
		}
	}
}
