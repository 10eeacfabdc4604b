/*
 * Shows the screen for buying a monthly ticket for one content item: it reads the content id,
 * ticket code and price text from the starting intent, shows the price with a buy button and sends
 * purchases through SubmitMonthlyTicketPresenter. handleResult reads the returned code for request
 * 15: a parsed success closes the screen with result 527, 7114 opens the insufficient-balance
 * dialog, and 7107 takes a new ticket code from the parsed reply and submits again with type 2. A
 * static instance keeps only one such screen open, and a skin broadcast receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

public class BuyMonthticket extends CMActivity {

    /**
     * onCreate finishes any other live instance before taking this slot, so only the newest screen
     * stays open.
     */
    private static BuyMonthticket instance;

    private int created = 0;

    /** 日志标签. */
    static String logTag = "BuyMonthticket";

    private String contentId;
    
    /**
     * Starts as the TICKETCODE extra and is replaced by the URL field of a parsed 7107 reply
     * before the second submission.
     */
    String ticketCode;

    int refreshResultCode = 2;

    /* 资源 */
    private Button backButton;
    private TextView titleText;
    private TextView priceText;
    private String priceDesc;
    private Button buyButton;

    private ErrorDialog alertDialog = null;
    /**
     * Non-null only between showProgress and dismissProgress.
     */
    private Dialog progressDialog = null;
    boolean ticketRefreshed = false;
    
    private ReaderInfo monthlyTicket;

    /** 购买按钮响应处理. */
    private View.OnClickListener buyClickListener = new BuyMonthticketLoginListener(this);
    LoginCallback loginCallback = new BuyMonthticketNetworkTask(this);

    /** 消息处理. */
    private Handler handler = new BuyMonthticketHandler(this);

    /** 广播. */
    private BroadcastReceiver skinReceiver = new BuyMonthticketSkinReceiver(this);

    /**
     * 网络请求.
     * 
     * @param type 类别
     * @param ticketCode 月票标识
     */
    final void submitTicketRequest(final int type, String ticketCode) {
        // A new presenter is made on every call, and each one reports to the same handler.
        AbsPresenter presenter = new SubmitMonthlyTicketPresenter(this, handler);
        Bundle args = new Bundle();
        args.putString("contentId", contentId);
        args.putInt("type", type);
        args.putString("ticketCode", ticketCode);
        // verifyCode and needSubVC are sent as null on every request made here.
        args.putString("verifyCode", null);
        args.putString("needSubVC", null);
        // 发送月票请求
        presenter.sendRequestWithParams(args);
    }

    /**
     * 页面打开参数取得.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        ticketCode = intent.getStringExtra("TICKETCODE");
        Logger.error(logTag, "initData(), mTicketCode = " + ticketCode);
        // Without a ticket code the screen shows the network error and finishes; finish only
        // schedules closing, so onCreate still runs initViews and registers the receiver.
        if (ticketCode == null || "".equals(ticketCode)) {
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG)
                    .show();
            finish();
        }

        priceDesc = intent.getStringExtra("PRICEDESC");
    }

    /**
     * 画面初期化.
     */
    private void initViews() {
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        titleText = (TextView)findViewById(R.id.secondary_title_text);
        // These two are locals; applySkin looks both views up again by id and stores them in the
        // fields it styles.
        TextView priceText = (TextView)findViewById(R.id.price_info);
        Button buyButton = (Button)findViewById(R.id.buy_monthticket_btn);

        titleText.setText(R.string.buy_monthticket_title);
        backButton = (Button)findViewById(R.id.secondary_title_back_button);
        backButton.setOnClickListener(new BuyMonthticketCloseListener(this));

        priceText.setText(priceDesc);
        buyButton.setText(R.string.buy_monthticket_buy);
        buyButton.setOnClickListener(buyClickListener);
        // Safe to run again later, since it rereads every color and drawable from SkinManager
        // instead of keeping them.
        applySkin();
    }

    /**
     * 余额不足时的提示对话框.
     */
    private void showNotEnoughDialog() {
        // The positive button goes to BuyMonthticketPayListener and the negative one to
        // BuyMonthticketDismissListener, each given this dialog.
        ReaderAlertDialog rad = new ReaderAlertDialog(this, 0, 2);
        rad.setTitleText(R.string.book_coupon_notenough)
                .setPositiveButton(R.string.setting_alert_ok,
                        new BuyMonthticketPayListener(this, rad))
                .setNegativeButton(R.string.setting_alert_cancel,
                        new BuyMonthticketDismissListener(this, rad));
        rad.show();
    }

    /**
     * 关闭进度对话框.
     */
    private void dismissProgress() {
        // Nulling the field makes repeated calls do nothing, which matters because some
        // handleResult paths dismiss twice.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示progress dialog.
     */
    final void showProgress() {
        progressDialog = ModelessDialogHolder.showDialog(this, "",
                getString(R.string.boutique_reserve_progress_info), true, true, false);
        // Not cancelable, so the back key cannot close it while a request is running.
        progressDialog.setCancelable(false);
    }

    /**
     * 设置ui风格.
     */
    final void applySkin() {
        titleText.setTextColor(SkinManager
                .getColor(R.color.gallery_title_color));
        backButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.back_button_background));
        priceText = (TextView)findViewById(R.id.price_info);
        priceText.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
        buyButton = (Button)findViewById(R.id.buy_monthticket_btn);
        buyButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.button_background));
        buyButton.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
    }

    /**
     * Always returns true; the code only decides which messages, dialogs and follow-up requests
     * happen.
     */
    public boolean handleResult(final String result, final int request, XmlDocument response) {
        boolean rtn = true;
        if (request == 0) {
            return true;
        }
        if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
            dismissProgress();
            // A retry dialog appears only when ErrorDialog.checkAndDismissDialogs returns false.
            boolean dismissOld = !ErrorDialog.checkAndDismissDialogs(this);
            if (dismissOld) {
                ErrorDialog dialog = new ErrorDialog(this);
                dialog.handleError(true, result, new BuyMonthticketRetryListener(this));
            }
        } else if (result != null && result.equals("-2")) {
            dismissProgress();
            Toast.makeText(this, AppHelper.getErrorMessage(result), Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            switch (request) {
                case 15:
                    // 7114 replaces the progress with the insufficient-balance dialog.
                    if (result != null && result.equalsIgnoreCase("7114")) {
                        dismissProgress();
                        showNotEnoughDialog();
                    } else if (result != null && result.equalsIgnoreCase("0")) {
                        dismissProgress();
                        // A 0 result still needs a parsed reply: a null response or a null parse
                        // shows the network error and keeps the screen open, and a thrown
                        // exception shows the generic error dialog.
                        try {
                            if (response == null) {
                                dismissProgress();
                                Toast.makeText(this, R.string.network_error_hint,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // 解析
                                monthlyTicket = MonthlyTicketParser
                                        .getInstance().parseSubmitTicket(response);
                                //为空
                                if (monthlyTicket == null) {
                                    dismissProgress();
                                    Toast.makeText(this, R.string.network_error_hint,
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Logger.error(logTag,
                                            "handleResult(int request),getContentId = "
                                                    + monthlyTicket.getBookId());
                                    Logger.error(logTag,
                                            "handleResult(int request),getMonthlyTicketValue = "
                                                    + monthlyTicket.getStatus());
                                    Logger.error(logTag,
                                            "handleResult(int request),getRankValue = "
                                                    + monthlyTicket.getProgress());
                                    Toast.makeText(this,
                                            R.string.submit_minthly_ticket_successed,
                                            Toast.LENGTH_LONG).show();
                                    // The caller receives 527 only on this parsed success;
                                    // otherwise any result set elsewhere stays in place.
                                    setResult(527);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            alertDialog = new ErrorDialog(this);
                            alertDialog.showError(false);
                            e.printStackTrace();
                            dismissProgress();
                        }
                    }
                    else if (result != null && result.equalsIgnoreCase("7107")) {
                        // 7107 keeps the progress showing because a second submission follows: the
                        // URL of the parsed ticket info becomes ticketCode and is sent with type
                        // 2.
                        try {
                            if (response == null) {
                                dismissProgress();
                                Toast.makeText(this, R.string.network_error_hint,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // 解析
                                monthlyTicket = MonthlyTicketParser
                                        .getInstance().parseTicketInfo(response);
                                //为空
                                if (monthlyTicket == null) {
                                    dismissProgress();
                                    Toast.makeText(this, R.string.network_error_hint,
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    if (monthlyTicket != null) {
                                        ticketCode = monthlyTicket.getUrl();
                                        submitTicketRequest(2, this.ticketCode);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            dismissProgress();
                            e.printStackTrace();
                        }
                    }
                    // 其他出错
                    else if (result != null && !(result.equalsIgnoreCase("0"))) {
                        // Any other non-zero code shows its message; 7111 and 2049 also close the
                        // screen, while the rest leave it open for another try.
                        dismissProgress();
                        Toast.makeText(this, AppHelper.getErrorMessage(result),
                                Toast.LENGTH_LONG).show();
                        if (result.equalsIgnoreCase("7111")
                                || result
                                        .equalsIgnoreCase("2049")) {
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return rtn;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Only request 0 answered with result 2 sets ticketRefreshed; every other answer changes
        // nothing.
        if (requestCode == 0) {
            if (resultCode == 2) {
                ticketRefreshed = true;
            }
        }
    }

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_monthticket);

        // A previous screen still alive is finished and forgotten before this one registers
        // itself.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;
        created = 1;
        readIntentExtras();
        initViews();
        
        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregistering a receiver that was never registered throws.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SKIN_SWITCH_BROADCAST");
        registerReceiver(skinReceiver, filter);
        
    }

    /** destroy时的处理. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(skinReceiver);
        created = 0;
        // Cleared only when it still points here, so a newer screen's reference survives this
        // one's destruction.
        if (instance == this) {
            instance = null;
        }
    }

}
