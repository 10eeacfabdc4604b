/*
 * Shows a rating screen for one content item, sends the chosen mark through MarkContentPresenter
 * and reacts to the result code that comes back. onCreate keeps a single live instance through a
 * static field, reads the content id from the intent, builds the views and registers a skin-switch
 * receiver. initView creates the presenter with this activity's Handler. submitMark posts
 * contentId and the current mark. handleMarkResult dismisses the progress dialog, parses the
 * response when the code allows, then closes the screen or shows a message.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.MarkContentPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ui.MaskingRatingBar;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评分
 */
public class ReaderBottomBarScoring extends CMActivity implements RatingBar.OnRatingBarChangeListener
{
    /**
     * Static, so it spans instances: onCreate finishes any other instance stored here, which keeps
     * at most one scoring screen open. onDestroy clears it only while it still points at this
     * instance, so a newer instance's entry is not wiped.
     */
    static ReaderBottomBarScoring activeScoringActivity = null;

    Context context;

    private MaskingRatingBar scoreRatingBar = null;

    private Dialog progressDialog = null;

    private TextView ratingText;

    private String contentId;

    private int active = 0;// 标记界面是否处于活动状态

    public final String scoringOkAction = "scoringok";

    public final String scoringOtherAction = "scoringother";

    private MarkContentPresenter scoringPresenter;

    // 我的评分
    private String myMark;

    // 作品评分
    private String contentMark;

    // 评分人数
    private int markUsersCount;

    // 评分后的显示文字
    private String description;

    private Button okButton;

    private Button cancelButton;

