/*
 * Shows the about screen: description, version and website text, plus a button that checks for
 * updates. The button's listener sends a CheckUpdatePresenter request whose reply goes to
 * UpdateHandler, which calls parseUpdateInfo, stores updateUrl and opens the upgrade dialog
 * through showUpgradeDialog. showLoadingDialog and dismissLoadingDialog bracket that request.
 * Three quick taps on the version text open a tag dialog, tracked with clickCount, handler and
 * clickResetTask. A receiver registered in initViews and unregistered in onDestroy repaints the
 * colors through applyThemeColors on every skin switch broadcast.
 */
package com.obletec.bplusc.help;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.order.DownloadState;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

public class HelpAbout extends CMActivity {

    private TextView descriptionBody;
    // 版本文本框
    private TextView versionText;
    // 官方网站
    private TextView officialWebsiteBody;
    // 检查更新
    private Button checkUpdateButton;
    // 进度条
    private ModelessDialogHolder loadingDialog;
    
    /**
     * Replaced on each connected click of the check button, and read by ResendCallback to resend.
     */
    CheckUpdatePresenter updateRequest;
    /**
     * Created in initHandlers before initViews sets any listener, because the version click
     * listener posts clickResetTask on it.
     */
    Handler handler;
    Runnable clickResetTask;
    // 下载更新地址
    String updateUrl;
    // 测试标识
    String logTag = "dev";
    // 版本点击次数统计
    int clickCount = 0;
    
    private View.OnClickListener versionClickListener = new VersionClickListener(this);
    
    View.OnClickListener checkUpdateListener = new CheckUpdateClickListener(this);

    // 网络请求回调
    Handler updateHandler = new UpdateHandler(this);
    
    /**
     * 监听皮肤切换
     */
    private BroadcastReceiver skinSwitchReceiver = new SkinSwitchReceiver(this);
    
