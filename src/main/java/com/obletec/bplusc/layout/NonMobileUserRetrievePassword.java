/*
 * Lets the user start a password reset by entering a user name and fetching that account's
 * security question from the server. initData captures the current login identity before anything
 * changes it. submitUserName validates the name, switches the login model to it, and sends the
 * request through MySecurityQuestionPresenter with resultHandler. handleResponse turns the result
 * code into a toast, an error dialog, or a jump to PasswordSecurityQuestionValidate carrying the
 * question. Pressing back calls saveSession, which writes the captured identity back, while the
 * static instance and skin receiver follow the same create and destroy order as the sibling
 * screens.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.MySecurityQuestionPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NonMobileUserRetrievePassword extends CMActivity {
    /**
     * Refers to the most recently created screen. onCreate finishes an older one before replacing
     * it.
     */
    private static NonMobileUserRetrievePassword instance = null;

    public static NonMobileUserRetrievePassword getInstance() {
        return instance;
    }
    
    private EditText userNameEdit = null;
    private Button confirmButton = null;
    
    /**
     * Set by showProgress and cleared by dismissProgress. Null means no progress dialog is
     * showing.
     */
    private Dialog progressDialog = null;
    
    /**
     * 初始化标记，取值为0和1.
     */
    private int initState = 0;

    /**
     * Given to each MySecurityQuestionPresenter that submitUserName creates, so the request result
     * comes back through it.
     */
    private Handler resultHandler = new NonMobilePasswordRetrieveHandler(this);
    
    private BroadcastReceiver skinReceiver = new NonMobilePasswordRetrieveSkinReceiver(this);

    /**
     * These values are read in initData before submitUserName can replace the login model's
     * msisdn, and saveSession passes both back to setMsisdn.
     */
    private String msisdn;
    private String userId;
    
    /**
     * 获取安全问题
     * 
     * @param xmlDoc 服务端返回参数
     * @return String 
     */
    private String getQuestion(XmlDocument xmlDoc) {
	    // Starts empty and stays empty when the document, the node list or its first element is
	    // null. Only the first question node is read.
	    String question = "";
		if (null != xmlDoc) {
			ArrayList<XmlElement> questionElementArray = (ArrayList<XmlElement>) xmlDoc.getNodes("Response.GetMySecurityQuestionRsp.question");
			if (null != questionElementArray) {
				XmlElement element = questionElementArray.get(0);
				if (element != null) {
					question = element.getText();
				}
			}
		}
		return question;
    }
    
    /**
     * 用户名合法性判断.
     * 
     * @param userName
     *            用户输入的用户名
     * @return false: 用户名不合法<br />
     *         true: 用户名合法
     */
    private boolean validateUserName(String userName) {
        boolean valid = false;
        // Checks run in order and stop at the first failure: empty, then fewer than 5 characters,
        // then a disallowed character. Each failure shows its own toast and moves focus to the
        // name field.
        if (StringUtils.isEmpty(userName)) {//用户名为空
            Toast.makeText(this, this.getString(R.string.input_user_name_hint), Toast.LENGTH_LONG).show();
            userNameEdit.setFocusable(true);
            userNameEdit.requestFocus();
        } else if (userName.length() < 5) {//用户名长度低于5个字符
            Toast.makeText(this, this.getString(R.string.register_username_counterror), Toast.LENGTH_LONG).show();
            userNameEdit.setFocusable(true);
            userNameEdit.requestFocus();
        } else {
            // Allows only U+4E00 to U+9FA5, word characters (letters, digits, underscore), dot,
            // underscore and @. Because matches() must cover the whole name, "ab_c.d" passes while
            // "ab-cd" fails on the hyphen. The star would accept an empty string, but the earlier
            // checks already rule that out.
            Pattern p = Pattern.compile("[\\u4E00-\\u9FA5\\w._@]*");
            Matcher m = p.matcher(userName);
            if (!m.matches()) {//用户名含有特殊符号
                Toast.makeText(this, this.getString(R.string.register_username_text_hint), Toast.LENGTH_LONG)
                        .show();
                userNameEdit.setFocusable(true);
                userNameEdit.requestFocus();
            } else {
                valid = true;
            }
        }

        return valid;
    }
    
    private void initView() {
    	Logger.info("NonMobileUserRetrievePassword", "initView");
    	
    	findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);    	
        mTitleTextView.setText(getResources().getString(R.string.reset_link_edittext));
    	userNameEdit = (EditText) findViewById(R.id.user_name_edittext);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        applyViewStyles();
        confirmButton.setOnClickListener(new NonMobilePasswordRetrieveClickListener(this));
    }
    
    private void initData() {
    	Logger.info("NonMobileUserRetrievePassword", "initData");
    	
    	instance = this;
    	initState = 1;
    	
    	//保存老的帐户信息
    	msisdn = LoginModel.obtainInstance(this).getEncodedMsisdn();
    	userId = LoginModel.obtainInstance(this).getPlainMsisdn();
    	
    }
    
    /**
     * The login model's msisdn is replaced with the entered user name before the request, so the
     * x-obletec-msisdn header carries that user. The previous identity is restored only through
     * saveSession.
     */
    final void submitUserName() {
        // Trimmed before validation, so surrounding spaces neither count toward the 5-character
        // minimum nor fail the pattern.
        String userName = userNameEdit.getText().toString().trim();
        if (validateUserName(userName)) {
            showProgress();
            // 根据修改密码的用户名设置msisdn
            LoginModel.obtainInstance(this).setMsisdn(userName, null);
            // 根据修改密码的用户设置x-obletec-msisdn请求头
            Bundle bundle = new Bundle();
            HashMap<String, String> header = new HashMap<String, String>();
            // Read after setMsisdn, so the header reflects the entered user name rather than the
            // identity saved in initData.
            header.put("x-obletec-msisdn", LoginModel.obtainInstance(this).getEncodedMsisdn());
            bundle.putSerializable("hesders", header);
            MySecurityQuestionPresenter presenter = new MySecurityQuestionPresenter(this, resultHandler);
            presenter.sendRequestWithParams(bundle);
        }
    }
    
    private void showProgress(){
    	// Kept in a field so dismissProgress can close it once a response arrives.
    	progressDialog = ModelessDialogHolder.showDialog(this, "", "" + getString(R.string.wlan_password_resetting), true,
                false, false);
    }
    
    private void dismissProgress(){
    	if(null != progressDialog){
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
    

    /**
     * 应用皮肤配色.
     */
    final void applyViewStyles() {
        TextView text = (TextView) findViewById(R.id.protect_back_code_textView);
        text.setTextColor(SkinManager.getColor(R.color.gray_text));
        
        // Looks the views up again and reassigns userNameEdit and confirmButton, so setContentView
        // must already have run.
        userNameEdit = (EditText) findViewById(R.id.user_name_edittext);
        userNameEdit.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.settinglist_whole_pressed));
        userNameEdit.setHintTextColor(SkinManager.getColor(R.color.gray));
        // Left and right padding come from the same dimension, truncated to int, with zero top and
        // bottom. This is set after the background because a background drawable can replace a
        // view's padding.
        userNameEdit.setPadding((int)getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0, 
        		(int)getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        confirmButton.setTextColor(SkinManager.getColor(R.color.white));
    }
    
    public boolean handleResponse(String resultCode, XmlDocument xmlDoc) {
        // Closes the progress dialog first, then maps the code. 7071 shows an error dialog, null
        // or -1 shows a network toast and returns false, -2, 7155 and 2006 show messages, and 0
        // opens the question screen. Any other code does nothing and still returns true.
        boolean success = true;
        try {
            dismissProgress();
            // The null test comes first so the later equals calls never run on null. A null code
            // then lands in the network-error branch.
            if (resultCode != null && resultCode.equalsIgnoreCase("7071")) {//7071时弹出错误提示窗
                // A new ErrorDialog, with a resend listener bound to this screen, is shown only
                // when checkAndDismissDialogs returns false.
                if (!ErrorDialog.checkAndDismissDialogs(this)) {
                    ErrorDialog errorDialog = new ErrorDialog(this);
                    errorDialog.handleError(true, resultCode, new NonMobilePasswordRetrieveResendListener(this));
                }
                success = true;
            } else if (resultCode == null || resultCode.equalsIgnoreCase("-1")) {
                Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                success = false;
            } else if (resultCode.equals("-2")) {
                Toast.makeText(this, AppHelper.getErrorMessage(resultCode), Toast.LENGTH_SHORT)
                .show();
                success = true;
            } else if (resultCode.equals("0")) {
            		Intent intent = new Intent(NonMobileUserRetrievePassword.this, PasswordSecurityQuestionValidate.class);
            		// getQuestion runs here, before the finally block clears the document.
            		intent.putExtra("question", getQuestion(xmlDoc));
            		startActivity(intent);
                success = true;
            } else if (resultCode.equals("7155")){
                Toast.makeText(this, AppHelper.getErrorMessage(resultCode), Toast.LENGTH_LONG).show();
                success = true;
            } else if (resultCode.equals("2006")){
                Toast.makeText(this, getResources().getString(R.string.server_response_2006), Toast.LENGTH_LONG).show();
                success = true;
            }
        } catch (Resources.NotFoundException e) {
            // A missing resource makes the method return false instead of propagating the
            // exception.
            e.printStackTrace();
            success = false;
        } finally {
            if (xmlDoc != null) {
                // Runs on every path, after any branch has finished reading the document.
                xmlDoc.clear();
            }
        }
        return success;
    }
    
	/**
	 * Writes back the msisdn and userId captured by initData, reversing the change submitUserName
	 * made to the login model.
	 */
	public void saveSession() {
		LoginModel.obtainInstance(this).setMsisdn(
				msisdn,
				userId);
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
		// Every back key event, both press and release, restores the session. The event still goes
		// on to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			saveSession();
		}
		return super.dispatchKeyEvent(event);
    }
    
	/**
	 * 若之前已启动过其它实例，先将其结束，再初始化本界面。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info("NonMobileUserRetrievePassword", "onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.protect_back_code);
        
        // Finishes an older screen before initData replaces the static reference.
        if ((instance != null) && (instance != this)) {
            instance.finish();
            instance = null;
        }
        initData();
        initView();
		
        IntentFilter skinSwitch = new IntentFilter();
        skinSwitch.addAction("SKIN_SWITCH_BROADCAST");
        // After initData, instance is this screen, so registration pairs with unregisterReceiver
        // in onDestroy.
        instance.registerReceiver(this.skinReceiver, skinSwitch);
	}
	
	@Override
	public void onDestroy() {
		Logger.info("NonMobileUserRetrievePassword", "onDestroy");
		
        unregisterReceiver(skinReceiver);
        // Clears the static only while it still refers to this screen, so a newer screen created
        // in between keeps its entry.
        if (instance == this) {
            instance = null;
        }
        
        userNameEdit = null;
        confirmButton = null;        
        progressDialog = null;
        initState = 0;
		
		super.onDestroy();
	}	

	@Override
	protected void onResume() {
		Logger.info("NonMobileUserRetrievePassword", "onResume");
		
		super.onResume();
	}

}
