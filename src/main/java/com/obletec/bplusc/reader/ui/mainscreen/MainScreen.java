package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.httpservice.block.news.WelcomeInfoParser;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ScrawlDialog;
import com.obletec.bplusc.reader.physicalbook.BookOrderTradingView;
import com.obletec.bplusc.reader.physicalbook.ShoppingCartView;
import com.obletec.bplusc.reader.physicalbook.rank.RankMainView;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ItemInfo;
import com.obletec.bplusc.web.MainWebPage;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main screen for application.<br/>
 * This class is the entry point of all the page of application.
 * Any tab or channel jump should be handled here.
 * 
 */
public class MainScreen extends SuperAbstractActivity {

    static MainScreen instance;

    /**
     * The amount of display delay time, usually used for
     * GUI animations or et al.
     */
    private final int noDelay = 0;
    private final int longDelay = 300;
    private int delayMillis = longDelay;

    /**
     * Indicates the current mode: 1 while the channel navigation is shown,
     * 2 while the content is displayed.
     */
    int tabMode = 2;
    
    /** Whether the activity has been resumed once, so the notice dialog is only checked on the first resume. */
    private boolean hasResumed = false;
    
    boolean active = true;

    /** Holds the pages shown for the tabs */
    private MainScreenLayout presenter;

    /** The root layout that slides the channel navigation in and out */
    SlideLayout mainLayout;

    /** The channel navigation view. */
    ChannelNavigationView channelNavigation;

    /** The top title view, usually contains the application logo. */
    TopTitleView topTitleView;

    /** The top navigation view. e.g., latest, opus, category */
    TopNavigationView topNavigationView;

    /** The bottom navigation view. e.g., write, weekend, recommend etc. */
    BottomNavigationView bottomNavigationView;

    /** The content view */
    private FrameLayout contentFrame;

    /** The web page that is used to model all the normal wireless cloud web pages */
    private MainWebPage mainWebPage;

    /** The filter for the view mode, channel jump and skin switch broadcasts */
    private IntentFilter intentFilter;
    
    /** The notice dialog shown on the first resume. */
    private ScrawlDialog noticeDialog;
    
    /** Screen width minus the width of the top title image */
    private int screenWidth;

    /** 保存欢迎语info,for polling */
    private ArrayList shelfItems = new ArrayList();
    
    /** polling type */
    private String pollingType = "";
    
    /** polling time */
    private String pollingTime = "";
    
    /** The handler of {@link MainScreen}, also handed to the welcome info parser */
    public Handler tabHandler = new MainScreenHandler(this);

    /** The broadcast receiver that listen to the broadcast for view state changing */
    private BroadcastReceiver modeReceiver = new MainScreenReceiver(this);

    /** The handler that initialize channel switching tasks */
    private Handler switchHandler = new ChannelMessageHandler(this);

    private OnTabSelectedListener channelListener = new LoginGuardedChannelListener(this);

    private OnTabSelectedListener titleListener = new ResumeChannelListener(this);

    private OnTabSelectedListener topNavListener = new NavigationRefreshListener(this);

    private OnTabSelectedListener bottomNavListener = new TabSelectionListener(this);

    /**
     * Get the only instance of this class object.
     * 
     * @return The only instance of this class object
     */
    public static MainScreen getInstance() {
        return instance;
    }

    /**
     * save info，for polling
     * 
     * @param xmlDocument
     */
    void loadPollingInfo(XmlDocument xmlDocument) {
        WelcomeInfoParser info = new WelcomeInfoParser(instance, tabHandler);
        // Save polling type
        pollingType = info.getPollingType(xmlDocument);
        // Save polling time
        pollingTime = info.getPollingTime(xmlDocument);
        shelfItems = info.parseNewspaperList(xmlDocument);
    }
    
