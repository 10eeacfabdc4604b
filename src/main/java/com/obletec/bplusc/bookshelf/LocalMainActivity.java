/*
 * Hosts the local bookshelf screen: a sliding layout that holds a channel navigation panel beside
 * a content area, which shows either the bookshelf or a newsstand web page. onCreate shows a
 * full-screen loading image, builds the views and starts either the Wi-Fi connection path or the
 * startup loader directly. The screen only becomes interactive once onActivityResult receives
 * result code 0, which swaps in the sliding layout and sets initialized. Until then
 * dispatchKeyEvent swallows every key, and onNewIntent acts only on notification taps. Lifecycle
 * calls and key presses go to whichever of the bookshelf or web page is shown, judged by the
 * content container's first child.
 */
package com.obletec.bplusc.bookshelf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ScrawlDialog;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.reader.ui.ShowQuitAlert;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.ChannelNavigationView;
import com.obletec.bplusc.reader.ui.mainscreen.DismissCallback;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreenLayout;
import com.obletec.bplusc.reader.ui.mainscreen.OnTabSelectedListener;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.reader.ui.mainscreen.SlideLayout;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.settings.AutoSyncManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.web.NewsstandWebPage;
import com.renvilia.reader.qljx.R;
import com.renvilia.reader.wifi.connecter.WifiConnector;
import com.renvilia.reader.wifi.connecter.WlanConnectController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * app用来放置本地书架的容器
 */
public class LocalMainActivity extends CMActivity {

    /* 是否存在登陆页 */
    public boolean hasLoginPage() {
        // StorageUtils is given the application context before the images directory path is built
        // from it.
        StorageUtils.setContext(this.getApplicationContext());
        // The result decides whether applyBackground decodes the login image or falls back to the
        // bundled default background.
        return (new File(StorageUtils.getImagesDir() + "LoginPage.png")).exists();
    }

    /* 读取引用程序的上下文 */
    Context appContext;

    /* 引用程序自己本身 */
    private static LocalMainActivity instance;

    /* 返回本地书架 */
    private void returnToBookShelf() {
        // Other activities are finished first, so the bookshelf is the screen the user lands on
        // once this activity is in front.
        SuperAbstractActivity.finishOtherActivities();

        showBookShelfTab();

        // Closes any overlays the shelf had open, so the shelf comes back in its plain state.
        getLocalBookShelf().hideAll();
    }

    /* 退出登录 */
    @SuppressWarnings("deprecation")
    private void onLogout() {
        // Channel tag "1" goes out together with the web view refresh broadcast; auto sync is
        // stopped before the screen falls back to the shelf.
        Intent intent = new Intent("CHANNEL_JUMP_ACTION");
        intent.putExtra("CHANNEL_TAG_KEY", "1");

        sendBroadcast(intent);

        sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTION"));

        AutoSyncManager.stop();

        returnToBookShelf();
    }

