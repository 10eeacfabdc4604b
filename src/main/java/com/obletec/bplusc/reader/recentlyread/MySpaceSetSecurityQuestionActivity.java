/*
 * Screen where the user sets a security question and answer. onCreate stores the live activity in
 * a static field, sends a request for the current question through MySecurityQuestionPresenter,
 * and then binds the entry views. Both that request and the one sent by submitAnswer report to
 * SecurityQuestionHandler; the package-visible question, answer, flag and view fields are what the
 * handler and click listeners share with this class. A second layout, completeView, holds the
 * success text, the saved question and answer, and a complete button; it is inflated and styled
 * here but is not added to the window by this class. A single loading dialog, created in
 * loadSecurityQuestion, serves both requests.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.presenter.MySecurityQuestionPresenter;
import com.obletec.bplusc.presenter.SetMySecurityQuestionPresenter;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

public class MySpaceSetSecurityQuestionActivity extends CMActivity
{

    boolean questionSet = false;

    boolean answerSet = false;

    /**
     * Question and answer text sent by submitAnswer. Both start empty and are encoded with
     * StringUtils.encode before sending.
     */
    String question = "";

    String answer = "";

    LinearLayout setSecurityLayout;

    private LinearLayout questionLayout;

    private TextView questionTitle;

    EditText questionInput;

    private LinearLayout answerLayout;

    private TextView answerTitle;

    EditText answerInput;

    private TextView successText;

    TextView questionText;

    TextView answerText;

    private Button submitButton;

    private Button completeButton;

    View completeView;

    private ModelessDialogHolder loadingDialog;

    private LayoutInflater inflater;

    private static MySpaceSetSecurityQuestionActivity instance;

    View.OnClickListener submitListener = new SecurityQuestionSubmitClickListener(this);

    /**
     * 请求结果处理handler
     */
    Handler handler = new SecurityQuestionHandler(this);

    /**
     * showErrorToast 提示错误信息
     * 
     * @param message String
     * @return void
     */
    final void showErrorToast(String message)
    {
        // A message that AppHelper can map is shown as mapped. Any other message m is wrapped as
        // network hint + fix2 + m + fix3 and shown as a short toast.
        String errorDetailInfo = AppHelper.getErrorMessage(message);
        if (null != errorDetailInfo)
        {
            Toast.makeText(this, errorDetailInfo, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 显示错误信息
            errorDetailInfo = this.getResources().getString(R.string.network_error_hint)
                    + this.getResources().getString(R.string.bookabstract_purchase_fix2)
                    + message
                    + this.getResources().getString(R.string.bookabstract_purchase_fix3);
            Toast.makeText(this, errorDetailInfo, Toast.LENGTH_SHORT).show();
        }
    }

    final void loadSecurityQuestion()
    {
        // The dialog is built before the network check, so showLoading and hideLoading can also
        // use it later for the submit request. When offline, it is created but not shown here.
        loadingDialog = new ModelessDialogHolder(this, false);
        loadingDialog.refresh();
        loadingDialog.setCancelCallback(new SecurityQuestionCancelListener(this));

        if (!NetworkStateManager.getInstance(this).isConnected())
        {
            /** 提示网络错误 */
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
        else
        {
            showLoading();
            MySecurityQuestionPresenter getQuestionPresenter = new MySecurityQuestionPresenter(this, handler);
            // The question request takes no parameters, so a null Bundle is passed; the reply goes
            // to handler.
            getQuestionPresenter.sendRequestWithParams( (Bundle) null);
        }
    }

    private void initViews()
    {
        inflater = LayoutInflater.from(this);
        // completeView comes from a separate layout and is only looked up and styled here. Its
        // title button is hidden the same way as the one on the current screen.
        completeView = inflater.inflate(R.layout.myspace_complete_set_security_question, null);

        completeView.findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        // mTitleTextView comes from the base activity.
        mTitleTextView.setText(this.getResources().getString(R.string.set_security_question));

        setSecurityLayout = (LinearLayout) this.findViewById(R.id.set_security_layout);

        questionLayout = (LinearLayout) this.findViewById(R.id.myspace_set_security_question_layout);
        questionTitle = (TextView) this.findViewById(R.id.question_txt);
        questionInput = (EditText) this.findViewById(R.id.question);

        answerLayout = (LinearLayout) this.findViewById(R.id.myspace_set_security_answer_layout);
        answerTitle = (TextView) this.findViewById(R.id.answer_txt);
        answerInput = (EditText) this.findViewById(R.id.answer);

        submitButton = (Button) this.findViewById(R.id.submit);
        submitButton.setTextColor(SkinManager.getColor(R.color.white));
        submitButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(submitListener);

        successText = (TextView) completeView.findViewById(R.id.set_security_success_txt);
        questionText = (TextView) completeView.findViewById(R.id.question);
        answerText = (TextView) completeView.findViewById(R.id.answer);
        completeButton = (Button) completeView.findViewById(R.id.complete);
        completeButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.blue_button_bg));

        completeButton.setOnClickListener(new SecurityQuestionSuccessClickListener(this));
    }

    final void submitAnswer()
    {
        // When offline, the submission stops here with the message AppHelper gives for "-2". No
        // request is sent and the loading dialog stays hidden.
        if (!NetworkStateManager.getInstance(this).isConnected())
        {
            /** 提示网络错误 */
            Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
        }
        else
        {
            showLoading();

            SetMySecurityQuestionPresenter setQuestionPresenter = new SetMySecurityQuestionPresenter(this, handler);
            Bundle bundle = new Bundle();
            // Both values are encoded before they go into the bundle, so the presenter receives
            // encoded text.
            bundle.putString("question", StringUtils.encode(question));
            bundle.putString("answer", StringUtils.encode(answer));

            setQuestionPresenter.sendRequestWithParams(bundle);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {

        // The menu key is consumed and never reaches the default handling; all other keys pass
        // through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void showLoading()
    {
        // Shows the dialog only when it exists and is not already visible, so repeated calls do
        // not stack dialogs.
        if (loadingDialog != null && !loadingDialog.isShowing())
        {
            loadingDialog.showSafely();
        }
    }

    final void hideLoading()
    {
        if (null != loadingDialog && loadingDialog.isShowing())
        {
            loadingDialog.dismissSafely();
        }
    }

    /**
     * Reapplies skin colours and drawables to both layouts. It is called from onResume, after
     * initViews has bound every view it touches.
     */
    protected void applyTheme()
    {
        questionLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_item_head_default));
        questionTitle.setTextColor(SkinManager.getColor(R.color.Unite_Gray_High));
        questionInput.setTextColor(SkinManager.getColor(R.color.black));
        questionInput.setBackgroundDrawable(null);
        answerLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_item_last_default));
        answerTitle.setTextColor(SkinManager.getColor(R.color.Unite_Gray_High));
        answerInput.setTextColor(SkinManager.getColor(R.color.black));
        answerInput.setBackgroundDrawable(null);
        successText.setTextColor(SkinManager.getColor(R.color.myspace_set_security_txt_color));
        questionText.setTextColor(SkinManager.getColor(R.color.myspace_set_security_txt_color));
        answerText.setTextColor(SkinManager.getColor(R.color.myspace_set_security_txt_color));
        completeButton.setTextColor(SkinManager.getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myspace_set_security_question);
        // The static instance is set here and cleared in onDestroy.
        instance = this;
        // loadSecurityQuestion runs before initViews, so the views are not yet bound when the
        // request is sent.
        loadSecurityQuestion();
        initViews();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        questionInput = null;
        answerInput = null;
        submitButton = null;
        // The dialog is dismissed before its reference is dropped, so it does not stay attached to
        // the destroyed activity.
        hideLoading();
        loadingDialog = null;
        instance = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        applyTheme();
    }
}
