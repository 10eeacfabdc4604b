/*
 * Shows the local bookshelf as a grid of DownloadTask cells, with a pull-down header that holds a
 * recommendation panel, a toolbar, an edit mode and a menu popup opened by the menu key. The
 * (Context, Activity) constructor runs init: initState builds the helpers and lists, initViews
 * inflates the layout, wires the listeners and loads the list, and two broadcast receivers are
 * registered on the activity. initData rebuilds displayList from LocalBookShelfManager using the
 * stored filter and sort preferences, then pads it. refreshGrid pushes displayList and editMode to
 * an adapter that is held through a soft reference. onDestroy releases the lists, the manager, the
 * panel and the receivers.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackManager;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.web.CommonWebPage;
import com.renvilia.reader.qljx.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalBookShelf extends LinearLayout{
	
	/**
	 * Set by initState to the most recently initialised shelf and handed to ShelfViewController.
	 */
	private static LocalBookShelf mInstance;
	
	public static int selectedMode = -1;
	
	/**
	 * Static, so shared by every shelf instance; onDestroy clears it.
	 */
	public static String currentBookKey = null;

	public Context context;
	
	Activity activity;	
	
    ShelfViewController shelfController;

	LocalPullDownLayout pullDownLayout;

	LinearLayout pullDownContainer;
	private ImageButton mFilter;
	private ImageButton mSearch;
	private ImageButton mSort;
	private ImageButton mImport;
	private ImageButton mDelete;

	LocalBookShelfAdapter adapter;
	
	GridView gridView;
	
	BookShelfLauncher imageHelper;

	/**
	 * Cell list for the grid: a blank DownloadTask at index 0, then shelf books and local records,
	 * then padding cells with fromDatabase false.
	 */
	List displayList;
	
	/**
	 * Replaced by the manager's ordered query when the filter is 1 or 3, and otherwise left empty
	 * by initData; matchRecordValue and restoreSelection read it.
	 */
	private List mLocalRecords;

	boolean editMode;
	
	TitleBarMenu refreshScheduler;

	
	/**
	 * Non-null only while initData runs, because initData drops it after querying; onDestroy
	 * releases it only if it is still set.
	 */
	private LocalBookShelfManager mDb = null;
	private SoftReference mDbCache = null;
	private SoftReference mAdapterCache = null;
	
	/**
	 * Size of displayList before padding, so it counts the blank first cell; enterEditMode hands
	 * it to shelfController.
	 */
	int totalRecordCount = 0;
	private int mLocalRecordCount = 0;


	/**
	 * Minimum length of displayList after padding; initState replaces it with the column count
	 * from ScreenMetrics.
	 */
	private int pageSize = 9;
	
	private WindowManager windowManager;
	
	private RecommendPanel pageView;
	
	private MenuConfig mMenuConfig;
	CenterMenuView menuPopup;
	private WindowManager.LayoutParams params;
	
	public LocalBookShelf(Context context, Activity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
		ReaderPreferences.load2(context);
		init();
	}

	/**
	 * Runs no init: views, lists, controller and receivers are not created, and activity stays
	 * null.
	 */
	public LocalBookShelf(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Gives the matching one of filter, search, sort and delete its selected drawable and the
	 * other three their normal one; any other id, such as -1, resets all four. The import button
	 * is never restyled.
	 */
	void selectToolbarButton(int id){
		switch (id) {
		case R.id.btn_filter:
			mFilter.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_filter_icon_selected));
		    mSearch.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_search_icon_background));
		    mSort.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_sort_icon_background));	
		    mDelete.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_del_icon_background));			
			break;
		case R.id.btn_search:
			mFilter.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_filter_icon_background));
		    mSearch.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_search_icon_selected));
		    mSort.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_sort_icon_background));
		    mDelete.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_del_icon_background));			
			break;
		case R.id.btn_sort:
			mFilter.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_filter_icon_background));
		    mSearch.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_search_icon_background));
		    mSort.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_sort_icon_selected));			
		    mDelete.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_del_icon_background));
			break;
		case R.id.btn_del:
			mFilter.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_filter_icon_background));
		    mSearch.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_search_icon_background));
		    mSort.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_sort_icon_background));			
		    mDelete.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_del_icon_selected));			
			break;
		default:
			mFilter.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_filter_icon_background));
		    mSearch.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_search_icon_background));
		    mSort.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_sort_icon_background));
		    mDelete.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_del_icon_background));
			break;
		}

	}
	
	/**
	 * Field initialisers run before the constructor body, so these listeners already hold this
	 * when init wires them to the buttons.
	 */
	protected View.OnClickListener mFilterListener = new LocalBookShelfSearchClick(this);

	protected View.OnClickListener mSearchListener = new LocalBookShelfSortClick(this);
	protected View.OnClickListener mSortListener = new LocalBookShelfFilterClick(this);
	protected View.OnClickListener mImportListener = new LocalBookShelfImportClick(this);
	
	protected View.OnClickListener mDeleteListener = new LocalBookShelfDeleteClick(this);
	
	protected AdapterView.OnItemClickListener mItemListener = new LocalBookShelfItemClick(this);
	
    /**
     * Sends one "book_shelf" event whose map has a single entry; the menu key, for example, sends
     * {"bs_click_menu": "bscm_click_menu"}.
     */
    final void reportClick(String bsTkcd, String bscmTkcd) {
        Map<String,Object> map = new HashMap<String, Object>();
        map.put(bsTkcd, bscmTkcd);
        TrackManager.getInstance().onEvent(context, "book_shelf", map);
    }
	
    protected AdapterView.OnItemLongClickListener mItemLongClickListener = new ItemLongClickListener(this);
	

	/**
	 * Call at most once: unregisterReceiver throws IllegalArgumentException for a receiver that is
	 * not registered. With a null activity the receivers are left alone.
	 */
	public void onDestroy() {
		if (displayList != null) {
			displayList.clear();
			displayList = null;
		}
		
		if (mLocalRecords != null) {
			mLocalRecords.clear();
			mLocalRecords = null;
		}
		
		if (mDb != null) {
			mDb.release();
			mDb = null;
		}
		
		gridView = null;
		imageHelper = null;
		shelfController = null;
		adapter = null;
		currentBookKey = null;
		
		if(pageView != null){
			pageView.unregisterRecommendReceiver();
			pageView = null;
		}

		if(activity != null){
			activity.unregisterReceiver(receiver);
			activity.unregisterReceiver(updateBookShelfReceiver);
		}
		Logger.error("LocalBookShelf", "onDestroy");
	}

	public void onPause() {
		Logger.error("LocalBookShelf", "onPause");
	}

	/**
	 * The list is reloaded only outside edit mode, so an edit session and its selection survive a
	 * pause and resume.
	 */
	public void onResume() {
		Logger.error("LocalBookShelf", "onResume");		
		if (!editMode) {
			resetEditMode();
		}

	}
	
	/**
	 * Needs init to have run, because refreshScheduler, pullDownLayout and shelfController are
	 * dereferenced; unlike resetEditMode it does not reload the list.
	 */
	public void hideAll(){
		editMode = false;
		refreshScheduler.dismissPopup();
		pullDownLayout.hideHeader();
		shelfController.hide();
		selectToolbarButton(-1);
	}
	
	/**
	 * A new dialog is built on each call, with a delete callback bound to this record.
	 */
	public void showRecordDialog(DownloadTask record) {
		actionDialog = null;
		actionDialog = new LocalBookDetailDialog(context, record, 
				new ItemDeleteCallback(this, record));
		actionDialog.show();
	}
	
	/**
	 * pendingRecords must exist before initViews calls refreshList, since restoreSelection
	 * iterates it; pageView must exist before initViews inserts its view.
	 */
	private void initState(){
		mInstance = this;
		pageView = new RecommendPanel(context, null);
		imageHelper = new BookShelfLauncher(context);
		displayList = new ArrayList();
		mLocalRecords = new ArrayList();
		pendingRecords = new ArrayList();
		shelfController = new ShelfViewController(mInstance);

		final ScreenMetrics metrics = new ScreenMetrics(context);
		pageSize = metrics.getColumnCount();
		
		ReaderPreferences.load2(context);
		refreshScheduler = new TitleBarMenu(new ShelfListenerAdapter(this));
	}
	
	private void initViews() {
		// The inflated tree becomes a child of this layout at addView, and only after that can the
		// findViewById calls below find its views.
		View bottomMenu = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.localbookshelf_main, null);
		Button mDelBtn = (Button) bottomMenu.findViewById(R.id.local_delete_button);
		mDelBtn.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_white_style));
		
		Button mAllBtn = (Button) bottomMenu.findViewById(R.id.local_selectAll_button);
		mAllBtn.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_white_style));

		Button mCancelBtn = (Button) bottomMenu.findViewById(R.id.local_cancelSelect_button);
		mCancelBtn.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_white_style));
		
		RelativeLayout layout = (RelativeLayout)bottomMenu.findViewById(R.id.local_bottom_layout);
		layout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.bottom_bar));
		
		addView(bottomMenu);

		pullDownLayout = (LocalPullDownLayout) findViewById(R.id.local_book_shelf_layout);
		pullDownLayout.setPullListener(new LocalBookShelfRefreshListener(this));
		// The recommendation panel is inserted at index 1 of the pull-down layout.
		pullDownLayout.addView(pageView.getView(), 1);

		pullDownContainer = (LinearLayout) findViewById(R.id.local_pull_down_layout);
		
		mFilter = (ImageButton) findViewById(R.id.btn_filter);
		mSearch = (ImageButton) findViewById(R.id.btn_search);
		mSort = (ImageButton) findViewById(R.id.btn_sort);
		mImport = (ImageButton) findViewById(R.id.btn_import);
		mDelete = (ImageButton) findViewById(R.id.btn_del);

		shelfController.initViews(bottomMenu);
       
		adapter = new LocalBookShelfAdapter(context, displayList);
		// getAdapter reads this soft reference, so it must be set before the first refreshList.
		mAdapterCache = new SoftReference(adapter);
		gridView = (GridView) findViewById(R.id.local_gridview);
		
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(mItemListener);
		gridView.setOnItemLongClickListener(mItemLongClickListener);
		mFilter.setOnClickListener(mFilterListener);
		mSearch.setOnClickListener(mSearchListener);
		mSort.setOnClickListener(mSortListener);
		mImport.setOnClickListener(mImportListener);
		mDelete.setOnClickListener(mDeleteListener);
		// Needs gridView and the adapter assigned above.
		refreshList();

	}
	
	/**
	 * Each shelf book takes its type from matchRecordValue. With filter 2, mLocalRecords was just
	 * cleared, so every shelf book gets type 0.
	 */
	private void addDbRecords() {
		final List dbReds = mDb.loadShelfBooks();
		if (dbReds != null && dbReds.size() > 0) {
			int redSize = dbReds.size();
			for (int i = 0; i < redSize; i++) {
				DownloadTask temp = (DownloadTask)dbReds.get(i);
		 		temp.type = matchRecordValue(temp);
				displayList.add(temp);
			}
		}
	}

	/**
	 * Filter 1 shows local records and shelf books, 2 only shelf books, 3 only local records; any
	 * other value leaves just the blank cell and padding.
	 */
	final void initData() {
		Logger.info("LocalBookShelf", "initData");
		mDb = LocalBookShelfManager.getInstance(context);
		mDbCache = new SoftReference(mDb);
		mDb.syncReadProgress();
		if (displayList != null) {
		    displayList.clear();
			DownloadTask blankItem = new DownloadTask();
			displayList.add(0, blankItem);
		}
		mLocalRecords.clear();
		
		int filterType = ReaderPreferences.getLocalBookFilterType();
		int orderType = ReaderPreferences.getLocalBookSortType();
		switch(filterType) {
		case 1:
			mLocalRecords = mDb.queryBooksByOrder(orderType);
			// falls through: the shelf books are shown as well

		case 2:
			addDbRecords();
			break;
			
		case 3:
			mLocalRecords = mDb.queryBooksByOrder(orderType);
			break;
			
		default :
			break;
		}
		
		mDb = null;
		// Runs after mLocalRecords is reloaded and before its records join displayList, so the
		// restored types show in the grid.
		restoreSelection();
		
		if (mLocalRecords != null && mLocalRecords.size() > 0) {
			mLocalRecordCount = mLocalRecords.size();
			for (int i = 0; i < mLocalRecordCount; i++) {
				final DownloadTask temp = (DownloadTask)mLocalRecords.get(i);
				displayList.add(temp);
			}
		}
		totalRecordCount = displayList.size();
		Logger.error("LocalBookShelf", "totalRecordCount =" + totalRecordCount);

		// pad with empty cells so every grid row of three is full
		if (displayList.size() % 3 == 1) {
			for (int i = 0; i < 2; i ++) {
				DownloadTask item = new DownloadTask();
				item.fromDatabase = false;
				displayList.add(item);
			}
		} else if (displayList.size() % 3 == 2) {
			DownloadTask item = new DownloadTask();
			item.fromDatabase = false;
			displayList.add(item);
		}
		
		// Pads up to pageSize whether or not that is a multiple of three.
		while (displayList.size() < pageSize) {
			DownloadTask item = new DownloadTask();
			item.fromDatabase = false;
			displayList.add(item);
		}	
	}

	/**
	 * Copies each tracked download's status onto the first reloaded local record with the same
	 * bookKey, then empties pendingRecords. Downloads with no bookKey or no match are simply
	 * dropped.
	 */
	private void restoreSelection() {
		for (int i = 0; i < pendingRecords.size(); i++) {
			DownloadTask downloadTask = (DownloadTask)pendingRecords.get(i);
			for (int j = 0; j < mLocalRecords.size(); j++) {
				DownloadTask localReadRecord = (DownloadTask)mLocalRecords.get(j);
				// Matching uses sendUrl; a pending task whose sendUrl is null matches nothing.
				if (downloadTask.sendUrl != null && downloadTask.sendUrl
				        .equals(localReadRecord.sendUrl)) {
					localReadRecord.type = downloadTask.type;
					break;
				}
			}
		}
		pendingRecords.clear();
	}
	
	/**
	 * Reloads data, rebinds the adapter to the grid and refreshes it; gridView must already be
	 * set.
	 */
	final void refreshList() {

		initData();
		gridView.setAdapter(getAdapter());

		gridView.setVisibility(View.VISIBLE);
		refreshGrid();
	}
	
	/**
	 * Passes totalRecordCount, which includes the blank first cell but not the padding.
	 */
	final void enterEditMode() {
		editMode = true;
		shelfController.show(displayList, totalRecordCount);

        refreshGrid();
	}
	
	/**
	 * Does nothing when edit mode is already off.
	 */
	final void exitEditMode() {
		if (editMode) {
			editMode = false;
			shelfController.hide();
			shelfController.deselectAll();
            refreshGrid();	
		}

	}
	
	private void registerDownloadReceiver(){
		final IntentFilter downloadFilter = new IntentFilter("CLIENT_DOWNLOAD_BROADCAST");
		// Needs a non-null activity, which only the (Context, Activity) constructor provides.
		activity.registerReceiver(receiver, downloadFilter);
		
	}

	private BroadcastReceiver receiver = new DownloadReceiver(this);

	private LoginCallback mLoginCallback = new OpenMemberPageAction(this);
	
	/**
	 * A authenticated user goes through LoginManager with mLoginCallback; otherwise a web page
	 * intent with the membership URL and needUserPermission set is handed to the offline
	 * confirmation dialog rather than started directly.
	 */
	final void openMembership() {
		final LoginModel loginModel = LoginModel.obtainInstance(context);
		if (loginModel.isAuthenticated()) {
			LoginManager.requireLogin(context, mLoginCallback);
		} else {
			final Intent webIntent = new Intent(context, CommonWebPage.class);
			webIntent.putExtra("URL",
					"http://wap.bookstore.example/rbc/p/huiyuan.jsp?vt=3");
			webIntent.putExtra("needUserPermission",
					true);
			
			LocalLoginUtil.getInstance(context)
					.showConfirmOfflineDialog(context, webIntent);
		}

	}
	
	/**
	 * One receiver listens for all three update actions.
	 */
	private void registerUpdateReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("action_localbookmark_update_data");
		filter.addAction("action_localbookmark_update_image");
		filter.addAction("action_memberZoneImage_update");
		activity.registerReceiver(updateBookShelfReceiver, filter);
	}
	
	private BroadcastReceiver updateBookShelfReceiver = new LocalBookmarkReceiver(this);
	
	ModelessDialogHolder loadingDialog;
	
	BookmarkLoader bookImporter;
	
	Handler uiHandler = new LocalBookShelfHandler(this);

	
	/**
	 * Does nothing when not logged in; shows a toast when offline; otherwise shows the progress
	 * dialog before the loader starts, so the dialog's cancel callback covers the whole load.
	 */
	final void startImport() {
		if (LoginModel.obtainInstance(context).isLoggedIn()) {
			
			if (!NetworkStateManager.getInstance(context).isConnected()) {
				Toast.makeText(activity, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
			} else {

				showProgressDialog();
				
				bookImporter = new BookmarkLoader(context);
				bookImporter.loadBookmarks(2);
			}
			
		}
	}

	private void showProgressDialog() {
		loadingDialog = new ModelessDialogHolder(activity, false);
		loadingDialog.setCancelCallback(new LocalBookShelfDismissListener(this));
		loadingDialog.showSafely();
	}
	
	/**
	 * bookImporter is released only when the dialog was still showing.
	 */
	final void dismissProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismissSafely();
			loadingDialog = null;
			bookImporter = null;
		}
	}	
	
    /**
     * initState must precede initViews, which needs the controller, lists and panel; receivers are
     * registered last.
     */
    public void init() {
    	initState();
    	initViews();
        registerDownloadReceiver();
        registerUpdateReceiver();
    }

	/**
	 * adapter is set only by getAdapter(), so that call must come first. The field is cleared
	 * afterwards, and the next call reads the soft reference again.
	 */
	protected void refreshGrid() {
		gridView.setVisibility(View.VISIBLE);
		getAdapter().updateData(displayList, editMode);
		adapter.notifyDataSetChanged();
		adapter = null;
	}

    /**
     * Reloads data and refreshes the grid, but unlike resetEditMode it does not rebind the
     * adapter, hide the controller or touch the header.
     */
    public void reset() {
        editMode = false;

        initData();
		refreshGrid();

		selectToolbarButton(-1);
	}
    
    /**
     * The header is hidden only when not already in edit mode, so this check must stay before
     * editMode is cleared. The list is always reloaded.
     */
    public void resetEditMode() {
		if (!editMode) {
			pullDownLayout.hideHeader();
		}
		refreshScheduler.dismissPopup();
		
		editMode = false;
		shelfController.hide();
		selectToolbarButton(-1);
		
		refreshList();
    }

	protected View.OnClickListener mMenuListener = new ShelfMenuClickListener(this);
    
    /**
     * The first check always clears menuPopup, so each call builds a new popup. The menu layout
     * depends on whether the skin mode is "default", and item 0 is enabled only when logged in.
     * The popup is not shown here; dispatchKeyEvent adds it to the window using params.
     */
    public void showMenu() {
    	if (menuPopup != null) {
    		menuPopup = null;
    	}
        if (menuPopup == null) {
			mMenuConfig = new MenuConfig();
			if (ReaderPreferences.getSkinMode().equals("default")) {
				mMenuConfig.loadMenuConfig(31);
			} else {
				mMenuConfig.loadMenuConfig(48);
			}
			menuPopup = new CenterMenuView(context,mMenuConfig.getIconIds(),mMenuConfig.getTitleIds(),mMenuConfig.getItemIds());
			mMenuConfig = null;
			if(LoginModel.obtainInstance(context).isLoggedIn()){
				menuPopup.enableItem(0);
			}else{
				menuPopup.disableItem(0);
			}

			menuPopup.setVisibility(View.VISIBLE);
			windowManager = activity.getWindowManager();
			menuPopup.setWindowManager(windowManager);

			params = new WindowManager.LayoutParams(menuPopup.getScreenDimension(context),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
			// Anchors the panel to the bottom centre, with the width that getScreenDimension
			// returns.
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	        menuPopup.setItemClickListener(mMenuListener);
        } 
    }
    
    LocalBookDetailDialog actionDialog;
	List pendingRecords;

	/**
	 * Copies download size, total size and type onto the first cell with the same sendUrl. When
	 * the new type is 3 the whole list is rebuilt by initData, which replaces those copied cells,
	 * and the edit buttons are refreshed. The adapter is then refreshed in the same way as
	 * refreshGrid.
	 */
	public void updateRecordState(DownloadTask newRead) {
		if (newRead != null && displayList != null) {
			
			for (int i = 0; i < displayList.size(); i ++) {
				DownloadTask temp = (DownloadTask) displayList.get(i);
				if (newRead.sendUrl != null && newRead.sendUrl.equals(temp.sendUrl)) {
					temp.downloadSize = newRead.downloadSize;
					temp.size = newRead.size;
					temp.type = newRead.type;
					break;
				}
			}
			
			if (newRead.type == 3) {
				initData();
				if (editMode) {
					shelfController.refreshButtons();
				}
			} 
			getAdapter().updateData(displayList, editMode);
			adapter.notifyDataSetChanged();
			adapter = null;
			
		}
	}
	
	/**
	 * Menu down shows the popup outside edit mode and adds it to the window if it has no parent;
	 * back down in edit mode leaves edit mode. Every other event returns false without being
	 * passed to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			reportClick("bs_click_menu", "bscm_click_menu");
			if (!editMode) {
				showMenu();
				if (menuPopup.getParent() == null) {
					windowManager.addView(menuPopup, params);
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && editMode) {
			resetEditMode();
		} else {
			handled = false;
		}
		return handled;
	}
	
	/**
	 * Null-checked so it also works on a shelf built by the AttributeSet constructor, which has no
	 * refreshScheduler.
	 */
	public void stopTimer() {
		if (refreshScheduler != null)
			refreshScheduler.dismissPopup();
	}
	
	/**
	 * Also stores the result in adapter. If the soft reference was cleared, a new adapter over
	 * displayList is built and cached.
	 */
	public LocalBookShelfAdapter getAdapter() {
		adapter = (LocalBookShelfAdapter) mAdapterCache.get();
		if (adapter != null) {
			return adapter;
		} else {
			adapter = new LocalBookShelfAdapter(context, displayList);
			mAdapterCache = new SoftReference(adapter);
			return adapter;
		}
	}

	LoginCallback loginListener = new OpenCommentAction(this);

	/**
	 * Scans every local record without stopping at a match, so the last match wins. A record with
	 * a null chapterId matches any chapter. A null contentId on either side stops the scan.
	 * Example: records [(c1, null, type 2), (c1, ch5, type 4)] and a book (c1, ch5) give 4; with
	 * no match the result is 0.
	 */
	private int matchRecordValue(DownloadTask onecord) {	
		int status = 0;
		
		int mListSize = mLocalRecords.size();
		for (int i = 0; i < mListSize; i ++) {
			DownloadTask temp = (DownloadTask) mLocalRecords.get(i);
			if(temp.contentId != null && onecord.contentId != null) {
				if (temp.contentId.equalsIgnoreCase(onecord.contentId)) {
					if (temp.chapterId == null || temp.chapterId.equalsIgnoreCase(onecord.chapterId)) {
						status = temp.type;
					}
				}
			} else {
				break;
			}
		}
		return status;
	}
	
	/**
	 * Returns true and copies the type when a pending task has the same sendUrl as newRead; only
	 * the first such task is updated.
	 */
	final boolean updateRecord(DownloadTask newRead) {
		final List list = pendingRecords;
		int size = list.size();
		boolean isLocalFileNotExist = false;
		for (int index = 0; index < size; index++) {
			DownloadTask temp = (DownloadTask) list.get(index);
			if (temp.sendUrl != null && temp.sendUrl.equals(newRead.sendUrl)) {
				isLocalFileNotExist = true;
				temp.type = newRead.type;
				break;
			}
		}
		return isLocalFileNotExist;
	}
	
	/**
	 * Removes only the first pending task with a matching non-null sendUrl.
	 */
	final void removeRecord(DownloadTask record) {
		int downloadTasksSize = pendingRecords.size();
		for (int i = 0; i < downloadTasksSize; i++) {
			final DownloadTask downloadTask = (DownloadTask) pendingRecords.get(i);
			if (downloadTask.sendUrl != null && downloadTask.sendUrl.equals(record.sendUrl)) {
				pendingRecords.remove(i);
				break;
			}
		}
	}
	
	public RecommendPanel getPageView() {
		return pageView;
	}	
}
