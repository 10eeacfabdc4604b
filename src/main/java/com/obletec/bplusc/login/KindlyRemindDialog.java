/*
 * Decides whether a logged-in user should see a reminder screen, and is that screen. startIfNeeded
 * either notifies the caller's handler with empty message 0 and returns, or starts this activity
 * in a new task. The handler is kept in the static callback so the running screen can send the
 * same message 0 later, when a launched activity returns or when back is pressed. Back also stores
 * the do-not-remind preference, which startIfNeeded reads on its next call. The preference is
 * cleared when the stored account number differs from the current one.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * @category 温馨提示弹窗
 */
public class KindlyRemindDialog extends CMActivity {
    static int showCount = 0;

    /**
     * Every path that does not start the screen ends by sending message 0 to remindHandler, if it
     * is non-null, so the caller's flow always continues.
     */
    public static void startIfNeeded(Context context, Handler remindHandler) {
    	// Login type 1 or a logged-out state skips the reminder at once.
    	if (LoginModel.obtainInstance(context).getLoginType() == 1 ||
    			!LoginModel.obtainInstance(context).isLoggedIn() || context == null) {
    		if (remindHandler != null) {
    			remindHandler.sendEmptyMessage(0);
    		}
    		return;
    	}
    	// Stored before the activity starts so the new instance can notify the same handler; being
    	// static, a later call replaces it.
    	callback = remindHandler;
    	// Preferences must be loaded before the account number and the remind flag are read below.
    	ReaderPreferences.load2(context);
    	String sessionKey = LoginModel.obtainInstance(context).getSessionKey();
    	String userSign = LoginModel.obtainInstance(context).getUserSign();
    	String msisdn = ReaderPreferences.getAccountNumber();
    	String curMsisdn = "";
    	// curMsisdn stays "" when the encoded value is null or decoding fails, so any non-null
    	// stored account number then counts as a different account.
    	try {
    		if (LoginModel.obtainInstance(context).getEncodedMsisdn() != null)
    			curMsisdn = URLDecoder.decode(LoginModel.obtainInstance(context).getEncodedMsisdn(), "utf-8");
    	} catch (UnsupportedEncodingException e2) {
    		e2.printStackTrace();
    	}
    	// A changed account clears the remembered do-not-remind flag so the new account is asked
    	// again; for the same account, an existing BindPaymentNumber instance ends the check here.
    	if (msisdn != null && !msisdn.equals(curMsisdn)) {
    		ReaderPreferences.setKindlyRemind(false);
    		ReaderPreferences.commit();
    	} else if (BindPaymentNumber.getInstance() != null) {
    		if (remindHandler != null) {
    			remindHandler.sendEmptyMessage(0);
    		}
    		return;
    	}
    	// Suppressed when sessionKey is exactly "0", when userSign is non-empty, or when the flag
    	// is set; e.g. sessionKey "0" with an empty userSign only notifies the handler.
    	if ((sessionKey != null && !"".equals(sessionKey) && "0".equals(sessionKey)) || 
    				(userSign != null && !"".equals(userSign)) || ReaderPreferences.isKindlyRemind()) {
			if (remindHandler != null) {
				remindHandler.sendEmptyMessage(0);
			}
    	} else {
    		Intent intent = new Intent(context, KindlyRemindDialog.class);
    		// Required because the given context need not be an Activity, and Android requires
    		// this flag when starting an activity from a non-Activity context.
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		context.startActivity(intent);
    	}
    }
    
    /**
     * Must run before setupViews, which inflates through this inflater.
     */
    private void initLayout() {
        inflater = LayoutInflater.from(this);
        layoutParams = new LinearLayout.LayoutParams(computeDialogWidth(),
                                                     LinearLayout.LayoutParams.WRAP_CONTENT);       
    }

    private void setupViews() {
    	rootLayout = (LinearLayout) inflater.inflate(R.layout.kindly_remind_view, null);
        bindButton = (Button) rootLayout.findViewById(R.id.kindly_remind_bind);
        bindButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.blue_button_bg));
        cancelButton = (Button) rootLayout.findViewById(R.id.kindly_remind_cancel);
        cancelButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_white_style));

        bindButton.setOnClickListener(new BindPaymentClickListener(this));
        cancelButton.setOnClickListener(new DismissClickListener2(this));
    }
    
    /**
     * Screen width minus the margin on both sides, e.g. 1080 px and a 24 px margin give 1032 px.
     */
    private int computeDialogWidth() {
    	int dialogMargin = getResources().getDimensionPixelSize(R.dimen.alert_dialog_view_margin);
        int width = getScreenWidth() - dialogMargin * 2;
        return width;
    }
    
    private int getScreenWidth() {
        DisplayMetrics dsm = this.getApplicationContext().getResources().getDisplayMetrics();
        return dsm.widthPixels;
    }
    
    /**
     * Any result, whatever its codes, notifies the stored handler and closes the reminder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (callback != null) {
    		callback.sendEmptyMessage(0);
    	}
    	finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects requestFeature once content has been
        // added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initLayout();
        setupViews();  
        setContentView(rootLayout, layoutParams);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back stores the do-not-remind flag so startIfNeeded skips this account next time, then
    	// lets the default handling close the screen.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {//设置不再提醒
			ReaderPreferences.load2(KindlyRemindDialog.this);
			ReaderPreferences.setKindlyRemind(true);
			ReaderPreferences.commit();

			if (callback != null) {
	     		callback.sendEmptyMessage(0);
			}
    	}
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
   
    /**
     * Shared between the static startIfNeeded and the running instance.
     */
    static Handler callback;
    private LinearLayout rootLayout;
    private LinearLayout.LayoutParams layoutParams;
    private LayoutInflater inflater;
    private Button bindButton;
    private Button cancelButton;
}
