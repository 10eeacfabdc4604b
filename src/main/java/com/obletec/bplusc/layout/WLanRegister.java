/*
 * Runs a registration screen with two panels that share one layout. The prompt panel asks the user
 * to send an SMS and is shown when the launching intent action is REGISTER_MOBILE or
 * REGISTER_UNICOM_CTMOBILE. The form panel takes account name, password and verification code, and
 * is shown for any other action or after tapping the not-a-phone-number link. Switching panels
 * only toggles view visibility, so both back paths use phoneNumberLayout's visibility to choose
 * between returning to the prompt and finishing. Each network step hands a Bundle to a presenter
 * whose reply goes to a Handler field, and a skin-switch receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ChkAccountInUsePresenter;
import com.obletec.bplusc.presenter.RegisterPresenter;
import com.obletec.bplusc.presenter.VerificationsPresenter;
import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WLanRegister extends CMActivity 
    implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Filled by submitRegistration with the URL-encoded (UTF-8) account name and the trimmed
     * password as typed; being static, the values are shared by every instance and outlive this
     * activity.
     */
    public static String encodedAccountName;
    public static String plainPassword;

    /**
     * Set by onTouch whenever one of the three edit texts is touched; the next back press or
     * back-button click only clears it instead of navigating.
     */
    private boolean touched;
    
    private CheckBox agreementCheckBox;
    
    private CheckBox passwordCheckBox;
    
    private  RelativeLayout usernameLayout;
    LinearLayout phoneNumberLayout;
    private  LinearLayout notPhoneNumberLayout;
    private  RelativeLayout passwordTextLayout;
    private  LinearLayout passwordVisibilityLayout;
    private  RelativeLayout verificationCodeLayout;
    private  LinearLayout usernameErrorLayout;
    
    
	/**
	 * Most recently created screen; onCreate finishes any earlier one, so at most one registration
	 * screen stays open through this field.
	 */
	static WLanRegister instance = null;
	/**
	 * Sent as the "type" value of every verification-code request.
	 */
	private final String registerType = "5";
	String tag = "WLanRegister";
	
	/**
	 * 1 from onCreate until onDestroy, 0 otherwise.
	 */
	private int activeFlag = 0;
	
	EditText usernameEditText = null;
	
    EditText passwordEditText = null;

    EditText verificationCodeEditText = null;
    
    private TextView sendPresentationText = null;

    TextView usernameErrorText = null;
    
    private TextView passwordText = null;
    
    private TextView agreementText = null;
    
    
	private TextView notPhoneNumberLink;
	
	TextView verificationCodeErrorText;
	Button registerButton;
	
	private Button sendPasswordButton;
	private Dialog progressDialog = null;
	
	private Button backButton = null;
	
	ImageView verificationCodeImage;
	
	private String intentAction = null;

	
	/**
	 * Receives the reply to the registration request sent by submitRegistration.
	 */
	private Handler registerHandler = new WLanRegisterResultHandler(this);
	
	/**
	 * Receives the reply to the account-in-use check sent by checkAccountName.
	 */
	private Handler accountCheckHandler = new WLanRegisterNameCheckHandler(this);
	
	
	/**
	 * Receives the reply to each verification-code request.
	 */
	private Handler sendCodeHandler = new WLanRegisterHandler(this);
	
	private BroadcastReceiver skinSwitchReceiver = new WLanRegisterSkinReceiver(this);
	
	/**
	 * Runs local validation first, then the connectivity check, and only then the server check.
	 * Any failure leaves an error in usernameErrorText or a toast and returns without a request. A
	 * null or empty name shows the name-required error.
	 */
	void checkAccountName(String accountName)
	{
		if(null != accountName && !"".equals(accountName))
		{
		    
		    boolean isUserValidate = this.validateUsername(accountName);
		    if(!isUserValidate)
            {              
		        usernameEditText.setFocusable(true);
              
              return;
            }
		    
	        // When offline, shows a toast with the message AppHelper gives for code "-2" and sends
	        // nothing.
	        if (!NetworkStateManager.getInstance(this).isConnected())
	        {
	            Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
	            return;
	        }
	        
	        Bundle bundle = new Bundle();
            bundle.putString("accountName", accountName);
            ChkAccountInUsePresenter chkAccountInUsePresenter = new ChkAccountInUsePresenter(this, accountCheckHandler);
            chkAccountInUsePresenter.sendRequestWithParams(bundle);
		}
		else
		{
            usernameErrorText.setTextColor(com.obletec.bplusc.reader.ui.SkinManager.getColor(R.color.Unite_Red_Text)); 
            usernameErrorText.setText(R.string.register_name_null);
            usernameEditText.setFocusable(true);
		}
	}
	
	/**
	 * Shows the SMS prompt panel and hides every form view. isMobile selects the wording: true for
	 * REGISTER_MOBILE, false for REGISTER_UNICOM_CTMOBILE.
	 */
	private void showRegisterPrompt(boolean isMobile)
	{
	    if (isMobile)
	    {
	        sendPresentationText.setText(R.string.register_mobile_sendpresentationtext);
	    }
	    else
	    {
	        sendPresentationText.setText(R.string.register_unicon_ctmobile_sendpresentationtext);
	    }
	    
	    phoneNumberLayout.setVisibility(View.VISIBLE);
	    notPhoneNumberLayout.setVisibility(View.VISIBLE);
	    usernameLayout.setVisibility(View.GONE);
	    passwordTextLayout.setVisibility(View.GONE);
	    passwordVisibilityLayout.setVisibility(View.GONE);
	    verificationCodeLayout.setVisibility(View.GONE);
	    usernameErrorLayout.setVisibility(View.GONE);
	    registerButton.setVisibility(View.GONE);
	    
	    // Replaces the refresh drawable with a plain colour while the form is hidden;
	    // showRegisterForm puts the drawable back.
	    verificationCodeImage.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
	}
	
	/**
	 * applySkin must run before bindListeners and the panel methods, because it is what assigns
	 * sendPasswordButton, phoneNumberLayout, notPhoneNumberLink, passwordText, both check boxes,
	 * verificationCodeEditText, verificationCodeImage and registerButton.
	 */
	private void initViews()
	{
	    findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.user_register));
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        sendPresentationText = (TextView) findViewById(R.id.register_sendpresentationtext);
        usernameEditText = (EditText) findViewById(R.id.username_edittext);

        // applySkin, called right after, looks this view up again and sets its padding to
        // wlan_login_edittext_padding on both sides.
        usernameEditText.setPadding((int) getResources().getDimension(
                R.dimen.wlan_username_paddingLeft), 0,
                (int) getResources().getDimension(R.dimen.wlan_registerusername_paddingRight), 0);
        
        applySkin();
        
        passwordEditText = (EditText) findViewById(R.id.password_edittext);
        agreementText = (TextView) findViewById(R.id.agreement_text);
        verificationCodeErrorText = (TextView) findViewById(R.id.show_erification_code_error);
        usernameErrorText = (TextView) findViewById(R.id.register_username_error_text);
        
        notPhoneNumberLayout = (LinearLayout) findViewById(R.id.not_phonenumber);
        usernameLayout = (RelativeLayout) findViewById(R.id.register_username);
        passwordTextLayout = (RelativeLayout) findViewById(R.id.register_password_text);
        passwordVisibilityLayout = (LinearLayout) findViewById(R.id.register_password_visibility_Layout);
        verificationCodeLayout = (RelativeLayout) findViewById(R.id.register_register_verification_code_text);
        usernameErrorLayout = (LinearLayout) findViewById(R.id.register_username_error_Layout);
	}
	
	/**
	 * Returns false at the first broken rule and writes its message into usernameErrorText; a
	 * passing name leaves the error text as it was. Rules in order: at least 5 characters, not all
	 * digits, and only the allowed characters. For example, "abc1" fails on length, "1234567"
	 * fails as all digits, "tom lee" fails on the space, and "tom.lee@x" passes.
	 */
	private boolean validateUsername(String username)
	{
	    boolean ret = true;
	    if (username.length() < 5)
        {
	        ret = false;
	        usernameErrorText.setTextColor(com.obletec.bplusc.reader.ui.SkinManager
                    .getColor(R.color.Unite_Red_Text));
            usernameErrorText.setText(R.string.register_username_counterror);
        }
        else
        {
            // matches() needs the whole name to be digits; the name is never empty here because
            // the length check came first.
            Pattern pNumber = Pattern.compile("[0-9]*");
            Matcher m1 = pNumber.matcher(username);
            if (m1.matches())
            {
                ret = false;
                usernameErrorText.setTextColor(com.obletec.bplusc.reader.ui.SkinManager
                        .getColor(R.color.Unite_Red_Text));
                usernameErrorText.setText(R.string.register_username_numbererror);
            }
            else
            {
                // Allowed characters are CJK ideographs U+4E00 to U+9FA5, \w (ASCII letters,
                // digits and underscore in Java's default mode), '.', '_' and '@'.
                Pattern p1 = Pattern.compile("[\\u4E00-\\u9FA5\\w._@]*");
                Matcher m2 = p1.matcher(username);
                
                if (m2.matches())
                {
                    ret = true;
                }
                else
                {
                    ret = false;
                    usernameErrorText.setTextColor(com.obletec.bplusc.reader.ui.SkinManager
                            .getColor(R.color.Unite_Red_Text));
                    usernameErrorText.setText(R.string.register_username_text_hint);
                }
            }
        }
	    
	    return ret;
	}
	
	/**
	 * Relies on initViews having looked up every field it touches; a null field here throws.
	 */
	private void bindListeners()
	{
		usernameEditText.setOnFocusChangeListener(new WLanRegisterNameFocusListener(this));
		agreementCheckBox.setOnCheckedChangeListener(new WLanRegisterAgreeListener(this));
		passwordCheckBox.setOnCheckedChangeListener(new WLanRegisterPasswordVisibilityListener(this));
		
		// Builds the password label from two strings joined by three spaces.
		passwordText.setText(getString(R.string.wlan_login_password1) + "   "
                + getString(R.string.wlan_login_password2));
		
        usernameEditText.setOnTouchListener(this);     
        passwordEditText.setOnTouchListener(this);  
        passwordEditText.setPressed(false);
        verificationCodeEditText.setOnTouchListener(this);
	
		registerButton.setOnClickListener(this);
		sendPasswordButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		verificationCodeImage.setOnClickListener(this);
		notPhoneNumberLink.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	/**
	 * Opens the SMS composer addressed to destination through ACTION_SENDTO; the user still has to
	 * send the message.
	 */
	final void sendSmsTo(String destination) {
        Uri smsToUri = Uri.parse("smsto:" + destination);
		startActivity(new Intent(Intent.ACTION_SENDTO, smsToUri));
	}
	
	/**
	 * Fetches a fresh verification code before showing the form. It then clears all three inputs
	 * and the error line, so returning from the prompt always starts an empty form.
	 */
	private void showRegisterForm() {
		
		requestVerificationCode();
		
	    phoneNumberLayout.setVisibility(View.GONE);
	    notPhoneNumberLayout.setVisibility(View.GONE);
	    usernameLayout.setVisibility(View.VISIBLE);
	    passwordTextLayout.setVisibility(View.VISIBLE);
	    passwordVisibilityLayout.setVisibility(View.VISIBLE);
	    verificationCodeLayout.setVisibility(View.VISIBLE);
	    usernameErrorLayout.setVisibility(View.VISIBLE);
	    registerButton.setVisibility(View.VISIBLE);
	    usernameEditText.setText("");
        usernameEditText.setFocusable(true);
        passwordEditText.setText("");
        verificationCodeEditText.setText("");
		usernameErrorText.setTextColor(com.obletec.bplusc.reader.ui.SkinManager
                .getColor(R.color.Unite_Red_Text));
        usernameErrorText.setText("");
        verificationCodeImage.setBackgroundResource(R.drawable.verification_code_refresh);
	}

	/**
	 * Checks run in a fixed order: name present, name rules, code present, password present,
	 * password at least 4 characters, then network. Every form-level error is written to
	 * usernameErrorText, and the first failure returns. For example, name "tom.lee", code "1234"
	 * and password "abc" stop at the length check. Only after all checks pass are the progress
	 * dialog, the static fields and the request touched.
	 */
	final void submitRegistration() {
	
        String accountName = usernameEditText.getText().toString().trim();
	    String password = passwordEditText.getText().toString().trim();
	    String verificationCode = verificationCodeEditText.getText().toString().trim();
	    if(null == accountName || "".equalsIgnoreCase(accountName))
	    {
	        usernameErrorText.setTextColor(com.obletec.bplusc.reader.ui.SkinManager
                .getColor(R.color.Unite_Red_Text));
            usernameErrorText.setText(R.string.register_name_null);
            usernameEditText.setFocusable(true);
	        return;
	    }
	    
	    boolean isUserValidate = this.validateUsername(accountName);
	    if(!isUserValidate)
	    {     
	        usernameEditText.setFocusable(true);
	        return;
	    }
	    
	    if(null == verificationCode || "".equalsIgnoreCase(verificationCode))
        {
	        usernameErrorText.setTextColor(com.obletec.bplusc.reader.ui.SkinManager
                .getColor(R.color.Unite_Red_Text));
	        usernameErrorText.setText(R.string.server_response_7110);
            verificationCodeEditText.setFocusable(true);
            return;
        }
	    
	    if(null == password || "".equalsIgnoreCase(password))
        {
	    	usernameErrorText.setTextColor(com.obletec.bplusc.reader.ui.SkinManager
                    .getColor(R.color.Unite_Red_Text));
        	usernameErrorText.setText(R.string.wlan_error_message_empty_password);
            passwordEditText.setFocusable(true); 
            return;
        }
	    
	    if(password.length() < 4)
	    {
	    	usernameErrorText.setTextColor(com.obletec.bplusc.reader.ui.SkinManager
                    .getColor(R.color.Unite_Red_Text));
			usernameErrorText.setText(R.string.wlan_error_message_password_length_less_than_four);
			passwordEditText.setFocusable(true);			
			return;
	    }
	    
	     if (!NetworkStateManager.getInstance(this).isConnected())
	     {
	         Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
	         return;
	     }
	     
	     // Shown before the request goes out; dismissProgressDialog closes it.
	     showProgressDialog();
	    
        // UTF-8 is a charset every Java platform must support. If encoding ever threw,
        // encodedAccountName would keep its value from an earlier call.
        try {
            encodedAccountName = URLEncoder.encode(accountName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
	    
	    // The raw password stays in the static field; only the form produced by
	    // LoginModel.signToken goes into the request bundle.
	    plainPassword = password;
	    
	    LoginModel loginModel = LoginModel.obtainInstance(WLanRegister.this);
		String encodePassword = loginModel.signToken(plainPassword);
	    Bundle bundle = new Bundle();
        bundle.putBoolean("includeResponse", true);
        bundle.putString("password", encodePassword);
        bundle.putString("verifyCode", verificationCode);

        // The account name travels as a URL-encoded request header rather than in the bundle body;
        // for example, "tom@x" is sent as "tom%40x".
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("x-obletec-msisdn", encodedAccountName);
        bundle.putSerializable("headers", hashMap);
        
        RegisterPresenter registerPresenter = new RegisterPresenter(this, registerHandler);
        registerPresenter.sendRequestWithParams(bundle);
		
	}
	
	

	/**
	 * Hides any earlier code error, then asks for a new code with registerType and an empty
	 * account name; the reply goes to sendCodeHandler.
	 */
	final void requestVerificationCode()
	{
	    verificationCodeErrorText.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("type", registerType);
        bundle.putString("accountName", "");
        VerificationsPresenter mVerificationsPresenter = new VerificationsPresenter(this, sendCodeHandler);
        mVerificationsPresenter.sendRequestWithParams(bundle);
	}
	
	/**
	 * The same "registering" message is used both for submitting and for refreshing the code
	 * image. Calling this twice overwrites progressDialog, leaving only the newest dialog
	 * reachable by dismissProgressDialog.
	 */
	private void showProgressDialog()
	{
		String title = "";
		
		String message = "" + getString(R.string.wlan_registering);
        progressDialog = ModelessDialogHolder.showDialog(this, title, message, true, false, false); 
	}
	
	/**
	 * Resetting the field to null makes repeated calls do nothing.
	 */
	final void dismissProgressDialog()
	{
		if (null != progressDialog)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Asks for confirmation before the SMS path that is not REGISTER_MOBILE. Each button listener
	 * receives the dialog so it can close it.
	 */
	private void showSmsChargeDialog() {
		ReaderAlertDialog alertDialog = new ReaderAlertDialog(this, 0, 2);
		alertDialog.setTitleText(R.string.sms_charge_title);
		alertDialog.setMessageText(R.string.sms_charge_message);
		alertDialog.setPositiveButton(R.string.sms_charge_confirm, new WLanRegisterCallClickListener(this, alertDialog));
		alertDialog.setNegativeButton(R.string.sms_charge_cancel, new WLanRegisterExitClickListener(this, alertDialog));
		alertDialog.show();
	}
	
	/**
	 * Looks up each skinned view again and assigns the matching fields, so it both initialises
	 * them and reapplies colours and drawables whenever it runs after setContentView.
	 */
	final void applySkin(){
        TextView notPhoneNumberRegister = (TextView)findViewById(R.id.not_phonenumber_register);
        notPhoneNumberRegister.setTextColor(SkinManager.getColor(R.color.gray_text));
        
        sendPresentationText = (TextView) findViewById(R.id.register_sendpresentationtext);
        sendPresentationText.setTextColor(SkinManager.getColor(R.color.gray_text));
        
        sendPasswordButton = (Button) findViewById(R.id.register_sendpwdbutton);
        sendPasswordButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        sendPasswordButton.setTextColor(SkinManager.getColor(R.color.white));
        
        phoneNumberLayout = (LinearLayout) findViewById(R.id.phone_number_register); 
        phoneNumberLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
        notPhoneNumberLink = (TextView) findViewById(R.id.not_phonenumber_register_link);
        notPhoneNumberLink.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.text_link_background));
        notPhoneNumberLink.setTextColor(SkinManager.getColor(R.color.Unite_Link_Text));
        
        TextView temp = (TextView) findViewById(R.id.username_text);
        temp.setTextColor(SkinManager.getColor(R.color.gray));
    	temp = (TextView) findViewById(R.id.user_name_hint);
    	temp.setTextColor(SkinManager.getColor(R.color.gray_text));
    	temp = (TextView) findViewById(R.id.password_hint);
    	temp.setTextColor(SkinManager.getColor(R.color.gray));
    	temp = (TextView) findViewById(R.id.show_password);
    	temp.setTextColor(SkinManager.getColor(R.color.gray_text));
    	temp = (TextView) findViewById(R.id.verification_code_text);
    	temp.setTextColor(SkinManager.getColor(R.color.gray));
    	temp = (TextView) findViewById(R.id.verification_hint);
    	temp.setTextColor(SkinManager.getColor(R.color.gray_text));
    	temp = (TextView) findViewById(R.id.agreement_text);
    	temp.setTextColor(SkinManager.getColor(R.color.Unite_Link_Text));
    	temp.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.text_link_background));
    	
        usernameEditText = (EditText)findViewById(R.id.username_edittext);  
        usernameEditText.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.settinglist_whole_pressed));
        usernameEditText.setPadding((int) getResources().getDimension(
                R.dimen.wlan_login_edittext_padding), 0,
                (int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);
        passwordText = (TextView)findViewById(R.id.password_text);
        passwordText.setTextColor(SkinManager.getColor(R.color.gray));
        passwordEditText = (EditText)findViewById(R.id.password_edittext);
        passwordEditText.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.settinglist_whole_pressed));
        passwordEditText.setPadding((int) getResources().getDimension(
                R.dimen.wlan_login_edittext_padding), 0,
                (int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);
        
        
        passwordCheckBox = (CheckBox) findViewById(R.id.password_checkbox);
        passwordCheckBox.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.checkbox_style));
        
        verificationCodeEditText = (EditText) findViewById(R.id.register_verification_code_edittext);
        verificationCodeEditText.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.settinglist_whole_pressed));
        verificationCodeEditText.setPadding((int) getResources().getDimension(
                R.dimen.wlan_login_edittext_padding), 0,
                (int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);
        
        // The field is a plain ImageView, but the cast requires the layout view to be a
        // MaskingImageView, otherwise a ClassCastException is thrown.
        verificationCodeImage = (MaskingImageView) findViewById(R.id.verification_code_imageview);
        verificationCodeImage.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.verification_code_refresh));
        
        agreementCheckBox = (CheckBox) findViewById(R.id.agreement_checkbox);
        agreementCheckBox.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.checkbox_style));
        
        registerButton = (Button) findViewById(R.id.immediately_register);
        registerButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        registerButton.setTextColor(SkinManager.getColor(R.color.white));
	}

	/**
	 * For the back key, only ACTION_UP is acted on; ACTION_DOWN is consumed (result stays true)
	 * without reaching super. On key-up, a pending touch is cleared and the event is passed to
	 * super. Otherwise the form panel returns to the prompt for prompt-type actions, and
	 * everything else finishes. All other keys go straight to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;

		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_UP)
			{
				if(touched)
				{
				    touched = false;
				    result = super.dispatchKeyEvent(event);
				}
				else
				{
				    if(phoneNumberLayout.getVisibility() == View.GONE)
				    {
				    	if("REGISTER_MOBILE".equals(intentAction))
	                    {
		                    showRegisterPrompt(true);
	                    }
				    	else if("REGISTER_UNICOM_CTMOBILE".equals(intentAction))
	                    {
		                    showRegisterPrompt(false);
	                    }
		                else
	                    {
	                        finish();
	                    }
				    }
				    else
                    {
                        finish();
                    }
				}
			}
		}
		else
		{
            result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, because Android rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_register);
		
		// Finishing the earlier screen keeps only one registration screen alive.
		if(instance != null && instance != this)
		{
			instance.finish();
			instance = null;
		}
		
		instance = this;
		activeFlag = 1;
		
		// initViews must precede bindListeners, which uses the fields it fills.
		initViews();
		bindListeners();
		
		// The launch action picks the first panel and is kept for the back handling and the send
		// button.
		intentAction = getIntent().getAction();
		if("REGISTER_MOBILE".equals(intentAction))
		{
		    showRegisterPrompt(true);
		}
		else if("REGISTER_UNICOM_CTMOBILE".equals(intentAction))
		{
		    showRegisterPrompt(false);
		}
		else
		{
		    showRegisterForm();
		}
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("SKIN_SWITCH_BROADCAST");
        // instance equals this by this point, so the receiver is registered on this activity and
        // matches the unregister in onDestroy.
        instance.registerReceiver(skinSwitchReceiver, filter2);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(skinSwitchReceiver);
		activeFlag = 0;
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Each case is selected by the clicked view's id. The back button repeats the key-up back
	 * logic, except that a pending touch is cleared without passing the click on anywhere.
	 */
	@Override
    public void onClick(View v) {
  	  switch(v.getId())
  	  {
  	  case R.id.secondary_title_back_button:
			if(touched)
			{
			    touched = false;
			}
			else
			{
			    if(phoneNumberLayout.getVisibility()==View.GONE)
                {
                	if("REGISTER_MOBILE".equals(intentAction))
                    {
	                    showRegisterPrompt(true);
                    }
	                else if("REGISTER_UNICOM_CTMOBILE".equals(intentAction))
                    {
	                    showRegisterPrompt(false);
                    }
	                else
                    {
                        finish();
                    }
                }
                else
                {
                    finish();
                }
			}
  		  break;
  		  
          case R.id.register_sendpwdbutton:
          	// For REGISTER_MOBILE, the SMS composer opens directly; any other action shows the
          	// charge confirmation first.
          	if("REGISTER_MOBILE".equals(intentAction))
            {
          		sendSmsTo("106000000");
            }
	        else
            {
	            showSmsChargeDialog();
            }
          
  		    
  		    break;
  		case R.id.not_phonenumber_register_link: 
  			showRegisterForm();
  			
  		    break;
  		    
  		  case R.id.verification_code_imageview:
  			// Shows the progress dialog before a new code is requested for the refresh tap.
  			showProgressDialog();
  			requestVerificationCode();
  			break;
  		  
  		  case R.id.agreement_text:
  		      // instance is this activity here, since onCreate sets it.
  		      Intent intent = new Intent(instance, RegisterAgreePage.class);
		      instance.startActivity(intent);
		      break;
		      
  		  case R.id.immediately_register:
                  submitRegistration();
          default:
        		  break;
        }
    }
	
	/**
	 * Returning false leaves the touch to the view itself, so focus and cursor placement still
	 * happen.
	 */
	@Override
    public boolean onTouch(View view, MotionEvent event) {
        touched = true;
        return false;
    }

}
