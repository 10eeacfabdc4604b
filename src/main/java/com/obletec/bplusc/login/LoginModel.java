/*
 * Runs the app's sign-in as one shared instance. It picks one of four login types from the
 * network, the carrier, SIM and SMS permission, and any saved credentials, then sends a request
 * through authPresenter. Responses come back through the package-private handleAuthResult and
 * handleTokenResponse, which update the auth and offline flags and report codes to the caller's
 * uiHandler as Message.what values. The SMS type (2) first gets a token from a verification SMS,
 * polled by a timer handler, then sends a counter-based session token. A success stores user and
 * page data in ReaderPreferences, broadcasts AUTHENTICATE_SUCCESS and starts the follow-up sync
 * requests. initLoginModel or obtainInstance must run before getInstance or resetLoginState, which
 * read the static instance directly.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.codec.AppManager;
import com.obletec.bplusc.codec.DownloadManager;
import com.obletec.bplusc.bookshelf.BookmarkLoader;
import com.obletec.bplusc.bookshelf.LocalBookShelfManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.download.DownloadThread;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.NetworkType;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.CryptoUtil;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AddToCartInBatchPresenter;
import com.obletec.bplusc.presenter.Authenticate4Presenter;
import com.obletec.bplusc.presenter.BatchAddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.RecommendMsgListPresenter;
import com.obletec.bplusc.presenter.UserInfoPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.settings.AutoSyncManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackManager;
import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends Handler so that any message posted to the instance runs handleMessage's re-login check
 * for network changes. All login state is held in instance fields of the single instance, while
 * appContext is static and shared.
 */
public class LoginModel extends Handler {
    /** 是否已经鉴权标志位 */
    private boolean authenticated = false;
    /** 当前登录类型 */
    private int loginType = -1;

    /** 最后一次登录类型 */
    private int lastLoginType = -1;
    /** 应用程序的上下文 */
    static Context appContext = null;
    /** 鉴权回应解析类 */
    private LoginXmlParser loginResult;
    /** 本类的实例 */
    private static LoginModel instance = null;
    /** 鉴权是否需要checkresult的返回结果 */
    private boolean includeResponse;
    /** 用户ID标志位 */
    private String userId;
    /** 首页栏目ID */
    private String catalogId;
    /** 首页栏目名字 */
    private String catalogName = "";
    /** 登陆页面图片URL */
    private String imageUrl = "";
    /** 登陆页面图片key */
    String imageKey = "";
    /** 是否取消鉴权 */
    private boolean cancelRequested;
    /** 是否提交鉴权消息标志位 */
    private static boolean reAuthPending = false;
    /** 用户密码 */
    private String plainMsisdn;
    /** URL编码后的用户手机号 */
    private String encodedMsisdn;
    /** 鉴权返回的msisdn */
    private String authCode;

    /****************** 用来处理短信取token请求 **************************************/
    Handler tokenHandler;
    /** 用来发送鉴权消息 **/
    private Authenticate4Presenter authPresenter;
    /** 二次鉴权标志位 */
    private boolean smsDirectPending;
    /** 用来获取手机状态（如imsi+counter等） **/
    PhoneStateHelper phoneStateHelper;
    /** 鉴权请求的类型 */
    int tokenLoginType;
    /** 解密后的token */
    private String decryptedToken = "";
    /** 自动登录标志位 */
    private boolean autoLoggingIn = false;

    /** 获取token简单容错处理，如果失败超过2次，走游客 */
    private int tokenFailCount = 0;

    /** 鉴权结果接收handler */
    Handler authHandler = new LoginModelHandler(this);
    /** 最后一次网络状态 */
    private NetworkType lastNetworkType = null;
    /** 自动登录时，UI界面显示接口 */
    private Handler uiHandler;

    /** 本地书架实例 */
    private LocalBookShelfManager bookshelfManager;
    /**
     * 鉴权返回结果
     */
    private String authResultCode;
    /**
     * 鉴权返回结果是否为1
     */
    private boolean hasAuthResult;
    /** 上一次离线状态 */
    private boolean previousLoginState;
    /** 上一次鉴权状态 */
    private boolean savedAuthState;

    /** 网络请求回应消息处理 **/
    private Handler networkHandler = new LoginCacheHandler(this);

    /**
     * Private, so instances come only from initLoginModel or obtainInstance. The static appContext
     * is set first because the helpers and refreshUserId read it. refreshUserId calls
     * getLoginType, which probes the network on first use, so loginType may already be set when
     * construction ends.
     */
    private LoginModel(Context ctx) {
        appContext = ctx;
        phoneStateHelper = PhoneStateHelper.getInstance(ctx);
        authPresenter = new Authenticate4Presenter(ctx, authHandler);
        bookshelfManager = LocalBookShelfManager.getInstance(LoginModel.appContext);
        refreshUserId();
    }

    /**
     * 把登录页面图片id重命名为LoginPage.png
     */
    final void renameLoginImage() {
        // The downloaded image is stored under a name hashed from imageUrl with a .jpg suffix. If
        // that file exists, it gets the fixed name LoginPage.png in the same directory.
        File imageFile = new File(StorageUtils.getImagesDir() + HttpUtils.hashWithSuffix(imageUrl, ".jpg"));
        if (imageFile.exists()) {
            imageFile.renameTo(new File(StorageUtils.getImagesDir() + "LoginPage.png"));
        }
    }

    /**
     * 鉴权成功的后续处理
     */
    private void refreshAfterLogin() {
        // Called only from handleAuthResult, after a successful result that has a response body
        // and is not a forced update (state 2). Each step fires a request or a thread without
        // waiting for the others. syncBookshelf and uploadBookmarks act only when isLoggedIn.
        // downloadLoginImage relies on loginResult having just been parsed.
        syncBookshelf();
        requestCatalogList();
        uploadBookmarks();
        downloadLoginImage();
        startPrefetch();
        sendRecommendRequest();
        AutoSyncManager.getInstance(appContext).startIfLoggedIn();
        syncCatalog();
    }

