/*
 * Displays a book for reading, one chapter at a time. Chapters come either from a local MEB file
 * read by MebParser or from a server through presenter requests, and a PageComposer lays each one
 * out into pages. Navigation methods set a target: mToDisplayChapterId, mToDisplayPageIndex,
 * mCharacterOffset and mFlipDirection. Each one then either lays out data it already holds through
 * sinkOnlineData and parseContent, or sends a request, queues the chapter id and sets
 * mReaderStatus to EWaitingData. onPresenterResult dispatches replies by handler number; each
 * handler pops the matching queue head to learn which chapter the reply is for, then shows it,
 * keeps it as a prefetched neighbour, or merges it. onParsingStatus(0) turns the loading chapter
 * into the displayed one and starts prefetching neighbours; bookmarks live in in-memory lists that
 * onPause sends to the server, and releaseResources frees everything in onDestroy.
 */
package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalBookShelfManager;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.download.MebParser;
import com.obletec.bplusc.download.listener.MebLoadListener;
import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.download.model.BookMetaInf;
import com.obletec.bplusc.download.model.ChapterRef;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.AddFavoritePresenter;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.AddUserBookmarkPresenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.DeleteFavoritePresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.GetChapterInfo2Presenter;
import com.obletec.bplusc.presenter.ReaderType;
import com.obletec.bplusc.presenter.ReloadChapterInfoPresenter;
import com.obletec.bplusc.presenter.ReloadChapterInfoPresenter2;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.SubscribeContent2Presenter;
import com.obletec.bplusc.presenter.order.ChapterInfo;
import com.obletec.bplusc.presenter.order.ContentProductInfo;
import com.obletec.bplusc.presenter.order.PageInfo;
import com.obletec.bplusc.presenter.order.Token;
import com.obletec.bplusc.presenter.parser.Bookmark;
import com.obletec.bplusc.presenter.parser.BookmarkParser;
import com.obletec.bplusc.presenter.parser.ChapterInfoParser2;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.ChapterListCallback;
import com.obletec.bplusc.reader.ChapterListView;
import com.obletec.bplusc.reader.ChapterProductInfo;
import com.obletec.bplusc.reader.DisplaySettingListener;
import com.obletec.bplusc.reader.FavoriteLoader;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.ReaderActionCallback;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.ReaderExitHint;
import com.obletec.bplusc.reader.ReaderInfo;
import com.obletec.bplusc.reader.ScrollLayout;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.compose.ComposeBlock;
import com.obletec.bplusc.reader.compose.EntryHolder;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.reader.widget.OnIndicatorChangeListener;
import com.obletec.bplusc.settings.ScreenSettings;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.obletec.bplusc.web.CommonWebPage;
import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.HtmlParseType;
import com.neusoft.html.HtmlViewer;
import com.neusoft.reader.ui.pageflip.PageBuffer;
import com.neusoft.reader.ui.pageflip.PageBufferPool;
import com.neusoft.reader.ui.pageflip.PageLayout;
import com.neusoft.reader.ui.pageflip.PageProvider;
import com.neusoft.reader.ui.pageflip.PageType;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * onCreate finishes any earlier sInstance and the other reader activities before storing itself.
 * onDestroy clears sInstance only while it still refers to this instance, so a newer reader's
 * reference survives an older reader's teardown.
 */
public class BookReader extends CMActivity implements UiResourceUpdatable, ChapterListCallback
{
	/**
	 * set to false before finishing on certain server errors
	 */
	public static boolean sFinishOnError = true;
	/**
	 * the running BookReader instance
	 */
	public static BookReader sInstance = null;
	/**
	 * Set from outside through setCatalogFlag. When it is "3" or "4" and a ChapterProductInfo
	 * instance exists, a successful catalog subscription shows a toast that includes that
	 * content's name.
	 */
	private static String sCatalogFlag = null;
	/**
	 * Read from the CATALOG_ID_FLAG extra in getIntentData and sent as the catalog id of fascicle
	 * subscription requests.
	 */
	private static String sCatalogId = null;
	/**
	 * Directory of the first resource URI of the last chapter loaded from MEB, up to and including
	 * the last slash; for example a/b/c.html gives a/b/. onChapterLoaded resets it to null first,
	 * and parseContent passes it to pageComposer.loadChapter.
	 */
	private static String sMebBasePath = null;
	/**
	 * Cap on bookmarkHistoryList. When the list already holds 5 entries, adding one moves the
	 * oldest entry into mDelBookmarks first.
	 */
	private static int sMaxHistorySize = 5;

	/**
	 * Chapter being brought to screen. parseContent lays it out, and onParsingStatus(0) moves it
	 * into mDisplayInfo and sets this field back to null.
	 */
	private ChapterInfo mLoadingInfo;
	/**
	 * Chapter now on screen. It is null until the first page is shown, and many reply handlers
	 * call finish() when a failure arrives while it is still null.
	 */
	ChapterInfo mDisplayInfo;
	// chapter before the displayed one, loaded from the local MEB file
	private ChapterInfo mLocalPrevInfo;
	// chapter after the displayed one, loaded from the local MEB file
	private ChapterInfo mLocalNextInfo;
	int mPageCount;
	/**
	 * Raw touch position that a later move is compared with while mTouchPending is set. A move of
	 * more than 10 px down or right picks drag area 1; a move of more than 10 px up or left picks
	 * drag area 0.
	 */
	float mTouchRawX;
	float mTouchRawY;
	boolean mTouchPending;
	/**
	 * Handle picked for a drag while the page flip panel is shown; -1 means no handle.
	 */
	private int mTouchTarget;
	ShareDialog shareDialog;
	ReaderDisplaySettingView settingView;
	BookScrollableIndicatorBar indicatorBar;
	MoreView moreView;
	/**
	 * Flip mode read from preferences. Mode 1 narrows the page layout by 8 dp, as
	 * setPageLayoutMode shows.
	 */
	int mPageLayoutMode;
	/**
	 * Background theme 0 to 4 chosen by changeTheme. Night mode draws theme 5 but leaves this
	 * value alone, so the day theme comes back when night mode ends.
	 */
	int mThemeIndex;
	float mLineSpacing;
	/**
	 * Font size held between 12 and 35 by changeFontSize, which moves it in steps of 2.
	 */
	private int mFontSizeIndex;
	/**
	 * Window brightness from 30 to 255. It is divided by 255 to fit
	 * WindowManager.LayoutParams.screenBrightness, for example 153 gives 0.6.
	 */
	private int mScreenBrightness;
	boolean mNightMode;
	private Token token;
	ScrollLayout mDrawerLayout;
	ChapterListView mChapterListView;
	ReaderView mReaderView;
	boolean mLaunchFlag;
	int mLoadCounter;
	boolean mPageFlipDisabled;
	/**
	 * Set by finish() and by releaseResources. Once it is set, updateBookmarkState and
	 * showChapterList do nothing.
	 */
	boolean mDestroying;
	/**
	 * Position of the last ACTION_DOWN. ACTION_MOVE compares against it to tell a downward
	 * bookmark pull from a horizontal flip.
	 */
	int mTouchDownX;
	/**
	 * pageId defaults to "-99" and blockId to "-1" when the intent gives none. Both are sent with
	 * every chapter request and passed on to the chapter list and the product page.
	 */
	private String pageId;
	private String blockId;
	DisplayMetrics displayMetrics;
	PageLayout mPageLayout;
	ContentDisplayView mContentDisplayView;
	private TextView mLoadingText;
	/**
	 * Middle area left over after setupTouchAreas takes the four corner rectangles.
	 */
	Rect mFlipHotRect;
	private ReaderInfo readerInfo;
	/**
	 * Filled from a ticket reply with status 7107 just before the buy dialog is shown.
	 */
	String mTicketUrl;
	String mTicketPath;
	String mTicketTitle;
	/**
	 * Composed page now displayed. Its offset is the reading position used for bookmarks, saved
	 * progress and the automatic bookmark.
	 */
	ComposeBlock mCurrentPageLayout;
	private ComposeBlock flipBlock;
	PageComposer pageComposer;
	int mScreenWidth;
	int mScreenHeight;
	/**
	 * Reused by showToast, so a new message replaces the text on screen instead of waiting behind
	 * it.
	 */
	private Toast toast;
	int mTopOffset;
	int mTouchDownY;
	/**
	 * Set once a move in the current touch has been taken as a bookmark pull or a horizontal flip,
	 * so later moves in the same touch don't decide again.
	 */
	private boolean mScrollHandled;
	/**
	 * Gate for the pull-to-bookmark gesture, decided on ACTION_DOWN. It is false when a dialog or
	 * popup is showing, when the toolbar is hidden or the drawer shows its second page, or when
	 * flipping is disabled.
	 */
	private boolean mTouchInProgress;
	PullAddBookMarkView mPullBookmarkView;
	private BookmarkLoader bookmarkLoader;
	/**
	 * Server bookmarks parsed from a successful recent-bookmark reply. onRecentBookmarksLoaded
	 * copies them into bookmarkHistoryList only once.
	 */
	private ArrayList mRecentlyReadBookmarks;
	/**
	 * Local bookmarks for this book, created in onCreate. Each entry is a Map with contentId,
	 * chapterID, location (the offset as a string), chapterName and, for server entries,
	 * bookmarkID.
	 */
	private ArrayList bookmarkHistoryList;
	/**
	 * Bookmarks removed locally or pushed out by the size cap. syncBookmarks sends a delete for
	 * each one that carries a bookmarkID.
	 */
	private ArrayList mDelBookmarks;
	/**
	 * Entry of bookmarkHistoryList that matches the displayed page, or null. updateBookmarkState
	 * sets it.
	 */
	private Map mBookmark;
	/**
	 * Chapter id last passed to the chapter list, so setChapterId is only called when the chapter
	 * changes.
	 */
	private String mLastChapterId;
	Context mAppContext;
	private ArrayList parsedBookmarks;
	/**
	 * Pool of page bitmaps sized to the screen. Its CUR_PAGE and NEXT_PAGE buffers supply the flip
	 * animation.
	 */
	PageBufferPool mPageFlipHelper;
	PageBuffer mPageFlipCallback;
	public ReaderToolsBar mToolsBar;
	/**
	 * Result of the last nextPage or previousPage call made by a flip. It is true when the flip
	 * reached the start of the book or the end of a local book and showed the matching toast.
	 */
	boolean mNextPageResult;
	/**
	 * ONLINE, LOCAL_NORMAL or LOCAL_FASCICLE, chosen in prepareBook. Every type except ONLINE
	 * reads its chapters through mebParser.
	 */
	BookType bookType;
	/**
	 * Set while the big cover download is outstanding, so the next resource reply is taken as the
	 * cover and not matched against page image URLs.
	 */
	private boolean mPendingImageFetch;
	boolean mFinishFlag;
	/**
	 * Read from BSVIEW_FLAG. When it is set, prepareBook does not open the local file, and a
	 * chapter reply with status 8001 switches to ListeningBookActivity.
	 */
	private boolean bookshelfView = false;
	private boolean mEndReached = false;
	/**
	 * Stops the product page from opening twice. gotoChapterProductInfo sets it, and
	 * onActivityResult or a 2053 reply clears it.
	 */
	private boolean mSubscribing = false;
	private boolean downloadFlag = false;
	/**
	 * True after a subscription succeeds or the product page reports a purchase.
	 * needManualSubscribe starts from its negation.
	 */
	private boolean mSubscribed = false;
	/**
	 * Price returned by the product page as PRODUCT_PRICE. A later chapter with the same price is
	 * subscribed without the product page, as needManualSubscribe and the 2016 branch show.
	 */
	private String mSubscribePrice = null;
	public boolean mReadyFlag = false;
	private boolean fromOffline = false;
	boolean flipAnimation = false;
	/**
	 * Read from ISFIRSTIN. When it is false, exitReader shows the exit hint whenever the network
	 * is connected, even before a chapter has been shown.
	 */
	private boolean firstIn = true;
	private Dialog progressDialog = null;
	/**
	 * Loading dialog shown by showLoading while chapter data is awaited. Cancelling it goes to
	 * CancelWaitListener, and onKeyDown treats Back while it is up as cancelling the wait.
	 */
	private ModelessDialogHolder dialogHolder = null;
	BookFlipAnimationLayout mFlipAnimationLayout = null;
	protected Thread workerThread = null;
	String bigLogoUrl = null;
	private String smallLogoUrl = null;
	String contentId = null;
	String chapterId = null;
	String fascicleId = null;
	String bookName = null;
	String chargeMode = null;
	private String productId = null;
	/**
	 * Sent to the product page as CHAPTER_FETCHREMAINING_TAG; nothing in this class changes it
	 * from "1".
	 */
	private String fetchRemaining = "1";
	/**
	 * processGetResourcesResult takes from this list before mPendingUrlFetches, one URL for each
	 * resource reply.
	 */
	private LinkedList mPendingPageFetches = new LinkedList();
	/**
	 * Filled by downloadImage. Each resource reply removes the oldest URL and redraws the page if
	 * the page uses that image.
	 */
	private LinkedList mPendingUrlFetches = new LinkedList();
	/**
	 * Next chapter fetched ahead for online books. nextChapter shows it without a request when it
	 * already holds page 0.
	 */
	private ChapterInfo mPrefetchedNextChapter = null;
	/**
	 * Previous chapter kept for online books. parseContent stores the outgoing displayed chapter
	 * here when the reader moves forward.
	 */
	private ChapterInfo mPrefetchedPrevChapter = null;
	/**
	 * Chapter ids of subscription requests in the order they were sent. Each subscription reply
	 * removes the head to learn which chapter it answers, and falls back to mToDisplayChapterId
	 * when the list is empty.
	 */
	private LinkedList mSubscribeQueue = new LinkedList();
	/**
	 * Chapter ids with a load in flight, online or from MEB. Online replies pop the head, and MEB
	 * loads remove the loaded id. isChapterLoading scans this list to avoid sending the same
	 * request twice.
	 */
	LinkedList mDataRequestQueue = new LinkedList();
	/**
	 * Chapters that arrived through a reload reply. When a later page of one of them is missing,
	 * getNextPreparedPageInfo subscribes instead of fetching. A successful subscription clears the
	 * list.
	 */
	private LinkedList mReloadedChapterIds = new LinkedList();
	/**
	 * Reader of the local MEB file or downloaded fascicle; it stays null for online books.
	 */
	private MebParser mebParser = null;
	private final float mHotAreaRatio = 0.167F;
	/**
	 * One-based position of the displayed MEB chapter. The chapter list receives it as
	 * CURRENT_CHAPTER_NUM_TAG, and neighbour loads move it up or down.
	 */
	private int mChapterIndex = 1;
	/**
	 * Chapter the reader is trying to show. Replies act only when their chapter matches it. It is
	 * set to null once the chapter is laid out or the wait is cancelled.
	 */
	String mToDisplayChapterId = null;
	/**
	 * Target page. -2 means find the page that holds mCharacterOffset; -1 means the last page of
	 * the chapter, laid out backward.
	 */
	int mToDisplayPageIndex = 0;
	/**
	 * Character offset in the chapter to open at. -1 means lay out backward from the end of the
	 * target page.
	 */
	int mCharacterOffset = 0;
	/**
	 * 1 composes pages forward from the offset and 2 composes backward; parseContent picks
	 * getNextPage or getPreviousPage by it.
	 */
	int mFlipDirection = 1;
	boolean mScrolling = false;
	private GestureDetector mGestureDetector = null;
	private boolean mBackPressed = false;
	boolean mPageFlipPanelShown = false;
	/**
	 * EInit before loading starts, EWaitingData while a target is awaited, EIdle once a chapter is
	 * shown, and EStop after Back cancels the first load. parseContent does nothing in EInit or
	 * EStop.
	 */
	LoadState mReaderStatus = LoadState.EInit;
	/**
	 * Product details from a chapter reply with status 2016, handed to the product page as
	 * CONTENT_PRODUCT_INFO.
	 */
	private ContentProductInfo productInfo = null;
	/**
	 * Id of the server bookmark found at the current chapter and offset in a 3124 reply; a delete
	 * request is sent for it.
	 */
	protected String bookmarkId = null;
	public EntryHolder entryHolder = new EntryHolder();
	/**
	 * Set after the first recent-bookmark reply, whether it succeeded or not. The server list is
	 * then merged only once and not requested again.
	 */
	private boolean recentBookmarkAdded = false;
	/**
	 * dispatchTouchEvent refuses touches while this is false; hideFlipAnimation sets it back to
	 * true once the first page is shown.
	 */
	boolean mPageFlipReady = true;
	// content ids of favorite online contents
	List mFavoriteContentIds = null;
	/**
	 * Label attached to the analytics events sent by the display setting handlers.
	 */
	String mTrackEventLabel = "read_book";
	boolean mBitmapReady = false;
	// state shared with the reader's listener and task classes
	int mErrorCode;
	boolean mSwitchingChapter;
	int mSavedPosition;
	boolean mFlipPending;
	boolean mShareModeActive;
	String mShareContent;
	String mPresentState;
	boolean mBrightnessHidden;
	boolean mIndicatorNeedsRefresh;
	boolean mViewInitialized;
	public boolean needRefresh;
	/**
	 * Current font name. onResume compares it with the saved preference and relays out the page
	 * when they differ and content has already been drawn.
	 */
	private String mFontName = "";
	private String mFontDirectory = "/mnt/sdcard/fonts/";
	/**
	 * Set by the first showCurrentPage, so onResume applies a changed font only once there is a
	 * page to relay out.
	 */
	private boolean mContentRendered = false;
	/**
	 * Handed to each MebParser that prepareBook creates.
	 */
	private MebLoadListener mebLoadListener = new MebLoadCallback(this);
	/**
	 * Handler given to ReloadChapterInfoPresenter2, which requests charge data for MEB fascicle
	 * chapters that lack it.
	 */
	private Handler mMessageHandler = new ReaderMessageHandler(this);
	private ContentDisplayCallback contentDisplayCallback = new ReaderToolbarActionListener(this);
	private ReaderActionListener toolbarListener = new ReaderBottomBarListener(this);
	DisplaySettingListener displaySettingListener = new BookDisplaySettingListener(this);
	OnIndicatorChangeListener indicatorChangeListener = new ChapterNavListener(this);
	ReaderActionCallback readerActionCallback = new ReaderMoreMenuListener(this);
	private PageProvider pageProvider = new PageFlipCallback(this);
	Bitmap leftBitmap = null;
	Bitmap rightBitmap = null;
	GestureDetector.OnGestureListener gestureListener = new ReaderGestureListener(this);
	final Handler mUiHandler = new AnimHandler(this);
	LoginCallback mFavoriteLoginCallback = new RefreshChapterTask(this);
	LoginCallback mBookmarkLoginCallback = new BookmarkToggleTask(this);
	LoginCallback mTicketLoginCallback = new ReloadChapterTask(this);
	LoginCallback mSubscribeLoginCallback = new ReloadLoginTask(this);
	LoginCallback mCommentLoginCallback = new NoteIssueTask(this);
	LoginCallback mShareLoginCallback = new ShowBuyDialogTask(this);
	private LoginCallback mDownloadLoginCallback = new ReloadLoginTask(this);
	LoginCallback mChapterLoginCallback = new ReloadLoginTask(this);
	/**
	 * Handler given to the presenters that sendRequest builds. releaseResources sets it to null.
	 */
	private Handler mPresenterHandler = new ReaderMessageHandler2(this);
	private OnPullBookmarkListener bookmarkListener = new ReadLoginGate(this);
	/**
	 * Separate handler for the bookmark add and delete requests that syncBookmarks sends.
	 */
	private Handler mBookmarkHandler = new BookReaderHandler(this);
	private PageComposerCallback mComposeListener = new ReaderCallbackStub(this);
	/**
	 * Both receivers are registered in onCreate and unregistered in onDestroy: one for package add
	 * and remove, one for PLUGIN_UNZIP_COMPLETED.
	 */
	private BroadcastReceiver mPackageReceiver = new SkinPackageReceiver(this);
	private BroadcastReceiver mPluginReceiver = new PluginUnzipReceiver(this);

