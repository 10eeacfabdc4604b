/*
 * Shows the user's recently read bookmarks in a pull-to-refresh list. The constructor inflates the
 * layout, wraps the list in a PullRefreshLayout, registers the context menu and shows the loading
 * and cancel views. sendRequest and refresh check the network, show a loading hint and send a
 * NewBookmarkPresenter request with handler. loadBookmarks converts a bookmark document into
 * ItemInfo rows and a new adapter, and updateEmptyState attaches that adapter and toggles the
 * empty text. The menu key opens a CenterMenuView in the window, and the context menu's delete
 * entry leads to confirmDelete.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.database.entity.ItemContainer;
import com.obletec.bplusc.database.entity.ItemWithDetail;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.BookmarkSyncType;
import com.obletec.bplusc.login.GetBookmarkRequest;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.NewBookmarkPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.listeningbook.TimeFormatter;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.BaseMainView;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.ItemInfo;
import com.obletec.bplusc.view.MenuConfig;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentlyReadMoreView extends BaseMainView implements PullRefreshListener {
    private final static String TAG = "RecentlyReadMore";
    
    private PullRefreshLayout contentView;
    
    BlockListView listView;

    TextView emptyView;

    private LinearLayout rootLayout;
    
    private LayoutInflater inflater;

    RecentlyReadAdapter adapter;
    
    CenterMenuView menuView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private MenuConfig menuConfig;
    
    /**
     * Points to the most recently constructed view and is set back to null in onDestroy.
     */
    private static RecentlyReadMoreView instance = null;

    /**
     * Set to false whenever a request is sent.
     */
    boolean dataLoaded = false;

    /**
     * While false, an offline refresh or sendRequest shows the cancel view again, and
     * shouldShowCancel returns true.
     */
    boolean cancelShown = false;

    LinearLayout moreLayout = null;

    String emptyContentId = "-15";

    String unsetId = "-1";

    /**
     * Chooses the hint shown while a request runs: true gives showLoadingHint, false gives
     * showLogionLoadingHintView. pullRefreshStart and onPause set it; refresh clears it, but
     * sendRequest does not.
     */
    boolean pullRefreshing = false;
    
    /**
     * Copied from the container's code field in loadBookmarks.
     */
    private int totalCount;

    /**
     * The order matters here. initViews assigns moreLayout, so hiding moreLayout must come after
     * it. listView must also be found before PullRefreshLayout is built from it.
     */
    public RecentlyReadMoreView(SuperAbstractActivity activity, HashMap intentParams) {
        
        super(activity, activity);
        instance = RecentlyReadMoreView.this;
        inflater = LayoutInflater.from(mParent);
        
        rootLayout = (LinearLayout) inflater
        .inflate(R.layout.bookstore_montly_pay_more, null);
        
        listView = (BlockListView) rootLayout.findViewById(R.id.bookstore_monthly_pay_more_list);

        contentView = new PullRefreshLayout(mParent, rootLayout, listView, RecentlyReadMoreView.this);

        resetLoaded();
        initViews();
        
        removeAllViews();
        addView(contentView);

        showCancelView();
        moreLayout.setVisibility(View.GONE);
    }

    /**
     * The first onResume only clears this flag; each later resume hides the hints, reapplies the
     * skin and sends a new request.
     */
    private boolean firstResume = true;
    
    /**
     * Field initializers run right after super(...) and before the constructor body. So handler,
     * clickListener, loadingHintCallback and loginListener already exist when initViews passes
     * loadingHintCallback.
     */
    Handler handler = new RecentlyReadHandler(this);

    protected View.OnClickListener clickListener = new ToolbarClickListener(this);
    
    
    private VoidCallback loadingHintCallback = new CancelViewListener(this);
    
    LoginCallback loginListener = new RecentlyReadLoadTask(this);
    
    /**
     * 处理最近阅读返回结果
     * 
     * @param userBookMarkdoc
     */
    void loadBookmarks(XmlDocument userBookMarkdoc) {
        // Builds the bookmark container from the document. request.release() at the end runs on
        // both branches.
        GetBookmarkRequest request = new GetBookmarkRequest(
                -1, userBookMarkdoc,
                BookmarkSyncType.GetNewBookmark, mParent, handler);
        ItemContainer container = request.getBookmarkData();
        if (container != null)
        {
            totalCount = container.code;
            Logger.info(TAG, "loadingSystemBookmarkData mTotalCount:" + totalCount);
        }

        ArrayList systemRecentlyReadItems = new ArrayList();
        // A null or empty container leaves adapter null, which updateEmptyState shows as the
        // no-history text.
        if (container != null && container.getItemCount() > 0) {
            // This uses the bookshelf package's BookmarkLoader, not this package's, and only when
            // at least one bookmark exists.
            new com.obletec.bplusc.bookshelf.BookmarkLoader(mParent).loadBookmarks(1);

            for (int i = 0; i < container.getItemCount(); ++i) {
                ItemInfo itemInfo = new ItemInfo();
                ItemWithDetail bookmark = container.getItem(i);
                // The "contentId|bookmarkId" key, e.g. "123|456", is what confirmDelete receives.
                itemInfo.bookId = bookmark.contentId + "|"
                       + bookmark.detail.bookmarkId;

                // version carries contentType as text, and the adapter shows the listen-book badge
                // when it is "5".
                itemInfo.version = String.valueOf(bookmark.contentType);
                
                // contentName is stored as authorName because the adapter shows authorName as the
                // row label.
                itemInfo.authorName = bookmark.contentName;

                Logger.verbose("readerdev", "bookmark.contentType = "
                        + bookmark.contentType);
                if (5 == bookmark.contentType) {
                    // 多媒体阅读, type=5

                    int nTotalProgress = bookmark.detail.position;
                    // position is taken as milliseconds and integer-divided to seconds; for
                    // example, 125400 becomes 125 before formatting.
                    itemInfo.coverUrl = bookmark.detail.chapterName + "   "
                            + TimeFormatter.formatTime(mParent, nTotalProgress / 1000);

                } else if (3 == bookmark.contentType) {
                    // type=3
                    int nPageIndex = bookmark.detail.position;
                    // For type 3, position is shown directly as the page number.
                    int nCurrentReadingPage = nPageIndex;
                    itemInfo.coverUrl = mParent.getString(R.string.book_mark_page_name_1)
                            + nCurrentReadingPage
                            + mParent.getString(R.string.book_mark_page_name_2);
                } else if (2 == bookmark.contentType) {
                    // type = 2
                    int nPageIndex = bookmark.detail.position;
                    // For type 2, position counts from zero, so a stored 0 is displayed as page 1.
                    int nCurrentReadingPage = nPageIndex + 1;
                    itemInfo.coverUrl = bookmark.detail.chapterName + " "
                            + mParent.getString(R.string.book_mark_page_name_1)
                            + nCurrentReadingPage
                            + mParent.getString(R.string.book_mark_page_name_2);
                } else {
                    // 其他
                    itemInfo.coverUrl = bookmark.detail.chapterName;
                }

                // Fields are reused as they stand: chapterId holds the content id, coverTitle the
                // chapter id and source the position.
                itemInfo.chapterId = bookmark.contentId;
                itemInfo.coverTitle = String.valueOf(bookmark.detail.chapterId);
                itemInfo.source = String.valueOf(bookmark.detail.position);
                // imagePath becomes summary, which the adapter uses as the uriCache key for the
                // cover.
                itemInfo.summary = bookmark.imagePath;
                itemInfo.publisher = bookmark.smallLogoUrl;
                itemInfo.isbn = bookmark.bigLogoUrl;
                // The adapter shows the new badge when this is 1.
                itemInfo.wordCount = bookmark.chapterIndex;
                systemRecentlyReadItems.add(itemInfo);
            }
            // The new adapter is only stored here; updateEmptyState attaches it to the list.
            adapter = new RecentlyReadAdapter(mParent, systemRecentlyReadItems, listView);
        } else {
            adapter = null;
        }

        request.release();
    }

    /**
     * bookId is the contentId|bookmarkId key built in loadBookmarks, and it is passed on to
     * BookmarkDeleteListener.
     */
    private void confirmDelete(String bookId) {
        final ReaderAlertDialog dialog = new ReaderAlertDialog(mParent, 0, 2);
        dialog.setTitleText(R.string.book_mark_delete_history)
                .setPositiveButton(R.string.bookstore_reserve_confirm,
                        new BookmarkDeleteListener(this, dialog, bookId))
                .setNegativeButton(R.string.button_cancel,
                        new CancelDialogListener(this, dialog)).show();
    }

   

    private void resetLoaded() {
        dataLoaded = false;
    }



    private void initViews() {
        moreLayout = (LinearLayout) rootLayout
                .findViewById(R.id.bookstore_monthly_pay_more_layout);
        moreLayout.setBackgroundColor(SkinManager
                .getColor(R.color.background_color_oct));
        listView = (BlockListView) rootLayout
                .findViewById(R.id.bookstore_monthly_pay_more_list);
        listView.setOnItemClickListener(new RecentlyReadItemClickListener(this));
        mParent.registerForContextMenu(listView);

        emptyView = (TextView) rootLayout.findViewById(R.id.data_empty);
        emptyView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        showLogionLoadingHintView(loadingHintCallback);
    }



    final void updateEmptyState() {
        // A null or empty adapter shows the no-history text, and setAdapter then clears or fills
        // the list to match.
        if (adapter == null || adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.data_null_no_history);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        listView.setAdapter(adapter);

    }
    
    /**
     * The first check drops any existing menu, so the menu is rebuilt on every call and its item
     * states follow the current cancel and login state.
     */
    private void showMenu() {
        
        if (menuView != null) {
            menuView = null;
        }
        if (null == menuView) {
            menuConfig = new MenuConfig();
            menuConfig.loadMenuConfig(62);
            menuView = new CenterMenuView(mParent, menuConfig.getIconIds(), menuConfig.getTitleIds(),
                    menuConfig.getItemIds());
            // Item 2 is enabled first, then disabled again whenever shouldShowCancel is true.
            menuView.enableItem(2);
            if (shouldShowCancel()) {
                menuView.disableItem(2);
            }
            menuView.setVisibility(View.VISIBLE);
            
            // Item 0 is enabled for both OPTION_LOGIN and OPTION_LOGOUT; any other option leaves
            // it as CenterMenuView created it.
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    menuView.enableItem(0);
                    break;
                case OPTION_LOGOUT:
                    menuView.enableItem(0);
                    break;
                default:
                    break;
            }
            
            windowManager = mParent.getWindowManager();
            menuView.setWindowManager(windowManager);
        
            // The width comes from menuView.getScreenDimension and the height wraps the content;
            // the gravity set below pins the menu to the bottom centre.
            layoutParams = new WindowManager.LayoutParams(menuView.getScreenDimension(mParent),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                    135168,
                    PixelFormat.TRANSPARENT);

            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            menuView.setItemClickListener(clickListener);
        }
    }
    
    public void setRefreshing(boolean refreshing) {
        if (contentView != null) {
            contentView.finishRefresh(refreshing);
        }
    }

    /**
     * True while the cancel view has not been shown or the list has no rows.
     */
    public boolean shouldShowCancel() {
        return (!cancelShown || adapter == null || adapter.isEmpty());
    }
    
    /**
     * Stops the pull-refresh animation and hides both kinds of loading hint.
     */
    public void dismissLoading()
    {
        setRefreshing(false);
        hideLoadingHint();
        hideLogionLoadingHintView();
    }

    public void confirmClear() {
        final ReaderAlertDialog dialog = new ReaderAlertDialog(mParent, 0, 2);
        dialog.setTitleText(R.string.book_mark_delete_history)
                .setPositiveButton(R.string.bookstore_reserve_confirm,
                        new ClearHistoryClickListener(this, dialog))
                .setNegativeButton(R.string.bookstore_reserve_cancel,
                        new CloseDialogListener(this, dialog)).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed on both down and up, but the menu is built only on down and is
        // added to the window only when it has no parent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                showMenu();
                
                if (menuView.getParent() == null) {
                    windowManager.addView(menuView, layoutParams);
                    
                }
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // On back-down, any visible loading hint is closed first; only when none is visible
            // does the activity finish. Back-up hides the login hint and falls through to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((getLoadingHintView() != null && getLoadingHintView().getVisibility() == View.VISIBLE)
                        || (getLogionLoadingHintView() != null && getLogionLoadingHintView().getVisibility() == View.VISIBLE)) {
                    dismissLoading();
                } else {
                    mParent.finish();
                }
                return true;
            } else {
                hideLogionLoadingHintView();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    
    

    @Override
    public synchronized boolean handleResult(int id) {
        return true;
    }
    
    /**
     * The ClassCastException guard covers menu info that is not an AdapterContextMenuInfo. adapter
     * must be non-null by the time a context menu item is chosen.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            Logger.errorWithThrowable(TAG, "bad menuInfo", e);
            return false;
        }

        ItemInfo obj = (ItemInfo) adapter.getItem(info.position);
        switch (item.getItemId()) {
            case 0 :
            {
                if (obj != null) {
                    confirmDelete(obj.bookId);
                }
                break;
            }
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Adds a single entry with id 0, which the case 0 branch in onContextItemSelected handles.
        menu.add(0, 0, 0, R.string.bookmark_context_menu_delete);
    }

    /**
     * Clears the static instance and drops the handler reference held by this view.
     */
    @Override
    public void onDestroy() {
        instance = null;
        
        if (null != listView) {
            listView.destroyDrawingCache();
        }
        
        if (null != handler) {
            handler = null;
        }

        emptyContentId = null;
        unsetId = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != listView) {
            listView.destroyDrawingCache();
        }
        // Because this is set, the next request after resuming shows showLoadingHint instead of
        // the login loading hint.
        pullRefreshing = true;
    }

    @Override
    public void onResume() {
        
        super.onResume();
        if (this.firstResume) {
            this.firstResume = false;
        } else {
            hideLoadingHint();
            hideLogionLoadingHintView();
            updateUIResource();
            if (null != listView) {
                listView.destroyDrawingCache();
            }
            this.sendRequest();
        }
        
    }

    @Override
    public void onStop() {
        
    }

    @Override
    public void pullRefreshStart() {
        // Setting this flag before refresh makes refresh show the plain loading hint.
        pullRefreshing = true;
        refresh();
    }
    
    @Override
    public void refresh() {
        // Offline, both hints are dismissed, the cancel view is shown if it is not already, and a
        // network error toast appears; no request is sent.
        if (!NetworkStateManager.getInstance(mParent).isConnected()) {
            dismissLoading();
            if (!cancelShown) {
                // 设置刷新界面
                showCancelView();
            }
            Toast.makeText(mParent, R.string.network_error_hint, Toast.LENGTH_SHORT)
                    .show();

        } else {
            hideLogionLoadingHintView();
            if (pullRefreshing) {
                showLoadingHint(loadingHintCallback);
            } else {
                showLogionLoadingHintView(loadingHintCallback);
            }
            // Unlike sendRequest, refresh resets pullRefreshing and also calls super.refresh().
            pullRefreshing = false;
            dataLoaded = false;
            
            NewBookmarkPresenter presenter = new NewBookmarkPresenter(mParent, handler);
            Bundle bundle = new Bundle();
            // The bookmark request is sent with an empty bundle and no parameters.
            presenter.sendRequestWithParams(bundle);
            super.refresh();
        }
    }

    @Override
    public void sendRequest() {
        // Same offline handling as refresh, but pullRefreshing is left unchanged and
        // super.refresh() is not called.
        if (!NetworkStateManager.getInstance(mParent).isConnected()) {
            // 隐藏菊花
            dismissLoading();
            if (!cancelShown) {
                // 设置刷新界面
                showCancelView();
            }
            Toast.makeText(mParent, R.string.network_error_hint, Toast.LENGTH_SHORT)
                    .show();

        } else {
            hideLogionLoadingHintView();
            if (pullRefreshing) {
                showLoadingHint(loadingHintCallback);
            } else {
                showLogionLoadingHintView(loadingHintCallback);
            }
            dataLoaded = false;
            
            NewBookmarkPresenter presenter = new NewBookmarkPresenter(mParent, handler);
            Bundle bundle = new Bundle();
            presenter.sendRequestWithParams(bundle);
        }
        
    }

    @Override
    public void updateUIResource() {
        rootLayout.setBackgroundColor(SkinManager
                .getColor(R.color.background_color_oct));
        
        moreLayout.setBackgroundColor(SkinManager
                .getColor(R.color.background_color_oct));
        
        emptyView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        listView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
        listView.setDividerHeight(1);
    }

}
