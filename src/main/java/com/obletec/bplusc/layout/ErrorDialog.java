/*
 * Turns a failed request into feedback for the user and, where it can, a fresh login followed by a
 * resend of the request. handleError picks the path from the network state and the returned code:
 * a toast, a modeless error dialog, or a progress dialog while LoginModel logs in again. The login
 * result arrives as a Message on ErrorDialogHandler, which closes the progress dialog and tells
 * the stored ResendListener whether to resend. The context, both dialogs, their showing flags and
 * the listener are static, so every instance and the listener classes in this package read and
 * overwrite one shared state. Callers check that state with checkAndDismissDialogs before they
 * build a new instance.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.NetworkType;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

public class ErrorDialog {
    /**
     * 错误对话框上下文对象
     */
    static Context context;
    
    /**
     * 错误对话框显示标志
     */
    static boolean alertShowing = false;
    
    /**
     * 登录进度对话框显示标志
     */
    static boolean progressShowing = false;
    
    /**
     * 登录进度对话框
     */
    static ModelessDialogHolder progressDialog = null;
    
    /**
     * 错误对话框
     */
    static BackKeyDialog alertDialog = null;
    
    /**
     * 重新发起错误请求回调引用
     */
    static ResendListener resendCallback;
    
    /**
     * Proxy type
     */
    private static NetworkType proxyType = NetworkType.MOBILE_WAP;
    
    /**
     * Receives login results from LoginModel; it is created per instance in the constructor and
     * passed to every login call, so the replies reach ErrorDialogHandler.
     */
    private Handler handler;
    
    /**
     * 错误码
     */
    private int errorCode;
    
    /**
     * 根据错误码， 提示不同的错误信息
     * 
     * @param errorCg
     *            错误码
     */
    void handleErrorCode(String errorCg) {
    	// Called by ErrorDialogHandler with the failed login's arg1 as text; 7073, 7075, 7076 and
    	// 7087, 7088, 7089 or 7090 each only show a long toast from a string resource, and a code
    	// not listed does nothing.
    	if(errorCg.equalsIgnoreCase("7073")){
			Toast.makeText(context, R.string.wlan_error_message_7073_registered_notyet, Toast.LENGTH_LONG).show();
		}else if(errorCg.equalsIgnoreCase("7075")){
			Toast.makeText(context, R.string.wlan_error_message_7075_accountnumber_locked, Toast.LENGTH_LONG).show();
		}else if(errorCg.equalsIgnoreCase("7076")){
			Toast.makeText(context, R.string.wlan_error_message_7076_password_verified_no_pass_reauthenticate, Toast.LENGTH_LONG).show();
		}else if(errorCg.equalsIgnoreCase("7087") || errorCg.equalsIgnoreCase("7088") || errorCg.equalsIgnoreCase("7089") || errorCg.equalsIgnoreCase("7090")){
			Toast.makeText(context, R.string.wlan_error_message_accountnumber_anomal, Toast.LENGTH_LONG).show();
		}else if(errorCg.equalsIgnoreCase("9002") || errorCg.equalsIgnoreCase("9003")){
			// For 9002 and 9003 the stored SMS number is cleared before a new login starts with
			// false as its second argument; its result comes back to the same handler.
			PhoneStateHelper.getInstance(context).storeSmsNumber("");
			LoginModel.obtainInstance(context).loginWithSmsOrNetwork(context, false, handler);
		}
    }
    
    /**
     * 构造函数
     * @param curContext 上下文环境
     */
    public ErrorDialog(Context curContext) {
        // The handler must exist before any login call because it is the reply target; the
        // constructor also replaces the shared static context, so the newest instance's context is
        // the one that all dialogs and listeners use.
        handler = new ErrorDialogHandler(this);
        context = curContext;
        // errorCode is only set here, so errorMessage always takes its 406 branch and returns the
        // network_error_hint text for showError and handleError.
        errorCode = 406;
    }

    /**
     * 显示重新登录进度对话框
     * @param ctx 上下文环境
     */
    void showReauthenticateDialog(Context ctx) {
        // A new holder replaces the shared one, which ErrorDialogHandler dismisses and sets to
        // null when the login reply arrives.
        progressDialog = new ModelessDialogHolder(ctx, false);
        progressDialog.setMessage(ctx.getString(R.string.alert_connect_netwrok));
        // The dialog is not cancelable, so it stays until the handler closes it; its cancel
        // callback only clears progressShowing.
        progressDialog.getDialog().setCancelable(false);
        progressDialog.setCancelCallback(new ErrorDialogReauthCancelListener(this));
        // The flag is set before the dialog shows, so checkAndDismissDialogs already reports a
        // dialog in progress while the login runs.
        progressShowing = true;
        progressDialog.showSafely();
        Logger.info("dev", "ErrorDialog newProxyType: " + proxyType);
        // The dialog is built on ctx, but the login uses the shared context; the reply is handled
        // by ErrorDialogHandler.
        LoginModel.obtainInstance(context).autoLogin(false, handler);
    }
    
    /**
     * 显示错误消息对话框
     * @param errorMsg 错误消息
     */
    private void showErrorDialog(String errorMsg) {
        // The dialog is built on the shared context. Confirm runs ErrorDialogConfirmListener,
        // which starts re-authentication, and the cancel callback runs
        // ErrorDialogDisconnectCancelListener, which tells the listener not to resend.
        alertDialog = new BackKeyDialog(context);
		alertDialog.setTitleText(errorMsg);
		String confirmButtonText = context.getString(R.string.wlan_error_dialog_confirm_button);
		View.OnClickListener confirmListener = new ErrorDialogConfirmListener(this);
		alertDialog.setButton(4, confirmButtonText, confirmListener);
		alertDialog.setCancelable(true);
		alertDialog.setDialog(new ErrorDialogDisconnectCancelListener(this));
		// The flag is set before show, so a later checkAndDismissDialogs on the same context
		// returns true and no second dialog is stacked.
		alertShowing = true;
		alertDialog.show();
    }
    
    /**
     * 检查对话框状态，上下文不同时关闭已显示的对话框
     * @param ctx 上下文环境
     * @return 错误信息已经显示，不需要进一步处理
     */
    public static boolean checkAndDismissDialogs(Context ctx) {
        Logger.info("dev", "AlertDialogShowing: " + alertShowing);
        Logger.info("dev", "ProgressDialogShowing: " + progressShowing);
        // 上下文不同时主动关闭显示的对话框
        if (ctx != null && ctx != context) {
            // A different context means the stored dialogs belong to another screen, so any that
            // are still showing are closed and the caller is told to go on; the showing flags are
            // left as they are.
            if (progressDialog != null && progressDialog.isShowing()) {
            	progressDialog.dismissSafely();
            }
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // 正常显示新的对话框
            return false;
        }
        
        // For the same context or a null one, this returns true while either dialog is marked
        // showing, for example during a re-authentication on the same activity, so the caller
        // skips creating another ErrorDialog.
        if (alertShowing || progressShowing) {
            return true;
        } else {
            return false;
        }
    }
    
    public void clearState() {
    }
    
    /**
     * 是否显示网络错误对话框
     *
     * @param show 是否显示对话框
     */
    public void showError(boolean show) {
        Context ctx = context;

        String errorMsg = errorMessage(errorCode);

        // When show is true, a ReaderAlertDialog with the message is shown, and both of its
        // buttons only dismiss it; otherwise the message appears as a long toast.
        if (show) {
            ReaderAlertDialog dialog = new ReaderAlertDialog(ctx,
                    0, 2);
            dialog.setTitleText(errorMsg)
                    .setPositiveButton(R.string.bookstore_reserve_confirm,
                            new ErrorDialogOkClickListener(this, dialog))
                    .setNegativeButton(R.string.bookstore_reserve_cancel,
                            new ErrorDialogCancelClickListener(this, dialog)).show();
        } else {
            Toast.makeText(ctx, errorMsg, Toast.LENGTH_LONG).show();
        }
    }
    
    public void handleError(boolean show, String cg, ResendListener resendListener) {
    	Logger.error("ErrorDialog", "SESSION_TIMEOUT 0");
    	// The listener is stored statically so ErrorDialogHandler and the dialog listeners can
    	// answer this request later; each call overwrites it, so only the latest request can be
    	// resent.
    	resendCallback = resendListener;
    	
    	String errorMsg = errorMessage(errorCode);
    	
        // When show is false, nothing is shown and no login starts; only the listener is recorded.
        if (show) {
            // 检查网络连接状态
            if (NetworkStateManager.getInstance(context).isConnected()) {
            	// When connected: 9002 or 9003 clear the stored SMS number and log in again with
            	// true as the second argument, 7071 or 2005 re-authenticate behind a progress
            	// dialog, and any other code gives a toast and a no-resend report, but only if a
            	// listener was given.
            	if("9002".equalsIgnoreCase(cg) || "9003".equalsIgnoreCase(cg)){
					PhoneStateHelper.getInstance(context).storeSmsNumber("");
					LoginModel.obtainInstance(context).loginWithSmsOrNetwork(context, true, handler);
				} else if ("7071".equalsIgnoreCase(cg) || "2005".equals(cg)) {
                    Logger.error("ErrorDialog", "SESSION_TIMEOUT 1");
                    // 网络重新认证
                    alertShowing = false;
                    showReauthenticateDialog(context);
                } else {
                    Logger.error("ErrorDialog", "SESSION_TIMEOUT 2");
                    if (resendCallback != null) {
                        Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                        resendCallback.resendRequest(false);
                    }
                }
            } else {
            	// When offline, a null code or 7071 shows the error dialog with its confirm and
            	// cancel actions; anything else shows the network toast and reports no resend. For
            	// example, cg 2005 while offline gives a toast rather than a re-login.
            	if (cg == null || cg.equalsIgnoreCase("7071")) {
                    Logger.error("ErrorDialog", "SESSION_TIMEOUT 3");
                    showErrorDialog(errorMsg);
                } else {
                    Logger.error("ErrorDialog", "toast to show ");
                    Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                    if (resendCallback != null) {
                        resendCallback.resendRequest(false);
                    }
                }
            }
        }
    }
    
    /**
     * 错误码码错误信息
     *
     * @param errorCg 错误码
     * @return 错误信息
     */
    private String errorMessage(int errorCg) {
        String result = null;
        // Maps 406, 401 and 600 to their own string resources; any other code gets the generic
        // message with the number appended, for example 503 yields the error_dialog_msg_other text
        // followed by 503.
        switch (errorCg) {
        // 网络错误
            case 406:
                result = context.getString(R.string.network_error_hint);
                break;
            case 401:
                result = context.getString(R.string.error_dialog_msg_401);
                break;
            case 600:
                result = context.getString(R.string.error_dialog_msg_600);
                break;
            default:
                result = context.getString(R.string.error_dialog_msg_other) + errorCg;
        }
        return result;
    }
}
