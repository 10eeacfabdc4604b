/*
 * Shows the user's notes grouped by book in an expandable list, with paging, pull-to-refresh, a
 * "more" footer and context-menu deletion. sendRequest asks a presenter for a page of notes, and
 * replies come back through responseHandler to onResponse. onResponse sorts out error codes and
 * passes successful documents to onNotesLoaded and parseNotes. parseNotes fills two parallel
 * lists, contentGroups (one map per book) and noteChildren (that book's note maps), which the
 * adapter and the click listeners read by the same group and child positions. Package-private
 * flags shared with the listener classes decide which request runs, whether results replace or
 * extend the list, and whether late replies are ignored.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.UserNotesPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.BaseMainView;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的空间 - 我的笔记
 *
 */
public class RecentlyReadNoteView extends BaseMainView implements View.OnCreateContextMenuListener, PullRefreshListener {
    /**
     * Package-private so that the listener and handler classes in this package can reach it.
     */
    BlockExpandableListView listView = null;
    /**
     * Set in initData and cleared in onDestroy.
     */
    private static RecentlyReadNoteView instance = null;
    private ImageView emptyView = null;
    private LinearLayout footerView = null;
    private TextView moreButton = null;
    private LayoutInflater inflater = null;
    /**
     * isCanceled makes onResponse ignore every reply until sendRequest or a delete confirmation
     * clears it again.
     */
    boolean isCanceled = false;
    /**
     * True while the current request appends a further page. When that append fails, onResponse
     * steps pageIndex back; when it is cancelled, BackCallback does.
     */
    boolean isLoadingMore = false;
    /**
     * Set after a page has been applied. onResume reloads only while it is false, and BackCallback
     * closes the screen only while it is false.
     */
    boolean isDataLoaded = false;
    /**
     * True when the reply should replace the list. parseNotes then empties both lists first, and
     * onNotesLoaded resets the footer and the adapter.
     */
    boolean isRefresh = false;
    /**
     * Keeps sendRequest from sending a second request. It is cleared by a note reply, by the
     * -1/7071 error path, and by callers that start a new request.
     */
    boolean isRequesting = false;
    /**
     * Set when cancelling closes the screen, so that onNotesLoaded does not show the empty image.
     */
    boolean isExiting = false;
    /**
     * True until the first page is applied. Error replies show the cancel view only while it
     * holds.
     */
    private boolean isInitialLoad = true;
    /**
     * Chooses the hint sendRequest shows: showLoadingHint when true, otherwise the login-style
     * hint. sendRequest resets it to false.
     */
    boolean isRefreshing = false;
    private static final int DELETE_MENU_ITEM = 1; // 删除菜单项
    private static final int ONE_NOTE_DELETE_MENU_ITEM = 2;
    /**
     * Page size. Page n starts at item (n-1)*10+1, so page 1 starts at 1 and page 3 at 21.
     */
    private static final int RECENTLY_READING_COUNT_PER_REQUEST = 10; // 每次请求的笔记数
    private static final int TOTAL_NOTES_COUNT = 100; // 全部笔记总数
    /**
     * Compared against requestType in onResponse to tell note queries from deletions.
     */
    private static final int NOTE_INFO_REQUEST = 96; // 查询所有笔记的请求
    private static final int DELETE_SPACE_NOTE_REQUEST = 90; // 删除笔记的请求
    /**
     * Delete kinds. They pick the dialog text, the type sent in the request and the success toast.
     */
    private static final int DELETE_TYPE_ONE_SPACE_NOTE = 1;
    private static final int DELETE_TYPE_ONE_NOTE = 2;
    private static final int DELETE_TYPE_SELECTED_SPACE_NOTE = 3;
    /**
     * Total reported by the server, compared with the number of loaded groups to decide whether
     * the more footer stays. It is -1 before the first parse, and showPopup disables item 2 while
     * it is 0 or -1.
     */
    private int totalCount = -1;
    /**
     * 1-based page number. initData sets it to 1, MoreClickListener increments it, and a failed or
     * cancelled append steps it back.
     */
    int pageIndex = 0;
    /**
     * Row last long-pressed, saved by onCreateContextMenu for onContextItemSelected. childPosition
     * is -1 when a group row was pressed.
     */
    private int groupPosition;
    private int childPosition;
    private RecentlyReadNoteAdapter adapter;
    private Bitmap emptyBitmap = null;
    ModelessDialogHolder loadingDialog;
    private ErrorDialog loadingHint;
    private WindowManager windowManager;