    /**
     * Walks every Response.MarkContentRsp node and copies myMark, contentMark, description and
     * markUsersCount into fields. A later node overwrites an earlier one, and a missing child
     * leaves the old field value in place. markUsersCount text is parsed with 0 as the fallback.
     * Any exception shows the network-error toast and returns -1, which makes handleMarkResult
     * stop; otherwise the result is 0.
     */
    protected int parseMarkResponse(XmlDocument response)
    {
        int respCode = 0;
        Logger.info("yc", "enter request == getMarkContentReq");
        try
        {
            ArrayList<XmlElement> MarkContentRsp = response.getNodes("Response.MarkContentRsp");
            XmlElement element = null;
            if (MarkContentRsp != null && MarkContentRsp.size() > 0)
            {
                for (int i = 0; i < MarkContentRsp.size(); i++)
                {
                    element = MarkContentRsp.get(i);
                    if (element != null)
                    {
                        ArrayList<XmlElement> mId = element.getChildren("myMark");
                        if (mId != null && mId.size() > 0)
                        {
                            myMark = mId.get(0).getText();
                        }

                        ArrayList<XmlElement> cId = element.getChildren("contentMark");
                        if (cId != null && cId.size() > 0)
                        {
                            contentMark = cId.get(0).getText();
                        }

                        ArrayList<XmlElement> desc = element.getChildren("description");
                        if (desc != null && desc.size() > 0)
                        {
                            description = desc.get(0).getText();
                        }
                        ArrayList<XmlElement> markUserCounts = element.getChildren("markUsersCount");
                        if (markUserCounts != null && markUserCounts.size() > 0)
                        {
                            String markUserCount = markUserCounts.get(0).getText();
                            if (markUserCount != null)
                            {
                                markUsersCount = StringUtils.parseInt(markUserCount, 0);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(ReaderBottomBarScoring.this, getString(R.string.network_error_hint), Toast.LENGTH_LONG)
                .show();
            respCode = -1;
        }
        return respCode;
    }

    /**
     * Built at construction, before onCreate, so it already exists when initView passes it to the
     * presenter.
     */
    Handler handler = new ScoringHandler(this);

    private View.OnClickListener okClickListener = new ScoringSubmitClickListener(this);

    /**
     * setCancelable(false) keeps the back key from closing this dialog, so it stays until a result
     * branch calls dismissProgressDialog.
     */
    final void showProgressDialog()
    {
        String text = getString(R.string.boutique_reserve_progress_info);
        progressDialog =
            ModelessDialogHolder.showDialog(this, "", text, true, true, false);
        progressDialog.setCancelable(false);
    }

    /**
     * Nulls the field after dismissal, so repeated calls from the several result branches do
     * nothing the second time.
     */
    private void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Whole-star value read by submitMark; it stays 0 until the rating bar reports a change.
     */
    int mark;

    /**
     * applyStyles must run before the listeners are attached, because it is what assigns okButton
     * and cancelButton; with the order swapped those buttons would still be null.
     */
    private void initView()
    {
        setContentView(R.layout.reader_bottombar_ratingbar_scoring);
        applyStyles();
        scoreRatingBar =
            (MaskingRatingBar)findViewById(R.id.bookabstract_score_ratingbar);
        scoreRatingBar.setOnRatingBarChangeListener(this);
        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(new ScoringFinishClickListener(this));
        scoringPresenter = new MarkContentPresenter(context, handler);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
    {
        // The cast truncates, so a rating of 3.5 becomes mark 3.
        mark = (int)ratingBar.getRating();
        if (mark == 0)
        {
        }
    }

    /**
     * Packs contentId and mark into a Bundle, together with a header map carrying LoginModel's
     * encoded MSISDN, and hands it to the presenter that initView built with this activity's
     * handler.
     */
    final void submitMark()
    {
        Bundle param = new Bundle();
        param.putString("contentId", contentId);
        param.putInt("mark", mark);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn",
            LoginModel.obtainInstance(context).getEncodedMsisdn());
        param.putSerializable("hesders", headers);
        scoringPresenter.sendRequestWithParams(param);
    }

    /**
     * Assigns ratingText, okButton and cancelButton here, skinning each one and the divider with
     * SkinManager resources.
     */
    final void applyStyles()
    {
        LinearLayout lineLayout = (LinearLayout)findViewById(R.id.line_layout);
        lineLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.show_quit_alert_line));
        ratingText = (TextView)findViewById(R.id.rating);
        ratingText.setTextColor(SkinManager.getColor(R.color.gray));
        okButton = (Button)findViewById(R.id.scoring_ok);
        okButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        okButton.setTextColor(SkinManager.getColor(R.color.white));
        cancelButton = (Button)findViewById(R.id.scoring_cancel);
        cancelButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_white_style));
        cancelButton.setTextColor(SkinManager.getColor(R.color.gray_text));
    }

    /**
     * Checks run in order and every path returns true. Action 0 returns first and leaves any
     * progress dialog showing. A null code only dismisses the dialog. -1 or 7071 open the error
     * dialog with a login callback, unless checkAndDismissDialogs reports true. -2 shows
     * AppHelper's message and closes the screen. Only action 65 goes further.
     */
    public boolean handleMarkResult(String ret, int action, XmlDocument response)
    {
        if (action == 0)
        {
            return true;
        }
        else if (ret == null)
        {
            dismissProgressDialog();
            return true;
        }
        else if (ret.equals("-1") || ret.equalsIgnoreCase("7071"))
        {
            dismissProgressDialog();
            if (!ErrorDialog.checkAndDismissDialogs(this))
            {
                new ErrorDialog(this).handleError(true, ret,
                    new ScoringLoginCallback(this));
            }
            return true;
        }
        else if (ret.equals("-2"))
        {
            dismissProgressDialog();
            Toast.makeText(ReaderBottomBarScoring.this, AppHelper.getErrorMessage(ret),
                Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }

        // 评分请求的结果
        if (action == 65)
        {
            dismissProgressDialog();
            // For 0 and 7102 the response must exist and parse, or the method stops silently; for
            // example, code 0 with a null response neither toasts nor finishes.
            if (ret.equalsIgnoreCase("0")
                || ret.equalsIgnoreCase("7102"))
            {
                if (response == null)
                    return true;

                if (parseMarkResponse(response) < 0)
                    return true;

                // 释放response
                if (response != null)
                {
                    // Cleared after parsing, because the values it held are now in the fields.
                    response.clear();
                }
            }

            // 0 and 7101 close the screen after their toast. 7102 keeps it open behind an alert
            // showing the parsed description, and shows nothing when that description is null or
            // empty. Any other code toasts the message AppHelper maps it to.
            if (ret.equalsIgnoreCase("0"))
            {
                // 显示成功
                Toast.makeText(this, R.string.bookabstract_mark_success,
                    Toast.LENGTH_SHORT).show();
                finish();
            }
            else if (ret.equalsIgnoreCase("7101"))
            {
                Toast.makeText(this, R.string.bookabstract_marked_fen, Toast.LENGTH_SHORT).show();
                finish();
            }
            else if (ret.equalsIgnoreCase("7102"))
            {
                // 只显示服务器返回的文字
                if (description != null && !"".equals(description))
                {
                    ReaderAlertDialog alertDialog = new ReaderAlertDialog(this, 0, 1);
                    alertDialog.setMessageText(description);
                    alertDialog
                        .setPositiveButton(R.string.button_confirm,
                            new ScoringExitClickListener(this, alertDialog)).show();
                    Toast.makeText(this, description, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(this, AppHelper.getErrorMessage(ret), Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    @Override
    public void finish()
    {
        // Both finish and onDestroy unregister the receiver and null the field, so whichever runs
        // first releases it and the other skips it; onCreate calls finish on an older instance
        // this way.
        super.finish();
        if (skinSwitchReceiver != null)
        {
            unregisterReceiver(skinSwitchReceiver);
            skinSwitchReceiver = null;
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        // requestWindowFeature has to run before any content is set, so it precedes super.onCreate
        // and initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 同一时间内只能打开一个评分popwindown
        if (activeScoringActivity != null && activeScoringActivity != this)
        {
            // The older instance is finished before this one records itself.
            activeScoringActivity.finish();
            activeScoringActivity = null;
        }
        activeScoringActivity = this;
        context = this;
        active = 1;
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and submitMark sends the value as
        // it is.
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SKIN_SWITCH_BROADCAST");
        activeScoringActivity.registerReceiver(skinSwitchReceiver, intentFilter);
    }

    @Override
    public void onDestroy()
    {
        if (skinSwitchReceiver != null)
        {
            unregisterReceiver(skinSwitchReceiver);
            skinSwitchReceiver = null;
        }
        if (activeScoringActivity == this)
        {
            activeScoringActivity = null;
        }
        super.onDestroy();
        active = 0;
    }

    /**
     * Created at field initialization, so it exists by the time onCreate registers it.
     */
    private BroadcastReceiver skinSwitchReceiver = new ScoringRefreshReceiver(this);

}
