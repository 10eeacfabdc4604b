/*
 * Plays an audiobook one chapter at a time. A chapter with a usable download plays from the file
 * through the local BookPlayerInterface; otherwise the activity requests chapter info from the
 * server and streams it through StreamPlayer. readIntentExtras and loadChapterData first set the
 * shared state: contentId, chapterId, offset and the isOnline mode, which stays true only when no
 * usable download exists. startPlayback then starts the matching player. Server results reach
 * dispatchResponse, which routes them by request type to the handle methods; player and
 * audio-focus events arrive as broadcasts. Progress is saved at pauses, chapter switches,
 * completion and destruction, usually only while autoSaveBookmark and chapterReady are both true.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalBookShelfManager;
import com.obletec.bplusc.bookshelf.ScreenMetrics;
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
import com.obletec.bplusc.presenter.ReaderType;
import com.obletec.bplusc.presenter.SubmitVotePresenter;
import com.obletec.bplusc.presenter.SubscribeCatalogPresenter;
import com.obletec.bplusc.presenter.SubscribeContent2Presenter;
import com.obletec.bplusc.presenter.order.ChapterInfo2;
import com.obletec.bplusc.presenter.order.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.Bookmark;
import com.obletec.bplusc.presenter.parser.BookmarkParser;
import com.obletec.bplusc.presenter.parser.ChapterInfoManager;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ChapterListCallback;
import com.obletec.bplusc.reader.ChapterListView;
import com.obletec.bplusc.reader.ChapterProductInfo;
import com.obletec.bplusc.reader.FavoriteLoader;
import com.obletec.bplusc.reader.ListeningBookReaderView;
import com.obletec.bplusc.reader.ScrollLayout;
import com.obletec.bplusc.reader.TitleBar;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ReaderBackgrounds;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity behind the listening screen. As a ChapterListCallback it receives chapter choices
 * through handleResult and page resets through reload and release. Only the most recently created
 * instance is reachable through getInstance.
 */
public class ListeningBookActivity extends CMActivity implements ChapterListCallback {

    // / Chapter ID
    String chapterId;

    // / Player
    BookPlayerInterface localPlayer;

    // / Listening offset
    protected int offset = 0;

    // / Filepath
    String filePath;

    // / Auto play
    boolean autoPlayEnabled = false;

    protected boolean haveMusicBegin = false;

    // / Duration of the current chapter
    long duration;

    // / Last duration
    private long lastDuration = -1L;

    // / newtork flag
    protected boolean isOnline = true;

    /**
     * For online listen
     */
    StreamPlayer streamPlayer;

    // / Chapter info
    protected ChapterInfo2 chapterInfo = null;

    // / Content id
    String contentId;

    /**
     * Every presenter held here is built in onCreate and handed messageHandler. Each request
     * method fills a Bundle and calls sendRequestWithParams on one of them.
     */
    private ChapterInfoPresenter chapterInfoPresenter;

    private AddUserBookmarkPresenter positionPresenter;

    /**
     * ADD System BookMark
     */
    private AddSystemBookmarkPresenter offsetPresenter;

    /**
     * Subscribe content
     */
    private SubscribeContent2Presenter productPresenter;

    /**
     * Subscribe Catalog
     */
    private SubscribeCatalogPresenter subscribePresenter;

    /**
     * Favorite
     */
    private AddFavoritePresenter bookInfoPresenter;
    
    /**
     * delete Favorite
     */
    private DeleteFavoritePresenter favoritePresenter;

    private SubmitVotePresenter subscribeStatePresenter;

    // / Book name
    protected String bookName;

    // / Chapter name
    protected String chapterName;

    /**
     * Multi-line description view. initViews gives it an ellipsis, a maximum line count chosen
     * from the screen height, and the night or day text colour.
     */
    private TextViewMultilineEllipse descView;

    /**
     * The time, seek and loading views come from scrollIndicator in initViews and are passed to
     * every new StreamPlayer, so they must exist before startPlayback runs.
     */
    TextView timeStartText;

    private TextView timeEndText;

    // / CurrentTime seekBar
    SeekBar seekBar;

    private TextView timeRemainText;

    // / Book Titles
    private TextView chapterNameText;

    /**
     * Enabled by updatePlayerButtons; disabled by disablePlayerControls and again when a chapter
     * finishes playing.
     */
    Button playButton;

    // / Last Chapter button
    private Button prevButton;

    // / Next Chapter button
    private Button nextButton;

    /**
     * Looked up in onCreate, right after setContentView has installed the layout that contains it.
     */
    TitleBar titleBar;

    /**
     * Set to this activity in onCreate, before any presenter or DownloadDatabase uses it.
     */
    Context appContext;

    DisplayMetrics displayMetrics;

    /**
     * Written by updatePlayerButtons from nextChapterId. When an offline chapter finishes, it
     * auto-advances only while this is true.
     */
    public boolean hasNextChapter = true;

    /**
     * Chapter list page, inserted ahead of readerView in rootView. It receives the chapter id
     * after every switch and the full book context from openChapterList.
     */
    ChapterListView chapterListView;

    /** The player's controls are on screen. */
    boolean mShowMenu = true;

    /**
     * Horizontal paging container. scrollToMin returns it to its first page, and the back key does
     * that instead of leaving when the second page is visible.
     */
    public ScrollLayout rootView;

    /**
     * After a user bookmark is added, the current player position is compared with this value to
     * decide the title bar's bookmarked mark.
     */
    long savedOffset = 0L;

    /**
     * Static, so a value set through setSubscribeType is shared by every instance.
     * showSubscribeSuccess adds the product description to its toast only for "3" or "4".
     */
    private static String subscribeType = null;

    /**
     * Static values set through setPromotionType and setCatalogId and read by
     * requestSubscribeCatalog; they outlive any single instance.
     */
    static String promotionType = null;

    static String catalogId = null;

    // / Cover Image
    private ImageView bookImage;

    // / cover width
    private int coverWidth;

    // / cover height
    private int coverHeight;

    /**
     * ReaderView, the root layout of ListeningBook
     */
    private ListeningBookReaderView readerView;

    // / list view indictor
    ListeningBookScrollableIndicatorBar scrollIndicator;

    /**
     * Value written to activityState in onCreate and onNewIntent; onDestroy writes 0.
     */
    private final int initialState = 1;

    /**
     * Intent
     */
    private Intent pendingIntent;

    private LinearLayout listenLayout;

    /**
     * PageId
     */
    private String pageId;

    /**
     * BlockId
     */
    private String blockId;

    /**
     * Last Chapter Id
     */
    private String prevChapterId;

    /**
     * Next ChapterId
     */
    private String nextChapterId;

    // / Voice bar
    private ListeningBookVoiceBar voiceBar;

    /**
     * Found inside readerView under the same id as voiceBar. initViews colours this one for night
     * or day mode, while voiceBar serves key and touch handling.
     */
    private ListeningBookVoiceBar voiceBarView;

    /**
     * Content area whose background initViews sets to the night colour or the day colour.
     */
    private RelativeLayout contentLayout;

    long savedPosition;

    /**
     * Raw list of Bookmark items parsed from a 3124 add-bookmark reply; findBookmarkId scans it.
     */
    private ArrayList bookmarks;

    // / Bookmark id
    protected String bookmarkId = null;

    /**
     * Set in onCreate and cleared in onDestroy. Because it is static, it names the latest instance
     * created, which is not necessarily the one on screen.
     */
    static ListeningBookActivity instance;

    /**
     * Stored into ReaderPreferences once the continue-listening prompt appears.
     * showContinueListenDialog shows the prompt only while the stored status is 0, so this value
     * keeps it from reappearing.
     */
    private int playStatus = 1;

    private CenterMenuView pendingTip;
    private MenuConfig pendingTipView;

    /**
     * True once onCreateDialog has built dialog 1. Chapter switches and onNewIntent clear it and
     * call removeDialog(1), so the next showDialog(1) rebuilds the dialog with the new chapter's
     * neighbour names.
     */
    private boolean showResumeDialog;

    /**
     * Set on back-key down and consumed on back-key up, so a back release without a matching press
     * in this activity does nothing.
     */
    private boolean backPressed = false;

    /**
     * Coordinates of the last ACTION_DOWN, -1 until the first touch; dispatchTouchEvent reads them
     * on ACTION_UP.
     */
    private float touchX = -1.0F;

    private float touchY = -1.0F;

    /**
     * Pixel dimensions read in initViews; dispatchTouchEvent uses them to locate the band occupied
     * by the vertical voice bar.
     */
    private int voiceBarBottomMargin = 0;

    private int seekBarWidth = 0;

    private int seekBarHeight = 0;

    /**
     * Display size and density, also read in initViews. The height selects how many lines the
     * description may use.
     */
    private int screenWidthPixels = 0;

    private int screenHeightPixels = 0;

    private int screenDensityDpi = 0;

    /**
     * Set only when pauseForAudioFocus actually paused a player, so resumeFromAudioFocus restarts
     * playback only after such a pause.
     */
    private boolean resumeOnFocus = false;

    /**
     * Plays the same role for the broadcast path in handleFocusBroadcast. It is set when a
     * loss-of-focus broadcast paused a playing player and cleared after focus returns.
     */
    private boolean focusLost = false;

    boolean pausedByHeadset = false;

    /**
     * False until the first 2016 chapter-info reply opens the product page; later 2016 replies may
     * subscribe directly.
     */
    private boolean productInfoShown = false;

    /**
     * True while a subscription is sent automatically from the 2016 path. It silences the success
     * toast in handleSubscribeResult, and openProductInfo clears it.
     */
    private boolean subscribing = false;

    // / Promotion productInfo
    ContentProductInfo productInfo = null;

    /**
     * Price of the last successful content subscription, copied from subscribePrice. A later 2016
     * reply with the same price subscribes without opening the product page.
     */
    private String purchasedPrice = null;

    /**
     * Price the product page returns with result code 2; it becomes purchasedPrice once a
     * subscription succeeds.
     */
    private String subscribePrice = null;

    /**
     * Read from the BSVIEW_FLAG extra. When true, startPlayback applies the chapter info already
     * in memory instead of requesting it, and backToLastView skips the order-number broadcast.
     */
    private boolean fromBookshelf = false;
    
    // Dialogs shown when playback ends
    public ReaderAlertDialog replayDialog;
    
    /**
     * Dialog 2 from onCreateDialog. Like replayDialog, onNewIntent dismisses it if it is showing.
     */
    public ReaderAlertDialog replayQuestionDialog;
    
    /**
     * Counter, subscriber digest and session token that requestSubscribeCatalog sends with the
     * catalog subscription.
     */
    int counter;

    String simsi;

    String stoken;
    
    /**
     * Counter obtained for an automatic content subscription; the same number goes into the
     * request and into the session token.
     */
    int subscribeCounter;

    /**
     * Raw list of content ids favourited in this session. It is created on the first successful
     * favourite, and an id is added only if it is not already present.
     */
    List favoriteIds = null;

    /**
     * Page name sent with the volume-key tracking events; set in the constructor.
     */
    String trackPage;

    /**
     * Each handler and listener is created with a reference to this activity when the instance is
     * built. initViews attaches the click and seek-bar listeners to their views.
     */
    private Handler messageHandler = new ActivityMessageHandler(this);

    private Handler progressHandler = new ProgressHandler(this);

    private View.OnClickListener titleBackListener = new BookmarkClickListener(this);

    private View.OnClickListener titleFavoriteListener = new CollectClickListener(this);

    private View.OnClickListener titleShareListener = new ChapterListClickListener(this);

    LoginCallback loginCallback = new ResumeTask(this);

    private View.OnClickListener prevClickListener = new PrevChapterClickListener(this);

    private View.OnClickListener nextClickListener = new NextChapterClickListener(this);

    private SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekBarListener(this);

    private View.OnClickListener playClickListener = new PlayPauseClickListener(this);

    LoginCallback reloginCallback = new NetworkCheckTask(this);
    
    /**
     * Autosave is turned off while the product page is open or after an unreadable chapter reply.
     * It is turned back on once chapter info is applied or a subscription succeeds, and every
     * automatic save checks it.
     */
    public void setAutoSave(boolean autoSaveBookmark) {
        this.autoSaveBookmark = autoSaveBookmark;
    }
    
