/*
 * Screen shown after registration succeeds. It displays the new user name and password, lets the
 * user set a security question and answer, and sends them through SetMySecurityQuestionPresenter.
 * onCreate inflates and styles the views, fills them from the intent extras, and registers a skin
 * receiver that onDestroy unregisters. The presenter replies through resultHandler. handleStatus
 * turns a status code into toasts, an error dialog, or the move to WLanRegisterEnd.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.presenter.SetMySecurityQuestionPresenter;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;

/**
 * Also the touch listener for both input fields. A touch arms the back key so its next release
 * goes to the system instead of closing the screen.
 */
public class WLanSetMySecurity extends CMActivity implements View.OnTouchListener{
	private EditText questionEditText = null;
	private EditText answerEditText = null;
	/**
	 * Held while the progress dialog is up and set back to null on dismissal, so a second dismiss
	 * does nothing.
	 */
	private Dialog progressDialog = null;
	/** 用户注册名*/
	private String userName;
	/** 注册密码*/
	private String passWord;
	private TextView successText;
	
	private TextView forgetText;
	private Button commitButton;
	private Button passCommitButton;
	/**
	 * Header value for the request, copied from WLanRegister.encodedAccountName each time an
	 * answer is submitted.
	 */
	private String msisdn;
	/**
	 * onCreate finishes any older instance and then points this field at itself. handleStatus
	 * starts the next screen through it.
	 */
	private static WLanSetMySecurity instance=null;
	/**
	 * Set by any touch on either field and cleared by the next back-key release.
	 */
	private boolean touched;
	/**
	 * Set to 1 in onCreate and to 0 in onDestroy.
	 */
	private int alive = 0;
	private String logTag = "WLan_SetMySecurity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// requestWindowFeature has to come before setContentView, which is why it is the first
		// call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_setmysecurityquestion);
		
		if(instance != null && instance != this)// finish the previous instance.
		{
			instance.finish();
			instance = null;
		}
		
		instance = this;
		
