/*
 * Screen for changing the WLAN login password. onCreate binds the account field, which is filled
 * read-only from the intent's name extra, and three password fields, each with its own
 * AlphanumericInputWatcher; the save button is wired to PasswordButtonListener. submitChange
 * checks the old, new and repeat passwords in that order and then requires the new and repeat
 * values to match. Only after that does it show a loading dialog and send the signed old and new
 * passwords through ModifyPasswordPresenter, whose reply goes to ModifyPasswordHandler. saving,
 * pendingPassword, the password inputs and hideLoading are package-visible.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.ModifyPasswordPresenter;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

/**
 * 设置页面中，“修改WLAN登陆密码”页面
 * 
 * 
 */
public class WlanModifyPassword extends CMActivity
{
    private final String TAG = "WlanModifyPassword";

    /**
     * Static reference to the live screen; onDestroy clears it only if it still points to this
     * object.
     */
    private static WlanModifyPassword instance;

    /** 等待页面 */
    private Dialog loadingDialog = null;

    boolean saving = false;

    /** 登陆账号 */
    private EditText loginNoInput = null;

    /** 旧密码的布局 */
    private LinearLayout oldPasswordLayout = null;

    /** 新密码的布局 */
    private LinearLayout newPasswordLayout = null;

    /** 再次输入新密码的布局 */
    private LinearLayout againPasswordLayout = null;

    /** 旧密码的标题 */
    private TextView oldPasswordLabel = null;

    /** 新密码的标题 */
    private TextView newPasswordLabel = null;

    /** 再次输入新密码的标题 */

    private TextView againPasswordLabel = null;

    /** 旧密码输入框 */
    EditText oldPasswordInput = null;

    /** 新密码输入框 */
    EditText newPasswordInput = null;

    /** 再次输入新密码输入框 */
    EditText againPasswordInput = null;

    /** 保存按钮 */
    private Button saveButton = null;

    private AlphanumericInputWatcher oldWatcher = null;

    private AlphanumericInputWatcher newWatcher = null;

    private AlphanumericInputWatcher againWatcher = null;

    /** 请求更换时提交的新密码 */
    String pendingPassword;

    /** 页面创建后为1，销毁后为0 */
    private int activeState = 0;

    Handler handler = new ModifyPasswordHandler(this);