    /**
     * Moves to the following chapter. Online, it saves the old chapter's progress before chapterId
     * changes, takes the next id and name from chapterInfo, and lets loadChapterData re-decide the
     * mode, since the next chapter may be downloaded. Offline, it uses the nextChapterId parsed
     * from the download description. If the new chapter still needs streaming and there is no
     * network, it stops with a toast. Otherwise the players are reset, offset goes to 0, and the
     * chapter starts locally at once or, when streaming, after the chapter-info reply arrives.
     */
    final void playNextChapter() {
        scrollIndicator.reset();
        // Marks the chapter as ready so the saves below and later automatic saves are not skipped.
        chapterReady = true;
        if (isOnline) {
            saveLocalBookmark();
            saveServerBookmark();
            if (!(chapterInfo == null || chapterInfo.getNextChapterId() == null)) {
                chapterId = chapterInfo.getNextChapterId();
            }
            if (!(chapterInfo == null || chapterInfo.getNextChapterName() == null)) {
                chapterName = chapterInfo.getNextChapterName();
            }
            // May flip isOnline to false when the new chapter has a usable download, which sends
            // control to the local-player branch further down.
            loadChapterData();
            // At this point chapterId already names the next chapter, so a later request or save
            // uses the new id even though nothing plays.
            if (!NetworkStateManager.getInstance(appContext).isConnected() && isOnline) {
                Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT)
                        .show();
                return;
            } else if (null != streamPlayer) {
                streamPlayer.reset();
                offset = 0;
            }
        } else {
            if (nextChapterId != null) {
                chapterId = nextChapterId;
            }
            loadChapterData();
            if (!NetworkStateManager.getInstance(appContext).isConnected() && isOnline) {
                // The new chapter has no download and there is no network, so the activity stays
                // in offline mode and nothing is started.
                isOnline = false;
                Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }

        // Stops the previous local chapter before the new one starts, whichever player the new one
        // will use.
        if (null != localPlayer) {
            localPlayer.stop();
            resetPlaybackUi();
        }
        // Controls stay disabled while the new chapter loads; on the local path,
        // updatePlayerButtons enables them again.
        disablePlayerControls();
        if (showResumeDialog) {
            showResumeDialog = false;
            showNetworkError();
            removeDialog(1);
        }
        if (chapterName != null) {
            chapterNameText.setText(chapterName);
        }
        // Every chapter switch starts at the beginning, whatever position the previous chapter had
        // reached.
        offset = 0;
        if (!isOnline) {
            if (localPlayer == null) {
                localPlayer = BookPlayerInterface.getInstance(this);
            }
            // Clears the completed flag left by the previous chapter; while it is set,
            // refreshProgress shows 00:00 instead of the live position.
            if (localPlayer != null && localPlayer.completed) {
                localPlayer.completed = false;
            }
            localPlayer.startPlayback(filePath, offset);
            updatePlayerButtons();
        } else {
            // A StreamPlayer that already exists is reset; a new one is given the time, seek and
            // button views.
            if (null == streamPlayer) {
                streamPlayer = new StreamPlayer(this, timeStartText, timeEndText, seekBar,
                        timeRemainText, playButton, nextButton, prevButton);
            } else {
                streamPlayer.reset();
            }

            // Streaming itself starts in handleChapterInfoResponse once the reply for this
            // chapterId arrives.
            waitDialog.showSafely();
            requestChapterInfo();
        }
        chapterListView.setChapterId(chapterId);
    }
    
