/*
 * Runs the comic reading screen. It takes the chapter to show from the launch intent, reads it
 * from a downloaded file when the download database has a finished copy, and otherwise asks the
 * server for chapter content through presenters. Server answers come back on contentHandler and
 * uiHandler and reach handleResultPartContent or handleResult, which branch on request code and
 * status to show the chapter, start a purchase or subscription, update bookmarks and favorites, or
 * close the reader. Shared fields such as chapterId, path, chapterInfo, fileSuffix, the static
 * isOnline and subscribedFlag carry the current chapter through these steps. onCreate and
 * onNewIntent must run initViews before getIntentData and initializeService, because initViews
 * builds the views, presenters and loading dialog that the later steps use.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalBookShelfManager;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AddFavoritePresenter;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.AddUserBookmarkPresenter;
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
import com.obletec.bplusc.reader.BottomPanelView;
import com.obletec.bplusc.reader.ChapterListCallback;
import com.obletec.bplusc.reader.ChapterListView;
import com.obletec.bplusc.reader.ChapterProductInfo;
import com.obletec.bplusc.reader.DisplayView;
import com.obletec.bplusc.reader.FavoriteLoader;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderEventListener;
import com.obletec.bplusc.reader.ReaderInfo;
import com.obletec.bplusc.reader.ScrollLayout;
import com.obletec.bplusc.reader.ToolsBar;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.reader.widget.PageSeekListener;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.settings.ScreenSettings;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.obletec.bplusc.web.CommonWebPage;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity that also serves as UI-resource, chapter-list and page-seek listener. getInstance
 * returns the static instance field, which onCreate sets to the newest reader.
 */