    /**
     * 同步购物车
     */
    private void syncCatalog() {
        LocalMainActivity localMainActivity = LocalMainActivity.getInstance();
        // The batch add is sent only when the main bookshelf activity exists and the cart list is
        // non-null and non-empty. Its response goes to networkHandler, a LoginCacheHandler, not to
        // authHandler.
        if (localMainActivity != null && CartItem.getCartItems() != null && !CartItem.getCartItems().isEmpty()) {
            AddToCartInBatchPresenter addToCartInBatchPresenter = new AddToCartInBatchPresenter(appContext, networkHandler);
            addToCartInBatchPresenter.sendRequestWithParams(null);
        }
    }

    /**
     * 预下载章节
     */
    private void startPrefetch() {
        // A new prefetch thread is started on every successful non-forced login, so repeated
        // logins start repeated threads.
        new DownloadThread(null, null, "0", appContext, 1).start();
    }

    /** 发送推荐消息列表 **/
    private void sendRecommendRequest() {
        // Preferences are reloaded first so isFirstLogin reflects stored values. The pattern
        // yields a 17-digit timestamp: 4 for the year, 2 each for month, day, hour, minute and
        // second, and 3 for milliseconds.
        ReaderPreferences.load2(appContext);
        /** 用户未第一次登录，则需要发送推荐消息列表 **/
        if (!ReaderPreferences.isFirstLogin()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            /** 获取当前时间戳 **/
            String timestamp = sdf.format(new Date());

            RecommendMsgListPresenter recommendMsgListPresenter = new RecommendMsgListPresenter(appContext, authHandler);
            Bundle params = new Bundle();
            params.putString("timestamp", timestamp);
            params.putString("recommendType", "1");
            recommendMsgListPresenter.sendRequestWithParams(params);
        }
    }

    /**
     * 上传本地Bookshelf中的信息
     */
    private void uploadBookmarks() {
        // Only logged-in, non-guest users upload. The finished books are walked from last to
        // first, so the request lists them in reverse of the loadFinishedBooks order. Each book's
        // contentId, chapterId and page fill a LoginInfo's account, token and status fields.
        if (isLoggedIn()) {
            List<DownloadTask> finishedBooks = bookshelfManager.loadFinishedBooks();
            if (finishedBooks != null && finishedBooks.size() > 0) { // 表示有书籍数据，进行书籍同步
                List<LoginInfo> bookmarkList = new ArrayList<LoginInfo>();
                for (int i = finishedBooks.size() - 1; i >= 0; i--) {
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.account = finishedBooks.get(i).contentId;
                    loginInfo.token = finishedBooks.get(i).chapterId;
                    loginInfo.status = finishedBooks.get(i).page;
                    bookmarkList.add(loginInfo);
                }
                Bundle bookmarkBundle = new Bundle();
                // The cast works because ArrayList is Serializable, which putSerializable
                // requires.
                bookmarkBundle.putSerializable("bookmarkList", (Serializable) bookmarkList);
                BatchAddSystemBookmarkPresenter batchAddSystemBookmarkPresenter = new BatchAddSystemBookmarkPresenter(appContext,
                        authHandler);
                batchAddSystemBookmarkPresenter.sendRequestWithParams(bookmarkBundle);

                // Runs right after the request is sent, not after it completes, and only when at
                // least one finished book existed.
                SystemBookmarkDao.getInstance(appContext).migrateDefaultUser();
            }
        }
    }

    /**
     * 请求短信token
     *
     * @param loginType
     *            短信取token
     * @param doSend
     *            发送短信
     */
    private void requestToken(int loginType, boolean doSend) {
        Logger.info("LoginModel", "requestToken checkSimState");

        // If an SMS is already in flight or doSend is false, no new SMS is sent and tokenLoginType
        // becomes 4. Otherwise the verification SMS goes out and the caller's type (8 from every
        // caller here) is kept. In both cases the SIM digest is saved and a fresh timer handler
        // starts polling for the token.
        if (phoneStateHelper.isSmsInProgress() || !doSend) {
            this.tokenLoginType = 4;
        } else {
            phoneStateHelper.sendVerificationSms();
            this.tokenLoginType = loginType;
        }
        phoneStateHelper.saveSimDigest();
        scheduleTokenCheck();

        Logger.info("LoginModel", " send get Token request");
    }

    /**
     * Creates the singleton only once; later calls keep the existing instance and its context.
     * Unlike obtainInstance, it never replaces appContext. Every call clears reAuthPending, so a
     * pending WAP retry in handleLoginError no longer applies.
     */
    public static void initLoginModel(Context context) {
        Logger.info("LoginModel", "initLoginModel");
        if (instance == null) {
            instance = new LoginModel(context);
        }

        reAuthPending = false;
    }