    private WindowManager.LayoutParams windowParams;
    CenterMenuView popupView;
    private MenuConfig popupConfig;
    private static final int NIGHT_NOTE_EMPTY_IMAGE_ID = R.drawable.night_nobooknote;

    /**
     * calcListHeight uses this as a divisor of the row count, not as a pixel height.
     */
    private static final int LIST_ITEM_HEIGHT = 55;

    /**
     * Set by showDeleteDialog and read when the delete reply arrives, to pick the success message.
     */
    int deleteType = 0;

    /**
     * One map per book with contentId and contentName. Index i matches noteChildren index i. The
     * adapter was given this same list, so parseNotes clears and refills it in place.
     */
    ArrayList contentGroups = new ArrayList();

    /**
     * For each book, an ArrayList of maps holding noteId and noteContent.
     */
    ArrayList noteChildren = new ArrayList();

    /**
     * Given to both loading hints, so cancelling either one runs BackCallback.
     */
    private VoidCallback cancelCallback = new BackCallback(this);

    /**
     * Handed to every presenter created in this class, so their replies come back through it.
     */
    Handler responseHandler = new RecentlyReadHandler2(this);

    /**
     * Reloads notes from page 1 when executed.
     */
    LoginCallback loginCallback = new RefreshTask(this);

    /**
     * GroupClickListener posts to it so that the list is resized after a group click.
     */
    Handler refreshHandler = new RefreshHandler(this);

    private PullRefreshLayout pullRefreshLayout;

    /**
     * Scratch references to the last map and note list built by parseNotes. Each loop pass
     * replaces them with new objects, and the finished ones are added to the shared lists.
     */
    private Map currentNoteMap;
    private Map currentContentMap;
    ArrayList currentNotes;

    private static final int MENU_ID_POPUP_OPERATION = 70;

    /**
     * Stores the index and returns it; onCreateContextMenu ignores the return value.
     */
    private int setChildPosition(int position) {
        this.childPosition = position;
        return this.childPosition;
    }

    private int setGroupPosition(int position) {
        this.groupPosition = position;
        return this.groupPosition;
    }

    private LinearLayout rootView;
    private ScrollView scrollView;

    /**
     * 删除提示对话框
     *
     * @param type
     * @param contentId
     * @param noteID
     */
    void showDeleteDialog(int type, final String contentId,
            final String noteID) {
        // An unknown type leaves the message empty but still opens the dialog.
        String dialogContent = "";
        switch (type) {
            case DELETE_TYPE_ONE_SPACE_NOTE:
                dialogContent = mParent.getString(R.string.note_manager_delete_alert1);
                break;
            case DELETE_TYPE_ONE_NOTE:
                dialogContent = mParent.getString(R.string.note_manager_delete_alert2);
                break;
            case DELETE_TYPE_SELECTED_SPACE_NOTE:
                dialogContent = mParent.getString(R.string.note_manager_delete_alert3);
                break;
            default:
                break;
        }
        // Kept so that the delete reply can choose the matching success toast.
        deleteType = type;

        final ReaderAlertDialog deleteDlg = new ReaderAlertDialog(mParent, 0, 2);
        // The confirm button sends the delete; the cancel button only closes the dialog.
        deleteDlg.setMessageText(dialogContent)
        .setPositiveButton(
                R.string.bookstore_reserve_confirm,
                new DeleteConfirmListener(this, deleteDlg, contentId, noteID, type)).setNegativeButton(
                        R.string.bookstore_reserve_cancel,
                        new DismissClickListener(this, deleteDlg)).show();
    }