    /**
     * Long toast shown only when streaming is needed and the device reports no connection.
     */
    final void showNetworkError() {
        if (!NetworkStateManager.getInstance(appContext).isConnected() && isOnline) {
            Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * A chapter picked in the list arrives as an Intent and is processed like a new launch through
     * onNewIntent, which releases both players and reloads every extra.
     */
    @Override
    public void handleResult(Intent i) {
        onNewIntent(i);
    }

    /**
     * Whether to save the bookmark automatically
     */
    private boolean autoSaveBookmark = true;

    /**
     * loadChapterData sets this to the opposite of isOnline; it is passed to the chapter list.
     */
    private boolean downloadFlag = false;

    /**
     * Read from the CHARGEMODE extra and forwarded to the product page.
     */
    protected String chargeMode = null;

    /**
     * Activity status
     */
    private int activityState = 0;

    /**
     * On the first call for an offline chapter it starts the local player; after that it only
     * keeps the ready flag set.
     */
    protected void ensureChapterLoaded() {
        if (!chapterReady && !isOnline) {
            resumeLocalPlayer();
        }
        this.chapterReady = true;
    }

    /**
     * Applies the same test as loadChapterData: a download row for this content and chapter with a
     * non-empty path, an existing file and type 3. Completion handling uses it to decide whether
     * the next chapter can play without a network.
     */
    public boolean isChapterDownloaded(String chapterId) {
        DownloadDatabase downloadDB = new DownloadDatabase(appContext);
        DownloadTask task = downloadDB.queryDownloadByContentAndChapter(contentId,
                chapterId);

        return task != null && !StringUtils.isNullOrEmpty(task.path)
                && new File(task.path).exists() && task.type == 3;
    }

    /**
     * Request type 5 skips handleStatusResult, so its null status is handled in its own case.
     * Every other type goes through the shared error handling first, and the switch sees only
     * statuses that handleStatusResult left alone. For example, status "-2" on a chapter-info
     * reply shows the network toast, leaves the screen and never reaches handleChapterInfoResult.
     * It also means the handlers below never receive a null status.
     */
    public void dispatchResponse(String status, int requestType, Object data) {
        if (requestType == 5 || !handleStatusResult(requestType, status)) {
            switch (requestType) {
            /**
             * Cover image downloaded
             */
            case 1: {
                // The cover download has finished. The image is looked up under the same hashed
                // name that loadCoverImage used, and the default cover is set when the file is
                // missing or does not decode into a drawable.
                String fullPath = StorageUtils.getImagesDir()
                        + StorageUtils.hashFileName(bigLogoUrl);
                if (FileUtil.fileExists(fullPath)) {
                    bookImage.setImageURI(Uri.parse(fullPath));
                    if (null == bookImage.getDrawable()) {

                        bookImage
                                .setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                    }
                    break;
                }
                bookImage
                        .setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
            }
                break;
            /**
             * Get chapterInfo
             */
            case 2:
                handleChapterInfoResult(status, data);
                break;
            case 4:
                handleAddBookmarkResult(status, data);
                break;
            case 5:
                if (status == null) {
                    Logger.error("ListeningBook",
                            "ListeningBookActivity.handleResult, status==null!!!!");
                    backToLastView();
                }
                break;
            case 6:
                handleFavoriteResult(status);
                break;
            /**
             * Send Flower
             */
            case 7:
                handleFlowerResult(status, (XmlDocument) data);
                break;
            /**
             * Subscribe Content
             */
            case 9:
                handleSubscribeResult(status, (XmlDocument) data);
                break;
            /**
             * Subscribe Catalog
             */
            case 11:
                handleCatalogSubscribeResult(status);
                break;
            case 38:
                handleRemoveBookmarkResult(status, (XmlDocument) data);
                break;
            case 83:
                handleUnfavoriteResult(status);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Handle common error statuses of a response
     * 
     * @param requestType
     * @param status
     * @return true if the status was handled here
     */
    boolean handleStatusResult(int requestType, String status) {
        // Claims four kinds of status. Null shows a generic error and leaves; "-2" shows its
        // message and leaves; the login-related "-1", "7071", "9003" and "9002" open an
        // ErrorDialog with a LoginRetryHandler carrying the request type, unless
        // ErrorDialog.checkAndDismissDialogs returns true. Any other status returns false so that
        // dispatchResponse handles it.
        boolean handled = true;
        if (status == null) {
            Logger.error("ListeningBook",
                    "ListeningBookActivity.handleResult, status==null!!!!");
            new ErrorDialog(this).showError(false);
            backToLastView();
        } else if (status != null && status.equals("-2")) {
            Logger.verbose("ListeningBook",
                    "CM_POSTREQUEST_ADD_SYSTEMBOOKMARK...///..//");
            Toast.makeText(this, AppHelper.getErrorMessage(status),
                    Toast.LENGTH_SHORT).show();
            backToLastView();
        } else if (status != null && (status.equalsIgnoreCase("-1")
                || status.equalsIgnoreCase("7071")
                || status.equalsIgnoreCase("9003")
                || status.equalsIgnoreCase("9002"))) {
            if (!ErrorDialog.checkAndDismissDialogs(this)) {
                new ErrorDialog(this).handleError(true, status,
                        new LoginRetryHandler(this, requestType));
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Check the status of a response
     * 
     * @param status
     * @return true unless the status is null
     */
    public boolean checkStatus(String status) {
        // Differs from handleStatusResult in two ways: "-2" still leaves the screen but returns
        // true, and login statuses get no special handling.
        boolean result = false;
        if (status == null) {
            Logger.error("ListeningBook",
                    "ListeningBookActivity.handleResult, status==null!!!!");
            new ErrorDialog(this).showError(false);
            backToLastView();
        } else if (status != null && status.equals("-2")) {
            Logger.verbose("ListeningBook",
                    "CM_POSTREQUEST_ADD_SYSTEMBOOKMARK...///..//");
            Toast.makeText(this, AppHelper.getErrorMessage(status),
                    Toast.LENGTH_SHORT).show();
            backToLastView();
            result = true;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Handle the response of the chapter info request
     * 
     * @param status
     * @param data
     * @return
     */
    private boolean handleChapterInfoResult(String status, Object data) {
        // Status 0 applies the chapter; 2016 means the chapter needs a purchase first; 9009 asks
        // for login and retries through LoginRetryTask; anything else shows the error and leaves.
        // The method returns true in every case.
        Logger.error("ListeningBook",
                "ListeningBookActivity.onResponseForGetChapterInfo enter, status="
                        + status);

        switch (StringUtils.parseStatusCode(status)) {
        case 0:
        	// The continue-listening prompt is raised before the chapter starts streaming; it
        	// appears only while the stored play status is 0.
        	showContinueListenDialog();
            handleChapterInfoResponse((XmlDocument) data);
            break;
        case 2016:
            // For 2016 the reply payload is the product offer, which openProductInfo and
            // requestSubscribe use.
            productInfo = (ContentProductInfo) data;
            // The first 2016 reply seen by this instance always opens the product page. Later ones
            // subscribe directly only when the offer's price equals purchasedPrice. For example,
            // after a "2.00" subscription succeeds, another chapter priced "2.00" is bought
            // without the page, while one priced "3.00" opens it.
            if (false == productInfoShown) {
                Logger.error("ListeningBook",
                        "show productinfo first");
                openProductInfo();
                productInfoShown = true;
            } else {
                if (productInfo != null) {
                    String price = productInfo.price;
                    Logger.error(
                            "ListeningBook",
                            "ListeningBookActivity.onResponseForGetChapterInfo, price:"
                                    + price);
                    if (purchasedPrice != null
                            && purchasedPrice.equalsIgnoreCase(price)) {

                        // / go to subscribe
                        subscribing = true;
                        // Login type 2 sends a fresh counter together with the subscriber digest
                        // and a session token built from the saved IMSI and that same counter.
                        // Other login types send 0 and two nulls.
                        if (LoginModel.obtainInstance(appContext)
                                .getLoginType() == 2) {
                            subscribeCounter = PhoneStateHelper.getInstance(
                                    appContext).incrementCounter();
                            requestSubscribe(
                            		subscribeCounter,
                                    PhoneStateHelper.getInstance(appContext)
                                            .getSubscriberDigest(),
                                    PhoneStateHelper
                                            .getInstance(appContext)
                                            .buildSessionToken(
                                                    PhoneStateHelper
                                                            .getInstance(
                                                                    appContext)
                                                            .getDecryptedSavedImsi(),
                                                    subscribeCounter));
                        } else {
                            requestSubscribe(0, null, null);
                        }
                    } else {
                        openProductInfo();
                    }
                }
            }
            break;
        case 9009:
            LoginManager.requireLogin(appContext, new LoginRetryTask(this));
            break;
        default:
            Toast.makeText(this, AppHelper.getErrorMessage(status),
                    Toast.LENGTH_SHORT).show();
            backToLastView();
            break;
        }
        return true;
    }

    /**
     * Deal with response of subscribe content
     * 
     * @param status
     * @return
     */
    private boolean handleSubscribeResult(String status, XmlDocument sp) {
        // Status 0 is a new purchase: it shows a toast unless the subscription was automatic,
        // remembers the price, then applies the chapter info carried in the reply. 2017 applies
        // the chapter without those steps, 2053 reopens the product page, 9009 is ignored, and
        // anything else shows the error and leaves.
        Logger.error("ListeningBook",
                "ListeningBookActivity.onResponseForSubscribeContent(status="
                        + status + ") entered");

        switch (StringUtils.parseStatusCode(status)) {
        case 0:
            if (!subscribing) {
                Toast.makeText(this,
                        getString(R.string.boutique_reserve_success),
                        Toast.LENGTH_SHORT).show();
            }
            // Later 2016 replies compare their price against purchasedPrice to decide whether to
            // subscribe automatically.
            this.purchasedPrice = this.subscribePrice;
            handleChapterInfoResponse(sp);
            break;
        case 2017:
            handleChapterInfoResponse(sp);
            break;
        case 2053:
            openProductInfo();
            break;
        case 9009:
            break;
        default:
            Toast.makeText(this, AppHelper.getErrorMessage(status),
                    Toast.LENGTH_SHORT).show();
            backToLastView();
            break;
        }
        return true;
    }

    /**
     * Open the product info page to subscribe
     */
    private void openProductInfo() {
        // Autosave goes off before leaving because onPause runs as the product page covers this
        // activity, and the position of a chapter waiting on that page should not be saved. The
        // page's answer comes back in onActivityResult, keyed by result code.
        subscribing = false;
        setAutoSave(false);
        Intent peroductintent = new Intent(this, ChapterProductInfo.class);
        peroductintent.putExtra("CONTENT_ID_TAG", contentId);
        peroductintent.putExtra("CHAPTER_ID_TAG", chapterId);
        peroductintent.putExtra("CONTENT_TYPE_TAG", "5");
        peroductintent.putExtra("REQUEST_TAG", 14);
        peroductintent.putExtra("BOOKNAME_TAG", bookName);
        peroductintent.putExtra("CHAPTER_FETCHREMAINING_TAG", fetchRemaining);
        peroductintent.putExtra("PAGE_ID_TAG", pageId);
        peroductintent.putExtra("BLOCK_ID_TAG", blockId);
        peroductintent.putExtra("CATALOG_ID_TAG", "5");
        peroductintent.putExtra("CONTENT_PRODUCT_INFO", productInfo);
        peroductintent.putExtra("CHARGEMODE", chargeMode);
        startActivityForResult(peroductintent, 0);
    }

    /**
     * Turns autosave back on and broadcasts a refresh action. Its toast includes the product
     * description when subscribeType is "3" or "4". It then requests chapter info again so the
     * newly subscribed chapter plays.
     */
    private boolean showSubscribeSuccess() {
        setAutoSave(true);
        String subscribetext = getString(R.string.boutique_reserve_success);
        Intent intent = new Intent("com.renvilia.reader.qljx.BOUTIQUEMONTHDETAIL_NEW");
        sendBroadcast(intent);
        if (ChapterProductInfo.getProductInfo() != null
                && ("3".equals(subscribeType) || "4".equals(subscribeType))) {
            subscribetext = getString(R.string.boutique_reserve_success1)
                    + ChapterProductInfo.getProductInfo().getProductDescription()
                    + getString(R.string.boutique_reserve_success2);
        }
        Toast.makeText(this, subscribetext, Toast.LENGTH_SHORT).show();
        requestChapterInfo();
        return true;

    }

    private boolean handleFlowerResult(String status, XmlDocument sp) {

        // Status cannot be null here because dispatchResponse has already sent null to
        // handleStatusResult. "0" shows the success text; anything else shows its error message.
        dismissLoadingDialog();
        if (!status.equalsIgnoreCase("0")) {
            Toast.makeText(this, AppHelper.getErrorMessage(status),
                    Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this,
                    getString(R.string.uilit_send_flower) + getString(R.string.success),
                    Toast.LENGTH_SHORT).show();
        }
        return true;

    }

    /**
     * Favorite success callback
     * 
     * @param status
     * @return boolean
     */
    private boolean handleFavoriteResult(String status) {

        // 0 records contentId once in favoriteIds and marks the title bar collected. 2019 sends
        // requestFavorite through favoritePresenter. 7018 shows a one-button alert. Any other
        // status toasts its error message.
        dismissLoadingDialog();
        switch (StringUtils.parseStatusCode(status)) {

        case 0:
            if (null == favoriteIds) {
                favoriteIds = new ArrayList();
            }
            if (null != contentId && !favoriteIds.contains(contentId)) {
                favoriteIds.add(contentId);
            }

            titleBar.setCollected(true);
            Toast.makeText(
                    this,
                    getString(R.string.abstract_favoriate_toast)
                            + getString(R.string.success), Toast.LENGTH_SHORT)
                    .show();
            break;
        case 2019:
            requestFavorite();
            break;
        case 7018: {
            ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 1);
            dialog.setTitleText(R.string.abstract_favoriate_full)
                    .setPositiveButton(
                            R.string.button_confirm,
                            new DialogDismissClickListener(this,
                                    dialog)).show();
            break;
        }
        default:
            Toast.makeText(this, AppHelper.getErrorMessage(status),
                    Toast.LENGTH_SHORT).show();
            break;
        }

        return true;
    }

    /**
     * 
     * Cancel favorite callback
     *
     * @param status
     * @return boolean
     *
    */
    private boolean handleUnfavoriteResult(String status) {

        // On "0" it removes contentId from favoriteIds when the list exists and clears the
        // collected mark; any other status only shows the error toast.
        dismissLoadingDialog();
        if (!status.equalsIgnoreCase("0")) {
            Toast.makeText(this, AppHelper.getErrorMessage(status),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (null != contentId && null != favoriteIds) {
                favoriteIds.remove(contentId);
            }
            titleBar.setCollected(false);
            Toast.makeText(
                    this,
                    getString(R.string.abstract_delete_favoriate_toast)
                            + getString(R.string.success), Toast.LENGTH_SHORT)
                    .show();
        }

        return true;
    }

    /**
     * Deal with CatalogSubscribe results
     * 
     * @param status
     * @return
     */
    private boolean handleCatalogSubscribeResult(String status) {
        // 0 and 2023 both count as success, and 2023 also toasts its own message. 2027 and 7086
        // call finish directly, so, unlike backToLastView, no order number is broadcast and the
        // stream download is not stopped. Login statuses open the ErrorDialog with a
        // LoginResultListener, and 9009 does nothing.
        Logger.error("ListeningBook",
                "ListeningBookActivity.onResponseForSubscribeCatalog(status="
                        + status + ") entered");
        switch (StringUtils.parseStatusCode(status)) {
        case 0:
            showSubscribeSuccess();
            break;
        case 2023:

            Toast.makeText(this, AppHelper.getErrorMessage(status),
                    Toast.LENGTH_SHORT).show();
            showSubscribeSuccess();
            break;
        case 2027:
            Toast.makeText(this,
                    getString(R.string.subscribe_catalog_limit_non_cm_user),
                    Toast.LENGTH_LONG).show();
            finish();
            break;
        case 7071:
        case 9002:
        case 9003:
            if (!ErrorDialog.checkAndDismissDialogs(ListeningBookActivity.this)) {
                new ErrorDialog(ListeningBookActivity.this).handleError(true, status, new LoginResultListener(
                        ListeningBookActivity.this));
            }           
            break;
        case 7086:
            Toast.makeText(this,
                    getString(R.string.subscribe_catalog_failed),
                    Toast.LENGTH_LONG).show();
            finish();
            break;
        case 9009:
            break;
        default:
            Toast.makeText(this, AppHelper.getErrorMessage(status),
                    Toast.LENGTH_SHORT).show();
            backToLastView();
            break;
        }
        return true;
    }

    /**
     * The FavoriteLoader is created with a LoaderCallback and not kept, so any result has to come
     * back through that callback.
     */
    private void initPlayerCallback() {
        new FavoriteLoader(this, new LoaderCallback(this));
    }

    /**
     * Static flag set after onCreate registers the playback receiver and cleared when onDestroy
     * unregisters it; both unregister calls check it first.
     */
    private static boolean receiverRegistered;

    /**
     * broadcast receiver for mediaplayer control
     */
    protected BroadcastReceiver playbackReceiver = null;

    /**
     * Starts false from the constructor. onCreate replaces it with the stored theme before
     * initViews unboxes it.
     */
    private Boolean nightMode;

    /**
     * The focus and headset receivers are set to null after unregistering, so their unregister
     * methods can be called more than once.
     */
    BroadcastReceiver audioFocusReceiver;
    BroadcastReceiver headsetReceiver;

    /**
     * Registered at the end of onCreate, after playback has started; onDestroy unregisters it.
     */
    protected BroadcastReceiver finishReceiver = null;

    /**
     * Listens for one custom action, which SessionEndReceiver handles.
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvilia.reader.qljx.linsteningbook.finishliteningself");
        finishReceiver = new SessionEndReceiver(this);
        registerReceiver(finishReceiver, filter);
    }

    /**
     * register Focus Change Receiver
     */
    private void registerAudioFocusReceiver() {
        // Both focus actions go to a single BookEventReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvilia.reader.qljx.linsteningbook.audiofocusManager.losefocus");
        filter.addAction("com.renvilia.reader.qljx.linsteningbook.audiofocusManager.getfocus");
        audioFocusReceiver = new BookEventReceiver(this);
        registerReceiver(audioFocusReceiver, filter);
    }

    /**
     * unregister Focus Change Receiver
     */
    private void unregisterAudioFocusReceiver() {
        if (audioFocusReceiver != null) {
            unregisterReceiver(audioFocusReceiver);
            audioFocusReceiver = null;
        }
    }

    /**
     * Covers headset plug changes and the becoming-noisy event. The null check keeps a second call
     * from registering a second receiver.
     */
    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetPlugReceiver(this);
            registerReceiver(headsetReceiver, filter);
        }
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    /**
     * Close the comicReader and bookReader when enter the ListeningBookReader
     */
    private void closeReaders() {
        // Runs from onResume, so returning to this screen finishes any open comic or text reader.
        if (ComicReader.getInstance() != null) {
            ComicReader.getInstance().finish();
        }
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().finish();
        }
    }

    /**
     * Local playback is checked first; the stream player is paused only when no local player is
     * playing. resumeOnFocus is set only when something was actually paused.
     */
    public void pauseForAudioFocus() {
        if (localPlayer != null && localPlayer.isPlaying()) {
            localPlayer.pause();
            resumeOnFocus = true;
        } else if (streamPlayer != null) {
            if (streamPlayer.isPlaying()) {
                streamPlayer.pause();
                resumeOnFocus = true;
            }
        }
    }

    /**
     * Restarts the local player when it exists and is stopped, otherwise the stream player, and
     * clears the flag once either has resumed.
     */
    public void resumeFromAudioFocus() {
        if (resumeOnFocus) {
            if (localPlayer != null && !localPlayer.isPlaying()) {
                localPlayer.play();
                resumeOnFocus = false;
            } else if (streamPlayer != null && !streamPlayer.isPlaying()) {
                streamPlayer.resume();
                resumeOnFocus = false;
            }
        }
    }

    /**
     * Interrupts the stream player and stops its download before leaving. When the screen was not
     * opened from the bookshelf, it broadcasts the current chapter's order number; fromBookshelf
     * is cleared, so a second call would broadcast.
     */
    final void backToLastView() {
        Logger.debug("ListeningBook", "enter backToLastView, from BSView: "
                + fromBookshelf);
        if (null != streamPlayer) {
            Logger.debug("ListeningBook",
                    "ListeningBookActivity. release streamplayer");

            this.streamPlayer.setInterrupted();
            this.streamPlayer.stopDownload();
        }
        if (this.fromBookshelf) {
            this.fromBookshelf = false;
        } else {
            if (null != chapterInfo) {
                Intent orderIntent = new Intent("BROADCAST_ORDER_NUM");
                orderIntent.putExtra("ORDER_NUM", chapterInfo.orderNum);
                sendBroadcast(orderIntent);
            }
        }
        finish();
    }

    /**
     * Sends the position as a system bookmark through offsetPresenter with isResponse 0.
     * saveLocalBookmark calls it only when the device reports a connection.
     */
    private void syncPosition(int offset) {
        Bundle params = new Bundle();
        params.putString("contentID", contentId);
        params.putString("chapterID", chapterId);
        params.putInt("position", offset);
        params.putInt("isResponse", 0);
        offsetPresenter.sendRequestWithParams(params);
    }

    /**
     * Sets only the tracking page name and the day theme; everything that needs a Context waits
     * for onCreate.
     */
    public ListeningBookActivity() {
        trackPage = "read_listeningBook";
        nightMode = false;
    }

    /**
     * loading dialog
     */
    protected ModelessDialogHolder waitDialog = null;

    /**
     * Separate from waitDialog, this one covers user actions such as favourites and bookmarks, and
     * their result handlers dismiss it.
     */
    protected Dialog loadingDialog = null;

    /**
     * Dismisses waitDialog unless mCancled is set, and returns true either way.
     */
    public boolean cancelLoading() {
        if (mCancled) {
            Logger.verbose("ListeningBook",
                    "ListeningBookActivity. mCancled...///..//");
        } else {
            if (null != waitDialog && waitDialog.isShowing()) {
                waitDialog.dismissSafely();
            }
        }
        return true;
    }

    boolean mCancled = false;

    protected String bigLogoUrl = null;

    protected String smallLogoUrl = null;

    /**
     * Passed through unchanged from the intent to the subscribe request and the product page.
     */
    private String fetchRemaining;

    /**
     * Book description
     */
    private String bookDesc;

    /**
     * Shelf size helper
     */
    private ScreenMetrics shelfSizeHelper;

    /**
     * Only the content id is sent, through favoritePresenter.
     */
    public void requestFavorite() {
        Bundle params = new Bundle();
        params.putString("contentID", contentId);
        favoritePresenter.sendRequestWithParams(params);
    }

    /**
     * Besides the catalog id and credentials, the logged-in user's encoded MSISDN travels as a
     * request header inside a serializable map.
     */
    public void requestSubscribeCatalog() {
        Bundle bundle = new Bundle();
        bundle.putString("catalogId", catalogId);
        bundle.putInt("counter", counter);
        bundle.putString("simsi", simsi);
        bundle.putString("stoken", stoken);
        bundle.putString("promotionType", promotionType);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", LoginModel.obtainInstance(appContext)
                .getEncodedMsisdn());
        bundle.putSerializable("hesders", headers);
        subscribePresenter.sendRequestWithParams(bundle);

    }

    /**
     * productInfo must already hold the offer from a 2016 reply, since its product and catalog ids
     * are read here. The counter, digest and token are the ones chosen in handleChapterInfoResult.
     */
    public void requestSubscribe(int counter, String simsi, String stoken) {
        Bundle bundle = new Bundle();
        bundle.putString("fetchRemaining", fetchRemaining);
        bundle.putString("productId", productInfo.getProductId());
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("catalogId", productInfo.getCatalogId());
        bundle.putInt("pageOrder", 0);
        bundle.putInt("counter", counter);
        bundle.putString("simsi", simsi);
        bundle.putString("stoken", stoken);

        productPresenter.readerType = ReaderType.LISTENING_BOOK;
        productPresenter.sendRequestWithParams(bundle);
    }

    /**
     * pageId and blockId are never null here because readIntentExtras replaces missing values with
     * "-99" and "-1".
     */
    final void requestChapterInfo() {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putString("chapterId", chapterId);
        params.putString("pageId", pageId);
        params.putString("blockId", blockId);
        chapterInfoPresenter.sendRequestWithParams(params);
    }

    /**
     * Sends only the content id, through bookInfoPresenter.
     */
    final void requestBookInfo() {
        Bundle params = new Bundle();
        params.putString("contentID", contentId);
        bookInfoPresenter.sendRequestWithParams(params);
    }

    // / Position of the last user bookmark request
    private int listenPosition;

    /**
     * openChapterListView
     */
    private void openChapterList() {
        // The intent is handed straight to the in-page ChapterListView instead of starting an
        // activity. tempOffset is the live position of the player that matches the mode. Offline,
        // this reads localPlayer without a check, so the player must already exist; in onCreate,
        // startPlayback creates it first.
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("BOOK_NAME_TAG", bookName);
        intent.putExtra("CONTENT_TYPE_TAG", "5");
        intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
        intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("CHAPTER_NAME_TAG", chapterName);
        intent.putExtra("isonline", isOnline);

        int tempOffset = 0;
        if (!isOnline) {
            tempOffset = (int) localPlayer.getCurrentPosition();
        } else {
            if (streamPlayer != null) {
                tempOffset = (int) streamPlayer.getCurrentPosition();
            }
        }
        intent.putExtra("tempOffset", tempOffset);
        if (chapterInfo != null) {
            intent.putExtra("ORDER_NUM", chapterInfo.orderNum);
        }

        chapterListView.handleIntent(intent);
    }

    /**
     * Does nothing when online or when there is no file path. A player that is already prepared is
     * stopped first, so that startPlayback begins again at offset.
     */
    private void resumeLocalPlayer() {
        if (!isOnline) {
            resetPlaybackUi();
            if (filePath != null) {
                if ((localPlayer != null) && (localPlayer.isReady())) {
                    Logger.debug("ListeningBook",
                            "realesed now player");
                    localPlayer.stop();
                }
                localPlayer.startPlayback(filePath, offset);
                updatePlayerButtons();
            }
        }
    }
    

    /**
     * Donwload cover image
     */
    private void loadCoverImage() {
        // Looks for the cover in three places, in order: the images directory under its hashed
        // name, then the backup image directory under the same name, then, if connected, a
        // download whose completion arrives in dispatchResponse as request type 1. A null hashed
        // name leaves the current image unchanged.
        String fileName = StorageUtils.hashFileName(bigLogoUrl);
        if (fileName != null) {
            String fullPath = StorageUtils.getImagesDir() + fileName;
            if (FileUtil.fileExists(fullPath)) {
                bookImage.setImageURI(Uri.parse(fullPath));
                if (null == bookImage.getDrawable()) {

                    bookImage
                            .setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                }
            }

            else {
                // from bak image
                if (FileUtil.bakImageExists(fileName)) {
                    bookImage.setImageURI(Uri
                            .parse("/data/data/com.renvilia.reader.qljx/bak_image/" + fileName));
                    if (null == bookImage.getDrawable()) {

                        bookImage
                                .setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                    }
                }

                else {
                    if (NetworkStateManager.getInstance(appContext)
                            .isConnected()) {

                        DownloadContentPresenter settingsPresenter = new DownloadContentPresenter(
                                appContext, messageHandler,
                                DownloadType.DOWNLOAD_IMAGE_HTTP);
                        Bundle params = new Bundle();
                        params.putString("url", bigLogoUrl);
                        settingsPresenter.sendRequestWithParams(params);
                    }
                }
            }
        }
    }

    /**
     * Apply chapter info
     */
    private boolean applyChapterInfo() {
        // Used when the screen is opened from the bookshelf, where the chapter info is already in
        // memory. It copies the id, path and name out of chapterInfo and, when streaming, starts
        // the stream at offset and saves the new position. Online it uses streamPlayer without a
        // check, so startPlayback creates the player first.
        if (chapterInfo == null) {
            Toast.makeText(this, getString(R.string.format_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            chapterId = chapterInfo.getChapterId();
            filePath = chapterInfo.getFilePath();
            chapterName = chapterInfo.getChapterName();
            chapterReady = true;
            if (isOnline) {
                this.descView.setContent(chapterInfo.getBookDesc());
                this.chapterNameText.setText(chapterName);

                streamPlayer.startStreaming(filePath, offset, chapterInfo);
                if (autoSaveBookmark && chapterReady) {
                    chapterId = chapterInfo.getChapterId();
                    saveLocalBookmark();
                    saveServerBookmark();
                }
            }

        }
        return true;
    }

    /**
     * Parse and apply the chapter info response
     */
    private boolean handleChapterInfoResponse(XmlDocument chapterInfoBean) {
        // Autosave is turned on first and turned off again if parsing fails, so an unreadable
        // reply does not overwrite saved progress.
        setAutoSave(true);
        chapterInfo = ChapterInfoManager.getInstance().parseChapterInfo(
                chapterInfoBean);

        if (chapterInfo == null) {
            Toast.makeText(this, getString(R.string.format_error),
                    Toast.LENGTH_SHORT).show();
            setAutoSave(false);
        } else {
            String chapId = chapterInfo.getChapterId();
            // Drops replies for a chapter the user has already left. If next is tapped twice, the
            // reply for the first target arrives after chapterId already names the second, and it
            // is ignored. A reply without a chapter id is accepted, and ids are compared ignoring
            // case.
            if (chapId != null && !chapId.equalsIgnoreCase(chapterId)) {
                Logger.error("ListeningBook",
                        "handleGetChapterInfoRes, error mChapterID");
                return true;
            }

            filePath = chapterInfo.getFilePath();
            chapterName = chapterInfo.getChapterName();
            chapterReady = true;
            if (isOnline) {
                this.descView.setContent(chapterInfo.getBookDesc());
                this.chapterNameText.setText(chapterName);

                // Unlike applyChapterInfo, this starts the stream only when a StreamPlayer exists.
                if (null != streamPlayer) {
                    streamPlayer.startStreaming(filePath, offset, chapterInfo);
                }
                // save new bookmark info
                if (autoSaveBookmark && chapterReady) {
                    chapterId = chapterInfo.getChapterId();
                    saveLocalBookmark();
                    saveServerBookmark();
                }
            }
        }
        return true;
    }

    /**
     * handleRemoveBookmarkResult
     * 
     * @param status
     * @param parser
     */
    private boolean handleRemoveBookmarkResult(String status, XmlDocument parser) {

        // Success clears the bookmarked mark. It also ends the 3124 path of
        // handleAddBookmarkResult, whose loading dialog stays up until this reply.
        dismissLoadingDialog();
        switch (StringUtils.parseStatusCode(status)) {

        case 0:
            Toast.makeText(
                    this,
                    getString(R.string.delete_bookmark_sucess),
                    Toast.LENGTH_SHORT).show();
            titleBar.setBookmarked(false);
            break;
        default:
            Toast.makeText(this, AppHelper.getErrorMessage(status),
                    Toast.LENGTH_SHORT).show();
            break;
        }
        return true;
    }

    /**
     * Dismiss loading dialog
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Show loading dialog
     */
    final void showLoadingDialog() {
        // A dialog that is still showing is dismissed and replaced, so only one loading dialog is
        // referenced at a time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ModelessDialogHolder.showDialog(this, "",
                getString(R.string.boutique_reserve_progress_info), true, true, false);
    }

    /**
     * handleAddBookmarkResult
     * 
     * @param status
     * @param data
     */
    private boolean handleAddBookmarkResult(String status, Object data) {
        // 3125 shows a one-button notice and 3109 only closes the dialog. 3124 carries a bookmark
        // list: the list is parsed, the matching id is found and a delete is sent, with the
        // loading dialog left open until that reply. 0 confirms, then sets the bookmarked mark
        // according to whether the current position equals savedOffset; online, that check runs
        // only while the stream is paused.
        Logger.debug("ListeningBook", "status = " + status);
        if (status.equalsIgnoreCase("3125")) {
            dismissLoadingDialog();
            ReaderAlertDialog overwriteDialog = new ReaderAlertDialog(this, 0, 1);
            overwriteDialog
                    .setTitleText(R.string.abstract_addbookmark_overwrite)
                    .setPositiveButton(
                            R.string.button_confirm,
                            new DismissDialogClickListener(this,
                                    overwriteDialog))
                    .show();
        } else if (status.equalsIgnoreCase("3109")) {
            dismissLoadingDialog();
        } else if (status.equalsIgnoreCase("3124")) {
            Logger.debug("ListeningBook",
                    "handlerAddUserBookmark 3124 entered");
            XmlDocument result = (XmlDocument) data;
            if (result != null) {
                bookmarks = BookmarkParser.getInstance().parseBookmarks(result);
                result.clear();
            }
            findBookmarkId();

            DeleteBookmarkPresenter removePresenter = new DeleteBookmarkPresenter(
                    this, messageHandler);
            Bundle params = new Bundle();
            params.putString("bookmarkId", bookmarkId);
            removePresenter.sendRequestWithParams(params);
        } else if (status.equalsIgnoreCase("0")) {
            dismissLoadingDialog();
            String toast_info = getString(R.string.abstract_addbookmark_from_bs_successed);
            Toast.makeText(appContext, toast_info, Toast.LENGTH_SHORT)
                    .show();
            if (isOnline) {
                if ((streamPlayer.getState() == PlayerState.PAUSE)) {
                    if (streamPlayer.getOffset() == savedOffset) {
                        titleBar.setBookmarked(true);
                    } else {
                        titleBar.setBookmarked(false);
                    }
                }
            } else {
                if (localPlayer.getCurrentPosition() == savedOffset) {
                    titleBar.setBookmarked(true);
                } else {
                    titleBar.setBookmarked(false);
                }
            }
        } else {
            dismissLoadingDialog();
            Toast.makeText(this, AppHelper.getErrorMessage(status),
                    Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Find bookMark
     * 
     * @return The id of current bookmark
     */
    private String findBookmarkId() {
        // A bookmark matches when its chapter id equals the current one, ignoring case, and its
        // stored position equals listenPosition from the last savePlayPosition call. With several
        // matches the last one wins, and bookmarkId keeps its previous value when none match.
        for (int i = 0; i < bookmarks.size(); i++) {
            String chapterId = ((Bookmark) bookmarks.get(i)).getChapterId();
            int type = ((Bookmark) bookmarks.get(i)).getPosition();
            if (null != this.chapterId && null != chapterId
                    && this.chapterId.equalsIgnoreCase(chapterId)) {
                if (this.listenPosition == type) {
                    this.bookmarkId = ((Bookmark) bookmarks.get(i)).getBookmarkId();
                }
            }
        }
        return bookmarkId;
    }

    /**
     * Refresh the title bar skin
     */
    public void refreshTitleBar() {
        // Reapplies the skin to the title bar, and does nothing when the title bar is not set yet.
        if (null != titleBar) {
            titleBar.refreshSkin();
        }
        if (null != playButton) {
        }
    }

    /**
     * Result codes from the product page: 1 and 3 leave the screen, and 2 returns the chosen price
     * as subscribePrice and shows the continue prompt. Any other code, including a plain cancel,
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.error("ListeningBook",
                "ListeningBookActivity.onActivityResult,resultCode:"
                        + resultCode);

        switch (resultCode) {
        case 1:
            backToLastView();
            break;
        case 2:
        	showContinueListenDialog();
            if (null != data) {
                this.subscribePrice = data.getStringExtra("PRODUCT_PRICE");
                Logger.error(
                        "ListeningBook",
                        "ListeningBookActivity.onActivityResult, to subscribe price:"
                                + subscribePrice);
            }
            break;
        case 3:
            backToLastView();
            break;
        default:
            break;

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Add UserBookMark
     */
    final void addUserBookmark() {
        // Without a connection it only shows the network hint. The position comes from the player
        // that matches the mode, or 0 when that player is missing; savePlayPosition then remembers
        // it so a 3124 reply can be matched.
        if (!NetworkStateManager.getInstance(appContext).isConnected()) {
            Toast.makeText(this, getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        } else {
            showLoadingDialog();
            // / Need offset
            int offset = 0;
            if (streamPlayer != null && isOnline) {
                offset = (int) streamPlayer.getCurrentPosition();
            }
            if (localPlayer != null && !isOnline) {
                offset = (int) localPlayer.getCurrentPosition();
            }

            if (chapterId == null && chapterInfo != null) {
                chapterId = chapterInfo.getChapterId();
            }
            Logger.info("ListeningBook", "userbook mark offset:"
                    + offset);
            savePlayPosition(offset);

        }
    }

    /**
     * Runs from onCreate and again from onNewIntent. It needs shelfSizeHelper, chapterListView,
     * readerView and titleBar to exist, and reads bookName, chapterName, bookDesc and bigLogoUrl
     * as readIntentExtras left them.
     */
    public void initViews() {
        voiceBarBottomMargin = (int) getResources().getDimension(R.dimen.vertical_seekbar_marginBottom);
        seekBarWidth = (int) getResources().getDimension(R.dimen.vertical_seekbar_width);
        seekBarHeight = (int) getResources().getDimension(R.dimen.vertical_seekbar_height);
        listenLayout = (LinearLayout) findViewById(R.id.listen_linearlayout);
        screenWidthPixels = getResources().getDisplayMetrics().widthPixels;
        screenHeightPixels = getResources().getDisplayMetrics().heightPixels;
        displayMetrics = getResources().getDisplayMetrics();
        screenDensityDpi = displayMetrics.densityDpi;

        // Cover size follows ScreenMetrics. The frame image adds a width offset, and the
        // background strip is half the cover height plus its own extra width. With a 120 by 160
        // cover and a 10-pixel offset, the frame is 130 by 160 and the strip is 80 high.
        coverWidth = shelfSizeHelper.getCoverWidth();
        coverHeight = shelfSizeHelper.getCoverHeight();

        if (null != bookName && !bookName.equals("")) {
            this.titleBar.setBookName(bookName);
        }

        /**
         * Title bar events
         */
        this.titleBar.setBookmarkClickListener(titleBackListener);
        this.titleBar.setCollectClickListener(titleFavoriteListener);
        this.titleBar.setListIndexClickListener(titleShareListener);

        bookImage = (ImageView) findViewById(R.id.bookimage);
        ViewGroup.LayoutParams imageLp = bookImage.getLayoutParams();
        imageLp.height = coverHeight;
        imageLp.width = coverWidth;
        bookImage.setLayoutParams(imageLp);

        ImageView coverImage = (ImageView) findViewById(R.id.listeningbook_cover);
        ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
        int widthOffset = (int) appContext.getResources().getDimension(
                R.dimen.local_book_cover_width_offset);
        coverParams.height = coverHeight;
        coverParams.width = widthOffset + coverWidth;
        coverImage.setLayoutParams(coverParams);

        coverImage.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.local_bookshelf_cover));

        ImageView bookbg = (ImageView) findViewById(R.id.bookimagebg);
        ViewGroup.LayoutParams bookbgLp = bookbg.getLayoutParams();
        bookbgLp.height = coverHeight / 2;
        bookbgLp.width = (int) appContext
                        .getResources()
                        .getDimension(
                                R.dimen.listening_bookimagebg_width)
                + coverWidth;
        bookbg.setLayoutParams(bookbgLp);

        // use logo app
        if (null != bigLogoUrl && !bigLogoUrl.equals("")) {
            if (bigLogoUrl.startsWith("http://")) {
                loadCoverImage();
            } else {
                bookImage.setImageURI(Uri.parse(bigLogoUrl));

                if (null == bookImage.getDrawable()) {

                    bookImage
                            .setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                }
            }
        } else {
            bookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
        }
        this.descView = ((TextViewMultilineEllipse) findViewById(R.id.bookdesc));

        this.descView.setEllipsis("...");
        this.descView.setSuffix("");

        // set bookdes max line by screenHeight
        if (screenHeightPixels < 800) {
            // Line count by screen height in pixels: below 800 gives 3 and exactly 800 gives 4.
            // From 855 to 999 it gives 3 above 240 dpi and 5 otherwise, and every other height,
            // including 801 to 854 and 1000 and up, gives 5. A 960-pixel screen at 320 dpi
            // therefore shows 3 lines.
            descView.setMaxLines(3);
        } else if (screenHeightPixels == 800) {
            descView.setMaxLines(4);
        } else if (screenHeightPixels > 854 && screenHeightPixels < 1000) {

            if (screenDensityDpi > 240) {
                descView.setMaxLines(3);
            } else {
                descView.setMaxLines(5);
            }
        } else {
            descView.setMaxLines(5);
        }

        descView.setEllipseTextSize((int) getResources().getDimension(R.dimen.listening_book_textsize));
        descView.setPadding(
                (int) getResources().getDimension(R.dimen.listening_book_maginlift), // left
                (int) getResources().getDimension(R.dimen.listening_bookdesc_maginTop), // top
                (int) getResources().getDimension(R.dimen.listening_book_maginlift), // right
                0
        );

        if (null != bookDesc && !bookDesc.equals("")) {
            descView.setContent(bookDesc);
        }

        scrollIndicator = (ListeningBookScrollableIndicatorBar) this
                .findViewById(R.id.listeningbook_scrollable);

        timeEndText = scrollIndicator.getTotalTimeView();

        timeStartText = scrollIndicator.getCurrentTimeView();

        seekBar = scrollIndicator.getProgressBar();

        seekBar.setOnSeekBarChangeListener(seekBarListener);

        timeRemainText = scrollIndicator.getLoadingView();

        chapterNameText = (TextView) findViewById(R.id.chpater_name);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The chapter name gets a third of the display width.
        chapterNameText.setLayoutParams(new LinearLayout.LayoutParams(wm
                .getDefaultDisplay().getWidth() / 3,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        if (null != chapterName && !chapterName.equals("")) {
            chapterNameText.setText(chapterName);
        }

        playButton = (Button) findViewById(R.id.play);

        playButton.setOnClickListener(playClickListener);

        prevButton = (Button) findViewById(R.id.prev_image);

        prevButton.setOnClickListener(prevClickListener);

        nextButton = (Button) findViewById(R.id.next_image);
        nextButton.setOnClickListener(nextClickListener);

        voiceBarView = (ListeningBookVoiceBar) readerView
                .findViewById(R.id.listeningbook_voice_bar);

        contentLayout = (RelativeLayout) readerView
                .findViewById(R.id.listenbook_content_relative);

        if (nightMode) {
            // Night mode uses entry 5 of the reader background and text colour tables.
            int nightModeBkColor = ReaderBackgrounds.backgroundColors[5];
            int nightModeTextColor = ReaderBackgrounds.textColors[5];

            // set background color
            voiceBarView.setBackgroundColor(nightModeBkColor);
            contentLayout.setBackgroundColor(nightModeBkColor);

            chapterNameText.setTextColor(nightModeTextColor);
            descView.setTextColor(nightModeTextColor);
        } else {
            voiceBarView.setBackgroundDrawable(this.getResources()
                    .getDrawable(R.drawable.listeningbook_voice_bg));
            contentLayout.setBackgroundColor(getResources().getColor(
                    R.color.background_color_oct));

            chapterNameText.setTextColor(getResources().getColor(
                    R.color.listeningbook_chapter_color));

            descView.setTextColor(getResources().getColor(
                    R.color.listeningbook_chapterdes_color));
        }

        // Controls start disabled; on the local path, updatePlayerButtons enables them once
        // playback starts.
        disablePlayerControls();
        voiceBar = (ListeningBookVoiceBar) findViewById(R.id.listeningbook_voice_bar);
        chapterListView.setNightMode(nightMode.booleanValue());
        refreshTitleBar();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Logger.info("ListeningBook", "onCreateDialog:" + id);
        Dialog res = null;
        // Dialog 1 is the end-of-chapter dialog, showing neighbour chapters and replay choices;
        // dialog 2 asks whether to listen again. Both are non-cancelable, so only their buttons or
        // key listeners close them.
        switch (id) {
        case 1:
        {
        	// Recorded so that chapter switches and onNewIntent know to remove this cached dialog.
        	showResumeDialog = true;
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.alert_dialog_no_title_comic, null);
            TextView dialogContent = (TextView) dialogView.findViewById(R.id.alert_text_content);
            TextView recommendedTitle = (TextView) dialogView.findViewById(R.id.alert_text_title2);
            TextView alertTextContentPrv = (TextView) dialogView.findViewById(R.id.alert_text_content_prv);
            TextView alertTextContentNext =  (TextView) dialogView.findViewById(R.id.alert_text_content_next);
            alertTextContentPrv.setFocusable(false);
            alertTextContentNext.setFocusable(false);
            TextView alertTextTitle = (TextView) dialogView.findViewById(R.id.alert_text);
            ImageView preFreeImage = (ImageView) dialogView.findViewById(R.id.prev_free_image);
            ImageView nextFreeImage = (ImageView) dialogView.findViewById(R.id.next_free_image);
            alertTextTitle.setText(R.string.listen_abstract_text_finish);
            recommendedTitle.setText(R.string.comic_abstract_text_title2);
            
            // Without chapter info, an empty ChapterInfo2 is stored in the field, so later code
            // sees a non-null chapterInfo with no neighbours.
            if(chapterInfo == null){
                chapterInfo = new ChapterInfo2();
            }
            if (chapterInfo.getChapterName() != null) {
                dialogContent.setText(chapterInfo.getChapterName());
            }
            
            
            // The text "null" counts as no name, and in that case the whole previous-chapter row
            // is hidden.
            if (null != chapterInfo.getPrevChapterName()
                    && !chapterInfo.getPrevChapterName().equals("null")) {

                String htmlStr = getString(R.string.comic_recommend_prev)
                        + "       " + chapterInfo.getPrevChapterName();
                alertTextContentPrv.setText(Html.fromHtml("<html><body>"
                        + htmlStr + "</body></html>"));
                alertTextContentPrv.setTextColor(this.getResources().getColor(R.color.recomend_block_Color));
                LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.alert_dialog_no_title_layout);
                layout.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout ReLayout = (RelativeLayout) dialogView.findViewById(R.id.alert_dialog_text_pre_layout);
                ReLayout.setVisibility(View.GONE);
            }
            // A flag of "0" shows the free marker beside that neighbour. When both flags are
            // present and neither is "0", both markers are hidden and both texts shrink to fit
            // their content.
            if (chapterInfo.getPrevFlag() != null && chapterInfo.getPrevFlag().equals("0")) {
                preFreeImage.setVisibility(View.VISIBLE);
            }
            
            if (chapterInfo.getNextFlag() != null && chapterInfo.getNextFlag().equals("0")) {
                nextFreeImage.setVisibility(View.VISIBLE);
            }
            
            if (chapterInfo.getPrevFlag() != null && !chapterInfo.getPrevFlag().equals("0")
                    && chapterInfo.getNextFlag() != null && !chapterInfo.getNextFlag().equals("0")) {
                preFreeImage.setVisibility(View.GONE);
                nextFreeImage.setVisibility(View.GONE);
                alertTextContentPrv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                alertTextContentNext.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            
            // The listener is attached whenever the name is non-null, even when it is "null" and
            // its row is already hidden.
            if(null != chapterInfo.getPrevChapterName()){
                alertTextContentPrv.setOnClickListener(new EndPrevChapterClickListener(this));
            }
            
            if (null != chapterInfo.getNextChapterName()
                    && !chapterInfo.getNextChapterName().equals("null")) {

                String htmlStr = getString(R.string.comic_recommend_next)
                        + "       " + chapterInfo.getNextChapterName();
                alertTextContentNext.setText(Html.fromHtml("<html><body>"
                        + htmlStr + "</body></html>"));
                
                alertTextContentNext.setTextColor(this.getResources().getColor(R.color.recomend_block_Color));
                LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.alert_dialog_no_title_layout);
                layout.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout ReLayout = (RelativeLayout) dialogView.findViewById(R.id.alert_dialog_text_next_layout);
                ReLayout.setVisibility(View.GONE);
            }
            
            if(null != chapterInfo.getNextChapterName()){
                alertTextContentNext.setOnClickListener(new EndNextChapterClickListener(this));
            }
            
            replayDialog = new ReaderAlertDialog(this, 0, 2);
            replayDialog.setContentArea(dialogView).setPositiveButton(R.string.listen_read_again_button_no, new ResetDialogClickListener(this))
            .setNegativeButton(R.string.listen_read_again_button_yes, new ReadAgainClickListener(this))
            .setOnKeyListener(new SearchKeyListener(this));
            replayDialog.setCancelable(false);
            WindowManager.LayoutParams dialogParams = replayDialog.getWindow().getAttributes();
            replayDialog.getWindow().setAttributes(dialogParams);
            dialogParams.alpha = 0.9F; // transparent
            res = replayDialog;    
        }
        break;
        
        case 2:
        {
        	replayQuestionDialog = new ReaderAlertDialog(this, 0, 2);
        	replayQuestionDialog.setTitleText(R.string.listen_read_again_question)
        	.setPositiveButton(R.string.listen_read_again_button_no, new CloseDialogClickListener(this))
        	.setNegativeButton(R.string.listen_read_again_button_yes, new ReadAgainClickListener2(this))
        	.setOnKeyListener(new SearchKeyListener2(this));
        	replayQuestionDialog.setCancelable(false);

        	WindowManager.LayoutParams lp = replayQuestionDialog.getWindow().getAttributes();
        	replayQuestionDialog.getWindow().setAttributes(lp);
        	lp.alpha = 0.9F; // transparent

        	res = replayQuestionDialog;
        }
        break;
        default:
            break;
        }
        return res;
    }

    /**
     * Sets the title bar's bookmarked mark.
     */
    void setFavoriteState(boolean flag) {
        titleBar.setBookmarked(flag);
    }

    /**
     * Update voice bar
     * 
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On release, the touch-down point decides. The band runs from screenHeightPixels minus
        // voiceBarBottomMargin minus seekBarHeight up to screenHeightPixels minus
        // voiceBarBottomMargin; with a 1280-pixel screen, a margin of 100 and a bar height of 300,
        // that is 880 to 1180. A press inside the band to the left of the bar's width, and a press
        // outside the band across the screen, both call cancelAutoHide. The event always continues
        // to normal dispatch.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchX = ev.getX();
            touchY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:

            if ((touchY > screenHeightPixels - voiceBarBottomMargin
                    - seekBarHeight && touchY < screenHeightPixels
                    - voiceBarBottomMargin)
                    && touchX < screenWidthPixels - seekBarWidth) {
                voiceBar.cancelAutoHide();
            }

            else if (((touchY < screenHeightPixels - voiceBarBottomMargin
                    - seekBarHeight || touchY > screenHeightPixels
                    - voiceBarBottomMargin) && touchX <= screenWidthPixels)
                    && touchX > 0) {
                voiceBar.cancelAutoHide();
            }
            break;
        default:
            break;

        }
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onCreate(Bundle icicle) {
        // Order matters here. setContentView must come before titleBar is looked up, and
        // appContext must be set before the presenters that use it. readIntentExtras must fill the
        // book fields and decide isOnline before initViews and startPlayback run, and
        // chapterListView and shelfSizeHelper must exist before initViews uses them.
        super.onCreate(icicle);
        Logger.debug("ListeningBook", "onCreate,id:" + this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        rootView = new ScrollLayout(this, screenWidth);
        rootView.setPagingEnabled(true);

        // Create the ReaderView, the root layout of ListeningBook
        readerView = new ListeningBookReaderView(this);

        rootView.addView(readerView);
        setContentView(rootView);

        titleBar = (TitleBar) findViewById(R.id.booktitle_bar);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        appContext = this;

        if (playbackReceiver != null && receiverRegistered) {
            unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }

        instance = this;
        chapterReady = false;
        activityState = initialState;

        waitDialog = new ModelessDialogHolder(this, false);
        waitDialog
                .setCancelCallback(new ListeningDialogCancelListener(this));

        waitDialog.refresh();
        // Instantiate operation presenters
        chapterInfoPresenter = new ChapterInfoPresenter(this, messageHandler);
        positionPresenter = new AddUserBookmarkPresenter(this, messageHandler);
        offsetPresenter = new AddSystemBookmarkPresenter(
                this, messageHandler);
        productPresenter = new SubscribeContent2Presenter(
                this, messageHandler);
        bookInfoPresenter = new AddFavoritePresenter(this,
                messageHandler);
        
        favoritePresenter = new DeleteFavoritePresenter(this,
                messageHandler);
        
        subscribeStatePresenter  = new SubmitVotePresenter(this,
                messageHandler);
        subscribePresenter = new SubscribeCatalogPresenter(
                appContext, messageHandler);

        readIntentExtras(null);
        nightMode = ReaderPreferences.isNightTheme();
        chapterListView = new ChapterListView(this);

        shelfSizeHelper = new ScreenMetrics(this);
        // Inserted at index 0, ahead of readerView.
        rootView.addView(chapterListView, 0);

        initViews();

        IntentFilter playbackIntentFilter = new IntentFilter();

        playbackIntentFilter.addAction("com.renvilia.reader.qljx.listeningbook.playstatechanged");
        playbackIntentFilter.addAction("com.renvilia.reader.qljx.listeningbook.metachanged");
        playbackIntentFilter.addAction("com.renvilia.reader.qljx.listeningbook.preparedcomplete");
        playbackIntentFilter.addAction("com.renvilia.reader.qljx.listeningbook.EXCEPTION");
        playbackIntentFilter.addAction("com.renvilia.reader.qljx.listeningbook.bufferupdate");
        playbackIntentFilter.addAction("com.renvilia.reader.qljx.listeningbook.palyedcomplete");

        // Six actions are subscribed, and handlePlaybackBroadcast branches on these same strings.
        playbackReceiver = new PlaybackEventReceiver(this);
        // Register a broadcast playbackReceiver
        registerReceiver(playbackReceiver, playbackIntentFilter);
        ListeningBookActivity.receiverRegistered = true;

        registerAudioFocusReceiver();
        registerHeadsetReceiver();

        // startPlayback runs after the receivers are registered and before openChapterList, which
        // reads the player created here.
        startPlayback();
        initPlayerCallback();
        registerFinishReceiver();

        // When opened from the bookshelf no chapter info is requested, so any waiting dialog is
        // closed at once.
        if (waitDialog != null && fromBookshelf) {
            waitDialog.dismissSafely();
        }
        openChapterList();
    }

    /**
     * Both list callbacks, reload and release, return the paging view to its first page.
     */
    @Override
    public void reload() {
        rootView.scrollToMin();
    }

    @Override
    public void release() {
        rootView.scrollToMin();
    }

    /**
     * Progress is saved before the players are released, because both save methods read the
     * current position from them. The static instance is cleared first, then receivers, the
     * call-state listener and audio focus are given up and both players are released.
     */
    @Override
    protected void onDestroy() {
        Logger.info("ListeningBook", "into ListeningBook onDestroy: this:" + this);
        instance = null;
        if (autoSaveBookmark && chapterReady) {
            saveLocalBookmark();
            saveServerBookmark();
        }
        unregisterAudioFocusReceiver();
        unregisterHeadsetReceiver();
        CallStateListener.unregister(this);
        // / Release the focus of audio
        AudioFocusManager.getInstance(this).abandonAudioFocus();

        if (pendingTip != null) {
            pendingTip.release();
            pendingTip = null;
        }

        if (pendingTipView != null) {
            pendingTipView.clear();
            pendingTipView = null;
        }

        if (streamPlayer != null) {
            streamPlayer.release();
            streamPlayer = null;
        }

        activityState = 0;

        if (playbackReceiver != null && receiverRegistered) {
            unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }

        if (localPlayer != null) {
            localPlayer.release();
            localPlayer = null;
        }
        if (null != finishReceiver) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }

        this.chapterListView.release();

        super.onDestroy();
    }

    /**
     * Catch widnow of keyDown event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys step STREAM_MUSIC by one through the voice bar, showing the bar and
        // restarting its auto-hide. A step that would go below 0 or above maxVolume is ignored
        // after the bar appears. Back only records the press; leaving happens in onKeyUp. These
        // keys are consumed, and all other keys go to the superclass.
        boolean result = true;
        
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            startTrackOKEvent("rlsb_adjustVolume", "rlsbav_adjustVolume", trackPage);
            voiceBar.cancelAutoHide();
            voiceBar.syncVolumeProgress();
            voiceBar.scheduleAutoHide();
            voiceBar.setVisibility(View.VISIBLE);
            if (voiceBar.currentVolume <= 0 || voiceBar.currentVolume > voiceBar.maxVolume) {
                return result;
            }
            voiceBar.currentVolume--;
            voiceBar.voiceSeekBar.setProgress(voiceBar.currentVolume);
            voiceBar.syncVolumeProgress();
            voiceBar.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceBar.currentVolume, -2);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            startTrackOKEvent("rlsb_adjustVolume", "rlsbav_adjustVolume", trackPage);
            voiceBar.cancelAutoHide();
            voiceBar.syncVolumeProgress();
            voiceBar.scheduleAutoHide();
            voiceBar.setVisibility(View.VISIBLE);
            if (voiceBar.currentVolume < 0 || voiceBar.currentVolume >= voiceBar.maxVolume) {
                return result;
            }
            voiceBar.currentVolume++;
            voiceBar.voiceSeekBar.setProgress(voiceBar.currentVolume);
            voiceBar.syncVolumeProgress();
            voiceBar.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceBar.currentVolume, -2);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backPressed = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back from the second page returns to the first; otherwise backToLastView leaves the
        // screen. A back release without a recorded press is consumed with no action.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && backPressed) {
                backPressed = false;
                if (rootView != null && rootView.isSecondPageVisible()){

                    rootView.scrollToMin();
                }else{                    
                    backToLastView();
                }
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Init values
     */
    private void readIntentExtras(Intent intent) {
        // chapterReady is cleared first, so no save runs until the incoming chapter has been
        // applied. onCreate calls this with null, which selects the launch intent; onNewIntent
        // passes the delivered intent.
        chapterReady = false;
        if (intent != null) {
            pendingIntent = intent;
        } else {
            pendingIntent = getIntent();
        }
        // oldContent holds the incoming content id and is compared with the previous contentId
        // before contentId is overwritten, so the big logo URL is reloaded only on first load or
        // when the book changes. On the first call bigLogoUrl is null, which short-circuits that
        // comparison, so the still-null contentId is never dereferenced.
        String oldContent = pendingIntent.getStringExtra("CONTENT_ID_TAG");

        // / Get fetchRemaining
        fetchRemaining = pendingIntent.getStringExtra("CHAPTER_FETCHREMAINING_TAG");

        // / Chapter ID default value is empty
        chapterId = pendingIntent.getStringExtra("CHAPTER_ID_TAG");

        // / ChapterName default value is empty
        chapterName = pendingIntent.getStringExtra("CHAPTER_NAME_TAG");

        // / Book name default value is empty
        bookName = pendingIntent.getStringExtra("BOOKNAME_TAG");

        chargeMode = pendingIntent.getStringExtra("CHARGEMODE");

        // / Only reload the big logo url when another book is opened
        if ((bigLogoUrl == null) || !(contentId.equalsIgnoreCase(oldContent))) {
            // / Get big logo url
            bigLogoUrl = pendingIntent.getStringExtra("BIG_LOGO_TAG");
        }
        // / Get content id
        contentId = oldContent;

        // / Get small logo url
        smallLogoUrl = pendingIntent.getStringExtra("SMALL_LOGO_TAG");

        // / Get book desc
        bookDesc = pendingIntent.getStringExtra("BOOK_DESC_TAG");

        // / Get flag
        downloadFlag = pendingIntent.getBooleanExtra("DOWNLOAD_FLAG",
                false);

        // / Get offset
        offset = pendingIntent.getIntExtra("CHAPTER_NUM_TAG", 0);
        offset = pendingIntent.getIntExtra("CHAPTER_NUM_TAG", 0);
        offset = pendingIntent.getIntExtra("CHAPTER_NUM_TAG", 0);
        // A negative start position is clamped to 0.
        if (offset < 0) {
            offset = 0;
        }

        /**
         * States whether to turn on from the shelf
         */
        fromBookshelf = pendingIntent.getBooleanExtra("BSVIEW_FLAG", false);

        /**
         * Get pageId
         */
        pageId = pendingIntent.getStringExtra("PAGE_ID_TAG");
        // Missing page and block ids get the defaults "-99" and "-1", which requestChapterInfo and
        // the product page then send.
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }

        /**
         * Get blockId
         */
        blockId = pendingIntent.getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals("")) {
            blockId = "-1";
        }

        Logger.verbose("ListeningBook", "got mOffset  = " + offset);

        // Decides isOnline for the new content and chapter; the intent reference is dropped right
        // afterwards.
        loadChapterData();
        pendingIntent = null;
    }

    /**
     * Play preivous book
     */
    final void playPreviousChapter() {
        // Mirror of playNextChapter, using the previous ids. It does not reset the scroll
        // indicator. On the online path it also closes a showing waitDialog when loadChapterData
        // has switched to offline mode.
        chapterReady = true;
        if (isOnline) {
            saveLocalBookmark();
            saveServerBookmark();
            if (!(chapterInfo == null || chapterInfo.getPrevChapterId() == null)) {
                chapterId = chapterInfo.getPrevChapterId();
            }
            if (!(chapterInfo == null || chapterInfo.getPrevChapterName() == null)) {
                chapterName = chapterInfo.getPrevChapterName();
            }
            loadChapterData();
            if (!NetworkStateManager.getInstance(appContext).isConnected() && isOnline) {
                Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
                return;
            } else if (null != streamPlayer) {
                streamPlayer.reset();
                offset = 0;
            }
            if (!isOnline && waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismissSafely();
            }
        } else {
            if (prevChapterId != null) {
                chapterId = prevChapterId;
            }
            loadChapterData();
            if (!NetworkStateManager.getInstance(appContext).isConnected() && isOnline) {
                isOnline = false;
                Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (null != localPlayer) {
            localPlayer.stop();
            resetPlaybackUi();
        }
        disablePlayerControls();
        if (showResumeDialog) {
            showResumeDialog = false;
            showNetworkError();
            removeDialog(1);
        }
        if (chapterName != null) {
            chapterNameText.setText(chapterName);
        }
        offset = 0;
        if (!isOnline) {
            if (localPlayer == null) {
                localPlayer = BookPlayerInterface.getInstance(this);
            }
            if (localPlayer != null && localPlayer.completed) {
                localPlayer.completed = false;
            }
            localPlayer.startPlayback(filePath, offset);
            updatePlayerButtons();
        } else {
            if (null == streamPlayer) {
                streamPlayer = new StreamPlayer(this, timeStartText, timeEndText, seekBar, timeRemainText, playButton,
                        nextButton, prevButton);
            } else {
                streamPlayer.reset();
            }

            waitDialog.showSafely();
            requestChapterInfo();
        }
        chapterListView.setChapterId(chapterId);

    }

    /**
     * Tears the current session down before reading the new intent. Both players are released and
     * set to null so that startPlayback creates fresh ones, and the end dialogs are dismissed or
     * removed so they do not show the previous chapter.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        Logger.debug("ListeningBook", "on new intent enter");
        if (null != streamPlayer) {
            streamPlayer.release();
            streamPlayer = null;
        }
        if (localPlayer != null) {
            localPlayer.stop();
            localPlayer.release();
            localPlayer = null;
        }
        activityState = initialState;
        if (replayDialog != null) {
        	if (replayDialog.isShowing()) {
        		Logger.info("ListeningBook", "dismiss alert dialog");
        		replayDialog.dismiss();
        	}
        }
        if (showResumeDialog) {
            showResumeDialog = false;
            removeDialog(1);
        }
        if (replayQuestionDialog != null) {
        	if (replayQuestionDialog.isShowing()) {
        		replayQuestionDialog.dismiss();
        	}
        }
        
        readIntentExtras(intent);
        initViews();
        chapterListView.setChapterId(chapterId);
        startPlayback();
        super.onNewIntent(intent);
        Logger.info("ListeningBook", "into listeningBook onNewIntent");
    }

    /**
     * Saves after super.onPause. openProductInfo turns autosave off before leaving, so the save is
     * skipped in that case.
     */
    @Override
    protected void onPause() {
        Logger.info("ListeningBook", "into ListeningBook onPause");
        super.onPause();
        if (autoSaveBookmark && chapterReady) {
            Logger.verbose("ListeningBook", "addSystemBookMark..///..//");
            saveLocalBookmark();
            Logger.verbose("ListeningBook", "local bookmark");
            saveServerBookmark();
        }
    }

    /**
     * Reads the current music volume and writes it back unchanged with flag 0, so the voice bar
     * matches any volume change made while away. The auto-play preference is re-read on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        closeReaders();

        Logger.info("ListeningBook", "ListeningBookActivity. onResume");
        // Sync the voice bar with the music stream volume
        voiceBar.currentVolume = voiceBar.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        voiceBar.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                voiceBar.currentVolume, 0);
        voiceBar.voiceSeekBar.setProgress(voiceBar.currentVolume);
        autoPlayEnabled = ReaderPreferences.isListeningBookContinuePlay();
    }

    /**
     * Save bookmark
     */
    final void saveBookmark() {
        // Public entry point that applies the same guard used by every other automatic save.
        if (autoSaveBookmark && chapterReady) {
            Logger.verbose("ListeningBook", "pre addSystemBookMark..///..//");
            saveLocalBookmark();
            Logger.verbose("ListeningBook", "pre local bookmark");
            saveServerBookmark();
        }
    }

    /**
     * Save the system bookmark, synced to the server when connected
     */
    final void saveLocalBookmark() {
        // Despite the name, it first syncs the position to the server when connected and then,
        // only when streaming, stores a system bookmark locally. It overwrites the offset field
        // with the live position and needs a chapter name to do either.
        float percent = 0.0F;
        if (!isOnline) {
            offset = (int) (localPlayer.getCurrentPosition());
            // Percent is computed in whole numbers: offset times 100 is an int divided by a long,
            // so the fraction is dropped before the value is widened to float.
            if (localPlayer.getDuration() > 0L)
                percent = offset * 100 / localPlayer.getDuration();
        } else if(streamPlayer != null) {
            offset = (int) (streamPlayer.getCurrentPosition());
            if (streamPlayer.mTotal > 0L)
                percent = offset * 100 / streamPlayer.mTotal;
        }
        Logger.verbose("ListeningBook", "mark offset = " + offset);

        if (chapterId == null && chapterInfo != null) {
            chapterId = chapterInfo.getChapterId();
        }
        if (chapterName == null && chapterInfo != null) {
            chapterName = chapterInfo.getChapterName();
        }

        if (null != chapterName) {
            if (NetworkStateManager.getInstance(appContext).isConnected()) {
                syncPosition(offset);
            }
            if (isOnline) {
                // Applies only on the streaming path: a whole-number 99 percent, such as 59,400 ms
                // of 60,000 ms, is stored as 100 percent at offset 0. The server sync above has
                // already run, so it received the raw offset.
                if((int)percent == 99)
                {
                    percent = 100.0F;
                    offset = 0;
                }
               
                SystemBookmarkDao.getInstance(this)
                        .saveBookmark(contentId, bookName, 5,
                                chapterId, chapterName, smallLogoUrl,
                                bigLogoUrl, offset, String.valueOf(percent) + "%");

            }
        }
    }
    
    /**
     * Save the read progress to the local bookshelf
     */
    private void saveServerBookmark() {
        // Despite the name, it writes read progress to the local bookshelf as content type 5. The
        // position comes from localPlayer whenever one exists, in either mode; otherwise the
        // offset field is used as it stands. A whole-number 99 percent is stored as 100 at offset
        // 0.
        float percent = 0.0F;
        if (localPlayer != null) {
            offset = (int) (localPlayer.getCurrentPosition());
            if (localPlayer.getDuration() > 0L)
                percent = offset * 100 / localPlayer.getDuration();
        }
        if((int)percent == 99)
        {
            percent = 100.0F;
            offset = 0;
        }
        if (chapterId == null && chapterInfo != null) {
            chapterId = chapterInfo.getChapterId();
        }
        LocalBookShelfManager.getInstance(this).saveReadProgress(
                5, contentId, chapterId, offset,
                String.valueOf(percent) + "%");

    }

    /**
     * Returns null after onDestroy, or before any instance has been created.
     */
    public static ListeningBookActivity getInstance() {
        return instance;
    }

    public static void setSubscribeType(String type) {
        subscribeType = type;
    }

    public static void setPromotionType(String type) {
        promotionType = type;
    }

    public static void setCatalogId(String type) {
        catalogId = type;
    }

    /**
     * updatePlayButtonIcon
     */
    private void updatePlayButtonIcon() {
        // Shows the pause icon only while the local player is playing; the stream player is not
        // consulted.
        try {
            if (localPlayer != null && localPlayer.isPlaying()) {

                playButton.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.listenbook_pause));
            } else {
                playButton.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.listenbook_play));
            }
        } catch (Exception exceoption) {
            exceoption.printStackTrace();
        }
    }

    /**
     * Update status
     */
    final long refreshProgress() {
        // Returns the delay in milliseconds until the next refresh. It is 500 when there is no
        // player, the chapter has completed or playback is paused; otherwise it is the time to the
        // next whole second, so a position of 12,345 ms gives 1000 minus 345, which is 655. The
        // progress bar runs from 0 to 1000, so 30,000 ms of 120,000 ms sets 250.
        long remaining = 500L;
        if (localPlayer == null) {
            return remaining;
        }
        try {
            if (localPlayer.completed) {
                scrollIndicator.setCurrentTime(TimeFormatter.formatTime(this, 0L));
                return remaining;
            }
            long pos = localPlayer.getCurrentPosition();
            remaining = 1000L - (pos % 1000L);
            if ((pos >= 0L)) {
                scrollIndicator.setCurrentTime(TimeFormatter.formatTime(this,
                        pos / 1000L));
                if (!localPlayer.isPlaying()) {
                    remaining = 500L;
                }
                // A zero duration makes this long division throw ArithmeticException; the catch
                // swallows it, and the delay already computed is returned.
                scrollIndicator.setProgress((int) (1000L * pos / localPlayer.getDuration()));
            } else {
                // For a negative position, the times and progress are reset, and the total shows
                // lastDuration when one is known.
                scrollIndicator.setCurrentTime("00:00");
                if (lastDuration < 0L) {
                    scrollIndicator.setTotalTime("00:00");
                } else {
                    scrollIndicator.setTotalTime(TimeFormatter.formatTime(this, lastDuration / 1000L));
                }
                seekBar.setSecondaryProgress(0);
                scrollIndicator.setProgress(0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return remaining;
    }

    /**
     * updateTrackInfo
     */
    private void updateTrackInfo() {

        // Records the chapter length for the total-time label and for lastDuration. A negative
        // duration keeps the last known value or shows 00:00. 1 to 999 ms is formatted as one
        // second rather than truncated to zero, so a 450 ms clip does not show a zero total. 0 and
        // longer values are shown in whole seconds by truncation.
        if (localPlayer == null) {
            return;
        }

        scrollIndicator.setProgress(TimeFormatter.cachedSeconds * 10);

        updatePlayButtonIcon();

        try {
            duration = localPlayer.getDuration();
            Logger.error("ListeningBook", "updateTrackInfo,duration:" + duration);
            if (duration < 0L) {
                if (lastDuration < 0L) {
                    scrollIndicator.setTotalTime("00:00");
                } else {
                    scrollIndicator.setTotalTime(TimeFormatter.formatTime(this,
                            lastDuration / 1000L));
                }
            } else if (duration > 0L && duration < 1000L) {
                lastDuration = duration;
                scrollIndicator.setTotalTime(TimeFormatter.formatTime(this, 1L));
            } else {
                lastDuration = duration;
                scrollIndicator.setTotalTime(TimeFormatter.formatTime(this,
                        lastDuration / 1000L));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Handle playback broadcasts
     * 
     * @param context
     * @param intent
     */
    void handlePlaybackBroadcast(Context context, Intent intent) {
        // Handles player broadcasts by action string. Prepared acts only offline: it enables
        // seeking, shows the pause icon, reads the duration and starts the progress loop.
        // EXCEPTION leaves the screen. Played-complete saves progress, resets the display, and
        // then either advances or shows the end dialog.
        String action = intent.getAction();
        Logger.debug("ListeningBook",
                "handleIntent(Context context, Intent intent: action" + action);
        if (action.equals("com.renvilia.reader.qljx.listeningbook.metachanged")) {
            try {
                if (localPlayer != null) {
                    this.setTitle(localPlayer.getBookTitle());
                }
                if(!localPlayer.isStreaming()){
                    resetPlaybackUi();
                }
            } catch (Exception exceoption) {
                exceoption.printStackTrace();
            }
        } else if (action.equals("com.renvilia.reader.qljx.listeningbook.palybackcomplete")) {
            updatePlayButtonIcon();
        } else if (action.equals("com.renvilia.reader.qljx.listeningbook.playstatechanged")) {
            if (!isOnline) {
                updatePlayButtonIcon();
            }
        }else if (action.equals("com.renvilia.reader.qljx.listeningbook.preparedcomplete")) {

            try {
                if (!isOnline && localPlayer.isReady()) {
                    seekBar.setEnabled(true);
                    playButton.setBackgroundDrawable(SkinManager
                            .getDrawable(R.drawable.listenbook_pause));
                    updateTrackInfo();
                    // refreshProgress draws immediately, and the delay it returns schedules the
                    // next update.
                    postProgressUpdate(refreshProgress());
                }
            } catch (Exception exceoption) {
                exceoption.printStackTrace();
            }
        }else if (action.equals("com.renvilia.reader.qljx.listeningbook.EXCEPTION")) {
            backToLastView();
        } else if (action.equals("com.renvilia.reader.qljx.listeningbook.bufferupdate")) {
            seekBar.setSecondaryProgress(TimeFormatter.cachedSeconds * 10);
        } else if (action.equals("com.renvilia.reader.qljx.listeningbook.palylistend")) {            
            resetPlaybackUi();
        } else if (action.equals("com.renvilia.reader.qljx.listeningbook.palyedcomplete")) {
            updatePlayButtonIcon();
            // The play button is disabled at completion; updatePlayerButtons enables it again when
            // the next chapter starts locally.
            playButton.setEnabled(false);
            if (autoSaveBookmark && chapterReady) {
                saveLocalBookmark();
                saveServerBookmark();
            }
            timeStartText.setVisibility(View.VISIBLE);
            timeEndText.setVisibility(View.VISIBLE);

            scrollIndicator.setCurrentTime("00:00");
            if (!isOnline) {
                scrollIndicator.setTotalTime(TimeFormatter.formatTime(this,
                        duration / 1000L));
            } else {
                scrollIndicator.setTotalTime(TimeFormatter.formatTime(this,
                        streamPlayer.mTotal / 1000L));
            }
            seekBar.setEnabled(true);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            // Auto-play advances only when a next chapter is known: from chapterInfo when
            // streaming, or offline from the parsed nextChapterId while hasNextChapter is true. If
            // that chapter is neither downloaded nor reachable over the network, the end dialog
            // appears instead; otherwise playNextChapter runs.
            if (autoPlayEnabled) {
                String nextChapterId = null;
                if (isOnline) {
                    nextChapterId = chapterInfo.getNextChapterId();
                } else {
                    if (hasNextChapter) {
                        nextChapterId = this.nextChapterId;
                    }
                }
                if (nextChapterId == null) {
                	showDialog(1);
                	return;
                } else {
                    if ((isChapterDownloaded(nextChapterId) != true) && !NetworkStateManager.getInstance(appContext).isConnected()) {
                    	showDialog(1);
                    } else {
                        playNextChapter();
                    }

                }
            } else {
            	showDialog(1);
            }
            // Paging is re-enabled in every completion case except the early return taken when no
            // next chapter exists.
            rootView.setPagingEnabled(true);
        }
    }

    /**
     * Handle audio focus broadcasts
     */
    void handleFocusBroadcast(Context context, Intent intent) {
        // On loss of focus it pauses only a player that is playing, using the same toggles as the
        // play button, and records that in focusLost. Regaining focus toggles back only when
        // focusLost is set, so a player the user paused stays paused. The local player counts only
        // when offline.
        String action = intent.getAction();
        if (action
                .equals("com.renvilia.reader.qljx.linsteningbook.audiofocusManager.losefocus")) {

            Logger.error("ListeningBook", "loss focus, pause");
            if (localPlayer != null && !isOnline) {

                if (localPlayer.isPlaying()) {
                    focusLost = true;
                    togglePlayPause();
                }

            } else if (streamPlayer != null) {
                if (streamPlayer.isPlaying()) {
                    focusLost = true;
                    streamPlayer.togglePlayPause();
                }
            }

        } else if (action
                .equals("com.renvilia.reader.qljx.linsteningbook.audiofocusManager.getfocus")) {
            Logger.error("ListeningBook", "regain focus, resume");
            if (focusLost) {
                if (localPlayer != null && !isOnline) {
                    togglePlayPause();
                } else if (streamPlayer != null) {
                    streamPlayer.togglePlayPause();
                }
                focusLost = false;
            }
        }
    }

    /**
     * Reset player when start
     */
    private void resetPlaybackUi() {

        // Removes any pending message 1, which stops the refresh loop, then shows zero progress
        // with the last known total. While lastDuration is still -1, the integer division gives 0
        // seconds.
        playButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.listenbook_play));
        progressHandler.removeMessages(1);
        scrollIndicator.setTotalTime(TimeFormatter.formatTime(this,
                lastDuration / 1000L));

        scrollIndicator.setCurrentTime(TimeFormatter.formatTime(this, 0L));

        scrollIndicator.setProgress(0);

        seekBar.setEnabled(false);
    }

    /**
     * Refresh play page button status
     */
    private void updatePlayerButtons() {
        // Enables play and seeking. It sets next and previous from the ids parsed out of the
        // download description, treating null or the text "null" as no chapter, and records
        // hasNextChapter for auto-play. It then saves progress when allowed. Callers invoke it
        // right after local playback starts.
        playButton.setEnabled(true);
        
        playButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.listenbook_play));
        seekBar.setEnabled(true);
        if(nextChapterId == null||nextChapterId.equals("null")){
            hasNextChapter = false;
            nextButton.setEnabled(false);
            nextButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.cmcc_listen_next_not));
        }else{
            hasNextChapter = true;
            nextButton.setEnabled(true);
            nextButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.listenbook_next));
        }
        
        if(prevChapterId == null|| prevChapterId.equals("null")){
            prevButton.setEnabled(false);
            prevButton.setBackgroundDrawable(SkinManager
            .getDrawable(R.drawable.cmcc_listen_prev_not));
        }else{
            prevButton.setEnabled(true);
            prevButton.setBackgroundDrawable(SkinManager
            .getDrawable(R.drawable.listenbook_pre));
        }
        
        if (this.autoSaveBookmark && this.chapterReady) {
            this.saveLocalBookmark();
            this.saveServerBookmark();
        }
    }

    /**
     * Disables all four controls and shows their unavailable images; used while a chapter is
     * loading.
     */
    private void disablePlayerControls(){
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        seekBar.setEnabled(false);
        playButton.setEnabled(false);

        playButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.cmcc_listen_play_not));
        prevButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.cmcc_listen_prev_not));
        nextButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.cmcc_listen_next_not));
    }

    /**
     * toggle play button status
     */
    final void togglePlayPause() {

        // With a prepared player it flips between play and pause and redraws immediately. Without
        // one it restarts the current file from offset, as resumeLocalPlayer does. Exceptions are
        // printed and swallowed, so a failing player does not end the activity.
        try {
            if (localPlayer == null) {
                return;
            }
            if (localPlayer.isReady()) {
                if (localPlayer.isPlaying()) {
                    localPlayer.pause();
                } else {
                    localPlayer.play();
                }
                refreshProgress();
                updatePlayButtonIcon();
            } else {
                resetPlaybackUi();
                if (filePath != null) {
                    localPlayer.startPlayback(filePath, offset);
                    updatePlayerButtons();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * save listening point
     */
    private void savePlayPosition(int position) {
        // listenPosition is recorded after sending, so that a 3124 reply can find the existing
        // bookmark at the same chapter and position.
        Bundle params = new Bundle();
        params.putString("contentID", contentId);
        params.putString("chapterID", chapterId);
        params.putInt("position", position);
        positionPresenter.sendRequestWithParams(params);
        listenPosition = position;
    }

    /**
     * updateProgress
     */
    void postProgressUpdate(long delayMillis) {
        // The message is obtained before removeMessages, which clears only messages with code 1
        // that are already queued, so exactly one refresh stays pending after each call.
        Message message = progressHandler.obtainMessage(1);
        progressHandler.removeMessages(1);
        progressHandler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Start playing
     */
    public void startPlayback() {
        // Registers the call-state listener on every call; onDestroy unregisters it. An existing
        // offline player only resumes the progress loop. Offline without a player, it shows the
        // continue prompt, gets the player and starts it through ensureChapterLoaded. Online, it
        // creates a new StreamPlayer and either applies the chapter from memory when opened from
        // the bookshelf or requests it, showing the wait dialog only when connected.
        CallStateListener.register(this);
        if (localPlayer != null && !isOnline) {
            postProgressUpdate(refreshProgress());
        } else {
            if (!isOnline) {
            	
            	showContinueListenDialog();
                localPlayer = BookPlayerInterface.getInstance(this);
                if (!chapterReady) {
                    ensureChapterLoaded();
                }
            } else {
                streamPlayer = new StreamPlayer(this, timeStartText, timeEndText, seekBar,
                        timeRemainText, playButton, nextButton, prevButton);
                if (fromBookshelf) {
                    applyChapterInfo();
                } else {
                    requestChapterInfo();
                    Logger.info("ListeningBook", "sendGetChaperInfo");
                    if (NetworkStateManager.getInstance(appContext).isConnected()) {
                        waitDialog.showSafely();
                    }

                }
            }
        }
    }

    /**
     * False between reading new intent extras and applying a chapter. Every automatic save
     * requires it, so no progress is written for a chapter that has not loaded.
     */
    protected boolean chapterReady = false;
    
    /**
     * Show continue listen dialog
     */
    private void showContinueListenDialog(){
    	// The prompt appears only when the stored play status is 0 and continue-play is off.
    	// Showing it stores playStatus and commits, so later calls skip the prompt while the
    	// stored status stays 1.
    	ReaderPreferences.load2(appContext);
		if (ReaderPreferences.getPlayStatus() == 0 && !ReaderPreferences.isListeningBookContinuePlay()) {
			ReaderAlertDialog continueAlertDialog = new ReaderAlertDialog(appContext, 0, 2);
			continueAlertDialog.setMessageText(R.string.continue_listen_alert)
			    .setPositiveButton(R.string.btn_continue,
			    new AutoPlayOnClickListener(this, continueAlertDialog))
			    .setNegativeButton(
			    R.string.btn_uncontinue,
			    new AutoPlayOffClickListener(this, continueAlertDialog))
			    .setOnKeyListener(new SearchKeyDialogListener(this));
			continueAlertDialog.show();
			ReaderPreferences.setPlayStatus(playStatus);
			ReaderPreferences.commit();
		}
    }

    /**
     * Load the local download info of the current chapter
     */
    public void loadChapterData() {
        // Decides the playback mode. A download row with an existing file and type 3 makes the
        // chapter local and supplies its path, name and description; anything else leaves isOnline
        // true. It also takes prevChapterId and nextChapterId for offline navigation from the tail
        // of the stored description.
        boolean downloadingFlag = true;
        DownloadTask task = null;

        DownloadDatabase downloadDB = new DownloadDatabase(appContext);
        /**
         * Offline read
         */
        task = downloadDB.queryDownloadByContentAndChapter(contentId,
                chapterId);
        if (task != null && !StringUtils.isNullOrEmpty(task.path)
                && new File(task.path).exists() && task.type == 3) {
            filePath = task.path;
            if (task.chapterName != null) {
                chapterName = task.chapterName;
            }
            // get chapter description
            if (task.desc != null) {
                bookDesc = task.desc;

                if (chapterInfo == null) {
                    chapterInfo = new ChapterInfo2();
                }
                chapterInfo.setChapterName(task.chapterName);

                // The description ends with "||prevId,nextId,prevFlag,nextFlag"
                int index = bookDesc.lastIndexOf("||");
                // Given a description such as "A quiet story||c11,c13,0,1", the text before the
                // last "||" becomes bookDesc, and the four comma-separated fields become previous
                // id c11, next id c13, previous flag "0" and next flag "1". A separator at index 0
                // is not parsed.
                if (index > 0) {
                    String chapterTitleStr = bookDesc.substring(index + 2);
                    bookDesc = bookDesc.substring(0, index);
                    String[] chapterId = new String[2];
                    if (chapterTitleStr != null) {
                        chapterId = chapterTitleStr.split(",");
                    }
                    if (chapterId != null) {
                        prevChapterId = chapterId[0];
                        nextChapterId = chapterId[1];
                    }
                    chapterInfo.setPrevFlag(chapterId[2].trim());
                    chapterInfo.setNextFlag(chapterId[3].trim());
                }
            }
            downloadingFlag = false;
        }
        isOnline = downloadingFlag;
        downloadFlag = !isOnline;
    }

}
