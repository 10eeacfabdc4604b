/*
 * Shows a book's table of contents in pages of 20 chapters, with bookmark and note tabs beside it
 * and, for content types "2" and "5", a bar for downloading ticked chapters. handleIntent reads
 * the launch extras and calls loadChapterList. That either reads a page from the local MebParser
 * (offline, type "1") or asks ChapterListPresenter for it. onRequestResult then parses the reply,
 * recounts pages, builds one block per volume and lays them out under an optional abstract block.
 * A static queue of "contentId_page" keys matches each reply to the page still wanted, and
 * tempChapterPage/tempNotePage let the pager roll back after a failure. Download state comes from
 * DownloadDatabase records and is pushed into the blocks kept in allBlocks. Every constructor
 * registers a broadcast receiver that only release unregisters, and clearState drops nearly every
 * view and model reference.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.download.MebParser;
import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.ChapterListPresenter;
import com.obletec.bplusc.presenter.DeleteUserNotesPresenter;
import com.obletec.bplusc.presenter.order.BlockItem;
import com.obletec.bplusc.presenter.order.ChapterNode;
import com.obletec.bplusc.presenter.order.MediaItem;
import com.obletec.bplusc.presenter.order.MediaSource;
import com.obletec.bplusc.presenter.order.VolumeNode;
import com.obletec.bplusc.presenter.parser.ChapterListParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.navigation.BookmarkAdapter;
import com.obletec.bplusc.reader.navigation.NoteAdapter;
import com.obletec.bplusc.reader.navigation.SeekControlPanel;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.recentlyread.UserNoteLoader;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.block.BookChapterListBlock;
import com.obletec.bplusc.reader.ui.block.ChapterListBlock;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.reader.widget.PageSeekListener;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.obletec.bplusc.web.CommonWebPage;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ChapterListView extends LinearLayout implements UiResourceUpdatable {

    /**
     * Static, so all instances share one progress dialog: showProgress creates it once with the
     * calling view's context and later only reshows it, and dismissProgress nulls it so the next
     * show builds a fresh one.
     */
    private static Dialog progressDialog;
    /**
     * Static and public, so the charge mode last read by readIntentExtras in any instance is the
     * value every instance and outside code sees.
     */
    public static String chargeMode;
    /**
     * Static queue of request keys shared by every instance. requestChapterPage appends
     * "contentId_page" ("_1" for page 1 or below), and onRequestResult polls one key per chapter
     * reply or failure. release clears it for all instances at once.
     */
    static LinkedList pendingRequests = new LinkedList();
    /**
     * Tab indices compared with currentTab in every tab-dependent branch; they are static but not
     * final.
     */
    static int TAB_CHAPTERS = 0, TAB_BOOKMARKS = 1, TAB_NOTES = 2;
    public static int MODE_NORMAL = 0, MODE_EDIT = 1;
    /** MODE_NORMAL or MODE_EDIT, as the reader's preference keeps it. */
    int listMode = MODE_NORMAL;

    /**
     * Block id from the intent, replaced by "-1" when missing or empty, and handed unchanged to
     * every block built.
     */
    private String blockId;
    /**
     * Prefix and suffix around the formatted total size in downloadSizeText, loaded once in
     * initDownloadBar.
     */
    String totalText;
    String megaText;
    /**
     * Guards addNoteListFooter so the note list gets its spacer footer only once, however often
     * updatePageCount runs.
     */
    private boolean footerAdded;

    private BookmarkAdapter bookmarkAdapter;
    private NoteAdapter noteAdapter;
    BookmarkLoader bookmarkProvider; // 获取书签的实体类
    UserNoteLoader noteProvider;   // 获取笔记的实体类
    /**
     * Chapter page currently shown, parsed from a network reply in onRequestResult or built by
     * loadChapterPage offline; the offline path reuses it until the page index changes.
     */
    MediaItem chapterListRsp;

    private DisplayMetrics displayMetrics;
    /**
     * Built in initViews with this view's handler; sendChapterRequest feeds it the content id,
     * start index and page size of 20.
     */
    private ChapterListPresenter chapterRequester;
    private LayoutInflater inflater;
    private String chapterId;
    /**
     * Used by sendNoteAction; while it is null a note action is skipped without showing progress.
     */
    DeleteUserNotesPresenter noteController;

    private View downloadBar;
    CheckBox downloadCheckBox;
    TextView downloadStatusText;
    TextView downloadSizeText;
    private LinearLayout internalLine;
    private Button downloadButton;
    /**
     * Chapters ticked for download; downloadSelectedChapters reads its beans, and formatTotalSize
     * turns them into the size text shown in the bar.
     */
    MultiDownloadModel downloadSelection;

    private IntentFilter receiverFilter;
    LinearLayout bookMainLayout;
    LinearLayout bookmarkLayout;
    LinearLayout booknoteLayout;
    ScrollView mainScrollView;
    private RelativeLayout newBookMainPage;
    private Button storeButton;
    TextView chapterListTab;
    TextView bookmarkTab;
    TextView booknoteTab;
    private Button abstractButton;
    TextView chapterListBottom;
    TextView notesBottom;
    private ImageView bookmarkFlag;
    private Bitmap bookmarkBitmap;
    private ImageView noteFlag;
    private Bitmap noteBitmap;
    private BlockListView bookmarkList;
    private BlockListView noteList;
    private RelativeLayout titleBarLayout;
    /**
     * Page navigator built in initViews with pageListener and pinned to the bottom of
     * newBookMainPage; chapters and notes share it, and each tab passes its own page index.
     */
    SeekControlPanel pagerView;

    ArrayList bookmarkItems;
    ArrayList noteItems;

    /**
     * Last chapter page that loaded successfully; after a failed request onRequestResult puts
     * chapterPageIndex and the pager back to it.
     */
    int tempChapterPage; // 保存章节当前页序号
    int tempNotePage; // 保存笔记当前页序号
    /**
     * Set from the note provider after a note reply and decremented after a successful delete.
     */
    int totalNoteCount; // 笔记总数

    String contentType;
    String contentId;
    String bookName;
    private String fascicleId;
    String bigLogo;
    private String pageId;

    /**
     * 1-based; readIntentExtras derives it from a chapter number, e.g. chapter 45 gives (45 - 1) /
     * 20 + 1 = 3.
     */
    int chapterPageIndex = 1; // 章节当前页序号
    int notePageIndex = 1;  // 笔记当前页序号
    /**
     * Shared by all tabs, so each updatePageCount overwrites it for the current tab;
     * updatePagerButtons compares the current tab's page with it.
     */
    int totalPageNum = 1; // 章节和笔记总页数
    /**
     * Chapter page count from the first load; once firstLoad is false, updatePageCount reuses this
     * instead of recounting.
     */
    private int lastPageNum = 1;
    private int pendingFlag = 0;
    int currentTab = ChapterListView.TAB_CHAPTERS; // 默认在章节列表页
    /**
     * 1-based offset of the first chapter requested, or -1 for the first page; e.g. page 3 gives
     * (3 - 1) * 20 + 1 = 41. It is also given to the pager through setPageInfo.
     */
    int startIndex = 1;

    private boolean nightMode = false; // 判断当前页面是否为夜间模式
    /**
     * Set by a back key down on this view so that onKeyUp reacts only to a back press that started
     * here.
     */
    private boolean backKeyPressed = false;
    /**
     * True until readIntentExtras reads "isonline", whose own default is false.
     */
    boolean online = true;
    private boolean downloadFlag = false;
    /**
     * True until the first chapter page is shown from a network reply. While true, updatePageCount
     * recounts pages and failures only toast instead of rolling the pager back. The offline path
     * never clears it.
     */
    private boolean firstLoad = true;
    private boolean fromOffline = false;
    /**
     * Set once a network chapter page has been laid out.
     */
    boolean contentLoaded = false;
    /**
     * Set by sendChapterRequest and cleared as soon as onRequestResult starts, whatever the
     * result.
     */
    boolean requestPending = false;

    /**
     * Filled by updateContentInfo for the current book and dropped by clearState.
     */
    private MediaSource chapterBookInfo = null;
    private ChapterListBlock chapterBlock = null;
    private BookChapterListBlock abstractBlock = null;

    private ArrayList chapterBlocks = new ArrayList(); // 章节目录列表，存储分好的块
    /**
     * Every block on screen: the volume blocks plus, on page 1 only, the abstract block at index
     * 0. The select, check and downloaded helpers walk this list, so it is rebuilt together with
     * chapterBlocks.
     */
    private ArrayList allBlocks = new ArrayList(); // 章节列表all list

    /**
     * Local chapter source set by setDataSource; loadChapterPage reads from it and clearState
     * releases it.
     */
    private MebParser bookListener = null;
    /**
     * Off by default; while false the toasts in requestChapterPage, openWebPage and most of
     * onRequestResult stay silent, and requestChapterPage shows no progress dialog.
     */
    boolean showToasts = false;
    protected List blockViews = new ArrayList();
    /**
     * Page last read from local data; starting at 0 means the first offline load always reads.
     */
    private int lastChapterPageIndex = 0;

    /**
     * Given to ChapterListPresenter in initViews.
     */
    Handler handler = new ChapterListViewHandler(this);
    /**
     * Registered for READER_PAGE and CHAPTER_LIST_PAGE by every constructor and unregistered only
     * in release.
     */
    private BroadcastReceiver receiver = new ChapterListViewReceiver(this);
    private View.OnClickListener storeClick = new ChapterListViewStoreClickListener(this);
    private View.OnClickListener chapterTabClick = new ChapterListViewChapterTabListener(this);
    private View.OnClickListener bookmarkTabClick = new ChapterListViewBookmarkTabListener(this);
    private View.OnClickListener noteTabClick = new ChapterListViewNoteTabListener(this);
    private View.OnClickListener abstractClick = new ChapterListViewAbstractClickListener(this);
    private AdapterView.OnItemLongClickListener noteLongClick = new ChapterListViewNoteLongClickListener(this);
    PageSeekListener pageListener = new ChapterListViewPageSeekListener(this);
    private AdapterView.OnItemClickListener bookmarkItemClick = new ChapterListViewBookmarkItemClickListener(this);
    private AdapterView.OnItemClickListener noteItemClick = new ChapterListViewNoteItemClickListener(this);
    DownloadListener downloadListener = new ChapterListViewDownloadListener(this);
    Context context;

    /**
     * Each constructor inflates the layout and registers the receiver, so each instance pairs with
     * one release call that unregisters it.
     */
    public ChapterListView(Context context) {
        super(context);
        this.context = context;
        initViews();
        registerChapterReceiver();
    }

    public ChapterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        registerChapterReceiver();
    }

    public ChapterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        registerChapterReceiver();
    }

    private void showNoBookNoteImage() {
        // Decodes the day or night placeholder only when no live bitmap is cached.
        // hideNoBookNoteImage recycles it, so hiding and then showing is how a mode change gets
        // the other variant. A decode failure is printed and leaves the image hidden.
        if (noteBitmap == null || noteBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            try {
                if (nightMode) {
                    noteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.night_nobooknote, options);
                } else {
                    noteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nobooknote, options);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (noteBitmap != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            noteFlag.setLayoutParams(params);
            noteFlag.setImageBitmap(noteBitmap);
            noteFlag.setVisibility(View.VISIBLE);
        }
    }

    final void hideNoBookNoteImage() {
        // The view is emptied before the bitmap is recycled so it never draws a recycled bitmap;
        // the cache is then nulled so the next show decodes again.
        noteFlag.setImageBitmap(null);
        if (noteBitmap != null && !noteBitmap.isRecycled()) {
            noteBitmap.recycle();
            noteBitmap = null;
        }
        noteFlag.setVisibility(View.GONE);
    }

    /**
     * Runs from initViews before readIntentExtras, while contentType is still null, so the bar
     * ends up hidden at that point. Later calls to updateUIResource or switchTab
     * show it for types 2 and 5.
     */
    private void initDownloadBar() {
        // Every color and drawable here comes from SkinManager; updateUIResource repeats the same
        // lookups for types "2" and "5" when the skin changes.
        downloadBar = findViewById(R.id.chapter_list_multidownload_item);
        downloadBar.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        totalText = getResources().getString(R.string.chapterlist_download_totaltext);
        megaText = getResources().getString(R.string.chapterlist_download_mega);

        downloadCheckBox = (CheckBox) downloadBar.findViewById(R.id.chapter_checkbox_download_status);
        downloadCheckBox.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.multidownload_checkbox_style));

        downloadStatusText = (TextView) downloadBar.findViewById(R.id.text);
        downloadStatusText.setTextColor(SkinManager.getColor(R.color.booklist_title_unclick_color));
        downloadSizeText = (TextView) downloadBar.findViewById(R.id.text_size);
        downloadSizeText.setTextColor(SkinManager.getColor(R.color.chapterlist_item_text_bg));

        internalLine = (LinearLayout) downloadBar.findViewById(R.id.interal_line);
        internalLine.setBackgroundColor(SkinManager.getColor(R.color.chapterlist_interal_line));

        downloadCheckBox.setOnClickListener(new ChapterListViewSelectAllListener(this));
        downloadButton = (Button) downloadBar.findViewById(R.id.buttondownload);
        downloadButton.setTextColor(SkinManager.getColor(R.color.booklist_title_unclick_color));
        downloadButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        downloadButton.setOnClickListener(new ChapterListViewRefreshListener(this));

        downloadBar.setVisibility(View.VISIBLE);
        downloadSelection = new MultiDownloadModel();
        if (currentTab != TAB_CHAPTERS
                || ("2".equals(contentType) == false && "5".equals(contentType) == false)) {
            downloadBar.setVisibility(View.GONE);
        }
    }

    private List queryDownloadRecords() {
        DownloadDatabase db = new DownloadDatabase(context);
        // Fetches this book's download rows of type "3", the same type downloadSelectedChapters
        // submits. An empty result is returned as null, so callers test for null or size zero.
        List downloads = db.queryDownloadList("download.content_id = ? AND download.type = ?",
                new String[] {contentId, "3"}, null, false);
        if (downloads == null || downloads.size() == 0) return null;
        return downloads;
    }

    final void downloadSelectedChapters() {
        // Without a connection nothing is queued and the size text is left as it was.
        if (!NetworkStateManager.getInstance(context).isConnected()) {
            Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        // 剔除已经下载完成的章节，剩下的为需要下载的章节
        Vector vector = excludeDownloaded(downloadSelection.getBeans());

        // Reached when nothing was selected or every selected chapter already has a record; the
        // size text is recomputed from what remains.
        if (vector == null || vector.size() == 0) {
            Toast.makeText(context, R.string.chapterlist_download_no_selected, Toast.LENGTH_SHORT).show();
            downloadSizeText.setText(totalText + downloadSelection.formatTotalSize(vector) + megaText);
            return;
        }

        // 将书籍的信息和其下载的章节内容传入构建下载需要的数据的集合
        ArrayList parmasList = new ArrayList();
        // One download entry per remaining chapter: book-level fields come from this view,
        // chapter-level ones from each ChapterInfo, and catalogId is always empty.
        for (int i = 0; i < vector.size(); i++) {
            HashMap params = new HashMap();
            params.put("contentID", contentId);
            params.put("authorName", ((ChapterInfo) vector.get(i)).getAuthorName());
            params.put("catalogId", "");
            params.put("contentName", ((ChapterInfo) vector.get(i)).getContentName());
            params.put("bigLogo", ((ChapterInfo) vector.get(i)).getBigLogo());
            params.put("chargeMode", ((ChapterInfo) vector.get(i)).getChargeMode());
            params.put("contentType", contentType);
            params.put("chapterID", ((ChapterInfo) vector.get(i)).getChapterId());
            params.put("chapterName", ((ChapterInfo) vector.get(i)).getChapterName());
            parmasList.add(DownloadContentController.createDownloadData(params, 1));
        }

        // 将所下载的章节的所有的大小求和，显示在界面上
        downloadSizeText.setText(totalText + downloadSelection.formatTotalSize(vector) + megaText);

        // The whole batch goes to DownloadContentController in a single Bundle under "datas" with
        // DownloadType 3.
        Bundle params = new Bundle();
        params.putSerializable("datas", parmasList);
        params.putInt("DownloadType", 3);
        DownloadContentController.getInstance(context).handleDownloadRequest(params);
    }

    private void resetDownloadSelection() {
        // contentType must be non-null here. Only types "2" and "5" touch the bar: the box is
        // unticked, the label reset to select-all, the size cleared and the listener told the
        // selection is empty.
        if (contentType.equals("2") || contentType.equals("5")) {
            if (downloadCheckBox != null) {
                downloadCheckBox.setChecked(false);
            }
            if (downloadStatusText != null) {
                downloadStatusText.setText(R.string.chapterlist_download_select_all);
            }
            if (downloadSizeText != null) {
                downloadSizeText.setText("");
            }
            downloadListener.onDownloadsCleared();
        }
    }

    private void loginThenLoadNotes() {
        // The notes load is handed to LoginManager.requireLogin as a ChapterListLoadTask instead
        // of being started here.
        LoginManager.requireLogin(context, new ChapterListLoadTask(this));
    }

    // 从本地章节数据中获取对应页的章节信息，按卷分组
    private MediaItem loadChapterPage(int start, int count) {
        try {
            // Expects a two-element vector: element 0 the BookChapter list and element 1 the total
            // chapter count as an Integer; any other shape gives null.
            Vector vector = bookListener.getChapterPage(start, count);
            if (vector != null && vector.size() == 2) {
                MediaItem mcd = new MediaItem();
                mcd.setTotalCount(((Integer) vector.elementAt(1)).intValue());
                List catalogs = (List) vector.elementAt(0);
                int csize = catalogs.size();
                VolumeNode chs = new VolumeNode();
                String lastKey = null;
                // Consecutive chapters sharing a cacheKey, compared ignoring case, form one
                // volume. When the key changes, the open volume is closed with the previous
                // chapter's localPath as its last path. E.g. keys A, A, B give volumes [0, 1]
                // ending at chapter 1's path and [2] ending at chapter 2's path.
                for (int i = 0; i < csize; i++) {
                    BlockItem item = new BlockItem();
                    item.setChapterId(((BookChapter) catalogs.get(i)).chapterId);
                    item.setChapterName(((BookChapter) catalogs.get(i)).chapterName);
                    // Local chapters are marked as fully loaded with progress 100.
                    item.setProgress(100);
                    if (lastKey == null) {
                        lastKey = ((BookChapter) catalogs.get(i)).cacheKey;
                    }
                    if (!((BookChapter) catalogs.get(i)).cacheKey.equalsIgnoreCase(lastKey)) {
                        lastKey = ((BookChapter) catalogs.get(i)).cacheKey;
                        chs.setLastPath(((BookChapter) catalogs.get(i - 1)).localPath);
                        mcd.addVolume(chs);
                        chs = new VolumeNode();
                    }
                    chs.addChapter(item);
                }
                // Closes the final volume; with an empty list get(-1) throws, and the catch
                // returns null.
                chs.setLastPath(((BookChapter) catalogs.get(csize - 1)).localPath);
                mcd.addVolume(chs);
                return mcd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    ChapterNode markDownloaded(ChapterNode cn) {
        // First test whether item is already downloaded
        List downloads = queryDownloadRecords();
        if (downloads == null || downloads.size() == 0) return cn;
        // A chapter counts as downloaded only when one record matches both this book and the
        // chapter and its file still exists on disk; the first such record sets the flag.
        for (int i = 0; i < downloads.size(); i++) {
            DownloadTask download = (DownloadTask) downloads.get(i);
            if (download.contentId.equals(contentId)
                    && download.chapterId.equals(cn.chapterId)
                    && new File(download.path).exists()) {
                cn.downloaded = true;
                break;
            }
        }
        return cn;
    }

    ArrayList markDownloadedItems(ArrayList items) {
        // First test whether item is already downloaded
        List downloads = queryDownloadRecords();
        if (downloads == null || downloads.size() == 0) return items;
        // For each record of this book, the first item with that chapter id and an existing file
        // is flagged, and the inner loop then stops. Items are flagged in place and the same list
        // is returned.
        for (int i = 0; i < downloads.size(); i++) {
            DownloadTask download = (DownloadTask) downloads.get(i);
            if (download.contentId.equals(contentId)) {
                for (int j = 0; j < items.size(); j++) {
                    if (download.chapterId.equals(((BlockItem) items.get(j)).getChapterId())
                            && new File(download.path).exists()) {
                        ((BlockItem) items.get(j)).setDownloaded(true);
                        break;
                    }
                }
            }
        }
        return items;
    }

    private Vector excludeDownloaded(Vector cds) {
        List downloads = queryDownloadRecords();
        if (downloads == null || cds == null || cds.size() == 0) return cds;

        // Drops every chapter that has any record for this book. Unlike the two mark methods, it
        // does not check that the file still exists.
        for (int i = 0; i < downloads.size(); i++) {
            DownloadTask download = (DownloadTask) downloads.get(i);
            if (download.contentId.equals(contentId)) {
                // Removal goes through the iterator, so the loop does not hit a
                // ConcurrentModificationException.
                for (Iterator iter = cds.iterator(); iter.hasNext();) {
                    ChapterInfo cd = (ChapterInfo) iter.next();
                    if (download.chapterId.equals(cd.getChapterId())) {
                        iter.remove();
                    }
                }
            }
        }
        return cds;
    }

    void showDeleteAlert(int type, String contentId, String noteId) {
        String prompt = "";
        // Types 1 to 3 choose the prompt; any other type shows the dialog with an empty prompt.
        switch (type) {
        case 1:
            prompt = this.context.getString(R.string.note_manager_delete_alert1);
            break;
        case 2:
            prompt = this.context.getString(R.string.note_manager_delete_alert2);
            break;
        case 3:
            prompt = this.context.getString(R.string.note_manager_delete_alert3);
            break;
        default:
            break;
        }

        View deleteView = LayoutInflater.from(this.context).inflate(R.layout.alert_dialog_no_title, null);
        TextView promptText = (TextView) deleteView.findViewById(R.id.alert_text);
        promptText.setText(prompt);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(deleteView);
        builder.setPositiveButton(R.string.bookstore_reserve_confirm,
                new ChapterListViewDeleteConfirmListener(this, noteId));
        builder.setNegativeButton(R.string.bookstore_reserve_cancel,
                new ChapterListViewDeleteCancelListener(this));
        builder.show();
    }

    private void fillChapterBlock(ChapterListBlock itemBlock) {
        String blockName;
        // Title, author and charge mode come from the host activity's intent, and the title falls
        // back to bookName when CONTENTNAME is absent. The context must be an Activity or the cast
        // throws.
        blockName = ((Activity) context).getIntent().getStringExtra("CONTENTNAME");
        if (blockName == null) {
            blockName = bookName;
        }
        String blockAuthorName = ((Activity) context).getIntent().getStringExtra("AUTHORNAME");
        String blockChargeMode = ((Activity) context).getIntent().getStringExtra("CHARGEMODE");

        itemBlock.setContentInfo(blockName, blockAuthorName, bigLogo, blockChargeMode);
    }

    private void fillAbstractBlock(BookChapterListBlock itemBlock, String selectedId) {
        String blockName;
        // Same intent lookups as fillChapterBlock, applied to the abstract block's book info.
        blockName = ((Activity) context).getIntent().getStringExtra("CONTENTNAME");
        if (blockName == null) {
            blockName = bookName;
        }
        String blockAuthorName = ((Activity) context).getIntent().getStringExtra("AUTHORNAME");
        String blockChargeMode = ((Activity) context).getIntent().getStringExtra("CHARGEMODE");

        itemBlock.setBookInfo(blockName, blockAuthorName, bigLogo, blockChargeMode);
    }

    void applyBlockState(String id, boolean checked) {
        // Pushes one chapter's checked state to every block, and each block finds the row by its
        // tag. allBlocks must be non-null, which holds until release or clearState.
        for (int i = 0; i < allBlocks.size(); i++) {
            if (allBlocks.get(i) != null) {
                AbstractBlockView itemBlock = (AbstractBlockView) allBlocks.get(i);
                if (itemBlock instanceof BookChapterListBlock) {
                    ((BookChapterListBlock) itemBlock).setCheckedByTag(id, checked);
                }
                if (itemBlock instanceof ChapterListBlock) {
                    ((ChapterListBlock) itemBlock).setCheckedByTag(id, checked);
                }
            }
        }
    }

    private int parseIntValue(String str) {
        return Integer.parseInt(str);
    }

    /** A bookmark's stored position as a number; 0 when it holds none. */
    int getChapterNumberFromLocation(String location) {
        try {
            return Integer.parseInt(location);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setListMode(int mode) {
        listMode = mode;
    }

    void switchTab(int tabIndex) {
        if (downloadBar == null)
            return;

        // Only the download bar changes: it is visible on the chapters tab for types "2" and "5"
        // alone; e.g. TAB_NOTES with type "2" hides it.
        if (tabIndex == TAB_CHAPTERS && ("2".equals(contentType) || "5".equals(contentType))) {
            downloadBar.setVisibility(View.VISIBLE);
        } else {
            downloadBar.setVisibility(View.GONE);
        }
    }

    final void sendNoteAction(int type, String id, String noteId) {
        // The bundle carries the type, this view's contentId and the note id. Progress is shown
        // only when a request is really sent, and onRequestResult closes it.
        Bundle params = new Bundle();
        params.putInt("type", type);
        params.putString("contentId", contentId);
        params.putString("noteId", noteId);
        if (noteController != null) {
            showProgress();
            noteController.sendRequestWithParams(params);
        }
    }

    private void applyDownloadedState(String id, boolean downloaded) {
        // The two block classes expose differently named setters for the same per-tag downloaded
        // update, hence the two instanceof checks.
        for (int i = 0; i < allBlocks.size(); i++) {
            if (allBlocks.get(i) != null) {
                AbstractBlockView itemBlock = (AbstractBlockView) allBlocks.get(i);
                if (itemBlock instanceof BookChapterListBlock) {
                    ((BookChapterListBlock) itemBlock).setVisibleByTag(id, downloaded);
                }
                if (itemBlock instanceof ChapterListBlock) {
                    ((ChapterListBlock) itemBlock).setVisibilityByTag(id, downloaded);
                }
            }
        }
    }

    /**
     * Applies select-all or clear-all to every block on screen, including the abstract block while
     * it sits on page 1.
     */
    void setAllBlocksChecked(boolean checked) {
        for (int i = 0; i < allBlocks.size(); i++) {
            if (allBlocks.get(i) != null) {
                AbstractBlockView itemBlock = (AbstractBlockView) allBlocks.get(i);
                if (itemBlock instanceof BookChapterListBlock) {
                    ((BookChapterListBlock) itemBlock).setAllChecked(checked);
                }
                if (itemBlock instanceof ChapterListBlock) {
                    ((ChapterListBlock) itemBlock).setAllChecked(checked);
                }
            }
        }
    }

    // 将已选中且已有下载记录的章节标记为已下载
    final DownloadTask findDownloadRecord(String id) {
        // For each record of book id that matches a currently selected chapter, that chapter's
        // rows are switched to the downloaded state; file existence is not checked here.
        List downloads = queryDownloadRecords();
        Vector selected = downloadSelection.getBeans();
        if (downloads != null && selected != null) {
            for (int i = 0; i < downloads.size(); i++) {
                DownloadTask download = (DownloadTask) downloads.get(i);
                if (download.contentId.equals(id)) {
                    for (int j = 0; j < selected.size(); j++) {
                        if (download.chapterId.equals(((ChapterInfo) selected.get(j)).chapterId)) {
                            applyDownloadedState(download.chapterId, true);
                        }
                    }
                }
            }
        }
        return null;
    }

    private void registerChapterReceiver() {
        // The same receiver instance is unregistered in release; unregistering a receiver twice
        // throws, so release runs once per view.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("READER_PAGE");
        receiverFilter.addAction("CHAPTER_LIST_PAGE");
        context.registerReceiver(receiver, receiverFilter);
    }

    private void initViews() {
        // The layout is inflated into this view before any findViewById, and the presenter gets
        // the handler so its replies are posted through this view.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chapterRequester = new ChapterListPresenter(context, handler);
        inflater.inflate(R.layout.book_chapterlist_and_mark, this);

        // Screen metrics size the pager panel below; the context must be an Activity.
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        storeButton = (Button) findViewById(R.id.title_online_book_store_btn);
        storeButton.setOnClickListener(storeClick);

        chapterListTab = (TextView) findViewById(R.id.read_chapter_list);
        chapterListTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_select_bar));
        chapterListTab.setOnClickListener(chapterTabClick);

        bookmarkTab = (TextView) findViewById(R.id.bookmark);
        bookmarkTab.setOnClickListener(bookmarkTabClick);

        booknoteTab = (TextView) findViewById(R.id.booknote);
        booknoteTab.setOnClickListener(noteTabClick);

        abstractButton = (Button) findViewById(R.id.abstract_button);
        abstractButton.setOnClickListener(abstractClick);

        newBookMainPage = (RelativeLayout) findViewById(R.id.new_book_main_page);
        // Day background by default; setNightMode and updateUIResource switch it later.
        newBookMainPage.setBackgroundColor(0xfff3f3f3);

        bookMainLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
        bookmarkLayout = (LinearLayout) findViewById(R.id.bookmark_layout);
        booknoteLayout = (LinearLayout) findViewById(R.id.booknote_layout);

        bookmarkList = (BlockListView) findViewById(R.id.bookmark_list);
        bookmarkList.setDivider(new ColorDrawable(0xffdadada));
        bookmarkList.setDividerHeight(1);
        bookmarkList.setFocusable(false);
        bookmarkList.setVerticalScrollBarEnabled(false);
        bookmarkList.setOnItemClickListener(bookmarkItemClick);

        noteList = (BlockListView) findViewById(R.id.booknote_list);
        noteList.setDivider(new ColorDrawable(0xffdadada));
        noteList.setDividerHeight(1);
        noteList.setFocusable(false);
        noteList.setVerticalScrollBarEnabled(true);
        noteList.setOnItemClickListener(noteItemClick);
        noteList.setOnItemLongClickListener(noteLongClick);

        mainScrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);

        pagerView = new SeekControlPanel(context, pageListener);
        chapterListBottom = (TextView) findViewById(R.id.book_chapterlist_page_bottom);
        notesBottom = (TextView) findViewById(R.id.book_notes_page_bottom);

        // Placeholder images start with the main page's layout params; showBookmarkImage and
        // showNoBookNoteImage replace them with centered fill-parent params.
        bookmarkFlag = (ImageView) findViewById(R.id.bookmark_flag);
        bookmarkFlag.setLayoutParams(new RelativeLayout.LayoutParams(newBookMainPage.getLayoutParams()));
        noteFlag = (ImageView) findViewById(R.id.booknote_flag);
        noteFlag.setLayoutParams(new RelativeLayout.LayoutParams(newBookMainPage.getLayoutParams()));

        // Must follow the noteList and noteFlag lookups, since it hides them when the host is
        // neither BookReader nor LocalBookReader.
        hideNoteTabsIfNotReader();

        // The pager is pinned to the bottom of the main page and laid out for the current
        // orientation. It stays invisible until updatePageCount finds more than one page.
        RelativeLayout.LayoutParams pagerViewLP = new RelativeLayout.LayoutParams(pagerView.getLayoutParams());
        pagerViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        newBookMainPage.addView(pagerView, pagerViewLP);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pagerView.layoutForOrientation(Configuration.ORIENTATION_LANDSCAPE);
        } else {
            pagerView.layoutForOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        pagerView.setVisibility(View.INVISIBLE);
        pagerView.setPanelSize(displayMetrics.widthPixels, displayMetrics.density);
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);

        // The download bar is set up before updateUIResource, which looks it up again and
        // reapplies the skin colors.
        initDownloadBar();
        updateUIResource();
    }

    private void hideNoteTabsIfNotReader() {
        if (!(context instanceof BookReader) && !(context instanceof LocalBookReader)) {
            booknoteTab.setVisibility(View.GONE);
            noteList.setVisibility(View.GONE);
            hideNoBookNoteImage();
        }
    }

    final void loadChapterList() {
        // Local data is used only for type "1" while offline; every other case requests the page
        // from the network. Locally, a page is read only when nothing is cached or the page index
        // changed. Because this path never clears firstLoad, updatePageCount recounts pages every
        // time.
        if (!online && "1".equalsIgnoreCase(contentType)) {
            // 仅当页码变化时重新从本地读取章节
            if (chapterListRsp == null || lastChapterPageIndex != chapterPageIndex) {
                // Page p covers chapters from offset (p - 1) * 20; e.g. page 2 reads 20 chapters
                // from offset 20.
                chapterListRsp = loadChapterPage((chapterPageIndex - 1) * 20, 20);
                if (chapterListRsp == null) {
                    Logger.debug("ChapterListView", "local mChapterListRsp is null");
                    return;
                }

                updatePageCount();
                buildChapterBlocks();
                layoutBlocks();
                setChapterId(chapterId);
            }
            lastChapterPageIndex = chapterPageIndex;
        } else {
            requestChapterPage();
        }
    }

    /**
     * 配置abstract和各个目录部分
     */
    private void buildChapterBlocks() {
        // allBlocks and the download selection are cleared first, so ticks from the previous page
        // do not survive a page change.
        if (allBlocks != null) {
            allBlocks.clear();
        }
        resetDownloadSelection();
        // The screen size is passed to every block as its maximum size.
        float maxHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        float maxWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        // Type "3" builds no blocks and skips the pager update.
        if (!contentType.equals("3")) {
            if (chapterListRsp != null) {
                // 配置abstract
                ChapterNode abpr = chapterListRsp.getAbstractNode();
                if (abpr != null) {
                    // For types other than "2" and "5" the abstract block is read-only. Those two
                    // types get a download-capable block whose downloaded state is looked up, with
                    // the intent's book info and the download listener attached.
                    if (!contentType.equals("2") && !contentType.equals("5")) {
                        abstractBlock = new BookChapterListBlock(context,
                                context.getString(R.string.abstract_updatelatest), bookName, contentId,
                                abpr, false,
                                downloadFlag, contentType, bigLogo,
                                pageId, blockId, maxWidth, maxHeight,
                                "CHAPTER_LIST_VIEW", false);
                        abstractBlock.selected = true;
                    } else {
                        ChapterNode downChapterItem = markDownloaded(abpr);
                        abstractBlock = new BookChapterListBlock(context,
                                context.getString(R.string.abstract_updatelatest), bookName, contentId,
                                downChapterItem, true,
                                downloadFlag, contentType, bigLogo,
                                pageId, blockId, maxWidth, maxHeight,
                                "CHAPTER_LIST_VIEW", false);
                        abstractBlock.selected = true;
                        fillAbstractBlock(abstractBlock, downChapterItem.chapterId);
                        abstractBlock.setListener(downloadListener);
                    }
                }

                // 遍历目录
                if (chapterBlocks != null) {
                    chapterBlocks.clear();
                }

                ArrayList volumes = chapterListRsp.getVolumes();
                if (volumes != null) {
                    int volcount = volumes.size();
                    for (int i = 0; i < volcount; i++) {
                        String name = ((VolumeNode) volumes.get(i)).getTitle();
                        // Volumes without a title get the generic contents label.
                        if (name == null) {
                            name = context.getString(R.string.abstract_contentlist);
                        }

                        if (!contentType.equals("2") && !contentType.equals("5")) {
                            chapterBlock = new ChapterListBlock(context,
                                    bookName,
                                    name,
                                    ((VolumeNode) volumes.get(i)).getChapters(),
                                    contentId,
                                    false,
                                    online, false,
                                    downloadFlag,
                                    contentType,
                                    bigLogo,
                                    fromOffline,
                                    pageId, blockId,
                                    maxWidth, maxHeight,
                                    false,
                                    "CHAPTER_LIST_VIEW");
                            chapterBlock.expanded = true;
                            fillChapterBlock(chapterBlock);
                        } else {
                            // Downloaded chapters are flagged on the volume's own list before the
                            // block is built from it.
                            markDownloadedItems(((VolumeNode) volumes.get(i)).getChapters());
                            chapterBlock = new ChapterListBlock(context,
                                    bookName,
                                    name,
                                    ((VolumeNode) volumes.get(i)).getChapters(),
                                    contentId,
                                    false,
                                    online, true,
                                    downloadFlag,
                                    contentType,
                                    bigLogo,
                                    fromOffline,
                                    pageId, blockId,
                                    maxWidth, maxHeight,
                                    false,
                                    "CHAPTER_LIST_VIEW");
                            chapterBlock.expanded = true;
                            fillChapterBlock(chapterBlock);
                            chapterBlock.setReader(downloadListener); // 设置章节下载监听回调
                        }

                        // A 240x400 screen adds 30 pixels of list height, any other screen 5.
                        DisplayMetrics dm = new DisplayMetrics();
                        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                        if (dm.heightPixels == 400 && dm.widthPixels == 240)
                            chapterBlock.listView.getLayoutParams().height += 30;
                        else
                            chapterBlock.listView.getLayoutParams().height += 5;

                        chapterBlock.setFascicleId(fascicleId);
                        if (chapterBlocks != null) {
                            chapterBlocks.add(chapterBlock);
                        }
                        if (allBlocks != null) {
                            allBlocks.add(chapterBlock);
                        }
                    }
                }
            }
            // Runs for every type except "3", even when no response is cached.
            updatePagerButtons();
        }
    }

    private void layoutBlocks() {
        // 重新布局向量表
        if (bookMainLayout != null) {
            bookMainLayout.removeAllViews();
        }

        // abstract 只在第一页显示
        if (abstractBlock != null && allBlocks != null) {
            // The abstract block is removed and then re-added at index 0 only while the pager
            // shows page 1, so repeated layouts never duplicate it; e.g. page 1 shows the abstract
            // and then the volumes, page 3 only the volumes.
            allBlocks.remove(abstractBlock);
            if (pagerView.getCurrentPage() == 1) {
                allBlocks.add(0, abstractBlock);
            }
        }

        if (allBlocks != null) {
            // 叠加向量表
            int blockCount = allBlocks.size();
            for (int i = 0; i < blockCount; ++i) {
                // Each block contributes its content layout; null entries are skipped.
                if (allBlocks.get(i) != null) {
                    bookMainLayout.addView(((AbstractBlockView) allBlocks.get(i)).getContentLayout());
                }
            }
        }
    }

    private void updatePagerOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (totalPageNum > 1) {
            }
            // Re-lays out the pager for the orientation in effect. onConfigurationChanged and
            // every page-count update call this.
            if (pagerView != null) {
                pagerView.layoutForOrientation(Configuration.ORIENTATION_LANDSCAPE);
            }
        } else {
            if (totalPageNum > 1) {
            }
            if (pagerView != null) {
                pagerView.layoutForOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }
    }

    /*
     * 更新页数
     */
    final void updatePageCount() {
        if (contentType.equalsIgnoreCase("3")) {
            Logger.info("ChapterListView",
                    "BookChapterList.updateView() exiting with doing nothing on magazine content");
        } else {
            if (currentTab == TAB_CHAPTERS) {
                // Pages of 20 rounded up: 45 chapters give 45 / 20 = 2, plus 1 for the remainder
                // of 5, so 3 pages; 40 give exactly 2; 0 give 0 and the pager is hidden. Only the
                // first load counts, and later loads reuse lastPageNum.
                if (firstLoad && chapterListRsp != null) {
                    totalPageNum = chapterListRsp.getTotalCount() / 20;
                    if (chapterListRsp.getTotalCount() % 20 != 0) {
                        totalPageNum++;
                    }
                    lastPageNum = totalPageNum;
                } else {
                    totalPageNum = lastPageNum;
                }

                pagerView.setChapterCount(totalPageNum);
                pagerView.setPageInfo(startIndex, 20, chapterPageIndex);
            } else if (currentTab == TAB_BOOKMARKS) {
                if (bookmarkProvider != null) {
                    totalPageNum = bookmarkProvider.getTotalCount() / 20;
                    if (bookmarkProvider.getTotalCount() % 20 != 0) {
                        totalPageNum++;
                    }
                } else {
                    totalPageNum = 0;
                }
            } else if (currentTab == TAB_NOTES) {
                if (noteProvider != null) {
                    totalPageNum = noteProvider.getTotalNoteCount() / 20;
                    if (noteProvider.getTotalNoteCount() % 20 != 0) {
                        totalPageNum++;
                    }
                } else {
                    totalPageNum = 0;
                }

                pagerView.setChapterCount(totalPageNum);
                pagerView.setPageInfo(startIndex, 20, notePageIndex);
            }
            Logger.info("zc", "chpaterlistView...793..mTotalPageNum=" + totalPageNum + ", start=" + startIndex
                    + ", mChapterListCurrPageIndex=" + chapterPageIndex + ", mNoteListCurrPageIndex=" + notePageIndex);

            // More than one page shows the pager and the current tab's bottom spacer, and the
            // notes list also gets its footer; one page or none hides both.
            if (totalPageNum > 1) {
                pagerView.setVisibility(View.VISIBLE);

                if (currentTab == TAB_NOTES) {
                    notesBottom.setVisibility(View.VISIBLE);
                    addNoteListFooter();
                } else {
                    chapterListBottom.setVisibility(View.VISIBLE);
                }

                updatePagerOrientation();
            } else {
                pagerView.setVisibility(View.GONE);
                updatePagerOrientation();
                if (currentTab == TAB_NOTES) {
                    notesBottom.setVisibility(View.GONE);
                } else {
                    chapterListBottom.setVisibility(View.GONE);
                }
            }

            updatePagerButtons();
        }
    }

    private void addNoteListFooter() {
        // Adds the spacer footer on the first call only.
        if (!footerAdded) {
            LinearLayout footer = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.book_chapterlist_and_mark_item_height, null);
            noteList.addFooterView(footer);
            footerAdded = true;
        }
    }

    final void showProgress() {
        if (progressDialog == null) {
            // Created with this view's context the first time; after that it is only reshown.
            progressDialog = ModelessDialogHolder.showDialog(context, "",
                    context.getString(R.string.boutique_reserve_progress_info), true, true, false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            // If dismiss throws IllegalArgumentException it is logged and the field keeps the
            // dialog, so a later showProgress reshows that same instance.
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (IllegalArgumentException ex) {
                Logger.debug("ChapterListView", "IllegalArgumentException" + ex.toString());
            }
        }
    }

    final void updatePagerButtons() {
        if (pagerView != null) {
            // The first flag is false at page 1 or below and the second is false on the last page;
            // both are true in between. E.g. page 3 of 3 gives (true, false). The bookmarks tab
            // leaves the arrows as they are.
            if (currentTab == TAB_CHAPTERS) {
                if (chapterPageIndex <= 1) {
                    pagerView.setNavEnabled(false, true);
                } else if (chapterPageIndex == totalPageNum) {
                    pagerView.setNavEnabled(true, false);
                } else {
                    pagerView.setNavEnabled(true, true);
                }
            } else if (currentTab == TAB_NOTES) {
                if (notePageIndex <= 1) {
                    pagerView.setNavEnabled(false, true);
                } else if (notePageIndex == totalPageNum) {
                    pagerView.setNavEnabled(true, false);
                } else {
                    pagerView.setNavEnabled(true, true);
                }
            }
        }
    }

    final void requestChapterPage() {
        // Offline, any open progress dialog is closed and, if toasts are on, the "-2" message is
        // shown; nothing is queued.
        if (!NetworkStateManager.getInstance(context).isConnected()) {
            dismissProgress();
            if (showToasts) {
                Toast.makeText(context, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (showToasts) showProgress();

            // Page 1 or below asks with start -1 and queues "contentId_1"; page 3 asks from
            // chapter 41 and queues "contentId_3". The key is queued right after the send, for
            // onRequestResult to poll.
            if (chapterPageIndex < 2) {
                startIndex = -1;
                sendChapterRequest();
                pendingRequests.add(contentId + "_1");
            } else {
                startIndex = (chapterPageIndex - 1) * 20 + 1;
                sendChapterRequest();
                pendingRequests.add(contentId + "_" + chapterPageIndex);
            }
        }
    }

    private void sendChapterRequest() {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putInt("start", startIndex);
        params.putInt("count", 20);
        // requestPending stays true until onRequestResult starts.
        chapterRequester.sendRequestWithParams(params);
        requestPending = true;
    }

    final void loginThenReload() {
        // Used after a note delete and by reload; the reload runs as a ChapterListViewLoadTask
        // once LoginManager.requireLogin proceeds.
        LoginManager.requireLogin(context, new ChapterListViewLoadTask(this));
    }

    final void showBookmarkImage() {
        if (bookmarkBitmap == null || bookmarkBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                // Type "1" content has its own pair of placeholders, and each pair has a day and a
                // night variant chosen by nightMode. Decoding happens only when no bitmap is
                // cached or the cached one is recycled.
                if ("1".equalsIgnoreCase(contentType)) {
                    if (nightMode) {
                        bookmarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_night_nobookmark);
                    } else {
                        bookmarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_nobookmark);
                    }
                } else {
                    if (nightMode) {
                        bookmarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.night_nobookmark);
                    } else {
                        bookmarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nobookmark);
                    }
                }
                Logger.info("here", "here");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (bookmarkBitmap != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            bookmarkFlag.setLayoutParams(params);
            bookmarkFlag.setImageBitmap(bookmarkBitmap);
            bookmarkFlag.setVisibility(View.VISIBLE);
        }
    }

    final void hideBookmarkImage() {
        // Recycling and nulling the cache makes the next showBookmarkImage decode the variant for
        // the current mode.
        bookmarkFlag.setImageBitmap(null);
        if (bookmarkBitmap != null && !bookmarkBitmap.isRecycled()) {
            bookmarkBitmap.recycle();
            bookmarkBitmap = null;
        }
        bookmarkFlag.setVisibility(View.GONE);
    }

    public void release() {
        // Without this call the receiver registered in the constructor stays registered.
        context.unregisterReceiver(receiver);
        // pendingRequests is static, so clearing it also drops keys queued by any other instance.
        if (pendingRequests != null) {
            pendingRequests.clear();
        }

        if (chapterBlocks != null) {
            // Each chapter block clears its own state before the lists are emptied and nulled; the
            // block helpers cannot be used after this.
            for (ChapterListBlock item : (ArrayList<ChapterListBlock>) chapterBlocks) {
                item.clearState();
            }
            chapterBlocks.clear();
            chapterBlocks = null;
        }

        if (allBlocks != null) {
            allBlocks.clear();
            allBlocks = null;
        }

        if (bookmarkItems != null) {
            bookmarkItems.clear();
            bookmarkItems = null;
        }
    }

    public void onPageSelected(int currRedirectId) {
    }

    public void handleIntent(Intent intent) {
        // Extras are read first because the pager's mode and preview flag depend on contentType
        // and online. tempChapterPage restarts at 1, so a later rollback goes to page 1.
        boolean rslt = readIntentExtras(intent);

        pagerView.setChapterMode(contentType);
        pagerView.setPreviewMode(online);

        pendingFlag = 1;
        tempChapterPage = 1;
        if (rslt) {
            loadChapterList();
        }
    }

    public void setDataSource(MebParser io) {
        bookListener = io;
    }

    public void setChapterId(String id) {
        // Stored even when no blocks exist yet; both load paths call this again after building
        // blocks, so new blocks receive it.
        chapterId = id;
        if (chapterBlocks != null) {
            for (ChapterListBlock item : (ArrayList<ChapterListBlock>) chapterBlocks) {
                item.setSeparatorText(chapterId);
            }
        }
    }

    public void updateContentInfo(String contId, String bookName, String chapterPackageID,
            String price, int chapterCount, String cntPkgLogo) {
        // Ignored unless contId matches the current book ignoring case, and contId must be
        // non-null. The parameters go into chapterBookInfo through its setters as given, and a
        // non-null logo replaces bigLogo.
        if (contId.equalsIgnoreCase(contentId)) {
            if (chapterBookInfo == null) {
                chapterBookInfo = new MediaSource();
            }
            chapterBookInfo.setAuthorName(chapterPackageID);
            chapterBookInfo.setChargeMode(price);
            chapterBookInfo.setChapterCount(chapterCount);
            if (cntPkgLogo != null) {
                bigLogo = cntPkgLogo;
            }
        }
    }

    /**
     * 设置为夜间阅读模式和日间阅读模式
     * @param enable true 夜间模式，false 日间模式
     */
    public void setNightMode(boolean enable) {
        nightMode = enable;
        // Dark colors need both enable and SkinManager's night state; otherwise the day colors
        // apply.
        if (enable && SkinManager.isNightModeActive()) {
            newBookMainPage.setBackgroundColor(0xff111111); // 新书主页面背景颜色
            bookmarkList.setDivider(new ColorDrawable(0xff494444));
            noteList.setDivider(new ColorDrawable(0xff494444));
        } else {
            newBookMainPage.setBackgroundColor(0xfff3f3f3); // 新书主页面背景颜色
            bookmarkList.setDivider(new ColorDrawable(0xffdadada));
            noteList.setDivider(new ColorDrawable(0xffdadada));
        }

        bookmarkList.setDividerHeight(1);
        noteList.setDividerHeight(1);
        // An empty current tab's placeholder is hidden and shown again so it is decoded in the
        // variant matching the new mode.
        if (currentTab == TAB_BOOKMARKS && (bookmarkItems == null || bookmarkItems.size() == 0)) {
            hideNoBookNoteImage();
            hideBookmarkImage();
            showBookmarkImage();
        }
        if (currentTab == TAB_NOTES && (noteItems == null || noteItems.size() == 0)) {
            hideBookmarkImage();
            hideNoBookNoteImage();
            showNoBookNoteImage();
        }

        // Once any volume block exists, the current chapter id is reapplied to every volume block.
        if (chapterBlock != null) {
            for (ChapterListBlock block : (ArrayList<ChapterListBlock>) chapterBlocks) {
                block.setSeparatorText(chapterId);
            }
        }

        if ("1".equalsIgnoreCase(contentType) && abstractBlock != null) {
            abstractBlock.setHighlight(enable);
        }

        if ("2".equalsIgnoreCase(contentType) || "5".equalsIgnoreCase(contentType)) {
            if (enable && SkinManager.isNightModeActive()) {
                downloadBar.setBackgroundColor(0xff494444);
                internalLine.setBackgroundColor(0xff494444);
            } else {
                downloadBar.setBackgroundColor(0xffdadada);
                internalLine.setBackgroundColor(0xffdadada);
            }

            if (abstractBlock != null) {
                abstractBlock.setHighlight(enable);
            }
        }

        // updateUIResource runs last and sets the main page background and the divider line again
        // from ReaderPreferences.isNightTheme(), so those two colors follow the preference rather
        // than enable.
        updateUIResource();
    }

    public boolean onRequestResult(String resultCode, int operatorId, XmlDocument xmlDoc) {
        // Returns true on every path.
        requestPending = false;
        // "-1" and "7071" are failures. One queued key is dropped and progress closed. After the
        // first load, for types other than "3", the current tab's page index and the pager go back
        // to the last good page; e.g. asking for page 4 from page 3 and failing shows page 3
        // again.
        if (resultCode != null
                && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071"))) {
            pendingRequests.poll();
            dismissProgress();
            // 请求失败时恢复之前的页码
            if (!firstLoad && !contentType.equalsIgnoreCase("3")) {
                if (currentTab == TAB_CHAPTERS) {
                    pagerView.setPageInfo(startIndex, 20, tempChapterPage);
                    chapterPageIndex = tempChapterPage;
                    updatePagerButtons();
                } else if (currentTab == TAB_NOTES) {
                    pagerView.setPageInfo(startIndex, 20, tempNotePage);
                    notePageIndex = tempNotePage;
                    updatePagerButtons();
                }
            }

            // "7071" opens an error dialog with a retry listener for operatorId unless
            // checkAndDismissDialogs returns true; "-1" only toasts, and only when showToasts is
            // set.
            if (resultCode.equalsIgnoreCase("7071")
                    && !ErrorDialog.checkAndDismissDialogs(context)) { // 用户被踢下线处理
                new ErrorDialog(context).handleError(true, resultCode,
                        new ChapterListViewRetryListener(this, operatorId));
            } else if (resultCode.equalsIgnoreCase("-1") && showToasts) {
                Toast.makeText(context, context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode != null && resultCode.equals("-2")) {
            dismissProgress();
            pendingRequests.poll();
            if (showToasts) {
                Toast.makeText(context, AppHelper.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
            }
        } else if (operatorId == 67 && !contentType.equalsIgnoreCase("3")) {
            // On the first load a non-zero code only toasts, and only when showToasts is set.
            // Later it puts the pager back on the last loaded page. One pending key is consumed on
            // this path.
            if (!resultCode.equalsIgnoreCase("0")) {
                pendingRequests.poll();
                dismissProgress();
                if (firstLoad && showToasts) {
                    Toast.makeText(context, AppHelper.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
                } else {
                    pagerView.setPageInfo(startIndex, 20, tempChapterPage);
                    chapterPageIndex = tempChapterPage;
                    updatePagerButtons();
                }
            } else {
                // On success the polled key must match the page now wanted. E.g. if page 2 was
                // requested and the user has moved on to page 3, "id_2" differs from "id_3" and
                // only the dialog is closed.
                String requestKey = (String) pendingRequests.poll();
                if (requestKey != null && requestKey.equalsIgnoreCase(contentId + "_" + chapterPageIndex)) {
                    updatePagerButtons();
                    // A null parse shows an error dialog and leaves the old blocks on screen.
                    chapterListRsp = ChapterListParser.getInstance().parseChapterList(xmlDoc);
                    if (chapterListRsp == null) {
                        dismissProgress();
                        new ErrorDialog(context).showError(false);
                    } else {
                        // The response's logo is used only when the intent supplied none.
                        if (bigLogo == null) {
                            bigLogo = chapterListRsp.getBigLogo();
                        }
                        // updatePageCount gives the pager chapterPageIndex before layoutBlocks
                        // reads the pager's current page to decide whether the abstract block
                        // appears; setChapterId then reaches the new blocks.
                        updatePageCount();
                        // The page just shown becomes the rollback target for later failures.
                        tempChapterPage = chapterPageIndex;
                        buildChapterBlocks();
                        layoutBlocks();
                        setChapterId(chapterId);
                        dismissProgress();
                        mainScrollView.scrollTo(0, 0);
                        firstLoad = false;
                        contentLoaded = true;
                    }
                } else {
                    dismissProgress();
                }
            }
        } else {
            // Bookmark result for operator 68: codes "0" and "9009" both count as success. Type
            // "1" skips parsing here, so bookmarkItems keeps its earlier value.
            if (operatorId == 68 && resultCode != null
                    && (resultCode.equals("0") || resultCode.equals("9009"))) {
                dismissProgress();
                if (!"1".equalsIgnoreCase(contentType)) {
                    bookmarkItems = bookmarkProvider.parseBookmarks(xmlDoc);
                }
                if (currentTab == TAB_BOOKMARKS) {
                    // With no items the adapter is emptied and the empty-bookmarks image shown.
                    // Otherwise the adapter is created on first use and refreshed later.
                    if (bookmarkItems == null) {
                        if (bookmarkAdapter != null) {
                            bookmarkAdapter.clearItems();
                            bookmarkAdapter.notifyDataSetChanged();
                        }
                        hideNoBookNoteImage();
                        showBookmarkImage();
                    } else {
                        updatePageCount();
                        if (bookmarkAdapter == null) {
                            bookmarkAdapter = new BookmarkAdapter(context, bookmarkItems, contentType);
                            bookmarkList.setAdapter(bookmarkAdapter);
                        } else {
                            bookmarkAdapter.setItems(bookmarkItems);
                            bookmarkAdapter.notifyDataSetChanged();
                        }
                        hideNoBookNoteImage();
                        hideBookmarkImage();
                    }
                }
            }
            // Note result for operator 91. A failure closes progress and either toasts on the
            // first load or returns the notes pager to tempNotePage. Notes are parsed only for
            // type "1".
            if (operatorId == 91 && resultCode != null) {
                if (!resultCode.equalsIgnoreCase("0")) {
                    dismissProgress();
                    if (firstLoad && showToasts) {
                        Toast.makeText(context, AppHelper.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (currentTab == TAB_NOTES) {
                        pagerView.setPageInfo(startIndex, 20, tempNotePage);
                        notePageIndex = tempNotePage;
                        updatePagerButtons();
                    }
                    return true;
                }
                dismissProgress();
                if ("1".equalsIgnoreCase(contentType)) {
                    noteItems = noteProvider.parseNotes(xmlDoc);
                    totalNoteCount = noteProvider.getTotalNoteCount();
                }
                if (currentTab == TAB_NOTES) {
                    if (noteItems == null) {
                        if (noteAdapter != null) {
                            noteAdapter.clearItems();
                            noteAdapter.notifyDataSetChanged();
                        }
                        hideBookmarkImage();
                        showNoBookNoteImage();
                    } else {
                        updatePageCount();
                        if (noteAdapter == null) {
                            noteAdapter = new NoteAdapter(context, noteItems, contentType);
                            noteList.setAdapter(noteAdapter);
                        } else {
                            noteAdapter.setItems(noteItems);
                            noteAdapter.notifyDataSetChanged();
                        }
                        hideBookmarkImage();
                        hideNoBookNoteImage();
                    }
                }
            }
            // Delete result for operator 90. Success decrements totalNoteCount and reloads after
            // login. On failure, the message for the code is toasted and progress closed only when
            // such a message exists.
            if (operatorId == 90) {
                if (resultCode != null && resultCode.equalsIgnoreCase("0")) {
                    Toast.makeText(context, R.string.note_manager_delete_success3, Toast.LENGTH_SHORT).show();
                    totalNoteCount--;
                    loginThenReload();
                } else if (AppHelper.getErrorMessage(resultCode) != null
                        && !"".equals(AppHelper.getErrorMessage(resultCode))) {
                    String message = AppHelper.getErrorMessage(resultCode);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    dismissProgress();
                }
            }
        }
        return true;
    }

    public void reload() {
        // Does nothing offline.
        if (NetworkStateManager.getInstance(context).isConnected()) {
            loginThenReload();
        }
    }

    public boolean readIntentExtras(Intent intent) {
        if (intent == null) {
            return false;
        }

        int start;
        // The starting chapter is CURRENT_CHAPTER_NUM_TAG, replaced by ORDER_NUM when online; both
        // default to 1.
        start = intent.getIntExtra("CURRENT_CHAPTER_NUM_TAG", 1);

        fromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
        fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
        online = intent.getBooleanExtra("isonline", false);
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        bookName = intent.getStringExtra("BOOK_NAME_TAG");
        chargeMode = intent.getStringExtra("CHARGEMODE");
        downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
        contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");

        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        int orderNum = intent.getIntExtra("ORDER_NUM", 1);
        if (online) {
            start = orderNum;
        }

        pageId = intent.getStringExtra("PAGE_ID_TAG");
        // Missing or empty page and block ids get the default values "-99" and "-1".
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals("")) {
            blockId = "-1";
        }
        // Turns the 1-based chapter number into a page of 20: chapters 1 and 20 give page 1, 21
        // gives page 2, 45 gives page 3. Notes always restart at page 1. The method returns false
        // only for a null intent.
        start--;
        chapterPageIndex = start / 20 + 1;
        notePageIndex = 1;

        return true;
    }

    public void openWebPage() {
        if (!NetworkStateManager.getInstance(context).isConnected()) {
            dismissProgress();
            if (showToasts) {
                Toast.makeText(context, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(context, CommonWebPage.class);
            String url = "";

            // Types "1" and "5" share one page address, "2" and "7" another, and "3" has its own,
            // each with the book id appended. Any other type starts the page with an empty URL.
            if ("1".equals(contentType)) {
                url = "http://wap.bookstore.example/rbc/l/v.jsp?vt=3&bid=" + contentId;
            } else if ("5".equals(contentType)) {
                url = "http://wap.bookstore.example/rbc/l/v.jsp?vt=3&bid=" + contentId;
            } else if ("3".equals(contentType)) {
                url = "http://wap.bookstore.example/mbc/l/v.jsp?vt=3&bid=" + contentId;
            } else if ("2".equals(contentType)) {
                url = "http://wap.bookstore.example/cbc/l/v.jsp?vt=3&bid=" + contentId;
            } else if ("7".equals(contentType)) {
                url = "http://wap.bookstore.example/cbc/l/v.jsp?vt=3&bid=" + contentId;
            }
            intent.putExtra("URL", url);
            context.startActivity(intent);
        }
    }

    public void clearState() {
        // Drops the current book's ids and most views and models. It does not unregister the
        // receiver, which is release's job. Afterwards pagerView and chapterRequester are null, so
        // handleIntent and loadChapterList cannot run on this instance.
        contentId = null;
        bookName = null;
        fascicleId = null;
        bigLogo = null;
        pageId = null;
        blockId = null;
        if (bookmarkAdapter != null) {
            bookmarkAdapter.clearItems();
            bookmarkAdapter = null;
        }
        if (noteAdapter != null) {
            noteAdapter.clearItems();
            noteAdapter = null;
        }
        bookmarkProvider = null;
        noteProvider = null;
        chapterBookInfo = null;
        chapterBlock = null;
        abstractBlock = null;
        chapterListRsp = null;
        displayMetrics = null;
        chapterRequester = null;
        inflater = null;
        receiverFilter = null;

        if (bookMainLayout != null) {
            bookMainLayout.removeAllViews();
            bookMainLayout = null;
        }
        if (bookmarkLayout != null) {
            bookmarkLayout.removeAllViews();
            bookmarkLayout = null;
        }
        if (booknoteLayout != null) {
            booknoteLayout.removeAllViews();
            booknoteLayout = null;
        }
        if (mainScrollView != null) {
            mainScrollView.removeAllViews();
            mainScrollView = null;
        }
        if (newBookMainPage != null) {
            newBookMainPage.removeAllViews();
            newBookMainPage = null;
        }

        storeButton = null;
        chapterListTab = null;
        bookmarkTab = null;
        booknoteTab = null;
        abstractButton = null;
        chapterListBottom = null;
        notesBottom = null;

        // hideBookmarkImage needs bookmarkFlag and recycles the cached bitmap, so it runs before
        // the field is nulled; the note placeholder follows the same order.
        if (bookmarkFlag != null) {
            hideBookmarkImage();
            bookmarkFlag = null;
        }
        if (noteFlag != null) {
            hideNoBookNoteImage();
            noteFlag = null;
        }

        bookmarkList = null;
        noteList = null;
        titleBarLayout = null;

        if (pagerView != null) {
            pagerView.removeAllViews();
            pagerView = null;
        }
        if (chapterBlocks != null) {
            chapterBlocks.clear();
            chapterBlocks = null;
        }
        if (allBlocks != null) {
            allBlocks.clear();
            // Runs while contentType is still set, since resetDownloadSelection reads it.
            resetDownloadSelection();
            allBlocks = null;
        }
        if (bookmarkItems != null) {
            bookmarkItems.clear();
            bookmarkItems = null;
        }
        if (noteItems != null) {
            noteItems.clear();
            noteItems = null;
        }

        if (bookListener != null) {
            // The local chapter source is released and dropped; setDataSource has to supply a new
            // one before any offline load.
            bookListener.release();
            bookListener = null;
        }
        chapterId = null;
        noteController = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
        }
        return super.dispatchKeyEvent(event);
    }

    public void showNoteTab() {
        // Acts only when the notes tab is already current and a connection exists. It restarts
        // notes at page 1, loads them after login and restyles the three tabs and layouts for the
        // notes view.
        if (currentTab == TAB_NOTES && NetworkStateManager.getInstance(context).isConnected()) {
            switchTab(currentTab);
            notePageIndex = 1;
            loginThenLoadNotes();
            booknoteTab.setTextColor(getResources().getColor(R.color.booklist_title_click_color));
            booknoteTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_select_bar));
            bookmarkTab.setTextColor(getResources().getColor(R.color.booklist_title_text_color));
            bookmarkTab.setBackgroundDrawable(null);
            chapterListTab.setTextColor(getResources().getColor(R.color.booklist_title_text_color));
            chapterListTab.setBackgroundDrawable(null);
            bookMainLayout.setVisibility(View.GONE);
            mainScrollView.setVisibility(View.GONE);
            pagerView.setVisibility(View.GONE);
            chapterListBottom.setVisibility(View.GONE);
            notesBottom.setVisibility(View.VISIBLE);
            hideBookmarkImage();
            bookmarkLayout.setVisibility(View.GONE);
            booknoteLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePagerOrientation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // A back key down is consumed and remembered for onKeyUp; other keys go to LinearLayout.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backKeyPressed = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * context must implement ChapterListCallback. A back key up with no preceding key down here
     * is still consumed but does nothing.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 只有按下和抬起都在本View时才关闭目录
            if (event.getAction() == KeyEvent.ACTION_UP && backKeyPressed) {
                // The flag is cleared before the callback, so one press triggers one reload.
                backKeyPressed = false;
                ((ChapterListCallback) context).reload();
            }
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void updateUIResource() {
        // The bar is looked up again, and its children are rebound and reskinned only for types
        // "2" and "5"; other types leave the bar's visibility unchanged.
        downloadBar = findViewById(R.id.chapter_list_multidownload_item);

        if ("2".equals(contentType) || "5".equals(contentType)) {
            downloadBar.setVisibility(View.VISIBLE);
            downloadBar.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

            downloadCheckBox = (CheckBox) downloadBar.findViewById(R.id.chapter_checkbox_download_status);
            downloadCheckBox.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.multidownload_checkbox_style));

            downloadStatusText = (TextView) downloadBar.findViewById(R.id.text);
            downloadStatusText.setTextColor(SkinManager.getColor(R.color.booklist_title_unclick_color));
            downloadSizeText = (TextView) downloadBar.findViewById(R.id.text_size);
            downloadSizeText.setTextColor(SkinManager.getColor(R.color.chapterlist_item_text_bg));

            internalLine = (LinearLayout) downloadBar.findViewById(R.id.interal_line);
            internalLine.setBackgroundColor(SkinManager.getColor(R.color.chapterlist_interal_line));

            downloadButton = (Button) downloadBar.findViewById(R.id.buttondownload);
            downloadButton.setTextColor(SkinManager.getColor(R.color.booklist_title_unclick_color));
            downloadButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        }

        // The background and divider line follow ReaderPreferences and SkinManager, not the
        // nightMode field.
        if (ReaderPreferences.isNightTheme() && SkinManager.isNightModeActive()) {
            newBookMainPage.setBackgroundColor(0xff111111);
            if (internalLine != null)
                internalLine.setBackgroundColor(0xff494444);
        } else {
            newBookMainPage.setBackgroundColor(0xfff3f3f3);
            if (internalLine != null)
                internalLine.setBackgroundColor(0xffdadada);
        }

        // Skin changes reach every volume block and the abstract block.
        if (chapterBlocks != null) {
            for (ChapterListBlock block : (ArrayList<ChapterListBlock>) chapterBlocks) {
                block.updateUIResource();
            }
        }

        if (abstractBlock != null) {
            abstractBlock.updateUIResource();
        }
    }
}