    /**
     * Switch to corresponding tab.
     * 
     * @param channelTag The target channel or user has clicked
     * @param bottomTag The target bottom navigation or user has clicked
     * @param topTag The target top navigation or user has clicked
     */
    final void switchTab(String channelTag, String bottomTag, String topTag) {
        // close the channel navigation first and wait for its animation
        if (tabMode == 1) {
            delayMillis = longDelay;
            mainLayout.showContent();
        } else {
            delayMillis = noDelay;
        }

        if (null == channelTag) {
            if (channelNavigation.getCurrentTag() == null) {
                channelTag = ReaderPreferences.getLatestEnteredChannel();
                if (channelTag.equals("") || channelTag.equals("CHANNEL_TAG_MYSPACE")) {
                    channelTag = "1"; // default channel
                }
            } else if (channelNavigation.getCurrentTag().equals("CHANNEL_TAG_MYSPACE")) {
                channelTag = "1";
            }
        }

        // schedule delayed message for transition animation
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_TAG_KEY", channelTag);
        bundle.putString("BOTTOM_TAB_TAG_KEY", bottomTag);
        bundle.putString("TOP_TAB_TAG_KEY", topTag);
        Message msg = Message.obtain();
        msg.setData(bundle);
        switchHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Register the broadcast receiver {@link #modeReceiver} after adding all the related
     * actions to the {@link IntentFilter}, then compute {@link #screenWidth}
     */
    private void registerModeReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH");
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY");
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CHANNEL_SWITCH_ACTION");
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION");
        intentFilter.addAction("CHANNEL_JUMP_ACTION");
        intentFilter.addAction("SKIN_SWITCH_BROADCAST");
        registerReceiver(modeReceiver, intentFilter);
        screenWidth =
            getWindowManager().getDefaultDisplay().getWidth()
                    - (int) getResources().getDimension(R.dimen.top_title_image_width);
    }

    /** Initialize all the view widgets */
    private void initViews() {
        // left channel view
        channelNavigation = new ChannelNavigationView(this, screenWidth);
        instance.registerSkinView(channelNavigation);
        channelNavigation.setListener(channelListener);

        // a presenter that holds all the pages for tabs
        presenter = new MainContentViewFactory(this, this);

        // create the root view
        mainLayout = new SlideLayout(this, screenWidth);
        mainLayout.addView(channelNavigation);
        mainLayout.addView(presenter);
        setContentView(mainLayout);

        // top title view
        topTitleView = (TopTitleView) findViewById(R.id.top_title_view);
        instance.registerSkinView(topTitleView);
        topTitleView.setTitleListener(titleListener);

        // top navigation view
        topNavigationView = (TopNavigationView) findViewById(R.id.top_navigation_view);
        instance.registerSkinView(topNavigationView);
        topNavigationView.setNavigationListener(topNavListener);
        topNavigationView.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.top_navigation_background));

        // bottom navigation view
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
        instance.registerSkinView(bottomNavigationView);
        bottomNavigationView.setListener(bottomNavListener);

        // the frame where contents are displayed
        contentFrame = (FrameLayout) findViewById(R.id.content_view);

        // initialize the web page widget
        mainWebPage = new MainWebPage(this);
        instance.registerSkinView(mainWebPage);

        applyBackground();

        registerPageState("CHANNEL_NAVIGATION_VIEW", channelNavigation);
        registerPageState("TOP_NAVIGATION_VIEW", topNavigationView);
        registerPageState("BOTTOM_NAVIGATION_VIEW", bottomNavigationView);
        // switch to corresponding tab
        switchTab(getIntent().getStringExtra("CHANNEL_TAG_KEY"),
                getIntent().getStringExtra("BOTTOM_TAB_TAG_KEY"),
                getIntent().getStringExtra("TOP_TAB_TAG_KEY"));
    }
    
    /** Stores the welcome items in the database once all their images exist locally */
    final void saveShelfItems() {
        boolean isNewsAllExist = false;

        if (null != shelfItems && shelfItems.size() != 0) {
            isNewsAllExist = true;
            for (int i = 0; i < shelfItems.size(); i++) {
                String url = ((ItemInfo) shelfItems.get(i)).url;
                if (null != url) {
                    File f = new File(url);
                    if (!f.exists()) {
                        isNewsAllExist = false;
                        break;
                    }
                } else {
                    isNewsAllExist = false;
                    break;
                }
            }
        }

        if (isNewsAllExist) {
            List<ContentValues> rows = new ArrayList<ContentValues>();
            for (int i = 0; i < shelfItems.size(); i++) {
                ContentValues row = new ContentValues();
                row.clear();
                row.put("show_type", ((ItemInfo) shelfItems.get(i)).version);
                row.put("detail_url", ((ItemInfo) shelfItems.get(i)).authorName);
                row.put("image_url", ((ItemInfo) shelfItems.get(i)).url);
                row.put("share_text", ((ItemInfo) shelfItems.get(i)).releaseDate);
                row.put("polling_type", pollingType);
                row.put("polling_time", pollingTime);
                row.put("online_url", ((ItemInfo) shelfItems.get(i)).bookId);
                rows.add(row);
            }
            //插入数据
            SQLiteDatabase db = null;
            DatabaseHelper helper = null;
            try {
                helper = new DatabaseHelper(instance);
                db = helper.getWritableDatabase();
                db.beginTransaction();
                //删除旧数据
                db.delete("paperwelcome", null, null);
                //插入新数据
                for (int i = 0; i < shelfItems.size(); i++) {
                    db.insert("paperwelcome", null, rows.get(i));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != db && db.isOpen()) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                if (null != helper) {
                    helper.close();
                }
            }
        }
    }
    
