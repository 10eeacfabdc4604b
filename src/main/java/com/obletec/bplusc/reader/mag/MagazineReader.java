/*
 * Runs an Android activity that shows one magazine, either from a finished download on the device
 * or online through server requests, and wraps it with title and bottom bars, bookmarks,
 * favorites, purchase screens and end-of-reading dialogs. onCreate and onNewIntent both call
 * resetReader, which builds the layout and reads the intent extras, and then loadContent, which
 * checks the download database, sets isOnlineReading and hands the path to MagazineView.
 * Presenters post their replies to uiHandler or bookHandler. handleResult and
 * handleResultPartContent route those replies by request code to the per-request handlers, which
 * update shared fields (bookmarks, chapterInfo, productInfo, isPurchased, retry counters), show
 * toasts or dialogs, or close the reader. A static instance lets other components reach the live
 * reader.
 */
package com.obletec.bplusc.reader.mag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalBookShelfManager;
import com.obletec.bplusc.codec.DownloadManager;
import com.obletec.bplusc.codec.DrmErrorToast;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.download.listener.DownloadListener;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AddFavoritePresenter;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.AddUserBookmarkPresenter;
import com.obletec.bplusc.presenter.BookUpdatePresenter;
import com.obletec.bplusc.presenter.ChapterInfoPresenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.DeleteFavoritePresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.PartContentPresenter;
import com.obletec.bplusc.presenter.SubscribeCatalogPresenter;
import com.obletec.bplusc.presenter.SubscribeContent4Presenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.order.ChapterInfo2;
import com.obletec.bplusc.presenter.order.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.Bookmark;
import com.obletec.bplusc.presenter.parser.BookmarkParser;
import com.obletec.bplusc.presenter.parser.ChapterInfoManager;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.ChapterProductInfo;
import com.obletec.bplusc.reader.FavoriteLoader;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.ReaderOverlayView;
import com.obletec.bplusc.reader.ReaderInfo;
import com.obletec.bplusc.reader.ToolsBar;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.settings.ScreenSettings;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;
import com.vivame.mag.Vmag;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MagazineReader extends CMActivity implements DownloadListener
{
    /**
     * The live reader: set in onCreate, returned by getInstance, and cleared in onDestroy only
     * when it still points at this activity. onError also tests it before restarting a download or
     * finishing.
     */
    static MagazineReader instance;
    
    /**
     * Tag passed to every Logger call in this class.
     */
    public static String LOG_TAG = "MagazineReader";
    
    /**
     * Set from outside through setBoutiqueType; handleReserveResult compares it with "3" and "4"
     * to choose which success toast to show.
     */
    public static String boutiqueType = null;
    /**
     * Set through setCatalogId and read only by requestSubscribeCatalog.
     */
    static String catalogId = null;
    public static String contentType = "1";
    /**
     * Set through setPromotionType and sent unchanged with the catalog subscription request.
     */
    static String promotionType = null;
    
    DisplaySettingView displaySettingView;
    
    MoreView moreView;
    
    /**
     * Created in initViews and dropped in releaseViews; scheduleRefresh posts to it only while it
     * is non-null.
     */
    private MagazineLoadHandler handler;
    
    /**
     * Holds the intent delivered to onNewIntent until readIntentExtras consumes it, so the new
     * extras win over getIntent() for exactly one read.
     */
    private Intent pendingIntent;
    
    /**
     * Sent with part-content and chapter-detail requests; readIntentExtras replaces a missing or
     * empty extra with "-1".
     */
    private String blockId;
    
    /**
     * Key for the download database lookup, bookmarks, favorites, progress saving and every server
     * request sent by this reader.
     */
    String contentId;
    
    private SubscribeCatalogPresenter mSubscribePresenter;
    private AddFavoritePresenter mAddFavoritePresenter;
    private AddUserBookmarkPresenter mUserBookmarkPresenter;
    private ChapterInfoPresenter mChapterInfoPresenter;
    private AddSystemBookmarkPresenter mSystemBookmarkPresenter;
    private BookUpdatePresenter mBookUpdatePresenter;
    private DeleteFavoritePresenter mDeleteFavoritePresenter;
    
    /**
     * Raw list holding Bookmark items. It stays null until a bookmark list or add-bookmark reply
     * is parsed, and each later parse replaces it whole.
     */
    private ArrayList bookmarks; // 服务器提供的bookmark列表
    /**
     * Page index recorded by loadChapterPage; findBookmarkId compares bookmark positions against
     * it.
     */
    private int currentChapterIndex;
    private BookmarkLoader recentlyReadManager;
    
    MaskingImageView maskImageView;
    
    private String logoUrl;
    private String filePath;
    private String pageId;
    
    /**
     * Product offered by the server in a 2016 reply. readIntentExtras clears it, and
     * startChapterProductInfo passes it to the purchase screen.
     */
    private ContentProductInfo productInfo;
    /**
     * Price returned by the purchase screen with result code 2. handleProductResult buys directly
     * only when the server price equals it, and resetReader clears it.
     */
    private String productPrice;
    String productId;
    private String nextPageInfo;
    
    // 等待章节信息返回后再显示推荐对话框
    private boolean isRecommendPending;
    
    /**
     * Values sent with purchase and subscription requests. For login type 2 they come from
     * PhoneStateHelper; for any other login type they are 0 and null.
     */
    int mCounter;
    String mSimsi;
    String mStoken;
    
    PartContentPresenter mPartContentPresenter;
    private SubscribeContent4Presenter mProductInfoPresenter;
    private SubscribeContentPresenter mOrderPresenter;
    
    /**
     * Set when BACK goes down and checked when it comes up, so a key-up with no matching key-down
     * does not close the reader.
     */
    private boolean backPressed;
    
    public Context mContext;
    
    public MagazineView magazineView;
    
    public ReaderAlertDialog readAgainDialog;
    public ReaderAlertDialog readAgainQuestionDialog;
    public ReaderAlertDialog updateDialog;
    
    public String bookName;
    
    private final int defaultRequestCode = 1;
    
    public FrameLayout rootLayout = null;
    
    public ToolsBar toolsBar = null;
    
    ScrollableIndicatorBar indicatorBar = null;
    
    public Dialog progressDialog = null;
    
    ShareDialog dataLoadingView = null;
    
    protected ReaderOverlayView mOverlayView = null;
    
    protected View dialogView = null;
    
    /**
     * True means the bars are hidden and the window is full screen; it is also passed to
     * ModelessDialogHolder when a progress dialog is shown.
     */
    public boolean isToolbarHidden = true;
    
    /**
     * Chapter sent in the "chapter,flag" request parameters; -1 means none, and readIntentExtras
     * turns any extra below 1 into -1.
     */
    public int chapterNum = -1;
    public int lastChapterNum = -1;
    int pageIndex = 1;
    int totalPages = 0;
    /**
     * Last reading progress as text; updateReadingProgress rewrites it and both progress stores
     * save it.
     */
    private String mProgressText = "0%";
    
    /**
     * Display defaults until onResume loads the saved values. changeFontSize keeps fontSize within
     * 12..35 and changeBrightness keeps brightness within 30..255.
     */
    int fontSize = 24;
    int fontColor = Color.BLACK;
    int backgroundColor = Color.rgb(222, 227, 247);
    int brightness = 0;
    float lineSpacing = 0f;
    boolean nightMode = false;
    
    /**
     * Gate for saveProgress; showNetworkError clears it before closing so later saves are skipped.
     */
    private boolean isRefreshNeeded = true;
    private boolean isFromBookshelf = false;
    boolean isPaused = false;
    private boolean hasNextChapter = false;
    public boolean autoBrightness = false;
    /**
     * Counts 401 download errors in onError; the download is restarted while the count is below 3.
     */
    public int authRetryCount = 0;
    
    // true 表示本地没有已下载的文件，需要在线阅读
    public boolean isOnlineReading = false;
    
    /**
     * Parsed chapter details. They supply the file path, the next-chapter data and the texts of
     * the recommendation dialog; restoreReadingView clears them.
     */
    protected ChapterInfo2 chapterInfo = null;
    /**
     * Keeps the reservation success toast to one showing between the part-content and
     * reserve-status paths; code 2053 needs it set before the purchase screen opens.
     */
    private boolean hasShownReserveToast = false;
    
    public boolean isBookshelfEntry = false;
    /**
     * Reset to false by every loadContent. It gates progress saving, the bookmark icon, the menu
     * key and whether a failed load closes the reader.
     */
    public boolean isPurchased = false;
    /**
     * Makes requestPartContent send a ",1" flag on its next request; the flag is then cleared.
     */
    public boolean isFirstLoad = false;
    public boolean isAtCatalog = false;
    /**
     * One-shot switch so flipLayout.showTrafficState runs only once per reader.
     */
    private boolean hasReportedProgress = false;
    /**
     * True while the purchase screen started by startChapterProductInfo is open; onNewIntent then
     * closes that screen with finishActivity(0).
     */
    private boolean isWaitingResult = false;
    private final int defaultAction = 0;
    
    /**
     * Filled by findBookmarkId and sent as the id to delete when the server reports that a
     * bookmark already exists.
     */
    protected String bookmarkId = null; // 从服务器查询到的bookmarkId
    
    private boolean needReload = false;
    private boolean isLoadingDone = false;
    
    /**
     * Content ids known to be favorites; add and delete replies keep it in step with the collect
     * button.
     */
    List favoriteIds = null;
    
    /**
     * Page name passed with every tracking event sent by this reader.
     */
    String trackPageName = "read_magazine";
    
    /**
     * While true, handleResult drops every reply.
     */
    private boolean isClosing = false;
    /**
     * Counts part-content failures in online mode; loadContent and each success or login reply
     * reset it.
     */
    int retryCount = 0;
    
    /**
     * Most presenters post their replies here; the listeners and login callbacks below each
     * receive this activity so they can call back into it.
     */
    Handler uiHandler = new ReaderUiHandler(this);
    
    protected View.OnClickListener mThumbClick = new EmptyClickListener(this);
    
    LoginCallback readLoginCallback = new ReadLoginCallback(this);
    LoginCallback reloadLoginCallback = new ReloadLoginCallback(this);
    public LoginCallback loginCallback = new ReaderLoginCallback(this);
    
    protected View.OnClickListener mMoreClick = new MoreClickListener(this);
    protected View.OnClickListener mFontClick = new FontClickListener(this);
    protected View.OnClickListener mLightClick = new LightClickListener(this);
    
    LoginCallback fontLoginCallback = new FontLoginCallback(this);
    LoginCallback lightLoginCallback = new LightLoginCallback(this);
    
    protected View.OnClickListener mBookmarkClick = new BookmarkClickListener(this);
    LoginCallback bookmarkLoginCallback = new BookmarkLoginCallback(this);
    
    protected View.OnClickListener mFavoriteClick = new FavoriteClickListener(this);
    LoginCallback favoriteLoginCallback = new FavoriteLoginCallback(this);
    
    public ReaderActionListener mToolsListener = new ToolsBarCallback(this);
    
    MagazineEventListener magazineEventListener = new ReaderMagazineEventListener(this);
    
    private View.OnClickListener mAddBookmarkClick = new AddBookmarkClickListener(this);
    LoginCallback addBookmarkLoginCallback = new AddBookmarkLoginCallback(this);
    
    /**
     * Separate handler for the part-content and product-info presenters, which bookHandler feeds
     * into the part-content path.
     */
    private Handler bookHandler = new BookContentHandler(this);
    
    /** 
     * 释放view
     */
    private void releaseViews()
    {
        // Teardown step run from onDestroy after the magazine view has been released. It drops
        // views, the load handler and every presenter. After it runs, request methods have no
        // presenter to send through, so it must not run while the reader is still in use.
        handler = null;
        mOverlayView = null;
        progressDialog = null;
        
        if (rootLayout != null)
        {
            // Children are detached before the layout reference is dropped, so the views can be
            // let go together with it.
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        
        magazineView = null;
        
        if (toolsBar != null)
        {
            toolsBar.release();
        }
        
        toolsBar = null;
        indicatorBar = null;
        moreView = null;
        dialogView = null;
        mPartContentPresenter = null;
        mProductInfoPresenter = null;
        mOrderPresenter = null;
        mSubscribePresenter = null;
        mAddFavoritePresenter = null;
        mSystemBookmarkPresenter = null;
        mUserBookmarkPresenter = null;
        mChapterInfoPresenter = null;
        mBookUpdatePresenter = null;
        mDeleteFavoritePresenter = null;
    }
    
    /**
     * 检查本地是否有下载完成的文件
     */
    private boolean isLocalAvailable()
    {
        // A download counts as local only when its task exists, its path is not blank, the file
        // exists on disk and its type is 3. Example: a task of type 2 whose file exists still
        // gives online reading. The method also sets filePath and isOnlineReading, which
        // loadContent relies on.
        boolean isLocal = false;
        DownloadDatabase database = new DownloadDatabase(mContext);
        DownloadTask task = database.queryDownloadByContentId(contentId);
        
        if (task != null && StringUtils.isBlank(task.path) == false)
        {
            File file = new File(task.path);
            if (file != null && file.exists() && task.type == 3)
            {
                isLocal = true;
                filePath = task.path;
            }
        }
        
        // Derived here on every check, so whatever was set before is overwritten.
        isOnlineReading = !isLocal;
        return isLocal;
    }
    
    private void readIntentExtras()
    {
        // Cleared so no product from the previous magazine is offered again.
        productInfo = null;
        
        // A pending new intent takes priority over the intent the activity was started with.
        Intent intent = pendingIntent != null ? pendingIntent : getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        bookName = intent.getStringExtra("BOOKNAME_TAG");
        chapterNum = intent.getIntExtra("CHAPTER_NUM_TAG", -1);
        isFromBookshelf = intent.getBooleanExtra("BSVIEW_FLAG", false);
        logoUrl = intent.getStringExtra("BIG_LOGO_TAG");
        // Starts a cover download on every read of the extras; downloadCover skips it unless the
        // logo URL is plain http.
        downloadCover();
        
        // Zero or negative chapter numbers are treated as "no chapter", so the request parameters
        // carry "-1".
        if (chapterNum < 1)
        {
            chapterNum = -1; 
        }
        lastChapterNum = -1;
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        // A missing or empty page id becomes "-99"; restoreReadingView sends "-22" instead.
        if(pageId == null || pageId.equals(""))
        	pageId = "-99";
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if(blockId == null || blockId.equals(""))
        	blockId = "-1";
        
        // Cleared so later reads fall back to getIntent().
        pendingIntent = null;
    }
    
    private String findBookmarkId()
    {
        // Looks for the bookmark whose chapter id equals contentId, ignoring case, and whose
        // position equals currentChapterIndex. It does not stop at the first hit, so the last
        // match wins, and when nothing matches the field keeps the value it already had. Example:
        // bookmarks at positions 4 and 9 with currentChapterIndex 9 pick the id of the second one.
        for (int i = 0; i < bookmarks.size(); i++)
        {
            String cntId = ((Bookmark)bookmarks.get(i)).getChapterId();
            int chapterIndex = ((Bookmark)bookmarks.get(i)).getPosition();
            
            if (contentId != null && cntId != null && contentId.equalsIgnoreCase(cntId)
                && currentChapterIndex == chapterIndex)
            {
                bookmarkId = ((Bookmark)bookmarks.get(i)).getBookmarkId();
            }
        }
        return bookmarkId;
    }
    
    private void showMenu()
    {
        magazineView.showMenu();
    }
    
    /**
     * Opens dialog 1 only when it is not already on screen. Dialogs shown with showDialog are
     * created once and reused, which is why restoreReadingView calls removeDialog(1) before the
     * texts can change.
     */
    private void showRecommendDialog()
    {
        if (readAgainDialog == null || !readAgainDialog.isShowing())
        {
            showDialog(1);
        }
    }
    
    /**
     * Starts the magazine again from the beginning: it clears the chapter numbers, throws away the
     * cached recommendation dialog, sends page id "-22" on the next requests and rebuilds the
     * layout with the bars hidden.
     */
    final void restoreReadingView()
    {
        chapterNum = -1;
        lastChapterNum = -1;
        removeDialog(1);
        pageId = "-22";
        rootLayout.removeAllViews();
        setContentView(rootLayout);
        isLoadingDone = false;
        if ((magazineView != null) && (rootLayout != null) && (toolsBar != null))
        {
            // Same order as resetReader, from bottom to top: page, night mask, tool bars, overlay.
            rootLayout.addView(magazineView);
            rootLayout.addView(maskImageView);
            rootLayout.addView(toolsBar);
            rootLayout.addView(mOverlayView);
            
            magazineView.setFullScreenMode(true);
            toolsBar.dismissPopup();
            toolsBar.titleBar.setVisibility(View.GONE);
            toolsBar.bottomBar.setVisibility(View.GONE);
            maskImageView.setVisibility(View.GONE);
        }
        
        // Reloads through the normal load path, so the local or online choice is made again.
        loadContent();
        if (isOnlineReading)
        {
            toolsBar.flipLayout.showOnlineState();
        }
        
        // Cleared after the reload starts so the next recommendation dialog waits for fresh
        // chapter details.
        chapterInfo = null;
    }
    
    /**
     * Dismisses the progress dialog if one is shown and clears the reference, so repeated calls do
     * nothing.
     */
    private void dismissProgress()
    {
        if (this.progressDialog != null)
        {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
    
    /**
     * Sizes the page indicator bar to the screen width and density; the thumb gets the shared
     * thumb listener, and plain clicks on the bar go to a listener that does nothing.
     */
    private void initIndicatorBar()
    {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        indicatorBar = new ScrollableIndicatorBar(this, "3");
        indicatorBar.setLayoutSize(dm.widthPixels, dm.density);
        indicatorBar.thumbView.setOnClickListener(this.mThumbClick);
        indicatorBar.setListener(new ReaderWidgetListener(this));
        indicatorBar.setOnClickListener(new EmptyClickListener(this));
    }
    
    /**
     * Shows progress, records the current page as currentChapterIndex and asks the server to
     * bookmark that position. The recorded index is what findBookmarkId matches when the server
     * answers that the bookmark already exists.
     */
    final void loadChapterPage()
    {
        showProgressDialog();
        
        int pageIndex = currentChapterIndex = magazineView.getCurrentPageIndex();
        
        // Rebuilt if it has been dropped, so the request below always has a presenter.
        if (mUserBookmarkPresenter == null)
        {
            mUserBookmarkPresenter = new AddUserBookmarkPresenter(mContext, this.uiHandler);
        }
        
        requestAddUserBookmark(pageIndex);
    }
    
    /**
     * Only the content id is sent; the reply is handled in handleFavoriteResult.
     */
    final void requestAddFavorite()
    {
        Bundle params = new Bundle();
        params.putString("contentID", contentId);
        mAddFavoritePresenter.sendRequestWithParams(params);
    }
    
    private void downloadCover()
    {
        if ((this.logoUrl != null) && (this.logoUrl.startsWith("http://")))
        {
            DownloadContentPresenter imgPresenter = new DownloadContentPresenter(this,
                this.uiHandler, DownloadType.DOWNLOAD_IMAGE_HTTP);
            Bundle param = new Bundle();
            param.putString("url", this.logoUrl);
            imgPresenter.sendRequestWithParams(param);
        }
    }
    
    /**
     * 关闭其他正在运行的阅读器
     */
    private void finishOtherReaders()
    {
        if (ListeningBookActivity.getInstance() != null)
        {
            ListeningBookActivity.getInstance().finish();
        }
        if (BookReader.getInstance() != null)
        {
            BookReader.getInstance().finish();
        }
        if (ComicReader.getInstance() != null)
        {
            ComicReader.getInstance().finish();
        }
    }
    
    /**
     * Flips the mode, saves it before applying the skin and colours, and returns the new state.
     */
    final boolean toggleNightMode()
    {
        nightMode = !nightMode;
        ReaderPreferences.setNightTheme(nightMode);
        ReaderPreferences.commit();
        applyNightMode(nightMode);
        return nightMode;
    }
    
    /**
     * Runs on every onPause so the night state, brightness and font size survive a restart.
     */
    private void savePreferences()
    {
        ReaderPreferences.setReaderMode(nightMode);
        ReaderPreferences.setNight(brightness);
        ReaderPreferences.setFontSize(fontSize);
        ReaderPreferences.commit();
    }
    
    /**
     * Offers the skin plugin download only when night mode is on, the night skin cannot be loaded
     * and no skins are counted. It returns true in every case.
     */
    private boolean showNightDialog()
    {
        if (nightMode
            && !SkinManager.loadSkin("com.renvilia.reader.skin.night")
            && (ReaderPreferences.getSkinCount() == 0))
        {
            new PluginDownloadDialog("0101").show(getSupportFragmentManager(), "dialog");
        }
        return true;
    }
    
    /**
     * Saves locally and reports recent reading, but only while isRefreshNeeded is set.
     */
    final void saveProgress()
    {
        if (isRefreshNeeded)
        {
            saveLocalProgress();
            reportRecentRead();
        }
    }
    
    /**
     * Stores the current page and progress text as type 3 reading progress, with no chapter id, in
     * the local bookshelf.
     */
    private void reportRecentRead()
    {
        int currentPageIndex = magazineView.getCurrentPageIndex();
        LocalBookShelfManager.getInstance(this).saveReadProgress(3,
            contentId,
            null,
            currentPageIndex,
            mProgressText);
    }
    
    /**
     * When bookName is null nothing is saved. A system bookmark is sent to the server only when
     * the device is connected and the user is logged in, and the local DAO entry is written only
     * for online reading.
     */
    private void saveLocalProgress()
    {
        int currentPageIndex = magazineView.getCurrentPageIndex();
        if (bookName != null)
        {
            if (NetworkStateManager.getInstance(mContext).isConnected()
                && LoginModel.obtainInstance(mContext).isLoggedIn())
            {
                requestSaveSystemBookmark(currentPageIndex);
            }
            if (isOnlineReading)
            {
                SystemBookmarkDao.getInstance(this).saveBookmark(contentId,
                    bookName,
                    3,
                    null,
                    bookName,
                    null,
                    logoUrl,
                    currentPageIndex,
                    mProgressText);
            }
        }
    }
    
    /**
     * Makes a new loader for the current content on each connected load; it reports back through
     * uiHandler.
     */
    private void initRecentlyRead()
    {
        recentlyReadManager = new BookmarkLoader(this, contentId, uiHandler);
    }
    
    /**
     * Lights the bookmark icon when any stored bookmark's position equals the current page.
     * Nothing changes unless the magazine is purchased and the view and bars exist.
     */
    private void updateBookmarkState()
    {
        if (isPurchased && (magazineView != null) && (toolsBar != null))
        {
            int pageIdx = magazineView.getCurrentPageIndex();
            boolean isBookmarked = false;
            
            if (bookmarks != null && bookmarks.size() > 0)
            {
                Iterator iter = bookmarks.iterator();
                while (iter.hasNext())
                {
                    Bookmark bookmark = (Bookmark)iter.next();
                    if (bookmark != null && bookmark.getPosition() == pageIdx)
                    {
                        isBookmarked = true;
                        break;
                    }
                }
            }
            
            if (isBookmarked)
            {
                toolsBar.setBookmarked(true);
            }
            else
            {
                toolsBar.setBookmarked(false);
            }
        }
    }
    
    /**
     * Removes the first stored bookmark at the current page after the server confirms the delete,
     * then clears the icon.
     */
    private void removeBookmark()
    {
        if (isPurchased && (magazineView != null) && (toolsBar != null))
        {
            int pageIdx = magazineView.getCurrentPageIndex();
            
            if (bookmarks != null && bookmarks.size() > 0)
            {
                Iterator iter = bookmarks.iterator();
                while (iter.hasNext())
                {
                    Bookmark bookmark = (Bookmark)iter.next();
                    if (bookmark != null && bookmark.getPosition() == pageIdx)
                    {
                        // The loop breaks straight after removal because calling next() again on
                        // this iterator after a direct list removal throws
                        // ConcurrentModificationException.
                        bookmarks.remove(bookmark);
                        break;
                    }
                }
            }
            toolsBar.setBookmarked(false);
        }
    }
    
    /**
     * The loader is not kept; its callback fills favorite state when it finishes.
     */
    private void loadFavorites()
    {
        new FavoriteLoader(this, new FavoriteLoadCallback(this));
    }
    
    public static synchronized MagazineReader getInstance()
    {
        return instance;
    }
    
    /**
     * Closes progress and offers a retry for requestCode unless ErrorDialog.checkAndDismissDialogs
     * returns true. The listener keeps requestCode so the retry resends the same request.
     */
    private void showRetryDialog(int requestCode, String errCodeString)
    {
        dismissProgress();
        
        if (!ErrorDialog.checkAndDismissDialogs(this))
        {
            new ErrorDialog(this).handleError(true,
                errCodeString,
                new LoginResendListener(this, requestCode));
        }
    }
    
    /**
     * Handles a successful content reply in one of three shapes: an XML document that is parsed
     * into chapter details and names a file, a bundle carrying a file name loaded at chapterNum,
     * or neither, which only logs and closes progress.
     */
    private void handleContentBundle(Bundle data)
    {
        boolean isXML = data.getBoolean("isXML");
        Logger.debug(LOG_TAG, "MagazineReader.OnGetPartContentSucceed() entered, isXML=" + isXML);
        if (isXML)
        {
            // The document is cleared right after parsing; from here on only chapterInfo holds its
            // values.
            XmlDocument doc = (XmlDocument)data.getSerializable("doc");
            chapterInfo = ChapterInfoManager.getInstance().parse(doc);
            if (doc != null)
            {
                doc.clear();
            }
            // A document that cannot be parsed stops here with a format-error toast; the view is
            // not asked to load anything.
            if (chapterInfo == null)
            {
                dismissProgress();
                Toast.makeText(mContext, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                return;
            }
            filePath = chapterInfo.getFilePath();
            hasNextChapter = chapterInfo.hasNextChapter();
            nextPageInfo = chapterInfo.getNextPageInfo();
            if (magazineView != null && filePath != null)
            {
                magazineView.loadXmlFile(filePath);
            }
        }
        else if (data.getString("filename") != null)
        {
            if (magazineView != null)
            {
                magazineView.loadFile(data.getString("filename"), chapterNum);
            }
        }
        else
        {
            Logger.error(LOG_TAG, "MagzineReader.OnGetPartContentSucceed(), isXMl= false, dataPath=null");
            dismissProgress();
        }
    }
    
    /**
     * Handles a 2016 reply that carries a product. If the server price equals the price confirmed
     * earlier on the purchase screen, the purchase is sent at once; otherwise the purchase screen
     * opens with request 3. Example: on the first reply productPrice is null, so the screen opens;
     * if it returns code 2 with price "2", a later reply priced "2" buys directly.
     */
    private void handleProductResult(Bundle data, Object obj)
    {
        if (data != null && data.getBoolean("isXML"))
        {
            ContentProductInfo retProduct = (ContentProductInfo)obj;
            if (retProduct != null)
            {
                productInfo = retProduct;
                productId = productInfo.getProductId();
                String price = productInfo.price;
                if (price != null && price.equals(productPrice))
                {
                    if (LoginModel.obtainInstance(mContext).getLoginType() == 2)
                    {
                        mCounter = PhoneStateHelper.getInstance(mContext).incrementCounter();
                        mSimsi = PhoneStateHelper.getInstance(mContext).getSubscriberDigest();
                        mStoken = PhoneStateHelper.getInstance(mContext)
                            .buildSessionToken(PhoneStateHelper.getInstance(mContext)
                                .getDecryptedSavedImsi(), mCounter);
                    }
                    else
                    {
                        mCounter = 0;
                        mSimsi = null;
                        mStoken = null;
                    }
                    
                    requestPurchase();
                }
                else
                {
                    startChapterProductInfo(3);
                }
            }
        }
    }
    
    /**
     * The reply item's url holds the balance and its path the description; both go to the recharge
     * listener when the user confirms.
     */
    private void showTicketNotEnoughDialog(ReaderInfo item)
    {
        String balance = item.getUrl();
        String description = item.getPath();
        
        ReaderAlertDialog ticketDialog = new ReaderAlertDialog(this, 0, 2);
        ticketDialog.setTitleText(R.string.monthly_ticket_notenough)
            .setPositiveButton(R.string.setting_alert_ok,
                new TicketRechargeListener(this, ticketDialog, balance, description))
            .setNegativeButton(R.string.setting_alert_cancel,
                new TicketCancelListener(this, ticketDialog))
            .show();
    }
    
    /**
     * Static entry point so the click listeners can reach the private font handler.
     */
    static void requestFontSizeChange(MagazineReader reader, BottomBarButton button)
    {
        reader.changeFontSize(button);
    }
    
    /**
     * Steps the font by 2 and clamps it: 34 plus 2 gives 36, kept at 35; 13 minus 2 gives 11,
     * raised to 12. Other buttons change nothing, but the size is still saved and the buttons
     * refreshed.
     */
    private void changeFontSize(BottomBarButton button)
    {
        int size = fontSize;
        switch (button)
        {
            case FONTINCREASE:
                startTrackOKEvent("rmz_display", "rmzd_worldBig", trackPageName);
                size += 2;
                fontSize = Math.min(size, 35);
                applyFontSettings();
                break;
            case FONTDECREASE:
                startTrackOKEvent("rmz_display", "rmzd_worldSmall", trackPageName);
                size -= 2;
                fontSize = Math.max(size, 12);
                applyFontSettings();
                break;
            default:
                break;
        }
        ReaderPreferences.setFontSize(fontSize);
        ReaderPreferences.commit();
        updateFontButtons();
    }
    
    public static void setBoutiqueType(String type)
    {
        MagazineReader.boutiqueType = type;
    }
    
    /**
     * Code 0 means the ticket was submitted, shown only when both the document and the parsed item
     * exist. Code 7107 parses the ticket info and opens the recharge dialog. Any other code shows
     * the server's error message.
     */
    private void handleTicketResult(String status, int requestType, XmlDocument doc)
    {
        dismissProgress();
        
        switch (StringUtils.parseStatusCode(status))
        {
            case 0:
            {
                ReaderInfo item = MonthlyTicketParser.getInstance().parseSubmitTicket(doc);
                if (doc != null && item != null)
                {
                    Toast.makeText(this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG).show();
                    break;
                }
                Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                break;
            }
            case 7107:
                // A parse failure here is caught and shown as a network error rather than escaping
                // the reply handler.
                try
                {
                    ReaderInfo item = MonthlyTicketParser.getInstance().parseTicketInfo(doc);
                    if (doc != null && item != null)
                    {
                        showTicketNotEnoughDialog(item);
                        break;
                    }
                    Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                    break;
                }
                catch (Exception e)
                {
                    dismissProgress();
                    e.printStackTrace();
                    Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                    break;
                }
            default:
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_LONG).show();
                break;
        }
    }
    
    /**
     * Static entry point so the click listeners can reach the private brightness handler.
     */
    static void requestBrightnessChange(MagazineReader reader, BottomBarButton button)
    {
        reader.changeBrightness(button);
    }
    
    /**
     * Steps brightness by 30 and clamps it: 240 plus 30 gives 270, kept at 255, which sets window
     * brightness 1.0; 50 minus 30 gives 20, raised to 30, which is about 0.118. The level is
     * applied to this window only and saved to preferences.
     */
    private void changeBrightness(BottomBarButton button)
    {
        int level = this.brightness;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        switch (button)
        {
            case LIGHTUP:
                startTrackOKEvent("rmz_display", "rmzd_lightIncrease", trackPageName);
                level += 30;
                level = Math.min(level, 255);
                break;
            case LIGHTDOWN:
                startTrackOKEvent("rmz_display", "rmzd_lightDecrease", trackPageName);
                level -= 30;
                level = Math.max(level, 30);
                break;
            default:
                break;
        }
        this.brightness = level;
        updateBrightnessButtons();
        attributes.screenBrightness = level / 255.0F;
        getWindow().setAttributes(attributes);
        ReaderPreferences.setNight(this.brightness);
        ReaderPreferences.commit();
    }
    
    public static void setPromotionType(String pType)
    {
        MagazineReader.promotionType = pType;
    }
    
    /**
     * Replaces the list only when the status is "0". Loading is marked done and the icon refreshed
     * in every case, so a failed list still ends the loading state.
     */
    private void handleBookmarkList(String status, int request, XmlDocument doc)
    {
        if (status != null && status.equals("0"))
        {
            bookmarks = BookmarkParser.getInstance().parseBookmarks(doc);
            if (doc != null) doc.clear(); // a reply the presenter could not read comes without its document
        }
        isLoadingDone = true;
        updateBookmarkState();
    }
    
    /**
     * Handles the chapter details reply. -2 closes the reader, -1 and 7071 offer a retry, 0 parses
     * the details, 2016 opens the purchase screen with the product, 9009 asks for login, and any
     * other code shows an error and closes.
     */
    private void handleChapterInfoResult(String status, int request, Object obj)
    {
        dismissProgress();
        switch (StringUtils.parseStatusCode(status))
        {
            case -2:
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                finishReader();
                break;
            case -1:
            case 7071:
                showRetryDialog(request, status);
                break;
            case 0:
                if (obj != null)
                {
                    XmlDocument doc = (XmlDocument)obj;
                    chapterInfo = ChapterInfoManager.getInstance().parse(doc);
                    if (doc != null)
                    {
                        doc.clear();
                    }
                    if (chapterInfo == null)
                    {
                        Toast.makeText(mContext, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                        // A parse failure closes the reader only when the magazine is not
                        // purchased.
                        if (!isPurchased)
                        {
                            finish();
                        }
                        break;
                    }
                    hasNextChapter = chapterInfo.hasNextChapter();
                    nextPageInfo = chapterInfo.getNextPageInfo();
                    // When onReachEnd asked for these details, the recommendation dialog is shown
                    // instead of reloading the content.
                    if (isRecommendPending)
                    {
                        showDialog(1);
                        isRecommendPending = false;
                        break;
                    }
                    loadContent();
                }
                break;
            case 2016:
            {
                ContentProductInfo retProduct = (ContentProductInfo)obj;
                if (retProduct != null)
                {
                    productInfo = retProduct;
                    startChapterProductInfo(request);
                }
                break;
            }
            case 9009:
                LoginManager.requireLogin(this, loginCallback);
                break;
            default:
                new ErrorDialog(this).showError(false);
                finishReader();
                break;
        }
    }
    
    /**
     * Removes the local entry and clears the icon only when the server confirms with 0; the return
     * value is always true.
     */
    private boolean handleRemoveBookmark(String status, XmlDocument data)
    {
    	dismissProgress();
        
        switch (StringUtils.parseStatusCode(status))
        {
            case 0:
            {
                String msg = getString(R.string.delete_bookmark_sucess);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                removeBookmark();
                break;
            }
            default:
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                break;
        }
        
    	return true;
    }
    
    public static void setCatalogId(String cId)
    {
        MagazineReader.catalogId = cId;
    }
    
    /**
     * Handles the reply to the catalog subscription (request 11). Failures reset the view through
     * message 0 and show a toast. Success broadcasts an update and reloads the content. Codes
     * 2027, 2049 and 7086 close the reader, 9002 and 9003 offer a retry as request 11, and 9009
     * asks for login.
     */
    private void handleReserveResult(String status, XmlDocument doc)
    {
        switch (StringUtils.parseStatusCode(status))
        {
            case -2:
            case -1:
                if (magazineView != null)
                {
                    magazineView.handler.sendEmptyMessage(0);
                }
                Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT)
                    .show();
                break;
            
            case 0:
                sendBroadcast(new Intent("com.renvilia.reader.qljx.BOUTIQUEMONTHDETAIL_NEW"));
                // When a product screen is live and the boutique type is "3" or "4", its reserve
                // info is placed inside the success toast.
                if (ChapterProductInfo.getInstance() != null)
                {
                    if (!"3".equals(boutiqueType) && !"4".equals(boutiqueType))
                    {
                        Toast.makeText(this,
                            getString(R.string.boutique_reserve_success),
                            Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(
                            this,
                            getString(R.string.boutique_reserve_success1)
                                + ChapterProductInfo.getInstance().getReserveInfo()
                                + getString(R.string.boutique_reserve_success2),
                            Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(this,
                        getString(R.string.boutique_reserve_success),
                        Toast.LENGTH_SHORT).show();
                }
                loadContent();
                break;
            
            case 2027:
                Toast.makeText(this, getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG).show();
                finishReader();
                break;
                
            case 2049:
                Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
                finishReader();
                break;
                
            case 7086:
                Toast.makeText(this, getString(R.string.subscribe_catalog_failed), Toast.LENGTH_LONG).show();
                finishReader();
                break;
            
            case 9002:
            case 9003:
                if (magazineView != null)
                {
                    magazineView.handler.sendEmptyMessage(0);
                }
                showRetryDialog(11, status);
                break;
            case 9009:
            {
                dismissProgress();
                LoginManager.requireLogin(this, loginCallback);
                break;
            }
            default:
                if (magazineView != null)
                {
                    magazineView.handler.sendEmptyMessage(0);
                }
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                break;
        }
    }
    
    /**
     * Opens the purchase screen. The parameter is the chapter plus ",1" when not purchased and
     * ",0" when purchased; with chapterNum -1 and no purchase it is "-1,1". Request code 0 is what
     * onActivityResult and onNewIntent's finishActivity(0) expect.
     */
    private void startChapterProductInfo(int requestType)
    {
        String chapter = String.valueOf(chapterNum);
        String parameter = !isPurchased ? chapter + ",1" : chapter + ",0";
        Intent intent = new Intent(this, ChapterProductInfo.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CATALOG_ID_TAG", "3");
        intent.putExtra("CHAPTER_ID_TAG", "-1");
        intent.putExtra("REQUEST_PARAMETER_TAG", parameter);
        intent.putExtra("CHAPTER_FIRST_NUM_TAG", chapterNum);
        intent.putExtra("CONTENT_TYPE_TAG", "3");
        intent.putExtra("REQUEST_TAG", requestType);
        intent.putExtra("CONTENT_PRODUCT_INFO", productInfo);
        isWaitingResult = true;
        super.startActivityForResult(intent, 0);
    }
    
    /**
     * On success the content id is added to favoriteIds once and the collect button is lit. 2019
     * sends a delete instead, 7018 shows the full-list dialog and 9009 asks for login.
     */
    private void handleFavoriteResult(String status, XmlDocument doc)//增加收藏
    {
        dismissProgress();
        switch (StringUtils.parseStatusCode(status))
        {
            case -2:
            {
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                finishReader();
                break;
            }            
            case 0:
            {
                String message = getString(R.string.abstract_favoriate_toast) + getString(R.string.success);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                
                if (favoriteIds == null)
                    favoriteIds = new ArrayList();
                if ((contentId != null) && !favoriteIds.contains(contentId))
                {
                    favoriteIds.add(contentId);
                }
                toolsBar.setCollected(true);
                break;
            }
            case 2019:
            {
                requestDeleteFavorite();
                break;
            }
            case 7018:
            {
                ReaderAlertDialog fullDialog = new ReaderAlertDialog(this, 0, 1);
                fullDialog.setTitleText(R.string.abstract_favoriate_full)
                    .setPositiveButton(R.string.button_confirm,
                        new FavoriteFullConfirmListener(this, fullDialog))
                    .show();
                break;
            }
            case 9009:
            {
                LoginManager.requireLogin(this, loginCallback);
                break;
            }
            default:
            {
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
    
    /**
     * Switches the skin and colours for the given mode. Leaving night mode resets the skin only
     * when the saved skin is the night one, so any other chosen skin is left in place. The colours
     * are fixed ARGB values, and updateSkin redraws the bars afterwards.
     */
    private void applyNightMode(boolean night)
    {
        if (night)
        {
            if (SkinManager.loadSkin("com.renvilia.reader.skin.night"))
            {
                ReaderPreferences.setSkinMode("com.renvilia.reader.skin.night");
                mContext.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
            }
            else
            {
                Logger.info(LOG_TAG, "no night package now");
            }
        }
        else if (ReaderPreferences.getSkinMode().equalsIgnoreCase("com.renvilia.reader.skin.night"))
        {
            SkinManager.loadSkin("");
            ReaderPreferences.setSkinMode("default");
            mContext.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
        }
        // Colours are set whether or not the skin loaded, so the page text follows the mode even
        // without the skin package.
        if (night)
        {
            backgroundColor = -16777216;
            fontColor = -12434110;
            showNightDialog();
        }
        else
        {
            backgroundColor = -2368549;
            fontColor = -11913167;
        }
        if (toolsBar != null)
        {
            toolsBar.bottomBar.setNightMode(nightMode);
        }
        updateSkin();
    }
    
    /**
     * Handles the add-bookmark reply. 0 stores the returned list and lights the icon, 3109 only
     * closes progress, 3124 sends a delete of the existing bookmark, 3125 asks to overwrite, and
     * 9009 asks for login.
     */
    private void handleAddBookmarkResult(String status, XmlDocument doc)
    {
        switch (StringUtils.parseStatusCode(status))
        {
            case -2:
                dismissProgress();
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                finishReader();
                break;
            case 0:
            {
                dismissProgress();
                if (doc != null)
                {
                    bookmarks = BookmarkParser.getInstance().parseBookmarks(doc);
                    doc.clear();
                }
                toolsBar.setBookmarked(true);
                String message = getString(R.string.abstract_addbookmark_from_bs_successed);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                break;
            }
            case 3109:
                dismissProgress();
                break;
            case 3124:
            {
                // 书签已存在时删除服务器上的该书签
                if (doc != null)
                {
                    bookmarks = BookmarkParser.getInstance().parseBookmarks(doc);
                    doc.clear();
                }
                // Uses the page stored by loadChapterPage. Progress is left open here and is
                // closed when the delete reply reaches handleRemoveBookmark.
                findBookmarkId();
                DeleteBookmarkPresenter deletePresenter = new DeleteBookmarkPresenter(this, uiHandler);
                Bundle params = new Bundle();
                params.putString("bookmarkId", bookmarkId);
                deletePresenter.sendRequestWithParams(params);
                break;
            }
            case 3125:
            {
                dismissProgress();
                ReaderAlertDialog overwriteDialog = new ReaderAlertDialog(this, 0, 1);
                overwriteDialog.setTitleText(R.string.abstract_addbookmark_overwrite)
                    .setPositiveButton(R.string.button_confirm,
                        new BookmarkOverwriteConfirmListener(this, overwriteDialog))
                    .show();
                break;
            }
            case 9009:
                dismissProgress();
                LoginManager.requireLogin(this, loginCallback);
                break;
            default:
                dismissProgress();
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                break;
        }
    }
    
    /**
     * Status is never null here because handleResult deals with a null status before dispatching.
     * On "0" the id leaves favoriteIds and the collect button is cleared.
     */
    private boolean handleDeleteFavoriteResult(String status) //取消收藏
    {
    	dismissProgress();
        if (!status.equalsIgnoreCase("0"))
        {
            Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
        }
        else
        {
            if ((contentId != null) && (favoriteIds != null))
            {
                favoriteIds.remove(contentId);
            }
            toolsBar.setCollected(false);
            Toast.makeText(this,
                getString(R.string.abstract_delete_favoriate_toast) + getString(R.string.success),
                Toast.LENGTH_SHORT).show();
        }
        return true;
    }
    
    /**
     * Download error callback; code 0 is ignored. A 401 restarts the download while authRetryCount
     * stays below 3: the first and second 401 retry, and the third falls through. After that, a
     * local reader with a connection asks for chapter details; otherwise the reader closes and the
     * DRM error toast is shown.
     */
    @Override
    public void onError(int errorCode)
    {
        Logger.debug(LOG_TAG, "MagazineReader.handleError(), errorCode=" + errorCode + " , type=");
        if (errorCode != 0)
        {
            if (errorCode == 401)
            {
                authRetryCount++;
                if (authRetryCount < 3)
                {
                    if (instance != null)
                    {
                        DownloadManager.getInstance(instance).startDownload(contentId, this);
                    }
                    return;
                }
            }
            if (instance != null && !isOnlineReading
                && NetworkStateManager.getInstance(mContext).isConnected())
            {
                requestChapterDetail();
                isRecommendPending = false;
            }
            else
            {
                if (instance != null)
                {
                    finishReader();
                }
                DrmErrorToast.getInstance((Activity)mContext).showError(errorCode);
            }
        }
    }
    
    /**
     * Pushes the page count before the current page so the indicator can place the page within the
     * new range.
     */
    public void updateProgress(int currentPage, int pageCount)
    {
        if (indicatorBar != null)
        {
            indicatorBar.setTotalPage(pageCount);
            indicatorBar.setCurrentPage(currentPage, true);
        }
    }
    
    /**
     * Routes part-content replies. For local reading only "0" matters and triggers a reload.
     * Online replies to request 3 go through retry, content, product or login handling. Other
     * online requests treat "0" and "2017" as content, retry on 9002 and 9003, and pass anything
     * else to handleReserveStatus.
     */
    public void handleResultPartContent(String status, int request, Bundle data, Object obj)
    {
        Logger.debug(LOG_TAG, "MagzineReader.handleResultPartContent(), request="
            + request
            + ", status="
            + status);
        if (!isOnlineReading)
        {
            if ("0".equalsIgnoreCase(status))
            {
                loadContent();
            }
        }
        else if (request == 3)
        {
            switch (StringUtils.parseStatusCode(status))
            {
                case -2:
                case -1:
                case 7071:
                    // 发生错误时设置重新加载次数
                    retryCount++;
                    // Failures one and two offer a retry dialog; the third resets the counter,
                    // resets the view, shows a network toast and closes the reader when the
                    // magazine is not purchased.
                    if (retryCount < 3)
                    {
                        if (!ErrorDialog.checkAndDismissDialogs(this))
                        {
                            new ErrorDialog(this).handleError(true,
                                status,
                                new PartContentRetryCallback(this));
                        }
                        break;
                    }
                    retryCount = 0;
                    dismissProgress();
                    if (magazineView != null)
                    {
                        magazineView.handler.sendEmptyMessage(0);
                    }
                    Toast.makeText(this,
                        getString(R.string.network_error_hint),
                        Toast.LENGTH_SHORT).show();
                    if (!isPurchased)
                    {
                        finishReader();
                    }
                    break;
                case 0:
                    retryCount = 0;
                    handleContentBundle(data);
                    break;
                case 2016:
                    retryCount = 0;
                    handleProductResult(data, obj);
                    break;
                case 2049:
                    Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
                    finishReader();
                    break;
                case 9009:
                    retryCount = 0;
                    dismissProgress();
                    LoginManager.requireLogin(this, loginCallback);
                    break;
                default:
                    dismissProgress();
                    Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT)
                        .show();
                    if (!isPurchased)
                    {
                        finishReader();
                    }
                    break;
            }
        }
        else if ("0".equalsIgnoreCase(status))
        {
            // The success toast is shown only the first time; "2017" below loads the same way but
            // marks the toast as already shown.
            if (!hasShownReserveToast)
            {
                Toast.makeText(this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
                hasShownReserveToast = true;
            }
            handleContentBundle(data);
        }
        else if ("2017".equalsIgnoreCase(status))
        {
            hasShownReserveToast = true;
            handleContentBundle(data);
        }
        else if (status != null
            && (status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003")))
        {
            showRetryDialog(request, status);
        }
        else
        {
            handleReserveStatus(status, null);
        }
    }
    
    /**
     * Handles reservation status, also called from handleResultPartContent with no document. 0 and
     * 2017 reload the content, 2049 closes, 2053 opens the purchase screen only after a success
     * toast, 9002 and 9003 offer a retry as request 8, 9009 asks for login, and other codes reset
     * the view with a toast.
     */
    public void handleReserveStatus(String status, XmlDocument doc)
    {
        switch (StringUtils.parseStatusCode(status))
        {
            case -2:
            case -1:
                if (magazineView != null)
                {
                    magazineView.handler.sendEmptyMessage(0);
                }
                Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT)
                    .show();
                break;
            
            case 0:
                if (!hasShownReserveToast)
                {
                    Toast.makeText(this,
                        getString(R.string.boutique_reserve_success),
                        Toast.LENGTH_SHORT).show();
                    hasShownReserveToast = true;
                }
                loadContent();
                break;
            
            case 2017:
                hasShownReserveToast = true;
                loadContent();
                break;
            
            case 2049:
                hasShownReserveToast = false;
                Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG)
                    .show();
                finishReader();
                break;
            
            case 2053:
                if (hasShownReserveToast)
                {
                    startChapterProductInfo(3);
                    /** 设置章节订阅成功toast提示标记为false，否则会出现两次toast */
                    hasShownReserveToast = false;
                }
                break;
            
            case 9002:
            case 9003:
                if (magazineView != null)
                {
                    magazineView.handler.sendEmptyMessage(0);
                }
                showRetryDialog(8, status);
                break;
            case 9009:
            {
                dismissProgress();
                LoginManager.requireLogin(this, loginCallback);
                break;
            }
            default:
                hasShownReserveToast = false;
                
                if (magazineView != null)
                {
                    magazineView.handler.sendEmptyMessage(0);
                }
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                break;
        }
    }
    
    /**
     * Shows or hides both bars and toggles FLAG_FULLSCREEN to match. Progress is refreshed first
     * so the indicator is current when the bars appear.
     */
    public void setFullScreen(boolean full)
    {
        updateReadingProgress();
        
        this.isToolbarHidden = full;
        if (this.isToolbarHidden)
        {
            toolsBar.dismissPopup();
            toolsBar.titleBar.setVisibility(View.GONE);
            toolsBar.bottomBar.setVisibility(View.GONE);
        }
        else
        {
            toolsBar.titleBar.setVisibility(View.VISIBLE);
            toolsBar.bottomBar.setVisibility(View.VISIBLE);
        }
        
        magazineView.setFullScreenMode(this.isToolbarHidden);
        
        if (this.isToolbarHidden)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
    /**
     * Center taps toggle the bars except on the catalog page.
     */
    public void onCenterTouched(boolean touched, Vmag vmag)
    {
        Logger.info(LOG_TAG, "OnVmagCenterTouched");
        if (touched && !vmag.isCatalog())
        {
            updateReadingProgress();
            pageIndex = magazineView.getCurrentPageIndex();
            setFullScreen(!this.isToolbarHidden);
        }
    }
    
    /**
     * Single entry point for uiHandler replies. Requests 0 and 1 are ignored, and everything is
     * ignored while closing. Request 68 goes to the bookmark list before any status checks. Other
     * requests first go through shared checks (null status, retry codes, 9009, -2) and only then
     * reach the handler for their request code. The return value is false only when a null status
     * closed the reader.
     */
    public boolean handleResult(String status, int request, Object obj)
    {
        boolean isBusy = true;
        Logger.debug(LOG_TAG, "MagazineReader.handleResult(request=" + request + "), entered");
        
        if (!isClosing && request != 0 && request != 1)
        {
            if (request == 68)
            {
                handleBookmarkList(status, request, (XmlDocument)obj);
            }
            else
            {
                Logger.debug(LOG_TAG, "MagazineReader.handleResult(request=" + request
                    + "), response status =" + status);
                // A null status cannot be handled per request, so it shows an error and closes.
                if (status == null)
                {
                    if (this.progressDialog != null)
                        this.progressDialog.dismiss();
                    new ErrorDialog(this).showError(false);
                    finishReader();
                    isBusy = false;
                }
                else if (status != null
                    && (status.equalsIgnoreCase("-1")
                        || status.equalsIgnoreCase("7071")
                        || status.equalsIgnoreCase("9002")
                        || status.equalsIgnoreCase("9003"))
                    && (request != 5))
                {
                    if (this.progressDialog != null)
                        this.progressDialog.dismiss();
                    dismissProgress();
                    if (!ErrorDialog.checkAndDismissDialogs(this))
                    {
                        new ErrorDialog(this).handleError(true, status,
                            new LoginResendListener(this, request));
                    }
                }
                else if (status != null && "9009".equals(status))
                {
                    LoginManager.requireLogin(this, loginCallback);
                }
                else if (status.equals("-2") && request != 5)
                {
                    if (this.progressDialog != null)
                        this.progressDialog.dismiss();
                    Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                    finishReader();
                }
                else if (request == 2)
                {
                    handleChapterInfoResult(status, request, obj);
                }
                else if (request == 8)
                {
                    handleReserveStatus(status, (XmlDocument)obj);
                }
                else if (request == 11)
                {
                    handleReserveResult(status, (XmlDocument)obj);
                }
                else if (request == 6)
                {
                    handleFavoriteResult(status, (XmlDocument)obj);
                }
                else if (request == 83)
                {
                    handleDeleteFavoriteResult(status);
                }
                else if (request == 4)
                {
                    handleAddBookmarkResult(status, (XmlDocument)obj);
                }
                else if (request == 38)
                {
                    handleRemoveBookmark(status, (XmlDocument)obj);
                }
                else if (request == 69)
                {
                    dismissProgress();
                    if ("0".equalsIgnoreCase(status))
                    {
                        Toast.makeText(this, getString(R.string.magazine_reserveupdate_success),
                            Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(this, getString(R.string.magazine_reserveupdate_fail),
                            Toast.LENGTH_SHORT).show();
                    }
                    finishReader();
                }
                else if (request == 15)
                {
                    dismissProgress();
                    handleTicketResult(status, request, (XmlDocument)obj);
                }
            }
        }
        
        return isBusy;
    }
    
    /**
     * Creates only the views that do not exist yet, so a second call keeps the current ones, but
     * the indicator bar, more view and every presenter are made new on each call. The night theme
     * is read first so applyNightMode at the end styles the new bars.
     */
    protected void initViews()
    {
        if (rootLayout == null)
        {
            rootLayout = new FrameLayout(this);
        }
        
        if (magazineView == null)
        {
            magazineView = new MagazineView(this);
        }
        
        if (maskImageView == null)
        {
            maskImageView = new MaskingImageView(this);
            maskImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }
        
        if (toolsBar == null)
        {
            toolsBar = new ToolsBar(this);
            toolsBar.bottomBar.setDefaultState(true);
            
            toolsBar.titleBar.setListIndexClickListener(mBookmarkClick);
            toolsBar.titleBar.setBookmarkClickListener(mAddBookmarkClick);
            toolsBar.titleBar.setCollectClickListener(mFavoriteClick);
            toolsBar.setCallback(mToolsListener);           
        }
        
        if (mOverlayView == null)
        {
            mOverlayView = new ReaderOverlayView(mContext);
        }
        
        if (handler == null)
        {
            handler = new MagazineLoadHandler(this);
        }
        
        nightMode = ReaderPreferences.isNightTheme();
        
        initIndicatorBar();
        moreView = new MoreView(this);
        moreView.setMoreClickListener(mMoreClick);
        moreView.setFontClickListener(mFontClick);
        moreView.setLightClickListener(mLightClick);
        
        // The listener sees this activity on each layout pass of the root.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new MagazineLayoutListener(this));
        
        mPartContentPresenter = new PartContentPresenter(mContext, bookHandler);
        mProductInfoPresenter = new SubscribeContent4Presenter(mContext, bookHandler);
        mOrderPresenter = new SubscribeContentPresenter(mContext, this.uiHandler);
        mSubscribePresenter = new SubscribeCatalogPresenter(mContext, this.uiHandler);
        mAddFavoritePresenter = new AddFavoritePresenter(this, this.uiHandler);
        mSystemBookmarkPresenter = new AddSystemBookmarkPresenter(mContext, this.uiHandler);
        mUserBookmarkPresenter = new AddUserBookmarkPresenter(mContext, this.uiHandler);
        mChapterInfoPresenter = new ChapterInfoPresenter(mContext, this.uiHandler);
        mBookUpdatePresenter = new BookUpdatePresenter(mContext, this.uiHandler);
        mDeleteFavoritePresenter = new DeleteFavoritePresenter(this, this.uiHandler);
        
        applyNightMode(nightMode);
    }
    
    /**
     * The magazine is bookmarked as a single chapter whose id is the content id; the headers map
     * is sent empty under the key "hesders".
     */
    public void requestAddUserBookmark(int position)
    {
        Bundle param = new Bundle();
        param.putString("contentID", this.contentId);
        param.putString("chapterID", this.contentId);
        param.putInt("position", position);
        param.putSerializable("hesders", new HashMap<String, String>());
        this.mUserBookmarkPresenter.sendRequestWithParams(param);
    }
    
    /**
     * For local reading only the bookmark icon is refreshed. For online reading the overlay
     * follows visibility, and the icon is refreshed when the reader is hidden.
     */
    public void onReaderVisibilityChanged(boolean shown)
    {
        if (!isOnlineReading)
        {
            updateBookmarkState();
        }
        else if (shown)
        {
            mOverlayView.showOverlay();
        }
        else
        {
            updateBookmarkState();
            mOverlayView.hideOverlay();
        }
    }
    
    /**
     * Clears the confirmed price and rebuilds the root with the layers stacked bottom to top:
     * page, night mask, bars, overlay. It starts full screen with the bars hidden, then reads the
     * extras and sets the title.
     */
    protected void resetReader()
    {
        productPrice = null;
        isLoadingDone = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootLayout.removeAllViews();
        setContentView(rootLayout);
        if ((magazineView != null) && (rootLayout != null) && (toolsBar != null))
        {
            rootLayout.addView(magazineView);
            rootLayout.addView(maskImageView);
            rootLayout.addView(toolsBar);
            rootLayout.addView(mOverlayView);
            
            magazineView.setFullScreenMode(true);
            toolsBar.dismissPopup();
            toolsBar.titleBar.setVisibility(View.GONE);
            toolsBar.bottomBar.setVisibility(View.GONE);
            maskImageView.setVisibility(View.GONE);
        }
        
        readIntentExtras();
        
        if ((bookName != null) && (toolsBar != null))
        {
            toolsBar.titleBar.setBookName(bookName);
        }
        
        mOverlayView.hideOverlay();
    }
    
    /**
     * Sends the page as a system bookmark with isResponse 0 and the encoded msisdn header; the
     * content id also serves as the chapter id.
     */
    public void requestSaveSystemBookmark(int position)
    {
        Bundle param = new Bundle();
        param.putString("contentID", this.contentId);
        param.putString("chapterID", this.contentId);
        param.putInt("position", position);
        param.putInt("isResponse", 0);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", LoginModel.obtainInstance(mContext).getEncodedMsisdn());
        param.putSerializable("hesders", headers);
        this.mSystemBookmarkPresenter.sendRequestWithParams(param);
    }
    
    public void setNeedReload(boolean needReload)
    {
        this.needReload = needReload;
    }
    
    /**
     * Resets the purchase, first-load and retry state, then decides local or online through
     * isLocalAvailable. Recent reading and favorites load only with a connection. For online
     * reading filePath stays null, so the view receives no path and the online flag.
     */
    protected void loadContent()
    {
        retryCount = 0;
        isPurchased = false;
        isFirstLoad = true;
        filePath = null;
        isLocalAvailable();
        
        if (NetworkStateManager.getInstance(mContext).isConnected())
        {
            initRecentlyRead();
            loadFavorites();
        }
        
        if ((this.bookName != null) && (this.toolsBar != null))
        {
            this.toolsBar.titleBar.setBookName(this.bookName);
        }
        
        Logger.info(LOG_TAG, "mPath = " + filePath);
        
        if (this.magazineView != null)
        {
            this.magazineView.loadContent(filePath, isOnlineReading, chapterNum);
        }
    }
    
    /**
     * The menu key is consumed only for a purchased magazine with no overlay showing. It opens the
     * menu when the magazine has a catalog and is not on it; otherwise it returns false when
     * offline or in offline mode and true when connected.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU)
            && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            startTrackOKEvent("rmz_click_menu",
                "rmzcm_click_menu",
                trackPageName);
            if (this.isPurchased && ((mOverlayView == null) || !mOverlayView.isShown()))
            {
                if (magazineView.vmag.isHasCatalog()
                    && !magazineView.vmag.isCatalog())
                {
                    showMenu();
                }
                else
                {
                    if (!NetworkStateManager.getInstance(mContext).isConnected()
                        || ReaderPreferences.isOffline())
                    {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }
    
    /**
     * Asks for the details of the whole magazine: the content id doubles as the chapter id, the
     * page id is "-1" and the catalog id is null. The reply goes to handleChapterInfoResult.
     */
    public void requestChapterDetail()
    {
        Bundle param = new Bundle();
        param.putString("catalogId", null);
        param.putString("contentId", contentId);
        param.putString("chapterId", contentId);
        param.putString("pageId", "-1");
        param.putString("blockId", blockId);
        
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", LoginModel.obtainInstance(mContext).getEncodedMsisdn());
        param.putSerializable("hesders", headers);
        Logger.debug(LOG_TAG, "MagazineReader.sendGetChapterInfoRequest() send request");
        this.mChapterInfoPresenter.sendRequestWithParams(param);
    }
    
    /**
     * Sends only the content id with the encoded msisdn header; request 69 replies show a toast
     * and then close the reader.
     */
    public void requestBookUpdate()
    {
        Bundle param = new Bundle();
        param.putString("catalogId", null);
        param.putString("contentId", contentId);
        
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", LoginModel.obtainInstance(mContext).getEncodedMsisdn());
        param.putSerializable("hesders", headers);
        this.mBookUpdatePresenter.sendRequestWithParams(param);
    }
    
    /**
     * An unpurchased magazine cannot be read without the network, so it closes with saving turned
     * off; a purchased one stays open.
     */
    public void showNetworkError()
    {
        Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        if (!isPurchased)
        {
            isRefreshNeeded = false;
            finishReader();
        }
    }
    
    /**
     * Sends whatever counter, simsi and stoken the last purchase or subscribe step left; this
     * method does not compute them, so without an earlier step they are 0 and null.
     */
    public void requestSubscribeCatalog()
    {
        Bundle bundle = new Bundle();
        bundle.putString("catalogId", catalogId);
        bundle.putInt("counter", mCounter);
        bundle.putString("simsi", mSimsi);
        bundle.putString("stoken", mStoken);
        bundle.putString("promotionType", promotionType);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", LoginModel.obtainInstance(mContext).getEncodedMsisdn());
        bundle.putSerializable("hesders", headers);
        mSubscribePresenter.sendRequestWithParams(bundle);
    }
    
    public void requestDeleteFavorite()
    {
        Bundle param = new Bundle();
        param.putString("contentID", contentId);
        this.mDeleteFavoritePresenter.sendRequestWithParams(param);
    }
    
    /**
     * Fills the phone-based values for login type 2 (0 and null otherwise) and sends the purchase
     * with the same "chapter,flag" rule as startChapterProductInfo. It goes through the
     * product-info presenter, so the reply arrives on bookHandler; the null check covers a
     * torn-down reader.
     */
    public void requestPurchase()
    {
        if (LoginModel.obtainInstance(mContext).getLoginType() == 2)
        {
            mCounter = PhoneStateHelper.getInstance(mContext).incrementCounter();
            mSimsi = PhoneStateHelper.getInstance(mContext).getSubscriberDigest();
            mStoken = PhoneStateHelper.getInstance(mContext)
                .buildSessionToken(PhoneStateHelper.getInstance(mContext).getDecryptedSavedImsi(),
                    mCounter);
        }
        else
        {
            mCounter = 0;
            mSimsi = null;
            mStoken = null;
        }
        
        String chapter = String.valueOf(chapterNum);
        String parameter = !isPurchased ? chapter + ",1" : chapter + ",0";
        Bundle param = new Bundle();
        param.putString("productId", this.productId);
        param.putString("contentId", this.contentId);
        param.putString("chapterId", "-1");
        param.putString("parameters", parameter);
        param.putString("version", HttpUtils.version);
        param.putString("catalogId", null);
        param.putInt("counter", this.mCounter);
        param.putString("simsi", this.mSimsi);
        param.putString("stoken", this.mStoken);
        param.putString("verifyCode", null);
        
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", LoginModel.obtainInstance(mContext).getEncodedMsisdn());
        
        param.putSerializable("hesders", headers);
        
        if (this.mProductInfoPresenter != null)
        {
            this.mProductInfoPresenter.sendRequestWithParams(param);
        }
    }
    
    /**
     * Orders one copy (count 1) of productId with fresh phone-based values through the order
     * presenter, whose reply goes to uiHandler.
     */
    public void requestSubscribe()
    {
        if (LoginModel.obtainInstance(mContext).getLoginType() == 2)
        {
            mCounter = PhoneStateHelper.getInstance(mContext).incrementCounter();
            mSimsi = PhoneStateHelper.getInstance(mContext).getSubscriberDigest();
            mStoken = PhoneStateHelper.getInstance(mContext)
                .buildSessionToken(PhoneStateHelper.getInstance(mContext).getDecryptedSavedImsi(),
                    mCounter);
        }
        else
        {
            mCounter = 0;
            mSimsi = null;
            mStoken = null;
        }
        
        Bundle param = new Bundle();
        param.putString("productId", productId);
        param.putString("contentId", this.contentId);
        param.putString("chapterId", "-1");
        param.putString("fascicleId", null);
        param.putString("catalogId", null);
        param.putInt("count", 1);
        param.putInt("counter", this.mCounter);
        param.putString("simsi", this.mSimsi);
        param.putString("stoken", this.mStoken);
        param.putString("verifyCode", null);
        
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", LoginModel.obtainInstance(mContext).getEncodedMsisdn());
        
        param.putSerializable("hesders", headers);
        this.mOrderPresenter.sendRequestWithParams(param);
    }
    
    /**
     * 阅读到末尾时调用：在线阅读显示推荐对话框，本地阅读先请求章节信息
     */
    public void onReachEnd()
    {
        saveProgress();
        if (NetworkStateManager.getInstance(mContext).isConnected())
        {
            if (!isOnlineReading)
            {
                if (!isRecommendPending)
                {
                    requestChapterDetail();
                    isRecommendPending = true;
                    showProgressDialog();
                }
            }
            else
            {
                showRecommendDialog();
            }
        }
        else
        {
            showDialog(2);
        }
    }
    
    /**
     * Progress uses integer percent, formatted with one decimal: page 7 of 30 gives 700 / 30 = 23,
     * shown as "23.0%". With no pages the text is left as it was. It runs only for a purchased
     * magazine with view and bars present.
     */
    protected void updateReadingProgress()
    {
        if (this.isPurchased && (magazineView != null) && (toolsBar != null))
        {
            int pageIndex = magazineView.getCurrentPageIndex();
            
            totalPages = magazineView.getPageCount();
            
            if (totalPages > 0)
            {
                String progress = String.valueOf(pageIndex * 100 / totalPages);
                mProgressText = new BigDecimal(progress).setScale(1, BigDecimal.ROUND_HALF_EVEN).toString() + "%";
            }
            
            updateProgress(pageIndex, totalPages);
            
            // Any page past index 0 counts as having left the catalog.
            if (pageIndex > 0)
            {                
                isAtCatalog = false;
                if ((!hasReportedProgress) && (this.isPurchased))
                {
                    hasReportedProgress = true;
                    toolsBar.flipLayout.showTrafficState();
                }
            }
        }
    }
    
    /**
     * Posts message 1 to the load handler after 80 ms; after releaseViews this does nothing.
     */
    public void scheduleRefresh()
    {
        if (handler != null)
        {
            handler.sendEmptyMessageDelayed(1, 80L);
        }
    }
    
    /**
     * The mask covering the page is shown only in night mode.
     */
    public void updateMaskVisibility()
    {
        if (this.maskImageView != null)
        {
            if (this.nightMode)
            {
                this.maskImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                this.maskImageView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Only request code 0 from the purchase screen is handled. Results 1 and 3 hide the overlay
     * and close an unpurchased reader; result 2 keeps the confirmed price for handleProductResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 0)
        {
            isWaitingResult = false;
            switch (resultCode)
            {
                case 1:
                case 3:
                    if (mOverlayView != null)
                    {
                        mOverlayView.hideOverlay();
                    }
                    if (!this.isPurchased)
                    {
                        finishReader();
                    }
                    break;
                case 2:
                    if (data != null)
                    {
                        productPrice = data.getStringExtra("PRODUCT_PRICE");
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * The title bar must be removed and full screen set before the base onCreate and any
     * setContentView. Preferences are loaded before initViews reads the night theme, and instance
     * is set before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.debug(LOG_TAG, "MagazineReader.onCreate() entered");
        
        //启动时把titlebar去掉
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ReaderPreferences.load2(this);
        mContext = this;
        instance = this;
        initViews();
        resetReader();
        loadContent();
    }
    
    /**
     * Builds the managed dialogs: 1 is the end-of-magazine recommendation, 2 asks to read again
     * when there is no connection, and 3 is the update question with a checkbox. Any other id
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 1:
            {
                dialogView = LayoutInflater.from(this).inflate(
                    R.layout.alert_dialog_no_title_comic,
                    null);
                final TextView alertContent = (TextView)dialogView
                    .findViewById(R.id.alert_text_content);
                final TextView alertTitle2 = (TextView)dialogView
                    .findViewById(R.id.alert_text_title2);
                final TextView preRecommend = (TextView)dialogView
                    .findViewById(R.id.alert_text_content_prv);
                final TextView nextRecommend = (TextView)dialogView
                    .findViewById(R.id.alert_text_content_next);
                preRecommend.setFocusable(false);
                nextRecommend.setFocusable(false);
                final TextView alertText = (TextView)dialogView
                    .findViewById(R.id.alert_text);
                final ImageView preFreeImageView = (ImageView)dialogView
                    .findViewById(R.id.prev_free_image);
                final ImageView nextFreeImageView = (ImageView)dialogView
                    .findViewById(R.id.next_free_image);
                alertText.setText(R.string.comic_abstract_text_finish);
                alertTitle2.setText(R.string.comic_abstract_text_title2);
                // The chapter name is used as the dialog text when present, otherwise the book
                // name.
                if ((chapterInfo != null) && (chapterInfo.getChapterName() != null))
                {
                    alertContent.setText(chapterInfo.getChapterName());
                }
                else if (bookName != null)
                {
                    alertContent.setText(bookName);
                }
                
                //当满足不了推荐目录条件的时候 不显示推荐目录
                if (chapterInfo != null && chapterInfo.getPrevRecommend() == null && chapterInfo.getNextRecommend() == null )
                {
                    LinearLayout lyt = (LinearLayout)dialogView
                        .findViewById(R.id.alert_dialog_no_title_layout);
                    lyt.setVisibility(View.GONE);
                }
                
                if (chapterInfo != null && chapterInfo.getPrevRecommend() != null)
                {
                    String preRecommendStr = getString(R.string.magzine_recommend_prev)
                        + "       "
                        + chapterInfo.getPrevRecommend();
                    // The text is wrapped in an HTML body and rendered with Html.fromHtml, so
                    // markup inside the recommendation is interpreted.
                    preRecommend
                        .setText(Html.fromHtml("<html><body>" + preRecommendStr + "</body></html>"));
                    preRecommend.setTextColor(getResources()
                        .getColor(R.color.recomend_block_Color));
                }
                else
                {
                    final RelativeLayout preContentLayout = (RelativeLayout)dialogView
                        .findViewById(R.id.alert_dialog_text_pre_layout);
                    preContentLayout.setVisibility(View.GONE);
                }
                
                // A free flag equal to "0" shows the matching image; the next block hides both
                // images and lets the texts wrap only when both flags are present and neither is
                // "0".
                if (chapterInfo != null && chapterInfo.getPrevFreeFlag() != null
                    && chapterInfo.getPrevFreeFlag().equals("0"))
                {
                    preFreeImageView.setVisibility(View.VISIBLE);
                }
                
                if (chapterInfo != null && chapterInfo.getNextFreeFlag() != null
                    && chapterInfo.getNextFreeFlag().equals("0"))
                {
                    nextFreeImageView.setVisibility(View.VISIBLE);
                }
                
                if (chapterInfo != null && chapterInfo.getPrevFreeFlag() != null
                    && !chapterInfo.getPrevFreeFlag().equals("0")
                    && chapterInfo.getNextFreeFlag() != null
                    && !chapterInfo.getNextFreeFlag().equals("0"))
                {
                    preFreeImageView.setVisibility(View.GONE);
                    nextFreeImageView.setVisibility(View.GONE);
                    preRecommend.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    nextRecommend.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                
                if (chapterInfo != null && chapterInfo.getPrevRecommend() != null)
                {
                    preRecommend.setOnClickListener(new PrevClickListener(this));
                }
                
                if (chapterInfo != null && chapterInfo.getNextRecommend() != null)
                {
                    String nextRecommendStr = getString(R.string.magzine_recommend_next)
                        + "       "
                        + chapterInfo.getNextRecommend();
                    nextRecommend
                        .setText(Html.fromHtml("<html><body>" + nextRecommendStr + "</body></html>"));
                    nextRecommend.setTextColor(getResources()
                        .getColor(R.color.recomend_block_Color));
                }
                else
                {
                    final RelativeLayout nextContentLayout = (RelativeLayout)dialogView
                        .findViewById(R.id.alert_dialog_text_next_layout);
                    nextContentLayout.setVisibility(View.GONE);
                }
                
                if (chapterInfo != null && chapterInfo.getNextRecommend() != null)
                {
                    nextRecommend.setOnClickListener(new NextClickListener(this));
                }
                
                readAgainDialog = new ReaderAlertDialog(this, 0, 2);
                readAgainDialog.setContentArea(dialogView)
                    .setPositiveButton(R.string.comic_read_again_button_no,
                        new CancelDialogClickListener(this))
                    .setNegativeButton(R.string.comic_read_again_button_yes,
                        new EndRecommendClickListener(this));
                
                WindowManager.LayoutParams lp = readAgainDialog.getWindow().getAttributes();
                readAgainDialog.getWindow().setAttributes(lp);
                lp.alpha = 0.9f;
                return readAgainDialog;
            }
                
            case 2:
            {
                readAgainQuestionDialog = new ReaderAlertDialog(this, 0, 2);
                readAgainQuestionDialog.setTitleText(R.string.magzine_read_again_question)
                    .setPositiveButton(R.string.comic_read_again_button_no,
                        new DialogCancelClickListener(this))
                    .setNegativeButton(R.string.comic_read_again_button_yes,
                        new EndRecommendDialogClickListener(this));
                WindowManager.LayoutParams lp = readAgainQuestionDialog.getWindow().getAttributes();
                readAgainQuestionDialog.getWindow().setAttributes(lp);
                lp.alpha = 0.9f;
                
                return readAgainQuestionDialog;
            }
                
            case 3:
            {
                dialogView = LayoutInflater.from(this).inflate(
                    R.layout.update_magziner_dialog,
                    null);
                TextView alertText = (TextView)dialogView.findViewById(R.id.alert_text);
                alertText.setText(R.string.magzine_read_update_question);
                final CheckBox checkBox = (CheckBox)dialogView.findViewById(R.id.hint_checkbox);
                TextView hintTextView = (TextView)dialogView.findViewById(R.id.hint_textview);
                // Tapping the label toggles the checkbox, and each button and cancel listener gets
                // the same checkbox to read its state.
                hintTextView.setOnClickListener(new CheckBoxToggleClickListener(this, checkBox));
                
                updateDialog = new ReaderAlertDialog(this, 0, 2).setContentArea(dialogView)
                    .setPositiveButton(R.string.pickcontactsnew_ok,
                        new CheckBoxApplyClickListener(this, checkBox))
                    .setNegativeButton(R.string.magzine_update_cancel,
                        new CheckBoxConfirmClickListener(this, checkBox));
                updateDialog.setOnCancelListener(new CheckBoxCancelListener(this, checkBox));
                updateDialog.setOnKeyListener(new SearchKeyListener(this));
                
                WindowManager.LayoutParams lp = updateDialog.getWindow().getAttributes();
                updateDialog.getWindow().setAttributes(lp);
                lp.alpha = 0.9f;
    
                return updateDialog;
            }
            default:
                break;
        }
        return null;
    }
    
    /**
     * The magazine's data is cleaned and the view released before releaseViews drops every
     * reference. instance is cleared only when it still points here, so a newer reader is not
     * lost, and the saved system brightness mode is restored.
     */
    @Override
    protected void onDestroy()
    {
        if (magazineView != null)
        {
            if (magazineView.vmag != null)
            {
                magazineView.vmag.cleanData();
            }
            magazineView.release();
            magazineView.recycle();
        }
        releaseViews();
        
        if (instance == this)
        {
            instance = null;
        }
        
        ScreenSettings.setSystemBrightness(this,
            ReaderPreferences.getSystemScreenBrightnessMode());
        
        super.onDestroy();
    }
    
    /**
     * BACK is swallowed on key-down and handled in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            backPressed = true;
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * On BACK up the first match wins: an open recommendation, question or update dialog is
     * closed; inside a magazine that has a catalog the bars are hidden, progress saved and the
     * catalog shown; otherwise a matched press switches the page to full screen when it is not, or
     * closes the reader when it is.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (readAgainDialog != null && readAgainDialog.isShowing())
            {
                readAgainDialog.dismiss();
                backPressed = false;
            }
            else
                if (readAgainQuestionDialog != null && readAgainQuestionDialog.isShowing())
                {
                    readAgainQuestionDialog.dismiss();
                    backPressed = false;
                }
                else
                    if (updateDialog != null && updateDialog.isShowing())
                    {
                        updateDialog.dismiss();
                        backPressed = false;
                    }
                    else 
                        if (isAtCatalog && magazineView != null && magazineView.vmag != null
                                && magazineView.vmag.isHasCatalog() && !magazineView.vmag.isCatalog()
                                && toolsBar != null)
                        {
                            backPressed = false;
                            // 先隐藏topBar再进入目录
                            if (isToolbarHidden)
                            {
                                magazineView.setFullScreenMode(true);
                                toolsBar.dismissPopup();
                                toolsBar.titleBar.setVisibility(View.GONE);
                                toolsBar.bottomBar.setVisibility(View.GONE);
                                isToolbarHidden = true;
                                setContentView(rootLayout);
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                            
                            // 阅读目录也要把阅读信息保存到本地
                            saveProgress();
                            magazineView.vmag.showCatalog();
                        }
                        else if (event.getAction() == KeyEvent.ACTION_UP && backPressed)
                        {
                            backPressed = false;
                            // Two steps to leave: the first BACK makes the page full screen and
                            // the next one closes.
                            if (magazineView.vmag != null && !magazineView.vmag.isFullScreen())
                            {
                                if (magazineView.vmag != null)
                                {
                                    magazineView.vmag.changeFullScreen(!magazineView.vmag
                                        .isFullScreen());
                                }
                            }
                            else
                            {
                                finishReader();
                            }
                        }
                        else
                        {
                            return super.onKeyUp(keyCode, event);
                        }
            return true;
        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
    }
    
    /**
     * Any open purchase screen is closed, the new intent is kept for readIntentExtras and every
     * open dialog is dismissed before the reader is reset and reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        if (isWaitingResult)
            finishActivity(0);
        pendingIntent = intent;
        
        if ((readAgainDialog != null) && readAgainDialog.isShowing())
        {
            readAgainDialog.dismiss();
        }
        if ((readAgainQuestionDialog != null) && readAgainQuestionDialog.isShowing())
        {
            readAgainQuestionDialog.dismiss();
        }
        if ((updateDialog != null) && updateDialog.isShowing())
        {
            updateDialog.dismiss();
        }
        
        resetReader();
        loadContent();
        super.onNewIntent(intent);
    }
    
    /**
     * Reading progress is saved only for a purchased magazine; display preferences are saved every
     * time.
     */
    @Override
    protected void onPause()
    {
        if (isPurchased)
        {
            saveProgress();
        }
        savePreferences();
        super.onPause();
    }
    
    /**
     * Other readers are closed and the display values reloaded from preferences on every resume,
     * so changes made elsewhere take effect.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        finishOtherReaders();
        
        fontSize = ReaderPreferences.getFontSize();
        brightness = ReaderPreferences.getNight();
        lineSpacing = ReaderPreferences.getLineSpace();
        autoBrightness = ReaderPreferences.isHintWindowShown();
        
        toolsBar.bottomBar.setNightMode(nightMode);
        magazineView.onResume();
    }
    
    /**
     * The new dialog replaces the stored reference, and dismissProgress closes that stored one.
     */
    public void showProgressDialog()
    {
        this.progressDialog = ModelessDialogHolder.showDialog(this,
            "",
            getString(R.string.boutique_reserve_progress_info),
            true,
            true,
            this.isToolbarHidden);
    }
    
    /**
     * Sends the current font, colours, spacing and night flag to the page view in one call.
     */
    public void applyFontSettings()
    {
        if (magazineView != null)
        {
            magazineView.applyDisplaySettings(fontSize, fontColor, backgroundColor, lineSpacing, nightMode);
        }
    }
    
    /**
     * Disables the increase button at 35 and the decrease button at 12, clamping fontSize to those
     * limits.
     */
    public void updateFontButtons()
    {
        if (fontSize >= 35)
        {
            fontSize = 35;
            displaySettingView.setButtonEnabled(BottomBarButton.FONTINCREASE, false);
        }
        else
        {
            displaySettingView.setButtonEnabled(BottomBarButton.FONTINCREASE, true);
        }
        if (fontSize <= 12)
        {
            fontSize = 12;
            displaySettingView.setButtonEnabled(BottomBarButton.FONTDECREASE, false);
        }
        else
        {
            displaySettingView.setButtonEnabled(BottomBarButton.FONTDECREASE, true);
        }
    }
    
    /**
     * Disables the up button at 255 and the down button at 30, clamping brightness to those
     * limits.
     */
    public void updateBrightnessButtons()
    {
        if (brightness >= 255)
        {
            brightness = 255;
            displaySettingView.setButtonEnabled(BottomBarButton.LIGHTUP, false);
        }
        else
        {
            displaySettingView.setButtonEnabled(BottomBarButton.LIGHTUP, true);
        }
        if (brightness <= 30)
        {
            brightness = 30;
            displaySettingView.setButtonEnabled(BottomBarButton.LIGHTDOWN, false);
        }
        else
        {
            displaySettingView.setButtonEnabled(BottomBarButton.LIGHTDOWN, true);
        }
    }
    
    /**
     * Shared exit path for every handler that gives up on the content.
     */
    public void finishReader()
    {
        if (isFromBookshelf)
        {
        }
        finish();
    }
    
    /**
     * The flag is ",1" on the first request after loadContent and on every request while
     * unpurchased, and ",0" otherwise. Example: purchased with chapterNum 3, the first call sends
     * "3,1" and later calls "3,0". The reply reaches handleResultPartContent.
     */
    public void requestPartContent()
    {
        String chapter = String.valueOf(chapterNum);
        if (!isPurchased)
        {
            isFirstLoad = true;
        }
        String parameter;
        if (isFirstLoad)
        {
            parameter = chapter + ",1";
            isFirstLoad = false;
        }
        else
        {
            parameter = chapter + ",0";
        }
        Bundle param = new Bundle();
        param.putString("catalogId", "");
        param.putString("contentId", contentId);
        param.putString("chapterId", "-1");
        param.putString("parameters", parameter);
        param.putString("version", HttpUtils.version);
        param.putString("pageId", pageId);
        param.putString("blockId", blockId);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", LoginModel.obtainInstance(mContext).getEncodedMsisdn());
        param.putSerializable("hesders", headers);
        Logger.debug(LOG_TAG, "MagazineReader.sendGetChapterInfoRequest() send request");
        mPartContentPresenter.sendRequestWithParams(param);
    }
    
    /**
     * 存储卡被移除时，若正在阅读卡上的文件则退出
     */
    public void onSdcardUnmounted()
    {
        // The reader closes only when the open file's path starts with the external storage
        // directory.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (filePath != null && externalStorageDirectory != null
            && filePath.startsWith(externalStorageDirectory.toString()))
        {
            Toast.makeText(this, R.string.checkout_sdcard_message, Toast.LENGTH_SHORT).show();
            finishReader();
        }
    }
    
    /**
     * Marks a restore for onSdcardMounted when the open file lives on external storage.
     */
    public void markRestoreOnMount()
    {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (filePath != null && externalStorageDirectory != null
            && filePath.startsWith(externalStorageDirectory.toString()))
        {
            StorageUtils.setPendingRestore(true);
        }
    }
    
    /**
     * The condition reduces to "not offline and connected"; then the extras are re-read and the
     * content reloaded, otherwise a toast is shown and the reader closes.
     */
    public void onSdcardMounted()
    {
        if (StorageUtils.isPendingRestore())
        {
            if (!ReaderPreferences.isOffline()
                && (NetworkStateManager.getInstance(mContext).isConnected()
                    || ReaderPreferences.isOffline()))
            {
                readIntentExtras();
                loadContent();
            }
            else
            {
                Toast.makeText(this, getString(R.string.download_complete_UMSMode), Toast.LENGTH_LONG).show();
                finishReader();
            }
        }
    }
    
    /**
     * Reloads from the current extras only when setNeedReload(true) was called.
     */
    public void reloadIfNeeded()
    {
        if (needReload)
        {
            readIntentExtras();
            loadContent();
        }
    }
    
    /**
     * Reskins each panel that exists; views not yet created are skipped.
     */
    public void updateSkin()
    {
        if (toolsBar != null)
        {
            toolsBar.refreshSkin();
        }
        if (displaySettingView != null)
        {
            displaySettingView.updateSkin();
        }
        if (moreView != null)
        {
            moreView.updateSkin();
        }
        if (indicatorBar != null)
        {
            indicatorBar.applyTheme();
        }
    }
}