    private BitmapDrawable loadDefaultBackground() {

        // Both loaders write the decoded bitmap into the shared background field, which
        // recycleBackground frees after startup.
        background = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.offline_loading_bg));

        BitmapDrawable drawable = new BitmapDrawable(getResources(), background);
        return drawable;
    }

    private BitmapDrawable loadLoginBackground() {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, which
        // applyBackground checks through the background field.
        background = BitmapFactory.decodeFile(StorageUtils.getImagesDir() + "LoginPage.png");
        BitmapDrawable drawable = new BitmapDrawable(getResources(), background);
        return drawable;
    }

    /* 有登陆页时使用登陆页背景，否则使用默认背景 */
    private void applyBackground(MaskingImageView view) {
        if (hasLoginPage()) {
            view.setBackgroundDrawable(loadLoginBackground());
            // A login image that exists but fails to decode leaves background null, so the default
            // image replaces it.
            if (background == null) {
                view.setBackgroundDrawable(loadDefaultBackground());
            }
        } else {
            // With no login page on disk, the stored login image id is reset to "-1" and saved
            // before the default background is applied.
            ReaderPreferences.setLoginImageId("-1");
            ReaderPreferences.commit();
            view.setBackgroundDrawable(loadDefaultBackground());
        }
    }

    final LocalLoginUtil getShelfManager() {
        if (shelfManager == null) {
            // The helper is created lazily from appContext, so initSettings must have run before
            // the first call.
            shelfManager = LocalLoginUtil.getInstance(appContext);
        }
        return shelfManager;
    }

    /**
     * 获取应用程序自身的引用
     */
    public static LocalMainActivity getInstance() {
        return instance;
    }

    final void showUpdateDialogIfNeeded() {
        ReaderPreferences.load2(LocalMainActivity.this);
        String version = AppHelper.getAppVersion();

        // The dialog appears only when the stored client version differs from the running one and
        // no SMS wake-up progress is showing. Saving the new version right after showing it means
        // the dialog appears once per version; a null version skips it.
        if (version != null && !version.equals(ReaderPreferences.getClientVersion()) && !SMS_wakeup.isProgressShowing()) {
            startupDialog = new ScrawlDialog(this, "2");
            if (null != startupDialog) {
                startupDialog.show();
                ReaderPreferences.setClientVersion(version);
                ReaderPreferences.commit();
            }
        }
    }

    /**
     * Stores the top of the window's visible frame as the status bar height. For example, a
     * visible frame starting at y=38 saves 38.
     */
    final void saveVisibleFrameTop() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;
        ReaderPreferences.load2(appContext);
        ReaderPreferences.setStatusBarHeight(top);
        ReaderPreferences.commit();
    }

    private void initSettings() {
        // appContext and instance are set here, so this must run before initViews and
        // initWifiConnection, which both pass appContext on.
        appContext = LocalMainActivity.this;
        instance = LocalMainActivity.this;
        new AppInitializer().initApp(this);
        ReaderPreferences.load2(appContext);
        // A stored font size of 0 means no size has been chosen yet, so a default is picked once
        // from the screen's pixel count and saved.
        if (ReaderPreferences.getFontSize() == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int i = metrics.widthPixels * metrics.heightPixels;
            // The width times height product is compared with the two listed values. A 480x800
            // screen gives 384000, which matches neither, so it gets size 21.
            if (i == 921600 || i == 2073600) {
                ReaderPreferences.setFontSize(22);
            } else {
                ReaderPreferences.setFontSize(21);
            }
            ReaderPreferences.commit();
        }
    }

    private void showLoadingView() {
        // This full-screen image stays as the content view until onActivityResult replaces it with
        // mainPopup.
        MaskingImageView welcome = new MaskingImageView(LocalMainActivity.this);
        welcome.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        applyBackground(welcome);
        setContentView(welcome);
    }

    /**
     * 释放引导页的背景图
     */
    final void recycleBackground() {
        // The isRecycled check and nulling the field make repeated calls harmless.
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
    }

    private void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationManager.cancelAll removes only the notifications this app has posted.
        notificationManager.cancelAll();
    }

    private void initWifiConnection() {
        // shelfLoader is kept in a field because onActivityResult calls initOnce on it again for
        // result code 10.
        shelfLoader = new LocalMainStartup(this);

        WifiConnector.init(appContext);

        // With the WLAN-first preference on, the connect controller receives shelfLoader and runs
        // it itself. Otherwise the loader starts immediately.
        if (ReaderPreferences.isWlanFirst()) {
            wifiConnector = new WlanConnectController(this, shelfLoader);
            wifiConnector.startConnect();
        } else {
            shelfLoader.initOnce();
        }
    }

    final void scheduleStartup() {
        // Posts an empty message with what=0, delivered after 2000 ms.
        new StartupHandler(this).sendEmptyMessageDelayed(0, 2000);
    }

    private void setDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen width and height in pixels are passed to HttpUtils.
        HttpUtils.saveResolution(metrics.widthPixels, metrics.heightPixels);
    }

    private void startDownloadService() {
        Intent service = new Intent(this, DownloadContentService.class);
        startService(service);
    }

    private void fixNightSkin() {
        String mode = ReaderPreferences.getSkinMode();
        // Only the night skin is checked. If it cannot be loaded, the empty skin name is loaded
        // and the preferences are reset to the default, non-night theme, so later launches do not
        // retry the missing skin.
        if ("com.renvilia.reader.skin.night".equals(mode)) {
            if (!SkinManager.loadSkin(mode)) {
                SkinManager.loadSkin("");
                ReaderPreferences.setSkinMode("default");
                ReaderPreferences.setNightTheme(false);
                ReaderPreferences.commit();
            }
        }
    }

    final void initMainScreen() {
        shelfManager = LocalLoginUtil.getInstance(appContext);

        // A normal launch starts the login check. An SMS wake-up launch instead takes the nested
        // intent stored under "SMS_wakeupintent", shows progress with wakeupCallback, and starts
        // the login flow from that intent.
        if (!getIntent().getBooleanExtra("SMS", false)) {
            shelfManager.beginCheckLogin();
        } else {
            Intent intent = (Intent) getIntent().getExtras().get("SMS_wakeupintent");
            SMS_wakeup.showProgress(appContext, wakeupCallback);
            shelfManager.startLoginFlow(intent);
        }

        receiverFilter = new IntentFilter();
        receiverFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH");
        receiverFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY");
        receiverFilter.addAction("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION");
        receiverFilter.addAction("CHANNEL_NAVIGATION_SYNCHRONOUS_UPDATE");
        receiverFilter.addAction("LOCAL_BOOKSHELF_DISMISS_POPUPWINDOW_ACTION");
        receiverFilter.addAction("SKIN_SWITCH_BROADCAST");
        // stateReceiver is registered for these six actions here and unregistered in onDestroy.
        registerReceiver(stateReceiver, receiverFilter);

    }

    private void initViews() {

        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        int leftWidth = (int) getResources().getDimension(R.dimen.top_title_image_width);

        // The content width is the display width minus the left title image width. For example, an
        // 800 px display with a 120 px dimension gives 680, which sizes both the navigation panel
        // and the sliding layout.
        contentWidth = displayWidth - leftWidth;

        contentContainerView = new LocalMainContentLayout(this, this);

        channelNavigation = new ChannelNavigationView(this, contentWidth);
        channelNavigation.setListener(channelSelectListener);
        String tag = ReaderPreferences.getLatestEnteredChannel();
        channelNavigation.setSelectedTag(tag);

        mainPopup = new SlideLayout(this, contentWidth);
        mainPopup.setSwitchAction("LOCAL_BOOKSHELF_DISMISS_POPUPWINDOW_ACTION");
        // The navigation panel is added before the content view, so it is the sliding layout's
        // first child.
        mainPopup.addView(channelNavigation);
        mainPopup.addView(contentContainerView);

        contentContainer = (LinearLayout) contentContainerView.findViewById(R.id.local_content_view);

        channelSwitchButton = (ImageButton) contentContainerView.findViewById(R.id.top_title_channel_switch_button);
        bookstoreButton = (ImageButton) contentContainerView.findViewById(R.id.title_online_book_store_btn);

        // applyTheme assigns bookshelfTitle and newspaperTitle, so it must run before their click
        // listeners are set below.
        applyTheme();

        bookshelfTitle.setOnClickListener(bookshelfClickListener);
        newspaperTitle.setOnClickListener(newspaperClickListener);
        channelSwitchButton.setOnClickListener(channelSwitchListener);
        bookstoreButton.setOnClickListener(bookstoreListener);

        // The initial shelf is created and added here. getLocalBookShelf reuses it until
        // refreshBookShelf or onDestroy replaces it.
        bookShelf = new LocalBookShelf(appContext, this);
        contentContainer.addView(bookShelf);
    }

    final void applyTheme() {

        // Every drawable and color is fetched again from SkinManager, and the title views are
        // looked up again on each call, so the current skin is applied to all of them.
        View contentView = contentContainerView.getChildAt(0);
        contentView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_book_shelf_background));

        RelativeLayout title = (RelativeLayout) contentView.findViewById(R.id.title_bar_layout);
        title.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));

        ImageButton bookstoreButton = (ImageButton) contentView.findViewById(R.id.title_online_book_store_btn);
        bookstoreButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_bookstore_btn_bg));
        ImageButton channelSwitchButton = (ImageButton) contentView
                .findViewById(R.id.top_title_channel_switch_button);
        channelSwitchButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.top_title_channel_switch_background));

        bookshelfTitle = (TextView) contentContainerView.findViewById(R.id.title_book_shelf);
        bookshelfTitle.setTextColor(SkinManager.getColor(R.color.white));

        newspaperTitle = (TextView) contentContainerView.findViewById(R.id.title_news_paper_clip);
        newspaperTitle.setTextColor(SkinManager.getColor(R.color.white));

        updateCountView = (TextView) contentContainerView.findViewById(R.id.update_count);
        updateCountView.setTextColor(SkinManager.getColor(R.color.white));
        updateCountView.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.newspaperclip_updatecount_background));

        // Only the active tab gets the selection bar; the other tab's background is left as it
        // was.
        if (isBookShelfShown()) {
            bookshelfTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.tab_select_bar));
        } else {
            newspaperTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.tab_select_bar));
        }
    }

    /* 显示本地书架 */
    final void showBookShelfTab() {

        bookshelfTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.tab_select_bar));
        // Clearing the newspaper tab background leaves the bookshelf tab as the only highlighted
        // tab.
        newspaperTitle.setBackgroundDrawable(null);

        // The container holds one child at a time. isBookShelfShown relies on this by testing
        // child 0.
        contentContainer.removeAllViews();
        contentContainer.addView(getLocalBookShelf());

    }

    /* 刷新书架 */
    final void refreshBookShelf() {
        boolean shown = false;
        // Visibility is read before the old shelf is destroyed, because the new instance cannot
        // report how the old one looked.
        if (bookShelf.getPageView().getView().getVisibility() == View.VISIBLE) {
            shown = true;
        }

        bookShelf.onDestroy();
        bookShelf = null;
        bookShelf = new LocalBookShelf(appContext, this);

        // The recommendation broadcast is sent only when the old shelf's page view was visible.
        if (shown) {
            Intent intent = new Intent("GET_RECOMMENDMSG_SUCCESS");
            appContext.sendBroadcast(intent);
        }
        // The new shelf is swapped in only while a shelf is displayed. Otherwise it waits until
        // showBookShelfTab adds it.
        if (contentContainer.getChildAt(0) instanceof LocalBookShelf) {
            contentContainer.removeAllViews();
            contentContainer.addView(bookShelf);
        }
    }

    /* 判断本地书架是否显示 */
    final boolean isBookShelfShown() {
        // Returns false before initViews has created the container, so early lifecycle calls fall
        // through to the web page branch.
        if (contentContainer != null) {
            return (contentContainer.getChildAt(0) instanceof LocalBookShelf);
        }
        return false;
    }

    final LocalBookShelf getLocalBookShelf() {
        // The shelf is recreated on demand after onDestroy or refreshBookShelf has dropped it.
        if (bookShelf == null) {
            bookShelf = new LocalBookShelf(appContext, this);
        }
        return bookShelf;
    }

    /* 设置更新的报刊数 */
    public void setUpdateCount(String updateCount) {
        if (updateCountView != null) {
            // null or "0" hides the badge. Counts of up to two characters are shown as given, so
            // "12" shows "12", while "125" shows "new".
            if (updateCount == null || updateCount.equals("0")) {
                updateCountView.setVisibility(View.GONE);
            } else {
                if (updateCount.length() > 2) {
                    updateCount = "new";
                }
                updateCountView.setVisibility(View.VISIBLE);
                updateCountView.setText(updateCount);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void createLauncherShortcut() {
        // The shortcut reopens this activity as a launcher entry in a new task, resetting the task
        // if needed.
        Intent shortcutIntent = new Intent(getApplicationContext(), LocalMainActivity.class);
        shortcutIntent.setClass(this, LocalMainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent intent = new Intent(installShortcutAction);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        // The "duplicate" extra set to false is passed to the launcher with the install broadcast.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.drawable.cmcc_mainmenu_mobilereader));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        sendBroadcast(intent);
    }

    @SuppressWarnings("deprecation")
    private void removeLauncherShortcut(String name, String packageName, String className) {
        Intent shortcut = new Intent();
        // The component class is packageName + "." + className, for example
        // "com.renvilia.reader.qljx.Loading".
        ComponentName component = new ComponentName(packageName, packageName + "." + className);
        shortcut.setComponent(component);
        shortcut.setAction(Intent.ACTION_MAIN);
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);

        // The removal broadcast names the shortcut by its label and by the component it launches.
        Intent intent = new Intent(uninstallShortcutAction);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        sendBroadcast(intent);
    }

    /**
     * 在未添加入口的情况下，应用程序默认初次启动的时候添加入口，之后再打开就不添加
     */
    final void createShortcutIfNeeded() {
        // The shortcut under the old app name is removed on every call. A new shortcut is added
        // only once, guarded by the saved shortcut flag.
        String oldLauncherName = appContext.getResources().getString(R.string.old_app_name);
        removeLauncherShortcut(oldLauncherName, appPackage, "Loading");

        if (!ReaderPreferences.isBtocShortcut()) {
            createLauncherShortcut();
            ReaderPreferences.setBtocShortcut(true);
            ReaderPreferences.commit();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Before startup finishes, every key event is consumed and nothing reaches the views.
        if (initialized) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Menu presses go to the shelf or web page only in content display mode, and are
                // consumed whether or not they handle them.
                if (viewMode == modeContentDisplay) {
                    if (isBookShelfShown()) {
                        if (getLocalBookShelf().dispatchKeyEvent(event)) {
                            return true;
                        }
                    }

                    if (!isBookShelfShown() && webPage != null) {
                        if (webPage.dispatchKeyEvent(event)) {
                            return true;
                        }
                    }
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Back first closes the channel panel. Otherwise the shelf gets the key, then the
                // web page. If neither handles it, or the shelf is showing or there is no web
                // page, the quit alert opens. Back presses are always consumed.
                if (viewMode == modeChannelSwitch) {
                    mainPopup.showContent();
                } else if (isBookShelfShown() && getLocalBookShelf().dispatchKeyEvent(event)) {
                } else if (isBookShelfShown() || webPage == null || !webPage.dispatchKeyEvent(event)) {
                    showQuitAlert();
                }
                return true;
            }
            // Key releases and other keys take the normal dispatch path.
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    public void showQuitAlert() {
        Intent intent = new Intent(appContext, ShowQuitAlert.class);
        appContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReaderPreferences.load2(LocalMainActivity.this);
        ReaderPreferences.setFirstLogin(false);
        ReaderPreferences.commit();

        SkinManager.init(getApplicationContext());
        SkinManager.loadSkin(ReaderPreferences.getSkinMode());

        // A relaunch that only brings the existing instance to the front finishes this duplicate
        // with initialized false, so its onDestroy skips all cleanup.
        if (instance != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            initialized = false;
            this.finish();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFormat(PixelFormat.TRANSPARENT);
            getWindow().setBackgroundDrawableResource(R.color.white);

            HttpUtils.setDeviceId(getResources().getString(R.string.channel_id));
            setDisplayMetrics();
            cancelNotifications();

            // The loading view is set before the slower setup below, so the user sees the
            // background image while views are built.
            showLoadingView();
            startDownloadService();

            // fixNightSkin runs after the skin preference is loaded above, and before initViews
            // reads skinned drawables.
            fixNightSkin();
            initSettings();
            initViews();
            initWifiConnection();

            // The first argument is ignored by copyJsAssets; the three script files are copied
            // into jsDirectory on every fresh start.
            copyJsAssets(this, "file:///android_asset/js/jquery-1.8.2.min.js", jsDirectory);
            registerSkinView(channelNavigation);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Notification taps open a reader even before initialization. Return and logout requests
        // are handled only once the screen is initialized.
        if (intent.getBooleanExtra("is_from_notification", false)) {
            openFromNotification(intent);
        } else {
            if (initialized) {
                if (intent.getBooleanExtra("return_local_bookshelf", false)) {
                    returnToBookShelf();
                } else if (intent.getBooleanExtra("logout", false)) {
                    onLogout();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // An activity finished as a duplicate, or closed before startup completed, only calls the
        // superclass.
        if (!initialized) {
            super.onDestroy();
            return;
        }

        if (bookShelf != null) {
            bookShelf.onDestroy();
            bookShelf = null;
        }

        // Clearing the static reference stops getInstance from returning a destroyed activity.
        instance = null;
        bookshelfTitle = null;
        newspaperTitle = null;
        updateCountView = null;
        channelSwitchButton = null;
        bookstoreButton = null;

        contentContainer = null;

        if (shelfManager != null) {
            shelfManager.release();
            shelfManager = null;
        }

        if (webPage != null) {
            webPage.onDestroy();
            webPage = null;
        }

        if (mainPopup != null) {
            mainPopup.unregisterReceiver();
        }

        if (contentContainerView != null) {
            contentContainerView.unregisterReceiver();
        }

        if (channelNavigation != null) {
            channelNavigation.release();
        }

        StorageUtils.unregisterMediaReceiver(this.getApplicationContext());
        WifiConnector.unregisterWifiStateReceiver(this.getApplicationContext());

        // This pairs with registerReceiver in initMainScreen. The offline download broadcast and
        // network state release follow it.
        unregisterReceiver(stateReceiver);
        sendBroadcast(new Intent("OFFLINE_DOWNLOAD_BROADCAST"));
        NetworkStateManager.getInstance(this).release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Only the visible content is paused. An existing web page is paused only when the shelf
        // is not showing.
        if (isBookShelfShown()) {
            getLocalBookShelf().onPause();
        } else if (webPage != null) {
            webPage.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        if (isBookShelfShown()) {
            // On resume the shelf tab is re-highlighted, its container content replaced, and its
            // overlays closed before the shelf itself resumes.
            showBookShelfTab();
            getLocalBookShelf().hideAll();
            getLocalBookShelf().onResume();
        } else if (webPage != null) {
            webPage.onResume();
        }

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 10 reruns the loader. Code 0 completes startup. Any other code is passed to the
        // login helper.
        if (resultCode == 10) {
            shelfLoader.initOnce();
        } else if (resultCode == 0) {
            // Replacing the loading view with the sliding layout is what makes the screen usable;
            // initialized then opens key handling and onNewIntent actions.
            setContentView(mainPopup);
            initialized = true;
            WifiConnector.registerWifiStateReceiver(appContext.getApplicationContext(), null);
            showUpdateDialogIfNeeded();
            createShortcutIfNeeded();
            saveVisibleFrameTop();
            // The loading image is no longer shown at this point, so its bitmap is freed last.
            recycleBackground();
        } else {
            getShelfManager().onActivityResultCode(resultCode);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("deprecation")
    final void sendFinishListeningBroadcast() {
        Intent i = new Intent();
        // The finishliteningself broadcast is sent to stop the listening book screen.
        i.setAction("com.renvilia.reader.qljx.linsteningbook.finishliteningself"); // 用来通知听书退出
        sendBroadcast(i);
    }

    /**
     * 复制assets中的js资源文件到指定目录
     * 
     * @param context
     *            上下文
     * @param filePath
     *            assets里面JS文件的路径（未使用）
     * @param dirPath
     *            需要复制到的目录路径
     */
    public static void copyJsAssets(Context context, String filePath, String dirPath) {
        String fileName1 = "jquery-1.8.2.min.js";
        String fileName2 = "zepto.js";
        String fileName3 = "b2c-at-client.js";
        String toFile1 = dirPath + fileName1;
        String toFile2 = dirPath + fileName2;
        String toFile3 = dirPath + fileName3;
        InputStream fosfrom = null;
        FileOutputStream fosto = null;

        // File.mkdir creates only the last directory level, and dirPath must end with a separator
        // because file names are appended directly.
        File jsFile = new File(dirPath);
        if (!jsFile.exists()) {
            jsFile.mkdir();
        }
        // The three files are copied in order, overwriting any existing copies. An exception skips
        // the files not yet copied, and only the streams still in use are closed in finally.
        try {
            // jquery
            fosfrom = context.getResources().getAssets().open("js/" + fileName1);
            fosto = new FileOutputStream(toFile1, false);

            // Each file is copied in 7168-byte chunks until read returns no more bytes.
            byte bt[] = new byte[1024 * 7];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); // 将内容写到新文件当中
            }
            fosto.close();
            fosfrom.close();

            // zepto
            fosfrom = context.getResources().getAssets().open("js/" + fileName2);
            fosto = new FileOutputStream(toFile2, false);

            byte bt2[] = new byte[1024 * 7];
            while ((c = fosfrom.read(bt2)) > 0) {
                fosto.write(bt2, 0, c); // 将内容写到新文件当中
            }
            fosto.close();
            fosfrom.close();

            // b2c-at-client
            fosfrom = context.getResources().getAssets().open("js/" + fileName3);
            fosto = new FileOutputStream(toFile3, false);

            byte bt3[] = new byte[1024 * 7];
            while ((c = fosfrom.read(bt3)) > 0) {
                fosto.write(bt3, 0, c); // 将内容写到新文件当中
            }
            fosto.close();
            fosfrom.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fosto != null) {
                    fosto.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fosfrom != null) {
                    fosfrom.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openFromNotification(Intent extraIntent) {

        Intent intent = null;

        // A missing content type reads as 0 and falls to the default case, which starts nothing.
        // Types 1, 3, 2 and 5 open the book, magazine, comic and listening book screens.
        switch (extraIntent.getIntExtra("notification_contentType", 0)) {
            case 1:
                intent = new Intent(getApplicationContext(), BookReader.class);
                intent.putExtra("CONTENT_ID_TAG", extraIntent
                        .getStringExtra("CONTENT_ID_TAG"));
                intent.putExtra("BOOKNAME_TAG", extraIntent.getStringExtra("BOOKNAME_TAG"));
                intent.putExtra("PATH", extraIntent.getStringExtra("PATH"));
                // A chapter id is forwarded only when present.
                if (extraIntent.getStringExtra("CHAPTER_ID_TAG") != null) {
                    intent.putExtra("CHAPTER_ID_TAG", extraIntent
                            .getStringExtra("CHAPTER_ID_TAG"));
                }
                intent.putExtra("CHAPTER_NUM_TAG", extraIntent.getIntExtra(
                        "CHAPTER_NUM_TAG", 0));
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", extraIntent
                        .getStringExtra("BIG_LOGO_TAG"));
                intent.putExtra("COME_FROM_OFFLINE", true);
                break;
            case 3:
                intent = new Intent(getApplicationContext(), MagazineReader.class);
                intent.putExtra("CONTENT_ID_TAG", extraIntent
                        .getStringExtra("CONTENT_ID_TAG"));
                intent.putExtra("BOOKNAME_TAG", extraIntent.getStringExtra("BOOKNAME_TAG"));
                intent.putExtra("CHAPTER_NUM_TAG", extraIntent.getIntExtra(
                        "CHAPTER_NUM_TAG", 0));
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", extraIntent
                        .getStringExtra("BIG_LOGO_TAG"));
                intent.putExtra("COME_FROM_OFFLINE", true);
                break;
            case 2:
                intent = new Intent(getApplicationContext(), ComicReader.class);
                intent.putExtra("BOOKNAME_TAG", extraIntent.getStringExtra("BOOKNAME_TAG"));
                intent.putExtra("CONTENT_ID_TAG", extraIntent
                        .getStringExtra("CONTENT_ID_TAG"));
                intent.putExtra("CHAPTER_ID_TAG", extraIntent
                        .getStringExtra("CHAPTER_ID_TAG"));
                intent.putExtra("CHAPTER_NAME_TAG", extraIntent
                        .getStringExtra("CHAPTER_NAME_TAG"));
                intent.putExtra("CHAPTER_NUM_TAG", extraIntent.getIntExtra(
                        "CHAPTER_NUM_TAG", 0));
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", extraIntent
                        .getStringExtra("BIG_LOGO_TAG"));
                intent.putExtra("COME_FROM_OFFLINE", true);
                // Only the comic branch adds NotifyFlag.
                intent.putExtra("NotifyFlag", true);

                break;
            case 5:
                intent = new Intent(getApplicationContext(), ListeningBookActivity.class);
                intent.putExtra("CONTENT_ID_TAG", extraIntent
                        .getStringExtra("CONTENT_ID_TAG"));
                intent.putExtra("CHAPTER_ID_TAG", extraIntent
                        .getStringExtra("CHAPTER_ID_TAG"));
                intent.putExtra("CHAPTER_NAME_TAG", extraIntent
                        .getStringExtra("CHAPTER_NAME_TAG"));
                intent.putExtra("CHAPTER_NUM_TAG", extraIntent.getIntExtra(
                        "CHAPTER_NUM_TAG", 0));
                intent.putExtra("BOOKNAME_TAG", extraIntent.getStringExtra("BOOKNAME_TAG"));
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", extraIntent
                        .getStringExtra("BIG_LOGO_TAG"));
                intent.putExtra("COME_FROM_OFFLINE", true);
                String book_desc = extraIntent.getStringExtra("BOOK_DESC_TAG");
                // The description is forwarded only when it is neither null nor empty.
                if (null != book_desc && !book_desc.equals("")) {
                    intent.putExtra("BOOK_DESC_TAG", book_desc);
                }
                break;
            default:
                intent = null;
                break;
        }
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Passed to SMS_wakeup.showProgress in initMainScreen.
     */
    DismissCallback wakeupCallback = new MainScreenActionCallback(this);

    private LocalMainStartup shelfLoader = null;

    private WlanConnectController wifiConnector = null;

    final private String uninstallShortcutAction = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    final private String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";

    final private String launcherClassSuffix = "Loading";

    final private String appPackage = "com.renvilia.reader.qljx";

    /**
     * Shared by both background loaders and released by recycleBackground.
     */
    private Bitmap background; // 引导页的背景图，使用完后需要释放

    private ArrayList itemsList = new ArrayList();

    private ArrayList selectedItems = new ArrayList();

    private final String launcherAuthority = "com.android.launcher2.settings";

    private final Uri favoritesUri = Uri.parse("content://" + launcherAuthority + "/favorites");

    private final int modeChannelSwitch = 1;

    private final int modeContentDisplay = 2;

    private final int modeNone = 0;

    /**
     * Set to true only when onActivityResult receives code 0. It gates key handling, onNewIntent
     * actions and onDestroy cleanup.
     */
    boolean initialized;

    private final int loadDelay = 300;

    /**
     * Starts at 300 ms and is rewritten on every postChannelTag call.
     */
    private int messageDelay = loadDelay;

    private ScrawlDialog startupDialog;

    /**
     * Starts in content display mode. dispatchKeyEvent and postChannelTag compare it with the
     * channel switch and content display constants.
     */
    int viewMode = modeContentDisplay;

    /**
     * The directory path ends with "/" because copyJsAssets appends file names to it directly.
     */
    private final String jsDirectory = "/data/data/com.renvilia.reader.qljx/jquery/";

    private LocalBookShelf bookShelf;

    ChannelNavigationView channelNavigation;

    SlideLayout mainPopup;

    private LocalLoginUtil shelfManager;

    LinearLayout contentContainer;

    String trackKey;

    String trackValue;

    String trackEventName;

    TextView bookshelfTitle;

    TextView newspaperTitle;

    private TextView updateCountView;

    private ImageButton channelSwitchButton;

    private ImageButton bookstoreButton;

    private MainScreenLayout contentContainerView;

    private IntentFilter receiverFilter;

    private int contentWidth;

    NewsstandWebPage webPage;

    /**
     * 广播
     */
    private BroadcastReceiver stateReceiver = new LocalMainActionReceiver(this);

    protected View.OnClickListener bookshelfClickListener = new ShelfTabClickListener(this);

    protected View.OnClickListener newspaperClickListener = new SubscriptionTabClickListener(this);

    protected View.OnClickListener channelSwitchListener = new SideFlipIconClickListener(this);

    protected View.OnClickListener bookstoreListener = new BookstoreClickListener(this);

    ItemActionListener shelfItemListener = new NewsstandPageCallback(this);

    private OnTabSelectedListener channelSelectListener = new ChannelTitleCallback(this);

    /**
     * Receives the channel tag messages posted by postChannelTag.
     */
    private Handler delayHandler = new ChannelMenuHandler(this);

    public boolean isInitialized() {
        return initialized;
    }

    final void postChannelTag(String tag) {

        // While the channel panel is open, it is slid back and the message is delayed by 300 ms.
        // In content display mode the message is sent with no delay.
        if (viewMode == modeChannelSwitch) {
            messageDelay = loadDelay;
            mainPopup.showContent();
        } else {
            messageDelay = 0;
        }

        Bundle data = new Bundle();
        data.putString("CHANNEL_TAG_KEY", tag);

        // The tag travels in the message bundle under CHANNEL_TAG_KEY, with what left at 0.
        Message message = Message.obtain();
        message.setData(data);

        delayHandler.sendMessageDelayed(message, messageDelay);
    }

}
