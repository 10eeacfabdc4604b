/*
 * Shows login-failure and loading dialogs from static methods, keeping views, handlers and retry
 * state in static fields shared across calls. showLoginError maps a server state code to one of
 * five failure dialogs; each builds a view from dns_dialog_content and passes it, with a result
 * handler and a destroy callback, to NoContextAlertDialog through its static setters before
 * calling show. showLoadingDialog and dismissProgress form a pair: the first resets retry state,
 * replaces any visible loading dialog and starts timerHandler, the second closes the dialog and
 * clears pending timer messages. updateUIResource re-applies skin colors and drawables to the
 * static views.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.base.ServerNotice;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

public class LoginFailureDialogs implements UiResourceUpdatable {
    
    private static TextView alertTitleText = null;
    private static TextView alertMessageText = null;
    /**
     * These four views and dividerLayout are dereferenced without null checks in updateUIResource,
     * so they must be assigned before that is called.
     */
    static TextView loginHintText;
    static TextView titleText;

    private static ProgressBar loadingBar = null;
    static LinearLayout dividerLayout;
    static ImageView logoImage;
    private static LoadingDialog loadingDialog = null;
    
    static ProgressBar progressBar = null;
    /**
     * Reset to false and 0 by each showLoadingDialog call; skipFlag can also be set through
     * setSkipFlag.
     */
    static boolean skipFlag = false;
    static int retryCount = 0;
    /**
     * Replaced on each startTimer; stopTimer drops everything it has pending.
     */
    static Handler timerHandler = null;
    
    /**
     * Closes the loading dialog if one exists and stops the timer; the loadingDialog reference
     * itself is kept.
     */
    public static void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        stopTimer();
    }

    private static void stopTimer() {
        if (timerHandler != null) {
            // Passing null removes every pending message and posted runnable of this handler.
            timerHandler.removeCallbacksAndMessages(null);
        }
    }
    
    static Handler resultHandler;
    static Context appContext;
    private static TextView offlineText;
    private static TextView dnsText;
    private static TextView offlineTitleText;
    
    /**
     * Codes not listed fall to the generic failure dialog; e.g. 7088 opens the account exception
     * dialog, while 1234 opens showLoginFailDialog.
     */
    public static void showLoginError(Activity context, int state, Handler resultHandler) {
        Logger.error("WLanLogin", "loading AlertLoginFailed: " + state);

        switch (state) {
            case 2010:
            case 7076:
                showPasswordWrongDialog(context, resultHandler);
                break;
              //该账号未设置密码
            case 7073:
                showNotSetPasswordDialog(context,resultHandler);
                break;
            case 7075:
                showAccountLockedDialog(context, resultHandler);
                break;
            case 7087:
            case 7088:
            case 7089:
            case 7090:
                showAccountExceptionDialog(context, resultHandler);
                break;
            default:
                // login fail
                showLoginFailDialog(context,resultHandler);
                break;
        }
    }

    /**
     * Builds a message whose characters 9 to 13 become a RegisterLinkSpan with mode 2; the string
     * must be at least 13 characters long or setSpan throws.
     */
    public static void showNotSetPasswordDialog(Activity context,
	        Handler resultHandler) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dns_dialog_content, null);
		TextView offlineText = (TextView) view
		        .findViewById(R.id.alert_offline_text);
		TextView offlineTitleText = (TextView) view
		        .findViewById(R.id.alert_offline_title_text);
		// The title row and the DNS section of the shared layout are hidden for this plain
		// message.
		offlineTitleText.setVisibility(View.GONE);
		String message = context.getString(R.string.not_set_password);
		SpannableString spannableString = new SpannableString(message);
		spannableString.setSpan(new RegisterLinkSpan(
		        context, 2), 9, 13,
		        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		offlineText.setText(spannableString);

		// Without LinkMovementMethod the clickable span would not receive taps.
		offlineText.setMovementMethod(LinkMovementMethod.getInstance());
		view.findViewById(R.id.dns_dialog_dns_layout).setVisibility(
		        View.GONE);
		// The setters run before show because NoContextAlertDialog reads these static fields in
		// its onCreate.
		NoContextAlertDialog.setDialogView(view);
		NoContextAlertDialog.setResultHandler(new WLanLoginHandler2(
		        resultHandler, context));

		// Runs from NoContextAlertDialog.onDestroy, whether the dialog closed by retry, cancel or
		// back.
		NoContextAlertDialog.setDestroyCallback(new LoginRetryTask());
		NoContextAlertDialog.show(context);
	}
        
    public static void showLoadingDialog(Context context, Handler resultHandler) {
        retryCount = 0;
        skipFlag = false;
        LoginFailureDialogs.resultHandler = resultHandler;
        // An older, still-visible dialog is closed and its timer stopped before being replaced, so
        // only one loading dialog stays on screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            LoginFailureDialogs.dismissProgress();
        }
        loadingDialog = new LoadingDialog(context, R.style.WlanDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The identity check keeps a cancel from an older, replaced dialog from stopping
                // the newer dialog's timer.
                if (dialog == loadingDialog) {
                    stopTimer();
                }
            }
        });
            loadingDialog.show();

        // The timer starts only after the dialog is shown.
        startTimer();
    }
    
    public static void setSkipFlag(boolean flag) {
        skipFlag = flag;
    }

    /**
     * Plain locked-account message with no link; retry and cancel go through WLanLoginHandler3.
     */
    public static void showAccountLockedDialog(Activity context,Handler callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dns_dialog_content, null);
        TextView offlineText = (TextView) view.findViewById(R.id.alert_offline_text);
        offlineText.setText(context.getString(R.string.accountnumber_locked));
        TextView offlineTitleText = (TextView) view.findViewById(R.id.alert_offline_title_text);
        offlineTitleText.setVisibility(View.GONE);
        view.findViewById(R.id.dns_dialog_dns_layout).setVisibility(View.GONE);
        NoContextAlertDialog.setDialogView(view);
        NoContextAlertDialog.setResultHandler(
        		new WLanLoginHandler3(callback, context));

        NoContextAlertDialog.setDestroyCallback(new LoginCheckTask());
        NoContextAlertDialog.show(context);
    }
    
    
    
    /**
     * Unlike the failure dialogs, this uses a ReaderAlertDialog on the given context directly
     * rather than NoContextAlertDialog.
     */
    public static void showUpgradeDialog(Context context, Handler callback) {
        ReaderAlertDialog dialog = new ReaderAlertDialog(context, 0, 2);
        // The server-supplied notice text wins over the local fallback string.
        if (ServerNotice.message != null) {
            dialog.setTitleText(ServerNotice.message);
        }
        else {
            dialog.setTitleText(context.getResources().getString(R.string.server_response_7070));
        }
        // Only the positive button is given the callback; the negative listener gets the dialog
        // alone.
        dialog.setPositiveButton(R.string.dialog_platform_upgrade_button_offline,
                        new DismissAndNotifyClickListener(dialog, callback))
                .setNegativeButton(R.string.dialog_platform_upgrade_button_quit,
                        new DismissClickListener(dialog));
        // Not cancelable, so back or an outside tap cannot close it without a button choice.
        dialog.setCancelable(false);
        dialog.show();
    }
    
    public static void showPasswordWrongDialog(Activity context,Handler callback) {
    	Logger.info("jdoe", "loading showPasswordWrong");
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dns_dialog_content, null);
        TextView offlineText = (TextView) view.findViewById(R.id.alert_offline_text);
        TextView offlineTitleText = (TextView) view.findViewById(R.id.alert_offline_title_text);
        offlineTitleText.setVisibility(View.GONE);
        String message = context.getString(R.string.accountnumber_password_wrong);
        SpannableString spannableString = new SpannableString(message);
        // Characters 10 to 14 of the message become a RegisterLinkSpan with mode 1; a shorter
        // string makes setSpan throw.
        spannableString.setSpan(new RegisterLinkSpan(context,1), 10,
                14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        offlineText.setText(spannableString);

        offlineText.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.dns_dialog_dns_layout).setVisibility(View.GONE);
        NoContextAlertDialog.setDialogView(view);
        NoContextAlertDialog.setResultHandler(new WLanLoginLogHandler(callback, context));

        NoContextAlertDialog.setDestroyCallback(new LoginCleanupTask());
        NoContextAlertDialog.show(context);
        
    }
    
    /**
     * Plain account-exception message; LoadingDismissTask runs when the hosting activity is
     * destroyed.
     */
    public static void showAccountExceptionDialog(Activity context,Handler callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dns_dialog_content, null);
        TextView offlineText = (TextView) view.findViewById(R.id.alert_offline_text);
        offlineText.setText(context.getString(R.string.accountnumber_exception));
        TextView offlineTitleText = (TextView) view.findViewById(R.id.alert_offline_title_text);
        offlineTitleText.setVisibility(View.GONE);
        view.findViewById(R.id.dns_dialog_dns_layout).setVisibility(View.GONE);
        NoContextAlertDialog.setDialogView(view);
        NoContextAlertDialog.setResultHandler(
        		new WLanLoginHandler(callback, context));

        NoContextAlertDialog.setDestroyCallback(new LoadingDismissTask());
        NoContextAlertDialog.show(context);
    }
    
    /**
     * Unlike the other failure dialogs, the views go into static fields so applyWhiteText and
     * updateUIResource can recolor them later.
     */
    public static void showLoginFailDialog(Activity context,Handler callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dns_dialog_content, null);
        
        offlineText = (TextView) view.findViewById(R.id.alert_offline_text);
        SpannableString spanString = new SpannableString(context.getString(R.string.login_fail_text1));
        offlineText.setText(spanString);
                 
        offlineText.setMovementMethod(LinkMovementMethod.getInstance());
        
        dnsText = (TextView) view.findViewById(R.id.alert_dns_text);
        // The DNS text is made visible here, while the other failure dialogs hide the DNS layout.
        dnsText.setVisibility(View.VISIBLE);
        SpannableString spanString2 = new SpannableString(context.getString(R.string.login_fail_text2));
        // Characters 5 to 9 of the second message become an OfflineDnsLinkSpan.
        spanString2.setSpan(new OfflineDnsLinkSpan(context), 5, 9,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        
        dnsText.setText(spanString2);       
        dnsText.setMovementMethod(LinkMovementMethod.getInstance());
        NoContextAlertDialog.setDialogView(view);
        NoContextAlertDialog.setResultHandler(new DnsAlertHandler(callback));

        NoContextAlertDialog.setDestroyCallback(new NetworkResetTask());
        NoContextAlertDialog.show(context);
        
        // Looked up after show, which is fine because the view tree was built at inflation; the
        // title stays visible in this dialog.
        offlineTitleText = (TextView) view.findViewById(R.id.alert_offline_title_text);
        applyWhiteText();
    }
    
    /**
     * Stops any earlier timer first so two timer handlers never run at once, then sends message 0
     * with no delay.
     */
    private static void startTimer() {
        stopTimer();
        timerHandler = new LoadingHandler();
        timerHandler.sendEmptyMessage(0);
    }
    
    /**
     * Null checks are needed because these fields are set only once showLoginFailDialog has run.
     */
    private static void applyWhiteText() {
        if (offlineText != null) {
            offlineText.setTextColor(SkinManager.getColor(R.color.white));
        }
        if (dnsText != null) {
            dnsText.setTextColor(SkinManager.getColor(R.color.white));
        }
        if (offlineTitleText != null) {
            offlineTitleText.setTextColor(SkinManager.getColor(R.color.white));
        }
    }
    
    @Override
    public void updateUIResource() {
        logoImage.setImageDrawable(SkinManager.getDrawable(R.drawable.cmcc_mainmenu_mobilereader));
        titleText.setTextColor(SkinManager.getColor(R.color.white));
        loginHintText.setTextColor(SkinManager.getColor(R.color.white));
        progressBar.setProgressDrawable(SkinManager.getDrawable(R.drawable.progress_horizontal));
        dividerLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.show_quit_alert_line));
        applyWhiteText();
    }
    
}