public class ComicReader extends CMActivity implements UiResourceUpdatable, ChapterListCallback,
        PageSeekListener {
    /**
     * Catalog to subscribe to, set through setCatalogId and sent by subscribeCatalog. Because it
     * is static, it stays set across reader instances until it is set again.
     */
    static String catalogId;
    /**
     * Set to this in onCreate and cleared in onDestroy; getInstance returns it.
     */
    protected static ComicReader instance;
    /**
     * Whether the current chapter is read from the server. queryFromDB sets it to false when a
     * finished download of the chapter exists and to true otherwise. Because it is static, every
     * instance shares the value and it outlives the activity.
     */
    public static boolean isOnline = true;
    /**
     * processSubscribeCatalogResult checks this value: "3" or "4" puts the catalog name into the
     * success toast.
     */
    protected static String subscribeType = null;
    /**
     * Sent as the versionCartoon parameter with part-content, chapter-info and subscribe-content
     * requests.
     */
    public static String cartoonVersion = "2";
    static String promotionType = null;
    /**
     * queryFromDB maps a downloaded task's content type onto one of these two values, "6" giving
     * resourceTypeAlt and anything else resourceTypeDefault. The two save methods then turn them
     * into record types 2 and 6.
     */
    private static String resourceTypeDefault = "1";
    static String resourceTypeAlt = "2";
    /**
     * Created in initViews. This class posts messages 1 to 4 to it: 1 from scheduleRefresh, 2 and
     * 3 from setLoadingVisible, and 4 once the data file path of a chapter is known.
     */
    public PagingHandler messageHandler;
    /**
     * Charge modes and prices of the neighbouring chapters, copied from chapterInfo.
     * onPartContentNeedSubscribe compares them with the product price to choose between
     * subscribeContent, subscribeChapters and the purchase screen.
     */
    private String nextChargeMode;
    private String prevPrice;
    private String nextPrice;
    /**
     * pageId and blockId come from the intent and fall back to "-99" and "-1" when missing or
     * empty. They are forwarded with content requests, the chapter list and the purchase screen.
     */
    private String pageId;
    private String blockId;
    private DisplayMetrics displayMetrics;
    /**
     * Intent handed to onNewIntent. getIntentData reads it in preference to getIntent() and then
     * clears it, so later calls read the launch intent again.
     */
    private Intent savedIntent;
    /**
     * Product price taken from a subscription answer, or from the PRODUCT_PRICE extra when the
     * purchase screen returns result code 2.
     */
    private String subscribePrice;
    private BookmarkLoader recentlyReadRecorder;
    private PartContentPresenter partContentPresenter;
    /**
     * Presenters built anew on each initViews call. buyPresenter posts its replies to
     * contentHandler and the others to uiHandler; onDestroy clears all of them.
     */
    private SubscribeContent4Presenter buyPresenter;
    private SubscribeContentPresenter monthTicketPresenter;
    private SubscribeCatalogPresenter promotionPresenter;
    private AddFavoritePresenter favoritePresenter;
    private DeleteFavoritePresenter ticketPresenter;
    private AddSystemBookmarkPresenter chapterInfoPresenter;
    private AddUserBookmarkPresenter positionPresenter;
    private ChapterInfoPresenter subscribeCatalogPresenter;
    /**
     * Vertical band in which dispatchTouchEvent reacts to taps. With the toolbar hidden it spans 0
     * to the view height; with the toolbar shown it shrinks by the click height at the top and the
     * scrollbar height at the bottom.
     */
    float clickTopBound;
    float clickBottomBound;
    /**
     * counter, simsi and stoken are filled from PhoneStateHelper when the login type is 2, and
     * reset to 0 and null otherwise, before each subscription request. subscribeContent,
     * subscribeChapters and subscribeCatalog send them.
     */
    int counter;
    String simsi;
    String stoken;
    /**
     * Product description from a status-2016 answer. It is passed to the purchase screen and its
     * product id is sent with subscription requests.
     */
    ContentProductInfo productInfo;
    /**
     * When true, getIntentData keeps the current bookName instead of reading BOOKNAME_TAG.
     */
    private boolean fromBookmarkList;
    private AudioManager audioManager;
    private CenterMenuView popupView;
    private MenuConfig overlayView;
    private String prevChargeMode;
    DisplayView displayView;
    MoreView moreView;
    ScrollLayout comicLayout;
    ChapterListView chapterListView;
    /**
     * Parsed answer of the monthly-ticket request. For status 7107 its url and path values are
     * copied to monthTicketTitle and monthTicketMessage before the buy dialog opens.
     */
    private ReaderInfo monthTicketResult;
    String monthTicketTitle;
    String monthTicketMessage;
    /**
     * Last percentage built by getProgress, for example "37.5%". Both progress records save it.
     */
    private String progressText;
    private DownloadContentPresenter imageDownloader;
    /**
     * readMode and autoPlaySpeed are loaded from ReaderPreferences in initViews.
     */
    int readMode;
    String autoPlaySpeed;
    /**
     * Bookmarks of this content as parsed from server answers. It is replaced only by a successful
     * list answer or by an add-bookmark answer that carries a document.
     */
    private ArrayList bookmarks;
    /**
     * Page recorded by addBookmark. getDeleteBookMarkId matches it against the list when the
     * server asks to replace a bookmark.
     */
    private int currentPosition;
    /**
     * Screen lock held while auto-play runs. releaseWakeLock frees it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Global-layout listener on rootLayout. initViews removes the previous one before adding a new
     * one, so only one stays registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    protected Context context;
    public long lastKeyTime;
    public ReaderAlertDialog readAgainDialog;
    public ReaderAlertDialog readAgainQuestionDialog;
    /**
     * Page indicator with seek and reset controls. onResume rebuilds it if it is null.
     */
    ScrollableIndicatorBar progressBar = null;
    /**
     * Set from BSVIEW_FLAG. exitReader clears it through exitBookshelfMode before finishing.
     */
    private boolean bookshelfMode = false;
    /**
     * Whether the title and bottom bars are shown. It decides the tap band, the back-key action
     * and the flags passed to new dialogs.
     */
    boolean toolbarVisible = false;
    protected FrameLayout rootLayout = null;
    /**
     * Loading indicator. initViews creates it once and later calls reuse it, while
     * onLastPageReached rebuilds it.
     */
    protected ModelessDialogHolder loadingDialog = null;
    public ComicPlayerView comicView = null;
    String contentId = null;
    protected String chapterId = null;
    protected String bookName = null;
    protected String chapterName = null;
    protected String chargeMode = null;
    protected String productId = null;
    protected String bigLogo = null;
    protected String smallLogo = null;
    protected boolean hasInitialized = false;
    /**
     * Position of the last touch-down. -1 means no down is pending, so an up event without a
     * recorded down is ignored.
     */
    protected float touchX = -1, touchY = -1;
    protected ChapterInfo2 chapterInfo = null;
    /**
     * Set by onLastPageReached for downloaded chapters, so that the next chapter-info answer opens
     * the end-of-chapter dialog instead of loading a chapter.
     */
    protected boolean needInit = false;
    protected Dialog progressDialog = null;
    protected BottomPanelView bottomPanel = null;
    private String path = null;
    /**
     * Start page from CHAPTER_NUM_TAG. It is sent as "parameters" with part-content requests and
     * stands in for the page index when no player view exists; chapter changes reset it to 0.
     */
    private int chapterNum = 0;
    /**
     * Sent as "parameters" by subscribeContent. This class never assigns it after its declaration.
     */
    private int parameters = 0;
    /**
     * Page index that notFullScreen records each time the bars appear.
     */
    int resetPage = 0;
    /**
     * Read from DOWNLOAD_FLAG and forwarded to the chapter list.
     */
    boolean ignoreResults = false;
    /**
     * Progress is saved only while this is true. A chapter answer that cannot be parsed sets it to
     * false before the reader exits.
     */
    boolean autoPlaying = true;
    /**
     * While true, handleResult and processSubscribeContentResult ignore every reply.
     * onLastPageReached clears it.
     */
    boolean autoPlaying2 = false;
    /**
     * True while auto-play runs. startAutoPlay sets it, and closeAutoPlay, seeks, taps and onPause
     * clear it.
     */
    boolean subscribed = false;
    /**
     * Becomes true after the first successful subscription or data-file answer. It separates the
     * first success (toast and reload) from later ones, and routes status-2016 answers to a direct
     * subscription instead of the purchase screen.
     */
    private boolean subscribedFlag = false;

    /**
     * Set to 1 after each init sequence and to 0 in onDestroy; setInitState lets other code change
     * it.
     */
    private int initState = 0;

    /**
     * Remembers that isNetworkReady showed the no-network toast, so that the next successful check
     * shows the connected toast once.
     */
    private boolean networkErrorShown = false;

    /**
     * Set by a back-key down event. onKeyUp acts on a back release only while it is set.
     */
    private boolean backKeyPressed = false;

    /**
     * True from a chapter load until onPageReady runs with needRefresh set. While true, the
     * options menu stays closed and centre taps do not toggle the toolbar.
     */
    public boolean firstIn = true;

    /**
     * Holds at most one entry. addRequestOrder polls one entry before adding one, and
     * processGetChapterInfoResult polls one. A chapter-info reply (request 2) is handled only when
     * an entry is present.
     */
    private LinkedList pendingRequests = new LinkedList();
    ShareDialog shareDialog = null;
    public final int modeOne = 1;
    public final int modeTwo = 2;
    public final int modeThree = 3;
    public final int modeFour = 4;
    /**
     * Data file name from the last file answer; it is handed to the player view.
     */
    private String bookmarkNote = "";
    /**
     * dispatchTouchEvent interprets taps only while this is true.
     */
    public boolean miguShown = false;
    /** Set by the tip layer once it has shown. */
    public boolean pendingRestore = false;
    /**
     * onPageReady does nothing unless this is true; setNeedRefresh sets it.
     */
    private boolean needRefresh = false;
    /**
     * reloadFromIntent does nothing unless this is true; setNeedReload sets it.
     */
    private boolean needReload = false;
    /**
     * Extension of the chapter file, including the dot. ".p2f" blocks tap and d-pad page turns and
     * limits toolbar toggling to p2fState 0; ".dmh" lets the menu key always toggle.
     */
    String fileSuffix = null;
    String resourceType = null;
    public ToolsBar toolsBar = null;
    /**
     * Display width in pixels, measured in initLayout and given to ScrollLayout.
     */
    private int screenWidth = 0;
    /**
     * Bookmark chosen by getDeleteBookMarkId and sent in the follow-up delete request.
     */
    protected String bookmarkId = null;
    public boolean firstLoad = true;
    /**
     * Set once the first bookmark-list answer has been processed, whatever its status.
     */
    private boolean bookmarksLoaded = false;
    /**
     * Ids of favorited contents. Add and delete answers update it; it is created lazily and
     * cleared in onDestroy.
     */
    List favoriteIds = null;
    /** The chapters shown in this session. */
    List chapterRecord = new ArrayList();
    /**
     * Page name sent with every tracking event of this reader.
     */
    String trackPageName = "read_comic";
    boolean destroyed = false;
    /**
     * Handler for part-content and subscribe-content replies. uiHandler receives the replies of
     * the other presenters.
     */
    private Handler contentHandler = new ComicMessageHandler(this);
    /**
     * Listeners and login callbacks are created once per activity, and each holds a reference to
     * this reader.
     */
    protected View.OnClickListener autoPlayClickListener = new AutoPlayClickListener(this);
    protected View.OnClickListener panelClickListener = new ComicPanelClickListener(this);
    protected View.OnClickListener barClickListener = new ComicBarClickListener(this);
    protected View.OnClickListener closeAutoPlayListener = new CloseAutoPlayListener(this);
    protected View.OnClickListener recommendClickListener = new RecommendClickListener(this);
    protected View.OnClickListener scoreClickListener = new ScoreClickListener(this);
    protected View.OnClickListener submitVoteClickListener = new SubmitVoteClickListener(this);
    protected View.OnClickListener loginRequiredClickListener = new LoginRequiredClickListener(this);
    LoginCallback loginTask = new ComicLoginTask(this);
    protected View.OnClickListener resetButtonClickListener = new ResetButtonClickListener(this);
    protected View.OnClickListener startClickListener = new StartClickListener(this);
    /**
     * Counts part-content replies for logging only. Chapter changes and new intents reset it.
     */
    private int requestCount = 0;
    Handler uiHandler = new ComicMessageHandler2(this);
    LoginCallback networkRetryAgent = new NetworkRetryAgent(this);
    private LoginCallback loginClickListener = new ShowPurchaseDialogFallbackAgent(this);
    LoginCallback purchaseDialogAgent = new ShowPurchaseDialogAgent(this);
    LoginCallback openCommentAgent = new OpenCommentAgent(this);
    LoginCallback openScoringAgent = new OpenScoringAgent(this);
    LoginCallback subscribeAgent = new SubscribeAgent(this);
    public ReaderActionListener toolsListener = new BottomBarButtonListener(this);
    ReaderEventListener menuListener = new ChapterEventBridge(this);
    private View.OnClickListener toolsClickListener = new LoginClickListener(this);
    /**
     * Makes the first showProgressDialog call always show a dialog and then stays false.
     */
    boolean resumeFlag = true;
    /**
     * Filter for readerReceiver. onCreate registers it and onDestroy unregisters it.
     */
    IntentFilter receiverFilter = new IntentFilter("com.renvilia.reader.qljx.COMICREADER");
    private BroadcastReceiver readerReceiver = new ComicReaderReceiver(this);
    LoginCallback prevChapterAgent = new PrevChapterAgent(this);
    LoginCallback nextChapterAgent = new NextChapterAgent(this);
    /**
     * Callback passed to LoginManager.requireLogin whenever a reply carries status 9009.
     */
    public LoginCallback readerStartAgent = new ReaderStartAgent(this);
    private BroadcastReceiver skinSwitchReceiver = new SkinSwitchReceiver(this);

    private void restoreScreenMode() {
        // Acts only before the first page of a chapter has been shown. onNewIntent clears
        // toolbarVisible just before calling it, so that call always takes the full-screen branch.
        if (firstIn) {
            if (!toolbarVisible) {
                clickTopBound = 0.0F;
                if (comicView != null) {
                    // The whole view height is tappable while the bars are hidden.
                    clickBottomBound = comicView.mHeight;
                }
                fullScreen();
                toolbarVisible = false;
            } else {
                // With the bars shown, taps on the title area and on the bottom scrollbar are
                // excluded from the page band.
                clickTopBound = getResources().getDimension(R.dimen.comic_click_height);
                if (comicView != null) {
                    clickBottomBound = comicView.mHeight
                            - getResources().getDimension(R.dimen.reader_scrollbar_height);
                }
                notFullScreen();
                toolbarVisible = true;
            }
        }
    }

    private void initLayout() {
        // Measures the display first; initIndicatorBar later sizes the indicator from these
        // metrics.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Drops any earlier root so that a repeated call builds one fresh hierarchy.
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        rootLayout = new FrameLayout(context);
        rootLayout.setOnClickListener(new NoOpClickListener(this));
        if (Build.VERSION.SDK_INT >= 11) {
            new ComicLayerFrameLayout(this, context).setLayerTypeIfNeeded(rootLayout, 1);
        }
        rootLayout.setFocusable(false);
        screenWidth = AppHelper.getDisplaySize(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).x;
        // ScrollLayout holds two pages: the chapter list, added first, and the reading root, added
        // second.
        comicLayout = new ScrollLayout(this, screenWidth);
        chapterListView = new ChapterListView(this);
        comicLayout.addView(chapterListView);
        comicLayout.addView(rootLayout);
        setContentView(comicLayout);
    }

    private void saveReadingProgress() {
        // saveRecentlyRead runs first. Both methods compute progressText, so both records get the
        // same percentage.
        saveRecentlyRead();
        saveBookshelfProgress();
    }

    final void startAutoPlay() {
        Logger.debug("ComicReader",
                "startAutoPlay() mDisplayView.getAutoPlayButtonState() = " + displayView.getAutoPlayButtonState());
        // Auto-play of online content needs a connection. Without one the reader shows a toast and
        // resets the auto-play mode to close instead of starting.
        if (!NetworkStateManager.getInstance(context).isConnected() && isOnline) {
            Toast.makeText(context, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            displayView.setAutoPlayMode(BottomBarButton.close);
        } else if (displayView != null && displayView.getAutoPlayButtonState()) {
            fullScreen();
            toolbarVisible = false;
            // Paging to the chapter list is disabled so swipes cannot leave the comic while pages
            // turn.
            comicLayout.setPagingEnabled(false);
            subscribed = true;
            if (comicView != null) {
                comicView.pause();
            }
            if (displayView != null) {
                displayView.setAutoPlaying(Boolean.valueOf(true));
            }
            clickTopBound = 0.0F;
            if (comicView != null) {
                clickBottomBound = comicView.mHeight;
            }
            // Keep the screen bright and on while pages turn by themselves
            releaseWakeLock();
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ComicReader");
            // The lock is not reference-counted, so the single release in releaseWakeLock frees it
            // however often acquire ran.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    private void closeAutoPlay() {
        Logger.debug("ComicReader",
                "mCloseAutoPlayListener mDisplayView.getAutoPlayButtonState() = " + displayView.getAutoPlayButtonState());
        // Undoes startAutoPlay only when the button is already unchecked; stopAutoPlay unchecks it
        // before calling this.
        if (displayView != null && !displayView.getAutoPlayButtonState()) {
            subscribed = false;
            if (comicView != null) {
                comicView.resume();
            }
            if (displayView != null) {
                displayView.setAutoPlaying(Boolean.valueOf(false));
            }
            clickTopBound = getResources().getDimension(R.dimen.comic_click_height);
            if (comicView != null) {
                clickBottomBound = comicView.mHeight - getResources().getDimension(R.dimen.reader_scrollbar_height);
            }
            releaseWakeLock();
        }
    }

    private void loadBookmarks() {
        // The loader posts its result to uiHandler; handleResult treats request 68 as a bookmark
        // list.
        recentlyReadRecorder = new BookmarkLoader(this, contentId, uiHandler);
    }

    private void updateBookmarkState() {
        // Uses the current page of the player, or chapterNum when there is no player view yet.
        int position = comicView != null ? comicView.getCurrentPage() : chapterNum;
        boolean found = false;
        if (bookmarks != null && bookmarks.size() > 0) {
            Iterator iterator = bookmarks.iterator();
            while (iterator.hasNext()) {
                Bookmark bookmark = (Bookmark) iterator.next();
                // A bookmark matches when its chapter id equals chapterId ignoring case and its
                // position equals the page. For example, a bookmark on chapter "abc" at position 4
                // lights the icon only while page index 4 of that chapter is shown.
                if (bookmark != null && chapterId != null && chapterId.equalsIgnoreCase(bookmark.getChapterId())
                        && bookmark.getPosition() == position) {
                    found = true;
                    break;
                }
            }
        }
        if (found) {
            // toolsBar must exist here; initViews creates it before any page or bookmark answer
            // can arrive.
            toolsBar.setBookmarked(true);
        } else {
            toolsBar.setBookmarked(false);
        }
    }

    /**
     * Drops the first bookmark of the current chapter at the current page. The loop breaks
     * right after the removal, so the iterator is never advanced past a modified list.
     */
    private void removeCurrentBookmark() {
        int position = comicView != null ? comicView.getCurrentPage() : chapterNum;
        if (bookmarks != null && bookmarks.size() > 0) {
            Iterator iterator = bookmarks.iterator();
            while (iterator.hasNext()) {
                Bookmark bookmark = (Bookmark) iterator.next();
                if (bookmark != null && chapterId != null && chapterId.equalsIgnoreCase(bookmark.getChapterId())
                        && bookmark.getPosition() == position) {
                    bookmarks.remove(bookmark);
                    break;
                }
            }
        }
        toolsBar.setBookmarked(false);
    }

    final void addBookmark() {
        // The progress dialog stays up until the add-bookmark answer, or the delete that follows
        // status 3124, dismisses it.
        showProgressDialog();
        // Records the page in currentPosition as well, because status 3124 needs it later to find
        // the bookmark to replace.
        int position = currentPosition = comicView.getCurrentPage();
        // chapterId may be missing when the chapter was opened without CHAPTER_ID_TAG, so it is
        // taken from the parsed chapter info.
        if (chapterId == null && chapterInfo != null) {
            chapterId = chapterInfo.getChapterId();
        }
        addUserBookmark(position);
    }

    private void applyScreenOnSetting() {
        // Reads the preference each time, so changes made in settings apply on the next onResume
        // or updateUI.
        boolean keepScreenOn = ReaderPreferences.isScreenAlwaysOn();
        if (comicView != null) {
            comicView.setScreenAlwaysOn(keepScreenOn);
        }
    }

    private void applySoundSetting() {
        boolean enabled = ReaderPreferences.isVolumeEnabled();
        if (comicView != null) {
            comicView.setVolumeEnabled(enabled);
        }
        if (enabled) {
            // Scales the ring-stream volume to 0 to 255. For example, level 4 of a maximum 7 gives
            // 4 / 7 × 255 ≈ 145.7, truncated to 145.
            double volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            double maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            if (comicView != null) {
                comicView.setVolumeLevel((int) (volume / maxVolume * 255.0));
            }
        }
    }

    private void showNeedBuyMonthTicketDialog() {
        NeedBuyMonthTicketDialog dialog = new NeedBuyMonthTicketDialog(this);
        registerSkinView(dialog);
        dialog.setCallback(new BuyTicketDialogCallback(this, dialog));
        // The book name replaces every "$" in the tip string.
        dialog.setTipsText(getString(R.string.need_buy_month_ticket).replace("$", bookName));
        dialog.show();
    }

    private String getDeleteBookMarkId() {
        String result;
        // Returns null when no bookmark list is loaded.
        if (bookmarks == null) {
            result = null;
        } else {
            // The whole list is scanned without stopping, so the last bookmark on chapterId at
            // currentPosition wins. If none matches, bookmarkId keeps its earlier value and that
            // value is returned.
            for (int index = 0; index < bookmarks.size(); index++) {
                String markChapterId = ((Bookmark) bookmarks.get(index)).getChapterId();
                int position = ((Bookmark) bookmarks.get(index)).getPosition();
                if (chapterId != null && markChapterId != null && chapterId.equalsIgnoreCase(markChapterId)
                        && currentPosition == position) {
                    bookmarkId = ((Bookmark) bookmarks.get(index)).getBookmarkId();
                    Logger.debug("ComicReader",
                            "getDeleteBookMarkId() mBookMarkId=" + bookmarkId + ",position = " + position);
                }
            }
            result = bookmarkId;
        }
        return result;
    }

    final void exitReader() {
        // Stops the player before the activity finishes.
        if (comicView != null) {
            comicView.finish();
        }
        if (bookshelfMode) {
            exitBookshelfMode();
        } else {
            finish();
        }
    }

    private String getProgress(float offset, float totalPage) {
        Logger.debug("ComicReader", "getProgress() mOffset= " + offset + ",totalPage = " + totalPage);
        // Percentage of pages read. Callers pass the one-based current page and the page count:
        // page index 2 of 8 gives offset 3, 3 / 8 × 100 = 37.5, and "37.5%".
        String rate = String.valueOf(offset / totalPage * 100.0F);
        Logger.debug("ComicReader", "getProgress() rate= " + rate);
        // setScale(1, 6) keeps one decimal with half-even rounding, so 33.333332 becomes "33.3%".
        progressText = new BigDecimal(rate).setScale(1, 6).toString() + "%";
        return progressText;
    }

    static void handleActionSelected(ComicReader reader, BottomBarButton mode) {
        reader.applyPictureMode(mode);
    }

    private void applyPictureMode(BottomBarButton button) {
        int mode = 0;
        // bigPictureMode selects read mode 2, morePictureMode mode 1, and any other button mode 0;
        // changeReadMode applies and saves the choice.
        switch (button) {
            case bigPictureMode:
                mode = 2;
                break;
            case morePictureMode:
                mode = 1;
                break;
            default:
                break;
        }
        changeReadMode(mode);
    }

    public static void setSubscribeType(String type) {
        // Static, so the value set here applies to later subscription answers of any reader
        // instance.
        subscribeType = type;
    }

    private void onReqPartContentSuccess(String status, int request, Bundle bundle) {
        // A success reply takes one of two forms: an XML document describing the chapter, or a
        // bundle naming the downloaded data file.
        boolean isXmlData = bundle.getBoolean("isXML");
        Logger.info("ComicReader",
                "ComicReader.onReqPartContentSuccess() entered, request=" + request + ", status = " + status
                + ", isXmlData = " + isXmlData);
        if (isXmlData) {
            XmlDocument document = (XmlDocument) bundle.getSerializable("doc");
            if (document != null) {
                // The document is cleared once it has been parsed into chapterInfo.
                chapterInfo = ChapterInfoManager.getInstance().parseChapterInfo(document);
                document.clear();
            }
            if (chapterInfo != null) {
                // The path goes to the player at once. The file branch below requires it, so the
                // XML reply has to come before the file reply.
                path = chapterInfo.getPath();
                Logger.debug("ComicReader", "onReqPartContentSuccess() mPath = " + path);
                if (comicView != null && path != null) {
                    comicView.setPath(path);
                }
                fileSuffix = chapterInfo.getFileSuffix();
                resourceType = chapterInfo.getResourceType();
                prevChargeMode = chapterInfo.getPrevChargeMode();
                nextChargeMode = chapterInfo.getNextChargeMode();
                prevPrice = chapterInfo.prevPrice;
                nextPrice = chapterInfo.nextPrice;
                chapterName = chapterInfo.getChapterName();
                // Shows the new chapter name on the indicator bar.
                if (progressBar != null) {
                    if (progressBar.titleText != null) {
                        progressBar.titleText.setVisibility(View.VISIBLE);
                    }
                    if (chapterName != null) {
                        progressBar.setTitle(chapterName);
                    }
                }
            } else {
                // Clearing autoPlaying stops any progress save while the reader closes on
                // unreadable data.
                autoPlaying = false;
                Logger.debug("ComicReader", "onReqPartContentSuccess() .....1");
                Toast.makeText(this, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                exitReader();
            }
        } else if (bundle.getString("filename") != null && path != null) {
            // For request 10, the first success with status "0" shows the subscription toast.
            // subscribedFlag then stays true, so later file replies stay silent.
            if (request == 10) {
                if (!subscribedFlag && status.equalsIgnoreCase("0")) {
                    Toast.makeText(this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
                }
                subscribedFlag = true;
            }
            bookmarkNote = bundle.getString("filename");
            if (comicView != null) {
                comicView.setDatafilePath(bookmarkNote);
                // Message 4 tells the paging handler that the data file is ready.
                messageHandler.sendEmptyMessage(4);
            }
        } else {
            Logger.debug("ComicReader", "onReqPartContentSuccess() .....2");
            Toast.makeText(this, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
            exitReader();
        }
    }

    private void processBookmarkListResult(String status, int request, XmlDocument document) {
        // The list is replaced only on status "0" with a document. The loaded flag and the icon
        // refresh happen in every case, so a failed answer leaves the previous list in use.
        if (status != null && status.equals("0")) {
            if (document != null) {
                bookmarks = BookmarkParser.getInstance().parseBookmarks(document);
                document.clear();
            }
        }
        bookmarksLoaded = true;
        updateBookmarkState();
    }

    final void getIntentData() {
        Logger.info("ComicReader", "ComicReader.getIntentData() entered");
        Intent intent;
        // An intent saved by onNewIntent overrides the launch intent for this one call.
        if (savedIntent != null) {
            intent = savedIntent;
        } else {
            intent = getIntent();
        }
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
        fromBookmarkList = intent.getBooleanExtra("isFromBookMarkList", false);
        if (!fromBookmarkList) {
            bookName = intent.getStringExtra("BOOKNAME_TAG");
        }
        chargeMode = intent.getStringExtra("CHARGEMODE");
        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
        smallLogo = intent.getStringExtra("SMALL_LOGO_TAG");
        chapterNum = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
        ignoreResults = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        // Requests need a page id and a block id, so empty or missing values default to "-99" and
        // "-1".
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals("")) {
            blockId = "-1";
        }
        bookshelfMode = intent.getBooleanExtra("BSVIEW_FLAG", false);
        // queryFromDB runs after the ids are known. It decides isOnline and, for a downloaded
        // chapter, sets path and fileSuffix.
        queryFromDB();
        downloadLogo();
        // A downloaded chapter is displayed at once; online chapters wait for the part-content
        // reply started by initializeService.
        if (!isOnline && !hasInitialized) {
            initOfflineUI();
        }
        // Cleared so that later calls, such as reloadFromIntent and onSdcardMounted, read
        // getIntent().
        savedIntent = null;
    }

    private void saveRecentlyRead() {
        // Needs a player view; callers only save after hasInitialized is set, which follows the
        // view's start.
        int position = comicView.getCurrentPage();
        int type = 0;
        getProgress((float) (comicView.getCurrentPage() + 1), (float) comicView.getPageCount());
        if (chapterId == null && chapterInfo != null) {
            chapterId = chapterInfo.getChapterId();
        }
        if (chapterName == null && chapterInfo != null) {
            chapterName = chapterInfo.getChapterName();
        }
        // Nothing is recorded while the chapter name is unknown.
        if (chapterName != null) {
            // The server bookmark is sent only when connected and logged in; the local record
            // below does not depend on either.
            if (NetworkStateManager.getInstance(context).isConnected()
                    && LoginModel.obtainInstance(context).isLoggedIn()) {
                addSystemBookmark(position);
            }
            // resourceTypeDefault is stored as type 2 and resourceTypeAlt as type 6; anything
            // else, including null, is stored as 0.
            if (resourceType != null && resourceType.equalsIgnoreCase(resourceTypeDefault)) {
                type = 2;
            } else if (resourceType != null && resourceType.equalsIgnoreCase(resourceTypeAlt)) {
                type = 6;
            }
            // Only chapters read from the server get a recently-read entry here; downloaded
            // chapters are still recorded in the chapter list and on the bookshelf.
            if (isOnline) {
                SystemBookmarkDao.getInstance(this).saveBookmark(contentId, bookName, type, chapterId, chapterName,
                        smallLogo, bigLogo, position, progressText);
            }
            if (chapterListView != null) {
                chapterListView.updateContentInfo(contentId, bookName, chapterId, chapterName, position, bigLogo);
            }
        }
    }

    private void saveBookshelfProgress() {
        int position = comicView.getCurrentPage();
        int type = 0;
        // Unlike saveRecentlyRead, the bookshelf progress is saved even without a chapter name and
        // for downloaded chapters.
        getProgress((float) (comicView.getCurrentPage() + 1), (float) comicView.getPageCount());
        if (chapterId == null && chapterInfo != null) {
            chapterId = chapterInfo.getChapterId();
        }
        if (resourceType != null && resourceType.equalsIgnoreCase(resourceTypeDefault)) {
            type = 2;
        } else if (resourceType != null && resourceType.equalsIgnoreCase(resourceTypeAlt)) {
            type = 6;
        }
        LocalBookShelfManager.getInstance(this).saveReadProgress(type, contentId, chapterId, position, progressText);
    }

    private void nextPage() {
        Logger.debug("ComicReader", "nextPage() entered");
        if (comicView != null) {
            comicView.nextPage();
        }
    }

    private void prevPage() {
        Logger.debug("ComicReader", "prevPage() entered");
        if (comicView != null) {
            comicView.prevPage();
        }
    }

    final void gotoPrevChapter() {
        hasInitialized = false;
        // The neighbour's id, name, charge mode and price must be copied before chapterInfo is
        // cleared further down.
        if (chapterInfo != null) {
            chapterId = chapterInfo.getPrevChapterId();
            chapterName = chapterInfo.getPrevChapterName();
            prevChargeMode = chapterInfo.getPrevChargeMode();
            prevPrice = chapterInfo.prevPrice;
            Logger.info("ComicReader",
                    "ComicReader.gotoPrevchapter() entered, mPrevChargeMode= " + prevChargeMode + "mPrevPrice= "
                    + prevPrice);
        }
        // The new chapter always opens at page 0.
        chapterNum = 0;
        if (comicView != null) {
            comicView.release();
        }
        chapterInfo = null;
        path = null;
        requestCount = 0;
        // The download database is checked for the new chapter before anything is requested, so a
        // finished download is read locally.
        queryFromDB();
        // Without a connection, online content closes the reader here; the remaining steps still
        // run.
        checkNetworkAndExit();
        // Removes the cached end-of-chapter dialog so that its next showing is built from the new
        // chapter info.
        removeDialog(1);
        // Marks the chapter as not yet shown, so onPageReady will apply the screen mode again and
        // centre taps wait for the first page.
        firstIn = true;
        if (toolsBar != null && toolsBar.popupWindow != null) {
            toolsBar.dismissPopup();
        }
        if (comicView != null) {
            comicView.setVisibility(View.GONE);
        }
        fullScreen();
        // A local chapter starts at once from path; an online chapter waits for the part-content
        // reply.
        if (!isOnline) {
            updateUI();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismissSafely();
            }
        } else {
            sendGetPartContentRequest();
            // Records a pending request, so a chapter-info reply that arrives afterwards can be
            // handled.
            addRequestOrder();
        }
        if (progressBar != null && progressBar.titleText != null && chapterName != null) {
            progressBar.titleText.setVisibility(View.VISIBLE);
            progressBar.setTitle(chapterName);
        }
    }

    final void gotoNextChapter() {
        Logger.debug("ComicReader", "gotoNextchapter() entered");
        hasInitialized = false;
        if (chapterInfo != null) {
            // Same sequence as gotoPrevChapter with the next chapter's id, name, charge mode and
            // price; here no pending request is recorded after the part-content request.
            chapterId = chapterInfo.getNextChapterId();
            chapterName = chapterInfo.getNextChapterName();
            nextChargeMode = chapterInfo.getNextChargeMode();
            nextPrice = chapterInfo.nextPrice;
            Logger.info("ComicReader",
                    "ComicReader.gotoNextchapter() entered, mNextChargeMode= " + nextChargeMode + "mNextPrice= "
                    + nextPrice);
        }
        chapterNum = 0;
        if (comicView != null) {
            comicView.release();
        }
        chapterInfo = null;
        path = null;
        requestCount = 0;
        queryFromDB();
        checkNetworkAndExit();
        removeDialog(1);
        firstIn = true;
        if (toolsBar != null && toolsBar.popupWindow != null) {
            toolsBar.dismissPopup();
        }
        if (comicView != null) {
            comicView.setVisibility(View.GONE);
        }
        fullScreen();
        if (!isOnline) {
            updateUI();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismissSafely();
            }
        } else {
            sendGetPartContentRequest();
        }
        if (progressBar != null && progressBar.titleText != null && chapterName != null) {
            progressBar.titleText.setVisibility(View.VISIBLE);
            progressBar.setTitle(chapterName);
        }
    }

    private void showChapterEndDialog() {
        // Skips the request while the end-of-chapter dialog is already on screen.
        if (readAgainDialog == null || !readAgainDialog.isShowing()) {
            showDialog(1);
        }
    }

    private void toggleToolbar() {
        // The bars are hidden only while the chapter list page is not shown; otherwise the call
        // shows them and re-enables paging.
        if (toolbarVisible && !comicLayout.isSecondPageVisible()) {
            comicLayout.setPagingEnabled(false);
            fullScreen();
            toolbarVisible = false;
            clickTopBound = 0.0F;
            if (comicView != null) {
                clickBottomBound = comicView.mHeight;
            }
        } else {
            comicLayout.setPagingEnabled(true);
            notFullScreen();
            clickTopBound = getResources().getDimension(R.dimen.comic_click_height);
            if (comicView != null) {
                clickBottomBound = comicView.mHeight - getResources().getDimension(R.dimen.reader_scrollbar_height);
            }
            toolbarVisible = true;
        }
    }

    private void loadFavorites() {
        // Results come back through ContentListCallback.
        new FavoriteLoader(this, new ContentListCallback(this));
    }

    final void addFavorite() {
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        // handleResult processes request 6 with processAddFavoriteResult.
        favoritePresenter.sendRequestWithParams(bundle);
    }

    final void initChapterList() {
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("BOOK_NAME_TAG", bookName);
        intent.putExtra("CONTENT_TYPE_TAG", "2");
        intent.putExtra("DOWNLOAD_FLAG", ignoreResults);
        // Needs the player view, which initViews creates before onCreate calls this.
        int position = comicView.getCurrentPage();
        if (chapterId == null && chapterInfo != null) {
            chapterId = chapterInfo.getChapterId();
        }
        if (chapterName == null && chapterInfo != null) {
            chapterName = chapterInfo.getChapterName();
        }
        // The current chapter, its name and its page are passed to the list only when both id and
        // name are non-empty.
        if (chapterName != null && !chapterName.equalsIgnoreCase("") && chapterId != null
                && !chapterId.equalsIgnoreCase("")) {
            intent.putExtra("tempChapterID", chapterId);
            intent.putExtra("tempChaterName", chapterName);
            intent.putExtra("tempOffset", position);
        }
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("BIG_LOGO_TAG", bigLogo);
        intent.putExtra("isonline", isOnline);
        // The order number is sent only for online chapters with parsed chapter info.
        if (chapterInfo != null && isOnline) {
            intent.putExtra("ORDER_NUM", chapterInfo.orderNum);
        }
        chapterListView.handleIntent(intent);
    }

    private void exitBookshelfMode() {
        bookshelfMode = false;
        finish();
    }

    final void releaseWakeLock() {
        // Any exception from release is logged and swallowed, so callers on shutdown paths are not
        // interrupted.
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception exception) {
            Logger.debug("ComicReader", "mWakeLock exception");
        }
    }

    private void initToolsBar() {
        toolsBar = new ToolsBar(this);
        if (toolsBar != null) {
            toolsBar.setCallback(toolsListener);
            // The bottom bar shows the comic buttons in place of the default ones.
            toolsBar.bottomBar.defaultButton.setVisibility(View.GONE);
            toolsBar.bottomBar.comicButton.setVisibility(View.VISIBLE);
            // the auto-play hint, which PagingHandler closes to show the comic once a page is up
            toolsBar.addView(toolsBar.autoPlayTip = new ToolsBar.AutoPlayTip(this));
            // rootLayout must exist already; initLayout creates it before initViews calls this.
            rootLayout.addView(toolsBar);
        }
    }

    final void stopAutoPlay() {
        // The button is unchecked first because closeAutoPlay acts only when the button reads
        // unchecked.
        displayView.uncheckAutoPlayButton();
        closeAutoPlay();
        displayView.setAutoPlayMode(BottomBarButton.close);
    }

    private void initIndicatorBar() {
        // Uses displayMetrics from initLayout, so initLayout must run first.
        progressBar = new ScrollableIndicatorBar(this, "2");
        progressBar.setLayoutSize(displayMetrics.widthPixels, displayMetrics.density);
        // Seek events reach ScrollChangeListener and taps on the reset button reach
        // resetButtonClickListener.
        progressBar.resetButton.setOnClickListener(resetButtonClickListener);
        progressBar.setListener(new ScrollChangeListener(this));
        progressBar.setOnClickListener(new EmptyClickListener(this));
    }

    private void checkNetworkAndExit() {
        // Offline reading never closes the reader here; only online content without a connection
        // does.
        if (!NetworkStateManager.getInstance(context).isConnected() && isOnline) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismissSafely();
            }
            Toast.makeText(context, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            exitReader();
        }
    }

    final void checkNetwork() {
        // Same check as checkNetworkAndExit, but keeps the reader open.
        if (!NetworkStateManager.getInstance(context).isConnected() && isOnline) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismissSafely();
            }
            Toast.makeText(context, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
    }

    final void showProgressDialog() {
        // The first call always shows a dialog and clears resumeFlag. Later calls show one only
        // when an earlier dialog exists and is no longer showing.
        if (resumeFlag || progressDialog != null && !progressDialog.isShowing()) {
            resumeFlag = false;
            // The last flag depends on whether the bars are hidden, matching the loading dialog
            // setup in initViews.
            if (!toolbarVisible) {
                progressDialog = ModelessDialogHolder.showDialog(this, "",
                        getString(R.string.boutique_reserve_progress_info), true, true, true);
            } else {
                progressDialog = ModelessDialogHolder.showDialog(this, "",
                        getString(R.string.boutique_reserve_progress_info), true, true, false);
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void downloadLogo() {
        // Only http logos are fetched. The cache name is a hash of the URL, and nothing is fetched
        // when that file already exists or there is no connection.
        if (bigLogo != null && bigLogo.startsWith("http://")) {
            String fileName = StorageUtils.hashFileName(bigLogo);
            if (fileName != null && !FileUtil.fileExists(StorageUtils.getImagesDir() + fileName)
                    && NetworkStateManager.getInstance(context).isConnected()) {
                imageDownloader = new DownloadContentPresenter(this, uiHandler, DownloadType.DOWNLOAD_IMAGE_HTTP);
                Bundle bundle = new Bundle();
                bundle.putString("url", bigLogo);
                imageDownloader.sendRequestWithParams(bundle);
            }
        }
    }

    private void finishOtherReaders() {
        // Other reader activities are closed so that only this reader stays open; onResume calls
        // this each time the reader comes to the front.
        if (ListeningBookActivity.getInstance() != null) {
            ListeningBookActivity.getInstance().finish();
        }
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().finish();
        }
        if (MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().finish();
        }
    }

    private void applyNightMode() {
        // Only the chapter list follows the night theme here.
        boolean nightMode = ReaderPreferences.isNightTheme();
        chapterListView.setNightMode(nightMode);
    }

    static void handleActionClicked(ComicReader reader, BottomBarButton mode) {
        reader.autoplayModeButtonChecked(mode);
    }

    private void autoplayModeButtonChecked(BottomBarButton type) {
        Logger.debug("ComicReader", "autoplayModeButtonChecked() type = " + type);
        // comfort saves speed "second2", giving 2000 ms per page in updateSetting, and slow saves
        // "second4", giving 6000 ms. The button is checked before startAutoPlay because that
        // method only starts when the button is checked.
        switch (type) {
            case comfort:
                startTrackOKEvent("rc_display", "rcd_autoplay_comfort", trackPageName);
                displayView.checkAutoPlayButton();
                setAutoPlaySpeed("second2");
                updateSetting();
                startAutoPlay();
                break;
            case slow:
                startTrackOKEvent("rc_display", "rcd_autoplay_slow", trackPageName);
                displayView.checkAutoPlayButton();
                setAutoPlaySpeed("second4");
                updateSetting();
                startAutoPlay();
                break;
            // close unchecks the button first for the same reason as in stopAutoPlay.
            case close:
                startTrackOKEvent("rc_display", "rcd_autoplay_close", trackPageName);
                displayView.uncheckAutoPlayButton();
                closeAutoPlay();
                break;
            default:
                break;
        }
    }

    public static void setCatalogId(String id) {
        catalogId = id;
    }

    private void onPartContentNeedSubscribe(String status, int request, Bundle bundle, Object result) {
        // Only XML replies carry the product description; other bundles are ignored.
        if (bundle.getBoolean("isXML")) {
            ContentProductInfo info = (ContentProductInfo) result;
            // Without product data the subscription cannot go on, so the reader closes.
            if (info == null) {
                Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
                exitReader();
            } else {
                productInfo = info;
                chargeMode = info.getChargeMode();
                productId = info.getProductId();
                subscribePrice = info.price;
                // Before the first success the purchase screen opens. After one success the reader
                // subscribes directly: subscribeContent when a neighbour has charge mode "2" and
                // its price equals the product price, otherwise subscribeChapters. For example,
                // prevChargeMode "2", prevPrice "20" and a product price "20" lead to
                // subscribeContent, while a price of "30" with no matching nextPrice opens the
                // purchase screen and clears subscribedFlag.
                if (subscribedFlag) {
                    if (prevChargeMode != null && prevChargeMode.equals("2")
                            || nextChargeMode != null && nextChargeMode.equals("2")) {
                        if (prevPrice != null && subscribePrice != null && subscribePrice.equals(prevPrice)
                                || nextPrice != null && subscribePrice != null && subscribePrice.equals(nextPrice)) {
                            // Login type 2 adds a counter, a subscriber digest and a session token
                            // to the request; other logins send 0 and nulls.
                            if (LoginModel.obtainInstance(this) != null
                                    && LoginModel.obtainInstance(this).getLoginType() == 2) {
                                counter = PhoneStateHelper.getInstance(this).incrementCounter();
                                simsi = PhoneStateHelper.getInstance(this).getSubscriberDigest();
                                stoken = PhoneStateHelper.getInstance(this)
                                        .buildSessionToken(PhoneStateHelper.getInstance(this).getDecryptedSavedImsi(), counter);
                                if (productInfo != null) {
                                    productId = productInfo.getProductId();
                                }
                            } else {
                                counter = 0;
                                simsi = null;
                                stoken = null;
                                if (productInfo != null) {
                                    productId = productInfo.getProductId();
                                }
                            }
                            subscribeContent();
                        } else {
                            // Request code 3 travels to the purchase screen in REQUEST_TAG.
                            startChapterProductInfo(3);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismissSafely();
                            }
                            // Clearing the flag sends the next status-2016 reply to the purchase
                            // screen again.
                            subscribedFlag = false;
                        }
                    } else {
                        if (LoginModel.obtainInstance(this) != null && LoginModel.obtainInstance(this).getLoginType() == 2) {
                            counter = PhoneStateHelper.getInstance(this).incrementCounter();
                            simsi = PhoneStateHelper.getInstance(this).getSubscriberDigest();
                            stoken = PhoneStateHelper.getInstance(this)
                                    .buildSessionToken(PhoneStateHelper.getInstance(this).getDecryptedSavedImsi(), counter);
                            if (productInfo != null) {
                                productId = productInfo.getProductId();
                            }
                        } else {
                            counter = 0;
                            simsi = null;
                            stoken = null;
                            if (productInfo != null) {
                                productId = productInfo.getProductId();
                            }
                        }
                        subscribeChapters();
                    }
                } else {
                    startChapterProductInfo(3);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismissSafely();
                    }
                }
            }
        }
    }

    private void processMonthlyTicketResult(String status, int request, XmlDocument document) {
        // The progress dialog shown for the ticket request is closed before any branch runs.
        dismissProgressDialog();
        switch (StringUtils.toInt(status)) {
            case 0:
                if (document != null) {
                    // Status 0 means the ticket was submitted; a missing document or failed parse
                    // shows the network error toast instead.
                    monthTicketResult = MonthlyTicketParser.getInstance().parseSubmitTicket(document);
                }
                if (document != null && monthTicketResult != null) {
                    Toast.makeText(this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG).show();
                    break;
                }
                Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                break;
            // Status 7107 parses ticket info and opens the buy-ticket dialog. Any exception while
            // parsing or showing it is caught, so the reader stays open.
            case 7107:
                try {
                    if (document != null) {
                        monthTicketResult = MonthlyTicketParser.getInstance().parseTicketInfo(document);
                    }
                    if (document != null && monthTicketResult != null) {
                        monthTicketTitle = monthTicketResult.getUrl();
                        monthTicketMessage = monthTicketResult.getPath();
                        showNeedBuyMonthTicketDialog();
                        break;
                    }
                    Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                    break;
                } catch (Exception exception) {
                    dismissProgressDialog();
                    exception.printStackTrace();
                    break;
                }
            default:
                // Any other status shows the message AppHelper maps to it.
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_LONG).show();
                break;
        }
    }

    private boolean processSubscribeCatalogResult(String status, XmlDocument document) {
        Logger.info("ComicReader",
                "ComicReader.processSubscribeCatalogResult(request=, status=" + status + ") entered");
        String message = AppHelper.getErrorMessage(status);
        switch (StringUtils.toInt(status)) {
            case 0:
                // The catalog name is shown only when the purchase screen instance exists and
                // subscribeType is "3" or "4"; without the instance a generic success toast
                // appears. The duration 0 equals Toast.LENGTH_SHORT.
                if (ChapterProductInfo.getInstance() != null) {
                    Logger.warn("ComicReader",
                            "ComicReader.processSubscribeCatalogResult(request=, status=" + status
                            + "), CatalogName is : " + ChapterProductInfo.getInstance().getCatalogName());
                    if ("3".equals(subscribeType) || "4".equals(subscribeType)) {
                        Toast.makeText(this,
                                getString(R.string.boutique_reserve_success1)
                                + ChapterProductInfo.getInstance().getCatalogName()
                                + getString(R.string.boutique_reserve_success2), 0).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
                }
                // On the first success a player waiting for the subscription is released and, if
                // it is a local chapter that was already started, redrawn. Every success path
                // reloads the chapter through queryFromDB and initializeService.
                if (!subscribedFlag) {
                    subscribedFlag = true;
                    if (comicView != null && comicView.waitingForSubscribe) {
                        comicView.waitingForSubscribe = false;
                        queryFromDB();
                        initializeService();
                        if (!isOnline && hasInitialized) {
                            initOfflineUI();
                        }
                        break;
                    }
                }
                queryFromDB();
                initializeService();
                break;
            // Statuses 2027, 2049 and 7086 each show their own message and close the reader.
            case 2027:
                Toast.makeText(this, getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG).show();
                exitReader();
                break;
            case 2049:
                Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
                exitReader();
                break;
            case 7086:
                Toast.makeText(this, getString(R.string.subscribe_catalog_failed), Toast.LENGTH_LONG).show();
                exitReader();
                break;
            default:
                // Other statuses show AppHelper's message when it is non-empty and the status is
                // not "-1"; otherwise a generic failure toast appears.
                if (status != null && !status.equalsIgnoreCase("-1") && message != null && message.length() > 0) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    break;
                }
                Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
                break;
        }
        // Always reports the reply as handled.
        return true;
    }

    public static void setPromotionType(String type) {
        ComicReader.promotionType = type;
    }

    private boolean processAddFavoriteResult(String status, XmlDocument document) {
        switch (StringUtils.toInt(status)) {
            case 0:
                dismissProgressDialog();
                // The id list is created lazily and never holds duplicates.
                if (favoriteIds == null) {
                    favoriteIds = new ArrayList<>();
                }
                if (contentId != null && !favoriteIds.contains(contentId)) {
                    favoriteIds.add(contentId);
                }
                if (toolsBar != null) {
                    toolsBar.setCollected(true);
                }
                Toast.makeText(this,
                        getString(R.string.abstract_favoriate_toast) + getString(R.string.success), 0).show();
                break;
            // Status 2019 is answered by sending a delete-favorite request, so the add action
            // turns into a remove.
            case 2019:
                deleteFavorite();
                break;
            case 7018: {
                dismissProgressDialog();
                // Status 7018 shows a one-button dialog whose listener only closes it.
                ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 1);
                dialog.setMessageText(R.string.abstract_favoriate_full)
                        .setPositiveButton(R.string.button_confirm, new DialogDismissListener(this, dialog)).show();
                break;
            }
            default:
                dismissProgressDialog();
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    private boolean processDeleteBookmarkResult(String status, XmlDocument document) {
        // The progress dialog from addBookmark closes here in every case.
        dismissProgressDialog();
        switch (StringUtils.toInt(status)) {
            case 0: {
                String text = getString(R.string.delete_bookmark_sucess);
                // A successful delete removes the bookmark from the local list and clears the
                // icon.
                removeCurrentBookmark();
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    private boolean processAddBookmarkResult(String status, XmlDocument document) {
        switch (StringUtils.toInt(status)) {
            case 0: {
                dismissProgressDialog();
                if (document != null) {
                    // A successful add returns the updated list, which replaces the local one.
                    bookmarks = BookmarkParser.getInstance().parseBookmarks(document);
                    document.clear();
                }
                if (toolsBar != null) {
                    toolsBar.setBookmarked(true);
                }
                String text = getString(R.string.abstract_addbookmark_from_bs_successed);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                break;
            }
            case 3109:
                dismissProgressDialog();
                break;
            // Status 3124 leads to a follow-up delete of the bookmark at currentPosition. The
            // progress dialog stays up until that delete's reply.
            case 3124: {
                if (document != null) {
                    bookmarks = BookmarkParser.getInstance().parseBookmarks(document);
                    document.clear();
                }
                // The return value is not used; the request reads the bookmarkId field that this
                // call may have updated.
                getDeleteBookMarkId();
                DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(this, uiHandler);
                Bundle bundle = new Bundle();
                bundle.putString("bookmarkId", bookmarkId);
                presenter.sendRequestWithParams(bundle);
                break;
            }
            // Status 3125 only informs the user through a dialog; nothing is retried.
            case 3125: {
                dismissProgressDialog();
                ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 1);
                dialog.setMessageText(R.string.abstract_addbookmark_overwrite)
                        .setPositiveButton(R.string.button_confirm, new DialogDismissAltListener(this, dialog))
                        .show();
                break;
            }
            default:
                dismissProgressDialog();
                Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    private boolean processDeleteFavoriteResult(String status) {
        dismissProgressDialog();
        if (!status.equalsIgnoreCase("0")) {
            Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
        } else {
            if (contentId != null && favoriteIds != null) {
                // A successful delete drops the id from the local list and clears the collected
                // state.
                favoriteIds.remove(contentId);
            }
            if (toolsBar != null) {
                toolsBar.setCollected(false);
            }
            Toast.makeText(this,
                    getString(R.string.abstract_delete_favoriate_toast) + getString(R.string.success), 0).show();
        }
        return true;
    }

    private void startChapterProductInfo(int request) {
        Intent intent = new Intent(this, ChapterProductInfo.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CATALOG_ID_TAG", "2");
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("CONTENT_TYPE_TAG", "2");
        // The request code records which flow opened the purchase screen: 2 for chapter info, 3
        // for part content, 8 for subscribe content.
        intent.putExtra("REQUEST_TAG", request);
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("CHARGEMODE", chargeMode);
        intent.putExtra("CHAPTER_FIRST_NUM_TAG", 0);
        intent.putExtra("CONTENT_PRODUCT_INFO", productInfo);
        // The result returns to onActivityResult: codes 1 and 3 close the reader and code 2
        // carries a price.
        super.startActivityForResult(intent, 0);
    }

    private void setAutoPlaySpeed(String speed) {
        Logger.debug("ComicReader",
                "setAutoPlaySpeed() ReaderPreferences.getAutoPlay() = " + ReaderPreferences.getAutoPlay()
                + ",autoPlaySpeed = " + speed);
        // Preferences are written only when the speed changes.
        if (!speed.equals(ReaderPreferences.getAutoPlay())) {
            ReaderPreferences.setAutoPlay(speed);
            ReaderPreferences.commit();
        }
    }

    public static ComicReader getInstance() {
        return instance;
    }

    public void checkSdcardUnmounted() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // Only chapters read from external storage are affected; the reader closes when such a
        // path is in use.
        if (path != null && externalStorageDirectory != null && path.startsWith(externalStorageDirectory.toString())) {
            Toast.makeText(this, R.string.checkout_sdcard_message, Toast.LENGTH_SHORT).show();
            exitReader();
        }
    }

    public void markSdcardEjected() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (path != null && externalStorageDirectory != null && path.startsWith(externalStorageDirectory.toString())) {
            // Marks that reading stopped on storage that went away; online chapters are
            // unaffected.
            StorageUtils.setPendingRestore(true);
        }
    }

    public void onSdcardMounted() {
        if (StorageUtils.isSdcardMounted()) {
            // The condition reduces to not offline and connected: with isOffline false and a
            // connection the chapter is reloaded, and in every other case the reader shows a toast
            // and closes.
            if (!ReaderPreferences.isOffline()
                    && (NetworkStateManager.getInstance(context).isConnected() || ReaderPreferences.isOffline())) {
                // savedIntent is null by now, so the launch intent is read again.
                getIntentData();
                if (isOnline) {
                    sendGetChapterInfoRequest();
                    addRequestOrder();
                }
            } else {
                Toast.makeText(this, getString(R.string.download_complete_UMSMode), Toast.LENGTH_LONG).show();
                exitReader();
            }
        }
    }

    public void reloadFromIntent() {
        // Acts only after setNeedReload(true).
        if (needReload) {
            hasInitialized = false;
            getIntentData();
            if (!isOnline) {
                // A downloaded chapter gets its path directly; online chapters wait for
                // initializeService elsewhere.
                comicView.setPath(path);
                comicView.isReload = false;
            }
        }
    }

    public String getPageId() {
        return pageId;
    }

    public String getBlockId() {
        return blockId;
    }

    public void addRequestOrder() {
        // Removes any older entry first, so the list holds exactly one entry after this call.
        if (pendingRequests != null && pendingRequests.size() > 0) {
            pendingRequests.poll();
        }
        pendingRequests.add("");
    }

    public boolean isFirstIn() {
        return firstIn;
    }

    public void scheduleRefresh() {
        // Message 1 is delivered 80 ms later and only when both the handler and the player exist.
        if (messageHandler != null && comicView != null) {
            messageHandler.sendEmptyMessageDelayed(1, 80L);
        }
    }

    @Override
    public void reload() {
        // Callback from the implemented interfaces; it scrolls ScrollLayout back to its minimum
        // offset.
        comicLayout.scrollToMin();
    }

    public void addUserBookmark(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("position", position);
        bundle.putSerializable("hesders", new HashMap<>());
        // The reply is routed by handleResult; request 4 goes to processAddBookmarkResult.
        positionPresenter.sendRequestWithParams(bundle);
    }

    @Override
    public void onSeekTo(int page, int total) {
        // Seeking always ends auto-play first.
        subscribed = false;
        stopAutoPlay();
        // Single-page chapters ignore seeks. gotoPage turns the one-based page into a zero-based
        // index, so page 5 jumps to index 4.
        if (comicView != null && comicView.getPageCount() > 1) {
            gotoPage(page);
        }
    }

    @Override
    public void handleResult(Intent intent) {
        // A result from the chapter list is handled like a fresh launch, reloading the reader with
        // that intent.
        onNewIntent(intent);
    }

    public void handleResultPartContent(String status, int request, Bundle bundle, Object result) {
        // The count is for logging only and is incremented on every call.
        Logger.info("ComicReader", "ComicReader.handleResultPartContent() entered, count=" + requestCount++);
        // Replies without a bundle or with request 0 are ignored.
        if (bundle != null && request != 0) {
            Logger.info("ComicReader",
                    "ComicReader.handleResultPartContent(), request=" + request + ", status=" + status);
            // A missing status means no usable answer: an error is shown and the reader closes.
            if (status == null) {
                if (loadingDialog != null) {
                    loadingDialog.dismissSafely();
                }
                new ErrorDialog(this).showError(false);
                exitReader();
            } else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")
                    || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
                if (loadingDialog != null) {
                    loadingDialog.dismissSafely();
                }
                dismissProgressDialog();
                if (!ErrorDialog.checkAndDismissDialogs(this)) {
                    new ErrorDialog(this).handleError(true, status, new ConnectionRetryCallback(this, request));
                }
            } else if (status != null && "9009".equals(status)) {
                // Status 9009 asks for login and continues with readerStartAgent afterwards.
                LoginManager.requireLogin(this, readerStartAgent);
            } else if (!status.equalsIgnoreCase("0") && !status.equalsIgnoreCase("2017")) {
                if (status.equalsIgnoreCase("2016")) {
                    // Status 2016 goes to the subscription path with the product description in
                    // result.
                    onPartContentNeedSubscribe(status, request, bundle, result);
                } else if (status.equalsIgnoreCase("2049")) {
                    subscribedFlag = false;
                    Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
                    exitReader();
                } else if (status.equalsIgnoreCase("2053")) {
                    // Status 2053 opens the purchase screen only after an earlier success and
                    // clears the flag, so a repeated 2053 is ignored.
                    if (subscribedFlag) {
                        startChapterProductInfo(request);
                        subscribedFlag = false;
                    }
                } else if (status.equalsIgnoreCase("2045")) {
                    Toast.makeText(this, getString(R.string.server_response_2045), Toast.LENGTH_LONG).show();
                    exitReader();
                } else {
                    new ErrorDialog(this).showError(false);
                    exitReader();
                }
            } else {
                onReqPartContentSuccess(status, request, bundle);
            }
        }
    }

    /**
     * Does nothing when isNetworkReady fails. Message 2 is sent when showing the indicator with
     * the bottom panel hidden, and message 3 when hiding it with the panel visible or absent.
     * Hiding also closes the loading dialog, once a page shows.
     */
    public void setLoadingVisible(boolean visible) {
        if (isNetworkReady()) {
            setProgressBarIndeterminateVisibility(visible);
            if (visible) {
                if ((bottomPanel == null || bottomPanel.getVisibility() != View.VISIBLE) && messageHandler != null) {
                    messageHandler.sendEmptyMessage(2);
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismissSafely();
                }
                updateBookmarkState();
                updateComicControlPanelDisplayedText();
                if ((bottomPanel == null || bottomPanel.getVisibility() == View.VISIBLE) && messageHandler != null) {
                    messageHandler.sendEmptyMessage(3);
                }
            }
        }
    }

    public boolean handleResult(String status, int request, Object result) {
        boolean handled = true;
        Logger.info("ComicReader", "ComicReader.handleResult(request=" + request + "), entered");
        // Replies are ignored while autoPlaying2 is set and for requests 0 and 1.
        if (!autoPlaying2 && request != 0 && request != 1) {
            // Bookmark-list replies (68) skip the status checks below; processBookmarkListResult
            // handles every status itself.
            if (request == 68) {
                processBookmarkListResult(status, request, (XmlDocument) result);
            } else {
                Logger.info("ComicReader",
                        "ComicReader.handleResult(request=" + request + "), response status =" + status);
                if (status == null) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    new ErrorDialog(this).showError(false);
                    exitReader();
                    // Only this branch returns false.
                    handled = false;
                } else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")
                        || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003")) && request != 5) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    dismissProgressDialog();
                    if (!ErrorDialog.checkAndDismissDialogs(this)) {
                        new ErrorDialog(this).handleError(true, status, new ReaderResendCallback(this, request));
                    }
                } else if (status != null && "9009".equals(status)) {
                    LoginManager.requireLogin(this, readerStartAgent);
                } else if (status != null && status.equals("-2") && request != 5) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                    exitReader();
                } else {
                    Logger.info("ComicReader",
                            "ComicReader.handleResult(), mRequestOrderList.size() =" + pendingRequests.size());
                    // A chapter-info reply is handled only while a request entry is pending. If
                    // another reply has already consumed the entry, this one is dropped.
                    if (request == 2 && pendingRequests.size() != 0) {
                        processGetChapterInfoResult(status, request, result);
                    } else if (request == 8) {
                        processSubscribeContentResult(status, (XmlDocument) result);
                    } else if (request == 11) {
                        processSubscribeCatalogResult(status, (XmlDocument) result);
                    } else if (request == 6) {
                        processAddFavoriteResult(status, (XmlDocument) result);
                    } else if (request == 83) {
                        processDeleteFavoriteResult(status);
                    } else if (request == 4) {
                        processAddBookmarkResult(status, (XmlDocument) result);
                    } else if (request == 38) {
                        processDeleteBookmarkResult(status, (XmlDocument) result);
                    } else if (request == 15) {
                        processMonthlyTicketResult(status, request, (XmlDocument) result);
                    }
                }
            }
        }
        return handled;
    }

    public boolean processSubscribeContentResult(String status, XmlDocument document) {
        boolean handled = true;
        Logger.info("ComicReader",
                "ComicReader.processSubscribeContentRusult(request=, status=" + status + ") entered");
        // Ignored entirely while autoPlaying2 is set.
        if (!autoPlaying2) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismissSafely();
            }
            // The status branches mirror handleResult, but the retry goes through
            // ReaderRetryCallback and "-2" shows the network toast before closing.
            if (status == null) {
                new ErrorDialog(this).showError(false);
                exitReader();
                handled = false;
            } else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")
                    || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
                if (loadingDialog != null) {
                    loadingDialog.dismissSafely();
                }
                dismissProgressDialog();
                if (!ErrorDialog.checkAndDismissDialogs(this)) {
                    new ErrorDialog(this).handleError(true, status, new ReaderRetryCallback(this));
                }
            } else if (status != null && "9009".equals(status)) {
                LoginManager.requireLogin(this, readerStartAgent);
            } else if (status.equals("-2")) {
                Toast.makeText(this, getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                exitReader();
            } else {
                dismissProgressDialog();
                switch (StringUtils.toInt(status)) {
                    // Statuses 0 and 2017 both succeed; only "0" shows the toast, and only on the
                    // first success.
                    case 0:
                    case 2017:
                        if (!subscribedFlag) {
                            if ("0".equalsIgnoreCase(status)) {
                                Toast.makeText(this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
                            }
                            subscribedFlag = true;
                            // A player waiting for the subscription is released and the chapter
                            // reloaded; a local chapter that was already started is redrawn at
                            // once.
                            if (comicView != null && comicView.waitingForSubscribe) {
                                comicView.waitingForSubscribe = false;
                                queryFromDB();
                                initializeService();
                                Logger.debug("ComicReader",
                                        "processSubscribeContentRusult hasInitialized=" + hasInitialized);
                                Logger.debug("ComicReader", "processSubscribeContentRusult isOnLine=" + isOnline);
                                if (!isOnline && hasInitialized) {
                                    initOfflineUI();
                                }
                                break;
                            }
                        }
                        // Later successes, and first successes with no waiting player, reload the
                        // chapter the same way.
                        queryFromDB();
                        initializeService();
                        break;
                    case 2049:
                        subscribedFlag = false;
                        Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
                        exitReader();
                        break;
                    // Request code 8 marks the purchase screen as opened from a content
                    // subscription; it opens only when subscribedFlag is set, and the flag is then
                    // cleared.
                    case 2053:
                        if (subscribedFlag) {
                            startChapterProductInfo(8);
                            subscribedFlag = false;
                        }
                        break;
                    // Any other status clears the flag, shows AppHelper's message and closes the
                    // reader.
                    default:
                        Logger.warn("ComicReader",
                                "ComicReader.processSubscribeContentRusult(request=, status=" + status
                                + "), unexpected result code");
                        subscribedFlag = false;
                        Toast.makeText(this, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                        exitReader();
                        break;
                }
            }
        }
        return handled;
    }

    @Override
    public void onShow() {}

    public void addSystemBookmark(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("position", position);
        // isResponse is 0 for saves made while leaving a page.
        bundle.putInt("isResponse", 0);
        // onDestroy clears this presenter, and the null check keeps late saves from failing.
        if (chapterInfoPresenter != null) {
            chapterInfoPresenter.sendRequestWithParams(bundle);
        }
    }

    public void updatePageIndicator(int page, int total) {
        if (progressBar != null) {
            // The indicator is updated before the bookmark icon is refreshed for the new page.
            progressBar.setTotalPage(total);
            progressBar.setCurrentPage(page, true);
        }
        updateBookmarkState();
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean processGetChapterInfoResult(String status, int request, Object result) {
        Logger.info("ComicReader",
                "ComicReader.processGetChapterInfoResult(request=, status=" + status + ") entered");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissSafely();
        }
        // Consumes the pending request entry before branching, so a second reply for the same
        // request is dropped by handleResult.
        pendingRequests.poll();
        switch (StringUtils.toInt(status)) {
            case 0:
                // Status 0 without a document is logged and left alone; the loading dialog is
                // already closed.
                if (result == null) {
                    Logger.warn("ComicReader",
                            "ComicReader.processGetChapterInfoResult(request=, status=" + status
                            + "), CM_Utility.getSaxData return null");
                    break;
                }
                chapterInfo = ChapterInfoManager.getInstance().parseChapterInfo((XmlDocument) result);
                if (chapterInfo == null) {
                    Toast.makeText(context, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                    break;
                }
                chapterId = chapterInfo.getChapterId();
                // After the last page of a downloaded chapter, the reply only feeds the
                // end-of-chapter dialog instead of loading a chapter.
                if (needInit) {
                    needInit = false;
                    setLoadingVisible(false);
                    showDialog(1);
                    break;
                }
                // The server path may be replaced by a downloaded file, because queryFromDB runs
                // before updateUI starts the player.
                path = chapterInfo.getPath();
                queryFromDB();
                updateUI();
                break;
            case 2016:
                // Status 2016 carries product data; request code 2 goes with it to the purchase
                // screen.
                productInfo = (ContentProductInfo) result;
                if (productInfo != null) {
                    chargeMode = productInfo.getChargeMode();
                }
                startChapterProductInfo(2);
                break;
            default:
                // Other statuses show an error dialog but keep the reader open.
                new ErrorDialog(this).showError(false);
                break;
        }
        return true;
    }

    @Override
    public void onHide() {}

    public void setReadMode(int mode) {
        Logger.debug("ComicReader", "setReadMode() mode = " + mode);
        if (comicView != null) {
            // Without a player view the mode is only saved by changeReadMode and is not applied.
            comicView.setReadMode(mode);
        }
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    @Override
    public void release() {
        comicLayout.scrollToMin();
    }

    public void changeReadMode(int mode) {
        setReadMode(mode);
        // Preferences are written only when the mode differs from the saved one.
        if (mode != ReaderPreferences.getSavedReadMode()) {
            ReaderPreferences.saveReadMode(mode);
            ReaderPreferences.commit();
        }
    }

    /**
     * The menu key is consumed on its down event. It toggles the toolbar for ".p2f" files
     * only when scaleState is 0, and for ".dmh" files always. Other suffixes consume it without
     * effect.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            startTrackOKEvent("rc_click_menu", "rccm_click_menu", trackPageName);
            if (".p2f".equalsIgnoreCase(fileSuffix) && comicView != null && comicView.p2fState == 0) {
                toggleToolbar();
            } else if (".dmh".equalsIgnoreCase(fileSuffix)) {
                toggleToolbar();
            }
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.debug("ComicReader", "dispatchTouchEvent() ismiguShow = " + miguShown);
        Logger.debug("ComicReader", "dispatchTouchEvent() mComicview = " + comicView);
        boolean handled;
        // Without a player every touch is consumed, so nothing beneath reacts while a chapter
        // loads.
        if (comicView == null) {
            handled = true;
        } else {
            // Taps are interpreted only while miguShown is true; otherwise events go straight to
            // the views.
            if (miguShown) {
                // A touch that closes the centre popup, or any touch while the bottom panel shows,
                // is consumed and not passed on.
                if (popupView != null && popupView.dismissOnTouch(event, this)) {
                    return true;
                }
                if (bottomPanel != null && bottomPanel.isShown()) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP: {
                        float upX = event.getX();
                        float deltaX = upX - touchX;
                        float reverseDeltaX = touchX - upX;
                        if (!(touchX < 0.0F) && !(touchY < 0.0F)) {
                            // Only downs inside the tap band count. For example, with a 1000×1600
                            // view, a tap at (200, 800) turns back, (500, 300) also turns back,
                            // (500, 1300) turns forward, and (500, 800) is a centre tap.
                            if (touchY > clickTopBound && touchY < clickBottomBound) {
                                // Left or upper-left taps turn back, right or lower-right taps turn forward,
                                // a still tap in the middle toggles the toolbar
                                if (!(touchX < comicView.mWidth * 0.4)
                                        && (!(touchY < comicView.mHeight * 0.4) || !(touchX < comicView.mWidth * 0.6))) {
                                    if (!(touchX > comicView.mWidth * 0.6)
                                            && (!(touchY > comicView.mHeight * 0.6) || !(touchX > comicView.mWidth * 0.4))) {
                                        // Centre taps do nothing until the chapter's first page
                                        // has been shown.
                                        if (!firstIn) {
                                            Logger.debug("ComicReader", " dispatchTouchEvent() if (!isFirstIn)");
                                            float absReverseDeltaX = reverseDeltaX < 0.0F ? -reverseDeltaX : reverseDeltaX;
                                            // A centre tap counts only when the finger moved no
                                            // more than 0.2 of the view height sideways, 320 px
                                            // for a 1600 px view, so short swipes still toggle the
                                            // bars.
                                            if ((deltaX < 0.0F ? -deltaX : deltaX) <= comicView.mHeight * 0.2
                                                    && absReverseDeltaX <= comicView.mHeight * 0.2) {
                                                startTrackOKEvent("rc_click_screenCenter", "rccsc_click_screenCenter",
                                                        trackPageName);
                                                // ".p2f" files toggle only when p2fState is 0; other
                                                // files always toggle.
                                                if (!".p2f".equalsIgnoreCase(fileSuffix)
                                                        || comicView != null && comicView.p2fState == 0) {
                                                    if (toolbarVisible && !comicLayout.isSecondPageVisible()) {
                                                        fullScreen();
                                                        comicLayout.setPagingEnabled(false);
                                                        toolbarVisible = false;
                                                        clickTopBound = 0.0F;
                                                        clickBottomBound = comicView.mHeight;
                                                    } else {
                                                        comicLayout.setPagingEnabled(true);
                                                        clickTopBound = getResources()
                                                                .getDimension(R.dimen.comic_click_height);
                                                        clickBottomBound = comicView.mHeight - getResources()
                                                                .getDimension(R.dimen.reader_scrollbar_height);
                                                        toolbarVisible = true;
                                                        notFullScreen();
                                                    }
                                                }
                                            }
                                        }
                                    } else if (isNetworkReady()) {
                                        // Any page-turn tap stops auto-play. The page turns only
                                        // with the bars hidden and for files other than ".p2f";
                                        // when offline checks fail, nothing happens.
                                        subscribed = false;
                                        stopAutoPlay();
                                        if (!toolbarVisible && !".p2f".equalsIgnoreCase(fileSuffix)) {
                                            nextPage();
                                        }
                                    }
                                } else if (isNetworkReady()) {
                                    subscribed = false;
                                    stopAutoPlay();
                                    if (!toolbarVisible && !".p2f".equalsIgnoreCase(fileSuffix)) {
                                        prevPage();
                                    }
                                }
                            }
                            // Resets the recorded down, so a later up without a new down is
                            // ignored.
                            touchY = -1.0F;
                            touchX = -1.0F;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // After this handling the event is still dispatched normally, so child views and click
            // listeners also receive it.
            handled = super.dispatchTouchEvent(event);
        }
        return handled;
    }

    protected void initViews() {
        // The loading dialog is created once. Its flag follows whether the bars are hidden at that
        // moment, and later calls reuse it.
        if (loadingDialog == null) {
            if (!toolbarVisible) {
                loadingDialog = new ModelessDialogHolder(this, true);
            } else {
                loadingDialog = new ModelessDialogHolder(this, false);
            }
        }
        loadingDialog.setCancelCallback(new CancelListener(this));
        loadingDialog.showSafely();
        // Any earlier player is stopped and removed, so each call leaves exactly one player in
        // rootLayout.
        if (comicView != null) {
            comicView.release();
            comicView.finish();
            rootLayout.removeView(comicView);
            comicView = null;
        }
        comicView = new ComicPlayerView(context);
        rootLayout.addView(comicView);
        comicView.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
        comicView.requestFocus();
        comicView.requestFocusFromTouch();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        readMode = ReaderPreferences.getSavedReadMode();
        autoPlaySpeed = ReaderPreferences.getAutoPlay();
        initIndicatorBar();
        // A fresh handler replaces the earlier one, which is no longer reachable through
        // messageHandler.
        messageHandler = new PagingHandler(this);
        displayView = new DisplayView(this);
        moreView = new MoreView(this);
        moreView.setRecommendListener(recommendClickListener);
        moreView.setScoreListener(scoreClickListener);
        moreView.setSubmitVoteListener(submitVoteClickListener);
        // The old tool bar is removed before a new one is added, so only one stays in rootLayout.
        if (toolsBar != null) {
            rootLayout.removeView(toolsBar);
        }
        initToolsBar();
        if (layoutListener != null) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = new LayoutChangeListener(this);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (bottomPanel == null) {
            bottomPanel = new BottomPanelView(context);
        }
        if (rootLayout != null) {
            // Removing and re-adding keeps a single bottom panel in rootLayout, placed after the
            // player and tool bar.
            rootLayout.removeView(bottomPanel);
            rootLayout.addView(bottomPanel);
            bottomPanel.resetState();
        }
        // The player stays hidden until content has loaded.
        comicView.setVisibility(View.GONE);
        // Presenters are rebuilt on every call. Part-content and buyPresenter replies go to
        // contentHandler, the others to uiHandler.
        buyPresenter = new SubscribeContent4Presenter(context, contentHandler);
        monthTicketPresenter = new SubscribeContentPresenter(context, uiHandler);
        promotionPresenter = new SubscribeCatalogPresenter(context, uiHandler);
        favoritePresenter = new AddFavoritePresenter(this, uiHandler);
        ticketPresenter = new DeleteFavoritePresenter(this, uiHandler);
        chapterInfoPresenter = new AddSystemBookmarkPresenter(context, uiHandler);
        positionPresenter = new AddUserBookmarkPresenter(context, uiHandler);
        subscribeCatalogPresenter = new ChapterInfoPresenter(context, uiHandler);
        applyNightMode();
    }

    protected void gotoPage(int page) {
        // Pages arrive one-based and the player counts from zero.
        int index = page - 1;
        if (comicView != null) {
            comicView.jumpTo(index);
        }
    }

    protected void initializeService() {
        Logger.debug("ComicReader", "initializeService() entered isOnLine=" + isOnline);
        // Online chapters request content here and show the loading dialog, which initViews must
        // have created.
        if (isOnline) {
            hasInitialized = false;
            sendGetPartContentRequest();
            addRequestOrder();
            loadingDialog.showSafely();
        }
        // Bookmarks and favorites are loaded only with a connection, whether or not the chapter
        // itself is local.
        if (NetworkStateManager.getInstance(context).isConnected()) {
            loadBookmarks();
            loadFavorites();
        }
        if (toolsBar != null && toolsBar.titleBar != null) {
            // A missing name, or the literal text "null", falls back to the read-online title.
            if (bookName != null && !bookName.equalsIgnoreCase("null")) {
                toolsBar.titleBar.setBookName(bookName);
            } else {
                toolsBar.titleBar.setBookName(context.getString(R.string.abstract_readonline));
            }
        }
        if (progressBar != null && chapterName != null && progressBar.titleText != null) {
            progressBar.titleText.setVisibility(View.VISIBLE);
            progressBar.setTitle(chapterName);
        }
    }

    public void setInitState(int state) {
        initState = state;
    }

    public void sendGetPartContentRequest() {
        Bundle bundle = new Bundle();
        bundle.putString("catalogId", "");
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        // chapterNum is the start page sent with the request.
        bundle.putString("parameters", String.valueOf(chapterNum));
        bundle.putString("version", null);
        bundle.putString("versionCartoon", cartoonVersion);
        bundle.putString("pageId", pageId);
        bundle.putString("blockId", blockId);
        HashMap map = new HashMap<>();
        // The encoded user number is sent as a request header.
        map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
        bundle.putSerializable("hesders", map);
        // The presenter is created once and reused; it posts to contentHandler.
        if (partContentPresenter == null) {
            partContentPresenter = new PartContentPresenter(context, contentHandler);
        }
        partContentPresenter.sendRequestWithParams(bundle);
        Logger.debug("ComicReader", "sendGetPartContentRequest");
    }

    public void fullScreen() {
        if (toolsBar != null) {
            // Any open tool-bar popup is closed before the bars are hidden.
            toolsBar.dismissPopup();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (toolsBar != null && toolsBar.titleBar != null && toolsBar.bottomBar != null) {
            toolsBar.titleBar.setVisibility(View.GONE);
            toolsBar.bottomBar.setVisibility(View.GONE);
        }
        if (comicView != null) {
            comicView.setFullScreen(true);
        }
    }

    public void notFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (toolsBar != null && toolsBar.titleBar != null && toolsBar.bottomBar != null) {
            toolsBar.titleBar.setVisibility(View.VISIBLE);
            toolsBar.bottomBar.setVisibility(View.VISIBLE);
        }
        if (comicView != null) {
            // Records the page shown when the bars appear, in resetPage.
            resetPage = comicView.getCurrentPage();
            Logger.debug("ComicReader", "notfullScreen() mResetPage = " + resetPage);
            comicView.setFullScreen(false);
        }
    }

    public void onPageReady() {
        // Does nothing unless setNeedRefresh(true) was called. On the first page after a load it
        // saves progress, applies the screen mode and clears firstIn.
        if (needRefresh) {
            if (firstIn) {
                firstLoad = true;
                // Progress is saved only once the chapter was started and autoPlaying is still
                // set.
                if (autoPlaying && hasInitialized) {
                    saveReadingProgress();
                }
            }
            if (firstIn && !toolbarVisible) {
                fullScreen();
            } else if (firstIn && toolbarVisible) {
                notFullScreen();
            }
            firstIn = false;
        }
    }

    protected void updateComicControlPanelDisplayedText() {
        Logger.info("ComicReader", "ComicReader.updateComicControlPanelDisplayedText() entered");
        // Updates only after the player reports its pages as ready.
        if (progressBar != null && comicView != null && comicView.pagesReady) {
            int page = comicView.getCurrentPage() + 1;
            int total = comicView.getPageCount();
            // A zero count or page is shown as 1, so index 0 of an empty chapter reads "1 of 1".
            if (total == 0) {
                total = 1;
            }
            if (page == 0) {
                page = 1;
            }
            progressBar.setTotalPage(total);
            progressBar.setCurrentPage(page, true);
            Logger.info("ComicReader",
                    "ComicReader.updateComicControlPanelDisplayedText(),total pages is " + total
                    + ", current page is " + page);
        }
    }

    public void updateSetting() {
        // "second2" and any unknown value give 2000 ms, "second4" 6000 ms and "second6" 10000 ms.
        // A null preference leaves the player's duration unchanged.
        int interval = 2000;
        String autoPlay = ReaderPreferences.getAutoPlay();
        Logger.debug("ComicReader", "updateSetting() autoPlay = " + autoPlay);
        if (autoPlay != null) {
            if (!autoPlay.equalsIgnoreCase("second2")) {
                if (autoPlay.equalsIgnoreCase("second4")) {
                    interval = 6000;
                } else if (autoPlay.equalsIgnoreCase("second6")) {
                    interval = 10000;
                }
            }
            if (comicView != null) {
                comicView.setDuration(interval);
            }
        }
    }

    protected void updateUI() {
        Logger.info("ComicReader", "ComicReader.updateUI() entered, path=" + path);
        // Nothing starts without a path; hasInitialized stays false until a path is known.
        if (path != null) {
            if (comicView != null) {
                comicView.start(path, isOnline, chapterNum, fileSuffix);
            }
            updateComicControlPanelDisplayedText();
            applyScreenOnSetting();
            applySoundSetting();
            // Marks the chapter as started; progress saves and settings in onResume depend on
            // this.
            hasInitialized = true;
        }
    }

    protected void initOfflineUI() {
        updateUI();
        hasInitialized = true;
    }

    public void subscribeCatalog() {
        Bundle bundle = new Bundle();
        // catalogId and promotionType are static and must be set through their setters before this
        // call.
        bundle.putString("catalogId", catalogId);
        bundle.putInt("counter", counter);
        bundle.putString("simsi", simsi);
        bundle.putString("stoken", stoken);
        bundle.putString("promotionType", promotionType);
        HashMap map = new HashMap<>();
        map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
        bundle.putSerializable("hesders", map);
        // The reply reaches handleResult as request 11 and goes to processSubscribeCatalogResult.
        promotionPresenter.sendRequestWithParams(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("ComicReader", "onActivityResult entered");
        // Purchase-screen results 1 and 3 close the reader; 2 keeps it open and may carry a new
        // price.
        switch (resultCode) {
            case 1:
            case 3:
                exitReader();
                break;
            case 2:
                if (data != null) {
                    subscribePrice = data.getStringExtra("PRODUCT_PRICE");
                    Logger.debug("ComicReader", "onActivityResult comicSubscribePrice=" + subscribePrice);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.info("ComicReader", "ComicReader.onCreate() entered");
        // The no-title feature and the full-screen flag are set before super.onCreate and before
        // initLayout sets the content view, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        ReaderPreferences.load2(this);
        context = this;
        instance = this;
        // Order matters: layout, views and presenters, intent data, and then the requests that use
        // them.
        initLayout();
        initViews();
        getIntentData();
        initializeService();
        initState = 1;
        // Result 2 is what the caller gets unless something else sets another.
        setResult(2);
        // onDestroy unregisters this receiver.
        registerReceiver(readerReceiver, receiverFilter);
        initChapterList();
        registerSkinView(chapterListView);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ReaderAlertDialog dialog;
        switch (id) {
            // Dialog 1 is the end-of-chapter dialog, built from chapterInfo with links to the
            // neighbouring chapters. Callers remove it on chapter changes so that it is rebuilt.
            case 1: {
                View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title_comic, null);
                TextView contentText = (TextView) view.findViewById(R.id.alert_text_content);
                TextView titleText = (TextView) view.findViewById(R.id.alert_text_title2);
                TextView prevText = (TextView) view.findViewById(R.id.alert_text_content_prv);
                TextView nextText = (TextView) view.findViewById(R.id.alert_text_content_next);
                prevText.setFocusable(false);
                nextText.setFocusable(false);
                TextView finishText = (TextView) view.findViewById(R.id.alert_text);
                ImageView prevFreeImage = (ImageView) view.findViewById(R.id.prev_free_image);
                ImageView nextFreeImage = (ImageView) view.findViewById(R.id.next_free_image);
                finishText.setText(R.string.comic_abstract_text_finish);
                titleText.setText(R.string.comic_abstract_text_title2);
                if (chapterInfo != null && chapterInfo.getChapterName() != null) {
                    contentText.setText(chapterInfo.getChapterName());
                }
                // With neither neighbour named, the whole neighbour block is hidden.
                if (chapterInfo != null && chapterInfo.getPrevChapterName() == null
                        && chapterInfo.getNextChapterName() == null) {
                    ((LinearLayout) view.findViewById(R.id.alert_dialog_no_title_layout)).setVisibility(View.GONE);
                }
                if (chapterInfo != null && chapterInfo.getPrevChapterName() != null) {
                    String text = getString(R.string.comic_recommend_prev) + "       "
                            + chapterInfo.getPrevChapterName();
                    prevText.setText(Html.fromHtml("<html><body>" + text + "</body></html>"));
                    prevText.setTextColor(getResources().getColor(R.color.recomend_block_Color));
                } else {
                    ((RelativeLayout) view.findViewById(R.id.alert_dialog_text_pre_layout)).setVisibility(View.GONE);
                }
                // A fee of "0" marks a neighbour as free with an image.
                if (chapterInfo != null && chapterInfo.getPrevFee() != null && chapterInfo.getPrevFee().equals("0")) {
                    prevFreeImage.setVisibility(View.VISIBLE);
                }
                if (chapterInfo != null && chapterInfo.getNextFee() != null && chapterInfo.getNextFee().equals("0")) {
                    nextFreeImage.setVisibility(View.VISIBLE);
                }
                // When both neighbours charge, the free images are hidden and both texts shrink to
                // wrap-content width.
                if (chapterInfo != null && chapterInfo.getPrevFee() != null && !chapterInfo.getPrevFee().equals("0")
                        && chapterInfo.getNextFee() != null && !chapterInfo.getNextFee().equals("0")) {
                    prevFreeImage.setVisibility(View.GONE);
                    nextFreeImage.setVisibility(View.GONE);
                    prevText.getLayoutParams().width = -2;
                    nextText.getLayoutParams().width = -2;
                }
                if (chapterInfo != null && chapterInfo.getPrevChapterName() != null) {
                    prevText.setOnClickListener(new PrevChapterClickListener(this));
                }
                if (chapterInfo != null && chapterInfo.getNextChapterName() != null) {
                    String text = getString(R.string.comic_recommend_next) + "       "
                            + chapterInfo.getNextChapterName();
                    nextText.setText(Html.fromHtml("<html><body>" + text + "</body></html>"));
                    nextText.setTextColor(getResources().getColor(R.color.recomend_block_Color));
                } else {
                    ((RelativeLayout) view.findViewById(R.id.alert_dialog_text_next_layout)).setVisibility(View.GONE);
                }
                if (chapterInfo != null && chapterInfo.getNextChapterName() != null) {
                    nextText.setOnClickListener(new NextChapterClickListener(this));
                }
                readAgainDialog = new ReaderAlertDialog(this, 0, 2).setContentArea(view)
                        .setPositiveButton(R.string.comic_read_again_button_no, new CloseDialogClickListener(this))
                        .setNegativeButton(R.string.comic_read_again_button_yes, new ReadAgainDialogListener(this));
                WindowManager.LayoutParams attributes = readAgainDialog.getWindow().getAttributes();
                readAgainDialog.getWindow().setAttributes(attributes);
                attributes.alpha = 0.9F;
                dialog = readAgainDialog;
                break;
            }
            // Dialog 2 is shown when the last page is reached without a connection; it asks
            // whether to read again.
            case 2: {
                readAgainQuestionDialog = new ReaderAlertDialog(this, 0, 2);
                readAgainQuestionDialog.setMessageText(R.string.comic_read_again_question)
                        .setPositiveButton(R.string.comic_read_again_button_no, new DismissClickListener(this))
                        .setNegativeButton(R.string.comic_read_again_button_yes,
                                new ReadAgainClickListener(this));
                WindowManager.LayoutParams attributes = readAgainQuestionDialog.getWindow().getAttributes();
                readAgainQuestionDialog.getWindow().setAttributes(attributes);
                attributes.alpha = 0.9F;
                dialog = readAgainQuestionDialog;
                break;
            }
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No options menu opens before the chapter's first page has been shown.
        return firstIn ? false : super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        Logger.info("ComicReader", "ComicReader.onDestroy() entered");
        // Marks the reader destroyed before fields are cleared.
        destroyed = true;
        // instance is cleared only if it still points at this reader.
        if (instance == this) {
            instance = null;
        }
        // Handlers and presenters are dropped so that late replies no longer reach this activity
        // through them.
        uiHandler = null;
        contentHandler = null;
        partContentPresenter = null;
        buyPresenter = null;
        monthTicketPresenter = null;
        promotionPresenter = null;
        favoritePresenter = null;
        ticketPresenter = null;
        chapterInfoPresenter = null;
        positionPresenter = null;
        subscribeCatalogPresenter = null;
        imageDownloader = null;
        if (comicView != null) {
            comicView.release();
            comicView.finish();
            comicView = null;
        }
        subscribedFlag = false;
        initState = 0;
        if (popupView != null) {
            popupView.release();
            popupView = null;
        }
        if (overlayView != null) {
            overlayView.clear();
            overlayView = null;
        }
        prevChargeMode = null;
        nextChargeMode = null;
        path = null;
        if (toolsBar != null) {
            toolsBar.dismissPopup();
            toolsBar.release();
            toolsBar = null;
        }
        progressBar = null;
        contentId = null;
        chapterId = null;
        bookName = null;
        chapterName = null;
        chargeMode = null;
        bigLogo = null;
        chapterInfo = null;
        bottomPanel = null;
        audioManager = null;
        pageId = null;
        blockId = null;
        progressDialog = null;
        instance = null;
        messageHandler = null;
        savedIntent = null;
        // Pairs with the registration in onCreate.
        unregisterReceiver(readerReceiver);
        chapterListView.release();
        if (favoriteIds != null) {
            favoriteIds.clear();
            favoriteIds = null;
        }
        if (bookmarks != null) {
            bookmarks.clear();
            bookmarks = null;
        }
        // Restores the screen-off timeout saved in the reader preferences.
        ScreenSettings.setScreenOffTimeout((Context) this, ReaderPreferences.getScreenOffTimeout());
        super.onDestroy();
    }

    /**
     * The back key down event is only recorded and consumed. onKeyUp acts on it, and only when
     * this down was seen here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backKeyPressed = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // A key release within 500 ms of the last one handled here goes to the default handling
        // only. For example, a release at 1300 ms after one handled at 1000 ms is passed on.
        if (event.getEventTime() - lastKeyTime < 500L) {
            handled = super.onKeyUp(keyCode, event);
        } else {
            lastKeyTime = event.getEventTime();
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                // Volume keys refresh the player volume from the ring stream.
                applySoundSetting();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (!isNetworkReady()) {
                    return handled;
                }
                // D-pad left and right turn pages only with a known suffix other than ".p2f" and
                // when isNetworkReady allows; the indicator is refreshed either way.
                if (fileSuffix != null && !".p2f".equalsIgnoreCase(fileSuffix)) {
                    prevPage();
                }
                updateComicControlPanelDisplayedText();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (!isNetworkReady()) {
                    return handled;
                }
                if (fileSuffix != null && !".p2f".equalsIgnoreCase(fileSuffix)) {
                    nextPage();
                }
                updateComicControlPanelDisplayedText();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back acts in order: it hides the bars, then leaves the chapter list page, and
                // otherwise broadcasts the chapter order number and closes the reader. It is
                // consumed even without a recorded down.
                if (event.getAction() == KeyEvent.ACTION_UP && backKeyPressed) {
                    backKeyPressed = false;
                    if (toolbarVisible && comicLayout != null && !comicLayout.isSecondPageVisible()) {
                        fullScreen();
                        comicLayout.setPagingEnabled(false);
                        toolbarVisible = false;
                        clickTopBound = 0.0F;
                        clickBottomBound = comicView.mHeight;
                    } else if (comicLayout != null && comicLayout.isSecondPageVisible()) {
                        comicLayout.scrollToMin();
                    } else {
                        if (chapterInfo != null) {
                            Intent intent = new Intent("BROADCAST_ORDER_NUM");
                            intent.putExtra("ORDER_NUM", chapterInfo.orderNum);
                            sendBroadcast(intent);
                        }
                        exitReader();
                    }
                }
                return true;
            }
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug("ComicReader", "onNewIntent");
        // Clears the popup, the chapter list page, both dialogs and the player before loading the
        // new chapter.
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
        }
        if (comicLayout != null && comicLayout.isSecondPageVisible()) {
            comicLayout.scrollToMin();
        }
        firstIn = true;
        toolbarVisible = false;
        removeDialog(1);
        removeDialog(2);
        if (comicView != null) {
            comicView.release();
        }
        if (readAgainDialog != null && readAgainDialog.isShowing()) {
            readAgainDialog.dismiss();
        }
        if (readAgainQuestionDialog != null && readAgainQuestionDialog.isShowing()) {
            readAgainQuestionDialog.dismiss();
        }
        // Runs after toolbarVisible was cleared, so the new chapter opens in full screen.
        restoreScreenMode();
        // getIntentData reads this intent once, then clears it.
        savedIntent = intent;
        hasInitialized = false;
        chapterInfo = null;
        path = null;
        requestCount = 0;
        // Same init order as onCreate, without rebuilding the layout or registering the receiver
        // again.
        initViews();
        getIntentData();
        initializeService();
        initState = 1;
        // Paging stays off until the bars are shown.
        comicLayout.setPagingEnabled(false);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        Logger.info("ComicReader", "ComicReader.onPause() entered");
        super.onPause();
        // Leaving during auto-play stops it and shows the bars, unless the first page never
        // appeared.
        if (subscribed && !firstIn) {
            notFullScreen();
            toolbarVisible = true;
            stopAutoPlay();
            subscribed = false;
        }
        // Saves progress only for a started chapter whose first page has appeared.
        if (autoPlaying && hasInitialized && !firstIn) {
            saveReadingProgress();
        }
    }

    @Override
    protected void onRestart() {
        Logger.info("ComicReader", "ComicReader.onRestart() entered");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("ComicReader", "ComicReader.onResume() entered");
        // Closes any other reader activity each time this one comes to the front.
        finishOtherReaders();
        // The indicator may be null after a partial teardown; it is rebuilt showing page 1 of 1.
        if (progressBar == null) {
            initIndicatorBar();
            progressBar.setTotalPage(1);
            progressBar.setCurrentPage(1, true);
            progressBar.clearFocus();
        }
        // Restores the tap band to match whether the bars are shown, and hides the bars when they
        // should be hidden.
        if (toolbarVisible) {
            clickTopBound = getResources().getDimension(R.dimen.comic_click_height);
            clickBottomBound = comicView.mHeight - getResources().getDimension(R.dimen.reader_scrollbar_height);
        } else {
            clickTopBound = 0.0F;
            clickBottomBound = comicView.mHeight;
            toolsBar.titleBar.setVisibility(View.GONE);
            toolsBar.bottomBar.setVisibility(View.GONE);
        }
        // Settings are applied only after a chapter has started.
        if (hasInitialized) {
            updateSetting();
            applyScreenOnSetting();
            applySoundSetting();
        }
        // The reader is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void subscribeContent() {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        // Sends the parameters field, which stays 0.
        bundle.putString("parameters", String.valueOf(parameters));
        bundle.putString("version", null);
        bundle.putString("versionCartoon", cartoonVersion);
        bundle.putString("catalogId", null);
        bundle.putInt("counter", counter);
        bundle.putString("simsi", simsi);
        bundle.putString("stoken", stoken);
        bundle.putString("verifyCode", null);
        HashMap map = new HashMap<>();
        map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
        bundle.putSerializable("hesders", map);
        // The reply reaches contentHandler, and handleResult routes request 8 to
        // processSubscribeContentResult.
        buyPresenter.sendRequestWithParams(bundle);
    }

    public void subscribeChapters() {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("fascicleId", null);
        bundle.putString("catalogId", null);
        // Subscribes exactly one chapter.
        bundle.putInt("count", 1);
        bundle.putInt("counter", counter);
        bundle.putString("simsi", simsi);
        bundle.putString("stoken", stoken);
        bundle.putString("verifyCode", null);
        HashMap map = new HashMap<>();
        map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
        bundle.putSerializable("hesders", map);
        monthTicketPresenter.sendRequestWithParams(bundle);
    }

    @Override
    public void registerSkinView(UiResourceUpdatable view) {
        // The inherited skin list may be null; the view is then not registered.
        if (mSkinViewList != null) {
            mSkinViewList.add(view);
        }
    }

    public void queryFromDB() {
        boolean online = true;
        DownloadTask task = new DownloadDatabase(context).queryDownloadByContentAndChapter(contentId, chapterId);
        // A chapter counts as downloaded only when the task has a non-empty path, the file exists
        // and the task type is 3.
        if (task != null && !StringUtils.isEmpty(task.path)) {
            File file = new File(task.path);
            // A fully downloaded chapter is read from local storage
            if (file != null && file.exists() && task.type == 3) {
                path = task.path;
                // The suffix includes the dot, for example ".dmh".
                fileSuffix = path.substring(path.lastIndexOf('.'));
                resourceType = task.contentType;
                Logger.debug("ComicReader", "mResourceType = " + resourceType);
                // Content type "6" maps to resourceTypeAlt and every other type to
                // resourceTypeDefault.
                if (resourceType != null && "6".equals(resourceType)) {
                    resourceType = resourceTypeAlt;
                } else {
                    resourceType = resourceTypeDefault;
                }
                online = false;
                // A name already taken from the intent is kept.
                if (chapterName == null && task.chapterName != null) {
                    chapterName = task.chapterName;
                }
                Logger.info("ComicReader", "ComicReader.queryFormDB(), chapter is downloaded, path=" + path);
            }
        }
        // Written on every call, so a chapter without a finished download switches the reader back
        // to online.
        isOnline = online;
    }

    public void onLastPageReached() {
        // Reaching the end stops auto-play and saves progress before deciding what comes next.
        if (subscribed) {
            stopAutoPlay();
        }
        if (autoPlaying && hasInitialized) {
            saveReadingProgress();
        }
        if (NetworkStateManager.getInstance(context).isConnected()) {
            // For a downloaded chapter the reader asks the server for chapter info, and the
            // end-of-chapter dialog opens when the reply arrives. An online chapter already has
            // its chapter info, so the dialog opens at once. Without a connection, dialog 2 opens
            // instead.
            if (!isOnline) {
                // Skips the request while the loading dialog is already showing, so repeated end
                // events do not stack requests.
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    sendGetChapterInfoRequest();
                    addRequestOrder();
                    needInit = true;
                    chapterNum = 0;
                    // The loading dialog is rebuilt to match whether the bars are currently
                    // hidden.
                    if (loadingDialog != null) {
                        loadingDialog = null;
                        if (!toolbarVisible) {
                            loadingDialog = new ModelessDialogHolder(this, true);
                        } else {
                            loadingDialog = new ModelessDialogHolder(this, false);
                        }
                    }
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.showSafely();
                    }
                    if (autoPlaying2) {
                        autoPlaying2 = false;
                    }
                }
            } else {
                showChapterEndDialog();
            }
        } else {
            showDialog(2);
        }
    }

    public void sendGetChapterInfoRequest() {
        Bundle bundle = new Bundle();
        bundle.putString("catalogId", null);
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("versionCartoon", cartoonVersion);
        bundle.putString("pageId", pageId);
        bundle.putString("blockId", blockId);
        // The reply reaches handleResult as request 2 and is handled only while a request entry is
        // pending.
        subscribeCatalogPresenter.sendRequestWithParams(bundle);
    }

    @Override
    public void updateUIResource() {
        // Applies the night theme and the current skin to each part that exists.
        applyNightMode();
        if (toolsBar != null) {
            toolsBar.refreshSkin();
        }
        if (moreView != null) {
            moreView.applySkin();
        }
        if (progressBar != null) {
            progressBar.applyTheme();
        }
    }

    public void deleteFavorite() {
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        // handleResult routes request 83 to processDeleteFavoriteResult.
        ticketPresenter.sendRequestWithParams(bundle);
    }

    public void openBookDetailPage() {
        // The detail page needs a connection; without one only a toast appears.
        if (!NetworkStateManager.getInstance(context).isConnected()) {
            Toast.makeText(context, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(context, CommonWebPage.class);
            intent.putExtra("URL", "http://wap.reader.example/cbc/l/v.jsp?vt=3&bid=" + contentId);
            startActivity(intent);
        }
    }

    public void loginThenPurchase() {
        if (!NetworkStateManager.getInstance(context).isConnected()) {
            Toast.makeText(context, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        } else {
            // After login, purchaseDialogAgent continues.
            LoginManager.requireLogin(context, purchaseDialogAgent);
        }
    }

    public void loginThenContinue() {
        if (!NetworkStateManager.getInstance(context).isConnected()) {
            Toast.makeText(context, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        } else {
            // After login, loginClickListener continues.
            LoginManager.requireLogin(context, loginClickListener);
        }
    }

    public boolean isNetworkReady() {
        boolean ready = false;
        // Returns false only for online content without a connection when the offline preference
        // is off; it then shows a toast and remembers it.
        if (isOnline) {
            if (!NetworkStateManager.getInstance(context).isConnected() && !ReaderPreferences.isOffline()) {
                networkErrorShown = true;
                Toast.makeText(context, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                return ready;
            }
            // The first successful check after a failure shows a connected toast once and clears
            // the mark.
            if (networkErrorShown) {
                networkErrorShown = false;
                Toast.makeText(context, getString(R.string.toast_connected), Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }
}