		alive = 1;
		// initViews must run before bindIntentData, because bindIntentData writes to successText,
		// forgetText and both buttons, which are assigned only in styleViews.
		initViews();
		bindIntentData();
		//注册换肤广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("SKIN_SWITCH_BROADCAST");
		// Registered through instance, which is this by now; onDestroy unregisters the same
		// receiver.
		instance.registerReceiver(skinReceiver, filter);
		
	}
	
	/*注册换肤广播*/
	private BroadcastReceiver skinReceiver = new WLanSetMySecuritySkinReceiver(this);
	
	/**
	 * 初始化各视图
	 */
	private void initViews(){

		findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
		// mTitleTextView is not declared in this class and comes from the CMActivity base.
		mTitleTextView.setText(getResources().getString(R.string.set_security_question));
		
		questionEditText = (EditText)findViewById(R.id.mysecurityquestion_edittext);
		// answerEditText is assigned only inside styleViews, so styleViews has to run before the
		// touch listener is set on it.
		styleViews();
		questionEditText.setOnTouchListener(this);
		answerEditText.setOnTouchListener(this);
	}
	
	/**
	 * 绑定Intent中的数据
	 */
	private void bindIntentData(){
		// A missing extra leaves its field null, and StringBuilder then appends the text "null" in
		// its place.
		Intent data  = getIntent();
		userName = data.getStringExtra("Username");
		passWord = data.getStringExtra("strPassWord");

		StringBuilder content = new StringBuilder();
		// A tab and three spaces indent the first line of each paragraph.
		content.append("\t   ");
		content.append(getString(R.string.register_success));
		content.append(userName);
		content.append(getString(R.string.register_password));
		content.append(passWord);
		content.append(getString(R.string.register_success1));
		successText.setText(content.toString());
		StringBuilder content1 = new StringBuilder();
		content1.append("\t   ");
		content1.append(getString(R.string.register_success_findpassword));
		forgetText.setText(content1.toString());
		commitButton.setOnClickListener(new WLanSetMySecurityClickListener(this));
		passCommitButton.setOnClickListener(new WLanSetMySecurityFinishListener(this));
	}
	
	/**
	 * 提交设置的密保答案
	 */
	final void submitAnswer(){
		// Question and answer are sent untrimmed. Only an exactly empty field is rejected, so a
		// field holding only spaces passes.
		String question = questionEditText.getText().toString();
		String answer = answerEditText.getText().toString();
		if (question.equalsIgnoreCase("")) {
			Toast.makeText(this, getResources().getString(R.string.set_security_question_alert_question), Toast.LENGTH_SHORT).show();
		} else if(answer.equalsIgnoreCase("")) {
			Toast.makeText(this, getResources().getString(R.string.set_security_question_alert_answer), Toast.LENGTH_SHORT).show();
		} else {
			Logger.info(logTag, question);
			// With no connection, the message mapped to -2 is shown and nothing is sent.
			if (!NetworkStateManager.getInstance(this).isConnected()) {
				Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			} else {
				// 显示进度框
				showProgressDialog();
				// The account header is taken from WLanRegister's static field, not from userName.
				msisdn = WLanRegister.encodedAccountName;
				Bundle params = new Bundle();
				// 自己的问题
				params.putString("question", StringUtils.encodeString(question));
				// 问题答案
				params.putString("answer", StringUtils.encodeString(answer));
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("x-obletec-msisdn", msisdn);
				// The header map goes into the bundle as a serializable value under the key
				// "hesders".
				params.putSerializable("hesders", header);
				// A new presenter is built for each submit, and its reply is delivered to
				// resultHandler.
				new SetMySecurityQuestionPresenter(this, resultHandler).sendRequestWithParams(params);
			}
		}
	}

	/** 异步处理handler */
	private Handler resultHandler = new WLanSetMySecurityHandler(this);

	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
	        // The reference is kept so that dismissProgressDialog can close the dialog later.
	        progressDialog = ModelessDialogHolder.showDialog(this, "", 
	        		"" + getString(R.string.wlan_registering), true, false, false);
	}
	
	/**
	 * 隐藏进度框
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate; unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		alive = 0;
		//取消注册换肤广播
		unregisterReceiver(skinReceiver);
	}
	
	/**
	 * 设置各控件的样式
	 */
	final void styleViews(){
		// Looks up and skin-colors the views. It is the only place where answerEditText,
		// successText, forgetText and both buttons are assigned, so it must run before anything
		// uses them.
		TextView questionQuestionText = (TextView)findViewById(R.id.mysecurityquestion_text);
		questionQuestionText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		TextView questionAnswerText = (TextView)findViewById(R.id.securityanswer_text);
		questionAnswerText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		successText = (TextView)findViewById(R.id.register_success);
		successText.setTextColor(SkinManager.getColor(R.color.gray_dark_text));
		forgetText = (TextView)findViewById(R.id.register_forget);
		forgetText.setTextColor(SkinManager.getColor(R.color.gray_dark_text));
		
		questionEditText = (EditText)findViewById(R.id.mysecurityquestion_edittext);
		questionEditText.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.settinglist_whole_normal));
		// Left and right use the same padding, with zero top and bottom; the dimension is cut to
		// whole pixels by the int cast.
		questionEditText.setPadding((int)getResources().getDimension(R.dimen.wlan_login_edittext_padding), 
				0, (int)getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);
		answerEditText = (EditText)findViewById(R.id.securityanswer_edittext);
		answerEditText.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.settinglist_whole_normal));
		answerEditText.setPadding((int)getResources().getDimension(R.dimen.wlan_login_edittext_padding), 
				0, (int)getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);
		
		// The skip button gets the white style and the submit button the blue style, and both use
		// the gray text color.
		passCommitButton = (Button)findViewById(R.id.passcommit_button);
		passCommitButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_white_style));
		passCommitButton.setTextColor(SkinManager.getColor(R.color.gray_text));
		commitButton = (Button)findViewById(R.id.commit_button);
		commitButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
		commitButton.setTextColor(SkinManager.getColor(R.color.gray_text));
	}

	/* 注册页面异步后台数据返回处理 */
	public boolean handleStatus(String arg) {
		// Only the network-error branch returns false; 7071 and every other code report true.
		boolean succeed = true;
		// The progress dialog is closed first for every status.
		dismissProgressDialog();
		Logger.info(logTag, "status: " + arg);
		if (arg != null && arg.equalsIgnoreCase("7071")) {
			// When checkAndDismissDialogs returns false, an error dialog opens whose resend
			// listener can retry; when it returns true, nothing new is shown.
			if (!ErrorDialog.checkAndDismissDialogs(this)) {
				ErrorDialog dialog = new ErrorDialog(this);
				dialog.handleError(true, arg,new WLanSetMySecurityResendListener(this));
			}
		} else if (arg != null && !arg.equalsIgnoreCase("-1")) {
			// -2 toasts the message mapped to it.
			if (arg.equals("-2")) {
				Toast.makeText(this, AppHelper.getErrorMessage(arg), Toast.LENGTH_SHORT).show();
			} else if (arg.equalsIgnoreCase("0")) {
				// On 0, the question and answer go to WLanRegisterEnd under the keys "question"
				// and "answner", and this screen then closes.
				Intent intent = new Intent(instance, WLanRegisterEnd.class);
				String question = questionEditText.getText().toString();
				String answer = answerEditText.getText().toString();
				intent.putExtra("question", question);
				intent.putExtra("answner", answer);
				instance.startActivity(intent);
				finish();
			} else if (arg.equalsIgnoreCase("7120")) {
				// 7120 and 7121 have their own strings. Any other code toasts its mapped message,
				// or shows nothing when no message maps.
				Toast.makeText(this, R.string.server_response_7120, Toast.LENGTH_SHORT).show();
			} else if (arg.equalsIgnoreCase("7121")) {
				Toast.makeText(this, R.string.server_response_7121, Toast.LENGTH_SHORT).show();
			} else if (AppHelper.getErrorMessage(arg) != null && !"".equals(AppHelper.getErrorMessage(arg))){
				Toast.makeText(this, AppHelper.getErrorMessage(arg), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Both null and -1 land here.
			Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
			succeed = false;
		}
		return succeed;
	}

	/**
	 * 输入框被触摸过时，返回键交给系统处理（如收起输入法），否则直接关闭页面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Back key: only the release is acted on. The press returns true without reaching the
		// system.
		boolean ret = true;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_UP)
			{
				// touched is cleared first, so after a field touch the first back release goes to
				// the system and the second one closes the screen.
				if(this.touched){
					this.touched = false;
					ret = super.dispatchKeyEvent(event);
				}else
					this.finish();
			}
		}
		else
			ret = super.dispatchKeyEvent(event);
		
		return ret;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves the touch to the field itself, so focus and text entry still
		// work.
		this.touched = true;
		
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
