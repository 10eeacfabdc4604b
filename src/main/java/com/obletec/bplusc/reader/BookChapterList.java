/*
 * Shows the paged chapter catalogue of one content item and, for content types 2 and 5, lets the
 * user tick chapters and queue them for batch download. Online, pages of 20 chapters arrive as
 * ChapterListPresenter replies in handleResult; offline, when the intent carries a PATH, MebParser
 * reads the same pages from a local file; CONTENT_TYPE_MAG content is shown as a single header
 * block parsed from a ContentInfoPresenter reply. Outgoing requests push a key onto the static
 * pendingRequests queue, and handleResult polls that queue so that a catalogue reply is drawn only
 * when its key matches the page now shown. A successful reply runs updateChapterList, updateView,
 * updateData and rebuildBlockViews in that order to recompute paging, rebuild the block list and
 * redraw the scroll container. onCreate finishes any earlier instance held in activeInstance, so
 * one catalogue screen is live at a time.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.codec.DrmErrorToast;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.download.MebParser;
import com.obletec.bplusc.download.listener.MebLoadListener;
import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AddFavoritePresenter;
import com.obletec.bplusc.presenter.ChapterListPresenter;
import com.obletec.bplusc.presenter.ContentInfoPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.SubmitVotePresenter;
import com.obletec.bplusc.presenter.order.BlockItem;
import com.obletec.bplusc.presenter.order.ChapterListData;
import com.obletec.bplusc.presenter.order.ChapterNode;
import com.obletec.bplusc.presenter.order.ChapterPosition;
import com.obletec.bplusc.presenter.order.VolumeNode;
import com.obletec.bplusc.presenter.parser.BlockParser;
import com.obletec.bplusc.presenter.parser.ChapterListParser;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.navigation.SeekControlPanel;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.block.BlockParams;
import com.obletec.bplusc.reader.ui.block.BookChapterListBlock;
import com.obletec.bplusc.reader.ui.block.ChapterListBlock;
import com.obletec.bplusc.reader.ui.block.ChapterListBlock2;
import com.obletec.bplusc.reader.ui.block.ReserveBlock;
import com.obletec.bplusc.reader.ui.block.ReserveBlock2;
import com.obletec.bplusc.reader.ui.mainscreen.CommonSecondaryPageLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.reader.widget.PageSeekListener;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class BookChapterList extends CMActivity implements MebLoadListener, PullRefreshListener, UiResourceUpdatable,
		PageSeekListener {
	/**
	 * Written from the CHARGEMODE extra in getIntentData; because the field is static, the last
	 * screen created decides the value that every reader of this field sees.
	 */
	public static String chargeMode;
	/**
	 * The live screen: onCreate finishes any other instance stored here before replacing it, and
	 * onDestroy clears it only while it still points to the screen being destroyed, so an older
	 * screen's teardown cannot clear a newer one.
	 */
	static BookChapterList activeInstance;
	/**
	 * FIFO of request keys shared by all instances: chapter page requests push "contentId_page",
	 * the block request pushes the bare contentId, and handleResult polls the head to decide
	 * whether a reply belongs to the page now shown.
	 */
	static LinkedList pendingRequests = new LinkedList();
	// 期刊
	final static String CONTENT_TYPE_MAG = "3";
	/**
	 * Page size for both paths. Online starts are 1-based, (page-1)*20+1, so page 3 starts at 41;
	 * offsets passed to loadChapterList are 0-based, (page-1)*20, so page 3 starts at 40.
	 */
	private final static int CHAPTERS_PER_PAGE = 20;
	private static final String TAG = "BookAbstract";

	CenterMenuView optionsPopup;
	private WindowManager windowManager;
	private WindowManager.LayoutParams popupLayoutParams;
	private MenuConfig popupConfig;
	String bigLogoUrl; // 图书大图URL
	/**
	 * Set true once a request has been issued; while it is false, handleResult only polls a key
	 * and ignores the reply.
	 */
	boolean needUpdate;
	/**
	 * Page to return to when a page change fails; saved before each page change and after each
	 * successful load.
	 */
	int lastPageIndex;
	private String pageId;
	private String blockId;
	private DisplayMetrics displayMetrics;
	/**
	 * Menu configuration id picked from contentType in showOptionsPopup; for types other than 1,
	 * 2, 3 and 5 the previous value is kept.
	 */
	private int popupType;
	String chargeModeTag;
	private TextView chapterListBottom;
	String ticketMessage;
	String ticketExtra;
	private ReaderInfo ticketResult;
	/**
	 * Parsed from block replies in handleResult; updateData builds the magazine info block from
	 * it.
	 */
	private BlockParams headerBlock;
	private ContentInfoPresenter blockPresenter;
	private ChapterListPresenter chapterPresenter;
	private AddFavoritePresenter favoritePresenter;
	private SubmitMonthlyTicketPresenter subscribePresenter;
	private SubmitVotePresenter reservePresenter;
	/**
	 * Start value of the last chapter-list request, handed back to pageIndicator.setPageInfo
	 * whenever the indicator is repositioned.
	 */
	int currentStart;
	private LayoutInflater layoutInflater;
	private CommonSecondaryPageLayout pageLayout;
	private RelativeLayout contentContainer;
	private View contentView;
	private PullRefreshLayout mainScreenBlock;
	CheckBox selectAllCheckBox;
	TextView selectAllText;
	TextView downloadSizeText;
	private Button downloadButton;
	private LinearLayout internalLine;
	/**
	 * Holds the ticked ChapterInfo beans read by the batch download; initDownloadBar creates it
	 * only for content types 2 and 5 and leaves it null otherwise.
	 */
	MultiDownloadModel downloadModel;
	private LogionLoadingHintView loadingHintView;
	private LinearLayout blockContainer;
	private ScrollView scrollView;
	/**
	 * Current page of chapters, replaced wholesale by each online reply or offline load; the
	 * volume and block rebuilding methods all read from it.
	 */
	ChapterListData chapterListData;
	/**
	 * Modeless loading indicator; null until getIntentData succeeds in onCreate and again after
	 * onDestroy.
	 */
	private ModelessDialogHolder progressView;
	private Dialog alertDialog;
	private IntentFilter skinFilter;
	String contentId;
	String bookName;
	private String path;
	private String fascicleId;
	String downloadTotalText;
	String downloadMegaText;
	SeekControlPanel pageIndicator;
	/**
	 * Normalised in getIntentData, where "6" becomes "2". Values "2" and "5" enable the batch bar
	 * and per-chapter ticking; CONTENT_TYPE_MAG switches to the header-block view without paging.
	 */
	String contentType = "1";
	private String contentTypeTag = null;
	/**
	 * Blocks in display order for the current page; rebuildBlockViews adds their content layouts
	 * to blockContainer, and the selection helpers walk the list, skipping null slots.
	 */
	private ArrayList chapterBlocks = new ArrayList(); // 存储要显示的block
	/**
	 * Stays -1 until getIntentData derives a 1-based page from the chapter number.
	 */
	int currentPage = -1;
	/**
	 * Number of pages; updateView computes it on the first load and onShow clamps forward
	 * navigation to it.
	 */
	private int pageCount = 1;
	// one block per volume
	private ArrayList volumeBlocks = new ArrayList();
	private ChapterListBlock2 bookInfoBlock = null; // 期刊的图书描述信息
	/**
	 * Local-file reader, created on the first offline page load, reused for later pages and
	 * released in onDestroy.
	 */
	public MebParser chapterListRequester = null;
	private boolean backKeyPressed = false;
	/**
	 * True unless the intent carries a PATH; onLoadError switches it back to true when a
	 * connection exists.
	 */
	boolean isOnline = true;
	/**
	 * Block for the newest chapter; rebuildBlockViews shows it at the top only on page 1.
	 */
	private BookChapterListBlock updateBlock = null;
	/**
	 * Taken from the first chapter list that has data and kept afterwards, since updateData
	 * assigns it only while null.
	 */
	private ChapterPosition latestUpdateChapter = null;
	/**
	 * From the DOWNLOAD_FLAG extra and passed unchanged into every block built.
	 */
	private boolean downloadFlag = false;
	/**
	 * Reading position from the intent, created only when tempChapterID is non-empty.
	 */
	private ChapterPosition tempChapter = null;
	private int activityState = 0; // 0 未创建, 1 已创建
	private boolean fromDownloadCompleted = false;
	/**
	 * True until the first successful reply or offline build; while true, handleResult calls
	 * initView, updateView recomputes pageCount, and a failed chapter reply closes the screen
	 * instead of reverting the page.
	 */
	boolean firstLoad = true;
	/**
	 * From the COME_FROM_OFFLINE extra and passed into each volume block.
	 */
	private boolean fromOffline = false;
	/**
	 * When true, onResume reloads the current page once and then clears it.
	 */
	boolean resumePending = false;
	/**
	 * The presenters are created with this handler, which carries their replies back to the
	 * screen.
	 */
	Handler uiHandler = new ChapterListHandler(this);
	protected View.OnClickListener popupClickListener = new PopupMenuClickListener(this);
	private BroadcastReceiver orderNumReceiver = new OrderNumReceiver(this);
	/**
	 * Shared by the update block and by the volume blocks of types 2 and 5, so ticking a chapter
	 * in any block reaches one listener; resetSelectAll also tells it to drop its downloads.
	 */
	ChapterSelectionListener individualDownloadListener = new ChapterSelectionListener(this);
	private BroadcastReceiver skinReceiver = new SkinSwitchReceiver2(this);

	/**
	 * 将待下载列表中已下载到本地的章节标记为选中
	 */
	DownloadTask markDownloadedChapters(String key) {
		// For each download record whose content id equals key, every chapter in downloadModel
		// with the same chapter id is passed to setChapterSelected with true, changing its
		// visibility tag in all blocks. Returns null in every case, so callers depend only on that
		// side effect. Needs downloadModel, which exists only for types 2 and 5.
		List dbdataList = queryDownloadedChapters();

		Vector chapterList = downloadModel.getBeans();
		if (dbdataList != null && chapterList != null) {
			for (int i = 0; i < dbdataList.size(); i++) {
				DownloadTask dt = (DownloadTask) dbdataList.get(i);
				if (dt.contentId.equals(key)) {
					for (int j = 0; j < chapterList.size(); j++) {
						if (dt.chapterId.equals(((ChapterInfo) chapterList.get(j)).chapterId)) {
							setChapterSelected(dt.chapterId, true);
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * 若该章节已下载到本地，标记为已下载
	 */
	ChapterNode markLocalChapterAvailable(ChapterNode availableNode) {
		// Looks the node up among this content's download records; the flag is set only if the
		// record's file still exists, so a record whose file was deleted leaves the node unmarked.
		// The same node object is returned, changed in place.
		List dbdataList = queryDownloadedChapters();
		if (dbdataList == null || dbdataList.size() == 0) {
			return availableNode;
		}
		for (int i = 0; i < dbdataList.size(); i++) {
			DownloadTask dt = (DownloadTask) dbdataList.get(i);
			if (dt.contentId.equals(contentId)) {
				if (dt.chapterId.equals(availableNode.chapterId)) {
					File file = new File(dt.path);
					if (file.exists()) {
						availableNode.downloaded = true;
						break;
					}
				}
			}
		}

		return availableNode;
	}

	/**
	 * 将已下载到本地的章节标记为已下载
	 */
	ArrayList markChaptersDownloaded(ArrayList chapterList) {
		// Marks BlockItems in place. For each record of this content, the first item whose chapter
		// id matches and whose file exists is flagged, and the inner scan stops there. Records
		// with a null path are skipped by continue, and an exception while checking a file is
		// printed and the scan goes on, so one bad record does not stop the rest.
		List dbdataList = queryDownloadedChapters();
		if (dbdataList == null || dbdataList.size() == 0) {
			return chapterList;
		}
		for (int i = 0; i < dbdataList.size(); i++) {
			DownloadTask dt = (DownloadTask) dbdataList.get(i);
			if (dt.contentId.equals(contentId)) {
				for (int j = 0; j < chapterList.size(); j++) {
					if (dt.chapterId.equals(((BlockItem) chapterList.get(j)).getChapterId())) {
						File file;
						try {
							if (dt.path != null) {
								file = new File(dt.path);
							} else {
								continue;
							}

							if (file.exists()) {
								((BlockItem) chapterList.get(j)).setDownloaded(true);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
		return chapterList;
	}

	/**
	 * 从待下载列表中移除本地已下载的章节
	 * **/
	private Vector removeDownloadedChapters(Vector chapterList) {
		// Removes, through the vector's own iterator, every ChapterInfo whose id has a download
		// record of this content, and returns the same vector. With no records, or a null or empty
		// vector, the input comes back unchanged. Example: ticked chapters c1, c2, c3 with c2 on
		// record leave c1 and c3.
		List dbdataList = queryDownloadedChapters();
		if (dbdataList == null || chapterList == null || chapterList.size() == 0) {
			return chapterList;
		}
		for (int i = 0; i < dbdataList.size(); i++) {
			DownloadTask dt = (DownloadTask) dbdataList.get(i);
			if (dt.contentId.equals(contentId)) {
				Iterator it = chapterList.iterator();
				while (it.hasNext()) {
					ChapterInfo ci = (ChapterInfo) it.next();
					if (dt.chapterId.equals(ci.getChapterId())) {
						it.remove();
					}
				}
			}
		}
		return chapterList;
	}

	private void bindBlockIntentInfo(ChapterListBlock view) {
		// The CONTENTNAME extra, when present, replaces bookName for display; the author comes
		// only from the AUTHORNAME extra and may be null.
		String tmpBookName = bookName;
		String name = getIntent().getStringExtra("CONTENTNAME");
		if (name != null) {
			tmpBookName = name;
		}

		String tmpAuthorName = getIntent().getStringExtra("AUTHORNAME");

		view.setContentInfo(tmpBookName, tmpAuthorName, bigLogoUrl, chargeModeTag);

	}

	private void bindUpdateBlockIntentInfo(BookChapterListBlock updateBlock, String contentName) {
		// Same name and author choice as bindBlockIntentInfo, applied to the update block through
		// setBookInfo.
		String tmpBookName = bookName;
		String name = getIntent().getStringExtra("CONTENTNAME");
		if (name != null) {
			tmpBookName = name;
		}

		String tmpAuthorName = getIntent().getStringExtra("AUTHORNAME");
		updateBlock.setBookInfo(tmpBookName, tmpAuthorName, bigLogoUrl, chargeModeTag);

	}

	private void setChapterSelected(String key, boolean selected) {
		// Applies the visibility setter for chapter tag key to every block of the current page;
		// the two instanceof checks are independent, and null slots are skipped.
		for (int i = 0; i < chapterBlocks.size(); i++) {
			if (chapterBlocks.get(i) == null) {
				continue;
			}
			AbstractBlockView abstractBlockView = (AbstractBlockView) chapterBlocks.get(i);
			if (abstractBlockView instanceof BookChapterListBlock) {
				((BookChapterListBlock) abstractBlockView).setVisibleByTag(key, selected);
			}
			if (abstractBlockView instanceof ChapterListBlock) {
				((ChapterListBlock) abstractBlockView).setVisibilityByTag(key, selected);
			}
		}

	}

	private ChapterListData loadChapterList(int offset, int length) {
		// Reads one page from the local file through MebParser, created lazily with path and kept
		// for later pages. getChapterPage must return exactly two elements, the BookChapter list
		// and an Integer total; any other shape, or any exception, yields null, which every caller
		// treats as a fatal error and finishes the screen.
		Logger.info(TAG, "BookChapterList.getChapterList(start=" + offset + ", number=" + length + ") entered");
		ChapterListData chapterInfo = null;
		if (chapterListRequester == null) {
			chapterListRequester = new MebParser(path, this, this);
		}
		Vector resultVector;
		try {
			resultVector = chapterListRequester.getChapterPage(offset, length);
			if ((resultVector == null) || (resultVector.size() != 2)) {
				return null;
			}
			chapterInfo = new ChapterListData();
			chapterInfo.setTotalCount(((Integer) resultVector.elementAt(1)).intValue());// 设置总章节数
			List list = (List) resultVector.elementAt(0);
			int size = list.size();
			// Consecutive chapters sharing a cacheKey form one volume, named after the localPath
			// of its last chapter. Example: keys A, A, B: at j=2 the key changes, so the volume
			// holding chapters 0 and 1 is named from chapter 1 and added, and chapter 2 opens a
			// new volume. The key comparison ignores case.
			VolumeNode volumeNode = new VolumeNode();
			String volumName = null;

			for (int j = 0; j < size; j++) {
				BlockItem blockItem = new BlockItem();
				blockItem.setChapterId(((BookChapter) list.get(j)).chapterId); // 章节ID
				blockItem.setChapterName(((BookChapter) list.get(j)).chapterName); // 章节名称
				blockItem.setPrice(100);

				if (volumName == null) {
					volumName = ((BookChapter) list.get(j)).cacheKey;
				}

				// 以下逻辑实现按卷名归类章节
				if (!((BookChapter) list.get(j)).cacheKey.equalsIgnoreCase(volumName)) {
					volumName = ((BookChapter) list.get(j)).cacheKey;
					volumeNode.setName(((BookChapter) list.get(j - 1)).localPath); //卷名
					chapterInfo.addVolume(volumeNode);
					volumeNode = new VolumeNode();
				}
				volumeNode.addChapter(blockItem);
			}
			// Closes the last volume. With an empty list, list.get(-1) throws, and the catch below
			// returns null.
			volumeNode.setName(((BookChapter) list.get(size - 1)).localPath);
			chapterInfo.addVolume(volumeNode);
			return chapterInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	void setChapterSelectedInBlocks(String key, boolean selected) {
		// Counterpart of setChapterSelected that changes the checked state of the tagged chapter
		// in every block rather than its visibility.
		for (int i = 0; i < chapterBlocks.size(); i++) {
			if (chapterBlocks.get(i) == null) {
				continue;
			}
			AbstractBlockView abstractBlockView = (AbstractBlockView) chapterBlocks.get(i);
			if (abstractBlockView instanceof BookChapterListBlock) {
				((BookChapterListBlock) abstractBlockView).setCheckedByTag(key, selected);
			}
			if (abstractBlockView instanceof ChapterListBlock) {
				((ChapterListBlock) abstractBlockView).setCheckedByTag(key, selected);
			}
		}

	}

	final void setAllBlocksSelected(boolean isSelected) {
		// Ticks or unticks every chapter in every block of the current page, for select-all.
		for (int i = 0; i < chapterBlocks.size(); i++) {
			if (chapterBlocks.get(i) == null) {
				continue;
			}
			AbstractBlockView abstractBlockView = (AbstractBlockView) chapterBlocks.get(i);
			if (abstractBlockView instanceof BookChapterListBlock) {
				((BookChapterListBlock) abstractBlockView).setAllChecked(isSelected);
			}
			if (abstractBlockView instanceof ChapterListBlock) {
				((ChapterListBlock) abstractBlockView).setAllChecked(isSelected);
			}
		}

	}

	public static void removePendingRequest() {
		// Drops the oldest key; does nothing when the queue is empty.
		if (pendingRequests == null) {
			return;
		}
		if (pendingRequests.size() > 0) {
			pendingRequests.poll();
		}
	}

	private void initView() {
		// Builds the screen: pageLayout becomes the content view and holds contentContainer, a
		// RelativeLayout stacking the pull-to-refresh wrapper around the inflated page with the
		// page indicator pinned to the bottom. It must run before blockContainer, scrollView or
		// pageIndicator is used; handleResult calls it on the first reply, and onCreate calls it
		// at once for offline or magazine content.
		Logger.debug(TAG, "BookChapterList.initView() entered");

		pageLayout = new CommonSecondaryPageLayout(this);
		setContentView(pageLayout);
		layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.chapterlist_main_page, null);
		// initDownloadBar looks its views up inside contentView, so it must follow the inflate.
		initDownloadBar();

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		chapterListBottom = (TextView) contentView.findViewById(R.id.chapter_list_bottom);
		chapterListBottom.setVisibility(View.VISIBLE);
		blockContainer = (LinearLayout) contentView.findViewById(R.id.book_main_page_layout);
		scrollView = (ScrollView) contentView.findViewById(R.id.book_main_page_scrollview);
		mTitleTextView.setText(getResources().getString(R.string.abstract_contentlist));

		pageIndicator = new SeekControlPanel(this, this);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageIndicator.layoutForOrientation(Configuration.ORIENTATION_LANDSCAPE);
		} else {
			pageIndicator.layoutForOrientation(Configuration.ORIENTATION_PORTRAIT);
		}
		// Kept hidden until updateView finds more than one page.
		pageIndicator.setVisibility(View.INVISIBLE);
		pageIndicator.setPanelSize(displayMetrics.widthPixels, displayMetrics.density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pageIndicator.getLayoutParams());
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//将分页栏放置在底部
		// 可拉动刷新
		mainScreenBlock = new PullRefreshLayout(this, contentView, scrollView, this);
		registerSkinView(mainScreenBlock);

		contentContainer = new RelativeLayout(this);
		contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		        ViewGroup.LayoutParams.FILL_PARENT));
		contentContainer.addView(mainScreenBlock);
		contentContainer.addView(pageIndicator, params);
		pageLayout.addView(contentContainer);

		// Skin colours come last because updateUIResource reads contentContainer and
		// blockContainer, which are only assigned above.
		updateUIResource();
	}
	
	/**
	 * 重置全选状态
	 */
	private void resetSelectAll() {
		// Only types 2 and 5 have the batch bar; each view is null-checked, and the listener is
		// told to drop its collected downloads, so the bar and the listener agree again after the
		// blocks are rebuilt.
		if (contentType.equals("2") || contentType.equals("5")) {
			if (selectAllCheckBox != null) {
				selectAllCheckBox.setChecked(false);
			}
			if (selectAllText != null) {
				selectAllText.setText(R.string.chapterlist_download_select_all);
			}
			if (downloadSizeText != null) {
				downloadSizeText.setText("");
			}
			individualDownloadListener.onDownloadsCleared();
		}
	}
	
	private void initDownloadBar() {
		// For types 2 and 5 the bar is wired to the select-all and download listeners and
		// downloadModel is created; for other types the bar is hidden and downloadModel stays
		// null, so all batch-download code depends on this branch having run.
		View batchDownloadView = contentView.findViewById(R.id.chapter_list_multidownload_item);

		// 仅内容类型为2或5时显示批量下载栏
		if ("2".equals(contentType) || "5".equals(contentType)) {
			downloadTotalText = getResources().getString(R.string.chapterlist_download_totaltext);
			downloadMegaText = getResources().getString(R.string.chapterlist_download_mega);
			selectAllCheckBox = (CheckBox) batchDownloadView.findViewById(R.id.chapter_checkbox_download_status);
			selectAllText = (TextView) batchDownloadView.findViewById(R.id.text);
			downloadSizeText = (TextView) batchDownloadView.findViewById(R.id.text_size);
			internalLine = (LinearLayout) batchDownloadView.findViewById(R.id.interal_line);
			selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this));
			downloadButton = (Button) batchDownloadView.findViewById(R.id.buttondownload);
			downloadButton.setOnClickListener(new ChapterListClickListener(this));
			batchDownloadView.setVisibility(View.VISIBLE);
			downloadModel = new MultiDownloadModel();

		} else {
			batchDownloadView.setVisibility(View.GONE);
		}
	}

	private List queryDownloadedChapters() {
		// Queries download records of this contentId with type "3", the same value
		// downloadSelectedChapters sends as DownloadType. An empty result is returned as null, so
		// callers test for null rather than for emptiness.
		DownloadDatabase db = new DownloadDatabase(this);
		String selection = "download.content_id = ? AND download.type = ?";
		String[] selectionArgs = new String[] { contentId, "3" };
		String groupBy = null;

		List list = db.queryDownloadList(selection, selectionArgs, groupBy, false);
		if (list != null && list.size() != 0) {
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Download the selected chapters that are not stored locally yet.
	 */
	final void downloadSelectedChapters() {
		// Toasts use activeInstance, the current screen. Without a network connection nothing is
		// queued and the size text is left as it was.
		NetworkStateManager manager = NetworkStateManager.getInstance(activeInstance);
		if (!manager.isConnected()) {
			Toast.makeText(activeInstance, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
			return;
		}

		Vector chapterList = downloadModel.getBeans();
		// Chapters already stored locally are dropped before queuing; if none remain, a toast is
		// shown and the size text is recomputed from what remains.
		chapterList = removeDownloadedChapters(chapterList);
		if (chapterList == null || chapterList.size() == 0) {
			Toast.makeText(activeInstance, R.string.chapterlist_download_no_selected, Toast.LENGTH_SHORT).show();

			downloadSizeText.setText(downloadTotalText + downloadModel.formatTotalSize(chapterList) + downloadMegaText);
			return;
		}
		ArrayList datas = new ArrayList();
		// One download descriptor per remaining chapter, built from the chapter's own author,
		// name, logo and charge mode plus this screen's contentId and contentType; catalogId is
		// always the empty string.
		for (int i = 0; i < chapterList.size(); i++) {
			HashMap params = new HashMap();
			params.put("contentID", contentId);
			params.put("authorName", ((ChapterInfo) chapterList.get(i)).getAuthorName());
			params.put("catalogId", "");
			params.put("contentName", ((ChapterInfo) chapterList.get(i)).getContentName());
			params.put("bigLogo", ((ChapterInfo) chapterList.get(i)).getBigLogo());
			params.put("chargeMode", ((ChapterInfo) chapterList.get(i)).getChargeMode());
			params.put("contentType", contentType);
			params.put("chapterID", ((ChapterInfo) chapterList.get(i)).getChapterId());
			params.put("chapterName", ((ChapterInfo) chapterList.get(i)).getChapterName());

			datas.add(DownloadContentController.createDownloadData(params, 1));
		}
		downloadSizeText.setText(downloadTotalText + downloadModel.formatTotalSize(chapterList) + downloadMegaText);

		Bundle data = new Bundle();
		//表示待下载的chapterList
		data.putSerializable("datas", datas);
		// The image URL comes from the first remaining chapter; the non-empty check above
		// guarantees index 0 exists.
		data.putString("imageUrl", ((ChapterInfo) chapterList.get(0)).getBigLogo());
		data.putInt("DownloadType", 3);
		DownloadContentController.getInstance(this).handleDownloadRequest(data);
	}

	private void updateData() {
		// Rebuilds chapterBlocks for the current data without touching the container, so
		// rebuildBlockViews must follow to show the result. Select-all is reset first because the
		// blocks that held the ticks are discarded.
		Logger.info(TAG, "BookChapterList.updateData() entered");
		if (chapterBlocks == null) {
			return;
		}
		chapterBlocks.clear();
		resetSelectAll();
		
		float density = getResources().getDisplayMetrics().density;
		float pixelWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Magazine content shows only the header block, with the bottom spacer collapsed to zero
		// height; without a headerBlock the list stays empty.
		if (contentType.equals(CONTENT_TYPE_MAG)) {
			if (chapterListBottom != null) {
				chapterListBottom.getLayoutParams().height = 0;
			}
			if (headerBlock != null) {
				bookInfoBlock = new ChapterListBlock2(activeInstance, headerBlock, headerBlock.getItems(), false);
				chapterBlocks.add(bookInfoBlock);
			}
		} else {
			if (chapterListData != null) {

				if (latestUpdateChapter == null) {
					latestUpdateChapter = chapterListData.getLatestChapter();
				}

				// Types 2 and 5 get a tickable update block wired to the shared listener, with its
				// downloaded flag taken from local records; other types get a plain one. Both are
				// marked selected.
				ChapterNode cn = chapterListData.getLatestUpdateNode();
				if (cn != null) {
					// 显示图书更新的block
					if (contentType.equals("2") || contentType.equals("5")) {
						// 检测该章节是否已下载到本地
						ChapterNode tempcn = markLocalChapterAvailable(cn);

						updateBlock = new BookChapterListBlock(this, getString(R.string.abstract_updatelatest),
						        bookName, contentId, tempcn, true, downloadFlag, contentTypeTag, bigLogoUrl, pageId,
						        blockId, density, pixelWidth, "CHAPTER_LIST_VIEW_FROM_BOOKABS", true);
						updateBlock.setListener(individualDownloadListener);
						updateBlock.selected = true;
						bindUpdateBlockIntentInfo(updateBlock, tempcn.chapterId);

					} else {
						updateBlock = new BookChapterListBlock(this, getString(R.string.abstract_updatelatest),
						        bookName, contentId, cn, false, downloadFlag, contentTypeTag, bigLogoUrl, pageId,
						        blockId, density, pixelWidth, "CHAPTER_LIST_VIEW_FROM_BOOKABS", true);
						updateBlock.selected = true;
					}

				}
				// Volume blocks are rebuilt from scratch on every call, one per VolumeNode, in
				// volume order.
				volumeBlocks.clear();

				ArrayList volumeList = chapterListData.getVolumes();
				if (volumeList != null) {
					int listLen = volumeList.size();
					for (int i = 0; i < listLen; i++) {
						String volumName = ((VolumeNode) volumeList.get(i)).getName();
						// 卷名为空时显示为"章节列表"
						if (volumName == null) {
							volumName = getString(R.string.abstract_contentlist);
						}
						// Non-batch types get a block with ticking off; types 2 and 5 first flag
						// locally stored chapters, then attach the shared listener through
						// setReader.
						ChapterListBlock chapterListBlock;
						// 是否集合下载
						if (!contentType.equals("2") && !contentType.equals("5")) {
							chapterListBlock = new ChapterListBlock(this, bookName, volumName,
							        ((VolumeNode) volumeList.get(i)).getChapters(), contentId, false, isOnline, false,
							        downloadFlag, contentTypeTag, bigLogoUrl, fromOffline, pageId, blockId, density,
							        pixelWidth, "CHAPTER_LIST_VIEW_FROM_BOOKABS", true);
							chapterListBlock.expanded = true;
							bindBlockIntentInfo(chapterListBlock);
						} else {
							// 检测章节是否已下载到本地
							ArrayList tempList = ((VolumeNode) volumeList.get(i)).getChapters();
							ArrayList templist = markChaptersDownloaded(tempList);

							chapterListBlock = new ChapterListBlock(this, bookName, volumName, templist, contentId,
							        false, isOnline, true, downloadFlag, contentTypeTag, bigLogoUrl, fromOffline,
							        pageId, blockId, density, pixelWidth, "CHAPTER_LIST_VIEW_FROM_BOOKABS", true);
							chapterListBlock.expanded = true;
							bindBlockIntentInfo(chapterListBlock);
							chapterListBlock.setReader(individualDownloadListener);
						}
						// On a display of exactly 240 by 400 pixels, each volume block's separator
						// grows by 30 in height.
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						//只针对240x400的设备
						if (metrics.heightPixels == 400 && metrics.widthPixels == 240) {
							chapterListBlock.separatorView.getLayoutParams().height = chapterListBlock.separatorView
							        .getLayoutParams().height + 30;
						}
						chapterListBlock.setFascicleId(fascicleId);

						volumeBlocks.add(chapterListBlock);
						chapterBlocks.add(chapterListBlock);
					}
				}
			}
			// Page navigation is refreshed only on the non-magazine path.
			updatePageNavigation();
		}

	}

	private void updatePageIndicatorOrientation() {
		// Lays the indicator out for the orientation the resources now report; called from
		// updateView and onConfigurationChanged, and it does nothing to a null indicator.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (pageCount > 1) {
			}
			if (pageIndicator != null) {
				pageIndicator.layoutForOrientation(Configuration.ORIENTATION_LANDSCAPE);
			}
		} else {
			if (pageCount > 1) {
			}

			if (pageIndicator != null) {
				pageIndicator.layoutForOrientation(Configuration.ORIENTATION_PORTRAIT);
			}
		}
	}

	private void updateView() {
		// Magazine content has no paging, so this returns before touching pageIndicator.
		Logger.info(TAG, "BookChapterList.updateView() entered");
		if (contentType.equalsIgnoreCase(CONTENT_TYPE_MAG)) {
			Logger.info(TAG, "BookChapterList.updateView() exiting with doing nothing on magazine content");
			return;
		}

		// On the first load pageCount is the total divided by 20, rounded up: 45 chapters give
		// 45/20 = 2 with remainder 5, so 3 pages; exactly 40 give 2. Later calls keep the stored
		// count.
		if (firstLoad) {
			pageCount = chapterListData.getTotalCount() / CHAPTERS_PER_PAGE;//总章节数/每页显示数
			if (chapterListData.getTotalCount() % CHAPTERS_PER_PAGE != 0) {
				pageCount++;
			}
		}
		pageIndicator.setChapterCount(pageCount);
		pageIndicator.setPageInfo(currentStart, CHAPTERS_PER_PAGE, currentPage);
		// A single page hides the indicator entirely with GONE.
		if (pageCount > 1) {
			pageIndicator.setVisibility(View.VISIBLE);
			updatePageIndicatorOrientation();
		} else {
			pageIndicator.setVisibility(View.GONE);
		}

		updatePageNavigation();
	}

	private boolean getIntentData() {
		// Copies the launch extras into fields and derives the starting page. Returns false only
		// when offline, non-magazine data cannot be loaded; onCreate then finishes the screen.
		Logger.info(TAG, "BookChapterList.getIntentData() entered");
		Intent intent = getIntent();
		setFromDownloadCompleted(intent.getBooleanExtra("COME_FROM_DOWNLOADCOMPLETED", false));
		String tempChapterID = intent.getStringExtra("tempChapterID");
		String tempChaterName = intent.getStringExtra("tempChaterName");
		int tempOffset = intent.getIntExtra("tempOffset", 0);
		int currentChapterNum = intent.getIntExtra("CURRENT_CHAPTER_NUM_TAG", 1);

		fromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
		
		//如果有参数就表示上次阅读过进行恢复上次阅读到的地方
		if ((tempChapterID != null) && (!"".equals(tempChapterID))) {
			// An empty tempChapterID counts as absent and leaves tempChapter null.
			tempChapter = new ChapterPosition();
			tempChapter.setChapterId(tempChapterID);
			tempChapter.setChapterName(tempChaterName);
			tempChapter.setOffset(tempOffset);
		}

		path = intent.getStringExtra("PATH");
		fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");

		// A missing PATH means pages are fetched online; a present PATH sends every page load to
		// the local file.
		if (path == null) {
			isOnline = true;
		} else {
			isOnline = false;
		}

		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		Logger.info(TAG, "BookChapterList.getIntentData(), mContentID=" + contentId + ", isOnline=" + isOnline
		        + ", mPath=" + path);
		bookName = intent.getStringExtra("BOOK_NAME_TAG");
		chargeMode = intent.getStringExtra("CHARGEMODE");
		downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
		if ("6".equals(contentType)) {// 内容类型6按2处理
			contentType = "2";
		}
		contentTypeTag = intent.getStringExtra("CONTENT_TYPE_TAG");
		if ("6".equals(contentTypeTag)) {
			contentTypeTag = "2";
		}
		chargeModeTag = intent.getStringExtra("CHARGE_MODE_TAG");
		bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");

		int readingNum = intent.getIntExtra("ORDER_NUM", 1);

		// Online, the chapter number comes from ORDER_NUM, default 1, instead of
		// CURRENT_CHAPTER_NUM_TAG.
		if (isOnline) {
			currentChapterNum = readingNum;
		}

		pageId = intent.getStringExtra("PAGE_ID_TAG");
		// Missing or empty page and block ids fall back to "-99" and "-1"; these values go into
		// every block built later.
		if (pageId == null || pageId.equals("")) {
			pageId = "-99";
		}

		blockId = intent.getStringExtra("BLOCK_ID_TAG");
		if (blockId == null || blockId.equals("")) {
			blockId = "-1";
		}

		// 章节序号从1开始，转为从0开始
		currentChapterNum--;

		// 计算当前页索引
		currentPage = (currentChapterNum / CHAPTERS_PER_PAGE) + 1;

		// 联网或期刊时不读取本地数据
		if (isOnline || contentType.equalsIgnoreCase(CONTENT_TYPE_MAG)) {
			// With chapters numbered from 1, chapter 20 becomes 19 and lands on page 1, and
			// chapter 21 becomes 20 and lands on page 2. Online and magazine screens stop here and
			// load through their first request.
			return true;
		}

		// 如果是离线阅读， 读取本地数据库
		chapterListData = loadChapterList((currentPage - 1) * CHAPTERS_PER_PAGE, CHAPTERS_PER_PAGE);
		if (chapterListData == null) {
			return false;
		}
		// Holds the total chapter count, not a page count; updateView replaces it with the rounded
		// page count while firstLoad is still true.
		pageCount = chapterListData.getTotalCount();

		return true;
	}

	private void showTicketNotEnoughDialog() {
		// Shown from handleResult after ticketMessage and ticketExtra are filled from the reply;
		// each button listener receives the dialog instance.
		ReaderAlertDialog alert = new ReaderAlertDialog(this, 0, 2);
		alert.setMessageText(R.string.monthly_ticket_notenough)
		        .setPositiveButton(R.string.setting_alert_ok, new BuyTicketClickListener(this, alert))
		        .setNegativeButton(R.string.setting_alert_cancel, new DismissClickListener2(this, alert));
		alert.show();
	}

	private void dismissAlertDialog() {
		// Nulls the field, so a second call does nothing.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	private void updateChapterList() {
		// Pairs volume i of chapterListData with volumeBlocks[i]: an existing block gets its
		// chapters and title replaced through updateList, a missing block is created and its
		// separator and rows are appended straight into blockContainer, and blocks past the last
		// volume are removed. Example: 3 blocks and 2 volumes leave blocks 0 and 1 updated and
		// block 2 removed from both lists.
		Logger.info(TAG, "BookChapterList.updateChapterListst() entered");
		if (chapterBlocks == null) {
			return;
		}
		ArrayList volumeList = this.chapterListData.getVolumes();
		if (volumeList == null) {
			Logger.error(TAG, "BookChapterList.updateChapterListst() exiting, mVolumnInfoList is null");
			return;
		}
		Logger.info(TAG, "BookChapterList.updateChapterListst(), mVolumnInfoList size is " + volumeList.size()
		        + ", mChapterListBlocks.size() is " + (volumeBlocks != null ? volumeBlocks.size() : null));
		for (int i = 0; i < volumeList.size(); i++) {
			// 卷名为空时显示为"章节列表"
			String volumName = ((VolumeNode) volumeList.get(i)).getName();
			if (volumName == null) {
				volumName = getString(R.string.abstract_contentlist);
			}

			// New blocks use the shorter ChapterListBlock constructor with ticking on only for
			// types 2 and 5, whose locally stored chapters are flagged first.
			if (volumeBlocks != null && i >= volumeBlocks.size()) {
				ChapterListBlock chapterListBlock;
				ArrayList mVolumnInfoList;
				mVolumnInfoList = ((VolumeNode) volumeList.get(i)).getChapters();
				if (contentType.equals("2") || contentType.equals("5")) {
					mVolumnInfoList = markChaptersDownloaded(mVolumnInfoList);
				}
				// 是否集合下载
				chapterListBlock = new ChapterListBlock(this, bookName, volumName, mVolumnInfoList, contentId, false,
				        isOnline, (contentType.equals("2") || contentType.equals("5")), downloadFlag, contentTypeTag,
				        bigLogoUrl, fromOffline, null, true);

				chapterListBlock.expanded = true;
				bindBlockIntentInfo(chapterListBlock);
				volumeBlocks.add(chapterListBlock);
				chapterBlocks.add(chapterListBlock);

				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View separatorview = inflater.inflate(R.layout.block_item_separator, null);
				blockContainer.addView(separatorview);
				TextView ts = (TextView) separatorview.findViewById(R.id.block_separator_comm);
				ts.setText(chapterListBlock.title);

				ListAdapter adapter = chapterListBlock.listAdapter;
				// Each adapter row is built with getView and added, unfocusable, directly to the
				// container after the separator.
				for (int j = 0; j < adapter.getCount(); j++) {
					View listItem = adapter.getView(j, null, null);
					listItem.setFocusable(false);
					blockContainer.addView(listItem);
				}

			} else if ((volumeBlocks != null) && (volumeBlocks.size() >= 0)) {
				((ChapterListBlock) volumeBlocks.get(i)).updateList(
				        ((VolumeNode) this.chapterListData.getVolumes().get(i)).getChapters(),
				        (contentType.equals("2") || contentType.equals("5")), volumName);
			}
		}
		// 移除多余的卷block
		int i = 0;
		// The index advances only when nothing is removed, because remove(i) shifts the next block
		// into slot i.
		while (i < volumeBlocks.size()) {
			if (i >= volumeList.size()) {
				chapterBlocks.remove(volumeBlocks.get(i));
				ListAdapter adapter = ((ChapterListBlock) volumeBlocks.get(i)).listAdapter;
				for (int j = 0; j < adapter.getCount(); j++) {
					blockContainer.removeView(adapter.getView(j, null, null));
				}
				volumeBlocks.remove(i);
				continue;
			}
			i++;
		}

		updatePageNavigation();
	}

	private void rebuildBlockViews() {
		// Clears the container and re-adds each block's content layout in chapterBlocks order. The
		// update block is removed first and put back at index 0 only when the indicator reports
		// page 1, so it never appears twice and never on later pages.
		if (chapterBlocks == null) {
			return;
		}
		blockContainer.removeAllViews();
		if ((updateBlock != null)) {
			chapterBlocks.remove(updateBlock);
			int page = pageIndicator.getCurrentPage();
			if (page == 1) {
				chapterBlocks.add(0, updateBlock);
			}
		}
		for (int i = 0; i < chapterBlocks.size(); i++) {
			if (chapterBlocks.get(i) == null) {
				continue;
			}
			blockContainer.addView((((AbstractBlockView) chapterBlocks.get(i)).getContentLayout()));
		}
	}

	final void refreshChapterList() {
		// Without a connection it shows the error and ends any running refresh animation.
		// Otherwise the current page is requested again: pages below 2, including the initial -1,
		// use start -1 and key "_1"; page 3 uses start 41 and key "_3".
		NetworkStateManager manager = NetworkStateManager.getInstance(this);
		if (!manager.isConnected()) {
			String str = AppHelper.getErrorMessage("-2");
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
			if (progressView != null && progressView.isShowing()) {
				progressView.dismissSafely();
				setMainScreenLoading(false);
			}
			return;
		}
		if (isOnline) {
			if (progressView != null) {
				showLoading();
			}
		}
		needUpdate = true;
		if (currentPage < 2) {
			sendGetChapterlistRequest(contentId, -1, CHAPTERS_PER_PAGE);
			pendingRequests.add(contentId + "_1");
		} else {
			sendGetChapterlistRequest(contentId, (currentPage - 1) * CHAPTERS_PER_PAGE + 1, CHAPTERS_PER_PAGE);
			pendingRequests.add(contentId + "_" + currentPage);
		}
	}

	private void showOptionsPopup() {
		// The popup is rebuilt on every call because the field is nulled first. Menu item 0 is
		// disabled offline and enabled online. The popup is only built and laid out here;
		// dispatchKeyEvent attaches it to the window.
		if (optionsPopup != null) {
			optionsPopup = null;
		}
		if (optionsPopup == null) {
			popupConfig = new MenuConfig();
			if (contentType.equals("1")) {
				popupType = 63;
			} else if ((contentType.equals("2")) || (contentType.equals("5"))) {
				popupType = 64;
			} else if (contentType.equals("3")) {
				popupType = 65;
			}
			popupConfig.loadMenuConfig(popupType);
			optionsPopup = new CenterMenuView(activeInstance, popupConfig.getIconIds(), popupConfig.getTitleIds(),
			        popupConfig.getItemIds());
			optionsPopup.setVisibility(View.VISIBLE);
			if (!isOnline) {
				optionsPopup.disableItem(0);
			} else {
				optionsPopup.enableItem(0);
			}
			windowManager = this.getWindowManager();
			optionsPopup.setWindowManager(windowManager);
			popupLayoutParams = new WindowManager.LayoutParams(optionsPopup.getScreenDimension(activeInstance),
			        WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
			        135168, PixelFormat.TRANSPARENT);
			popupLayoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
			optionsPopup.setItemClickListener(popupClickListener);
		}
	}
	
	/** Update the display states of page navigation. */
	final void updatePageNavigation() {
		// The first argument is false on page 1 or before any page, the second is false on the
		// last page. With 3 pages: page 1 gives (false, true), page 2 (true, true), page 3 (true,
		// false); a single page still gives (false, true) because the first test wins.
		if (pageIndicator == null) {
			return;
		}

		if (currentPage <= 1) {
			pageIndicator.setNavEnabled(false, true);
		} else if (currentPage == pageCount) {
			pageIndicator.setNavEnabled(true, false);
		} else {
			pageIndicator.setNavEnabled(true, true);
		}
	}
	
	private void finishReaders() {
		// Finishes each reader activity whose static getInstance returns non-null; onCreate calls
		// this before anything else.
		if (ComicReader.getInstance() != null) {
			ComicReader.getInstance().finish();
		}
		if (ListeningBookActivity.getInstance() != null) {
			ListeningBookActivity.getInstance().finish();
		}
		if (MagazineReader.getInstance() != null) {
			MagazineReader.getInstance().finish();
		}

		if (LocalBookReader.getInstance() != null) {
			LocalBookReader.getInstance().finish();
		}

		if (BookReader.getInstance() != null) {
			BookReader.getInstance().finish();
		}
	}

	public void showLoading() {
		// Needs progressView, which onCreate creates after getIntentData succeeds and onDestroy
		// nulls.
		progressView.showSafely();
	}

	public void setMainScreenLoading(boolean loading) {
		// Forwards to the pull-refresh wrapper; the null check matters because mainScreenBlock
		// exists only after initView.
		if (mainScreenBlock != null) {
			mainScreenBlock.finishRefresh(loading);
		}
	}

	/**
	 * PageSeekListener: invoked when user switches to a page index.
	 * 
	 * @param pageIndex
	 *            The page index to seek to.
	 */
	@Override
	public void onSeekTo(int pageIndex, int lastMomentIndex) {
		// Seeking to the page already shown does nothing. Otherwise the old page is kept in
		// lastPageIndex and currentPage is set before loading, so a failed reply can restore it.
		// Online it requests start (page-1)*20+1, so page 4 asks for 61 onward, and pushes the
		// page key; without a connection it toasts and points the indicator at the old page.
		// Offline it reads the page from the file and rebuilds the views, or shows an error and
		// finishes.
		Logger.info(TAG, "BookChapterList.seekToPage(pageNum=" + pageIndex + ", lastNum=" + lastMomentIndex + "), mCurrPageIndex="
		        + currentPage + ", isOnLine=" + isOnline);

		// skip if current page is already the same
		if (currentPage != pageIndex) {
			// Runs while currentPage still holds the old page; handleResult updates the buttons
			// again once the new page arrives.
			updatePageNavigation();
			lastPageIndex = currentPage;
			needUpdate = true;
			currentPage = pageIndex;
			if (isOnline) {
				NetworkStateManager manager = NetworkStateManager.getInstance(this);
				if (manager.isConnected()) {
					sendGetChapterlistRequest(contentId, (pageIndex - 1) * CHAPTERS_PER_PAGE + 1, CHAPTERS_PER_PAGE);
					pendingRequests.add(contentId + "_" + pageIndex);
					Logger.info(TAG, "BookChapterList.seekToPage(pageNum=" + pageIndex + ", lastNum=" + lastMomentIndex + ")" + ", send getchapterlist request by contentid="
					        + contentId + ", start=" + ((pageIndex - 1) * CHAPTERS_PER_PAGE + 1) + ", count=" + CHAPTERS_PER_PAGE);
					showLoading();
				} else {
					String str = AppHelper.getErrorMessage("-2");
					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

					if (progressView != null && progressView.isShowing()) {
						progressView.dismissSafely();
					}

					pageIndicator.setPageInfo(currentStart, CHAPTERS_PER_PAGE, lastPageIndex);
				}

			} else {
				// 如果是离线阅读， 读取本地数据库
				chapterListData = loadChapterList((currentPage - 1) * CHAPTERS_PER_PAGE, CHAPTERS_PER_PAGE);
				if (chapterListData == null) {
					new ErrorDialog(this).showError(false);
					finish();
				} else {
					// 更新界面显示
					updateChapterList();
					updateData();
					rebuildBlockViews();
					scrollView.scrollTo(0, 0);
				}
			}
		}

	}

	@Override
	public void onLoadError(int errorCode, int index, String message) {
		// Called by MebParser when a local load fails. With a connection the screen switches to
		// online mode and, after the first load, requests the current page from the server;
		// without one it shows the DRM error for errorCode.
		if (NetworkStateManager.getInstance(this).isConnected()) {
			isOnline = true;
			if (!firstLoad) {
				sendGetChapterlistRequest(contentId, (currentPage - 1) * CHAPTERS_PER_PAGE + 1, CHAPTERS_PER_PAGE);
				pendingRequests.add(contentId + "_" + currentPage);
			}
		} else {
			DrmErrorToast.getInstance(activeInstance).showError(errorCode);
		}
	}

	@Override
	public void onLoadUpdate(Object data, int state) {
	}

	// 目录请求
	public void sendGetChapterlistRequest(String id, int offset, int limit) {
		// Sends through ChapterListPresenter, which exists only on the online path of onCreate,
		// and stores offset in currentStart even when no presenter exists. Callers push the
		// matching page key themselves after this call.
		Bundle bundle = new Bundle();
		bundle.putString("contentId", contentId);
		bundle.putInt("start", offset);
		bundle.putInt("count", limit);
		if (chapterPresenter != null) {
			chapterPresenter.sendRequestWithParams(bundle);
		}
		currentStart = offset;
		Logger.debug(TAG, "sendGetChapterlistRequest");

	}

	/**
	 * 处理请求应答
	 * 
	 * @param id
	 *            状态码
	 * @param action
	 *            请求类型
	 * @param xmlDoc
	 *            应答数据
	 * */
	protected void handleResult(String id, int action, XmlDocument xmlDoc) {
		// Dispatches every presenter reply by status id and action. The status tests for -1, 7071
		// and -2 come first, so they apply to any action; chapter replies (action 67) and block
		// replies (action 76) then go through the pending-key checks, and the remaining actions
		// only report their outcome with toasts or dialogs.
		Logger.info(TAG, "BookChapterList.handleResult(request=" + action + ") entered, mNeedUpdate=" + needUpdate + ", status=" + id);
		if (!needUpdate) {
			pendingRequests.poll();
		} else if (id != null && (id.equalsIgnoreCase("-1") || id.equalsIgnoreCase("7071"))) {
			// Status -1 or 7071: the key is dropped, loading ends, a page change after the first
			// load is undone, and unless ErrorDialog.checkAndDismissDialogs reports that it closed
			// dialogs, an error dialog offers to resend the action through LoginResendCallback.
			pendingRequests.poll();
			if (progressView != null) {
				progressView.dismissSafely();
			}

			setMainScreenLoading(false);

			if (!firstLoad && !contentType.equalsIgnoreCase(CONTENT_TYPE_MAG)) {
				currentPage = lastPageIndex;
				pageIndicator.setPageInfo(currentStart, CHAPTERS_PER_PAGE, currentPage);
				updatePageNavigation();
			}

			boolean dismissed = ErrorDialog.checkAndDismissDialogs(this);
			if (!dismissed) {
				new ErrorDialog(this).handleError(true, id, new LoginResendCallback(this, action));
			}
		} else if (id != null && id.equals("-2")) {
			// Status -2 closes the screen after a toast.
			pendingRequests.poll();
			if (progressView != null) {
				progressView.dismissSafely();
			}
			setMainScreenLoading(false);
			Toast.makeText(this, AppHelper.getErrorMessage(id), Toast.LENGTH_SHORT).show();
			finish();
		} else if ((action == 67) && !contentType.equalsIgnoreCase(CONTENT_TYPE_MAG)) {

			// Non-zero status for a chapter page: on the first load the screen closes; later the
			// page change is undone and the indicator and buttons return to lastPageIndex.
			if (!id.equalsIgnoreCase("0")) {
				if (firstLoad) {
					Toast.makeText(this, AppHelper.getErrorMessage(id), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					pendingRequests.poll();
					currentPage = lastPageIndex;
					pageIndicator.setPageInfo(currentStart, CHAPTERS_PER_PAGE, currentPage);
					updatePageNavigation();
				}
			} else {
				// The head key is compared with contentId_currentPage, so a reply for a page the
				// user has already left is not drawn. Example: key "X_2" while currentPage is 3
				// only ends the loading view.
				String tempid = (String) pendingRequests.poll();
				Logger.info(TAG, "BookChapterList.handleResult(request=" + action + "), request id=" + tempid + ", mContentID+curPage="
				        + contentId + "_" + currentPage);

				if (tempid != null && tempid.equalsIgnoreCase((contentId + "_" + currentPage))) {
					//必须先初始化视图，然后才可以关闭效果视图
					if (firstLoad) {
						initView();
					}
					updatePageNavigation();
					chapterListData = ChapterListParser.getInstance().parse(xmlDoc);

					if (chapterListData == null) {
						progressView.dismissSafely();
						setMainScreenLoading(false);
						new ErrorDialog(this).showError(false);
						finish();
					} else {
						// A logo passed in the intent wins; the list's own logo is used only when
						// none was passed.
						if (bigLogoUrl == null) {
							bigLogoUrl = this.chapterListData.getBigLogo();
						}
						// Order matters: updateChapterList and updateView read the new
						// chapterListData, lastPageIndex then records this page as the fallback
						// for later failures, updateData rebuilds chapterBlocks, and
						// rebuildBlockViews draws them last.
						scrollView.scrollTo(0, 0);
						// 更新列表数据，没有界面添加
						updateChapterList();

						// 更新总页数，页号，界面UI
						updateView();

						// 更新view数据
						lastPageIndex = currentPage;
						updateData();
						rebuildBlockViews();
						if (progressView.isShowing()) {
							progressView.dismissSafely();
						}
						setMainScreenLoading(true);
						// Cleared only after a page was drawn, so a failed chapter reply before
						// this point still closes the screen.
						firstLoad = false;
					}
				} else {
					// Reply for a page no longer shown. Its key was already polled above.
					progressView.dismissSafely();
					setMainScreenLoading(false);
				}
			}
		} else if (action == 76) {
			// Block replies (action 76): without a connection the screen closes.
			if (!NetworkStateManager.getInstance(this).isConnected()) {
				removePendingRequest();
				Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				String tempid = (String) pendingRequests.poll();
				Logger.debug(TAG, "BookAbstract.java handleResult() !mContentID.equalsIgnoreCase(id) = "
				        + !contentId.equalsIgnoreCase(tempid));
				// The block request's key is the bare contentId pushed in onCreate; any other head
				// key marks the reply as stale, and only the loading state is ended.
				if (!contentId.equalsIgnoreCase(tempid)) {
					progressView.dismissSafely();
					setMainScreenLoading(false);
				} else if (id != null && !id.equalsIgnoreCase("0")) {
					progressView.dismissSafely();
					setMainScreenLoading(false);
					if (id != null && id.length() > 0) {
						Toast.makeText(this, AppHelper.getErrorMessage(id), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
					}
					finish();
				} else if (xmlDoc == null) {
					Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
					progressView.dismissSafely();
					setMainScreenLoading(false);
					finish();
				} else {
					// headerBlock feeds the magazine path of updateData; xmlDoc is cleared once
					// parsed.
					headerBlock = BlockParser.getInstance().parse(xmlDoc);
					xmlDoc.clear();
					if (headerBlock == null) {
						progressView.dismissSafely();
						setMainScreenLoading(false);
						new ErrorDialog(this).showError(false);
						finish();
					} else {
						// 必须先初始化视图，然后才可以关闭效果视图
						if (firstLoad) {
							initView();
						}

						// 更新view数据
						updateData();
						updateView();
						rebuildBlockViews();
						firstLoad = false;
						progressView.dismissSafely();
						setMainScreenLoading(true);
					}
				}
			}
		} else {
			// No pending key is polled for the remaining actions. Action 7 shows the mapped error
			// for any non-zero status, and the success text for zero or null.
			if (action == 7) {
				dismissAlertDialog();
				if (id != null && !id.equalsIgnoreCase("0")) {
					Toast.makeText(this, AppHelper.getErrorMessage(id), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, getString(R.string.uilit_send_flower) + getString(R.string.success), Toast.LENGTH_SHORT).show();
				}
			} else if (action == 15) {
				dismissAlertDialog();
				// Status 7107 is kept out of the generic error toast because the branch below
				// reads ticket info from its reply.
				if (id != null && !id.equalsIgnoreCase("0") && !id.equalsIgnoreCase("7107")) {
					Toast.makeText(this, AppHelper.getErrorMessage(id), Toast.LENGTH_LONG).show();
				} else if (id != null && id.equalsIgnoreCase("0")) {
					if (xmlDoc == null) {
						Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
						return;
					}

					// The success toast appears only after parseSubmitTicket returns a result; a
					// null document or result shows the network error instead.
					ticketResult = MonthlyTicketParser.getInstance().parseSubmitTicket(xmlDoc);
					if (ticketResult == null) {
						Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
						return;
					}
					Toast.makeText(this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG).show();
				} else if ("7107".equalsIgnoreCase(id)) {//月票不足
					try {
						if (xmlDoc == null) {
							Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
							return;
						}

						ticketResult = MonthlyTicketParser.getInstance().parseTicketInfo(xmlDoc);
						if (ticketResult == null) {
							Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
							return;
						}

						if (ticketResult != null) {
							// ticketMessage and ticketExtra take the URL and path of the parsed
							// info before the dialog is shown.
							ticketMessage = ticketResult.getUrl();
							ticketExtra = ticketResult.getPath();
							showTicketNotEnoughDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
			} else if (action == 6) {
				dismissAlertDialog();
				// Status 7018 gets a one-button alert instead of a toast.
				if (id != null && id.equalsIgnoreCase("7018")) {
					ReaderAlertDialog alert = new ReaderAlertDialog(this, 0, 1);
					alert.setMessageText(R.string.abstract_favoriate_full)
					        .setPositiveButton(R.string.button_confirm, new DismissClickListener3(this, alert)).show();
				} else if (id != null && !id.equalsIgnoreCase("0")) {
					Toast.makeText(this, AppHelper.getErrorMessage(id), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this,
					        getString(R.string.abstract_favoriate_toast) + getString(R.string.success) + getString(R.string.abstract_favoriate2),
					        Toast.LENGTH_SHORT).show();
				}
			}

			//预订or原价购买
			if (action == 11) {
				// Action 11 is tested apart from the chain above. The fee text comes from
				// ReserveBlock.sharedFeeDesc, else ReserveBlock2.lastKey, else the empty string;
				// on success the current page is requested again through refreshChapterList.
				ReserveBlock2.dismissProgress();
				ReserveBlock.setupSeparator();
				String errMsg = AppHelper.getErrorMessage(id);
				String subInfo = "";
				if (ReserveBlock.sharedFeeDesc != null) {
					subInfo = ReserveBlock.sharedFeeDesc;
				} else if (ReserveBlock2.lastKey != null) {
					subInfo = ReserveBlock2.lastKey;
				}
				if (id != null && id.equalsIgnoreCase("0")) {
					Toast.makeText(
					        this,
					        getString(R.string.boutique_reserve_success1) + subInfo + getString(R.string.boutique_reserve_success_boutiquesales2),
					        Toast.LENGTH_SHORT).show();
					refreshChapterList();
				} else if (id != null && id.equalsIgnoreCase("2049")) {
					Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
				} else if (id != null && id.equalsIgnoreCase("2027")) {
					Toast.makeText(this, getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG).show();
				} else if (id != null && !id.equalsIgnoreCase("-1") && errMsg != null && errMsg.length() > 0) {
					Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
				}
			}

			if (action == 8) {
				// Action 8 is also tested on its own: only status 0 counts as success, and 2049
				// gets its own message.
				if (id != null && id.equalsIgnoreCase("0")) {
					Toast.makeText(this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
				} else if (id != null && id.equalsIgnoreCase("2049")) {
					Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void requestBlockData(String catalogId, String contentId, String pageId, String blockId) {
		// Sends the four ids through ContentInfoPresenter, which exists only on the offline or
		// magazine path of onCreate; without it nothing is sent. The caller pushes the contentId
		// key.
		Bundle bundle = new Bundle();
		bundle.putString("catalogId", catalogId);
		bundle.putString("contentId", contentId);
		bundle.putString("blockId", blockId);
		bundle.putString("pageId", pageId);
		if (blockPresenter != null) {
			blockPresenter.sendRequestWithParams(bundle);
		}
		Logger.debug(TAG, "sendGetChapterlistRequest");
	}

	public void setFromDownloadCompleted(boolean fromDownloadCompleted) {
		this.fromDownloadCompleted = fromDownloadCompleted;
	}

	/**
	 * 翻到下一页
	 */
	@Override
	public void onShow() {
		// Moves to the next page. currentPage is first raised to at least 1, then incremented;
		// past pageCount it is clamped and nothing is loaded. Example: 3 pages, on page 3: it
		// becomes 4, is clamped back to 3, and no request is sent. Otherwise loading follows the
		// same online and offline paths as onSeekTo.
		Logger.debug(TAG, "BookChapterList.gotoNextChapter() entered, isOnLine=" + isOnline);

		if (currentPage < 1) {
			currentPage = 1;
		}

		lastPageIndex = currentPage;
		needUpdate = true;

		currentPage++;
		if (currentPage > pageCount) {
			currentPage = pageCount;
		} else {
			pageIndicator.setPageInfo(currentStart, CHAPTERS_PER_PAGE, currentPage);

			if (isOnline) {
				NetworkStateManager manager = NetworkStateManager.getInstance(this);
				if (manager.isConnected()) {
					sendGetChapterlistRequest(contentId, (currentPage - 1) * CHAPTERS_PER_PAGE + 1, CHAPTERS_PER_PAGE);
					pendingRequests.add(contentId + "_" + currentPage);
					showLoading();
				} else {
					String str = AppHelper.getErrorMessage("-2");
					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

					if (progressView != null && progressView.isShowing()) {
						progressView.dismissSafely();
					}

					pageIndicator.setPageInfo(currentStart, CHAPTERS_PER_PAGE, lastPageIndex);
				}

			} else {
				// 如果是离线阅读， 读取本地数据库
				chapterListData = loadChapterList((currentPage - 1) * CHAPTERS_PER_PAGE, CHAPTERS_PER_PAGE);
				if (chapterListData == null) {
					new ErrorDialog(this).showError(false);
					finish();
				} else {
					// 更新界面显示
					updateChapterList();
					updateData();
					rebuildBlockViews();
					scrollView.scrollTo(0, 0);
				}
			}

		}

	}

	/**
	 * 翻到上一页
	 */
	@Override
	public void onHide() {
		// Moves to the previous page; from page 1 it drops to 0, is set back to 1, and nothing is
		// loaded.
		Logger.debug(TAG, "BookChapterList.gotoPrevChapter() entered, isOnLine=" + isOnline);

		lastPageIndex = currentPage;
		needUpdate = true;
		currentPage--;
		if (currentPage < 1) {
			currentPage = 1;
		} else {
			pageIndicator.setPageInfo(currentStart, CHAPTERS_PER_PAGE, currentPage);
			if (isOnline) {
				NetworkStateManager manager = NetworkStateManager.getInstance(this);
				if (manager.isConnected()) {
					sendGetChapterlistRequest(contentId, (currentPage - 1) * CHAPTERS_PER_PAGE + 1, CHAPTERS_PER_PAGE);
					pendingRequests.add(contentId + "_" + currentPage);

					showLoading();
				} else {
					String str = AppHelper.getErrorMessage("-2");
					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

					if (progressView != null && progressView.isShowing()) {
						progressView.dismissSafely();
					}

					pageIndicator.setPageInfo(currentStart, CHAPTERS_PER_PAGE, lastPageIndex);
				}

			} else {
				// 如果是离线阅读， 读取本地数据库
				chapterListData = loadChapterList((currentPage - 1) * CHAPTERS_PER_PAGE, CHAPTERS_PER_PAGE);
				if (chapterListData == null) {
					new ErrorDialog(this).showError(false);
					finish();
				} else {
					// 更新界面显示
					updateChapterList();
					updateData();
					rebuildBlockViews();
					scrollView.scrollTo(0, 0);
				}
			}

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A Menu key press builds a fresh popup and adds it through the window manager when
		// connected; the event is consumed even when offline, so it never reaches the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {

			if (NetworkStateManager.getInstance(this).isConnected()) {
				showOptionsPopup();
				if (optionsPopup.getParent() == null) {
					windowManager.addView(optionsPopup, popupLayoutParams);
				}

			}

			return true;

		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the page indicator is laid out again for the new orientation.
		super.onConfigurationChanged(newConfig);
		updatePageIndicatorOrientation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Startup order: close open readers and any earlier instance, register the order-number
		// and skin receivers, drop the oldest pending key, then read the intent; a failed read
		// finishes the screen, with an error dialog only when online.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//如果有阅读器在使用，退出它
		finishReaders();

		activityState = 1; // created
		if (activeInstance != null && activeInstance != this) {
			activeInstance.finish();
		}
		activeInstance = this;
		loadingHintView = (LogionLoadingHintView) LayoutInflater.from(activeInstance).inflate(R.layout.logion_loading_data_hint, null);

		IntentFilter filter = new IntentFilter("BROADCAST_ORDER_NUM");
		this.registerReceiver(orderNumReceiver, filter);

		skinFilter = new IntentFilter();
		skinFilter.addAction("SKIN_SWITCH_BROADCAST");
		this.registerReceiver(skinReceiver, skinFilter);

		needUpdate = false;
		lastPageIndex = 1;
		// The queue is static, so this drops one key that may remain from an earlier screen before
		// this screen pushes its own.
		removePendingRequest();

		if (!getIntentData()) {
			if (isOnline) {
				new ErrorDialog(this).showError(false);
			}

			finish();
			return;
		}

		// Created only after getIntentData succeeds; showLoading and the reply handling rely on
		// it.
		progressView = new ModelessDialogHolder(this, false);
		progressView.setCancelCallback(new CancelListener(this));

		// Online, non-magazine: the loading hint fills the screen until the first reply calls
		// initView; without a connection the screen closes at once.
		if (isOnline && !contentType.equalsIgnoreCase(CONTENT_TYPE_MAG)) {
			loadingHintView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
			setContentView(loadingHintView);
			NetworkStateManager manager = NetworkStateManager.getInstance(this);
			if (!manager.isConnected()) {
				String str = AppHelper.getErrorMessage("-2");
				Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
				if (progressView != null && progressView.isShowing()) {
					progressView.dismissSafely();
				}
				finish();
				return;
			}
			activeInstance = this;
			needUpdate = true;

			// Every presenter reports to uiHandler; only chapterPresenter carries catalogue
			// requests, so sendGetChapterlistRequest sends something only on this path.
			chapterPresenter = new ChapterListPresenter(activeInstance, uiHandler);
			favoritePresenter = new AddFavoritePresenter(activeInstance, uiHandler);
			subscribePresenter = new SubmitMonthlyTicketPresenter(activeInstance, uiHandler);
			reservePresenter = new SubmitVotePresenter(activeInstance, uiHandler);

			// Example: chapter 45 opened online gives page 3, a request for start 41, and the key
			// "X_3" for content X.
			sendGetChapterlistRequest(contentId, (currentPage - 1) * CHAPTERS_PER_PAGE + 1, CHAPTERS_PER_PAGE);
			pendingRequests.add(contentId + "_" + currentPage);

		} else {
			activeInstance = this;

			needUpdate = true;
			// Offline or magazine: views are built at once from the data read in getIntentData,
			// and a block request is sent with default ids; magazine content appears when that
			// block reply arrives.
			blockPresenter = new ContentInfoPresenter(activeInstance, uiHandler);
			initView();

			// 更新view数据
			updateData();
			updateView();
			rebuildBlockViews();

			requestBlockData("-99", contentId, "-99", "-1");
			pendingRequests.add(contentId);
			showLoading();
			firstLoad = false;

		}

		// On the online path pageLayout and mainScreenBlock are still null here; updateUIResource
		// skips null entries.
		registerSkinView(loadingHintView);
		registerSkinView(progressView);
		registerSkinView(pageLayout);
		registerSkinView(mainScreenBlock);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {

		// Tear-down hides the loading hint, releases the presenters, closes the loading view and
		// popup, releases the local parser, unregisters both receivers and clears the state of
		// each block. activeInstance is cleared only when it is still this screen.
		if (loadingHintView != null) {
			loadingHintView.setVisibility(View.GONE);
			loadingHintView = null;
		}

		// 释放presenter，避免离开后继续请求目录
		if (chapterPresenter != null) {
			chapterPresenter.release();
			chapterPresenter = null;
		}
		if (favoritePresenter != null) {
			favoritePresenter.release();
			favoritePresenter = null;
		}
		if (subscribePresenter != null) {
			subscribePresenter.release();
			subscribePresenter = null;
		}
		if (reservePresenter != null) {
			reservePresenter.release();
			reservePresenter = null;
		}

		activityState = 0; // destroyed
		if (progressView != null && progressView.isShowing()) {
			progressView.dismissSafely();
			setMainScreenLoading(false);
		}
		progressView = null;
		if (optionsPopup != null) {
			optionsPopup.enableItem(0);
			optionsPopup = null;
		}

		if (chapterListRequester != null) {
			chapterListRequester.release();
		}

		// Drops the oldest pending key unless a newer screen has taken over.
		if (activeInstance == this) {
			removePendingRequest();
		}

		this.unregisterReceiver(orderNumReceiver);
		if (skinReceiver != null) {
			unregisterReceiver(skinReceiver);
		}
		// mSkinViewList becomes null; registerSkinView checks for null, so later registrations are
		// ignored.
		mSkinViewList.clear();
		mSkinViewList = null;
		pageId = null;
		blockId = null;

		if (chapterBlocks != null && !chapterBlocks.isEmpty()) {
			for (int i = 0; i < chapterBlocks.size(); i++) {
				if (chapterBlocks.get(i) == null) {
					continue;
				}

				((AbstractBlockView) chapterBlocks.get(i)).clearState();
			}
			chapterBlocks.clear();
			resetSelectAll();
			chapterBlocks = null;
		}
		if (activeInstance == this) {
			activeInstance = null;
		}
		super.onDestroy();
	}

	// 返回键按下时记录状态
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key down is consumed and only remembered; the screen closes on the matching key
		// up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backKeyPressed = true;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);//将事件传递给其他窗口
		}
	}

	// 返回键抬起时关闭页面
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Closes only when a back key down was seen here first, so an up event whose down went to
		// another window is consumed without finishing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP&&
	         backKeyPressed){
	         	backKeyPressed = false;
	         	finish();                
	         }
	        
	        return true;
	    }else{
	        return super.onKeyUp(keyCode, event);
	    }
	}

	@Override
	protected void onResume() {
		// Magazine content is redrawn from headerBlock on every resume. Other content only
		// refreshes navigation unless resumePending asks for a reload of the current page, which
		// then happens once, online by request or offline from the file.
		Logger.info(TAG, "BookChapterList.onResume() entered,  isOnLine=" + isOnline);
		super.onResume();
		if (contentType.equalsIgnoreCase(CONTENT_TYPE_MAG)) {
			updateData();
			rebuildBlockViews();
			scrollView.scrollTo(0, 0);
		} else {
			updatePageNavigation();
			Logger.error("BookChapterList", "onResume123");
			if (resumePending) {
				if (isOnline) {
					sendGetChapterlistRequest(contentId, (currentPage - 1) * CHAPTERS_PER_PAGE + 1, CHAPTERS_PER_PAGE);
					pendingRequests.add(contentId + "_" + currentPage);

					showLoading();
				} else {
					// 如果是离线阅读， 读取本地数据库
					chapterListData = loadChapterList((currentPage - 1) * CHAPTERS_PER_PAGE, CHAPTERS_PER_PAGE);
					if (chapterListData == null) {
						new ErrorDialog(this).showError(false);
						finish();
						return;
					}

					// The offline reload runs the same update chain as handleResult, with
					// updateView first.
					updateView();
					// 更新界面显示
					updateChapterList();
					updateData();
					rebuildBlockViews();
					scrollView.scrollTo(0, 0);
				}
				resumePending = false;
			}

		}
	}

	@Override
	public void pullRefreshStart() {
		// A pull on an offline screen does nothing.
		if (isOnline) {
			// 记录请求的开始index所在页，如果失败则返回
			lastPageIndex = currentPage;
			refreshChapterList();
		}
	}

	/**
	 * Add to skin change list
	 * **/
	@Override
	public void registerSkinView(UiResourceUpdatable action) {
		// Accepts null entries; once onDestroy nulls the list, nothing is added.
		if (mSkinViewList != null) {
			mSkinViewList.add(action);
		}
	}

	/**
	 * update skin for view
	 * **/
	@Override
	public void updateUIResource() {
		// Reapplies SkinManager colours and drawables to the screen's views, then forwards to the
		// volume blocks, the update block and each registered view. Does nothing before initView
		// has inflated contentView. For types 2 and 5 the batch bar views are looked up again
		// before styling.
		if (contentView != null) {
			View batchDownloadView = contentView.findViewById(R.id.chapter_list_multidownload_item);

			if ("2".equals(contentType) || "5".equals(contentType)) {
				batchDownloadView.setVisibility(View.VISIBLE);

				batchDownloadView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
				selectAllCheckBox = (CheckBox) batchDownloadView.findViewById(R.id.chapter_checkbox_download_status);
				selectAllCheckBox.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.multidownload_checkbox_style));
				selectAllText = (TextView) batchDownloadView.findViewById(R.id.text);
				selectAllText.setTextColor(SkinManager.getColor(R.color.booklist_title_unclick_color));

				downloadSizeText = (TextView) batchDownloadView.findViewById(R.id.text_size);

				downloadSizeText.setTextColor(SkinManager.getColor(R.color.chapterlist_item_text_bg));

				internalLine = (LinearLayout) batchDownloadView.findViewById(R.id.interal_line);
				internalLine.setBackgroundColor(SkinManager.getColor(R.color.chapterlist_interal_line));

				downloadButton = (Button) batchDownloadView.findViewById(R.id.buttondownload);
				downloadButton.setTextColor(SkinManager.getColor(R.color.booklist_title_unclick_color));
				downloadButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));

			}

			contentView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
			blockContainer.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
			scrollView = (ScrollView) contentView.findViewById(R.id.book_main_page_scrollview);
			scrollView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
			mTitleTextView.setText(getResources().getString(R.string.abstract_contentlist));
			contentContainer.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
			if (chapterListBottom != null) {
				chapterListBottom.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
			}
			
			// The separator line takes one fixed ARGB colour only when both the preference and
			// SkinManager report night mode, and the other colour in every other case; it is set
			// after the SkinManager colour above, so these values win.
			if (ReaderPreferences.isNightTheme() && SkinManager.isNightModeActive()) {
				if (internalLine != null) {
					internalLine.setBackgroundColor(0xff494444);
				}
			} else {
				if (internalLine != null) {
					internalLine.setBackgroundColor(0xffdadada);
				}
			}
			
			if (volumeBlocks != null) {
				for (ChapterListBlock view : (ArrayList<ChapterListBlock>) volumeBlocks) {
					view.updateUIResource();
				}
			}
			if (updateBlock != null) {
				updateBlock.updateUIResource();
			}
			for (UiResourceUpdatable action : (List<UiResourceUpdatable>) mSkinViewList) {
				if (action != null) {
					action.updateUIResource();
				}
			}

		}

	}
}