    /**
     * Displays the notice dialog if {@link ScrawlDialog#syncUserRecord} asks for it.
     */
    private void showNoticeDialog() {
        if (ScrawlDialog.syncUserRecord(this)) {
            noticeDialog = new ScrawlDialog(MainScreen.this, "1");
            noticeDialog.show();
        }
    }
    
    /** Apply background color */
    final void applyBackground() {
        contentFrame = (FrameLayout) findViewById(R.id.content_view);
        contentFrame.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        topNavigationView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.top_navigation_background));
    }

    @Override
    protected void createPage(HashMap intentExtra) {
        String channelTag = (String) intentExtra.get("CHANNEL_NAVIGATION_VIEW");
        String bottomTag = (String) intentExtra.get("BOTTOM_NAVIGATION_VIEW");
        String topTag = (String) intentExtra.get("TOP_NAVIGATION_VIEW");
        Logger.debug("MainScreen", "ChannelTag: " + channelTag);
        Logger.debug("MainScreen", "BottomTag: " + bottomTag);
        Logger.debug("MainScreen", "TopTag: " + topTag);

        if ("47".equals(channelTag)) {
            if ("TAB_TAG_RECOMMEND".equals(bottomTag)
                    || "TAB_TAG_CLASSIFICATION".equals(bottomTag)) {
                String tabId = (String) intentExtra.get("TOP_NAVIGATION_VIEW");
                if (null != tabId) {
                    BookMainPage page = new BookMainPage(this, intentExtra);
                    pageViews.put(intentExtra, page);
                    instance.registerSkinView(page);
                }
            } else if ("TAB_TAG_RANK".equals(bottomTag)) {
                RankMainView rankView = new RankMainView(this, intentExtra);
                pageViews.put(intentExtra, rankView);
                instance.registerSkinView(rankView);

            }else if("TAB_TAG_MYSHOPPINGCART".equals(topTag)){
                // 添加购物车的逻辑
                ShoppingCartView shoppingCartView = new ShoppingCartView(this, intentExtra);
                pageViews.put(intentExtra, shoppingCartView);
                instance.registerSkinView(shoppingCartView);

            } else if("TAB_TAG_MYORDER".equals(topTag)){
                // 添加我的订单的逻辑
                BookOrderTradingView bookOrderTrading = new BookOrderTradingView(this, intentExtra);
                pageViews.put(intentExtra, bookOrderTrading);
                instance.registerSkinView(bookOrderTrading);
            }
        } else {
            pageViews.put(intentExtra, mainWebPage);
        }
    }

    /**
     * Get what the bottom navigation holds for the monthly tab.
     * 
     * @return The monthly bottom tab value
     */
    public String getMonthTabTitle() {
        return bottomNavigationView.getTabCatalogId("TAB_TAG_MONTH");
    }

    @Override
    protected ViewGroup getContentContainer() {
        return contentFrame;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = true;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (tabMode == 2 && null != currentPage) {
                currentPage.dispatchKeyEvent(event);
            }
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (tabMode == 1) {
                mainLayout.showContent();
            } else {
                if (getLoadingHintView().isShown()) {
                    super.dispatchKeyEvent(event);
                } else {
                    Intent localMainActivityIntent = new Intent(instance, LocalMainActivity.class);
                    localMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    localMainActivityIntent.putExtra("return_local_bookshelf", true);
                    startActivity(localMainActivityIntent);
                }
            }
        } else {
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        instance = this;

        registerModeReceiver();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(modeReceiver);
        mainWebPage.onDestroy();
        mainLayout.unregisterReceiver();

        presenter.unregisterReceiver();

        channelNavigation.release();
        topTitleView.unregisterReceivers();
        topNavigationView.clearTabs();
        bottomNavigationView.clearTabs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        switchTab(intent.getStringExtra("CHANNEL_TAG_KEY"),
                intent.getStringExtra("BOTTOM_TAB_TAG_KEY"),
                intent.getStringExtra("TOP_TAB_TAG_KEY"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        if (!hasResumed) {
            hasResumed = true;
            showNoticeDialog();
        }
        super.onResume();
    }
    
}