    /**
     * password校验
     * 
     * @param pass String
     * @param editText EditText
     * @return boolean
     */
    private boolean validatePassword(String pass, EditText editText)
    {
        // Checks the trimmed text: it rejects empty input, and input shorter than 4 or longer than
        // 14 characters. For example, "abc" fails as too short, while " abcd " passes as "abcd".
        // Each rejection shows its own toast, clears the field and makes it focusable. The method
        // returns true only for 4 to 14 characters.
        pass = pass.trim();
        if (null == pass || "".equals(pass))
        {
            /** 请收入密码 */
            Toast.makeText(this, R.string.wlan_modify_password_empty, Toast.LENGTH_LONG).show();
            editText.setText("");
            editText.setFocusable(true);
        }
        else if (pass.length() < 4)
        {
            Toast.makeText(this, R.string.wlan_error_message_password_length_less_than_four, Toast.LENGTH_LONG)
                    .show();
            editText.setText("");
            editText.setFocusable(true);
        }
        else if (pass.length() > 14)
        {
            Toast.makeText(this, R.string.wlan_error_message_password_length_more_than_fourteen, Toast.LENGTH_LONG)
                    .show();
            editText.setText("");
            editText.setFocusable(true);
        }
        else
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the screen and menu is swallowed; both return true, while other keys go to
        // the default handling.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * 初始化控件和设置控件皮肤
     * 
     */
    private void initViews()
    {
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        mTitleTextView.setText(this.getResources().getString(R.string.wlan_modify_password_title));

        loginNoInput = (EditText) findViewById(R.id.loginNoET);// 帐号
        oldPasswordLayout = (LinearLayout) findViewById(R.id.old_password_layout);// 旧密码的布局
        oldPasswordLabel = (TextView) findViewById(R.id.oldPasswordTV);// 旧密码的标题
        oldPasswordInput = (EditText) findViewById(R.id.oldPasswordET);// 旧密码输入框
        newPasswordLayout = (LinearLayout) findViewById(R.id.new_password_layout);// 新密码的布局
        newPasswordLabel = (TextView) findViewById(R.id.newPasswordTV);// 新密码的标题
        newPasswordInput = (EditText) findViewById(R.id.newPasswordET);// 新密码输入框
        againPasswordLayout = (LinearLayout) findViewById(R.id.again_password_layout);// 再次输入新密码的布局
        againPasswordLabel = (TextView) findViewById(R.id.againPasswordTV);// 再次输入新密码的标题
        againPasswordInput = (EditText) findViewById(R.id.againPasswordET);// 再次输入新密码输入框

        // Each watcher is built with the field it watches and kept in its own field.
        oldWatcher = new AlphanumericInputWatcher(oldPasswordInput);// 密码监听
        newWatcher = new AlphanumericInputWatcher(newPasswordInput);
        againWatcher = new AlphanumericInputWatcher(againPasswordInput);
        oldPasswordInput.addTextChangedListener(oldWatcher);
        newPasswordInput.addTextChangedListener(newWatcher);
        againPasswordInput.addTextChangedListener(againWatcher);

        saveButton = (Button) findViewById(R.id.savePasswordBut);// 保存按钮
        saveButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        saveButton.setOnClickListener(new PasswordButtonListener(this));
    }

    /**
     * 读取登陆账号并显示
     * 
     * @param void
     * @return void
     */
    private void loadLoginNameFromIntent()
    {
        String name = null;

        ReaderPreferences.load2(this);

        try
        {
            // A missing extra gives null, which leaves the field empty; a NullPointerException
            // here is logged rather than thrown.
            name = this.getIntent().getStringExtra("name");
            loginNoInput.setText(name);
        }
        catch (NullPointerException ne)
        {
            Logger.error(TAG,
                    "we met NullPointerException when we get 'name' from other page, so the text on the view probably be blank!");
        }
        // Made non-focusable so the account is shown but cannot be edited.
        loginNoInput.setFocusable(false);
    }

    /** 确认更换登陆密码 */
    final void submitChange()
    {
        String password;
        /** 校验 密码的有效性 */
        // 旧密码校验
        password = oldPasswordInput.getText().toString().trim();
        // The checks stop at the first failure, and each failing step clears related fields. A bad
        // old password clears the new and repeat fields, a bad new password clears the repeat
        // field, and a bad repeat clears the new one.
        boolean valid = validatePassword(password, oldPasswordInput);
        if (!valid)
        {
            // Wrong Password Input & Refresh The Input View
            againPasswordInput.setText("");
            newPasswordInput.setText("");
            return;
        }
        // 新密码校验
        password = newPasswordInput.getText().toString().trim();
        valid = validatePassword(password, newPasswordInput);
        if (!valid)
        {
            // Wrong Password Input & Refresh The Input View
            againPasswordInput.setText("");
            return;
        }
        // 在确认一下新密码
        password = againPasswordInput.getText().toString().trim();
        valid = validatePassword(password, againPasswordInput);
        if (!valid)
        {
            // Wrong Password Input & Refresh The Input View
            newPasswordInput.setText("");
            return;
        }

        // 密码一致性校验
        String passwordAgain = null;
        password = newPasswordInput.getText().toString().trim();// 新密码
        passwordAgain = againPasswordInput.getText().toString().trim();// 再次输入密码
        // Both values are re-read and trimmed. On a mismatch, both new-password fields are cleared
        // and nothing is sent.
        if (!password.equals(passwordAgain))
        {
            Toast.makeText(this, this.getString(R.string.error_check_againPassword), Toast.LENGTH_LONG).show();
            newPasswordInput.setText("");
            newPasswordInput.setFocusable(true);
            againPasswordInput.setText("");
            return;
        }

        showLoading();
        // saving is reset to false before each request.
        saving = false;
        ModifyPasswordPresenter modifyPasswordPresenter = new ModifyPasswordPresenter(this, handler);
        Bundle bundle = new Bundle();
        // The old and new passwords are passed through LoginModel.signToken rather than sent as
        // typed, and answer is sent as null.
        bundle.putString("oldPassword",
                LoginModel.obtainInstance(this).signToken(oldPasswordInput.getText().toString().trim()));
        bundle.putString("newPassword",
                LoginModel.obtainInstance(this).signToken(newPasswordInput.getText().toString().trim()));
        bundle.putString("answer", null);
        modifyPasswordPresenter.sendRequestWithParams(bundle);
        // The plain trimmed new password is kept in pendingPassword, which is assigned after
        // sendRequestWithParams returns.
        pendingPassword = newPasswordInput.getText().toString().trim();
    }

    private void showLoading()
    {
        // The title is empty and the message is the registering string. The returned dialog is
        // kept so hideLoading can dismiss it.
        loadingDialog = ModelessDialogHolder.showDialog(this, "", "" + getString(R.string.wlan_registering), true,
                false, false);
    }

    final void hideLoading()
    {
        // The reference is cleared after dismissing, so a second call does nothing.
        if (null != loadingDialog)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Skins the three password rows as the head, middle and last items of a group. onResume calls
     * this before super.onResume.
     */
    protected void applyTheme()
    {
        oldPasswordLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_item_head_default));// 旧密码的布局
        oldPasswordLabel.setTextColor(SkinManager.getColor(R.color.Unite_Gray_High));// 旧密码的标题
        oldPasswordInput.setHintTextColor(SkinManager.getColor(R.color.gray));
        oldPasswordInput.setTextColor(SkinManager.getColor(R.color.black));
        oldPasswordInput.setBackgroundDrawable(null);// 旧密码输入框

        newPasswordLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_item_middle_default));// 新密码的布局
        newPasswordLabel.setTextColor(SkinManager.getColor(R.color.Unite_Gray_High));// 新密码的标题
        newPasswordInput.setHintTextColor(SkinManager.getColor(R.color.gray));
        newPasswordInput.setTextColor(SkinManager.getColor(R.color.black));
        newPasswordInput.setBackgroundDrawable(null);// 新密码输入框

        againPasswordLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_item_last_default));// 再次输入新密码的布局
        againPasswordLabel.setTextColor(SkinManager.getColor(R.color.Unite_Gray_High));// 再次输入新密码的标题
        againPasswordInput.setHintTextColor(SkinManager.getColor(R.color.gray));
        againPasswordInput.setTextColor(SkinManager.getColor(R.color.black));
        againPasswordInput.setBackgroundDrawable(null);// 再次输入新密码输入框

        saveButton.setTextColor(SkinManager.getColor(R.color.white));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wlan_modify_password);// 修改登陆密码主页面
        // instance and activeState mark this screen as live until onDestroy.
        instance = this;
        activeState = 1;

        initViews();// 初始化控件和设置控件皮肤
        loadLoginNameFromIntent();// 读取登陆账号并显示
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cleared only if it still refers to this object, so an older screen's destroy does not
        // wipe a newer screen's reference.
        if (instance == this)
        {
            instance = null;
        }
        activeState = 0;
    }

    @Override
    protected void onResume()
    {

        applyTheme();
        super.onResume();
    }
}
