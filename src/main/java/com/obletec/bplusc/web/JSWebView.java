/*
 * Lets page JavaScript drive native features: onCallBack receives an Actions value with a string
 * parameter map and routes it to a handler that opens activities, shows dialogs, toasts or popups,
 * sends broadcasts, starts downloads or starts login. For hosts other than ExternalWebPage and
 * BSView, loadUrl rewrites non-javascript URLs by adding or updating the tokenid, cm and _ma_tk_
 * query parameters, and sends the skin mode as an extra header. Back navigation runs in two steps:
 * loading the pressGoBack script arms a 500 ms timer, and either the page's goBack action or that
 * timer posts the message that runs goBackHistory. The constructors already cast the context to
 * Activity, so it must be one. Static helpers trim the WebView disk cache and read or set query
 * parameters such as ftl_title and ftl_loginType.
 */
package com.obletec.bplusc.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.NetworkType;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.MnPaperRichReader;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.recentlyread.NoteBookActivity;
import com.obletec.bplusc.reader.recentlyread.PersonalUnbindManager;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackManager;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS与Java的交互场景处理
 */
public class JSWebView extends BPlusCWebView implements UiResourceUpdatable {
    private static final String TAG = "JSWebView";

    /**
     * Request codes that startContact passes to startActivityForResult: 1 goes with
     * PickContactsNew when SDK_INT is exactly 4, and 2 goes with PickContactsNew20 on every other
     * level, so the host activity's result code shows which picker answered.
     */
    public static final int REQUEST_CODE_SDK_FOUR = 1;
    public static final int REQUEST_CODE_SDK_OTHER = 2;
    public static boolean isRefresh = false;

    /**加载HTML页面中最后一段标题: */
    public static final String TITLE_TAG = "ftl_title=";
    public static final String START_SIMPLE_PAGE_TAG = "ftl_isTab=1";
    /** URL中登录类型参数名 **/
    private static final String LOGIN_TYPE_NAME = "ftl_loginType=";

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; clearHTTPCache trims the cache once the measured size
     * reaches or passes this value.
     */
    private static final int MAX_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * Created in each constructor; getDownloadDataFromDB reads stored download tasks through it to
     * decide how a newspaper download request is handled.
     */
    private DownloadDatabase mDownloadDao;

    /**
     * Preferences are loaded before initData so the skin mode read there comes from loaded values;
     * initData runs before initView, and both cast mContext to Activity, so a non-Activity context
     * fails here with ClassCastException.
     */
    public JSWebView(Context context) {
        super(context);
        this.mContext = context;
        ReaderPreferences.load2(mContext);
        mDownloadDao = new DownloadDatabase(mContext);
        initData();
        initView();
    }