    /**
     * Returns whether a connection exists and shows the network error toast when it does not.
     * Callers skip their request on false.
     */
    final boolean checkNetwork() {
        if (!NetworkStateManager.getInstance(mParent).isConnected()) {
            Toast.makeText(mParent, AppHelper.getErrorMessage("-2"), // 网络错误
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Merges one GetUserNotesRsp page into contentGroups and noteChildren. On a refresh both lists
     * are emptied first; otherwise the page is appended. A book whose contentId is already loaded
     * is skipped whole, so a repeated book adds none of its notes. Where getChildren returns null
     * for contentId, contentName, noteId or noteContent, the value stays an empty string. For
     * example, a refresh reply listing books A and B with 2 and 3 notes leaves contentGroups [A,
     * B] and noteChildren [[2 maps], [3 maps]].
     */
    private void parseNotes(XmlDocument doc) {
        // 清空有关全区笔记的2个集合
        if (isRefresh && noteChildren != null) {
            noteChildren.clear();
        }
        if (isRefresh && contentGroups != null) {
            contentGroups.clear();
        }

        // 图书的总个数
        XmlElement element = (XmlElement) doc.getNodes("Response.GetUserNotesRsp").get(0);
        ArrayList arrayList = element.getChildren("totalCount");
        XmlElement subElement = (XmlElement) arrayList.get(0);
        totalCount = Integer.parseInt(subElement.getText());

        ArrayList nodes = doc.getNodes("Response.GetUserNotesRsp.ContentNoteInfoList.ContentNoteInfo");
        if (nodes != null) {
            for (int i = 0; i < nodes.size(); i++) {

                XmlElement contentNoteInfos = (XmlElement) nodes.get(i);
                currentContentMap = new HashMap();
                currentNotes = new ArrayList();
                String contentID = "";
                String contentName = "";

                if (null != contentNoteInfos.getChildren("contentId")) {
                    XmlElement contentIdElement = (XmlElement) contentNoteInfos.getChildren("contentId").get(0);
                    contentID = contentIdElement.getText();
                }
                if (null != contentNoteInfos.getChildren("contentName")) {
                    XmlElement contentNameElement = (XmlElement) contentNoteInfos.getChildren("contentName").get(0);
                    contentName = contentNameElement.getText();
                }
                currentContentMap.put("contentId", contentID);
                currentContentMap.put("contentName", contentName);
                // The duplicate check compares contentId against everything loaded so far,
                // including earlier pages.
                boolean flag = false;
                // 判断在已存储的contentGroups中是否存在当前contentId
                for (int index = 0; index < contentGroups.size(); index++) {
                    Map mapTemp = (Map) contentGroups.get(index);
                    if ((mapTemp.get("contentId") != null)
                            && (mapTemp.get("contentId").equals(contentID))) {
                        flag = true;
                        break;
                    }
                }

                if (!flag) {
                    ArrayList noteNodes = contentNoteInfos.getChildren("NoteInfoList.NoteInfo");

                    for (int j = 0; j < noteNodes.size(); j++) {

                        XmlElement noteNode = (XmlElement) noteNodes.get(j);

                        currentNoteMap = new HashMap();
                        String noteId = "";
                        String noteContent = "";
                        if (null != noteNode.getChildren("noteId")) {
                            XmlElement noteIdElement = (XmlElement) noteNode.getChildren(
                                    "noteId").get(0);
                            noteId = noteIdElement.getText();
                        }

                        if (null != noteNode.getChildren("noteContent")) {
                            XmlElement noteContentElement = (XmlElement) noteNode.getChildren(
                                    "noteContent").get(0);

                            noteContent = noteContentElement.getText();
                        }
                        currentNoteMap.put("noteId", noteId);
                        currentNoteMap.put("noteContent", noteContent);

                        currentNotes.add(currentNoteMap);
                    }
                    // Both lists are added to together, so they keep the same indices.
                    noteChildren.add(currentNotes);
                    contentGroups.add(currentContentMap);
                }

            }
        }
    }

    /**
     * 获取笔记之后的处理动作
     *
     * @param doc
     */
    private void onNotesLoaded(XmlDocument doc) {

        // A parse failure only shows an error dialog. The list below is still updated with
        // whatever the lists hold after the partial parse.
        try {
            parseNotes(doc);
        } catch (Exception ex) {
            // 显示数据异常错误提示框
            loadingHint = new ErrorDialog(mParent);
            loadingHint.showError(false);
            ex.printStackTrace();
        }

        adapter.notifyDataSetChanged();
        this.listView.setVisibility(LinearLayout.VISIBLE);
        hideCancelView();
        this.emptyView.setVisibility(ImageView.GONE);

        isInitialLoad = false;

        // On a refresh the footer is removed, then added back only while fewer groups than
        // totalCount are loaded. It is added before setAdapter, which older Android versions
        // require. For example, totalCount 25 with 10 groups keeps the more footer; 25 of 25 drops
        // it.
        if (isRefresh) {

            if (this.listView.getFooterViewsCount() != 0) {
                this.listView.removeFooterView(footerView);
            }
            if (contentGroups.size() < totalCount) {
                this.listView.addFooterView(footerView);
            }

            this.listView.setAdapter(adapter);// 设置为适配器
            if (contentGroups.size() > 0) {
                // Only the first book is expanded after a refresh.
                this.listView.expandGroup(0);
            }
        } else {
            // An appended page can only remove the footer, once every group is loaded; the footer
            // is never added on this path.
            if (contentGroups != null && contentGroups.size() >= totalCount) {
                if (this.listView.getFooterViewsCount() != 0) {
                    this.listView.removeFooterView(footerView);
                }
            }

        }
        if (contentGroups != null) {
            isDataLoaded = true;
        }
        // An empty result shows the empty image instead of the list, unless the screen is closing.
        if (contentGroups.isEmpty() && !isExiting) {
            noteChildren.clear();
            contentGroups.clear();
            adapter.notifyDataSetChanged();

            this.listView.setVisibility(LinearLayout.GONE);
            hideCancelView();
            // 显示无数据的图片提示
            showEmptyView();
        }

    }

    /**
     * Must run before initViews: it inflates rootView, which initViews searches, and it builds the
     * adapter over the shared lists.
     */
    private void initData() {
        ReaderPreferences.load2(mParent);
        inflater = LayoutInflater.from(mParent);
        rootView = (LinearLayout) inflater.inflate(R.layout.myspace_note, null);
        instance = this;

        // 初始化其他系统变量
        pageIndex = 1;

        adapter = new RecentlyReadNoteAdapter(this, mParent, contentGroups, noteChildren);
    }

    /**
     * Finds the list, empty image and scroll view in rootView, builds the more footer and attaches
     * the click and context-menu listeners. The footer is only created here; onNotesLoaded decides
     * when it is attached.
     */
    private void initViews() {
        loadingDialog = new ModelessDialogHolder(mParent, false);
        loadingDialog.setMessage(mParent.getString(R.string.myspace_note_delete_dialog));
        loadingDialog.setCancelable(false);

        emptyView = (ImageView) rootView.findViewById(R.id.content_empty);
        scrollView = (ScrollView) rootView.findViewById(R.id.myspace_note_scrollview);
        listView = (BlockExpandableListView) rootView.findViewById(R.id.myspace_note_ex_list);
        // setOverScrollMode exists from API 9 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        footerView = (LinearLayout) inflater.inflate(R.layout.bookmark_more, null);
        moreButton = (TextView) footerView.findViewById(R.id.more);
        moreButton.setOnClickListener(new MoreClickListener(this));

        if (listView != null) {
            listView.setOnCreateContextMenuListener(this);

            listView.setOnGroupClickListener(new GroupClickListener(this));

            listView.setOnChildClickListener(new ChildClickListener(this));
        }

        listView.setScrollingCacheEnabled(false);

    }

    /**
     * Handles taps on the items of the menu-key popup.
     */
    protected View.OnClickListener popupClickListener = new RecentlyReadClickListener(this);

    /**
     * Builds a new popup from menu config MENU_ID_POPUP_OPERATION on every call. The old reference
     * is dropped first, so the second check always passes. Item 2 is enabled and then disabled
     * while totalCount is 0 or -1. dispatchKeyEvent adds the view to the window with the window
     * parameters built here.
     */
    private void showPopup() {
        if (popupView != null) {
            popupView = null;
        }

        if (popupView == null) {
            popupConfig = new MenuConfig();
            popupConfig.loadMenuConfig(MENU_ID_POPUP_OPERATION);
            popupView = new CenterMenuView(mParent, popupConfig.getIconIds(), popupConfig
                    .getTitleIds(), popupConfig.getItemIds());
            popupView.enableItem(2);

            if (totalCount == 0 || totalCount == -1) {
                popupView.disableItem(2);
            }

            popupView.setVisibility(View.VISIBLE);
            windowManager = mParent.getWindowManager();
            popupView.setWindowManager(windowManager);
            windowParams = new WindowManager.LayoutParams(popupView.getScreenDimension(mParent), -2, 0, 0, 1000,
                    135168, -2);
            windowParams.gravity = 80;
        }

        popupView.setItemClickListener(popupClickListener);
    }

    private int getChildPosition() {
        return childPosition;
    }

    private int getGroupPosition() {
        return groupPosition;
    }

    /**
     * 显示无数据提示图片
     */
    private void showEmptyView() {
        // Decodes the empty image once and reuses it until it is recycled, using the night image
        // while the night skin is active. If decoding fails, the bitmap stays null and nothing is
        // shown.
        if (emptyBitmap == null || emptyBitmap.isRecycled()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            try {
                if (ReaderPreferences.getSkinMode().equals("com.renvilia.reader.skin.night")) {
                    emptyBitmap = BitmapFactory.decodeResource(this.getResources(),
                            NIGHT_NOTE_EMPTY_IMAGE_ID, opts);
                } else {
                    emptyBitmap = BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.nobooknote, opts);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (emptyBitmap != null) {
            // Height from calcEmptyHeight, so the image fills the screen below the title and
            // status bar.
            RelativeLayout.LayoutParams emptyViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, calcEmptyHeight());
            emptyViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            emptyView.setLayoutParams(emptyViewParams);
            emptyView.setBackgroundDrawable(new BitmapDrawable(getResources(), emptyBitmap));
            emptyView.setVisibility(ImageView.VISIBLE);
        }
    }

    /**
     * 计算ListView控件高度的辅助函数
     *
     * @return
     */
    final int calcListHeight() {
        int groupHeight = mParent.getResources().getDimensionPixelSize(R.dimen.list_item_height_Myspace);
        int result = (listView.getDividerHeight() + groupHeight) * listView.getCount();
        int result2 = groupHeight * (1 + listView.getCount() / LIST_ITEM_HEIGHT);
        result = result + result2;
        return result;
    }

    /**
     * 计算empty layout高度的辅助函数
     *
     * @return
     */
    private int calcEmptyHeight() {
        // Result is the screen height minus the top title height, the saved status bar height and
        // 2 pixels; for example 1280 - 96 - 48 - 2 = 1134.
        int halfTitleHeight = 2;
        int emptyHeight = 0;
        DisplayMetrics dm = mParent.getApplicationContext().getResources().getDisplayMetrics();
        int maxHeight = dm.heightPixels;
        int top_title_height = (int) mParent.getResources().getDimension(R.dimen.top_title_height);
        ReaderPreferences.load2(mParent);
        int statusBarHeight = ReaderPreferences.getStatusBarHeight();
        emptyHeight = maxHeight - top_title_height - statusBarHeight - halfTitleHeight;
        return emptyHeight;
    }

    /**
     * 从第一页重新请求笔记
     */
    public void refreshNotes() {
        isRefresh = true;
        isLoadingMore = false;
        pageIndex = 1;
        // Cleared so that sendRequest does not skip this request even while an earlier one is
        // outstanding.
        isRequesting = false;
        this.sendRequest();
    }

    /**
     * Description: Callback after pull refreshing finished
     * Program Name: setContentLoading
     *
     * @param refreshing
     */
    public void setContentLoading(boolean refreshing) {
        if (pullRefreshLayout != null) {
            pullRefreshLayout.finishRefresh(refreshing);
        }
    }

    /**
     * Checks run in order: a cancelled state swallows every reply; a null code is a network
     * failure; -1 and 7071 show an error dialog; -2 and other mapped nonzero codes show a toast;
     * any code without a mapped message just hides loading. Only code 0 with a mapped message
     * reaches the switch. Returns true for cancellation and handled errors, and false after the
     * switch. It is synchronized, so calls on this view run one at a time.
     */
    public synchronized boolean onResponse(int requestType, String returnCode, XmlDocument bodyDocument) {
        if (isCanceled) {
            return true;
        }
        if (null == returnCode) {
            hideLoading();
            Toast.makeText(mParent, mParent.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
            return true;
        } else if (returnCode.equalsIgnoreCase("-1")
                || returnCode.equalsIgnoreCase("7071")) {
            hideLoading();
            isRequesting = false;
            if (isInitialLoad) {
                showCancelView();
            }

            // A failed append steps the page back. For example, after a more tap moved pageIndex
            // from 2 to 3, this sets it back to 2.
            if ((requestType == NOTE_INFO_REQUEST && isLoadingMore && !isRefresh)) {
                pageIndex--;
            }

            // A new error dialog opens only when checkAndDismissDialogs returns false. The dialog
            // receives this view and the request type.
            if (!ErrorDialog.checkAndDismissDialogs(mParent)) {
                ErrorDialog dialog = new ErrorDialog(getContext());
                dialog.handleError(true, returnCode, new ResendRequestCallback2(this, requestType) );

            }
            return true;
        }

        else if (returnCode.equals("-2") && AppHelper.getErrorMessage(returnCode) != null) {// 网络错误
            hideLoading();
            if ((requestType == NOTE_INFO_REQUEST && isLoadingMore && !isRefresh)) {
                pageIndex--;
            }
            if (isInitialLoad) // 第一页。
            {
                showCancelView();
            }
            Toast.makeText(mParent, AppHelper.getErrorMessage(returnCode), Toast.LENGTH_SHORT).show();
            return true;
        } else if (!returnCode.equals("0") && AppHelper.getErrorMessage(returnCode) != null) {
            hideLoading();
            if ((requestType == NOTE_INFO_REQUEST && isLoadingMore && !isRefresh)) {
                pageIndex--;
            }
            Toast.makeText(mParent, AppHelper.getErrorMessage(returnCode), Toast.LENGTH_SHORT).show();
            return true;
        }

        else if (AppHelper.getErrorMessage(returnCode) == null) {
            hideLoading();
            return true;
        }

        switch (requestType) {
            case DELETE_SPACE_NOTE_REQUEST:
                if (null != returnCode) {
                    if (returnCode.equalsIgnoreCase("0")) {

                        if (deleteType == DELETE_TYPE_SELECTED_SPACE_NOTE) {
                            Toast.makeText(mParent, R.string.note_manager_delete_success3,
                                    Toast.LENGTH_SHORT).show();
                        } else if (deleteType == DELETE_TYPE_ONE_NOTE) {
                            Toast.makeText(mParent, R.string.note_manager_delete_success2,
                                    Toast.LENGTH_SHORT).show();
                        } else if (deleteType == DELETE_TYPE_ONE_SPACE_NOTE) {
                            Toast.makeText(mParent, R.string.note_manager_delete_success1,
                                    Toast.LENGTH_SHORT).show();
                        }
                        // A successful delete reloads page 1 as a refresh. The request goes out
                        // directly rather than through sendRequest, so no new hint is shown and
                        // isRequesting is not set. The deleting dialog stays up until that reply's
                        // hideLoading.
                        isLoadingMore = false;
                        isRefresh = true;
                        pageIndex = 1;
                        isCanceled = false;

                        // 返回数据正确并删除成功后，获取之前的笔记
                        UserNotesPresenter userNotesPresenter = new UserNotesPresenter(mParent,responseHandler);
                        Bundle bundle = new Bundle();
                        bundle.putInt("start", (pageIndex - 1) * RECENTLY_READING_COUNT_PER_REQUEST + 1);
                        bundle.putInt("count", RECENTLY_READING_COUNT_PER_REQUEST);
                        bundle.putInt("noteCount", TOTAL_NOTES_COUNT);
                        userNotesPresenter.sendRequestWithParams(bundle);
                        break;

                    } else if (null != AppHelper.getErrorMessage(returnCode) && !"".equals(AppHelper.getErrorMessage(returnCode))) {
                        // 返回数据错误并存在错误码对应的错误信息
                        String errorMsg = AppHelper.getErrorMessage(returnCode);
                        Toast.makeText(mParent, errorMsg, Toast.LENGTH_LONG).show();
                        // 删除失败
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismissSafely();
                        }
                        return true;
                    }
                }
                break;
            case NOTE_INFO_REQUEST:
                // Cleared before anything else, so a new request can be sent after this reply
                // whatever it held.
                isRequesting = false;
                // Check if request succeeded
                if ((null != returnCode) && returnCode.equals("0")) {
                    // A success without a body counts as a network error and leaves isDataLoaded
                    // false, so the next onResume tries again.
                    if (bodyDocument == null) {
                        hideLoading();
                        isDataLoaded = false;
                        Toast.makeText(mParent, mParent.getString(R.string.network_error_hint),
                                Toast.LENGTH_LONG).show();
                        return true;
                    } else {
                        onNotesLoaded(bodyDocument);
                        // Resizes the list to cover every loaded row.
                        if (contentGroups != null && contentGroups.size() > 0) {
                            RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.FILL_PARENT, calcListHeight());
                            listView.setLayoutParams(listViewParams);
                        }
                    }

                }
                hideLoading();
                // After a note reply, passes true to finishRefresh; hideLoading passes false.
                setContentLoading(true);
                break;
        }

        return false;
    }

    /**
     * Dismisses the deleting dialog and both loading hints, and ends the pull refresh. Called on
     * every error path and on resume.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissSafely();
        }
        hideLoadingHint();
        hideLogionLoadingHintView();
        setContentLoading(false);
    }

    /**
     * 构造方法
     *
     * @param parent 父类容器
     */
    public RecentlyReadNoteView(SuperAbstractActivity parent, HashMap viewParams) {
        super(parent, parent);
        initData();
        initViews();
        // Replaces any children with the pull-to-refresh wrapper around rootView and scrollView.
        removeAllViews();
        pullRefreshLayout = new PullRefreshLayout(mParent, rootView, scrollView, this);
        addView(pullRefreshLayout);
        // The list stays hidden and the cancel view stays up until the first page arrives.
        // onResume starts that load because isDataLoaded is still false.
        listView.setVisibility(View.GONE);
        showCancelView();
    }

    @Override
    public boolean handleResult(int result) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        // A menu key-down rebuilds the popup, adds it to the window if it has no parent and
        // consumes the event. Menu key-up and all other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            showPopup();
            if (null == popupView.getParent()) {
                popupView.setIgnoreBack(true);
                windowManager.addView(popupView, windowParams);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击删除菜单
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                if (checkNetwork()) {
                }

                break;
            // Group row: childPosition is -1 here, so noteID stays null and the request carries
            // only the book.
            case DELETE_MENU_ITEM:
                String contentID = ((Map) contentGroups.get(getGroupPosition())).get("contentId").toString();
                String noteID = null;
                if (getChildPosition() != -1) {
                    noteID = ((Map) ((ArrayList) noteChildren.get(getGroupPosition())).get(getChildPosition()))
                            .get("noteId").toString();
                }
                deleteType = DELETE_TYPE_ONE_NOTE;
                showDeleteDialog(DELETE_TYPE_ONE_NOTE, contentID, noteID);
                break;
            // Child row: sends the chosen note with type DELETE_TYPE_SELECTED_SPACE_NOTE.
            case ONE_NOTE_DELETE_MENU_ITEM:
                String contentID2 = ((Map) contentGroups.get(getGroupPosition())).get("contentId").toString();
                String noteID2 = ((Map) ((ArrayList) noteChildren.get(getGroupPosition())).get(getChildPosition()))
                        .get("noteId").toString();
                deleteType = DELETE_TYPE_SELECTED_SPACE_NOTE;
                showDeleteDialog(DELETE_TYPE_SELECTED_SPACE_NOTE, contentID2, noteID2);
                break;
            default:
                break;
        }
        // Returns true for every item, so no other handler gets the selection.
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        setChildPosition(child);
        setGroupPosition(group);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            // 给大View添加菜单
            menu.add(0, DELETE_MENU_ITEM, 0, R.string.myspace_note_menu_delete);
        } else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // 给子View添加菜单
            menu.add(0, ONE_NOTE_DELETE_MENU_ITEM, 0, R.string.myspace_note_menu_delete);
        }
    }

