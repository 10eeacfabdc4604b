package com.obletec.bplusc.layout;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginFailureDialogs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.RegisterLinkSpan;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * The account and password sign-in screen. The login result reaches callbackHandler, the loading
 * dialog's end reaches loginHandler, and the bind reminder's end reaches uiHandler, which replays
 * the stored result through handleLoginResult.
 */
public class WLanLogin extends CMActivity {

    EditText accountEditText;
    private EditText passwordEditText;
    CheckBox agreeCheckBox;
    CheckBox savePasswordCheckBox;
    boolean agreeChecked;
    boolean savePasswordChecked;
    boolean argFlag;
    int pendingResult = -100;
    int pendingError = -100;

    final Handler callbackHandler = new WLanLoginHandler(this);
    final Handler loginHandler = new WLanLoginMessageHandler(this);
    final Handler uiHandler = new WLanLoginRetryHandler(this);
    private WLanLoginReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan_login);

        accountEditText = (EditText) findViewById(R.id.wlan_login_account);
        passwordEditText = (EditText) findViewById(R.id.wlan_login_password);
        agreeCheckBox = (CheckBox) findViewById(R.id.wlan_login_agree);
        savePasswordCheckBox = (CheckBox) findViewById(R.id.wlan_login_save_password);
        accountEditText.addTextChangedListener(new WLanLoginInputFilterWatcher(this));
        agreeCheckBox.setOnCheckedChangeListener(new WLanLoginSavePasswordListener(this));
        savePasswordCheckBox.setOnCheckedChangeListener(new WLanLoginAgreeListener(this));
        findViewById(R.id.wlan_login_agree_text).setOnClickListener(new WLanLoginToggleClickListener(this));
        findViewById(R.id.wlan_login_save_password_text).setOnClickListener(new WLanLoginCheckAllListener(this));

        ReaderPreferences.load2(this);
        if (!getIntent().getBooleanExtra("clearEditText", false)) {
            accountEditText.setText(ReaderPreferences.getAccountNumber());
            if (ReaderPreferences.isRememberPassword()) {
                passwordEditText.setText(ReaderPreferences.getPassword());
            }
        }
        agreeCheckBox.setChecked(true);
        savePasswordCheckBox.setChecked(ReaderPreferences.isRememberPassword());

        setLink(R.id.wlan_login_register, R.string.wlan_login_register, new RegisterLinkSpan(this, 2));
        Button loginButton = (Button) findViewById(R.id.wlan_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.wlan_login_retrieve_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WLanLogin.this, MobileUserRetrievePassword.class));
            }
        });

        receiver = new WLanLoginReceiver(this);
        IntentFilter filter = new IntentFilter("com.renvilia.reader.qljx.WLANRAPIDLOGIN.LOADING");
        filter.addAction("SKIN_SWITCH_BROADCAST");
        registerReceiver(receiver, filter);
        applySkin();
    }

    private void setLink(int viewId, int textId, Object span) {
        TextView view = (TextView) findViewById(viewId);
        SpannableString text = new SpannableString(getString(textId));
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Stores the account and password as the user chose, then signs in with them. */
    private void login() {
        String account = accountEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (account.length() == 0 || password.length() == 0) {
            Toast.makeText(this, R.string.wlan_error_message_empty_password, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!agreeChecked) {
            Toast.makeText(this, R.string.wlan_login_agree_needed, Toast.LENGTH_SHORT).show();
            return;
        }
        ReaderPreferences.setAccountNumber(account);
        ReaderPreferences.setPassword(password);
        ReaderPreferences.setRememberPassword(savePasswordChecked);
        ReaderPreferences.setAutoLogin(savePasswordChecked);
        ReaderPreferences.commit();
        LoginModel model = LoginModel.obtainInstance(this);
        model.setMsisdn(account, password);
        LoginFailureDialogs.showLoadingDialog(this, loginHandler);
        model.loginWithPassword(true, callbackHandler);
    }

    void applySkin() {
        findViewById(R.id.wlan_login_root).setBackgroundColor(SkinManager.getColor(R.color.Page_Background));
    }

    /**
     * 1 and 3 are a sign-in (3 with an optional update), 4 the platform notice, 5 a refusal with
     * its code in error; -100 means no result came before the loading dialog ended.
     */
    void handleLoginResult(int result, int error) {
        LoginCallback callback = LoginManager.getCallback();
        switch (result) {
        case 1:
        case 3:
            Toast.makeText(this, R.string.toast_login_success, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onLoginSuccess();
                callback.execute();
            }
            finish();
            break;
        case 4:
            LoginFailureDialogs.showUpgradeDialog(this, loginHandler);
            break;
        case 5:
            LoginFailureDialogs.showLoginError(this, error, loginHandler);
            if (callback != null) {
                callback.onLoginFail(String.valueOf(error));
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
