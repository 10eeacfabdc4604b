package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ModifyPasswordPresenter;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

/**
 * Last step of retrieving a password: with the security answer from the "answer" extra, sets a
 * new password for the account whose question was answered.
 */
public class SetPassword extends CMActivity {

    private EditText newPasswordEdit;
    private EditText againPasswordEdit;
    private Button confirmButton;
    private Dialog progressDialog;
    private String answer;
    private final Handler resultHandler = new SetPasswordHandler(this);
    private final BroadcastReceiver skinReceiver = new SetPasswordSkinReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        answer = getIntent().getStringExtra("answer");
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        mTitleTextView.setText(R.string.wlan_modify_password_title);
        applyViewStyles();
        confirmButton.setOnClickListener(new SetPasswordClickListener(this));
        registerReceiver(skinReceiver, new IntentFilter("SKIN_SWITCH_BROADCAST"));
    }

    final void submitPassword() {
        String password = newPasswordEdit.getText().toString().trim();
        String again = againPasswordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.wlan_modify_password_empty, Toast.LENGTH_LONG).show();
            return;
        }
        if (!password.equals(again)) {
            Toast.makeText(this, R.string.error_check_againPassword, Toast.LENGTH_LONG).show();
            againPasswordEdit.setText("");
            return;
        }
        progressDialog = ModelessDialogHolder.showDialog(this, "", getString(R.string.wlan_password_resetting),
                true, false, false);
        LoginModel model = LoginModel.obtainInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("newPassword", model.signToken(password));
        bundle.putString("answer", answer);
        new ModifyPasswordPresenter(this, resultHandler).sendRequestWithParams(bundle);
    }

    final void handleStatus(String status) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if ("0".equals(status)) {
            Toast.makeText(this, R.string.wlan_password_reset_success, Toast.LENGTH_LONG).show();
            finish();
        } else if ("7071".equals(status)) {
            if (!ErrorDialog.checkAndDismissDialogs(this)) {
                new ErrorDialog(this).handleError(true, status, new SetPasswordResendListener(this));
            }
        } else if ("-1".equals(status)) {
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_LONG).show();
        }
    }

    final void applyViewStyles() {
        newPasswordEdit = (EditText) findViewById(R.id.set_password_new);
        againPasswordEdit = (EditText) findViewById(R.id.set_password_again);
        newPasswordEdit.setHintTextColor(SkinManager.getColor(R.color.gray));
        againPasswordEdit.setHintTextColor(SkinManager.getColor(R.color.gray));
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        confirmButton.setTextColor(SkinManager.getColor(R.color.white));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(skinReceiver);
        super.onDestroy();
    }
}