    /**
     * Reads the first ClientInfo node under Response.CheckUpdateRsp and copies updateVersion into
     * fileName, updateURL into url, mustUpdate into completed and updateMessage into path. If any
     * node is missing, get(0) throws and the exception is only printed. The partly filled state is
     * still returned, so every field after the failing node stays unset and the preferences are
     * not written.
     */
    DownloadState parseUpdateInfo(XmlDocument xmlResult){
        // 更新
        DownloadState downloadState = new DownloadState();
        try {
            XmlElement rspNode = (XmlElement) (xmlResult
                    .getNodes("Response.CheckUpdateRsp.ClientInfo")
                    .get(0));
            XmlElement versionNode = (XmlElement) (rspNode
                    .getChildren("updateVersion").get(0));
            downloadState.setFileName(versionNode.getText());
            XmlElement urlNode = (XmlElement) (rspNode
                    .getChildren("updateURL").get(0));
            downloadState.setUrl(urlNode.getText());
            XmlElement mustNode = (XmlElement) (rspNode
                    .getChildren("mustUpdate").get(0));
            // Boolean.valueOf gives true only for text equal to true, ignoring case; any other
            // text, or null, gives false.
            downloadState.setCompleted(Boolean.valueOf(mustNode.getText())
                            .booleanValue());
            XmlElement messageNode = (XmlElement) (rspNode
                    .getChildren("updateMessage").get(0));
            // 用于显示版本相关信息
            downloadState.setPath(messageNode.getText());
            // the upgrade dialog shows and downloads what the preferences hold
            ReaderPreferences.setUpdateUrl(urlNode.getText());
            ReaderPreferences.setUpdateMessage(messageNode.getText());
            // Reached only when all four nodes were found, so the stored URL and message come from
            // one complete reply.
            ReaderPreferences.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return downloadState;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_page_view);

        // Handlers are set up first because listeners attached in initViews post clickResetTask,
        // which must already exist.
        initHandlers();
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call at the end of initViews.
        unregisterReceiver(skinSwitchReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so the base activity never sees it; other keys go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * UpdateHandler passes 1 when the reply's mustUpdate flag is true and 3 otherwise. The URL
     * comes from updateUrl, which is set just before the call.
     */
    void showUpgradeDialog(int updateMode) {
        Intent intent = new Intent(this, UpgradeDialog.class);
       
            intent.putExtra(UpgradeDialog.DIALOG_TYPE_KEY,
                    updateMode);
            intent.putExtra("update_url",
            		updateUrl);
        startActivity(intent);
    }
    
    private void initHandlers() {
        handler = new Handler();
        clickResetTask = new ClickResetTask(this);
    }
    
    /**
     * Looks up each themed view again and sets its color and background from SkinManager. It runs
     * once from initViews and again on every skin switch broadcast, so any listener or text set
     * here would be applied again on each switch.
     */
    final void applyThemeColors() {
        TextView contactUs = (TextView) findViewById(R.id.contact_us);
        contactUs.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        TextView servicePhoneNum = (TextView) findViewById(R.id.service_phone_num);
        servicePhoneNum.setTextColor(SkinManager.getColor(R.color.gray_text));

        TextView versionDescription = (TextView) findViewById(R.id.version_description);
        versionDescription
                .setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        versionDescription.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.text_link_background));
        // 设置字体左间距
        versionDescription.setPadding(
                (int) getResources().getDimension(R.dimen.Common_Padding2), 0,
                (int) getResources()
                        .getDimension(R.dimen.Common_PaddingLeft), 0);

        descriptionBody = (TextView) findViewById(R.id.version_description_body);
        descriptionBody.setTextColor(SkinManager.getColor(R.color.gray_text));

        versionText = (TextView) findViewById(R.id.version_txt);
        versionText.setTextColor(SkinManager.getColor(R.color.gray_text));

        TextView officialWebsite = (TextView) findViewById(R.id.official_website);
        officialWebsite.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));

        officialWebsiteBody = (TextView) findViewById(R.id.official_website_body);
        officialWebsiteBody.setTextColor(SkinManager.getColor(R.color.gray_text));

        checkUpdateButton = (Button) findViewById(R.id.check_update);
        checkUpdateButton.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
        checkUpdateButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.button_background));
        
    }
    
    /**
     * Hides the bookshelf button and sets the title. It styles and sizes the update button, fills
     * the three text views from string resources joined by newlines, and registers the skin switch
     * receiver last.
     */
    private void initViews() {
        View bookshelfButton = findViewById(R.id.secondary_title_bookshelf_button);
        bookshelfButton.setVisibility(View.INVISIBLE);
        
        // 设置标题
        mTitleTextView.setText(getResources().getString(R.string.menu_about));
        
        descriptionBody = (TextView) findViewById(R.id.version_description_body);
        versionText = (TextView) findViewById(R.id.version_txt);
        officialWebsiteBody = (TextView) findViewById(R.id.official_website_body);

        checkUpdateButton = (Button) findViewById(R.id.check_update);

        applyThemeColors();
        
        // Half the screen width in pixels, for example 540 on a display 1080 pixels wide.
        checkUpdateButton
                .setWidth(getScreenWidth() / 2);
        
        checkUpdateButton.setOnClickListener(checkUpdateListener);
        
        // One builder is reused for three texts, and it is cleared with delete(0, length) before
        // each following text is built.
        final StringBuilder buffer = new StringBuilder(500);
        buffer.append(this.getString(R.string.helppage_text_74));
        buffer.append("\n");
        buffer.append(this.getString(R.string.helppage_text_70));
        String curText = buffer.toString();
        descriptionBody.setText(curText);

        // 版本
        buffer.delete(0, buffer.length());
        buffer.append(AppHelper.getAppVersion());
        buffer.append("\n").append(
                this.getString(R.string.helppage_text_75)).append("2014.03.03 15:00");
        curText = buffer.toString();
        versionText.setText(curText);
        
        versionText.setOnClickListener(versionClickListener);
        
        // 官方网站
        buffer.delete(0, buffer.length());
        buffer.append(this.getString(R.string.helppage_text_119));
        buffer.append("\n").append(
                this.getString(R.string.helppage_text_120));
        curText = buffer.toString();
        officialWebsiteBody.setText(curText);
        
        // 为监听切换注册BroadcastReceiver
        IntentFilter skinSwitchFilter = new IntentFilter();
        skinSwitchFilter.addAction("SKIN_SWITCH_BROADCAST");
        registerReceiver(skinSwitchReceiver, skinSwitchFilter);
    }

    /**
     * Zeroes the count and cancels any pending clickResetTask, so the next first tap schedules a
     * fresh 1500 ms window.
     */
    public void resetClickCount() {
        clickCount = 0;
        handler.removeCallbacks(clickResetTask);
    }
    
    private int getScreenWidth() {
        int screenWidth = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        return screenWidth;
    }
    
    /**
     * Each call creates a new holder and replaces the old reference, so dismissLoadingDialog can
     * close only the most recent one.
     */
    final void showLoadingDialog() {
        loadingDialog = new ModelessDialogHolder(this, false);
        loadingDialog.setCancelable(false);
        loadingDialog.showSafely();
    }

    final void dismissLoadingDialog() {
        // Guards against a call before showLoadingDialog has ever run, and against a dialog that
        // is no longer showing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismissSafely();
        }
    }

}