    /**
     * 注销各种事件注册及各种资源申请
     */
    @Override
    public void onDestroy() {
        // Clears the static reference set in initData.
        instance = null;
        inflater = null;
        rootView = null;
        listView = null;

        emptyView = null;

        footerView = null;
        moreButton = null;

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismissSafely();
            }

            loadingDialog = null;
        }

        if (loadingHint != null) {
            loadingHint.clearState();
            loadingHint = null;
        }

        windowManager = null;
        windowParams = null;
        adapter = null;
        // Scratch collections are cleared and dropped only when non-empty; an empty one keeps its
        // reference.
        if (currentNoteMap != null && !currentNoteMap.isEmpty()) {
            currentNoteMap.clear();
            currentNoteMap = null;
        }
        if (currentContentMap != null && !currentContentMap.isEmpty()) {
            currentContentMap.clear();
            currentContentMap = null;
        }
        if (contentGroups != null && !contentGroups.isEmpty()) {
            contentGroups.clear();
            contentGroups = null;
        }

        if (currentNotes != null && !currentNotes.isEmpty()) {
            currentNotes.clear();
            currentNotes = null;
        }
        if (noteChildren != null && !noteChildren.isEmpty()) {
            noteChildren.clear();
            noteChildren = null;
        }
        if (popupView != null) {
            popupView.release();
            popupView = null;
        }
        if (popupConfig != null) {
            popupConfig.clear();
            popupConfig = null;
        }
        if (responseHandler != null) {
            responseHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes the next sendRequest use showLoadingHint rather than the login-style hint.
        isRefreshing = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUIResource();
        hideLoading();
        // Loads page 1 only if no page has been applied yet.
        if (!isDataLoaded) {
            refreshNotes();
        }
    }

    @Override
    public void onStop() {
    }

    // ///////////////////////////////////////////////////////////////////////
    // / 下拉刷新的接口实现 ／／得到笔记数据
    @Override
    public void pullRefreshStart() {
        // A pull gesture reloads page 1 with the refreshing-style hint.
        isRefreshing = true;
        refreshNotes();
    }

    @Override
    public void sendRequest() {
        if (!isRequesting) {
            isExiting = false;
            isCanceled = false;
            if (isRefreshing) {
                this.showLoadingHint(cancelCallback);
            } else {
                this.showLogionLoadingHintView(cancelCallback);
            }
            isRefreshing = false;
            UserNotesPresenter userNotesPresenter = new UserNotesPresenter(mParent, responseHandler);
            Bundle bundle = new Bundle();
            bundle.putInt("start", (pageIndex - 1) * RECENTLY_READING_COUNT_PER_REQUEST + 1);
            bundle.putInt("count", RECENTLY_READING_COUNT_PER_REQUEST);
            bundle.putInt("noteCount", TOTAL_NOTES_COUNT);
            userNotesPresenter.sendRequestWithParams(bundle);
            isRequesting = true;
        }
    }

    /**
     * 刷新正常模式background resource
     */
    @Override
    public void updateUIResource() {
        rootView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        scrollView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        listView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        listView.setGroupIndicator(SkinManager.getDrawable(R.drawable.expand_selector));
        listView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
        listView.setChildDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
        // Divider height of 1 pixel, which calcListHeight adds once per row.
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(true);
        footerView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        moreButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        moreButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.read_more_background));
    }

}