    /**
     * 处理鉴权接口请求获取token 返回返回结果
     *
     * @param result
     */
    void handleTokenResponse(String result, XmlDocument response) {
        // The in-progress flag is cleared first, so a later requestToken with doSend true sends a
        // new SMS instead of only polling.
        phoneStateHelper.resetSmsInProgress();

        TokenResponseParser tokenParser = new TokenResponseParser();

        // 返回取token成功
        if (result.equals("0")) {
            tokenFailCount = 0;
            // 解析token返回结果事件
            String token = tokenParser.parseToken(response);
            PhoneStateHelper.getInstance(appContext).storeSmsNumber(token);
            PhoneStateHelper.getInstance(appContext).storeCounter(0);
            Logger.error("LoginModel", "save token");

            // token加解密功能
            decryptedToken = CryptoUtil.decryptString(token);
            Logger.error("LoginModel", "decrypt Token");

            // Authentication continues only when the SMS type (2) is active. getLoginType may
            // detect the type first if it is still unset.
            if (getLoginType() == 2) {
                sendAuthenticateRequest();
                Logger.error("LoginModel", " get token sucess,sms login.");
            }

            reportMessageStat("md_mess_dir_sucess_rate", "mdsr_gettoken_sucess", "messege_direct");
        } else {
            // Counts consecutive failures. The first and second failures poll again without
            // sending another SMS (requestToken(4, false)). The third, if the SMS type is active,
            // resets the count, sends code -2 to the UI and falls back to guest login. Under other
            // types, the third and later failures do nothing more and the count keeps growing.
            ++tokenFailCount;
            if (tokenFailCount <= 2) {
                // 获取token失败先尝试再次获取token
                Logger.error("LoginModel", "Get token failure try again.");
                requestToken(4, false);
            } else {
                if (getLoginType() == 2) {
                    // 取token失败后进行游客登录
                    if (uiHandler != null) { // 更新UI界面显示
                        uiHandler.sendEmptyMessage(-2);
                        Logger.info("LoginModel", "send message to ui");
                    }
                    tokenFailCount = 0;
                    autoLoggingIn = false;
                    // autoLoggingIn is cleared just before this call so that loginAsGuest, given a
                    // non-null handler, does not mark its own response as cancelled.
                    loginAsGuest(true, uiHandler);
                }
            }

        }
    }

    /**
     * 汇报鉴权信息
     *
     * @param reportPoint
     * @param eventName
     * @param messageID
     */
    private void reportMessageStat(String reportPoint, String eventName, String messageID) {
        // Sends a single-entry map as a tracking event whose name is messageID.
        Map<String, String> param = new HashMap<String, String>();
        param.put(reportPoint, eventName);
        TrackManager.getInstance().onEvent(appContext, messageID, param);
    }

    /**
     * 检查鉴权返回结果 提示升级还是版本更新
     *
     * @param resultCode
     */
    private int checkLoginState(String resultCode) {
        // Returns 1 for no prompt, 2 for a forced update and 3 for an update prompt;
        // handleAuthResult uses a value other than 1 as message.what. If loginResult parsed no
        // client info, the result is always 1.
        int loginState = 1;
        String currentAppVersion = AppHelper.getAppVersion();
        boolean parsedClientInfo = loginResult.isClientInfoParsed();
        String newVersion = ReaderPreferences.getUpdateVersion();
        String oldVersion = ReaderPreferences.getPrecedeUpdateVersion();
        if (parsedClientInfo) {
            // 强制更新
            if (ReaderPreferences.isUpdateMust()) {
                // A forced update clears authenticated and marks the app offline even though the
                // server reported success, so isLoggedIn returns false afterward.
                this.authenticated = false;
                ReaderPreferences.setOffline(true);
                // 返回信息要求强制更新
                loginState = 2;
            }
            // 非强制更新
            else {
                // 版本升级
                if (!currentAppVersion.equals(newVersion)) {
                    // 根据更新的版本号来比较是否是同一个版本
                    if (!oldVersion.equals(newVersion)) {
                        // Take running version A, last remembered version B and server version C.
                        // Because C differs from B, C is stored and not-prompt is cleared, so
                        // state 3 is returned even if the user had dismissed the prompt for B.
                        ReaderPreferences.setPrecedeUpdateVersion(newVersion);
                        // 升级信息变化，下次需要提示
                        ReaderPreferences.setNotPrompt(false);
                        ReaderPreferences.commit();
                    }

                    // 不提醒时
                    if (ReaderPreferences.isNotPrompt()) {
                        // The user dismissed the prompt for this same server version, so no prompt
                        // is shown.
                        loginState = 1;
                    }
                    // 提醒时
                    else {
                        // 返回信息要求提示更新
                        loginState = 3;
                    }
                }
            }
        }
        return loginState;
    }

    /**
     * Creates the instance on first use. Every call with a non-null context replaces the static
     * appContext, while the helpers built in the constructor keep the first context.
     */
    public static LoginModel obtainInstance(Context ctx) {
        if (instance == null) {
            instance = new LoginModel(ctx);
        }
        if (ctx != null) {
            appContext = ctx;
        }
        return instance;
    }

    /**
     * 弹出发短信取TOKEN的提示框
     *
     * @param context
     * @param includeResponse
     * @param uiHandler
     */
    private void showSmsChargeDialog(final Context context, final boolean includeResponse, final Handler uiHandler) {
        // The dialog's confirm and cancel actions are handled by listener classes that hold this
        // model, the dialog and includeResponse. The cancel listener also gets uiHandler, which is
        // null when called from autoLogin.
        ReaderAlertDialog alert = new ReaderAlertDialog(context, 0, 2);
        alert.setTitleText(R.string.sms_charge_title);
        alert.setMessageText(R.string.sms_charge_message);
        alert.setPositiveButton(R.string.sms_charge_confirm, new LoginRetryClickListener(this, alert, context, includeResponse));
        alert.setNegativeButton(R.string.sms_charge_cancel, new LoginCallbackClickListener(this, alert, includeResponse, uiHandler));
        alert.show();
    }