	/**
	 * Saves a non-online book's reading position to the local shelf: the chapter, the offset of
	 * the shown page and its trimmed text. It does nothing before a page is composed. Because it
	 * runs from onPause, a failure in the shelf is printed and does not stop the pause.
	 */
	final void saveLocalReadProgress()
	{
		if (mDisplayInfo != null && mCurrentPageLayout != null)
		{
			String line = mCurrentPageLayout.getText();
			if (line == null)
			{
				line = "";
			}
			line = line.trim();

			final int lineOffset = getCurrentOffset();
			final String chapterId = mDisplayInfo.getChapterId();

			try
			{
				if (bookType != BookType.ONLINE)
				{
					LocalBookShelfManager.getInstance(getApplicationContext()).saveReadProgress(1,
							contentId,
							chapterId, lineOffset, line);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Packs the book's identity and reading position into an Intent and hands it to the chapter
	 * list view; no activity is started. CHARGEMODE is added only for local books. The temp
	 * chapter id, name and offset are added only when a chapter is shown and the network is
	 * connected.
	 */
	final void updateChapterListIntent() {
		Intent i = new Intent();
		i.putExtra("CONTENT_ID_TAG", contentId);
		i.putExtra("BOOK_NAME_TAG", bookName);
		i.putExtra("CONTENT_TYPE_TAG", "1");
		i.putExtra("DOWNLOAD_FLAG", downloadFlag);
		i.putExtra("BIG_LOGO_TAG", bigLogoUrl);
		i.putExtra("COME_FROM_OFFLINE", fromOffline);
		i.putExtra("CHARGE_MODE_TAG", chargeMode);
		i.putExtra("CURRENT_CHAPTER_NUM_TAG", mChapterIndex);
		i.putExtra("CHAPTER_ID_TAG", chapterId);
		i.putExtra("PAGE_ID_TAG", pageId);
		i.putExtra("BLOCK_ID_TAG", blockId);

		i.putExtra("isonline", bookType == BookType.ONLINE);
		if (bookType != BookType.ONLINE) {
			i.putExtra("CHARGEMODE", chargeMode);
		}
		i.putExtra("FASCICLE_ID_TAG", fascicleId);

		if (mDisplayInfo != null) {
			i.putExtra("ORDER_NUM", mDisplayInfo.orderNum);

			int tempOffset = getCurrentOffset();
			String tempChapterID = mDisplayInfo.getChapterId();
			String tempChaterName = mDisplayInfo.getChapterName();

			if (NetworkStateManager.getInstance(mAppContext).isConnected()) {
				i.putExtra("tempChapterID", tempChapterID);
				i.putExtra("tempChaterName", tempChaterName);
				i.putExtra("tempOffset", tempOffset);
			}
		}
		mChapterListView.handleIntent(i);
	}

	/**
	 * Opens the chapter purchase page with request code 10; onActivityResult handles its results
	 * 1, 2, 3 and 6. mSubscribing blocks a second launch until a result arrives. Offline, it only
	 * finishes the reader, and only when nothing has been shown yet.
	 */
	private void gotoChapterProductInfo() {
		Logger.info("BookReader",
				"BookReader.gotoChapterProductInfo() entered");

		// If productInfo is null the exception is printed, and the previous productId and
		// chargeMode are sent.
		try {
			productId = productInfo.getProductId();
			chargeMode = productInfo.getChargeMode();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (NetworkStateManager.getInstance(mAppContext).isConnected()) {
			if (mSubscribing) {
				return;
			}
			mSubscribing = true;
			mSubscribed = false;
			final Intent i = new Intent(this, ChapterProductInfo.class);
			i.putExtra("CONTENT_ID_TAG", contentId);
			i.putExtra("CHAPTER_ID_TAG", mToDisplayChapterId);
			i.putExtra("CONTENT_TYPE_TAG", "1");
			i.putExtra("REQUEST_TAG", 14);
			i.putExtra("BOOKNAME_TAG", bookName);
			i.putExtra("CHAPTER_FETCHREMAINING_TAG", fetchRemaining);
			i.putExtra("PAGE_ID_TAG", pageId);
			i.putExtra("BLOCK_ID_TAG", blockId);
			i.putExtra("CONTENT_PRODUCT_INFO", productInfo);

			i.putExtra("CHARGEMODE", chargeMode);
			i.putExtra("BIG_LOGO_TAG", bigLogoUrl);
			startActivityForResult(i, 10);
			dismissDialogs();
		} else {
			if (mDisplayInfo == null) {
				finish();
			}
		}
	}

	/**
	 * Prefetches the page after the displayed one when its content is missing. Chapters that came
	 * from a reload reply are subscribed through doAutoSubscribe; others are fetched with
	 * fetchRemaining. Example: on page 3 of 10 with page 4 missing, it requests from page 4.
	 */
	private void getNextPreparedPageInfo()
	{
		if (mDisplayInfo != null)
		{
			int pageIndex = mDisplayInfo.currentPage;
			pageIndex++;
			String chapterId = mDisplayInfo.getChapterId();
			if (pageIndex < mDisplayInfo.getTotalPage())
			{
				if (!mDisplayInfo.hasContent(pageIndex))
				{
					if (!mReloadedChapterIds.contains(mDisplayInfo.getChapterId()))
					{
						Logger.info("BookReader",
								"BookReader.getNextPreparedPageInfo(), fetch remaining pages from "
										+ pageIndex);
						fetchChapterDataOnLine(chapterId, pageIndex, -1, true);
					} else if (mReloadedChapterIds.contains(mDisplayInfo.getChapterId()))
					{
						doAutoSubscribe(chapterId, pageIndex);
					}
				}
			}
		}
	}

	/**
	 * Prefetches the next online chapter. A prefetched chapter whose id no longer matches the next
	 * chapter is dropped first. A next chapter with charge mode "0" is fetched whole. Otherwise a
	 * reload (type 13) is sent only when the displayed chapter is flagged needReload and no manual
	 * subscription is needed, and the id is queued so the reply can be matched.
	 */
	private void getNextPreparedChapterInfo()
	{
		if (mDisplayInfo != null)
		{
			if (mDisplayInfo.getNextChapterId() != null)
			{
				if (null != mPrefetchedNextChapter)
				{
					if (!mPrefetchedNextChapter.getChapterId().equals(
							mDisplayInfo.getNextChapterId()))
					{
						mPrefetchedNextChapter = null;
					}
				}

				if (mPrefetchedNextChapter == null)
				{
					if ("0".equalsIgnoreCase(mDisplayInfo.getNextChargeMode()))
					{
						Logger.info("BookReader",
								"BookReader.getNextPreparedChapterInfo(), charge mode 0, fetching all chapter");
						fetchChapterDataOnLine(mDisplayInfo.getNextChapterId(), 0, -1, true);
					} else
					{
						if (mDisplayInfo.needReload)
						{
							if (!needManualSubscribe(mDisplayInfo.getNextChapterId()))
							{
								Logger.info("BookReader",
										"BookReader.getNextPreparedChapterInfo(), charge mode 2, reload page 0");
								sendRequest(13,
										null, contentId,
										mDisplayInfo.getNextChapterId());
								mDataRequestQueue.add(mDisplayInfo
										.getNextChapterId());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the subscription progress dialog, creating it on first use and reusing it afterwards.
	 * The last showDialog argument is false when the toolbar is hidden and true otherwise.
	 */
	final void showProgressDialog() {
		if (progressDialog == null)
		{
			if (mToolsBar != null && mToolsBar.isToolbarHidden())
			{
				progressDialog = ModelessDialogHolder.showDialog(this,
						"", getString(R.string.boutique_reserve_progress_info),
						true, true, false);
			} else
			{
				progressDialog = ModelessDialogHolder.showDialog(this,
						"", getString(R.string.boutique_reserve_progress_info),
						true, true, true);
			}

		}
		else
			progressDialog.show();
	}

	/**
	 * Hides both the progress dialog and the loading dialog. Almost every reply path calls it
	 * before showing a result.
	 */
	final void dismissDialogs() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (dialogHolder != null && dialogHolder.isShowing()) {
			dialogHolder.dismissSafely();
		}

	}

	/**
	 * Runs once the first page is ready while the opening animation is still up. It hides the
	 * animation, re-enables touches and refreshes the chapter list intent. It refreshes the
	 * bookmark icon only when server bookmarks have already been merged or there is no connection,
	 * since otherwise onRecentBookmarksLoaded does it.
	 */
	final void hideFlipAnimation() {
		if (mFlipAnimationLayout != null && !mPageFlipReady) {
			mFlipAnimationLayout.setHidden(true);
			mFlipAnimationLayout.setVisibility(View.GONE);
			mPageFlipReady = true;
			updateChapterListIntent();
			if (recentBookmarkAdded || !NetworkStateManager.getInstance(mAppContext).isConnected()) {
				updateBookmarkState();
			}
		}
	}

	/**
	 * Broadcasts the shown chapter's order number, then closes or asks first. With the hint
	 * disabled it closes at once. Otherwise ReaderExitHint starts with request code 0, whose
	 * result 5 closes the reader. The hint needs a connection; when firstIn is set it also needs a
	 * displayed chapter.
	 */
	void exitReader()
	{
		if (mDisplayInfo != null) {
			Intent intentBroadCast = new Intent("BROADCAST_ORDER_NUM");
			intentBroadCast.putExtra("ORDER_NUM", mDisplayInfo.orderNum);
			sendBroadcast(intentBroadCast);
		}

		boolean launchDialog;

		if (ReaderPreferences.isExitHintDisabled()) {
			closeReader();
			return;
		} else {
			if (!firstIn) {
				launchDialog = true;
			} else {
				launchDialog = false;
			}

			if (launchDialog) {
				launchDialog = NetworkStateManager.getInstance(mAppContext).isConnected();
			} else {
				if (!NetworkStateManager.getInstance(mAppContext).isConnected() || mDisplayInfo == null) {
					launchDialog = false;
				} else {
					launchDialog = true;
				}
			}
		}

		if (launchDialog)
		{
			Intent i = new Intent(this, ReaderExitHint.class);
			i.putExtra("BOOKNAME_TAG", bookName);
			i.putExtra("CONTENT_ID_TAG", contentId);
			i.putExtra("CHAPTER_ID_TAG", chapterId);
			i.putExtra("CHARGEMODE", chargeMode);
			if (mDisplayInfo != null) {
				i.putExtra("NOT_COMPLETE_BOOK",
						"0".equalsIgnoreCase(mDisplayInfo.serialStatus));
			}
			startActivityForResult(i, 0);
		}
		else
		{
			closeReader();
		}
	}

	/**
	 * Moves one page forward within the chapter, from content already held or through a request.
	 * On the last page it moves to the next chapter and returns that result. Example: with 5 pages
	 * and currentPage 4, 4 is not below 5-1, so nextChapter runs.
	 */
	private boolean nextPage() {
		boolean result = false;

		if (mDisplayInfo == null) {

			Logger.error("BookReader",
					"BookReader.nextPage() error called");

		} else if (mDisplayInfo.currentPage < (mDisplayInfo.getTotalPage() - 1)) {
			mToDisplayChapterId = mDisplayInfo.getChapterId();
			mToDisplayPageIndex = mDisplayInfo.currentPage + 1;
			// Forward layout starts at the first character of the target page.
			mCharacterOffset = mDisplayInfo.getPageStart(mToDisplayPageIndex);
			mLoadingInfo = mDisplayInfo;

			if (mLoadingInfo.hasContent(mToDisplayPageIndex)) {
				sinkOnlineData();
			} else if (!isChapterLoading(mToDisplayChapterId)) {
				mReaderStatus = LoadState.EWaitingData;
				showLoading();
				fetchChapterDataOnLine(mToDisplayChapterId, mToDisplayPageIndex,
						mCharacterOffset, true);
			} else {
				showLoading();
				mReaderStatus = LoadState.EWaitingData;
			}

		} else {
			result = nextChapter();
		}
		return result;
	}

	/**
	 * Backward counterpart of nextPage. mCharacterOffset -1 lays the target page out from its end.
	 * On page 0, index and offset are set to -1 so previousChapter opens the previous chapter at
	 * its last page.
	 */
	private boolean previousPage()
	{
		boolean result = false;

		if (mDisplayInfo == null || mDisplayInfo.currentPage < 0)
		{

			Logger.error("BookReader",
					"BookReader.previousPage() error called");

		} else if (mDisplayInfo.currentPage == 0)
		{
			mToDisplayPageIndex = -1;
			mCharacterOffset = -1;
			result = previousChapter();
		} else
		{
			mToDisplayChapterId = mDisplayInfo.getChapterId();
			mToDisplayPageIndex = mDisplayInfo.currentPage - 1;
			mCharacterOffset = -1;
			mLoadingInfo = mDisplayInfo;

			if (mLoadingInfo.hasContent(mToDisplayPageIndex))
			{
				sinkOnlineData();
			} else if (!isChapterLoading(mToDisplayChapterId))
			{
				showLoading();
				mReaderStatus = LoadState.EWaitingData;
				fetchChapterDataOnLine(mToDisplayChapterId, mToDisplayPageIndex,
						mCharacterOffset, false);
			} else
			{
				showLoading();
				mReaderStatus = LoadState.EWaitingData;
			}
		}

		return result;
	}


	/**
	 * At the last chapter, online books open the catalog page, and local books show the end toast
	 * and return true. Otherwise the target becomes page 0, offset 0 of the next chapter. Local
	 * books rotate the cached neighbours through loadLocalChapter unless a load of that id is
	 * already queued. Online books use the prefetched chapter when it holds page 0 and request the
	 * chapter otherwise.
	 */
	final boolean nextChapter()
	{
		boolean result = false;

		if (mDisplayInfo != null)
		{
			if (mDisplayInfo.getNextChapterId() == null)
			{
				// real end of the book
				if (this.bookType == BookType.ONLINE)
				{
					gotoOnlineCatalog();
				}
				else
				{
					dismissDialogs();
					showToast(getString(R.string.bookreader_reach_end));
					if (mFinishFlag)
					{
					}
					result = true;
				}

			}
			else
			{
				showLoading();

				mToDisplayChapterId = mDisplayInfo.getNextChapterId();
				mFlipDirection = 1;
				mToDisplayPageIndex = 0;
				mCharacterOffset = 0;

				// A prefetched chapter for some other id can't serve this move and is dropped.
				if (null != mPrefetchedNextChapter)
				{
					if (!mToDisplayChapterId.equalsIgnoreCase(mPrefetchedNextChapter
							.getChapterId()))
					{
						mPrefetchedNextChapter = null;
					}
				}

				if (bookType != BookType.ONLINE)
				{
					if (!mDataRequestQueue.contains(mToDisplayChapterId))
					{
						loadLocalChapter();
					}
				}
				else
				{
					// neighboring chapter
					if (mPrefetchedNextChapter != null
							&& mPrefetchedNextChapter.getPageContent(mToDisplayPageIndex) != null)
					{
						mLoadingInfo = mPrefetchedNextChapter;
						mPrefetchedNextChapter = null;

						sinkOnlineData();
					}
					else if (!isChapterLoading(mToDisplayChapterId))
					{
						mReaderStatus = LoadState.EWaitingData;

						// A prefetched next chapter that lacks page 0 is requested without its
						// remaining pages, since it is already partly held.
						boolean fetchRemaining = true;
						if (mPrefetchedNextChapter != null)
						{
							fetchRemaining = false;
						}

						fetchChapterDataOnLine(mToDisplayChapterId,
								mToDisplayPageIndex, mCharacterOffset,
								fetchRemaining);

					}
					else
					{
						mReaderStatus = LoadState.EWaitingData;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Moves to the previous chapter, or shows the start toast and returns true when there is none.
	 * The page target left by previousPage decides where to open: -1 opens at the last page laid
	 * out backward, 0 opens at the start. Online books use the prefetched previous chapter when
	 * its id matches and request it otherwise.
	 */
	final boolean previousChapter()
	{
		boolean result = false;

		if (mDisplayInfo == null || mDisplayInfo.getPrevChapterId() == null)
		{
			dismissDialogs();
			showToast(getString(R.string.bookreader_reach_head));
			result = true;
		}
		else
		{
			showLoading();

			mToDisplayChapterId = mDisplayInfo.getPrevChapterId();

			// Carries over the previous chapter's product id for a purchase that may follow.
			if (mDisplayInfo.getPrevProductId() != null)
				productId = mDisplayInfo.getPrevProductId();

			if (bookType != BookType.ONLINE)
			{
				// The page is set to 0 for local chapters, but an offset of -1 left by
				// previousPage still makes parseContent lay out backward.
				if (!mDataRequestQueue.contains(mToDisplayChapterId))
				{
					mToDisplayPageIndex = 0;
					loadLocalChapter();
				}
			}
			else
			{
				if (mPrefetchedPrevChapter == null
						|| !mPrefetchedPrevChapter.getChapterId().equals(mToDisplayChapterId))
				{
					if (!isChapterLoading(mToDisplayChapterId))
					{
						boolean fetchRemaining = true;
						if (mToDisplayPageIndex == -1)
						{
							mToDisplayPageIndex = -1;
							mCharacterOffset = -1;
							mFlipDirection = 2;
							fetchRemaining = false;
						}
						else if (mToDisplayPageIndex == 0)
						{
							mToDisplayPageIndex = 0;
							mCharacterOffset = 0;
							mFlipDirection = 1;
						}

						showLoading();

						mReaderStatus = LoadState.EWaitingData;
						fetchChapterDataOnLine(mToDisplayChapterId, mToDisplayPageIndex,
								mCharacterOffset, fetchRemaining);
					}
					else
					{
						mReaderStatus = LoadState.EWaitingData;
					}
				}
				else
				{
					boolean fetchRemaining = true;
					if (mToDisplayPageIndex == -1)
					{
						// The prefetched chapter gives the last page directly: with 6 pages the
						// target becomes page 5.
						mToDisplayPageIndex = mPrefetchedPrevChapter
								.getTotalPage() - 1;
						mCharacterOffset = -1;
						mFlipDirection = 2;
						fetchRemaining = false;
					}
					else if (mToDisplayPageIndex == 0)
					{
						mFlipDirection = 1;
					}

					// available locally
					if (mPrefetchedPrevChapter.hasContent(mToDisplayPageIndex))
					{
						mLoadingInfo = mPrefetchedPrevChapter;
						mPrefetchedPrevChapter = null;

						sinkOnlineData();
					}
					else
					{
						mReaderStatus = LoadState.EWaitingData;
						fetchChapterDataOnLine(mToDisplayChapterId, mToDisplayPageIndex,
								mCharacterOffset, fetchRemaining);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Downloads the big cover only for http URLs whose hashed file name is not yet in the images
	 * directory, and only while connected. It sets mPendingImageFetch so processGetResourcesResult
	 * recognises the reply.
	 */
	private void fetchBigLogo()
	{
		if (null != bigLogoUrl && bigLogoUrl.startsWith("http://"))
		{
			String bigLogoFileName = StorageUtils
					.hashFileName(bigLogoUrl);
			if (null != bigLogoFileName
					&& !FileUtil.fileExists(StorageUtils.getImagesDir()
							+ bigLogoFileName)
					&& NetworkStateManager.getInstance(mAppContext).isConnected())
			{
				mPendingImageFetch = true;
				sendRequest(1, bigLogoUrl);
			}
		}
	}

	/**
	 * Character offset of the displayed page, or 0 before a page is composed.
	 */
	private int getCurrentOffset() {
		return mCurrentPageLayout != null ? mCurrentPageLayout.getOffset()
				: 0;
	}

	/**
	 * Runs after each chapter is shown. Online books prefetch only while no data or subscription
	 * request is pending. Local books load the next and previous chapters from MEB unless the
	 * cached neighbour already links back to the displayed chapter. Types 102 and 101 tell
	 * onChapterLoaded which slot to fill.
	 */
	private void prefetchNeighborChapters() {
		if (bookType == BookType.ONLINE) {
			if (mDisplayInfo != null && mDataRequestQueue.isEmpty()
					&& mSubscribeQueue.isEmpty()) {
				getNextPreparedPageInfo();
				getNextPreparedChapterInfo();
			}
		} else if (mDisplayInfo != null) {
			if (mLocalNextInfo == null
					|| mLocalNextInfo.getPrevChapterId() == null
					|| !mLocalNextInfo.getPrevChapterId()
							.equalsIgnoreCase(mDisplayInfo.getChapterId())) {
				String chapterId = mDisplayInfo.getNextChapterId();
				if (!mDataRequestQueue.contains(chapterId)) {
					// mChapterIndex moves with each neighbour load, so it is adjusted here as well
					// as when a chapter is displayed. The id is queued first: the load answers at
					// once and takes it off the queue.
					mDataRequestQueue.add(chapterId);
					mebParser.loadChapter(chapterId, 102);
					mChapterIndex++;
				}
			}

			if (mLocalPrevInfo == null
					|| mLocalPrevInfo.getNextChapterId() == null
					|| !mLocalPrevInfo.getNextChapterId()
							.equalsIgnoreCase(mDisplayInfo.getChapterId())) {
				String chapterId = mDisplayInfo.getPrevChapterId();
				if (!mDataRequestQueue.contains(chapterId)) {
					mDataRequestQueue.add(chapterId);
					mebParser.loadChapter(chapterId, 101);
					mChapterIndex--;
				}
			}
		}
	}

	/**
	 * Subscribes a whole fascicle (request 9) and sets it as the target at page 0, offset 0. For
	 * login type 2 it adds an incremented counter, the subscriber digest and a session token built
	 * from the IMSI and that counter; other logins send counter 0 and null tokens. The fascicle id
	 * is queued so processSubscribeContent2Result can match the reply.
	 */
	final void fetchFascicleDataOnline() {
		if (LoginModel.obtainInstance(this) != null
				&& LoginModel.obtainInstance(this).getLoginType() == 2) {
			int count = PhoneStateHelper.getInstance(mAppContext)
					.incrementCounter();
			PhoneStateHelper.getInstance(this);
			sendRequest(9, "1",
					productId, contentId, null,
					fascicleId, sCatalogId, 0, count,
					PhoneStateHelper.getInstance(this)
							.getSubscriberDigest(), PhoneStateHelper
							.getInstance(mAppContext).buildSessionToken(
									PhoneStateHelper.getInstance(this)
											.getImsi(), count));
		} else {
			sendRequest(9, "1",
					productId, contentId, null,
					fascicleId, sCatalogId, 0, 0, null, null);
		}

		mSubscribeQueue.add(fascicleId);

		mToDisplayChapterId = fascicleId;
		mToDisplayPageIndex = 0;
		mCharacterOffset = 0;

		Logger.info("BookReader",
				"BookReader.fetchFascicleDataOnline(), request subcribeContent2 , mProductID="
						+ productId + ", mContentID=" + contentId
						+ ", mFascicleID=" + fascicleId);
	}

	/**
	 * Called from onDestroy. It frees the parser, views, bitmaps, composer and buffers and sets
	 * the request queues to null. Because of this, fetchChapterDataOnLine checks mDataRequestQueue
	 * for null and downloadImage checks mPendingUrlFetches.
	 */
	private void releaseResources() {
		mDestroying = true;

		if (mebParser != null) {
			mebParser.release();
		}

		if (mReaderView != null) {
			mReaderView.removeAllViews();
			mReaderView = null;
		}

		if (mToolsBar != null) {
			mToolsBar.dismissPopup();
			mToolsBar.release();
			mToolsBar = null;
		}

		if (mContentDisplayView != null)
		{
			mContentDisplayView.release();
			final Drawable mainDrawable = mContentDisplayView
					.getBackground();
			if (mainDrawable != null)
			{
				// Clearing the drawable's callback detaches it from the view before its bitmap is
				// recycled.
				mainDrawable.setCallback(null);
				if (mainDrawable instanceof BitmapDrawable)
				{
					((BitmapDrawable) mainDrawable).getBitmap().recycle();
				}
			}
			mContentDisplayView.removeAllViews();
			mContentDisplayView = null;
		}

		mLoadingText = null;
		dialogHolder = null;
		mGestureDetector = null;

		if (pageComposer != null)
		{
			pageComposer.release();
			pageComposer = null;
		}

		if (mPageLayout != null)
		{
			mPageLayout.resetFlip();
			mPageLayout.setFlipCallback(null);
			mPageLayout = null;
		}

		if (settingView != null)
		{
			settingView.releaseViews();
			settingView = null;
		}

		if (null != leftBitmap)
		{
			leftBitmap.recycle();
			leftBitmap = null;
		}
		if (null != rightBitmap)
		{
			rightBitmap.recycle();
			rightBitmap = null;
		}

		if (mCurrentPageLayout != null)
		{
			mCurrentPageLayout.clear();
			mCurrentPageLayout = null;
		}

		if (null != productInfo)
		{
			productInfo = null;
		}

		progressDialog = null;
		dialogHolder = null;

		if (mFlipAnimationLayout != null)
		{
			mFlipAnimationLayout.releaseBackground();
			mFlipAnimationLayout.clearBackground();
			mFlipAnimationLayout = null;
		}

		mLoadingInfo = null;
		mDisplayInfo = null;
		mLocalPrevInfo = null;
		mLocalNextInfo = null;
		mPrefetchedNextChapter = null;
		mPrefetchedPrevChapter = null;

		indicatorBar = null;
		moreView = null;
		shareDialog = null;
		mPresenterHandler = null;

		mPendingPageFetches.clear();
		mPendingPageFetches = null;

		mPendingUrlFetches.clear();
		mPendingUrlFetches = null;

		mSubscribeQueue.clear();
		mSubscribeQueue = null;

		mDataRequestQueue.clear();
		mDataRequestQueue = null;

		mReloadedChapterIds.clear();
		mReloadedChapterIds = null;

		contentDisplayCallback = null;
		toolbarListener = null;
		pageProvider = null;
		gestureListener = null;

		if (bookmarkHistoryList != null)
		{
			bookmarkHistoryList.clear();
			bookmarkHistoryList = null;
		}

		if (mDelBookmarks != null)
		{
			mDelBookmarks.clear();
			mDelBookmarks = null;
		}

		if (mRecentlyReadBookmarks != null)
		{
			mRecentlyReadBookmarks.clear();
			mRecentlyReadBookmarks = null;
		}

		if (mChapterListView != null)
		{
			mChapterListView.release();
			mChapterListView.clearState();
			mChapterListView = null;
		}

		if (mPageFlipHelper != null)
		{
			mPageFlipHelper.recycleAll();
			mPageFlipHelper = null;
		}

		if (mFavoriteContentIds != null)
		{
			mFavoriteContentIds.clear();
			mFavoriteContentIds = null;
		}
		// let system clean
		System.gc();
		System.gc();
		System.gc();
	}

	/**
	 * Finishes any running comic, listening, magazine or local-book reader, so only this reader
	 * stays open. onCreate and onResume both call it.
	 */
	private void finishOtherReaders()
	{
		if (null != ComicReader.getInstance())
		{
			ComicReader.getInstance().finish();
		}
		if (null != ListeningBookActivity.getInstance())
		{
			ListeningBookActivity.getInstance().finish();
		}
		if (null != MagazineReader.getInstance())
		{
			MagazineReader.getInstance().finish();
		}
		if (null != LocalBookReader.getInstance())
		{
			LocalBookReader.getInstance().finish();
		}

	}

	/**
	 * In night mode, offers the plugin download when the night skin fails to load and the saved
	 * prompt state is 0.
	 */
	final boolean checkNightPlugin() {
		boolean result = true;

		if (mNightMode && !SkinManager.loadSkin("com.renvilia.reader.skin.night")
				&& ReaderPreferences.getNightPluginPromptState() == 0) {

			new PluginDownloadDialog("0101").show(getSupportFragmentManager(),
					"dialog");

		}
		return result;
	}

	private void updateChapterListLayout() {
		mChapterListView.setLayoutParams(mToolsBar.getTitleLayoutParams());
	}

	private boolean isSystemBrightnessMode() {
		boolean result = false;
		return result;
	}

	private void applySystemBrightness() {
		final int brightness = mScreenBrightness;
		ContentResolver resolver = getContentResolver();
		int systemBrightness;
		try {
			systemBrightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
			systemBrightness = mScreenBrightness;
		}

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// System brightness runs from 0 to 255, so dividing by 255 maps it to the 0 to 1 range the
		// window takes; 128 gives about 0.5.
		layoutParams.screenBrightness = Float.valueOf(systemBrightness) / 255;
		getWindow().setAttributes(layoutParams);

		layoutParams.screenBrightness = brightness / 255.0f;
		getWindow().setAttributes(layoutParams);
	}

	private void loadFavorites()
	{
		new FavoriteLoader(this, new BookmarkListListener(this));
	}

	/**
	 * The loader is kept so onRecentBookmarksLoaded can parse the reply with it. Replies go to
	 * mPresenterHandler.
	 */
	private void loadRecentBookmarks()
	{
		bookmarkLoader = new BookmarkLoader(this, contentId,
				mPresenterHandler);
	}

	/**
	 * Removes the bookmark at the current chapter and offset from the local list and moves it into
	 * mDelBookmarks for the next sync, then clears both bookmark indicators. A chapter must be
	 * displayed.
	 */
	final void removeBookMark() {
		final int lineOffset = getCurrentOffset();
		final String chapterId = mDisplayInfo.getChapterId();

		removeBookmarkRecord(contentId, chapterId, String.valueOf(lineOffset));

		mPullBookmarkView.setBookmarked(false);
		mPullBookmarkView.setBookmarkIconVisible(false);
		mToolsBar.titleBar.setBookmarked(false);
	}

	/**
	 * Returns the buffer's own bitmap only when the buffer belongs to the displayed page;
	 * otherwise it returns the pool's current-page bitmap.
	 */
	Bitmap getCurrentPageBitmap(View v, PageBuffer callback) {
		Bitmap result = callback.getBitmap();

		if (callback.getTag() != mCurrentPageLayout) {
			result = mPageFlipHelper.getBuffer(PageType.CUR_PAGE)
					.getBitmap();
		}

		// offline mode doesn't show the pull bookmark view
		if (ReaderPreferences.isOffline())
		{
			mPullBookmarkView.setBookmarkIconVisible(false);
		}

		mBitmapReady = false;

		return result;
	}

	/**
	 * Acts only when the value differs from the saved one, so picking the format already in use
	 * causes no relayout.
	 */
	private void setLineSpacing(float spacing) {
		if (spacing != ReaderPreferences.getLineSpace()) {
			mContentDisplayView.setLineSpacing(spacing);

			ReaderPreferences.setLineSpace(spacing);
			ReaderPreferences.commit();

			relayout();
		}
	}

	/**
	 * Handles handler 8 replies. It removes the subscription queue head to learn the chapter, or
	 * uses the target when the queue is empty. Status 0 or 2022 marks the book subscribed, clears
	 * the reload list and fetches the target again. Status 2053 reopens the product page only for
	 * the target chapter. Status 2049 and unknown codes finish the reader. Codes -1, 7071, 9002
	 * and 9003 go to an ErrorDialog.
	 */
	private void processSubscribeContentResult(int handler, String result)
	{
		Logger.error("BookReader",
				"BookReader.processSubscribeContentResult() entered, status="
						+ result
						+ ", mToDisplayChapterID="
						+ mToDisplayChapterId
						+ ", mSubscribeContentChapterIDLinkedList[0]="
						+ (mSubscribeQueue.isEmpty() ? null
								: (String) mSubscribeQueue
										.getFirst())
						+ ", mReaderStatus="
						+ mReaderStatus
						+ ", isFirstPageDisplayed="
						+ (mDisplayInfo != null));

		String tempChapterId;
		if (mSubscribeQueue.isEmpty())
		{
			tempChapterId = mToDisplayChapterId;
		}
		else
		{
			tempChapterId = (String) mSubscribeQueue.removeFirst();
		}

		dismissDialogs();

		int status = StringUtils.toStatusCode(result);
		switch (status)
		{
			case -1:
			case 7071:
			case 9002:
			case 9003:
			{
				if (!ErrorDialog.checkAndDismissDialogs(this))
				{
					final ErrorDialog ed = new ErrorDialog(this);
					ed.handleError(true, result, new SilentResendListener2(this));
				}
			}
				break;
			case 0:
			case 2022:
			{
				mSubscribed = true;
				mReloadedChapterIds.clear();
				Toast.makeText(mAppContext,
						getString(R.string.boutique_reserve_success),
						Toast.LENGTH_SHORT).show();
				fetchChapterDataOnLine(mToDisplayChapterId, mToDisplayPageIndex, mCharacterOffset, true);
			}
				break;
			case 2049:
			{
				Toast.makeText(mAppContext,
						mAppContext.getString(R.string.server_response_2049),
						Toast.LENGTH_LONG).show();
				sFinishOnError = false;
				finish();
			}
				break;
			case 2053:
			{
				sFinishOnError = false;
				if (tempChapterId != null && tempChapterId.equalsIgnoreCase(mToDisplayChapterId)) {
					mSubscribing = false;
					gotoChapterProductInfo();
				}
			}
			    break;
			default:
				Toast.makeText(mAppContext,
						getString(R.string.boutique_reserve_failed),
						Toast.LENGTH_SHORT).show();
				sFinishOnError = false;
				finish();
				break;
		}
	}

	/**
	 * offset is a character offset in the chapter. Past the end it maps to the
	 * last page. A lookup result of -2 aborts. The offset is then pinned to the page start
	 * (forward) or the next page start (backward).
	 */
	void seekToPageByOffsetInChapter(int offset, boolean isAnim, boolean isScroll)
	{
		mFlipDirection = 1;

		if (offset <= 0)
		{
			mCharacterOffset = 0;
			mToDisplayPageIndex = 0;
		}
		else if (offset >= mDisplayInfo.getTotalCount())
		{
			mCharacterOffset = mDisplayInfo.getTotalCount();
			mToDisplayPageIndex = mDisplayInfo.getTotalPage() - 1;
		}
		else
		{
			mToDisplayPageIndex = mDisplayInfo.getPageIdAtOffset(offset);
			if (mToDisplayPageIndex == -2)
			{
				Logger.error("BookReader",
						"BookReader.seekToPageByOffsetInChapter() get page index error");
				return;
			}
			mCharacterOffset = mDisplayInfo.getPosition(offset);
		}

		// currentOffset and nextOffset bound the target page: its first character and the first
		// character of the page after it.
		final int currentOffset = mDisplayInfo.getPageStart(mToDisplayPageIndex);
		final int nextOffset = mDisplayInfo.getPageLength(mToDisplayPageIndex)
				+ currentOffset;

		// Example: page 3 starts at 1200 with length 400, so nextOffset is 1600. Offset 1100 is
		// pinned to 1200 and laid out forward. Offset 1600 stays 1600 and is laid out backward.
		// Offset 1350 is laid out forward from 1350.
		if (mCharacterOffset <= currentOffset)
		{
			mFlipDirection = 1;
			mCharacterOffset = currentOffset;
		}
		else if (mCharacterOffset >= nextOffset)
		{
			mFlipDirection = 2;
			mCharacterOffset = nextOffset;
		}
		else
		{
			mFlipDirection = 1;
		}

		// On the displayed page the composer reseeks in place; any other page goes through
		// gotoPage.
		if (mToDisplayPageIndex == mDisplayInfo.currentPage)
		{
			mCurrentPageLayout = pageComposer.seekToPage(mCharacterOffset,
					isAnim, mFlipDirection);
			showCurrentPage();
		}
		else
		{
			gotoPage(mToDisplayPageIndex);
		}

		// After an animated seek, the next page buffer is prepared so the next flip has its image.
		if (isAnim)
		{
			prepareNextPage(true);
		}

	}

	/**
	 * Builds the presenter for a request type and copies obj into its Bundle by position. Each
	 * type expects its own fixed order and types, and a wrong one fails with a ClassCastException.
	 * Types 6, 13, 15 and 83 do not read obj. Replies go to mPresenterHandler.
	 */
	void sendRequest(int event, Object... obj) {
		Bundle args = new Bundle();
		AbsPresenter ap = null;

		switch (event) {
			case 1:
				ap = new DownloadContentPresenter(this, mPresenterHandler,
						DownloadType.DOWNLOAD_IMAGE_HTTP);
				args.putString("url", (String) obj[0]);
				ap.sendRequestWithParams(args);
				break;
			case 4:
				ap = new AddUserBookmarkPresenter(this, mPresenterHandler);
				args.putString("contentID", (String) obj[0]);
				args.putString("chapterID", (String) obj[1]);
				args.putInt("position", (Integer) obj[2]);
				ap.sendRequestWithParams(args);
				break;
			case 5:
				ap = new AddSystemBookmarkPresenter(this, mPresenterHandler);
				args.putString("contentID", (String) obj[0]);
				args.putString("chapterID", (String) obj[1]);
				args.putInt("position", (Integer) obj[2]);
				args.putInt("isResponse", (Integer) obj[3]);
				ap.sendRequestWithParams(args);
				break;
			case 6:
				ap = new AddFavoritePresenter(this, mPresenterHandler);
				args.putString("contentID", contentId);
				ap.sendRequestWithParams(args);
				break;
			case 9:
				ap = new SubscribeContent2Presenter(this, mPresenterHandler);
				args.putString("fetchRemaining", (String) obj[0]);
				args.putString("productId", (String) obj[1]);
				args.putString("contentId", (String) obj[2]);
				args.putString("chapterId", (String) obj[3]);
				args.putString("fascicleId", (String) obj[4]);
				args.putString("catalogId", (String) obj[5]);
				// Integer positions must hold boxed Integers; a null throws when unboxed.
				args.putInt("pageOrder", (Integer) obj[6]);
				args.putInt("counter", (Integer) obj[7]);
				args.putString("simsi", (String) obj[8]);
				args.putString("stoken", (String) obj[9]);
				((SubscribeContent2Presenter) ap).readerType = ReaderType.BOOK_READER;
				ap.sendRequestWithParams(args);
				break;
			case 13:
				ap = new ReloadChapterInfoPresenter(this,
						mPresenterHandler);
				args.putString("catalogId", null);
				args.putString("contentId", contentId);
				// Type 13 takes its chapter from mDisplayInfo's next chapter id, so a chapter must
				// be displayed. getNextPreparedChapterInfo queues that same id.
				args.putString("chapterId", mDisplayInfo.getNextChapterId());
				ap.sendRequestWithParams(args);
				break;
			case 14:
				ap = new GetChapterInfo2Presenter(
						getApplicationContext(), mPresenterHandler);
				args.putString("fetchRemaining", (String) obj[0]);
				args.putString("catalogID", (String) obj[1]);
				args.putString("contentId", (String) obj[2]);
				args.putString("chapterId", (String) obj[3]);
				args.putInt("pageOrder", (Integer) obj[4]);
				args.putInt("offset", (Integer) obj[5]);
				args.putString("pageId", (String) obj[6]);
				args.putString("blockId", (String) obj[7]);
				ap.sendRequestWithParams(args);
				break;
			case 15:
				ap = new SubmitMonthlyTicketPresenter(this,
						mPresenterHandler);
				args.putString("contentId", contentId);
				args.putInt("type", 1);
				args.putString("ticketCode", null);
				args.putString("verifyCode", null);
				args.putString("needSubVC", null);
				ap.sendRequestWithParams(args);
				break;
			case 83:
				ap = new DeleteFavoritePresenter(this, mPresenterHandler);
				args.putString("contentID", contentId);
				ap.sendRequestWithParams(args);
				break;
			default:
				break;

		}
	}

	/**
	 * Receives chapters loaded from mebParser. Type 100 is the chapter to show, 101 the previous
	 * neighbour, and any other type the next neighbour. The loaded id leaves mDataRequestQueue
	 * first, so isChapterLoading and nextChapter stop treating it as pending.
	 */
	void onChapterLoaded(BookChapter page, int type) {
		sMebBasePath = null;

		if (page != null) {
			if (page.chapterId != null && !mDataRequestQueue.isEmpty()) {
				mDataRequestQueue.remove(page.chapterId);
			}

			try
			{
				// Example: a first ref uri OPS/text/ch1.html gives OPS/text/. A chapter without
				// refs throws here, the exception is printed, and the path stays null.
				String baseUri = ((ChapterRef) page.refs.elementAt(0)).uri;
				sMebBasePath = baseUri.substring(0, baseUri.lastIndexOf("/") + 1);
			} catch (Exception e)
			{
				e.printStackTrace();
			}


			if (100 == type) {

				if (mLoadingInfo == null) {
					mLoadingInfo = new ChapterInfo();
				}

				fillChapterInfo(mLoadingInfo, page);

				String loadedChapterId = page.chapterId == null ? ""
						: page.chapterId;
				chapterId = loadedChapterId;
				mToDisplayChapterId = loadedChapterId;
				// mChapterIndex is the parser's chapterIndex plus one.
				mChapterIndex = page.chapterIndex + 1;

				parseContent();

				// local fascicle without charge information is refreshed from the server
				if (bookType == BookType.LOCAL_FASCICLE
						&& StringUtils.isEmpty(page.chargeType)) {
					ReloadChapterInfoPresenter2 ap = new ReloadChapterInfoPresenter2(
							this, mMessageHandler);
					Bundle data = new Bundle();
					data.putString("contentId", contentId);
					data.putString("chapterId", chapterId);
					ap.callback = mDisplayInfo;
					ap.sendRequestWithParams(data);

				}
			} else if (101 == type) {
				if (mLocalPrevInfo == null) {
					mLocalPrevInfo = new ChapterInfo();
				}
				fillChapterInfo(mLocalPrevInfo, page);
				// When the reader was waiting for this neighbour, it is shown now by rotating the
				// slots in loadLocalChapter.
				if (mToDisplayChapterId != null
						&& mToDisplayChapterId
								.equalsIgnoreCase(page.chapterId)) {
					loadLocalChapter();
				}
			} else {
				if (mLocalNextInfo == null) {
					mLocalNextInfo = new ChapterInfo();
				}

				fillChapterInfo(mLocalNextInfo, page);

				if (bookType == BookType.LOCAL_FASCICLE
						&& StringUtils.isEmpty(page.chargeType)) {
					ReloadChapterInfoPresenter2 ap = new ReloadChapterInfoPresenter2(
							this, mMessageHandler);
					Bundle data = new Bundle();
					data.putString("contentId", contentId);
					data.putString("chapterId",
							mLocalNextInfo.getChapterId());
					ap.callback = mLocalNextInfo;
					ap.sendRequestWithParams(data);

				}

				if (mToDisplayChapterId != null
						&& mToDisplayChapterId
								.equalsIgnoreCase(page.chapterId)) {
					loadLocalChapter();
				}
			}
		}
	}

	/**
	 * Copies a parsed MEB chapter into a ChapterInfo as one page covering the whole chapter. Page
	 * 0 starts at 0, and its length and the total count are the end of the last ref, start plus
	 * length. Example: a last ref at start 3000 with length 500 gives 3500.
	 */
	private void fillChapterInfo(ChapterInfo chapter, BookChapter bookChapter) {
		chapter.setChapterId(bookChapter.chapterId);
		chapter.setChapterName(bookChapter.chapterName);

		if (bookChapter.content != null) {
			chapter.setContent(new String(bookChapter.content));
		}

		chapter.setChargeType(bookChapter.chargeType);
		chapter.setPrice(bookChapter.price);

		chapter.setPrevChapterId(bookChapter.prevChapterId);
		chapter.setNextChapterId(bookChapter.nextChapterId);

		if (bookChapter.refs != null && bookChapter.refs.size() > 0) {
			bookChapter.refCount = bookChapter.refs.size();

			ArrayList temp = new ArrayList();
			final ChapterRef chapterRef = (ChapterRef) bookChapter.refs
					.get(bookChapter.refs.size() - 1);
			final PageInfo pageInfo = new PageInfo();
			pageInfo.setStart(0);
			pageInfo.setLength(chapterRef.start + chapterRef.length);
			pageInfo.setPageId(0);

			// Set once a loaded chapter's single page covers mCharacterOffset; nothing in this
			// class clears it.
			if (!mEndReached) {
				if (mCharacterOffset >= pageInfo.getStart()
						&& mCharacterOffset < pageInfo.getStart()
								+ pageInfo.getLength()) {
					mEndReached = true;
				}
			}

			temp.add(pageInfo);
			chapter.setPageInfoList(temp);
			chapter.setTotalCount(chapterRef.length + chapterRef.start);
		}

		chapter.setLoadMode(1);
		chapter.orderNum = 1;
		chapter.status = 1;
		chapter.currentPage = 0;

		String page = chapter.getContent();
		// Each of the three characters in the regex class is replaced by a space before the
		// content is parsed as an MEB book.
		HtmlDocumentRsp doc = HtmlViewer.parseHtmlDocument(page.replaceAll(
				"[\\ue618\\ue011\\ue10b]", " "),
				HtmlParseType.PARSE_MEB_BOOK, true, 0);

		// Image references are resolved against the directory of the first ref, the same way
		// sMebBasePath is built.
		if (pageComposer != null) {
			String baseUri = ((ChapterRef) bookChapter.refs.elementAt(0)).uri;
			String basePath = baseUri.substring(0, baseUri.lastIndexOf("/") + 1);
			pageComposer.processChapterImages(chapter.getChapterId(), basePath, doc,
					bookType == BookType.ONLINE, mebParser);
		}
		chapter.setDocument(0, doc);
		BookMetaInf metaInf = mebParser.getBookInfo();
		if (metaInf != null) {
			// The charge mode comes from the book's metadata, not from the chapter.
			chapter.chargeMode = String.valueOf(metaInf.chargeMode);
		}
	}

	/**
	 * Moves the font size by 2 within 12 to 35 and relays out only when the size changes. Example:
	 * 34 + 2 is capped at 35, and 13 - 2 is raised to 12.
	 */
	void changeFontSize(BottomBarButton button) {
		int newSize = 0;

		switch (button) {
			case FONTINCREASE:

				startTrackOKEvent("rb_display", "rbd_worldBig", mTrackEventLabel);

				newSize = Math.min(mFontSizeIndex + 2, 35);
				break;
			case FONTDECREASE:

				startTrackOKEvent("rb_display", "rbd_worldSmall", mTrackEventLabel);

				newSize = Math.max(mFontSizeIndex - 2, 12);
				break;
			default:
				break;
		}

		if (newSize != mFontSizeIndex) {
			mContentDisplayView.setFontSize(newSize);
			mFontSizeIndex = newSize;

			relayout();
		}
		updateFontSizeButtons();
	}

	public static void setCatalogFlag(String value) {
		sCatalogFlag = value;
	}

	/**
	 * Subscribes the requested chapter from pageIndex (request 9) without showing the product
	 * page, with the same login-type-2 token handling as fetchFascicleDataOnline.
	 * mToDisplayChapterId is queued so processSubscribeContent2Result can compare the reply with
	 * the target.
	 */
	private void doAutoSubscribe(String requestChapterID, int pageIndex)
	{
		Logger.info("BookReader",
				"BookReader.doAutoSubscribe(), fetch remaining pages, requestChapterId="
						+ requestChapterID + ", pageIndex=" + pageIndex);

		mSubscribeQueue.add(mToDisplayChapterId);

		if (LoginModel.obtainInstance(mAppContext) != null
				&& LoginModel.obtainInstance(mAppContext).getLoginType() == 2)
		{
			int counter = PhoneStateHelper.getInstance(mAppContext)
					.incrementCounter();
			PhoneStateHelper.getInstance(this);
			sendRequest(9, "1", productId, contentId,
					requestChapterID, null, null, pageIndex, counter,
					PhoneStateHelper.getInstance(this).getSubscriberDigest(),
					PhoneStateHelper.getInstance(mAppContext)
							.buildSessionToken(PhoneStateHelper.getInstance(this).getImsi(), counter));
		}
		else
		{
			sendRequest(9, "1", productId, contentId,
					requestChapterID, null, null, pageIndex, 0, null, null);
		}

	}

	/**
	 * Requests a chapter (type 14) unless the id is null or blank or the queues were already
	 * released. The id is queued before sending, and processGetChapterInfo2Result pops the head,
	 * so replies are paired with requests in send order. fetchRemaining is sent as "1" or "0".
	 */
	void fetchChapterDataOnLine(String requestChapterId, int pageOrder, int offset, boolean fetchRemaining)
	{
		Logger.info("BookReader",
				"BookReader.fetchChapterDataOnLine() entered, chapterId="
						+ requestChapterId);

		if (null != requestChapterId
				&& requestChapterId.trim().length() > 0
				&& mDataRequestQueue != null) {

			Logger.info(
					"BookReader",
					"BookReader.fetchChapterDataOnLine() requesting data from server, chapterID="
							+ requestChapterId + ", pageIndex=" + pageOrder + ", offset=" + offset);
			mDataRequestQueue.add(requestChapterId);

			sendRequest(14, fetchRemaining ? "1" : "0", null,
					contentId, requestChapterId, pageOrder, offset, pageId, blockId);
		}
	}

	/**
	 * Pairs an image download reply with its request. A pending cover download claims it first;
	 * otherwise the oldest page fetch or URL fetch does. The page is redrawn only when it contains
	 * that image, matched by hashed file name.
	 */
	private void processGetResourcesResult(String result, int handler,
			XmlDocument response) {

		String url = "";
		if (mPendingImageFetch)
		{
			mPendingImageFetch = false;
		}
		else
		{
			if (mPendingPageFetches.size() > 0)
			{
				url = (String) mPendingPageFetches.removeFirst();
			}
			else if (mPendingUrlFetches.size() > 0)
			{
				url = (String) mPendingUrlFetches.removeFirst();
			}

			if ((null == url) || url.equals(""))
			{
				Logger.error("BookReader",
						"BookReader.processGetResourcesResult(), error url");
			}
			else
			{
				if (null != mCurrentPageLayout
						&& mCurrentPageLayout.hasImage(StorageUtils.hashFileName(url)))
				{
					refreshCurrentPage();
				}
			}
		}
	}

	/**
	 * Adds a bookmark to the local list. When the list holds 5 entries, the oldest moves to
	 * mDelBookmarks first. If an identical entry (same content, chapter and offset) is in
	 * mDelBookmarks, that entry moves back instead, keeping any server id so syncBookmarks neither
	 * deletes nor re-adds it.
	 */
	private void addBookmarkRecord(String contentId, String chapterID, String offset)
	{
		if (bookmarkHistoryList.size() >= sMaxHistorySize)
		{
			mDelBookmarks.add(bookmarkHistoryList.get(0));
			bookmarkHistoryList.remove(0);
		}

		Iterator iter = mDelBookmarks.iterator();
		boolean tempFlag = false;
		while (iter.hasNext()) {
			Map delMap = (Map) iter.next();
			if (delMap.get("contentId").equals(contentId)
					&& delMap.get("chapterID").equals(chapterID)
					&& delMap.get("location").equals(offset))
			{
				// move it back from mDelBookmarks to bookmarkHistoryList
				bookmarkHistoryList.add(delMap);
				// The loop breaks right after changing the list, so the iterator is not used after
				// the change.
				mDelBookmarks.remove(delMap);
				tempFlag = true;
				break;
			}
		}

		if (!tempFlag)
		{
			Map tempMap = new HashMap();
			tempMap.put("contentId", contentId);
			tempMap.put("chapterID", chapterID);
			tempMap.put("location", offset);
			// The chapterName key holds the page's text, not the chapter's name.
			tempMap.put("chapterName", mCurrentPageLayout.getText());
			bookmarkHistoryList.add(tempMap);
		}
	}

	/**
	 * Status 0 shows the success toast; any other status shows the server's error message.
	 */
	private boolean processDeleteBookmarkResult(String result, XmlDocument response)
	{
		dismissDialogs();
		int status = StringUtils.toStatusCode(result);
		switch (status)
		{
			case 0:
				Toast.makeText(this,
						getString(R.string.delete_bookmark_sucess),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(this, AppHelper.getErrorMessage(result),
						Toast.LENGTH_SHORT).show();
				break;
		}
		return true;
	}

	/**
	 * Needs a displayed chapter and a composed page; it records the bookmark locally only, and
	 * syncBookmarks sends it on pause.
	 */
	final void addBookMark()
	{
		final int lineOffset = getCurrentOffset();
		final String chapterId = mDisplayInfo.getChapterId();

		addBookmarkRecord(contentId, chapterId, String.valueOf(lineOffset));

		mPullBookmarkView.setBookmarked(true);
		mPullBookmarkView.setBookmarkIconVisible(true);
		mToolsBar.titleBar.setBookmarked(true);

		Logger.info("BookReader",
				"addBookMark() chapterID = " + chapterId + ", offset = "
						+ lineOffset);
	}

	/**
	 * Runs from onPause. It sends a delete for each removed bookmark with a server id; removed
	 * entries without one never reached the server. It then sends an add for each listed bookmark
	 * that has no server id.
	 */
	private void syncBookmarks()
	{
		Iterator iter = mDelBookmarks.iterator();
		Map delMap = null;
		while (iter.hasNext()) {
			delMap = (Map) iter.next();
			if (delMap.get("bookmarkID") != null && !delMap.get("bookmarkID").equals(""))
			{
				deleteBookmark((String) delMap.get("bookmarkID"));
			}
		}

		iter = bookmarkHistoryList.iterator();
		while (iter.hasNext()) {
			delMap = (Map) iter.next();
			if (delMap.get("bookmarkID") != null && !delMap.get("bookmarkID").equals(""))
			{
				continue;
			}
			else
			{
				// The location is stored as a decimal string and parsed back for the request;
				// "1200" becomes 1200.
				addUserBookmark((String) delMap.get("chapterID"), Integer.parseInt((String) delMap.get("location")));
			}
		}
	}

	/**
	 * Sets both bookmark indicators from whether bookmarkHistoryList holds the current content,
	 * chapter and offset. The offset is compared as a string, so offset 1200 matches location
	 * "1200". Requires a displayed chapter.
	 */
	final void updateBookmarkState()
	{
		if (!mDestroying)
		{
			if (null == bookmarkHistoryList) return;

			mBookmark = null;
			final int lineOffset = getCurrentOffset();

			final String chapterId = mDisplayInfo.getChapterId();
			Iterator iter = bookmarkHistoryList.iterator();
			while (iter.hasNext()) {
				Map map = (Map) iter.next();
				if (map.get("contentId").equals(contentId)
						&& map.get("chapterID").equals(chapterId)
						&& map.get("location").equals(String.valueOf(lineOffset)))
				{
					mBookmark = map;
					break;
				}
			}

			if (mBookmark != null)
			{
				mPullBookmarkView.setBookmarked(true);
				mToolsBar.titleBar.setBookmarked(true);
				return;
			}
			else
			{
				mPullBookmarkView.setBookmarked(false);
				mToolsBar.titleBar.setBookmarked(false);
				return;
			}

		}
	}

	/**
	 * Builds four corner rectangles, each ratio*2 of the width across and ratio of the height
	 * tall. Example at 1080x1920 with 0.167: the left ones span x 0 to 360, the right ones x 719
	 * to 1080, the top ones y 0 to 320, and the bottom ones y 1599 to 1920. mFlipHotRect becomes
	 * (360, 320, 719, 1599).
	 */
	void setupTouchAreas(float ratio) {
		final Rect topLeft = new Rect(0, 0, (int) (mScreenWidth * ratio * 2),
				(int) (mScreenHeight * ratio));
		final Rect bottomLeft = new Rect(0, (int) (mScreenHeight * (1 - ratio)),
				(int) (mScreenWidth * ratio * 2), mScreenHeight);
		final Rect topRight = new Rect((int) (mScreenWidth * (1 - ratio * 2)), 0,
				mScreenWidth, (int) (mScreenHeight * ratio));
		final Rect bottomRight = new Rect((int) (mScreenWidth * (1 - ratio * 2)),
				(int) (mScreenHeight * (1 - ratio)), mScreenWidth, mScreenHeight);
		mPageLayout.setPageRects(topLeft, bottomLeft, topRight, bottomRight);

		mFlipHotRect = new Rect(topLeft.right, topLeft.bottom, topRight.left, bottomRight.top);
		mToolsBar.updateHitRects(mScreenWidth, mScreenHeight);
	}

	/**
	 * Example: 5000 characters at 40 percent gives offset 2000. Only 100 percent animates, and it
	 * lands on the last page because the offset reaches the total count.
	 */
	void seekToPercent(int progress) {
		int newIndex = (int) (mDisplayInfo.getTotalCount() * progress / 100.0f);
		seekToPageByOffsetInChapter(newIndex, progress == 100, false);
	}

	/**
	 * Sets background theme 0 to 4 from the button, then applies it, saves it and relays out.
	 * Other buttons reapply the current theme.
	 */
	void changeTheme(BottomBarButton button) {
		switch (button) {
			case THEMEWHITE:
				startTrackOKEvent("rb_display", "rbd_whiteTheme", mTrackEventLabel);
				mThemeIndex = 0;
				break;
			case THEMEGREEN:
				startTrackOKEvent("rb_display", "rbd_greenTheme", mTrackEventLabel);
				mThemeIndex = 1;
				break;
			case THEMESHEEPSKIN:
				startTrackOKEvent("rb_display", "rbd_parchmentTheme", mTrackEventLabel);
				mThemeIndex = 2;
				break;
			case THEMEPINK:
				startTrackOKEvent("rb_display", "rbd_pinkTheme", mTrackEventLabel);
				mThemeIndex = 3;
				break;
			case THEMEDARK:
				startTrackOKEvent("rb_display", "rbd_darkTheme", mTrackEventLabel);
				mThemeIndex = 4;
				break;
			default:
				break;
		}

		mContentDisplayView.setBackgroundTheme(mThemeIndex);

		ReaderPreferences.setBookReaderTheme(mThemeIndex);
		ReaderPreferences.commit();

		relayout();
	}

	/**
	 * Sends the add to mBookmarkHandler, apart from the reply path of sendRequest type 4.
	 */
	private void addUserBookmark(String chapterId, int pageOrder) {
		AbsPresenter ap = new AddUserBookmarkPresenter(this,
				mBookmarkHandler);
		Bundle data = new Bundle();
		data.putString("contentID", contentId);
		data.putString("chapterID", chapterId);
		data.putInt("position", pageOrder);
		ap.sendRequestWithParams(data);
	}

	/**
	 * Handles reload (type 13) replies and pops the data queue head. On success the parsed chapter
	 * is shown when it is the awaited target; it is kept as the next-chapter prefetch when it is
	 * the next chapter or nothing is shown. Both cases record it in mReloadedChapterIds. Network
	 * codes -1 and -2 warn only for the awaited chapter and finish when nothing is shown.
	 */
	private void processGetReloadChapterInfoResult(String result,
			int handler, XmlDocument response) {

		String tempChapterId = null;
		Logger.error("BookReader",
				"BookReader.processGetReloadChapterInfoResult() entered, status="
						+ result
						+ ", mToDisplayChapterID="
						+ mToDisplayChapterId
						+ ", mDataRequestChapterIDLinkedList[0]="
						+ (mDataRequestQueue.isEmpty() ? null
								: (String) mDataRequestQueue
										.getFirst()) + ", mReaderStatus="
						+ mReaderStatus + ", isFirstPageDisplayed="
						+ (mDisplayInfo != null));

		if (mDataRequestQueue.isEmpty()) {
			tempChapterId = mToDisplayChapterId;
		} else {
			tempChapterId = (String) mDataRequestQueue
					.removeFirst();
		}

		int status = StringUtils.toStatusCode(result);
		switch (status) {
		case 0: {
			ChapterInfo reloadedChapterRsp = new ChapterInfoParser2(
					response).parse();

			Logger.error(
					"BookReader",
					"BookReader.processGetReloadChapterInfoResult(), handle 0: "
							+ "reloadedChapterInfo2Rsp.chapterId="
							+ (reloadedChapterRsp == null ? null
									: reloadedChapterRsp.getChapterId())
							+ ", reloadedChapterRsp.prevChapterId="
							+ (reloadedChapterRsp == null ? null
									: reloadedChapterRsp.getPrevChapterId()));

			if (reloadedChapterRsp != null) {
				// Cleared so that once this chapter is displayed, getNextPreparedChapterInfo sends
				// no reload for the chapter after it.
				reloadedChapterRsp.needReload = false;
			}

			if (reloadedChapterRsp == null) {
				Logger.error(
						"BookReader",
						"BookReader.processGetReloadChapterInfoResult(), error parsing chapterinfo");
			} else {
				if (reloadedChapterRsp
						.getChapterId().equalsIgnoreCase(
								mToDisplayChapterId)
						&& mReaderStatus == LoadState.EWaitingData) {
					mLoadingInfo = reloadedChapterRsp;

					mReloadedChapterIds
					.add(reloadedChapterRsp
							.getChapterId());

					sinkOnlineData();
				} else
					if (mDisplayInfo == null
						|| reloadedChapterRsp.getChapterId()
								.equalsIgnoreCase(
										mDisplayInfo.getNextChapterId())) {
					mPrefetchedNextChapter = reloadedChapterRsp;

					mReloadedChapterIds
							.add(reloadedChapterRsp
									.getChapterId());
				} else {
					Logger.error(
							"BookReader",
							"BookReader.processGetReloadChapterInfoResult(), error request condition");
				}

			}
		}
		break;
		case -1:

		case -2:
			if (mReaderStatus == LoadState.EWaitingData && tempChapterId != null &&
			tempChapterId.equalsIgnoreCase(mToDisplayChapterId)) {
				dismissDialogs();

				Toast.makeText(this, getString(R.string.network_error_hint),
						Toast.LENGTH_SHORT).show();
				// no response for mToDisplayChapterID
				if (mDisplayInfo == null) {
					finish();
				}
			}

			break;
		case 7071:
			if (!ErrorDialog.checkAndDismissDialogs(BookReader.this))
			{
				final ErrorDialog ed = new ErrorDialog(BookReader.this);
				ed.handleError(true, result,
						new RetryResendListener2(BookReader.this, tempChapterId));
			}
			break;
		default:

			dismissDialogs();
			if (mReaderStatus == LoadState.EWaitingData && tempChapterId != null &&
					tempChapterId.equalsIgnoreCase(mToDisplayChapterId)) {
				Toast.makeText(this, AppHelper.getErrorMessage(result),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * Handles chapter data replies (type 14) and pops the data queue head. A reply is shown when
	 * nothing is displayed yet, or when it is the awaited target while waiting. A reply for the
	 * next chapter becomes the prefetch; any other reply is merged into the displayed and loading
	 * chapters. Status 2016 carries product info: a price equal to the last purchase subscribes
	 * automatically, and any other price opens the product page.
	 */
	private void processGetChapterInfo2Result(String result, int handler,
			Object obj) {

		String tempChapterId = null;
		Logger.error("BookReader",
				"BookReader.processGetChapterInfo2Result() entered, status="
						+ result
						+ ", mToDisplayChapterID="
						+ mToDisplayChapterId
						+ ", mDataRequestChapterIDLinkedList[0]="
						+ (mDataRequestQueue.isEmpty() ? null
								: (String) mDataRequestQueue
										.getFirst()) + ", mReaderStatus="
						+ mReaderStatus + ", isFirstPageDisplayed="
						+ (mDisplayInfo != null));

		if (mDataRequestQueue.isEmpty()) {
			tempChapterId = mToDisplayChapterId;
		} else {
			tempChapterId = (String) mDataRequestQueue
					.removeFirst();
		}

		int status = StringUtils.toStatusCode(result);
		switch (status) {
		case 0: {
			ChapterInfo requestedChapterRsp = (ChapterInfo) obj;
			if (requestedChapterRsp == null) {
				Logger.error(
						"BookReader",
						"BookReader.processGetChapterInfo2Result(), error parsing chapter info, "
								+ "requestedChapterRsp is null");

				dismissDialogs();
				if (mReaderStatus == LoadState.EWaitingData) {
					Toast.makeText(this,
							getString(R.string.bookreader_format_error),
							Toast.LENGTH_SHORT).show();
				}

				// Finishes only when nothing is displayed and the failed request was for the
				// awaited chapter.
				if (mDisplayInfo == null && mToDisplayChapterId != null && mToDisplayChapterId.equalsIgnoreCase(tempChapterId)) {
					finish();
				}
			} else {
				if (mDisplayInfo == null
						|| (requestedChapterRsp.getChapterId()
								.equalsIgnoreCase(mToDisplayChapterId) && mReaderStatus == LoadState.EWaitingData)) {
					mLoadingInfo = requestedChapterRsp;

					// A new page of the displayed chapter is merged with the pages already held,
					// so they aren't lost.
					if (mDisplayInfo != null && mDisplayInfo.getChapterId()
							.equals(mToDisplayChapterId)) {
						mLoadingInfo.mergeFrom(mDisplayInfo);
					}

					sinkOnlineData();
				} else {
					// mDisplayInfo is non-null here, since a null one would have taken the branch
					// above.
					if (requestedChapterRsp
							.getChapterId().equalsIgnoreCase(
									mDisplayInfo.getNextChapterId()))
					{
						mPrefetchedNextChapter = requestedChapterRsp;
					}
					else
					{
						if (mDisplayInfo != null)
							mDisplayInfo.mergeFrom(requestedChapterRsp);
						if (mLoadingInfo != null)
							mLoadingInfo.mergeFrom(requestedChapterRsp);
					}
				}
			}
		}
		break;
		case 2016:
		{
			if (null != tempChapterId && null != mToDisplayChapterId &&
					tempChapterId.equalsIgnoreCase(mToDisplayChapterId))
			{
				Logger.info("BookReader", "BookReader.processGetChapterInfo2Result(), "
						+ "handle 2016: " + ", mSubscribePrice=" + mSubscribePrice
						+ ", mProductID=" + (productInfo != null ? productInfo.getProductId() : null)
						+ ", mChargeMode=" + (productInfo != null ? productInfo.getChargeMode() : null)
						+ ", curPrice=" + (productInfo != null ? productInfo.price : null));

				productInfo = (ContentProductInfo) obj;
				if (productInfo != null)
				{
					productId = productInfo.getProductId();
					chargeMode = productInfo.getChargeMode();

					String curPrice = productInfo.price;
					if (curPrice != null && curPrice.equalsIgnoreCase(mSubscribePrice))
					{
						doAutoSubscribe(mToDisplayChapterId, 0);
					}
					else
					{
						gotoChapterProductInfo();
					}
				}
				else
				{
					if (mDisplayInfo == null)
					{
						Toast.makeText(this,
								getString(R.string.bookreader_format_error),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		}
		break;
		case 8001:
		{
			dismissDialogs();
			// Opened from the bookshelf, status 8001 replaces this reader with
			// ListeningBookActivity for the same content.
			if (bookshelfView) {
				finish();
				Intent intent = new Intent(this, ListeningBookActivity.class);
				intent.putExtra("CONTENT_ID_TAG", contentId);
				intent.putExtra("BSVIEW_FLAG", true);
				this.startActivity(intent);
			}
		}
		break;
		case -2:
			// fall-through
		case -1:
		{
			if (mReaderStatus == LoadState.EWaitingData && tempChapterId != null &&
					tempChapterId.equalsIgnoreCase(mToDisplayChapterId)) {
				dismissDialogs();

				Toast.makeText(this, getString(R.string.network_error_hint),
						Toast.LENGTH_SHORT).show();
				if (mDisplayInfo == null) {

					finish();

				}
			}
		}
		break;
		case 7071:
		{
			if (mReaderStatus == LoadState.EWaitingData && mToDisplayChapterId != null
					&& mToDisplayChapterId.equalsIgnoreCase(tempChapterId)
					&& !ErrorDialog.checkAndDismissDialogs(BookReader.this))
			{
				final ErrorDialog ed = new ErrorDialog(BookReader.this);
				ed.handleError(true, result,
						new RetryResendListener(BookReader.this, tempChapterId));
			}
		}
		break;
		case 9009:
			if (mDisplayInfo == null ||
					(mToDisplayChapterId != null && mToDisplayChapterId.equalsIgnoreCase(tempChapterId)))
			{
				// Refreshes the login token, then retries the chapter through RetryResendListener.
				LoginManager.refreshToken(this, new RetryResendListener(this, tempChapterId));
			}
			break;
		default:

			dismissDialogs();
			if (mToDisplayChapterId != null && mToDisplayChapterId.equalsIgnoreCase(tempChapterId)) {
				if (mReaderStatus == LoadState.EWaitingData) {
					Toast.makeText(this,
							AppHelper.getErrorMessage(result),
							Toast.LENGTH_SHORT).show();
				}
				if (mDisplayInfo == null) {

					finish();

				}
			}

			break;
		}

	}

	/**
	 * Moves the first matching entry from the local list to mDelBookmarks. The loop breaks right
	 * after the removal, so the iterator is not used after the change.
	 */
	private void removeBookmarkRecord(final String contentId, final String chapterId,
			final String position) {
		Iterator iter = bookmarkHistoryList.iterator();
		while (iter.hasNext()) {
			Map map = (Map) iter.next();
			if (map.get("contentId").equals(contentId)
					&& map.get("chapterID").equals(chapterId)
					&& map.get("location").equals(position)) {
				bookmarkHistoryList.remove(map);
				mDelBookmarks.add(map);
				break;
			}
		}
	}

	/**
	 * Negative pages become 0. It does nothing past the last page or for the page already shown.
	 * Online pages come from held content or a request, without fetching the rest of the chapter.
	 */
	private void gotoPage(int page) {
		mToDisplayPageIndex = page;
		mToDisplayPageIndex = mToDisplayPageIndex < 0 ? 0
				: mToDisplayPageIndex;

		if (mDisplayInfo != null
				&& mToDisplayPageIndex < mDisplayInfo.getTotalPage()
				&& mToDisplayPageIndex != mDisplayInfo.currentPage) {
			mToDisplayChapterId = mDisplayInfo.getChapterId();

			if (!dialogHolder.isShowing())
				dialogHolder.showSafely();

			if (bookType == BookType.ONLINE) {
				if (mDisplayInfo.hasContent(mToDisplayPageIndex)) {
					mLoadingInfo = mDisplayInfo;
					sinkOnlineData();
				} else if (!isChapterLoading(mToDisplayChapterId)) {
					mReaderStatus = LoadState.EWaitingData;
					showLoading();
					fetchChapterDataOnLine(mToDisplayChapterId, mToDisplayPageIndex, mCharacterOffset, false);
				} else {
					mReaderStatus = LoadState.EWaitingData;
				}
			}
		}
	}

	/**
	 * Maps the button to a font name; other buttons keep the current font. A font the display view
	 * doesn't have opens FontManagement, and the font is not applied.
	 */
	void changeFont(BottomBarButton button) {
		String fontName = mFontName;

		switch (button) {
		case FONTSYSTEM:

			fontName = "normal";
			break;
		case FONTSONGDYNASTY:

			fontName = "\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular";
			break;
		case FONTPRINTED:

			fontName = "\u6c49\u4eea\u6977\u4f53K Regular";
			break;
		case FONTGROUP:

			fontName = "\u7fbf\u521b\u4f18\u5706K Regular";
			break;
		default:
			break;
		}

		if (fontName != "normal" && !hasFont(fontName)) {
			Intent intent = new Intent(mAppContext, FontManagement.class);
			mAppContext.startActivity(intent);

		} else {
			setFont(fontName);

		}
	}

	/**
	 * Status 0 parses the submit result and confirms it. Status 7107 parses ticket info into
	 * mTicketUrl and mTicketPath and shows the buy dialog. Other codes show the server's error
	 * message.
	 */
	private void processSubmitTicketResult(String result, int handler,
			XmlDocument xml)
	{
		dismissDialogs();
		int status = StringUtils.toStatusCode(result);
		switch (status) {
		case 0:
			this.readerInfo = MonthlyTicketParser.getInstance().parseSubmitTicket(xml);

			if (xml != null && this.readerInfo != null)
			{
				Toast.makeText(this,
						R.string.submit_minthly_ticket_successed,
						Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, R.string.network_error_hint,
						Toast.LENGTH_LONG).show();
			}
			break;
		case 7107:

			try {
				this.readerInfo = MonthlyTicketParser.getInstance().parseTicketInfo(xml);

				if (xml != null && readerInfo != null) {
					mTicketUrl = this.readerInfo.getUrl();
					mTicketPath = this.readerInfo.getPath();

					showNeedBuyMonthTicketDialog();
				} else {
					Toast.makeText(this,
							R.string.network_error_hint, Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				dismissDialogs();

				e.printStackTrace();
			}
			break;
		default:

			Toast.makeText(BookReader.this, AppHelper
					.getErrorMessage(result),
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * Handles subscription replies (type 9) and pops the subscription queue head. Codes 0, 2017
	 * and 2022 show the data when it is the awaited target; the success toast appears only for "0"
	 * before the first subscription. Otherwise the data is merged. 2049 and 2053 are ignored when
	 * a chapter is shown and the reply is for another chapter. Otherwise 2049 finishes and 2053
	 * reopens the product page.
	 */
	private void processSubscribeContent2Result(String result, int handler,
			Object obj) {
		Logger.error("BookReader",
				"BookReader.processSubscribeContent2Result() entered, status="
						+ result
						+ ", mToDisplayChapterID="
						+ mToDisplayChapterId
						+ ", mSubscribeContentChapterIDLinkedList[0]="
						+ (mSubscribeQueue.isEmpty() ? null
								: (String) mSubscribeQueue
										.getFirst())
						+ ", mReaderStatus="
						+ mReaderStatus
						+ ", isFirstPageDisplayed="
						+ (mDisplayInfo != null));

		String tempChapterId = null;
		if (mSubscribeQueue.isEmpty()) {
			tempChapterId = mToDisplayChapterId;
		} else {
			tempChapterId = (String) mSubscribeQueue
					.removeFirst();
		}

		int status = StringUtils.toStatusCode(result);
		switch (status) {
		case -2:
		case -1:
			if (mReaderStatus == LoadState.EWaitingData && tempChapterId != null &&
			tempChapterId.equalsIgnoreCase(mToDisplayChapterId)) {

				dismissDialogs();
				Toast.makeText(this, getString(R.string.network_error_hint),
						Toast.LENGTH_SHORT).show();
				if (mDisplayInfo == null) {
					finish();
				}
			}
			break;
		case 0:
		case 2017:
		case 2022: {
			ChapterInfo requestedChapterRsp = (ChapterInfo) obj;
			if (tempChapterId != null && tempChapterId.equalsIgnoreCase(mToDisplayChapterId) && mReaderStatus == LoadState.EWaitingData) {
				if (requestedChapterRsp == null) {
					dismissDialogs();
					Toast.makeText(this,
							getString(R.string.bookreader_format_error),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					if (!mSubscribed
							&& result.equalsIgnoreCase("0")) {
						Toast.makeText(this,
								getString(R.string.boutique_reserve_success),
								Toast.LENGTH_SHORT).show();

					}

					mSubscribed = true;

					mLoadingInfo = requestedChapterRsp;
					// The target becomes the id the reply carries, so parseContent and later
					// checks match the chapter received.
					mToDisplayChapterId = mLoadingInfo
							.getChapterId();

					sinkOnlineData();
				}
			} else {
				if (mLoadingInfo != null)
					mLoadingInfo.mergeFrom(requestedChapterRsp);

				if (mDisplayInfo != null)
					mDisplayInfo.mergeFrom(requestedChapterRsp);
			}
		}
		break;
		case 2049:
			if (mDisplayInfo != null
					&& (mReaderStatus != LoadState.EWaitingData
							|| tempChapterId == null || !tempChapterId
							.equalsIgnoreCase(mToDisplayChapterId))) {
				break;
			}
			Toast.makeText(this,
					getString(R.string.server_response_2049),
					Toast.LENGTH_LONG).show();
			sFinishOnError = false;
			finish();
			break;
		case 2053:
			if (mDisplayInfo != null && (tempChapterId == null || !tempChapterId.equalsIgnoreCase(mToDisplayChapterId)))
			{
				break;
			}
			mSubscribing = false;
			gotoChapterProductInfo();
			break;
		case 7071:
		case 9002:
		case 9003:
		{
			if (!ErrorDialog.checkAndDismissDialogs(this))
			{
				final ErrorDialog ed = new ErrorDialog(this);
				ed.handleError(true, result, new ChapterRetryListener(this, tempChapterId));
			}
		}
		break;
		default:

			dismissDialogs();
			if (mReaderStatus == LoadState.EWaitingData
					&& tempChapterId != null
					&& tempChapterId.equalsIgnoreCase(mToDisplayChapterId)) {
				Toast.makeText(this, getString(R.string.boutique_reserve_failed),
						Toast.LENGTH_SHORT).show();
				if (mDisplayInfo == null) {
					sFinishOnError = false;
					finish();
				}
			}

			break;
		}

	}

	/**
	 * Night mode draws background theme 5 and keeps mThemeIndex for later. If the night skin can't
	 * load, the chapter list is not switched. Leaving night mode while the night skin is active
	 * restores the default skin and broadcasts SKIN_SWITCH_BROADCAST.
	 */
	void applyNightMode(boolean nightMode) {
		if (nightMode) {
			mContentDisplayView.setBackgroundTheme(5);
		} else {
			mContentDisplayView.setBackgroundTheme(mThemeIndex);
		}

		mToolsBar.setNightMode(nightMode);

		this.mNightMode = nightMode;

		ReaderPreferences.setNightTheme(nightMode);

		boolean needUpdate = true;

		if (nightMode) {
			if (!SkinManager.loadSkin("com.renvilia.reader.skin.night")) {
				Logger.debug("BookReader", "no night package now");

				needUpdate = false;
			}
		} else if (ReaderPreferences.getSkinMode()
				.equalsIgnoreCase("com.renvilia.reader.skin.night")) {

			SkinManager.loadSkin("");
			ReaderPreferences.setSkinMode("default");

			mAppContext.sendBroadcast(new Intent(
					"SKIN_SWITCH_BROADCAST"));
		}

		if (needUpdate) {
			mChapterListView.setNightMode(nightMode);
		}

		updateUIResource();
	}

	/**
	 * Mode 1 narrows the page by 8 dp. Example: width 1080 at density 3 gives 1080 - 24 = 1056.
	 */
	void setPageLayoutMode(int mode)
	{
		mPageLayoutMode = mode;
		mContentDisplayView.themeMode = mode;

		mPageLayout.setPageIndex(mode);

		if (mode == 1)
		{
			mPageLayout.setSize(
					(int) (mScreenWidth - 8 * displayMetrics.density),
					mScreenHeight);
		}
		else
		{
			mPageLayout.setSize(mScreenWidth, mScreenHeight);
		}

		ReaderPreferences.setFlippingMode(mode);
	}

	/**
	 * flipMode starts at 3, so FLIPTRANSLATE selects mode 3 and unknown buttons do too. The layout
	 * is redone and the page buffers redrawn only when the mode changes.
	 */
	void changeFlipMode(BottomBarButton button) {
		int flipMode = 3;

		switch (button) {
		case FLIPSIMULATE:

			startTrackOKEvent("rb_display", "rbd_sumultFlip", mTrackEventLabel);

			flipMode = 1;
			break;
		case FLIPTRANSLATE:
			startTrackOKEvent("rb_display", "rbd_translationFlip", mTrackEventLabel);
			mContentDisplayView.themeMode = 3;
			break;
		case FLIPNONE:
			startTrackOKEvent("rb_display", "rbd_noFlip", mTrackEventLabel);
			flipMode = 0;
			break;
		case FLIPSMOOTH:
			flipMode = 2;
			break;
		default:
			break;
		}

		if (mPageLayoutMode != flipMode) {
			setPageLayoutMode(flipMode);
			mContentDisplayView
					.setBackgroundTheme(mContentDisplayView.colorScheme);

			if (mPageFlipHelper != null) {
				mContentDisplayView.updatePageFlip(
						mPageFlipHelper
								.getBuffer(PageType.CUR_PAGE), true);

				prepareNextPage(true);
			}
		}
	}

	/**
	 * Handles catalog subscription replies. On status 0 it marks the book subscribed, clears the
	 * reload list, broadcasts the change, shows a toast (with the content name for catalog flags
	 * "3" and "4") and fetches the target again. Codes 2027, 2049 and 7086 show a message and
	 * finish.
	 */
	private void processSubscribeCatalogResult(String result, int handler,
			XmlDocument xml) {
		Logger.error("BookReader",
				"BookReader.processSubscribeCatalogResult() entered "
						+ ",requestChapterID="
						+ (mSubscribeQueue.isEmpty() ? mToDisplayChapterId
								: (String) mSubscribeQueue.removeFirst()) +
						" ,mToDisplayChapterID=" + mToDisplayChapterId +
						" ,mToDisplayPageIndex=" + mToDisplayPageIndex +
						" ,mCharacterOffset=" + mCharacterOffset);
		int status = StringUtils.toStatusCode(result);
		switch (status) {
			case -2:

				dismissDialogs();

				Toast.makeText(this, AppHelper.getErrorMessage(result),
						Toast.LENGTH_SHORT).show();
				if (mDisplayInfo == null) {

					finish();

				}

				break;
			case -1:
			case 7071:
			case 9002:
			case 9003: {
				dismissDialogs();
				if (!ErrorDialog.checkAndDismissDialogs(this)) {
					final ErrorDialog ed = new ErrorDialog(this);
					ed.handleError(true, result,
							new BookReaderLoginResendListener(this));
				}
				break;
			}
			case 0: {
				mSubscribed = true;

				mReloadedChapterIds.clear();

				sendBroadcast(new Intent(
						"com.renvilia.reader.qljx.BOUTIQUEMONTHDETAIL_NEW"));
				if (ChapterProductInfo.getInstance() != null && ("3".equals(sCatalogFlag) || "4".equals(sCatalogFlag)))
				{
					Toast.makeText(this,
							getString(R.string.boutique_reserve_success1) + ChapterProductInfo.getInstance().getContentName() + getString(R.string.boutique_reserve_success2),
							Toast.LENGTH_SHORT).show();

				}
				else {
					Toast.makeText(this,
							getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT)
									.show();

				}

				fetchChapterDataOnLine(mToDisplayChapterId, mToDisplayPageIndex,
						mCharacterOffset, true);
			}
				break;
			case 2027:
				dismissDialogs();
				Toast.makeText(this,
						getString(R.string.subscribe_catalog_limit_non_cm_user),
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2049:
				dismissDialogs();
				Toast.makeText(this,
						getString(R.string.server_response_2049),
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 7086:
				dismissDialogs();
				Toast.makeText(this,
						getString(R.string.subscribe_catalog_failed),
						Toast.LENGTH_LONG).show();
				finish();
				break;
			default:

				dismissDialogs();

				Toast.makeText(this, getString(R.string.boutique_reserve_failed),
						Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * Draws the page after the current one into the NEXT_PAGE buffer for the flip. When the
	 * chapter has one page and the composer has no next page, the first page of the cached next
	 * MEB chapter is composed and stored on that chapter, so the flip can cross into it.
	 */
	void prepareNextPage(boolean slow) {
		if (pageComposer != null && mPageFlipHelper != null
				&& mContentDisplayView != null) {
			ComposeBlock nextLayout = pageComposer
					.getPageAfter(mCurrentPageLayout);
			if (nextLayout == null && mDisplayInfo.getTotalPage() == 1 && mLocalNextInfo != null) {
				String chapterID = mDisplayInfo.getNextChapterId();
				if (chapterID != null
						&& mLocalNextInfo.getChapterId()
								.equalsIgnoreCase(chapterID)) {

					nextLayout = pageComposer.createPageFromChapter(mLocalNextInfo,
							0);
					mLocalNextInfo.setComposition(0, nextLayout);
				}
			}

			mContentDisplayView.updatePageContent(
					mPageFlipHelper
							.getBuffer(PageType.NEXT_PAGE), nextLayout, slow);
		}
	}

	/**
	 * Starts true when nothing has been subscribed yet. For a chapter with charge mode "2" it also
	 * becomes true when the price differs from the last purchase or either is unknown. Example:
	 * subscribed, next chapter at "5" in mode "2", last price "5" gives false; last price "3"
	 * gives true.
	 */
	private boolean needManualSubscribe(String chapterId) {
		boolean result = !mSubscribed;
		String chargeMode = null;
		String curPrice = null;

		if (mDisplayInfo == null || chapterId == null)
		{
			curPrice = mSubscribePrice;
		}
		else
		{
			if (chapterId.equals(mDisplayInfo.getNextChapterId()))
			{
				curPrice = mDisplayInfo.nextPrice;
				chargeMode = mDisplayInfo.getNextChargeMode();
			}
			else if (chapterId.equals(mDisplayInfo.getPrevChapterId()))
			{
				curPrice = mDisplayInfo.prevPrice;
				chargeMode = mDisplayInfo.getPrevChargeMode();
			}
			else if (chapterId.equals(mDisplayInfo.getChapterId()))
			{
				curPrice = mSubscribePrice;
				chargeMode = mDisplayInfo.getPrevChargeMode();
			}
			else
			{
				chargeMode = mDisplayInfo.chargeMode;
			}

			if ("2".equalsIgnoreCase(chargeMode))
			{
				if ((mSubscribePrice == null) || curPrice == null || !mSubscribePrice.equals(curPrice))
				{
					result = true;
				}
			}
		}

		Logger.info("BookReader",
				"BookReader.needManualSubscribe(chapterId=" + chapterId
						+ "), return " + result + ", hasSubscribeChapter="
						+ mSubscribed + ", chargeMode=" + chargeMode
						+ ", mSubscribePrice=" + mSubscribePrice
						+ ", curPrice=" + curPrice);

		return result;
	}

	/**
	 * Line spacing 1.25 for standard and unknown buttons, 1.0 for compact, 1.5 for loose.
	 */
	void changeFormat(BottomBarButton button) {
		float lineSpacing = 1.25f;
		switch (button) {
		case FORMATSTANDARD:

			startTrackOKEvent("rb_display", "rbd_nomFormat", mTrackEventLabel);
			break;
		case FORMATCOMPACT:

			startTrackOKEvent("rb_display", "rbd_compactFormat", mTrackEventLabel);
			lineSpacing = 1.0f;
			break;
		case FORMATLOOSE:

			startTrackOKEvent("rb_display", "rbd_looseFormat", mTrackEventLabel);
			lineSpacing = 1.5f;
			break;
		default:
			break;
		}
		setLineSpacing(lineSpacing);
	}

	/**
	 * Status 0 records the content id once and marks the book collected. Status 2019 sends request
	 * 83 to remove the favorite. Status 7018 shows the full-favorites dialog. Codes -1 and 7071 go
	 * to an ErrorDialog.
	 */
	private void processAddFavoriteResult(String result, int handler,
			XmlDocument xml) {
		dismissDialogs();

		int status = StringUtils.toStatusCode(result);
		switch (status) {
		case -1:

		case 7071: {
			if (!ErrorDialog.checkAndDismissDialogs(BookReader.this)) {
				final ErrorDialog ed = new ErrorDialog(
						BookReader.this);
				ed.handleError(true, result,
						new BookReaderLoginRetryListener(BookReader.this));
			}
			break;
		}
		case 0:

			if (mFavoriteContentIds == null) {
				mFavoriteContentIds = new ArrayList();
			}

			if (null != contentId) {
				if (!mFavoriteContentIds.contains(contentId)) {
					mFavoriteContentIds.add(contentId);
				}
			}

			mToolsBar.titleBar.setCollected(true);
			Toast.makeText(
					this,
					getString(R.string.abstract_favoriate_toast)
							+ getString(R.string.success),
					Toast.LENGTH_SHORT).show();
			break;
		case 2019:

			sendRequest(83);
			break;
		case 7018:
			final ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 1);
			dialog.setMessageText(R.string.abstract_favoriate_full).
			setPositiveButton(R.string.button_confirm,
					new ReaderDialogCloseClickListener(this, dialog)).show();

			break;

		default:

			Toast.makeText(this, AppHelper.getErrorMessage(result),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Case-insensitive scan of in-flight chapter ids; chapterID must not be null.
	 */
	private boolean isChapterLoading(String chapterID)
	{
		Iterator it = mDataRequestQueue.iterator();
		while (it.hasNext()) {
			String str = (String) it.next();
			if (chapterID.equalsIgnoreCase(str))
			{
				return true;
			}
		}
		return false;
	}

	public static BookReader getInstance()
	{
		return sInstance;
	}

	/**
	 * modify brightness
	 */
	void changeBrightness(BottomBarButton button) {
		mScreenBrightness = ReaderPreferences.getNight();

		WindowManager.LayoutParams layoutParameters = getWindow().getAttributes();
		switch (button) {
		case LIGHTUP:

			startTrackOKEvent("rb_display", "rbd_lightIncrease", mTrackEventLabel);
			mScreenBrightness = Math.min(mScreenBrightness + 30, 255);
			layoutParameters.screenBrightness = mScreenBrightness / 255.0f;
			getWindow().setAttributes(layoutParameters);

			ReaderPreferences.setNight(mScreenBrightness);
			break;
		case LIGHTDOWN:

			startTrackOKEvent("rb_display", "rbd_lightDecrease", mTrackEventLabel);
			mScreenBrightness = Math.max(mScreenBrightness - 30, 30);
			layoutParameters.screenBrightness = mScreenBrightness / 255.0f;
			getWindow().setAttributes(layoutParameters);

			ReaderPreferences.setNight(mScreenBrightness);
			break;
		default:
			break;
		}

		ReaderPreferences.commit();

		updateBrightnessButtons();
	}

	/**
	 * Status 0 confirms, and 3109 just closes the dialogs. Status 3124 looks for the server
	 * bookmark at the current chapter and offset and deletes it. Status 3125 shows the overwrite
	 * notice.
	 */
	private void processAddBookmarkResult(String result, int handler,
			XmlDocument xml) {
		int status = StringUtils.toStatusCode(result);
		switch (status) {
		case -1:
		case 7071: {
			dismissDialogs();

			if (!ErrorDialog.checkAndDismissDialogs(BookReader.this)) {
				final ErrorDialog ed = new ErrorDialog(
						BookReader.this);
				ed.handleError(true, result,
						new SilentResendListener2(BookReader.this));
			}
			break;
		}
		case 0:
			dismissDialogs();
			showToast(getString(R.string.abstract_addbookmark_from_bs_successed));
			break;
		case 3109:
			dismissDialogs();
			break;
		// 3124 deletes the existing bookmark, the one the reply lists at the shown chapter and
		// offset. The deleted result then arrives under handler 38.
		case 3124: {
			// delete the existing bookmark before overwriting it
			if (xml != null) {
				parsedBookmarks = BookmarkParser
						.getInstance().parseBookmarks(xml);
				// When several entries match, the last one wins. Without a match, bookmarkId keeps
				// its earlier value.
				for (Object item : parsedBookmarks) {
					Bookmark mark = (Bookmark) item;
					if (mDisplayInfo.getChapterId().equals(mark.getChapterId())
							&& mark.getPosition() == getCurrentOffset()) {
						bookmarkId = mark.getBookmarkId();
					}
				}

				xml.clear();
			}

			AbsPresenter ap = new DeleteBookmarkPresenter(
					BookReader.this, mPresenterHandler);
			Bundle data = new Bundle();
			data.putString("bookmarkId", bookmarkId);
			ap.sendRequestWithParams(data);
			break;
		}
		case 3125: {
			dismissDialogs();

			final ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 1);
			dialog.setMessageText(R.string.abstract_addbookmark_overwrite)
					.setPositiveButton(R.string.button_confirm,
							new ReaderDialogDismissClickListener(this,
									dialog)).show();
			break;
		}
		default:

			dismissDialogs();
			Toast.makeText(this, AppHelper.getErrorMessage(result),
					Toast.LENGTH_SHORT).show();
			break;

		}
	}

	/**
	 * On status "0" it drops the content id from the favorites and clears the collected mark; any
	 * other status shows the server's error.
	 */
	private boolean processUnfavoriteResult(String status) {
		dismissDialogs();

		if (!status.equalsIgnoreCase("0")) {
			Toast.makeText(this, AppHelper.getErrorMessage(status),
					Toast.LENGTH_SHORT).show();
		} else {
			if (contentId != null) {
				if (mFavoriteContentIds != null) {
					mFavoriteContentIds.remove(contentId);
				}
			}
			mToolsBar.titleBar.setCollected(false);
			Toast.makeText(
					this,
					getString(R.string.abstract_delete_favoriate_toast)
							+ getString(R.string.success),
					Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	private void showToast(final String content)
	{
		if (toast == null)
		{
			toast = Toast.makeText(
					this,
					content,
					Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(content);
		}

		toast.show();
	}

	/**
	 * Parses only on status "0", merges the server list once, then marks the merge done even on
	 * failure so no second request follows. It posts message 0 to mUiHandler and refreshes the
	 * bookmark icon.
	 */
	private void onRecentBookmarksLoaded(String result, int handler,
			XmlDocument response) {

		if (result != null && result.equals("0")) {
			mRecentlyReadBookmarks = bookmarkLoader
					.parseBookmarks(response);
		}

		if (mRecentlyReadBookmarks != null && !recentBookmarkAdded) {
			bookmarkHistoryList
					.addAll(mRecentlyReadBookmarks);
		}

		mUiHandler.sendEmptyMessage(0);

		recentBookmarkAdded = true;

		updateBookmarkState();
	}

	private void deleteBookmark(String bookMarkID) {
		AbsPresenter ap = new DeleteBookmarkPresenter(
				BookReader.this, mBookmarkHandler);
		Bundle data = new Bundle();
		data.putString("bookmarkId", bookMarkID);
		ap.sendRequestWithParams(data);

	}

	/**
	 * False when the view isn't built or the name is null.
	 */
	private boolean hasFont(String fontName) {
		if (mContentDisplayView != null && fontName != null)
		{
			return mContentDisplayView.hasFont(fontName);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Reads the launching intent; onCreate and onNewIntent call it. CHAPTER_NUM_TAG is read as a
	 * character offset, and negatives become 0. A different content id, or a changed fascicle,
	 * resets loading and subscription state, clears the queues and fetches the cover and
	 * favorites. The page target is set to -2, so the page is found from the offset.
	 */
	private void getIntentData() {
		String oldContentId = contentId;
		String oldFascicleId = fascicleId;
		final Intent intent = getIntent();

		productId = intent.getStringExtra("ProductId");
		sCatalogId = intent.getStringExtra("CATALOG_ID_FLAG");

		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
		chapterId = intent.getStringExtra("CHAPTER_ID_TAG");

		mToDisplayChapterId = chapterId;
		mCharacterOffset = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
		mCharacterOffset = (mCharacterOffset < 0) ? 0 : mCharacterOffset;

		bookName = intent.getStringExtra("BOOKNAME_TAG");
		chargeMode = intent.getStringExtra("CHARGEMODE");

		downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
		smallLogoUrl = intent.getStringExtra("SMALL_LOGO_TAG");
		fromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
		firstIn = intent.getBooleanExtra("ISFIRSTIN", true);
		bookshelfView = intent.getBooleanExtra("BSVIEW_FLAG", false);

		pageId = intent.getStringExtra("PAGE_ID_TAG");
		blockId = intent.getStringExtra("BLOCK_ID_TAG");
		flipAnimation = intent.getBooleanExtra("FLIP_ANIMATION", false);

		if (pageId == null || pageId.equals("")) {
			pageId = "-99";
		}

		if (blockId == null || blockId.equals("")) {
			blockId = "-1";
		}

		// a different book resets the reading state
		if (oldContentId == null || !oldContentId.equals(contentId)
				|| (oldFascicleId != null && !oldFascicleId.equals(fascicleId))) {
			mReaderStatus = LoadState.EInit;

			mSubscribing = false;
			mSubscribed = false;
			mSubscribePrice = null;
			mLoadingInfo = null;
			mDisplayInfo = null;
			mPrefetchedPrevChapter = null;
			mReloadedChapterIds.clear();
			mDataRequestQueue.clear();
			mSubscribeQueue.clear();

			fetchBigLogo();
			loadFavorites();
		}

		mToDisplayPageIndex = -2;
		mFlipDirection = 1;
		Logger.info("BookReader",
				"BookReader.getIntentData() entered: mContentID=" + contentId
						+ ", mToDisplayChapterID=" + mToDisplayChapterId
						+ ", mCharacterOffset=" + mCharacterOffset);
	}

	/**
	 * Builds the toolbar, finds the display and page layout, reads the display preferences,
	 * creates the loading dialog and wires the listeners. mToolsBar must exist before
	 * applyNightMode and updateChapterListLayout, which use it.
	 */
	private void initViews() {
		if (Build.VERSION.SDK_INT >= 11) {
			new ReaderLayout(this, this).applySoftwareLayer(mReaderView, View.LAYER_TYPE_SOFTWARE);
		}

		// Initialize the top tool bar and bottom tool bar
		mToolsBar = new ReaderToolsBar(this);

		mPullBookmarkView.addView(mToolsBar);

		// Initialize the main display view
		mContentDisplayView = (ContentDisplayView) mReaderView
				.findViewById(R.id.reader_display_view);
		mPageLayout = (PageLayout) mReaderView
				.findViewById(R.id.reader_pagelayout);
		mPageLayout.setAutoFlip(false);
		mContentDisplayView.setPageLayout(mPageLayout);
		mLoadingText = (TextView) mReaderView
				.findViewById(R.id.reader_loading_text);

		mPageLayoutMode = ReaderPreferences.getFlippingMode();
		mThemeIndex = ReaderPreferences.getBookReaderTheme();
		mLineSpacing = ReaderPreferences.getLineSpace();
		mFontSizeIndex = ReaderPreferences.getFontSize();
		mScreenBrightness = ReaderPreferences.getNight();
		mNightMode = ReaderPreferences.isNightTheme();

		dialogHolder = new ModelessDialogHolder(
				this, false, false);
		dialogHolder
		.setMessage(getString(R.string.loading_inprocess));
		dialogHolder.setCancelable(true);

		dialogHolder
		.setCancelCallback(new CancelWaitListener(this));

		mToolsBar.setVisibility(View.INVISIBLE);
		mLoadingText.setVisibility(View.GONE);

		mFlipAnimationLayout = new BookFlipAnimationLayout(
				this, true);
		mFlipAnimationLayout.initViews();
		mReaderView.addView(mFlipAnimationLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// With FLIP_ANIMATION set, the opening animation is skipped and hidden at once.
		if (!flipAnimation) {
			mFlipAnimationLayout.playFlipAnimation();
		} else {
			mFlipAnimationLayout.setVisibility(View.GONE);
			mFlipAnimationLayout.setHidden(true);
		}

		mPageLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ReaderLayoutListener(this));

		mToolsBar.setToolbarListener(toolbarListener);
		mPageLayout.setFlipCallback(pageProvider);
		mContentDisplayView.setLoadListener(contentDisplayCallback);

		mGestureDetector = new GestureDetector(this, gestureListener);
		applyNightMode(mNightMode);
		updateChapterListLayout();
		mToolsBar.setTitle(bookName == null ? "" : bookName);

	}

	/**
	 * Picks the book source. With a download record, a fascicle request that has no chapter stays
	 * online. A record with a path opens LOCAL_NORMAL only outside the bookshelf and when the file
	 * exists with type 3. A record without a path that lists chapters opens LOCAL_FASCICLE when no
	 * fascicle was asked for. pageComposer must exist first.
	 */
	final void prepareBook()
	{
		DownloadDatabase downloadDb = new DownloadDatabase(BookReader.this);
		final DownloadTask dt = downloadDb.queryDownloadWithFascicles(contentId);

		BookType pendingParser = BookType.ONLINE;

		if (dt != null) {
			if (fascicleId != null && mToDisplayChapterId == null) {

				pendingParser = BookType.ONLINE;
			}
			else if (!StringUtils.isEmpty(dt.path)) {
				File bookFile = new File(dt.path);
				if (!bookshelfView && bookFile.exists()
						&& dt.type == 3) {

					mebParser = new MebParser(dt.path,
							mebLoadListener, this);
					pendingParser = BookType.LOCAL_NORMAL;
				}
			}
			else if (dt.chapters.size() > 0 && fascicleId == null)
			{
				mebParser = new MebParser(dt, mebLoadListener, this);
				pendingParser = BookType.LOCAL_FASCICLE;
			}
			else
			{
				pendingParser = BookType.ONLINE;
			}
		}

		this.bookType = pendingParser;

		pageComposer.setBookSource(this.bookType,
				mebParser);

		startDataFetching();
	}

	/**
	 * Local books load the target chapter from MEB as type 100 at page 0. Online books subscribe a
	 * fascicle when only a fascicle id is known. Otherwise they request the chapter with page -2,
	 * so the page is found from the offset. With no usable id, nothing is requested.
	 */
	final void startDataFetching()
	{
		Logger.info("BookReader",
				"BookReader.startDataFetching() entered");

		if (mFlipAnimationLayout == null || !mFlipAnimationLayout.isShown()) {

			showLoading();
		}

		mReaderStatus = LoadState.EWaitingData;

		if (bookType != BookType.ONLINE) {

			mToDisplayPageIndex = 0;
			mChapterListView.setDataSource(mebParser);
			Logger.info("BookReader",
					"BookReader.startDataFetching()"
							+ " retrieving data from MEB, chapterID="
							+ mToDisplayChapterId);
			mebParser.loadChapter(mToDisplayChapterId,
					100);
		} else if (mToDisplayChapterId == null && fascicleId != null
				&& fascicleId.trim().length() > 0) {
			fetchFascicleDataOnline();
		}
		else if (null != mToDisplayChapterId && mToDisplayChapterId.trim().length() > 0)
		{
			Logger.info("BookReader", "BookReader.startDataFetching()" +
					" requesting data from server, chapterID=" + mToDisplayChapterId +
					", pageOrder=" + mToDisplayPageIndex + ", mCharacterOffset=" + mCharacterOffset);

			mToDisplayPageIndex = -2;
			mCharacterOffset = mCharacterOffset >= 0 ? mCharacterOffset : 0;
			fetchChapterDataOnLine(mToDisplayChapterId, mToDisplayPageIndex, mCharacterOffset, true);
		}
	}

	/**
	 * Lays out mLoadingInfo at the target page. -2 becomes the page holding the offset, and -1
	 * becomes the last page laid out backward. It keeps the outgoing chapter as the opposite
	 * prefetch and composes. On success, onParsingStatus(0) makes it the displayed chapter. If
	 * nothing composes while the opening animation is up, the reader finishes with an error toast.
	 */
	private void parseContent() {
		if (LoadState.EStop == mReaderStatus ||
				LoadState.EInit == mReaderStatus) {
			return;
		}

		if (null == pageComposer) {
			return;
		}

		if (mToDisplayPageIndex == -2) {
			mCharacterOffset = (mCharacterOffset < 0) ? 0 : mCharacterOffset;
			mToDisplayPageIndex = mLoadingInfo
					.getPageIdAt(mCharacterOffset);
		} else if (mToDisplayPageIndex == -1) {
			mFlipDirection = 2;
			mCharacterOffset = -1;
			mToDisplayPageIndex = mLoadingInfo.getTotalPage() - 1;
		}

		// The working content is saved into its page slot before the target page's content takes
		// its place.
		if (mToDisplayPageIndex != mLoadingInfo.currentPage) {
			mLoadingInfo.setPageContent(
					mLoadingInfo.currentPage, mLoadingInfo.getContent());
			mLoadingInfo.currentPage = mToDisplayPageIndex;
			mLoadingInfo
					.setContent(mLoadingInfo.getPageContent(mToDisplayPageIndex));
		}

		if (mDisplayInfo != null) {
			if (mDisplayInfo.getChapterId().equalsIgnoreCase(
					mLoadingInfo.getPrevChapterId())) {
				mPrefetchedPrevChapter = mDisplayInfo;
				mPrefetchedNextChapter = null;
			} else if (mDisplayInfo.getChapterId().equalsIgnoreCase(
					mLoadingInfo.getNextChapterId())) {
				mPrefetchedNextChapter = mDisplayInfo;
				mPrefetchedPrevChapter = null;
			}
		}

		if (mCharacterOffset == -1) {
			mFlipDirection = 2;
		} else if (mCharacterOffset < mLoadingInfo
				.getPageStart(mToDisplayPageIndex)) {
			mCharacterOffset = mLoadingInfo
					.getPageStart(mToDisplayPageIndex);
			mFlipDirection = 1;
		}

		if (pageComposer != null) {
			pageComposer.loadChapter(mLoadingInfo, sMebBasePath,
					mToDisplayPageIndex, mCharacterOffset);

			if (mFlipDirection == 1) {
				mCurrentPageLayout = pageComposer.getNextPage();
			} else {
				mCurrentPageLayout = pageComposer.getPreviousPage();
			}

			// show the parsing result
			if (mCurrentPageLayout == null && !mPageFlipReady) {
				Logger.error("BookReader",
						"BookReader.parseContent() error when " +
						"composing; content=" + mLoadingInfo.getContent());

				if (BookType.ONLINE == bookType)
					Toast.makeText(mAppContext,
							R.string.network_error_hint, Toast.LENGTH_SHORT)
							.show();
				else
					Toast.makeText(mAppContext,
							R.string.format_error, Toast.LENGTH_SHORT)
							.show();
				finish();
			} else {
				// onParsingStatus must run before showCurrentPage, which reads mDisplayInfo's
				// chapter id.
				mToDisplayChapterId = null;
				onParsingStatus(0);

				showCurrentPage();
				hideFlipAnimation();
			}
		}
	}

	/**
	 * Resolves -2 and -1 the same way parseContent does. When the target page's content is held it
	 * lays it out. Otherwise it requests the page, or closes the reader when nothing has been
	 * shown.
	 */
	private void sinkOnlineData() {
		if (mToDisplayPageIndex == -2) {
			mFlipDirection = 1;

			mCharacterOffset = (mCharacterOffset < 0) ? 0 : mCharacterOffset;

			mToDisplayPageIndex = mLoadingInfo
					.getPageIdAt(mCharacterOffset);
		}

		if (mToDisplayPageIndex == -1)
		{
			mFlipDirection = 2;
			mCharacterOffset = -1;
			mToDisplayPageIndex = mLoadingInfo.getTotalPage() - 1;
		}

		if (mLoadingInfo.hasContent(mToDisplayPageIndex))
		{
			Logger.info("BookReader",
					"BookReader.sinkOnlineData(), next charge mode="
							+ mLoadingInfo.getNextChargeMode() + ", prev charge mode="
							+ mLoadingInfo.getPrevChargeMode());

			parseContent();
			mToDisplayChapterId = null;
		}
		else
		{
			if (mDisplayInfo != null)
			{
				Logger.info(
						"BookReader",
						"BookReader.sinkOnlineData() data is not in current rsp, "
								+ " fetching it");
				showLoading();
				fetchChapterDataOnLine(mToDisplayChapterId, mToDisplayPageIndex, mCharacterOffset, true);
			}
			else
			{
				showToast(getString(R.string.network_error_hint));
				closeReader();
			}
		}
	}

	/**
	 * Replaces any existing composer. The new one uses the display view's layout library as its
	 * HtmlViewer.
	 */
	final void createPageComposer() {
		if (pageComposer != null) {
			pageComposer.release();
			pageComposer = null;
		}

		pageComposer = new PageComposer(
				(HtmlViewer) mContentDisplayView
						.getLayoutLibrary(), this);

		pageComposer
				.setListener(mComposeListener);
	}

	/**
	 * Draws the composed page, refreshes the bookmark icon and indicator, and tells the chapter
	 * list only when the chapter changes. mDisplayInfo must be set.
	 */
	private void showCurrentPage()
	{
		if (mCurrentPageLayout != null && mContentDisplayView != null)
		{
			mContentRendered = true;

			updateBookmarkState();
			mContentDisplayView.updateContent(mCurrentPageLayout,
					false, !mBitmapReady);
			mContentDisplayView
					.updatePageFlip(mPageFlipCallback, false);

			if (indicatorBar != null)
			{
				indicatorBar.updateContent(mCurrentPageLayout,
						isOnline(), false);
			}

			String currentChapterID = mDisplayInfo.getChapterId();
			if (null == mLastChapterId
					|| !currentChapterID.equals(mLastChapterId))
			{
				mLastChapterId = currentChapterID;
				mChapterListView.setChapterId(mLastChapterId);
			}
		}
	}

	/**
	 * Redraws the page already shown, for example after one of its images arrives, and follows the
	 * same steps as showCurrentPage.
	 */
	void refreshCurrentPage()
	{
		if (mCurrentPageLayout != null)
		{
			updateBookmarkState();
			mContentDisplayView.updateContent(mCurrentPageLayout, true,
					!mBitmapReady);
			mContentDisplayView
					.updatePageFlip(mPageFlipCallback, false);

			if (indicatorBar != null)
			{
				indicatorBar.updateContent(mCurrentPageLayout,
						isOnline(), false);
			}
			String currentChapterID = mDisplayInfo.getChapterId();
			if (null == mLastChapterId
					|| !currentChapterID.equals(mLastChapterId))
			{
				mLastChapterId = currentChapterID;
				mChapterListView.setChapterId(mLastChapterId);
			}
		}
	}

	/**
	 * display settings have changed, lay out the current page again and draw it
	 */
	final void relayout()
	{
		if (pageComposer != null)
		{
			mCurrentPageLayout = pageComposer.jumpToNextPage();

			showCurrentPage();
			prepareNextPage(true);
		}
	}

	/**
	 * Uses the composer's next page when it has one. Otherwise nextPage loads the next page's data
	 * or moves to the next chapter.
	 */
	final void flipToNextPage()
	{
		mFlipDirection = 1;
		flipBlock = pageComposer.getNextPage();
		if (flipBlock != null)
		{
			mCurrentPageLayout = flipBlock;

			showCurrentPage();
		}
		else
		{
			mNextPageResult = nextPage();
		}
	}

	/**
	 * Uses the composer's previous page when it has one. Otherwise previousPage loads data or
	 * moves to the previous chapter.
	 */
	final void flipToPreviousPage()
	{
		mFlipDirection = 2;
		flipBlock = pageComposer.getPreviousPage();
		if (flipBlock != null)
		{
			mCurrentPageLayout = flipBlock;

			showCurrentPage();
		}
		else
		{
			mNextPageResult = previousPage();
		}
	}

	/**
	 * Rotates the three local slots. Going back, the next slot is cleared and reused as the new
	 * previous slot, the displayed chapter becomes next, and the old previous one loads. Going
	 * forward is the mirror. prefetchNeighborChapters later refills the cleared slot. When neither
	 * neighbour holds the target, it loads from MEB as type 100.
	 */
	private void loadLocalChapter() {
		if (mDisplayInfo != null) {
			showLoading();

			if (mLocalPrevInfo != null
					&& mLocalPrevInfo.getChapterId() != null
					&& mLocalPrevInfo
							.getChapterId()
							.equals(mToDisplayChapterId)) {
				if (mLocalNextInfo != null) {
					mLocalNextInfo.clear();
				}

				ChapterInfo temp = mLocalNextInfo;

				mLocalNextInfo = mDisplayInfo;
				mLoadingInfo = mLocalPrevInfo;
				mLocalPrevInfo = temp;

				parseContent();

			}
			else if (mLocalNextInfo != null
					&& mLocalNextInfo.getChapterId() != null
					&& mLocalNextInfo.getChapterId().equals(
							mToDisplayChapterId)) {
				if (mLocalPrevInfo != null) {
					mLocalPrevInfo.clear();
				}

				ChapterInfo temp = mLocalPrevInfo;

				mLocalPrevInfo = mDisplayInfo;
				mLoadingInfo = mLocalNextInfo;
				mLocalNextInfo = temp;

				parseContent();
			}
			else
			{
				mDataRequestQueue.add(mToDisplayChapterId);

				mReaderStatus = LoadState.EWaitingData;
				mebParser.loadChapter(mToDisplayChapterId,
						100);
				mChapterIndex++;
			}
		}
	}

	/**
	 * Acts only when the serial status is known: it opens the catalog web page and finishes the
	 * reader.
	 */
	private void gotoOnlineCatalog() {
		if (mDisplayInfo != null && mDisplayInfo.serialStatus != null) {
			Intent intent = new Intent(mAppContext,
					CommonWebPage.class);
			intent.putExtra(
					"URL",
					PaperUtils.buildUrl(1, contentId));
			mAppContext.startActivity(intent);

			if (getInstance() != null) {
				getInstance().finish();
			}
		}
	}

	/**
	 * Every $ in the tip text is replaced with the book name.
	 */
	private void showNeedBuyMonthTicketDialog() {
		NeedBuyMonthTicketDialog dlg = new NeedBuyMonthTicketDialog(this);
		registerSkinView(dlg);
		dlg.setCallback(new BuyTicketDialogListener(this, dlg));
		dlg.setTipsText(getString(R.string.need_buy_month_ticket).replace("$", bookName));

		dlg.show();
	}

	/**
	 * Runs from onPause. When connected it sends the position as an automatic bookmark (type 5,
	 * last argument 0). Online books also save it locally with the logos and the page's trimmed
	 * text.
	 */
	final void saveSystemBookmark() {
		if (mDisplayInfo != null && mCurrentPageLayout != null) {
			String line = mCurrentPageLayout.getText();
			if (line == null) {
				line = "";
			}
			line = line.trim();

			final int lineOffset = getCurrentOffset();

			final String chapterId = mDisplayInfo.getChapterId();
			final String chapterName = mDisplayInfo.getChapterName();

			if (null != chapterId) {
				if (NetworkStateManager.getInstance(mAppContext).isConnected()) {
					sendRequest(5, contentId,
							chapterId, lineOffset, 0);
				}

				if (bookType == BookType.ONLINE) {
					SystemBookmarkDao dao = SystemBookmarkDao
							.getInstance(BookReader.this);
					dao.saveBookmark(contentId, bookName, 1,
							chapterId, chapterName, smallLogoUrl,
							bigLogoUrl, lineOffset, line);
				}
			}
		}
	}

	public void hideChapterList() {
		mDrawerLayout.scrollToMin();
	}

	/**
	 * Status 0 makes the loading chapter the displayed one, takes its charge mode, resets the
	 * targets, starts neighbour prefetch and, the first time, loads server bookmarks. Status -1
	 * only logs.
	 */
	public void onParsingStatus(int status) {
		dismissDialogs();

		if (null != mLoadingText) {
			mLoadingText.setVisibility(View.GONE);
		}

		if (status == 0) {
			mReaderStatus = LoadState.EIdle;
			if (mLoadingInfo != null) {
				mDisplayInfo = mLoadingInfo;
				chargeMode = mDisplayInfo.chargeMode;
				mLoadingInfo = null;
				mToDisplayPageIndex = -2;
				mCharacterOffset = -2;

				prefetchNeighborChapters();

				if (!recentBookmarkAdded) {
					loadRecentBookmarks();
				}
			}
		} else if (status == -1) {
			Logger.error("BookReader",
					"BookReader.ParsingStatusObserver(), "
							+ "ReadPannel layout content error!!");
		}
	}

	@Override
	public void handleResult(Intent intent) {

		onNewIntent(intent);
	}

	/**
	 * dispatches presenter responses by request type
	 */
	public void onPresenterResult(String event, int handler, Object obj) {
		// The cases use the same numbers as sendRequest's request types. Unknown handlers with
		// status "7071" open an ErrorDialog that resends quietly.
		switch (handler)
		{
		case 1:
		case 20:
			processGetResourcesResult(event, handler, (XmlDocument) obj);
			break;
		case 4:
			processAddBookmarkResult(event, handler,
					(XmlDocument) obj);
			break;
		case 6:
			processAddFavoriteResult(event, handler, (XmlDocument) obj);
			break;
		case 8:
			processSubscribeContentResult(handler, event);
			break;
		case 9:
			processSubscribeContent2Result(event, handler, obj);
			break;
		case 11:
			processSubscribeCatalogResult(event, handler, (XmlDocument) obj);
			break;
		case 13:
			processGetReloadChapterInfoResult(event, handler,
					(XmlDocument) obj);
			break;
		case 14:
			processGetChapterInfo2Result(event, handler, obj);
			break;
		case 15:
			processSubmitTicketResult(event, handler,
					(XmlDocument) obj);
			break;
		case 38:
			processDeleteBookmarkResult(event,
					(XmlDocument) obj);
			break;
		case 68:
			onRecentBookmarksLoaded(event, handler, (XmlDocument) obj);
			break;
		case 83:
			processUnfavoriteResult(event);
			break;

		default:
			if ("7071".equalsIgnoreCase(event) && !ErrorDialog.checkAndDismissDialogs(BookReader.this))
			{
				final ErrorDialog ed = new ErrorDialog(BookReader.this);
				ed.handleError(true, event, new SilentResendListener(
						BookReader.this));
			}
			break;
		}
	}

	public void checkFreeSpace(boolean disp) {
		// 5242880 bytes is 5 MiB for phone storage and 20971520 is 20 MiB otherwise. The warning
		// is posted to the UI handler.
		long requiredSpace = StorageUtils.isPhoneStorage() ? 5242880L : 20971520L;

		if (mUiHandler != null && StorageUtils.getFreeSpace() < requiredSpace) {
			mUiHandler
					.post(new NotEnoughSpaceNotifier(BookReader.this));
		}
	}

	/** Reloads the chapter list, whose notes tab shows the user's notes. */
	public void refreshChapterList() {
		if (mChapterListView != null) {
			mChapterListView.reload();
		}
	}

	public ArrayList getBookmarkList() {
		return bookmarkHistoryList;
	}

	/**
	 * The URL is queued before the request, so processGetResourcesResult can pair the reply with
	 * it.
	 */
	public void downloadImage(String url) {

		if (mPendingUrlFetches != null) {
			mPendingUrlFetches.add(url);
		}
		sendRequest(1, url);
	}

	/**
	 * While the flip panel is shown, the page layout lets touches through and the text becomes
	 * selectable.
	 */
	public void setPageFlipPanelShown(boolean pageFlipPanelShown) {
		mPageFlipPanelShown = pageFlipPanelShown;

		mPageLayout.setPassThroughTouch(pageFlipPanelShown);
		mContentDisplayView.setSelectable(mPageFlipPanelShown);
	}

	/**
	 * Clamps the size to 12 to 35 and disables the button that can't move further.
	 */
	public void updateFontSizeButtons() {
		if (mFontSizeIndex >= 35) {
			mFontSizeIndex = 35;
			settingView.setButtonEnabled(BottomBarButton.FONTINCREASE, false);
		} else {
			settingView.setButtonEnabled(BottomBarButton.FONTINCREASE, true);
		}
		if (mFontSizeIndex <= 12) {
			mFontSizeIndex = 12;
			settingView.setButtonEnabled(BottomBarButton.FONTDECREASE, false);
		} else {
			settingView.setButtonEnabled(BottomBarButton.FONTDECREASE, true);
		}
	}

	/**
	 * Stores the name, applies it when the view exists and relays out the page.
	 */
	public void setFont(String fontName) {
		mFontName = fontName;

		if (mContentDisplayView != null) {
			mContentDisplayView.setDefaultFont(fontName);
		}
		relayout();
	}

	@Override
	public void reload() {
		mDrawerLayout.scrollToMin();
	}

	/** The chapter list's views are released in onDestroy. */
	@Override
	public void release() {
	}

	/**
	 * Back clears focus, then falls through to normal dispatch. Menu toggles the toolbar on key
	 * down unless the flip panel or the drawer's second page is showing, and is always consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (null != getCurrentFocus()) {
				getCurrentFocus().clearFocus();
			}
			// let superclass continue dispatching this event
		default:
			flag = super.dispatchKeyEvent(event);
			break;
		case KeyEvent.KEYCODE_MENU:
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& !mPageFlipPanelShown
					&& !mDrawerLayout.isSecondPageVisible()) {
				mToolsBar.switchShowing();
			}
			flag = true;
			break;
		}
		return flag;
	}

	/**
	 * Before a chapter is shown, touches are consumed without dispatch. While the opening
	 * animation runs they are refused. A downward drag longer than a sixth of the screen width,
	 * and steeper than it is wide, starts a bookmark pull; at width 1080 that is 180 px. A
	 * horizontal move over 10 px starts a flip.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag = true;
		if (mDisplayInfo != null) {
			if (!mPageFlipReady) {
				flag = false;
			} else {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPageLayout.cancelFlip();
					mTouchInProgress = true;
					mScrollHandled = false;
					mPullBookmarkView.setPullEnabled(false);
					mPageLayout.setRecycleBitmaps(false);
					mTouchDownX = x;
					mTouchDownY = y;

					if (dialogHolder != null && dialogHolder.isShowing()
							|| mToolsBar.isPopupShowing()) {
						mDrawerLayout.setPagingEnabled(false);
						mChapterListView
								.setVisibility(View.GONE);
						mTouchInProgress = false;
					} else if (!mToolsBar.isToolbarHidden()
							&& !mDrawerLayout.isSecondPageVisible()) {
						mDrawerLayout.setPagingEnabled(false);
						mChapterListView
								.setVisibility(View.GONE);
					} else {
						mDrawerLayout.setPagingEnabled(true);
						mChapterListView
								.setVisibility(View.VISIBLE);
						mTouchInProgress = false;
					}

					if (!mPageLayout.isFlipEnabled()) {
						mTouchInProgress = false;
					}

					if (mPullBookmarkView.bookmarked) {
						mPageLayout.setRecycleBitmaps(false);
					}

					break;
				case MotionEvent.ACTION_UP:
					if (!mPullBookmarkView.isScrolling()
							&& !mPullBookmarkView.bookmarked)
					{
						mPageLayout.setRecycleBitmaps(true);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int lengthX = x - mTouchDownX;
					int lengthY = y - mTouchDownY;
					// a downward pull starts adding a bookmark
					if (!mScrollHandled && mTouchInProgress &&
					!mPageFlipPanelShown && lengthY > (mScreenWidth / 6)
					&& lengthY > Math.abs(lengthX)) {
						mScrollHandled = true;
						mPullBookmarkView.setPullEnabled(true);
						mPageLayout.setRecycleBitmaps(false);

					}

					if (!mToolsBar.isShown() && !mScrollHandled
					        && !mPullBookmarkView.bookmarked) {
					    if (Math.abs(lengthX) > 10 && Math.abs(lengthX) > Math.abs(lengthY)) {
					        // a horizontal move flips the page
					        mScrollHandled = true;
					        mPageLayout.setRecycleBitmaps(true);
					        mPullBookmarkView.setPullEnabled(false);
					    }
					}

					break;
				default:
					break;
				}

				mGestureDetector.onTouchEvent(ev);

				// With the flip panel shown, a touch outside the toolbar picks a handle by hit
				// test, or by direction for a pending touch.
				if (mPageFlipPanelShown && !mContentDisplayView.isTouchOnToolbar(ev)) {
					int rawX = (int) ev.getRawX();
					int rawY = (int) ev.getRawY();
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mTouchTarget = mContentDisplayView.hitTestPicker(rawX, rawY);
						if (mTouchTarget == -1) {
							setPageFlipPanelShown(false);
							// A touch on no handle hides the panel and ends dispatch here.
							return flag;
						} else {
							mContentDisplayView.setDragArea(mTouchTarget);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (mTouchPending) {
							if (rawY - mTouchRawY > 10 || rawX - mTouchRawX > 10) {
								mTouchTarget = 1;
							} else if (mTouchRawY - rawY > 10 || mTouchRawX - rawX > 10) {
								mTouchTarget = 0;
							} else {
								mTouchTarget = -1;
							}

							if (mTouchTarget != -1) {
								mContentDisplayView.setDragArea(mTouchTarget);
								// Rewriting the move as ACTION_DOWN makes the view begin its drag
								// at this point.
								ev.setAction(MotionEvent.ACTION_DOWN);
								mTouchPending = false;
							}
						}
						break;
					default:
						mTouchTarget = -1;
						break;
					}
				}
				flag = super.dispatchTouchEvent(ev);
			}
		}
		return flag;
	}

	/**
	 * Clamps brightness to 30 to 255 and disables the button that can't move further.
	 */
	public void updateBrightnessButtons() {
		if (mScreenBrightness >= 255) {
			mScreenBrightness = 255;
			settingView.setButtonEnabled(BottomBarButton.LIGHTUP, false);
		} else {
			settingView.setButtonEnabled(BottomBarButton.LIGHTUP, true);
		}

		if (mScreenBrightness <= 30) {
			mScreenBrightness = 30;
			settingView.setButtonEnabled(BottomBarButton.LIGHTDOWN, false);
		} else {
			settingView.setButtonEnabled(BottomBarButton.LIGHTDOWN, true);
		}
	}

	@Override
	public void finish() {
		super.finish();

		// Set after the superclass call so callbacks still running skip bookmark and chapter list
		// updates.
		mDestroying = true;
	}

	public boolean isOnline() {
		return bookType == BookType.ONLINE;
	}

	/**
	 * dialogHolder must exist, so initViews has to run first.
	 */
	public void showLoading() {
		if (!dialogHolder.isShowing()) {
			dialogHolder.showSafely();
		}
	}

	/**
	 * Releases the MEB parser before finishing.
	 */
	public void closeReader() {
		if (mebParser != null) {
			mebParser.release();
		}

		finish();
	}

	public void showChapterList() {
		if (!mDestroying && null != mChapterListView) {
			mChapterListView.reload();
		}
	}

	/**
	 * Product page results (request 10): 1 means cancelled, which finishes when nothing is shown
	 * and otherwise drops pending requests and the target. 2 records the purchase price, 3
	 * finishes, and 6 reloads the chapter list. Exit hint result 5 (request 0) closes the reader.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		switch (resultCode) {
		case 1:
			if (requestCode == 10) {
				mSubscribing = false;
				Logger.info("BookReader",
						"BookReader.onActivityResult(), "
								+ "back from ChapterProductInfoActivtiy reserve canceled");
				if (mDisplayInfo == null) {
					finish();

				} else {
					mDataRequestQueue.clear();
					mSubscribeQueue.clear();

					dismissDialogs();
					mToDisplayChapterId = null;
				}
			}
			break;
		case 2:

			if (requestCode == 10) {
				mSubscribing = false;
				mSubscribed = true;

				if (data != null) {
					mSubscribePrice = data.getStringExtra("PRODUCT_PRICE");
				}

				Logger.info("BookReader",
						"BookReader.onActivityResult(), "
								+ "back from ChapterProductInfoActivtiy reserve succeed, "
								+ "mSubscribePrice =" + mSubscribePrice
						);
			}
			break;
		case 3:

			if (requestCode == 10) {
				mSubscribing = false;

				Logger.info("BookReader",
						"BookReader.onActivityResult(), "
								+ "back from ChapterProductInfoActivtiy reserve error");

				finish();
			}
			break;
		case 5:

			if (requestCode == 0) {
				closeReader();
			}
			break;
		case 6:

			if (requestCode == 10 && mChapterListView != null) {
				mChapterListView.reload();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("BookReader",
				"BookReader.onCreate() entered!");
		// Other readers finish before this one sets up.
		finishOtherReaders();
		super.onCreate(savedInstanceState);

		mAppContext = this;

		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Initializes screen metrics for view size calculation
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		mPageFlipHelper = new PageBufferPool(displayMetrics.widthPixels,
				displayMetrics.heightPixels, null);

		// This static flag applies to all ContentDisplayView instances.
		ContentDisplayView.isOnlineBook = true;

		mReaderView = new ReaderView(this);
		mReaderView.setOnClickListener(new BookReaderClickListener(
				this));

		mPullBookmarkView = new PullAddBookMarkView(this);
		mPullBookmarkView.setBookmarkListener(bookmarkListener);

		mDrawerLayout = new ScrollLayout(
				this, displayMetrics.widthPixels);
		mChapterListView = new ChapterListView(this);

		mReaderView
				.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels,
						displayMetrics.heightPixels));

		mPullBookmarkView.addContentView(mReaderView);

		mDrawerLayout.addView(mChapterListView);
		mDrawerLayout.addView(mPullBookmarkView);

		bookmarkHistoryList = new ArrayList();
		mDelBookmarks = new ArrayList();

		mChapterListView.setListMode(ReaderPreferences.getChapterListMode());
		setContentView(mDrawerLayout);

		if (sInstance != null && sInstance != this) {
			sInstance.finish();
			sInstance = null;
		}
		sInstance = this;

		// getIntentData runs before initViews, which reads bookName and flipAnimation.
		getIntentData();
		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");

		registerReceiver(mPackageReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("PLUGIN_UNZIP_COMPLETED");
		registerReceiver(mPluginReceiver, filter2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Restores the system brightness mode saved in preferences.
		ScreenSettings.setSystemBrightness((Context) this, ReaderPreferences.getSystemScreenBrightnessMode());

		if (sInstance == this) {
			sInstance = null;
		}
		releaseResources();
		unregisterReceiver(mPackageReceiver);
		unregisterReceiver(mPluginReceiver);

		// let system clean
		System.gc();
	}

	/**
	 * Back with a loading dialog up cancels the wait: the dialog closes, the target is dropped,
	 * and if nothing is shown the reader stops and finishes. Otherwise Back hides the flip panel
	 * or marks the press for onKeyUp. Back is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (mToolsBar.isPopupShowing()) {
				mToolsBar.dismissPopup();
			}
			if ((progressDialog != null && progressDialog.isShowing())
					|| (dialogHolder != null && dialogHolder.isShowing())) {
				dismissDialogs();
				mToDisplayChapterId = null;
				if (mDisplayInfo == null) {
					mReaderStatus = LoadState.EStop;
					finish();
				}
			}
			else if (mPageFlipPanelShown)
			{
				setPageFlipPanelShown(false);
			}
			else
			{
				mBackPressed = true;
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * A marked Back first shows a hidden toolbar, then closes the drawer, and only after that
	 * exits. D-pad left flips backward (2) and right flips forward (1).
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (mBackPressed) {
				mBackPressed = false;

				if (mToolsBar.isToolbarHidden() && mDrawerLayout != null && !mDrawerLayout.isSecondPageVisible()) {
					mToolsBar.switchShowing();
					return ret;
				}
				if (mDrawerLayout != null && mDrawerLayout.isSecondPageVisible()) {
					mDrawerLayout.scrollToMin();
					return ret;
				}
				exitReader();
			}
			return ret;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			mPageLayout.startFlip(2);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			mPageLayout.startFlip(1);
			break;
		default:
			break;
		}
		ret = super.onKeyUp(keyCode, event);
		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent must be stored before getIntentData reads it through getIntent().
		setIntent(intent);

		getIntentData();
		prepareBook();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissDialogs();

		// Saves the position to the server, the local shelf and the bookmark sync before the flip
		// is reset.
		saveSystemBookmark();
		saveLocalReadProgress();
		syncBookmarks();

		if (mPageLayout != null) {
			mPageLayout.resetFlip();
		}
	}

	/**
	 * Reloads fonts and applies a changed preference font only once content has been drawn. It
	 * then refreshes the toolbar and online mode, and updates the size and brightness buttons, or
	 * disables brightness in system brightness mode.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.info("BookReader",
				"BookReader.onResume() entered!");

		finishOtherReaders();
		mContentDisplayView
				.loadFonts("/sdcard/Reader_qljx/Fonts/");

		String newFontName = ReaderPreferences
				.getDefaultFont();
		if (null != settingView) {
			settingView.updateFontAvailability(mContentDisplayView
					.fontFiles);
		}
		if (mContentRendered && !newFontName.equalsIgnoreCase(mFontName)) {
			setFont(newFontName);
		}

		mFontName = newFontName;
		mScreenBrightness = ReaderPreferences.getNight();

		mContentDisplayView.refreshFontSettings();
		mToolsBar.refresh();

		mToolsBar
				.setOnlineMode(!ReaderPreferences.isOffline());

		mPageFlipDisabled = isSystemBrightnessMode();

		if (mPageFlipDisabled) {
			applySystemBrightness();

			if (null != settingView) {
				settingView.setButtonEnabled(BottomBarButton.LIGHTUP, false);
				settingView.setButtonEnabled(BottomBarButton.LIGHTDOWN, false);
			}
		} else {
			if (null != settingView) {
				updateFontSizeButtons();
				updateBrightnessButtons();
			}
		}

		if (null != settingView && !hasFont(mFontName)) {
			settingView.selectSystemFont();
		}
	}

	/**
	 * The reader handles touches in dispatchTouchEvent, so none are consumed here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Reapplies skin resources to each part that exists; any of them may still be null.
	 */
	@Override
	public void updateUIResource() {
		if (null != mToolsBar)
		{
			mToolsBar.refresh();
		}
		if (null != mPullBookmarkView)
		{
			mPullBookmarkView.applyTheme();
		}
		if (null != settingView)
		{
			settingView.applyTextColors();
		}
		if (null != moreView)
		{
			moreView.updateUIResource();
		}
		if (null != indicatorBar)
		{
			indicatorBar.applyTheme();
		}
	}

}
