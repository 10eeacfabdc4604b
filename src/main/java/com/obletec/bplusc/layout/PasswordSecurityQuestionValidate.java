/*
 * Shows the security question passed in from the previous step, takes the user's answer and checks
 * it with the server. initData reads the question from the launching intent, and initView displays
 * it and wires the confirm button. submitAnswer sends the trimmed answer through
 * ValidateMySecurityQuestionPresenter with resultHandler. handleResponse turns the result code
 * into messages or, on 0, opens SetPassword with the same answer. Static instance tracking, skin
 * receiver registration and cleanup follow the same onCreate and onDestroy order as the sibling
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.ValidateMySecurityQuestionPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class PasswordSecurityQuestionValidate extends CMActivity {
    /**
     * Refers to the most recently created screen. onCreate finishes an older one before replacing
     * it.
     */
    private static PasswordSecurityQuestionValidate instance = null;

    public static PasswordSecurityQuestionValidate getInstance() {
        return instance;
    }
    
    private Dialog progressDialog = null;
    
    /**
     * 初始化标记，取值为0和1.
     */
    private int initState = 0;

    private TextView questionView = null;
	private EditText answerEdit = null;
    private Button confirmButton = null;

    /**
     * Filled from the "question" extra that NonMobileUserRetrievePassword.handleResponse attaches
     * on result code 0.
     */
    private String question = "";

	/**
	 * Set by submitAnswer and read by handleResponse, which forwards it to SetPassword on success.
	 */
	private String answer = "";
	
	private Handler resultHandler = new PasswordSecurityValidateHandler(this);
	
    private BroadcastReceiver skinReceiver = new PasswordSecurityValidateSkinReceiver(this);
    
    /**
     * 获取描述
     * 
     * @param xmlDoc 服务端返回参数
     * @return String 
     */
    private String getDescription(XmlDocument xmlDoc) {
	    // Returns empty text when the document, node list or first element is null. Only the first
	    // desc node is used, and it is shown for codes 7116 and 7117.
	    String description = "";
		if (null != xmlDoc) {
			ArrayList<XmlElement> descriptionElementArray = (ArrayList<XmlElement>) xmlDoc.getNodes("Response.ValidateMySecurityQuestionRsp.desc");
			if (null != descriptionElementArray) {
				XmlElement element = descriptionElementArray.get(0);
				if (element != null) {
					description = element.getText();
				}
			}
		}
		return description;
    }
    
    private void initData() {
    	Logger.info("PasswordSecurityQuestionValidate", "initData");
    	
    	instance = this;
    	initState = 1;
    	// Reads the extras of the launching intent. getString gives null when the "question" key
    	// is absent.
    	Bundle bundle = this.getIntent().getExtras();
		question = bundle.getString("question");
    }
    
    private void initView() {
    	Logger.info("PasswordSecurityQuestionValidate", "initView");
    	
    	findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.text_input_question_answer));
    	questionView = (TextView) findViewById(R.id.code_question_content);
        // applyViewStyles assigns answerEdit and confirmButton, so it must run before the listener
        // is attached below.
        applyViewStyles();
        questionView.setText(question);
        confirmButton.setOnClickListener(new PasswordSecurityValidateClickListener(this));
    }

    private void showProgress(){
    	progressDialog = ModelessDialogHolder.showDialog(this, "", "" + getString(R.string.wlan_password_resetting), true,
                false, false);
    }
    
    private void dismissProgress(){
    	if(null != progressDialog){
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
    
    final void submitAnswer() {
    	// Trimmed first, so an answer of only spaces counts as empty and no request is sent.
    	answer = answerEdit.getText().toString().trim();
        if (StringUtils.isEmpty(answer)) {//问题答案为空
            Toast.makeText(this, this.getString(R.string.input_key), Toast.LENGTH_LONG).show();
            answerEdit.setFocusable(true);
            answerEdit.requestFocus();
        } else {
        	showProgress();
        	Bundle varsBundle = new Bundle();
        	// The answer is the only value put into the request bundle.
        	varsBundle.putString("answer", answer);
            ValidateMySecurityQuestionPresenter presenter = new ValidateMySecurityQuestionPresenter(this,
                    resultHandler);
            presenter.sendRequestWithParams(varsBundle);
        }
    }

    /**
     * 应用皮肤配色.
     */
    final void applyViewStyles() {
        TextView text = (TextView) findViewById(R.id.code_question_title);
        text.setTextColor(SkinManager.getColor(R.color.gray));
        questionView = (TextView) findViewById(R.id.code_question_content);
        questionView.setTextColor(SkinManager.getColor(R.color.gray));
        text = (TextView) findViewById(R.id.code_key_title);
        text.setTextColor(SkinManager.getColor(R.color.gray));
        // Each run reassigns answerEdit and confirmButton, which initView relies on before
        // attaching the click listener.
        answerEdit = (EditText) findViewById(R.id.answer_edittext);
        answerEdit.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.settinglist_whole_pressed));
        answerEdit.setHintTextColor(SkinManager.getColor(R.color.gray));
        // Padding is set after the background because a background drawable can replace a view's
        // padding. Both sides use the same truncated dimension, with zero top and bottom.
        answerEdit.setPadding((int)getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0, 
        		(int)getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        confirmButton.setTextColor(SkinManager.getColor(R.color.white));
    }
    
    public boolean handleResponse(String resultCode, XmlDocument xmlDoc) {
        boolean success = true;
        try {
            // Dismisses the progress dialog before branching so every outcome closes it. Codes
            // outside the listed ones leave success true and show nothing.
            dismissProgress();
            // 7071 shows a new ErrorDialog, with a resend listener bound to this screen, only when
            // checkAndDismissDialogs returns false. Apart from a missing resource, null or -1 is
            // the only case that returns false.
            if (resultCode != null && resultCode.equalsIgnoreCase("7071")) {//7071时弹出错误提示窗
                if (!ErrorDialog.checkAndDismissDialogs(this)) {
                    ErrorDialog errorDialog = new ErrorDialog(this);
                    errorDialog.handleError(true, resultCode, new PasswordSecurityValidateResendListener(this));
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
            		Intent intent = new Intent(this, SetPassword.class);
            		// Forwards the answer stored by submitAnswer as the "answer" extra.
            		intent.putExtra("answer", answer);
            		startActivity(intent);
                success = true;
            } else if (resultCode.equals("7116") || resultCode.equals("7117")){
            		// getDescription reads the server's desc text before the finally block clears
            		// the document.
            		Toast.makeText(this, getDescription(xmlDoc), Toast.LENGTH_LONG).show();
                success = true;
            } else if (resultCode.equals("7121")){
                Toast.makeText(this, AppHelper.getErrorMessage(resultCode), Toast.LENGTH_LONG).show();
                success = true;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (xmlDoc != null) {
                // Runs on all paths, after any branch has read the document.
                xmlDoc.clear();
            }
        }
        return success;
    }
    
	/**
	 * 若之前已启动过其它实例，先将其结束，再初始化本界面。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info("PasswordSecurityQuestionValidate", "onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.code_key);
        
        // Finishes a previous screen before initData replaces the static reference.
        if ((instance != null) && (instance != this)) {
            instance.finish();
            instance = null;
        }
        
        initData();
        initView();
		
        IntentFilter skinSwitch = new IntentFilter();
        skinSwitch.addAction("SKIN_SWITCH_BROADCAST");
        instance.registerReceiver(this.skinReceiver, skinSwitch);
	}
	
	@Override
	public void onDestroy() {
		Logger.info("PasswordSecurityQuestionValidate", "onDestroy");
		
        unregisterReceiver(skinReceiver);
        // Clears the static only if no newer screen has replaced it.
        if (instance == this) {
            instance = null;
        }
        
        initState = 0;
        progressDialog = null;
        questionView = null;        
        answerEdit = null;
        confirmButton = null;
		
		super.onDestroy();
	}	

	@Override
	protected void onResume() {
		Logger.info("PasswordSecurityQuestionValidate", "onResume");
		
		super.onResume();
	}

}
