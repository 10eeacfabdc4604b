/*
 * Runs the screen where a user binds a payment phone number: the user types a number, asks for an
 * SMS verification code for it, then submits the number together with the code. Clicks reach
 * onClick, which validates the fields in requestVerifyCode or submitBinding and then calls
 * sendRequest. sendRequest checks the network, shows the progress holder and hands a Bundle to one
 * of two presenters that onCreate builds around the shared handler. handleResponse turns a result
 * code and request number into toasts, error dialogs, a login prompt or closing the screen;
 * request 33 gets the SMS-code messages and request 34 the binding messages. onCreate must finish
 * before any click, because it sets the context, presenters and views that the other methods read.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.BindPayMsisdnPresenter;
import com.obletec.bplusc.presenter.SmsVerifyCodePresenter;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.obletec.bplusc.web.JSWebView;
import com.renvilia.reader.qljx.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BindPaymentNumber extends CMActivity implements View.OnClickListener{
    
    /**
     * Points at the live screen from onCreate until onDestroy clears it, so getInstance returns
     * null before creation and after destruction.
     */
    private static BindPaymentNumber instance;
    /**
     * Both presenters stay null until onCreate builds them with the shared handler, so sendRequest
     * must not run before onCreate.
     */
    private SmsVerifyCodePresenter smsPresenter = null;
    private BindPayMsisdnPresenter bindPresenter = null;
    
    private TextView welcomeInfoText;
    private EditText paymentNumberInput;
    private EditText verifyCodeInput;
    private Button getVerifyCodeButton;
    private Button bindNowButton;
    
    /**
     * Filled from the inputs by requestVerifyCode and submitBinding just before they call
     * sendRequest; sendRequest reads these fields, never the EditTexts.
     */
    private String paymentNumber;
    private String verifyCode;
    
    protected Context context;
    private int created = 0;
    /**
     * Created once in initViews; sendRequest shows it and handleResponse dismisses it, each only
     * after checking whether it is already showing.
     */
    protected ModelessDialogHolder progressDialog = null;

    /** 是否不更新查询结果? */
    boolean suppressResult = false;
    /**
     * Read from the CONTINUE_SHARE_TAG extra; on a successful bind, handleResponse compares it
     * with JSWebViewActivity to choose the result code.
     */
    private String continueShareTag = null;

    Handler handler = new BindPaymentHandler(this);

    /**
     * Passed to LoginManager.requireLogin when a response carries 9009.
     */
    public LoginCallback loginCallback = new SmsVerifyTask(this);

    public static BindPaymentNumber getInstance() {
        return instance;
    }
    
    /**
     * With no connection this only shows a toast and sends nothing; otherwise the request code,
     * matched case-insensitively, picks which presenter gets the Bundle.
     */
    final void sendRequest(String requestCode){
        if(!NetworkStateManager.getInstance(this.context).isConnected()){
            Toast.makeText(this.context, getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
        }else{
            // Shows the progress holder only when it is not already up, so a second click during a
            // request does not open it again.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.showSafely(); 
            }
            if(requestCode.equalsIgnoreCase(String.valueOf("getSMSVerifyCode"))){
                Bundle args = new Bundle();
                args.putString("payMsisdn", paymentNumber);
                // The header map holds the logged-in user's encoded msisdn and travels inside the
                // Bundle under the key hesders, so the presenter has to read that same key; the
                // bind request below repeats this and adds verifyCode.
                Map headers = new HashMap();
                LoginModel loginmodel = LoginModel.obtainInstance(this.context);
                headers.put("x-obletec-msisdn", loginmodel
                        .getEncodedMsisdn());
                args.putSerializable("hesders",
                        (Serializable) headers);
                smsPresenter.sendRequestWithParams(args);
            }else if(requestCode.equalsIgnoreCase(String.valueOf("bindPayMsisdn"))){
                Bundle args = new Bundle();
                args.putString("payMsisdn", paymentNumber);
                args.putString("verifyCode", verifyCode);
                Map headers = new HashMap();
                LoginModel loginmodel = LoginModel.obtainInstance(this.context);
                headers.put("x-obletec-msisdn", loginmodel
                        .getEncodedMsisdn());
                args.putSerializable("hesders",
                        (Serializable) headers);
                bindPresenter.sendRequestWithParams(args);
            }
        }
    }
    
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Null when the starter gave no extra; then the JSWebView branch in handleResponse never
        // matches and a successful bind always sets result 5.
        continueShareTag = intent.getStringExtra("CONTINUE_SHARE_TAG");
    }
    
    private void initViews() {
        // 隐藏书架按钮
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        welcomeInfoText = (TextView) findViewById(R.id.welcome_info);
        paymentNumberInput = (EditText) findViewById(R.id.payout_number_value);
        verifyCodeInput = (EditText) findViewById(R.id.verification_code_value);
        getVerifyCodeButton = (Button) findViewById(R.id.get_verification_code);
        bindNowButton = (Button) findViewById(R.id.bind_now);
        //标题栏
        mTitleTextView.setText(getResources().getString(R.string.bind_payment_number));
        
        if (progressDialog == null) {
            progressDialog = new ModelessDialogHolder(BindPaymentNumber.this, false);
        }
        
        progressDialog.addListener(new ImageGroup(this));
        progressDialog.refresh();
        
        // Needs the context that onCreate set before calling initViews, since showWelcomeInfo
        // reads its strings through it.
        showWelcomeInfo();
        
        getVerifyCodeButton.setOnClickListener(this);
        bindNowButton.setOnClickListener(this);
        
    }
    
    /**
     * Builds the greeting as the base text plus one suffix: the default suffix when offline, the
     * visitor text when not logged in, otherwise the account shown below.
     */
    private void showWelcomeInfo(){
        String welcomeInfo_1 = context.getResources().getString(
                R.string.bind_payment_number_welcome_info1);
        if (ReaderPreferences.isOffline()) {
            String welcomeInfo_offline = context
                    .getString(R.string.channel_navigation_item_info_suffix_default);
            welcomeInfo_1 += welcomeInfo_offline;
        } else {
            if (LoginModel.obtainInstance(context).isLoggedIn()) {
                String loginAs = LoginModel.obtainInstance(context).getAuthCode();
                if(loginAs != null){
                    // An auth code starting with 8 is replaced by the URL-decoded encoded msisdn,
                    // so a stored a%2Bb shows as a+b; any other code is appended as it is, and a
                    // null code adds nothing.
                    if(loginAs.startsWith("8")){
                        try {
                            welcomeInfo_1 += URLDecoder.decode(LoginModel.obtainInstance(context)
                                    .getEncodedMsisdn(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is always available in Java, so this path only logs and leaves
                            // the base text unchanged.
                            e.printStackTrace();
                        }
                    }else{
                        welcomeInfo_1 += loginAs;
                    }
                }
            } else {
                String welcomeInfo_visitor = context.getString(R.string.toast_visitor);
                welcomeInfo_1 += welcomeInfo_visitor;
            }
        }
        welcomeInfoText.setText(welcomeInfo_1);
    }
    
    private void requestVerifyCode(){
        // Trimmed before the check, so input of only spaces counts as empty and ends at the
        // no_phonenumber toast.
        paymentNumber = StringUtils.normalizeNumber(paymentNumberInput.getText().toString().trim());
        Logger.debug("BindPaymentNumber", "getVerifyCode() mPaymentNumStr = " + paymentNumber);
        
        if(paymentNumber == null || paymentNumber.equalsIgnoreCase("")){
            Toast.makeText(this.context, getString(R.string.no_phonenumber),
                    Toast.LENGTH_LONG).show();
        }else {
            sendRequest("getSMSVerifyCode");
        }
    }
    
    private void submitBinding(){
        paymentNumber = StringUtils.normalizeNumber(paymentNumberInput.getText().toString().trim());
        verifyCode = StringUtils.normalizeNumber(verifyCodeInput.getText().toString().trim());
        
        Logger.debug("BindPaymentNumber", "getVerifyCode() mPaymentNumStr = " + paymentNumber);
        // 验证码不写入日志
        Logger.debug("BindPaymentNumber", "getVerifyCode() mVerifyCodeStr = "
                + (verifyCode == null ? null : "***"));
        
        // Three outcomes when a field is missing: a number without a code gives no_verifycode, a
        // code without a number gives no_phonenumber, neither gives the combined message; the bind
        // is sent only when both are non-empty.
        if(verifyCode == null || verifyCode.equalsIgnoreCase("") || paymentNumber == null || paymentNumber.equalsIgnoreCase("")){
            if((paymentNumber != null && !paymentNumber.equalsIgnoreCase("")) && (verifyCode == null || verifyCode.equalsIgnoreCase(""))){
                Toast.makeText(this.context, getString(R.string.no_verifycode),
                        Toast.LENGTH_LONG).show();
            }else if((verifyCode != null && !verifyCode.equalsIgnoreCase("")) && (paymentNumber == null || paymentNumber.equalsIgnoreCase(""))){
                Toast.makeText(this.context, getString(R.string.no_phonenumber),
                        Toast.LENGTH_LONG).show();
            }else if((paymentNumber == null || paymentNumber.equalsIgnoreCase("")) && (verifyCode == null || verifyCode.equalsIgnoreCase(""))){
                Toast.makeText(this.context, getString(R.string.no_verifycode_and_phonenumber),
                        Toast.LENGTH_LONG).show();
            }
            
        }else {
            sendRequest("bindPayMsisdn");
        }

    }

    /**
     * Returns false only when result is null; every other path reports the response as handled.
     */
    public boolean handleResponse(String result, int request) {
        boolean rtn = false;
        // The progress holder is dismissed first, so it closes even when the answer is then
        // ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissSafely();
        }
        
        // Request 0, or a set suppressResult, returns true without showing anything.
        if (request == 0 || suppressResult) {
            rtn = true;
        }else {
            if (result == null) {
                // A null result shows the generic error and closes the screen.
                ErrorDialog dialog = new ErrorDialog(this);
                dialog.showError(false);
                finish();
            }
            else {
                if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
                    // A new error dialog, whose resend callback keeps the same request number, is
                    // built only when ErrorDialog.checkAndDismissDialogs returns false.
                    boolean dismissOld = !ErrorDialog.checkAndDismissDialogs(this);
                    if (dismissOld) {
                        ErrorDialog dialog = new ErrorDialog(this);
                        dialog.handleError(true, result, new ResendCallback(this, request));
                    }
                    rtn = true;
                }
                else if (result != null && result.equals("-2")) {
                    Toast.makeText(this, AppHelper.getErrorMessage(result), Toast.LENGTH_SHORT)
                            .show();
                    finish();                    
                    rtn = true;                    
                }else if (result != null && "9009".equals(result)) {
                    // 9009 asks the user to log in again, with loginCallback handling what
                    // follows.
                    LoginManager.requireLogin(this, loginCallback);
                    rtn = true;
                }else {
                    switch (request) {
                        // Request 33: 0 shows the success text, 7124, 2010 and 3232 have their own
                        // messages, and any other code is turned into text by
                        // AppHelper.getErrorMessage; the screen stays open in every case.
                        case 33:
                            if(result.equalsIgnoreCase("0")){
                                Toast.makeText(this, R.string.request_getSMSVerifyCode_sucess,
                                        Toast.LENGTH_LONG).show();
                            }else if(result.equalsIgnoreCase("7124")){//消息发送条数过多，超出限额
                                Toast.makeText(this, R.string.getverifycode_limit,
                                        Toast.LENGTH_LONG).show();
                            }else if(result.equalsIgnoreCase("2010")){
                                Toast.makeText(this, R.string.invalid_phonenumber,
                                        Toast.LENGTH_LONG).show();
                            }else if(result.equalsIgnoreCase("3232")){
                                Toast.makeText(this, R.string.phonenumber_is_noncm,
                                        Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(this, AppHelper.getErrorMessage(result),
                                        Toast.LENGTH_LONG).show();
                            }
                            
                            break;
                        case 34:
                            if(result.equalsIgnoreCase("0")){
                                Toast.makeText(this, R.string.request_bindPayMsisdn_sucess,
                                        Toast.LENGTH_LONG).show();
                                // If the bind came from the web view with its refresh flag set,
                                // the flag is cleared and the result stays 6 from onCreate;
                                // otherwise the caller gets 5. Example: tag JSWebViewActivity with
                                // isRefresh true skips setResult.
                                if (JSWebView.isRefresh && "JSWebViewActivity".equalsIgnoreCase(continueShareTag)) {
                                    JSWebView.isRefresh = false;
                                } else {
                                    setResult(5);
                                }
                                finish();
                            }else if(result.equalsIgnoreCase("7122")){
                                Toast.makeText(this, R.string.bindphonenumber_failed,
                                        Toast.LENGTH_LONG).show();
                            }else if(result.equalsIgnoreCase("7110")){
                                Toast.makeText(this, R.string.check_verifycode_failed,
                                        Toast.LENGTH_LONG).show();
                            }else if(result.equalsIgnoreCase("7125")){
                                Toast.makeText(this, R.string.cmphonenumber_isnot_support,
                                        Toast.LENGTH_LONG).show();
                            }else if(result.equalsIgnoreCase("3232")){
                                Toast.makeText(this, R.string.phonenumber_is_noncm,
                                        Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(this, AppHelper.getErrorMessage(result),
                                        Toast.LENGTH_LONG).show();
                            }
                            break;
                        default:
                            break;
                    }
                    rtn = true;
                }
            }
        }
        return rtn;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verification_code:
                requestVerifyCode();
                break;
            case R.id.bind_now:
                submitBinding();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before setContentView, since Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_payment_number_layout);
        created = 1;
        instance = this;
        context = this;
        // Result 6 is what the caller receives unless a successful bind replaces it with 5.
        setResult(6);
        smsPresenter = new SmsVerifyCodePresenter(context, handler);
        bindPresenter = new BindPayMsisdnPresenter(context, handler);
        readIntentExtras();
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        created = 0;
        // Cleared so getInstance stops returning this screen once it is destroyed.
        instance = null;
        super.onDestroy();
    }

}