    /**
     * 处理鉴权返回结果
     *
     * @param result
     */
    void handleAuthResult(final String result, final String resultCode) {
        // autoLoggingIn is cleared before anything else, so a later login call is no longer
        // treated as overlapping an automatic login.
        autoLoggingIn = false;
        // 鉴权操作
        if (cancelRequested) {
            // 重置cancel标志位
            cancelRequested = false;
            // A cancelled request is dropped: no state changes and the UI gets no message. The
            // flag is cleared, so only one response is swallowed.
            return;
        }
        // 保存当前鉴权状态
        this.savedAuthState = authenticated;
        // The previous auth and offline states are saved, then both are set to logged-out before
        // the result is checked. restoreAuthState can roll back to the saved values; on failure
        // they stay logged-out.
        this.authenticated = false;
        previousLoginState = ReaderPreferences.isOffline();
        ReaderPreferences.setOffline(true);
        // success
        if (result.equals("0")) {
            Logger.debug("LoginModel", "Authenticate success");

            // 鉴权设置标志位
            authenticated = true;
            // lastLoginType changes only on success, so isLoggedIn reflects the last successful
            // type, not an attempt still in progress.
            lastLoginType = loginType;
            // A successful WAP (1) or SMS (2) login turns off the stored auto-login flag, which
            // getCurrentLoginType checks before using saved credentials. A WAP success also ends
            // the pending re-auth retry.
            if (loginType == 2 || loginType == 1) {
                ReaderPreferences.setAutoLogin(false);
                ReaderPreferences.commit();
                if (loginType == 1) {
                    reAuthPending = false;
                }
            }
            Message message = Message.obtain();
            message.what = 1;
            // The result here is always "0", so arg1 is 0. arg2 may later carry the parsed flag.
            message.arg1 = Integer.valueOf(result);
            if (resultCode != null) {
                // Without a response body (resultCode null), nothing is parsed and the UI just
                // gets what 1 with no follow-up work.
                loginResult = new LoginXmlParser(appContext, resultCode);
                // 更新登录页面的信息
                int loginState = checkLoginState(result);
                // 信息要求提示更新
                if (loginState != 1) {
                    message.what = loginState;
                }
                // 登录成功后一些数据的操作
                onLoginSuccess();

                // The tracked user id is set only for non-guest logged-in sessions. It is cleared
                // otherwise, including after a forced update.
                if (!isLoggedIn()) {
                    TrackManager.getInstance().clearUserId();
                } else {
                    TrackManager.getInstance().setUserId(ReaderPreferences.getUserId());
                }

                if (loginState == 2) {
                    // 强制更新信息的场合，不进行terminalinfo的上报
                    ReaderPreferences.setOffline(true);
                    ReaderPreferences.commit();
                } else {
                    AppHelper.reportTerminalInfo();

                    // The follow-up requests start before the message is sent, but none of them is
                    // awaited.
                    refreshAfterLogin();
                    try {
                        if (authResultCode != null) {
                            // arg2 takes the numeric flag; for example "1" gives 1. A null flag
                            // leaves arg2 at 0. A non-numeric flag also leaves arg2 at 0 and only
                            // prints the stack trace.
                            message.arg2 = Integer.parseInt(authResultCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Automatic logins pass a null callback, so the message goes to whatever handler was
            // stored earlier. If none was stored, the message is not sent.
            if (uiHandler != null) {
                uiHandler.sendMessage(message);// 鉴权成功后发送消息到UI界面，更新UI显示
                Logger.info("LoginModel", "send message to ui");
            }
        }
        // failure
        else {
            // The saved auth and offline states are not restored here; they stay logged-out.
            handleLoginError(result);
        }
    }

    /** 处理鉴权返回的错误 **/
    private void handleLoginError(String resultCode) {
        // failure
        if (resultCode.equals("7070")) {
            // 7070 has its own UI code, 4.
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(4);
                Logger.info("LoginModel", "send message to ui");
            }
        }
        // 取当前号码失败时重试
        else if (loginType == 1 && reAuthPending) {
            // While a WAP login has marked re-auth pending, which loginWithMobileNet does when not
            // on WAP, a failure retries with loginWithSmsOrNetwork. Because reAuthPending is still
            // true, that call takes the SMS branch instead of repeating the network login.
            loginWithSmsOrNetwork(appContext, true, uiHandler);
        } else {
            // 校验失败，返回取token
            if (getLoginType() == 2 && smsDirectPending) {
                // Only the first failure of an SMS authentication gets these retries.
                // smsDirectPending is cleared before retrying, so a second 9004, 9002 or 9003 goes
                // to the UI as code 5. 9004 re-sends with the stored token; 9002 and 9003 clear
                // the stored number and request a new token by SMS.
                if (resultCode.equals("9004")) {
                    smsDirectPending = false;
                    sendAuthenticateRequest();
                    return;
                }
                if (resultCode.equals("9002") || resultCode.equals("9003")) {
                    smsDirectPending = false;
                    PhoneStateHelper.getInstance(appContext).storeSmsNumber("");
                    requestToken(8, true);
                    return;
                }
            }

            if (uiHandler != null) {
                Message message = Message.obtain();
                message.what = 5;
                // arg1 carries the numeric error code. A code that is not an integer makes
                // Integer.valueOf throw NumberFormatException.
                message.arg1 = Integer.valueOf(resultCode);
                uiHandler.sendMessage(message);
                Logger.info("LoginModel", "send message to ui");
            }
        }
    }

    /**
     * 重设鉴权状态和类型
     */
    public static void resetLoginState() {
        // The singleton must already exist. Setting loginType to -1 makes the next getLoginType
        // detect the type again; lastLoginType is kept, so isLoggedIn depends only on the cleared
        // authenticated flag.
        instance.loginType = -1;
        instance.authenticated = false;
        ReaderPreferences.setOffline(true);
    }

    /**
     * Returns null until initLoginModel or obtainInstance has run.
     */
    public static LoginModel getInstance() {
        return instance;
    }

    /**
     * 重新获取USERID
     */
    private void refreshUserId() {
        // The guest type (4) always uses 00001, and a missing stored id falls back to 00000.
        // getLoginType may detect and store the login type as a side effect.
        ReaderPreferences.load2(appContext);
        if (getLoginType() == 4) {
            userId = "00001";
        } else {
            if (ReaderPreferences.getUserId() == null) {
                userId = "00000";
            } else {
                userId = ReaderPreferences.getUserId();
            }

        }
        Logger.info("LoginModel", "ReaderPreferences.getUserID()=" + ReaderPreferences.getUserId());
    }

    /**
     * 发送鉴权消息
     */
    private void sendAuthenticateRequest() {
        // The counter is incremented on every call. It is sent as a parameter and also passed with
        // the decrypted stored token to buildSessionToken, so each request carries a new counter
        // value.
        refreshUserId();
        String clientHash = new String(AppManager.getInstance().getClientHash());
        int counter = PhoneStateHelper.getInstance(appContext).incrementCounter();
        String stoken = CryptoUtil.decryptString(ReaderPreferences.getToken());
        Bundle params = new Bundle();
        params.putString("clientHash", clientHash);
        params.putBoolean("cataloglist", true);
        params.putBoolean("systembookmark", true);

        params.putString("catalogTimestamp", ReaderPreferences.getTimestamp());

        // Uses the field, not a parameter. The field is set only by loginWithSmsOrNetwork, so
        // retries from handleLoginError and handleTokenResponse reuse the caller's original
        // choice.
        params.putBoolean("includeResponse", this.includeResponse);
        params.putString("homeChannelID", "48");
        // 鉴权参数counter
        params.putInt("counter", counter);

        // 手机的SIM标志值
        params.putString("simsi", phoneStateHelper.getSubscriberDigest());
        // 鉴权参数SesionToken
        params.putString("stoken", PhoneStateHelper.getInstance(appContext).buildSessionToken(stoken, counter));

        authPresenter.sendRequestWithParams(params);
        Logger.error("LoginModel", "sendAuthenticateRequest get parse Token");
    }

    /**
     * Succeeds only when both the stored account number and the password are non-empty. The
     * account is URL-encoded; for example, a leading + becomes %2B. On false, encodedMsisdn and
     * plainMsisdn keep their earlier values.
     */
    private boolean prepareEncodedMsisdn() {
        boolean ret = false;
        String password = ReaderPreferences.getPassword();
        String mobile = ReaderPreferences.getAccountNumber();
        if (!StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(password)) {
            try {
                encodedMsisdn = URLEncoder.encode(mobile, "UTF-8");
                plainMsisdn = password;
                ret = true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /** 获取当前鉴权方式 **/
    private int getCurrentLoginType() {
        // Decision order: no connection gives -1 and leaves loginType untouched. Saved auto-login
        // credentials give 3. Otherwise the carrier type from the APN chooses. Every connected
        // outcome is stored in loginType.
        int currentLoginType = 3;
        if (NetworkStateManager.getInstance(appContext).isConnected()) {
            // 本地记忆了用户名密码
            if (ReaderPreferences.isAutoLogin() && prepareEncodedMsisdn()) {
                loginType = 3;
                Logger.error("LoginDebug", "getCurrentLoginType record user name/password 3");
            } else {
                int operatorType = PhoneStateHelper.getInstance(appContext).getOperatorType(
                        NetworkStateManager.getInstance(appContext).getApnNumeric());
                switch (operatorType) {
                    case 1:
                        // Carrier type 1: WAP uses type 1. Mobile net or Wi-Fi uses SMS (2) only
                        // if the SIM operator matches and SEND_SMS is granted (0 is
                        // PackageManager.PERMISSION_GRANTED); otherwise it uses guest (4). Any
                        // other network type also gives guest.
                        if (NetworkStateManager.getInstance(appContext).getNetworkType() == NetworkType.MOBILE_WAP) {
                            currentLoginType = 1;
                        }
                        else if (NetworkStateManager.getInstance(appContext).getNetworkType() == NetworkType.MOBILE_NET
                                || NetworkStateManager.getInstance(appContext).getNetworkType() == NetworkType.WIFI) {
                            if (PhoneStateHelper.getInstance(appContext).isSimOperatorMismatch()) {
                                currentLoginType = 4;
                            } else if (appContext.checkCallingOrSelfPermission("android.permission.SEND_SMS") == 0) {
                                // 具有短信权限的情况下，可以发短信登录
                                currentLoginType = 2;
                            } else {
                                // 没有短信权限则进行游客登录
                                currentLoginType = 4;
                            }
                        } else {
                            currentLoginType = 4;
                        }
                        break;
                    case 2:
                    case 3:
                        // Carrier types 2 and 3 need both a ready SIM and SEND_SMS for SMS login,
                        // else guest. Type 0 and unknown values always give guest.
                        if (PhoneStateHelper.getInstance(appContext).isSimReady()
                                && appContext.checkCallingOrSelfPermission("android.permission.SEND_SMS") == 0) {
                            currentLoginType = 2;
                        } else {
                            currentLoginType = 4;
                        }
                        break;
                    case 0:
                    default:
                        currentLoginType = 4;
                        break;
                }
            }
            Logger.error("LoginModel", "getCurrentLoginType " + currentLoginType);
            loginType = currentLoginType;
        }
        // 现无网络连接，认为未登录
        else {
            // loginType keeps its previous value, so getLoginType detects again on its next call
            // if that value was 0 or below.
            currentLoginType = -1;
            Logger.error("LoginDebug", "getCurrentLoginType Network did not connect-1");
        }
        return currentLoginType;
    }

    /** 定时检查token是否获取成功 **/
    private void scheduleTokenCheck() {
        // Bound to the main looper, so polling runs on the main thread whichever thread called
        // requestToken. A new handler replaces the field on each call.
        tokenHandler = new LoginTokenTimerHandler(this, Looper.getMainLooper());
        tokenHandler.sendEmptyMessage(0);
    }

    /** 下载书城登录页背景 **/
    private void downloadLoginImage() {
        // The download happens only when the server's image id is non-null, differs from the
        // stored id, and the URL is not empty. Its response goes to authHandler.
        imageUrl = loginResult.imageUrl;
        imageKey = loginResult.imageId;
        String loginImageId = ReaderPreferences.getLoginImageId();
        if (imageKey != null && !imageKey.equals(loginImageId) && !"".equals(imageUrl)) {
            DownloadContentPresenter download = new DownloadContentPresenter(appContext, authHandler,
                    DownloadType.DOWNLOAD_IMAGE_HTTP);
            Bundle params = new Bundle();
            params.putString("url", imageUrl);
            download.sendRequestWithParams(params);
        }
    }

    /**
     * 鉴权成功后的一些相关数据操作
     */
    private void onLoginSuccess() {
        // The server's home page id is matched case-insensitively against the parsed pages to find
        // its display name. If nothing matches, catalogName keeps its previous value, which is
        // empty at start. The id and name are written to preferences even when the id is null or
        // empty.
        catalogId = loginResult.getPageId(); // 服务器定的首页栏目id
        if (catalogId != null && !catalogId.equalsIgnoreCase("")) {
            ArrayList<ItemInfo> catalogList = new ArrayList<ItemInfo>();
            ArrayList<ItemInfo> catalogs = loginResult.getPages();
            if (catalogs != null && catalogs.size() > 0) {
                for (int i = 0; i < catalogs.size(); i++) {
                    if (catalogs.get(i).bookId.equalsIgnoreCase(catalogId)) {
                        catalogName = catalogs.get(i).categoryName;
                        break;
                    }
                }
            }
        }
        ReaderPreferences.setLocalPageId(catalogId);
        ReaderPreferences.setLocalPageName(catalogName);

        loginResult.getContentBookmarks();

        // Kept for getAuthCode.
        authCode = loginResult.getMsisdn();

        // 解析鉴权时的参数
        authResultCode = loginResult.getChangePasswordFlag();

        // hasAuthResult is true only for the exact flag "1"; null or any other value gives false.
        if (authResultCode != null) {
            if (authResultCode.equals("1")) {
                hasAuthResult = true;
            } else {
                hasAuthResult = false;
            }
        } else {
            hasAuthResult = false;
        }

        // isChangeUser is added only when the server's user id differs from the current one, for
        // example 00000 before any login. The new id then goes to preferences and to
        // DownloadManager's static userId. The broadcast is sent even when no id came back.
        Intent intent = new Intent("AUTHENTICATE_SUCCESS");
        String tmpUserId = loginResult.getUserId();
        if (tmpUserId != null) {
            if (!tmpUserId.equals(userId)) {
                intent.putExtra("isChangeUser", true);
            }
            userId = tmpUserId;
            ReaderPreferences.setUserId(userId);
            // DownloadManager的userId
            DownloadManager.userId = userId;
        }
        appContext.sendBroadcast(intent);

        // Clearing both offline flags and committing marks the session online; handleAuthResult
        // had set offline to true beforehand.
        ReaderPreferences.setOfflineReadLogin(false);
        ReaderPreferences.setOffline(false);
        ReaderPreferences.commit();
    }

    /**
     * 获取登录所需要的手机号，URL编码后
     *
     * @return 登录所需要的手机号
     */
    public String getEncodedMsisdn() {
        // null until setMsisdn or prepareEncodedMsisdn has stored a value.
        return encodedMsisdn;
    }

    /**
     * 获取登录所需要的登录签名
     *
     * @return 登录所需要的登录签名
     */
    public String signToken(String msisdn) {
        // With a null argument, the stored password in plainMsisdn is signed. The key is the
        // 16-byte MD5 digest of the app version joined with the app key. Any exception returns
        // null.
        if (msisdn == null) {
            msisdn = plainMsisdn;
        }
        String signatureText = AppHelper.getAppVersion() + AppHelper.getAppKey();
        String signature = null;
        try {
            signature = CryptoUtil.encryptString(msisdn, MessageDigest.getInstance("MD5").digest(signatureText.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * 无提示的登录过程，具体方法由系统判断决定
     *
     * @param context
     *            发短信取鉴权结果所需的context
     * @param includeResponse
     *            鉴权信息请求是否需要返回xml内容及长参数
     * @param callback
     *            鉴权操作的回调接口
     */
    public void loginWithSmsOrNetwork(Context context, boolean includeResponse, Handler callback) {
        // Carrier type 1 on mobile net with no pending re-auth goes to network login. Everything
        // else goes the SMS way, including the retry from handleLoginError, where reAuthPending is
        // true.
        if (PhoneStateHelper.getInstance(context).getOperatorType(
                NetworkStateManager.getInstance(appContext).getApnNumeric()) == 1 && reAuthPending == false
                && NetworkStateManager.getInstance(appContext).getNetworkType() == NetworkType.MOBILE_NET) {
            loginWithMobileNet(includeResponse, callback);
        } else {
            reAuthPending = false;
            loginType = 2;
            this.includeResponse = includeResponse;
            // When a callback is given while an automatic login is running, cancelRequested is
            // set, so the next response reaching handleAuthResult is discarded. A null callback
            // keeps the earlier uiHandler.
            cancelRequested = false;
            if (callback != null) {
                uiHandler = callback;
                if (autoLoggingIn) {
                    cancelRequested = true;
                }
            }
            // Allows the single retry in handleLoginError for codes 9002, 9003 and 9004.
            smsDirectPending = true; // 需要二次鉴权
            // 本地已有token且SIM卡未变化时直接鉴权
            if (!PhoneStateHelper.getInstance(context).getSavedEncryptedImsi().equals("")
                    && !PhoneStateHelper.getInstance(context).hasSimChanged()) {
                // Authenticates at once when an encrypted IMSI is saved and the SIM is unchanged;
                // otherwise it requests a new token by SMS with type 8.
                sendAuthenticateRequest();
                Logger.error("LoginModel", "already have token and sms direct connect===");
            }
            // 其余状态下发送短信获取token
            else {
                requestToken(8, true);
            }
        }
    }

    /**
     * 直接设置msisdn和密码
     *
     * @param msisdn
     * @param password
     */
    public void setMsisdn(String msisdn, String password) {
        // A null or empty msisdn leaves encodedMsisdn unchanged, but the password is always
        // stored, even when it is null.
        try {
            if (msisdn != null && !"".equals(msisdn)) {
                encodedMsisdn = URLEncoder.encode(msisdn, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.plainMsisdn = password;
    }

    /**
     * 启动时自动登录
     */
    public boolean autoLogin(boolean includeResponse, Handler handler) {
        // A second call while an automatic login runs does not start another one: it sends code 5
        // to the new handler, clears the flag and returns false. Otherwise it returns true once a
        // login request or the SMS charge dialog has been started.
        boolean hasOneWaySync = false;
        if (autoLoggingIn) {
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
            autoLoggingIn = false;
        } else {
            uiHandler = (handler == null) ? null : handler;
            autoLoggingIn = true;
            Logger.info("LoginModel", "LoginModel is executing autoLogin, mIsAutoLoggingIn = true");

            // The local variable shadows the field. getLoginType fills the field if it is unset.
            int loginType = getLoginType();
            int currentOpratorType = PhoneStateHelper.getInstance(appContext).getOperatorType(
                    NetworkStateManager.getInstance(appContext).getApnNumeric());
            NetworkType currentNetworkType = NetworkStateManager.getInstance(appContext).getNetworkType();

            switch (loginType) {
                case 1:
                case 2:
                    // For types 1 and 2, carrier types 2 and 3 authenticate directly if a saved
                    // IMSI exists on an unchanged SIM, otherwise they show the SMS charge dialog.
                    // Other carriers choose by network: mobile net or Wi-Fi uses
                    // loginWithSmsOrNetwork, WAP uses network login, and anything else ends with
                    // code 5.
                    if (currentOpratorType == 2 || currentOpratorType == 3) {
                        if (!PhoneStateHelper.getInstance(appContext).getSavedEncryptedImsi().equals("")
                                && !PhoneStateHelper.getInstance(appContext).hasSimChanged()) {
                            loginWithSmsOrNetwork(appContext, includeResponse, null);
                        } else {
                            showSmsChargeDialog(appContext, includeResponse, null);
                        }
                    } else {
                        if (currentNetworkType == NetworkType.MOBILE_NET || currentNetworkType == NetworkType.WIFI) {
                            loginWithSmsOrNetwork(appContext, includeResponse, null);
                        } else if (currentNetworkType == NetworkType.MOBILE_WAP) {
                            loginWithMobileNet(includeResponse, null);
                        } else {
                            autoLoggingIn = false;
                            if (uiHandler != null) {
                                uiHandler.sendEmptyMessage(5);
                                Logger.info("LoginModel", "send message to ui");
                            }
                            return hasOneWaySync;
                        }
                    }
                    break;
                case 3:
                    loginWithPassword(includeResponse, null);
                    break;
                case 4:
                    loginAsGuest(includeResponse, null);
                    break;
                // An undetected type, such as -1 with no network, ends at once with code 5 and
                // returns false.
                default:
                    autoLoggingIn = false;
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(5);
                        Logger.info("LoginModel", "send message to ui");
                    }
                    return hasOneWaySync;
            }

            hasOneWaySync = true;
        }

        return hasOneWaySync;
    }

    /**
     * 获取plainMsisdn
     *
     * @return
     */
    public String getPlainMsisdn() {
        return plainMsisdn;
    }

    /**
     * 使用WAP登录
     *
     * @param includeResponse
     *            鉴权信息请求是否需要返回xml内容及长参数
     * @param callback
     *            鉴权操作的回调接口
     */
    public void loginWithMobileNet(boolean includeResponse, Handler callback) {
        // Sends the request without SMS token fields. Unlike loginWithPassword, it sets loginType
        // before reading the callback.
        loginType = 1;
        cancelRequested = false;
        if (callback != null) {
            uiHandler = callback;
            if (autoLoggingIn) {
                cancelRequested = true;
            }
        }
        refreshUserId();
        String clientHash = new String(AppManager.getInstance().getClientHash());
        Bundle params = new Bundle();
        params.putString("clientHash", clientHash);
        params.putBoolean("cataloglist", true);
        params.putBoolean("systembookmark", true);
        params.putString("catalogTimestamp", ReaderPreferences.getTimestamp());

        params.putBoolean("includeResponse", includeResponse);
        params.putString("homeChannelID", "48");

        authPresenter.sendRequestWithParams(params);
        // When not on WAP, a verification SMS is sent after the request if no IMSI is saved or the
        // SIM has changed. reAuthPending is set so that a failure in handleLoginError switches to
        // SMS login.
        if (NetworkStateManager.getInstance(appContext).getNetworkType() != NetworkType.MOBILE_WAP) {
            // 向SIM卡发送短信
            if (PhoneStateHelper.getInstance(appContext).getSavedEncryptedImsi().equals("")
                    || PhoneStateHelper.getInstance(appContext).hasSimChanged())
            {
                phoneStateHelper.sendVerificationSms();
            }
            reAuthPending = true;
        }
    }

    /**
     * 获取鉴权返回的msisdn
     *
     * @return
     */
    public String getAuthCode() {
        return authCode;
    }

    /***
     * 使用用户和密码登录
     *
     * @param includeResponse
     *            鉴权信息请求是否需要返回xml内容及长参数
     * @param callback
     *            鉴权操作的回调接口
     */
    public void loginWithPassword(boolean includeResponse, Handler callback) {
        // The password parameter is the signature from getPassword, not the raw password, and the
        // encoded msisdn is sent as a header. Both come from setMsisdn or prepareEncodedMsisdn and
        // are null if neither has run.
        cancelRequested = false;
        if (callback != null) {
            uiHandler = callback;
            if (autoLoggingIn) {
                cancelRequested = true;
            }
        }
        loginType = 3;
        refreshUserId();
        String clientHash = new String(AppManager.getInstance().getClientHash());
        String password = this.getPassword();

        Bundle params = new Bundle();
        params.putString("clientHash", clientHash);
        params.putBoolean("cataloglist", true);
        params.putBoolean("systembookmark", true);
        params.putString("catalogTimestamp", ReaderPreferences.getTimestamp());
        params.putBoolean("includeResponse", includeResponse);
        params.putString("password", password);
        params.putString("homeChannelID", "48");
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", encodedMsisdn);
        params.putSerializable("hesders", headers);
        authPresenter.sendRequestWithParams(params);

        Logger.info("m", "showReAuthenticateDialog LOGIN_TYPE_USER_PASSWORD");
    }

    /**
     * 游客登录
     *
     * @param includeResponse
     *            鉴权信息请求是否需要返回xml内容及长参数
     * @param callback
     *            鉴权操作的回调接口
     */
    public void loginAsGuest(boolean includeResponse, Handler callback) {
        cancelRequested = false;
        if (callback != null) {
            uiHandler = callback;
            if (autoLoggingIn) {
                cancelRequested = true;
            }
        }
        // userId is set directly to 00001 without refreshUserId, and no credentials or token
        // fields are sent.
        loginType = 4;
        userId = "00001";

        String clientHash = new String(AppManager.getInstance().getClientHash());
        Bundle params = new Bundle();
        params.putString("clientHash", clientHash);
        params.putBoolean("cataloglist", true);
        params.putBoolean("systembookmark", true);
        params.putString("catalogTimestamp", ReaderPreferences.getTimestamp());
        params.putBoolean("includeResponse", includeResponse);
        params.putString("homeChannelID", "48");
        authPresenter.sendRequestWithParams(params);
    }

    /**
     * 获取鉴权状态
     *
     * @return 是否已鉴权
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * 登录失败后恢复上次登录状态
     */
    public void restoreAuthState() {
        // Undoes the reset that handleAuthResult did. Before any result has arrived,
        // savedAuthState and previousLoginState are both false.
        authenticated = savedAuthState;
        ReaderPreferences.setOffline(previousLoginState);
        loginType = lastLoginType;
    }

    /**
     * 是否用户已经登录，和当前是否有网络连接无关
     *
     * @return
     */
    public boolean isLoggedIn() {
        // Guest (4) and never-succeeded (-1) sessions count as not logged in, even while
        // authenticated is true.
        return authenticated && lastLoginType != 4 && lastLoginType != -1;
    }

    /**
     * 获取用户标识
     *
     * @return 用户标识
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 取消鉴权过程
     */
    public void cancelAuthenticate() {
        // Only sets a flag. The request still completes and handleAuthResult drops its response;
        // handleTokenResponse does not check the flag.
        cancelRequested = true;
        Logger.info("LoginModel", "cancelAuthenticate()");
    }

    /**
     * 网络状态变化时，移动登录方式下重新登录
     */
    @Override
    public void handleMessage(Message message) {
        // Every message re-checks the network. While the current type is network login (1) and a
        // non-WAP connection is up, automatic login runs again. An UNKNOWN type is not recorded in
        // lastNetworkType.
        NetworkType networkType = NetworkStateManager.getInstance(appContext).getNetworkType();
        if (NetworkStateManager.getInstance(appContext).isConnected() && loginType == 1
                && networkType != NetworkType.MOBILE_WAP) {
            Logger.info("mNetworkChangeReLoginHandler", "Netstate call login");
            autoLogin(true, null);
        }
        if (networkType != NetworkType.UNKNOWN) {
            lastNetworkType = networkType;
        }
    }

    /**
     * 获取用户密码
     *
     * @return
     */
    public String getPassword() {
        // Returns the signature of the stored password from signToken, or null if signing failed.
        return signToken(null);
    }

    /**
     * 获取登录类型
     */
    public int getLoginType() {
        // Detects the type only when loginType is 0 or below, so a -1 from having no network is
        // detected again on the next call. The guest type clears AppHelper's cached string on
        // every call.
        if (this.loginType <= 0) {
            loginType = getCurrentLoginType();
        }
        if (loginType == 4) {
            AppHelper.setCachedString("");
        }
        Logger.error("LoginModel", "getLoginType:" + loginType);
        return this.loginType;
    }

    /**
     * 请求用户信息
     */
    public void requestCatalogList() {
        // Sends a user-info request with the encoded msisdn header for any type except guest,
        // based on loginType rather than isLoggedIn.
        if (loginType != 4) {
            Bundle params = new Bundle();
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("x-obletec-msisdn", encodedMsisdn);
            params.putSerializable("hesders", headers);
            new UserInfoPresenter(LoginModel.appContext, authHandler).sendRequestWithParams(params);
        }
    }

    public String getUserName() {
        // loginResult is null until a successful response has been parsed, so this getter and the
        // ones below throw before that.
        return loginResult.ticketInfo;
    }

    public String getUserAvatar() {
        return loginResult.purchaseTicket;
    }

    /**
     * 同步书架信息
     */
    public void syncBookshelf() {
        // Loads bookmarks only for logged-in, non-guest sessions.
        if (isLoggedIn()) {
            new BookmarkLoader(LoginModel.appContext).loadBookmarks(1);
        }
    }

    /**
     * 获取SessionKey
     */
    public String getSessionKey() {
        return loginResult.carrier;
    }

    /**
     * 获取用户登录xml结果中的payMsisdn
     */
    public String getUserSign() {
        // Read from the most recent parsed login response.
        return loginResult.payMsisdn;
    }

}