    /**
     * Inflation constructor; it runs the same initData then initView sequence as the
     * single-argument constructor but does not call ReaderPreferences.load2 itself.
     */
    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mDownloadDao = new DownloadDatabase(mContext);
        initData();
        initView();

    }

    public String getSuccessUrl() {
        return mSuccessUrl;
    }

    public String getmUpdateCount() {
        return mUpdateCount;
    }

    /**
     * Set to true only in the login callback inside authenticate, just before that callback loads
     * the success URL.
     */
    public boolean mLoginB = false;
    /**
     * URL that the login callback in authenticate loads once login finishes; it is reset to an
     * empty string when the page sends no successAction, and then the callback loads nothing.
     */
    String mSuccessUrl;
    /**
     * Set to true when authenticate takes the automatic-login path instead of opening the login
     * page; no code in this class sets it back to false.
     */
    public boolean sessionOut = false;
    /**
     * Last non-empty updateCount the page sent through setPaperUpdateCount, read back with
     * getmUpdateCount.
     */
    private String mUpdateCount;

    /**
     * Host context, assigned in both constructors after super returns and cast to Activity
     * throughout the class.
     */
    Context mContext;
    private IntentFilter mIntentFilter;
    private PopupWindow mPopupWindow;
    private String mSkinMode;
    /**
     * Request header name that carries the skin mode; the map holding it is filled only for hosts
     * other than ExternalWebPage and BSView, and updateUIResource refreshes the value.
     */
    private final String EXTRA_HEADER_KEY = "Current-Mode";
    private Map mExtraHeaderMap = new HashMap();

    /**
     * Runs goBackHistory for any message whose what equals Actions.goBack.ordinal(); both the
     * page's goBack action and the timeout handler below post here, so every back step goes
     * through the same method. The no-argument Handler binds to the looper of the thread that
     * builds the view.
     */
    Handler mWebOperationHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if(msg.what == Actions.goBack.ordinal()){
                goBackHistory();
            }
        }

    };

    /**
     * Armed by loadUrl when the pressGoBack script is loaded, using a delayed message with what 0.
     * If the page has not answered with its goBack action within GO_BACK_TIMEOUT, this handler
     * forwards the goBack message so the view still steps back or closes.
     */
    private Handler mGoBackTimeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            mWebOperationHandler.sendEmptyMessage(Actions.goBack.ordinal());
        }

    };

    /** 500毫秒后goBack超时 */
    public static final int GO_BACK_TIMEOUT = 500;

    /**
     * 触发登录操作
     *
     * @param param
     */
    private void authenticate(final HashMap param) {

        // successAction is kept in a field, not a local, because the login callback reads it
        // later. When the login type equals 4, the login page opens, and after login a non-empty
        // success URL is loaded through this class's loadUrl, so it gets the current token
        // parameters. For any other login type, the session is marked out and an automatic login
        // is started instead, with no page load here.
        if (param.get("successAction") != null && ((String) param.get("successAction")).length() > 0) {
            mSuccessUrl = (String)param.get("successAction");
        } else {
            mSuccessUrl = "";
        }
        boolean background = false;
        if (param.get("background") != null && ((String) param.get("background")).length() > 0
                && ((String) param.get("background")).equalsIgnoreCase("true")){
            background = true;
        }

        boolean loginflag = LoginModel.obtainInstance(mContext).getLoginType() == 4 ? true
                : false;

        if (!loginflag) {
            sessionOut = true;
            LoginModel.obtainInstance(mContext).autoLogin(true, null);
        } else {
            LoginManager.openLoginPageWithCallback(mContext,
                    LoginManager.getLoginOption(), new LoginCallback() {
                        @Override
                        public void execute() {
                            if (mSuccessUrl != null && !mSuccessUrl.equalsIgnoreCase("")) {
                                mLoginB = true;
                                loadUrl(mSuccessUrl);
                            }
                        }
                    });
        }
    }

    /**
     * 缓存超过50M时清除HTTP缓存
     */
    public static void clearHTTPCache(){
        // Measures the WebView cache folder under the cache directory of HttpUtils.getContext().
        // For example, a 60 MB folder (62,914,560 bytes) is at or above 52,428,800 and gets
        // trimmed, while a 40 MB folder is left alone. A missing folder is skipped.
        File dir = new File(HttpUtils.getContext().getCacheDir(), "webviewCacheChromium");
        if (dir != null && dir.exists() && dir.isDirectory()){
            long cacheSize = dirSize(dir);
            if (Long.valueOf(cacheSize) >= MAX_CACHE_SIZE){
                Logger.info(TAG, "JSWebView.clearHTTPCache(), cache size > 50M, clearing...");
                deleteFile(dir);
            }
        }
    }

    /**
     * closePage()底层js对应的java方法
     * 关闭Activity
     */
    private void closePage() {
        // A SuperAbstractActivity host stays open and the call has no effect; any other host
        // activity is finished.
        if (!((Activity) mContext instanceof SuperAbstractActivity)) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Recurses depth-first through dir. Directories are entered but never deleted themselves, and
     * a file is kept when AppHelper.getFileExtension returns exactly "CSS" or "JS", so the folder
     * can still hold data after trimming.
     */
    private static void deleteFile(File dir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFile(file);
            } else {
                String fileExt = AppHelper.getFileExtension(file.getPath());
                if(!"CSS".equals(fileExt) && !"JS".equals(fileExt)){
                    file.delete();
                }
            }
        }
    }

    /**
     * 计算指定文件夹的空间大小；<br>
     * 单位： Bytes
     * @param dir
     * @return
     */
    private static long dirSize(File dir) {
        // Adds File.length of every regular file below dir and recurses into subfolders, which add
        // nothing for themselves. Example: two files of 10 and 20 bytes plus a subfolder holding
        // one 5-byte file give 35.
        long result = 0;
        File[] fileList = dir.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                result += dirSize(fileList[i]);
            } else {
                result += fileList[i].length();
            }
        }
        return result;
    }

    /**
     * 下载报纸
     * @param param
     * @param bundle
     */
    private void downloadNewspaper(HashMap param, Bundle bundle) {
        // Checks run in this order. An existing task for this contentID that finished downloading
        // offers to open it. Any other existing task opens the DMActivity screen instead of
        // starting a second download. With no task, on Wi-Fi or with no connection, the bundle
        // goes straight to DownloadContentController. On other networks, the data-use prompt
        // appears unless the don't-prompt choice has been saved.
        DownloadTask task = getDownloadDataFromDB((String) param.get("contentID"));
        if (task != null) {
            if (task.type == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                repeatNotice(task);
            } else {
                Intent intent = new Intent(mContext, DMActivity.class);
                mContext.startActivity(intent);
            }
        } else if (NetworkStateManager.getInstance(mContext).getNetworkType() == NetworkType.WIFI || !NetworkStateManager.getInstance(mContext).isConnected()) {
            DownloadContentController.getInstance(mContext).handleDownloadRequest(bundle);
        } else {
            boolean isNotPrompt = ReaderPreferences.isNewspaperDownloadNetworkNotPrompt();
            if (!isNotPrompt) {
                networkNotice(bundle);
            } else {
                DownloadContentController.getInstance(mContext).handleDownloadRequest(bundle);
            }
        }
    }

    /**
     * Loads every download row whose content type is 7, the same value startDownloadContent routes
     * to downloadNewspaper, and scans them in order for an exact contentId match. The first match
     * wins; null means no stored task, which includes a null or empty query result.
     */
    private DownloadTask getDownloadDataFromDB(String contentID) {
        String selection = "download.content_type = ?";
        String[] selectionArgs = { "7" };
        List dataList = mDownloadDao.queryDownloadList(selection, selectionArgs, null, false);
        if (dataList == null || dataList.size() == 0) {
            return null;
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                DownloadTask entity = (DownloadTask) dataList.get(i);
                if (entity.contentId.equals(contentID)) {
                    return entity;
                }
            }
            return null;
        }
    }

    /**
     * Each odd index is a number and the entry before it is its name: ["n1","p1","n2","p2"]
     * becomes [{"name":"n1","phoneNumber":"p1"},{"name":"n2","phoneNumber":"p2"}]. A trailing name
     * without a number is dropped, an empty list gives "[]", and a JSONException makes the method
     * return an empty string.
     */
    private String generateContact(ArrayList list) {
        String result = "";
        JSONArray jsonArray = new JSONArray();
        try {
            // 列表按 名字, 号码 依次成对存放
            for (int i = 0; i < list.size(); i++) {
                if (i % 2 != 0) {
                    JSONObject jb = new JSONObject();
                    jb.put("name", list.get(i - 1));
                    jb.put("phoneNumber", list.get(i));
                    jsonArray.put(jb);
                }
            }
            Logger.info(TAG, "contact" + jsonArray.toString());
            result = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 截取url中"ftl_title="之后到下一个"&"之前的值, 并进行URL解码
     * @param partUrl
     * @return
     */
    public static String getTitleInUrl(String partUrl) {
        // Only the first ftl_title= counts: "p?x=1&ftl_title=My%20News&y=2" yields "My News", and
        // with no later & the rest of the string is taken. Returns null for a null argument or
        // when the tag is absent; if UTF-8 decoding throws UnsupportedEncodingException, the
        // undecoded text is returned.
        String sTitle = null;
        if (partUrl != null) {
            int startIndex = partUrl.indexOf(TITLE_TAG);
            if (startIndex != -1) {
                int endIndex = partUrl.indexOf("&", startIndex);
                if (endIndex != -1) {
                    sTitle = partUrl.substring(TITLE_TAG.length() + startIndex, endIndex);
                } else {
                    sTitle = partUrl.substring(TITLE_TAG.length() + startIndex);
                }
                try {
                    sTitle = URLDecoder.decode(sTitle, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return sTitle;
    }

    /**
     * Removing messages with what 0 cancels the pending timeout first, so the back step cannot run
     * a second time from the timer. When close is exactly "true", the goBack message is posted and
     * goBackHistory runs; for any other value, no native navigation happens.
     */
    private void goBack(final HashMap param) {
        boolean isClose = false;

        mGoBackTimeoutHandler.removeMessages(0);
        if ("true".equals(param.get("close"))) {
            isClose = true;
        }

        if (isClose) {
            mWebOperationHandler.sendEmptyMessage(Actions.goBack.ordinal());
        }
    }

    /**
     * 返回上一页, 无法返回时关闭Activity
     */
    final void goBackHistory() {

        // MnPaperReader and MnPaperRichReader hosts are finished even when the WebView has
        // history. Other hosts step back through history first, and only a host that is not a
        // SuperAbstractActivity is finished once no history is left.
        if ((Activity) mContext instanceof MnPaperReader || (Activity) mContext instanceof MnPaperRichReader) {
            ((Activity) mContext).finish();
        } else if (this.canGoBack()) {
            goBack();
        } else {
            if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * Puts the current skin mode under the Current-Mode key only for hosts other than
     * ExternalWebPage and BSView. For those two hosts the map stays empty, and loadUrl also skips
     * sending headers.
     */
    private void initData() {
        if(!((Activity) mContext instanceof ExternalWebPage) && !((Activity) mContext instanceof BSView)) {
            mSkinMode = ReaderPreferences.getSkinMode();
            mExtraHeaderMap.put(EXTRA_HEADER_KEY, mSkinMode);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Cache-first loading is the same mode the goBack override sets again before navigating.
        // The custom user agent is set only for hosts other than ExternalWebPage and BSView, while
        // password saving is switched off for every host.
        WebSettings settings = getSettings();
        if(!((Activity) mContext instanceof ExternalWebPage) && !((Activity) mContext instanceof BSView)) {
            settings.setUserAgentString(AppHelper.buildUserAgent());
        }
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSavePassword(false);
        requestFocus();
        setHorizontalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);// 闪动效果
        setVerticalScrollBarEnabled(true);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);// 滚动条在项目里面
        // Over-scroll is disabled only on API level 9 or later, where View.setOverScrollMode
        // exists.
        if(Build.VERSION.SDK_INT >= 9){
            setOverScrollMode(OVER_SCROLL_NEVER);
        }

        // Returning true consumes every long press, so the WebView's default long-press handling,
        // such as text selection, does not start.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void jumpCatalog(HashMap param) {

    }

    /**
     * 非WIFI网络下提示用户
     * @param bundle
     */
    private void networkNotice(final Bundle bundle) {
        // Two-button dialog with a don't-prompt checkbox, and tapping anywhere on the checkbox row
        // toggles it. Both buttons save the choice when the box is ticked, so choosing later still
        // stops future prompts, but only the continue button passes the bundle to
        // DownloadContentController.
        final ReaderAlertDialog dialog = new ReaderAlertDialog(mContext, 0, 2);
        dialog.setMessageText(mContext.getResources().getString(R.string.download_network_notice));
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.newspaper_download_network_not_prompt, null);
        final CheckBox box = (CheckBox) layout.findViewById(R.id.newspaper_download_not_prompt);
        LinearLayout newspaperDownloadNotPromptLayout = (LinearLayout) layout.findViewById(R.id.newspaper_download_not_prompt_layout);
        newspaperDownloadNotPromptLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (box.isChecked()) {
                    box.setChecked(false);
                } else {
                    box.setChecked(true);
                }
            }
        });
        dialog.setContentArea(layout);
        dialog.setPositiveButton(mContext.getResources().getString(R.string.button_download_continue), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DownloadContentController.getInstance(mContext).handleDownloadRequest(bundle);
                if (box.isChecked()) {
                    saveNotPrompt(true);
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(mContext.getResources().getString(R.string.button_download_later), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (box.isChecked()) {
                    saveNotPrompt(true);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * notifyAlert()底层js对应的Java方法
     * @param param
     */
    private void notifyAlert(HashMap param) {

        // show() is chained onto setPositiveButton, so the dialog appears only when buttonText is
        // non-empty; a responseInfo without buttonText sets a title that this method never shows.
        // A closeSelf of "true" in any case steps back, or finishes a non-SuperAbstractActivity
        // host when there is no history, right after the dialog is shown and without waiting for
        // the button.
        final ReaderAlertDialog dialog = new ReaderAlertDialog(mContext, 0, 1);
        if (param.get("responseInfo") != null && ((String) param.get("responseInfo")).length() > 0) {
            dialog.setTitleText((String) param.get("responseInfo"));
        }
        if (param.get("buttonText") != null && ((String) param.get("buttonText")).length() > 0) {
            dialog.setPositiveButton((String) param.get("buttonText"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).show();
        }

        if (param.get("closeSelf") != null && ((String) param.get("closeSelf")).length() > 0
                && ((String) param.get("closeSelf")).equalsIgnoreCase("true")) {
            if (this.canGoBack()) {
                goBack();
            } else {
                if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    /**
     * notifyConfirm()底层js对应的Java方法
     * @param param
     */
    private void notifyConfirm(final HashMap param) {
        // The page must send the negative label under the key nagativeText as spelled here. A
        // missing or empty label reaches the dialog as null. The confirm button loads
        // confirmAction through this class's loadUrl, so the usual token rewriting applies, while
        // the other button only dismisses the dialog.
        final ReaderAlertDialog dialog = new ReaderAlertDialog(mContext, 0, 2);

        if (param.get("responseInfo") != null && ((String) param.get("responseInfo")).length() > 0) {
            dialog.setMessageText((String) param.get("responseInfo"));
        }

        String positiveButtonText = null;
        if (param.get("positiveText") != null && ((String) param.get("positiveText")).length() > 0) {
            positiveButtonText = (String) param.get("positiveText");
        }
        String negativeButtonText = null;
        if (param.get("nagativeText") != null && ((String) param.get("nagativeText")).length() > 0) {
            negativeButtonText = (String) param.get("nagativeText");
        }

        dialog.setPositiveButton(positiveButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (param.get("confirmAction") != null && ((String) param.get("confirmAction")).length() > 0) {
                    String url = (String) param.get("confirmAction");
                    loadUrl(url);
                }
            }
        });
        dialog.setNegativeButton(negativeButtonText, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * notifyFromPage() 底层js对应的Java方法
     * @param param
     */
    private void notifyFromPage(HashMap param) {

        // Forwards touch phases from the page as broadcasts: touchstart in any case sends
        // MAIN_SCREEN_ABANDON_INTERCEPT_ACTION, and touchend sends
        // MAIN_SCREEN_RECOVER_INTERCEPT_ACTION. Other or missing gesture values send nothing.
        String gestureValue = (String) param.get("gesture");
        if (gestureValue != null) {
            if (gestureValue.equalsIgnoreCase("touchstart")) {
                mContext.sendBroadcast(new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION"));
            } else if (gestureValue.equalsIgnoreCase("touchend")) {
                mContext.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION"));
            }
        }
    }

    /**
     * notifyPopup()底层js对应的Java方法
     * 显示弹出层
     * @param param
     */
    private void notifyPopup(HashMap param) {

        // Shows responseInfo, or empty text, in a non-focusable 300 by 200 pixel popup centred on
        // this view. The field keeps only the newest popup, and dispatchTouchEvent dismisses it on
        // the next touch. closeSelf works as in notifyAlert, so the view can step back while the
        // popup is still showing.
        String userAwardStr = "";
        if (param.get("responseInfo") != null && ((String) param.get("responseInfo")).length() > 0) {
            userAwardStr = (String) param.get("responseInfo");
        }

        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = factory.inflate(R.layout.newspaper_popup_layout, null);
        TextView text = (TextView) layout.findViewById(R.id.pop_content);
        text.setText(userAwardStr);
        mPopupWindow = new PopupWindow(layout, 300, 200, false);
        mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        mPopupWindow.setOutsideTouchable(true);

        if (param.get("closeSelf") != null && ((String) param.get("closeSelf")).length() > 0
                && ((String) param.get("closeSelf")).equalsIgnoreCase("true")) {
            if (this.canGoBack()) {
                goBack();
            } else {
                if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    /**
     * notifyResultToast()底层js对应的Java方法
     * @param param
     */
    private void notifyResultToast(HashMap param) {

        // A short toast appears only for a non-empty responseInfo; closeSelf equal to "true" in
        // any case then steps back or closes the host by the same rule as notifyAlert.
        if (param.get("responseInfo") != null && ((String) param.get("responseInfo")).length() > 0) {
            String responseInfo = (String) param.get("responseInfo");
            Toast.makeText(mContext, responseInfo, Toast.LENGTH_SHORT).show();
        }
        if (param.get("closeSelf") != null && ((String) param.get("closeSelf")).length() > 0
                && ((String) param.get("closeSelf")).equalsIgnoreCase("true")) {
            if (this.canGoBack()) {
                goBack();
            } else {
                if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    /**
     * cityRefresh()底层js对应的Java方法
     * 刷新页面
     */
    private void refresh() {
        // Only broadcasts CHANGE_CITY_REFRESH_ACTION; this view does not reload itself here.
        mContext.sendBroadcast(new Intent("CHANGE_CITY_REFRESH_ACTION"));
    }

    /**
     * Offered when the requested content already has a finished download. The read-now button
     * opens MnPaperReader in local mode with the stored contentId, file path and name, and the
     * other button only dismisses the dialog.
     */
    private void repeatNotice(final DownloadTask task) {
        final ReaderAlertDialog dialog = new ReaderAlertDialog(mContext, 0, 2);
        dialog.setMessageText(mContext.getResources().getString(R.string.download_repeat));
        dialog.setPositiveButton(mContext.getResources().getString(R.string.button_read_now), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, MnPaperReader.class);
                i.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
                i.putExtra("MN_PAPER_MEB_CONTENT_ID", task.contentId);
                i.putExtra("MN_PAPER_MEB_PATH", task.path);
                i.putExtra("MN_PAPER_MEB_PAPER_NAME", task.contentName);
                mContext.startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(mContext.getResources().getString(R.string.button_no_thanks), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets and commits the preference together, so the choice made in networkNotice persists and
     * downloadNewspaper stops prompting on networks other than Wi-Fi.
     */
    final void saveNotPrompt(boolean status) {
        ReaderPreferences.setNewspaperDownloadNetworkNotPrompt(status);
        ReaderPreferences.commit();
    }

    /**
     * The broadcast with showLoadingHint goes out before the unbind request starts.
     */
    private void sendUnBindPayRequest() {
        Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCAST");
        intent.putExtra("showLoadingHint", true);
        mContext.sendBroadcast(intent);
        PersonalUnbindManager manager = new PersonalUnbindManager(mContext);
        manager.requestUnbind();
    }

    /**
     * 封面或会员专区的图片
     * @param param
     */
    private void setMemberOnlyCover(HashMap param) {

        // Relays a non-empty URL in a broadcast on action_memberZoneImage_update; nothing is sent
        // when the URL is missing or empty.
        if (param.get("URL") != null && ((String) param.get("URL")).length() > 0) {
            String url = (String) param.get("URL");
            Intent intent = new Intent("action_memberZoneImage_update");
            intent.putExtra("URL", url);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * setPaperUpdateCount()底层ｊｓ对应的Java方法
     * 更新计数
     * @param param
     */
    private void setPaperUpdateCount(HashMap param) {

        // A missing or empty updateCount leaves the stored count as it was instead of clearing it.
        if (param.get("updateCount") != null && ((String) param.get("updateCount")).length() > 0) {
            setmUpdateCount((String) param.get("updateCount"));
        }
    }

    /**
     * setToken()底层js对应的Java方法
     * @param param
     */
    private void setToken(HashMap param) {

        // Stores a non-empty token as AppHelper's cached string. updateURLWithToken adds it to
        // later page loads, and submitToServer and updateUIResource pass it into page scripts. A
        // missing or empty token keeps the previous one.
        if (param.get("token") != null && ((String) param.get("token")).length() > 0) {
            AppHelper.setCachedString((String) param.get("token"));
        }
    }

    /**
     * Marks the request with JSWebViewActivity under CONTINUE_SHARE_TAG before opening
     * BindPaymentNumber.
     */
    private void startBindPaymentNumber() {
        Intent intent = new Intent(mContext, BindPaymentNumber.class);
        intent.putExtra("CONTINUE_SHARE_TAG", "JSWebViewActivity");
        mContext.startActivity(intent);
    }

    private void startChangePassword() {
        Intent intent = new Intent(mContext, WlanModifyPassword.class);
        mContext.startActivity(intent);
    }

    /**
     * 启动ChapterList目录
     * @param param
     */
    private void startChapterList(HashMap param) {
        // Nothing opens without a non-empty contentID. Every other field is copied only when
        // present and non-empty, so absent values leave the extra unset instead of storing an
        // empty string.
        if (param.get("contentID") != null && ((String) param.get("contentID")).length() > 0) { //在判断contentID不为空的情况下继续判断
            Intent i = new Intent(mContext, BookChapterList.class);
            if (param.get("contentID") != null && ((String) param.get("contentID")).length() > 0) {
                i.putExtra("CONTENT_ID_TAG", (String) param.get("contentID"));
            }
            if (param.get("contentType") != null && ((String) param.get("contentType")).length() > 0) {
                i.putExtra("CONTENT_TYPE_TAG", (String) param.get("contentType"));
            }
            if (param.get("contentName") != null && ((String) param.get("contentName")).length() > 0) {
                i.putExtra("BOOK_NAME_TAG", (String) param.get("contentName"));
            }
            if (param.get("chargeMode") != null && ((String) param.get("chargeMode")).length() > 0) {
                i.putExtra("CHARGE_MODE_TAG", (String) param.get("chargeMode"));
            }
            if (param.get("bigLogo") != null && ((String) param.get("bigLogo")).length() > 0) {
                i.putExtra("BIG_LOGO_TAG", (String) param.get("bigLogo"));
            }
            if (param.get("authorName") != null && ((String) param.get("authorName")).length() > 0) {
                i.putExtra("authorName", (String) param.get("authorName"));
            }
            if (param.get("speakerName") != null && ((String) param.get("speakerName")).length() > 0) {
                i.putExtra("speakerName", (String) param.get("speakerName"));
            }
            if (param.get("description") != null && ((String) param.get("description")).length() > 0) {
                i.putExtra("description", (String) param.get("description"));
            }
            mContext.startActivity(i);
        }
    }

    /**
     * 启动普通阅读书籍相关
     * @param param
     */
    private void startCommonReader(HashMap param) {
        // Nothing opens without a non-empty contentID; the reader defaults to BookReader when
        // contentType is missing or empty.
        if (param.get("contentID") != null && ((String) param.get("contentID")).length() > 0) {
            String contentID = (String) param.get("contentID");
            Intent i = new Intent(mContext, BookReader.class);
            if (param.get("contentType") != null && ((String) param.get("contentType")).length() > 0) {
                // Numeric contentType picks the reader: 2 opens ComicReader, 3 MagazineReader, 5
                // ListeningBookActivity, and any other number BookReader. A non-numeric
                // contentType or offset makes Integer.parseInt throw NumberFormatException out of
                // this method.
                switch (Integer.parseInt((String) param.get("contentType"))) {
                    case 2:
                        i = new Intent(mContext, ComicReader.class);
                        break;
                    case 3:
                        i = new Intent(mContext, MagazineReader.class);
                        break;
                    case 5:
                        i = new Intent(mContext, ListeningBookActivity.class);
                        break;
                    default:
                        i = new Intent(mContext, BookReader.class);
                        break;
                }
            }

            // These keys differ from startChapterList: the name goes under BOOKNAME_TAG, not
            // BOOK_NAME_TAG, and offset is stored as an int under CHAPTER_NUM_TAG.
            i.putExtra("CONTENT_ID_TAG", contentID);
            if (param.get("chapterID") != null && ((String) param.get("chapterID")).length() > 0) {
                i.putExtra("CHAPTER_ID_TAG", (String) param.get("chapterID"));
            }
            if (param.get("offset") != null && ((String) param.get("offset")).length() > 0) {
                i.putExtra("CHAPTER_NUM_TAG", Integer.parseInt((String) param.get("offset")));
            }
            if (param.get("contentName") != null && ((String) param.get("contentName")).length() > 0) {
                i.putExtra("BOOKNAME_TAG", (String) param.get("contentName"));
            }
            if (param.get("bigLogo") != null && ((String) param.get("bigLogo")).length() > 0) {
                i.putExtra("BIG_LOGO_TAG", (String) param.get("bigLogo"));
            }
            mContext.startActivity(i);
        }
    }

    /**
     * 启动添加联系人相关
     * @param param
     */
    private void startContact(HashMap param) {
        // Only an SDK_INT of exactly 4 uses PickContactsNew; every other level uses
        // PickContactsNew20. The picked result is delivered to the host activity's
        // onActivityResult, not to this view.
        if (Build.VERSION.SDK_INT == 4) {
            Intent intent = new Intent(mContext, PickContactsNew.class);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SDK_FOUR);
        } else {
            Intent intent = new Intent(mContext, PickContactsNew20.class);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SDK_OTHER);
        }
    }

    /**
     * 启动下载相关
     * @param param
     * @param downloadItemType 1 普通下载，2 批量下载
     */
    private void startDownloadContent(HashMap param, int downloadItemType) {
        // Packs one item into the bundle under datas, with the download type (1 from the download
        // action, 2 from batchDownloadFascicle) and bigLogo as imageUrl. contentType must parse as
        // an int: a missing or non-numeric value is logged and nothing is downloaded. Type 7 goes
        // through the newspaper checks; every other type goes directly to
        // DownloadContentController.
        ArrayList list = new ArrayList();
        list.add(DownloadContentController.createDownloadData(param, downloadItemType));
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", list);
        bundle.putInt("DownloadType", downloadItemType);
        bundle.putString("imageUrl", (String)param.get("bigLogo"));
        int contentType;
        try {
            contentType = Integer.parseInt((String) param.get("contentType"));
        } catch (NumberFormatException e) {
            Logger.info(TAG, "JSWebView.startDownloadContent(), invalid contentType");
            return;
        }
        bundle.putString("contentType", (String) param.get("contentType"));
        switch (contentType) {
            case 7:
                downloadNewspaper(param, bundle);
                break;
            default:
                DownloadContentController.getInstance(mContext).handleDownloadRequest(bundle);
                break;
        }
    }

    /**
     * 启动外部网页
     * @param param
     */
    private void startExPage(HashMap param) {
        // Opens the URL in ExternalWebPage; a JSWebView hosted there sends URLs without token
        // parameters or headers, because loadUrl skips both for that host.
        if (param.get("URL") != null && ((String) param.get("URL")).length() > 0) {
            String externalUrl = (String) param.get("URL");
            Intent i = new Intent(mContext, ExternalWebPage.class);
            i.putExtra("LOADING_URL_TAG", externalUrl);
            mContext.startActivity(i);
        }
    }

    /**
     * 启动浏览器直接下载
     * @param param
     */
    private void startIEForDownload(HashMap param) {
        // Hands the URL to whichever app handles ACTION_VIEW; if no app can, startActivity throws
        // ActivityNotFoundException.
        if (param.get("URL") != null && ((String) param.get("URL")).length() > 0) {
            Uri uri = Uri.parse((String) param.get("URL"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }
    }

    /**
     * 启动登录页
     */
    private void startLoginPage() {
        // Reached through the logout action; unlike authenticate, it passes no callback, so
        // nothing is loaded here after login.
        LoginManager.openLoginPageWithCallback(mContext,
                LoginManager.getLoginOption(), null);
    }

    /**
     * 启动杂志阅读
     * @param param
     */
    private void startMagazineReader(HashMap param) {
        // Same extras as startCommonReader, but always MagazineReader and with no chapterID; a
        // non-numeric offset throws NumberFormatException.
        if (param.get("contentID") != null && ((String) param.get("contentID")).length() > 0) {
            String contentID = (String) param.get("contentID");
            Intent i = new Intent(mContext, MagazineReader.class);
            i.putExtra("CONTENT_ID_TAG", contentID);
            if (param.get("offset") != null && ((String) param.get("offset")).length() > 0) {
                i.putExtra("CHAPTER_NUM_TAG", Integer.parseInt((String) param.get("offset")));
            }
            if (param.get("contentName") != null && ((String) param.get("contentName")).length() > 0) {
                i.putExtra("BOOKNAME_TAG", (String) param.get("contentName"));
            }
            if (param.get("bigLogo") != null && ((String) param.get("bigLogo")).length() > 0) {
                i.putExtra("BIG_LOGO_TAG", (String) param.get("bigLogo"));
            }
            mContext.startActivity(i);
        }
    }

    /**
     * 启动新闻阅读
     * @param param
     */
    private void startNewsReader(HashMap param) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MnPaperReader in the task to the front
        // instead of stacking a new one, and the URL and share extras arrive as a new intent.
        // Share and comment extras are added only when non-empty.
        if (param.get("URL") != null && ((String) param.get("URL")).length() > 0) {
            String url = (String) param.get("URL");
            Intent mnPaperIntent = new Intent(mContext, MnPaperReader.class);
            mnPaperIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mnPaperIntent.putExtra("URL", url);
            if (param.get("shareUrl") != null && ((String) param.get("shareUrl")).length() > 0) {
                mnPaperIntent.putExtra("SHARE_CONTENT_SHARE_URL", (String) param.get("shareUrl"));
            }

            if (param.get("picUrl") != null && ((String) param.get("picUrl")).length() > 0) {
                mnPaperIntent.putExtra("SHARE_CONTENT_PIC_URL", (String) param.get("picUrl"));
            }

            if (param.get("sr") != null && ((String) param.get("sr")).length() > 0) {
                mnPaperIntent.putExtra("SHARE_CONTENT_SR", (String) param.get("sr"));
            }

            if (param.get("ids") != null && ((String) param.get("ids")).length() > 0) {
                mnPaperIntent.putExtra("SET_COMMENT_IDS", (String) param.get("ids"));
            }
            mContext.startActivity(mnPaperIntent);
        }
    }

    /**
     * 启动富文本阅读
     * @param param
     */
    private void startPaperCoverAndCatalogue(HashMap param) {
        // Same reorder-to-front handling as startNewsReader, but only the URL is passed on.
        if (param.get("URL") != null && ((String) param.get("URL")).length() > 0) {
            String url = (String) param.get("URL");
            Intent paperCoverCatlogIntent = new Intent(mContext, MnPaperRichReader.class);
            paperCoverCatlogIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            paperCoverCatlogIntent.putExtra("URL", url);
            mContext.startActivity(paperCoverCatlogIntent);
        }
    }

    private void startPic(final HashMap param) {

    }

    /**
     * 启动报纸图片阅读
     * @param param
     */
    private void startPicReader(HashMap param) {
        // isLocal counts only when Boolean.parseBoolean accepts it, which means "true" in any
        // case; the image group from source is then passed in local mode and URL is ignored.
        // Otherwise a non-empty URL is passed on, and MnPaperPicture is started even when neither
        // case applies.
        String URL = (String) param.get("URL");
        String isLocal = (String) param.get("isLocal");
        String source = (String) param.get("source");
        Intent i = new Intent(mContext, MnPaperPicture.class);
        if (isLocal != null && !"null".equals(isLocal) && Boolean.parseBoolean(isLocal)) {
            i.putExtra("MN_PAPER_FROM_LOCAL_MEB", Boolean.parseBoolean(isLocal));
            i.putExtra("IMAGE_GROUP", source);
        } else if (param.get("URL") != null && ((String) param.get("URL")).length() > 0) {
            i.putExtra("URL", URL);
        }
        mContext.startActivity(i);
    }

    /**
     * 启动设置安全问题
     */
    private void startSetSecurity() {
        Intent intent = new Intent(mContext, MySpaceSetSecurityQuestionActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 启动简单页面
     * @param param
     */
    private void startSimplePage(HashMap param) {
        // isShare becomes a boolean that is true only for the exact lowercase string "true", while
        // closeSelf is passed on as the raw string. The share and comment extras use the same keys
        // as startNewsReader.
        if (param.get("URL") != null && ((String) param.get("URL")).length() > 0) {
            String URL = (String) param.get("URL");
            String isShare = (String) param.get("isShare");
            Intent i = new Intent(mContext, SimpleWebPage.class);
            i.putExtra("URL", URL);
            i.putExtra("isShare", "true".equals(isShare));
            if (param.get("shareUrl") != null && ((String) param.get("shareUrl")).length() > 0) {
                i.putExtra("SHARE_CONTENT_SHARE_URL", (String) param.get("shareUrl"));
            }

            if (param.get("picUrl") != null && ((String) param.get("picUrl")).length() > 0) {
                i.putExtra("SHARE_CONTENT_PIC_URL", (String) param.get("picUrl"));
            }
            if (param.get("sr") != null && ((String) param.get("sr")).length() > 0) {
                i.putExtra("SHARE_CONTENT_SR", (String) param.get("sr"));
            }
            if (param.get("ids") != null && ((String) param.get("ids")).length() > 0) {
                i.putExtra("SET_COMMENT_IDS", (String) param.get("ids"));
            }
            if (param.get("closeSelf") != null && ((String) param.get("closeSelf")).length() > 0) {
                i.putExtra("SIMPLE_PAGE_CLOSE_TAG", (String) param.get("closeSelf"));
            }
            mContext.startActivity(i);
        }
    }

    /**
     * 启动笔记本
     */
    private void startUserNotes() {
        Intent intent = new Intent(mContext, NoteBookActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 启动视频播放
     * @param param
     */
    private void startVideoPlayer(HashMap param) {
        // Passes the whole parameter map unchanged to AppHelper.playVideo.
        AppHelper.playVideo(mContext, param);
    }

    /**
     * Makes ftl_loginType match the current login type. With type 3, "p?a=1" becomes
     * "p?a=1&ftl_loginType=3", "p" and "p?" both become "p?ftl_loginType=3", and
     * "p?ftl_loginType=1&a=1" becomes "p?ftl_loginType=3&a=1". String.replace changes every copy
     * of the old pair in the URL. A null url throws NullPointerException.
     */
    public static String updatePersonalPageUrl(String url) {
        int loginType = LoginModel.obtainInstance(HttpUtils.getContext()).getLoginType();
        if (url.contains(LOGIN_TYPE_NAME)) {
            int startIndex = url.indexOf(LOGIN_TYPE_NAME);
            int endItem = url.indexOf("&", startIndex);
            String curLoginTypeStr = "";
            if (endItem == -1) {
                curLoginTypeStr = url.substring(startIndex);
            } else {
                curLoginTypeStr = url.substring(startIndex, endItem);
            }

            if (!curLoginTypeStr.equalsIgnoreCase(LOGIN_TYPE_NAME + loginType)) {
                url = url.replace(curLoginTypeStr, LOGIN_TYPE_NAME + loginType);
            }
        } else {
            if (!url.contains("?")) {
                url += "?";
            } else {
                if (!url.endsWith("?")) {
                    url += "&";
                }
            }
            url += LOGIN_TYPE_NAME + loginType;
        }
        return url;
    }

    /**
     * Sets cm to the device id and keeps the parameter where it is. With id D, "x?cm=old&y=1"
     * becomes "x?cm=D&y=1", "x?cm=old" becomes "x?cm=D", and "x" becomes "x?cm=D". The existing
     * value is compared ignoring case, and a null or empty device id leaves the URL unchanged.
     */
    private String updateURLWithCm(String url) {
        String deviceId = HttpUtils.getDeviceId();
        if (deviceId != null && !deviceId.equalsIgnoreCase("")) {
            if (url.contains("cm=")) {
                int startIndex = url.indexOf("cm=");
                int endItem = url.indexOf("&", startIndex);
                String curCmStr = "";
                if (endItem == -1) {
                    curCmStr = url.substring(startIndex + ("cm=").length());
                } else {
                    curCmStr = url.substring(startIndex + ("cm=").length(),
                            endItem);
                }

                if (!curCmStr.equalsIgnoreCase(deviceId)) {
                    url = url.substring(0, startIndex + ("cm=").length()) + deviceId
                            + (endItem == -1 ? "" : url.substring(endItem));
                }
            } else {
                if (!url.contains("?")) {
                    url += "?";
                } else {
                    if (!url.endsWith("?")) {
                        url += "&";
                    }
                }
                url += "cm=" + deviceId;
            }
        }
        return url;
    }

    /**
     * Appends _ma_tk_ with TrackManager's track info only when the URL lacks that parameter and a
     * device id is available; unlike tokenid and cm, an existing value is never replaced.
     */
    private String updateURLWithMATKToken(String url) {
        if (HttpUtils.getDeviceId() != null && !HttpUtils.getDeviceId().equalsIgnoreCase("") && !url.contains("_ma_tk_=")) {
            if (!url.contains("?")) {
                url += "?";
            } else {
                if (!url.endsWith("?")) {
                    url += "&";
                }
            }

            url += "_ma_tk_=" + TrackManager.getInstance().getTrackInfo(mContext);
        }
        return url;
    }

    /**
     * Same splice as updateURLWithCm, but for tokenid and the token stored by setToken. With token
     * T, "x?tokenid=a&b=1" becomes "x?tokenid=T&b=1", and "x?b=1" becomes "x?b=1&tokenid=T". With
     * no cached token, the URL is returned unchanged, so any tokenid already in it stays.
     */
    private String updateURLWithToken(String url) {

        String token = AppHelper.getCachedString();
        if (token != null && !token.equalsIgnoreCase("")) {
            if (url.contains("tokenid=")) {
                int startIndex = url.indexOf("tokenid=");
                int endItem = url.indexOf("&", startIndex);
                String curTokenStr = "";
                if (endItem == -1) {
                    curTokenStr = url.substring(startIndex + ("tokenid=").length());
                } else {
                    curTokenStr = url.substring(startIndex + ("tokenid=").length(), endItem);
                }

                if (!curTokenStr.equalsIgnoreCase(token)) {
                    url = url.substring(0, startIndex + ("tokenid=").length()) + token
                            + (endItem == -1 ? "" : url.substring(endItem));
                }
            } else {

                if (!url.contains("?")) {
                    url += "?";
                } else {

                    if (!url.endsWith("?")) {
                        url += "&";
                    }
                }
                url += "tokenid=" + token;
            }
        }

        return url;
    }

    /**
     * 清除所有cookie
     * @param context
     */
    public void clearCookies(Context context) {
        // Removes every cookie from the process-wide CookieManager, which affects all WebViews in
        // the app, not only this one.
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * While a popup from notifyPopup is showing, the first touch only dismisses it and is
     * consumed, so the page never receives that touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击屏幕的时候，关闭正在显示的弹出窗口
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 读取js文件, 封装为String以便执行JavaScript代码
     * @param file assets文件夹下的js文件
     * @return
     */
    public String getJavaScript(String file) {
        // Reads the asset with a single read into a buffer sized by available() and decodes it
        // with the platform default charset. Any failure returns an empty string. loadUrl calls
        // this on every load to rebuild the pressGoBack script text it compares against.
        Logger.info(TAG, "JSWebView.getJavaScript(), file: " + file);
        AssetManager am = mContext.getAssets();
        InputStream inputStream;
        String js = "";
        try {
            inputStream = am.open(file);
        byte[] buffer = new byte[inputStream.available()];
        inputStream.read(buffer);
        js = new String(buffer);
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return js;
    }

    /**
     * 返回时优先使用缓存
     */
    @Override
    public void goBack() {
        // Cache-first mode is set again before stepping back, so the previous page is served from
        // cache when it is there.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        super.goBack();
    }

    @Override
    public void loadUrl(String url) {

        // For hosts other than ExternalWebPage and BSView, non-javascript URLs are rewritten in
        // this order: tokenid, then cm, then _ma_tk_. javascript: URLs pass through untouched so
        // script text is not changed.
        if(!((Activity) mContext instanceof ExternalWebPage) && !((Activity) mContext instanceof BSView)){
            if (url != null && !url.equals("")) {
                if (!url.startsWith("javascript:")) {
                    url = updateURLWithToken(url);
                }
            }

            if (!url.equalsIgnoreCase("")) {
                if (!url.startsWith("javascript:")) {
                    url = updateURLWithCm(url);
                }
            }

            if (!url.equalsIgnoreCase("")) {
                if (!url.startsWith("javascript:")) {
                    url = updateURLWithMATKToken(url);
                }
            }
        }

        // 加载返回脚本时启动超时计时
        String pressGoBack = "javascript:" + getJavaScript("c2b_pressGoBack.js");
        // The go-back timeout is armed only when the URL contains the full pressGoBack script
        // text; goBack(HashMap) cancels it when the page answers in time.
        if (url.contains(pressGoBack)) {
            mGoBackTimeoutHandler.sendEmptyMessageDelayed(0, GO_BACK_TIMEOUT);
        }

        Logger.info(TAG, "url with token is : " + url);
        // Headers carrying the skin mode are sent only when SDK_INT is above 8 and the host is
        // neither ExternalWebPage nor BSView; every other case uses the plain loadUrl.
        if(Build.VERSION.SDK_INT > 8 && !((Activity) mContext instanceof ExternalWebPage) && !((Activity) mContext instanceof BSView)){
            super.loadUrl(url, mExtraHeaderMap);
        }else{
        super.loadUrl(url);
        }
    }

    /**
     * Single entry point for page actions; actions not listed, such as addContact, fall to default
     * and do nothing. batchDownloadFascicle overwrites contentType with "1" in the caller's own
     * map before a batch download of type 2, while download uses type 1.
     */
    @Override
    public void onCallBack(Actions action, HashMap param) {

        switch (action) {
            case authenticate:
                authenticate(param);
                break;
            case notifyResultToast:
                notifyResultToast(param);
                break;
            case notifyPopup:
                notifyPopup(param);
                break;
            case notifyAlert:
                notifyAlert(param);
                break;
            case notifyConfirm:
                notifyConfirm(param);
                break;
            case setToken:
                setToken(param);
                break;
            case jumpCatalog:
                jumpCatalog(param);
                break;
            case notifyFromPage:
                notifyFromPage(param);
                break;
            case goBack:
                goBack(param);
                break;
            case closePage:
                closePage();
                break;
            case cityRefresh:
                refresh();
                break;
            case startExPage:
                startExPage(param);
                break;
            case startChapterList:
                startChapterList(param);
                break;
            case startCommonReader:
                startCommonReader(param);
                break;
            case startSimplePage:
                startSimplePage(param);
                break;
            case startContact:
                startContact(param);
                break;
            case startNewsReader:
                startNewsReader(param);
                break;
            case download:
                startDownloadContent(param, 1);
                break;
            case startVideoPlayer:
                startVideoPlayer(param);
                break;
            case viewRefresh:
                refreshView();
                break;
            case startPicReader:
                startPicReader(param);
                break;
            case startMagazineReader:
                startMagazineReader(param);
                break;
            case setPaperUpdateCount:
                setPaperUpdateCount(param);
                break;
            case startPaperCoverAndCatalogue:
                startPaperCoverAndCatalogue(param);
                break;
            case startPic:
                startPic(param);
                break;
            case startIEForDownload:
                startIEForDownload(param);
                break;
            case startUserNotes:
                startUserNotes();
                break;
            case startBindPaymentNumber:
                startBindPaymentNumber();
                break;
            case startUnbindPaymentNumber:
                sendUnBindPayRequest();
                break;
            case batchDownloadFascicle:
                param.put("contentType", "1");
                startDownloadContent(param, 2);
                break;
            case setMemberOnlyCover:
                setMemberOnlyCover(param);
                break;
            case startSetSecurityQuestion:
                startSetSecurity();
                break;
            case startChangePassword:
                startChangePassword();
                break;
            case logout:
                startLoginPage();
                break;
            default:
                break;
        }
    }

    /**
     * Run for the viewRefresh action; it is protected so subclasses can override it.
     */
    protected void refreshView(){

    }

    @Override
    public void reload() {
        super.reload();
    }

    public void setmUpdateCount(String updateCount) {
        this.mUpdateCount = updateCount;
    }

    /**
     * Web端触发添加联系人
     */
    public void submitToServer(Actions action, ArrayList list){
        // For addContact, calls the page function addContact with the cached token in single
        // quotes and the contact JSON as a second argument. JSONObject.quote escapes quotes and
        // backslashes, so the JSON arrives as one JavaScript string. Because the URL starts with
        // javascript:, loadUrl leaves it unrewritten. Other actions do nothing.
        switch (action){
            case addContact:
                String contacts = generateContact(list);
                loadUrl("javascript:addContact("+ "'" + AppHelper.getCachedString() + "'" +","+ JSONObject.quote(contacts)+")");
                break;
            default:
                break;
        }
    }

    @Override
    public void updateUIResource(){
        // clearCache(true) drops disk files too, so later cache-first loads cannot return pages
        // fetched under the old mode. The header map is updated before loadUrl, so the following
        // loads carry the new Current-Mode value, and the page's changeMode function receives the
        // token and the new mode.
        clearCache(true);
        mSkinMode = ReaderPreferences.getSkinMode();
        mExtraHeaderMap.put(EXTRA_HEADER_KEY, mSkinMode);
        loadUrl("javascript:changeMode("+"'"+AppHelper.getCachedString()+"','"+mSkinMode+"')");
    }

}
