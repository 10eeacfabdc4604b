/*
 * An Android activity that shows a picture-newspaper reader in one of two modes: a local meb book
 * file, parsed by MebParser into chapters, or an http page loaded into a scrolling web view.
 * onCreate finishes any earlier instance, reads the intent extras, builds the views and then calls
 * loadContent, which picks the mode; onNewIntent runs the same read-then-load steps for a later
 * intent. In local mode a multi-chapter book first renders a list page, and the user then moves
 * between chapters by their chapter ids. In remote mode paging uses the next and previous URLs
 * that the web view reports through onNextPage and onPrevPage. The static currentInstance,
 * readerStatus, isLoadingPages and pageReady are shared across these paths and decide which
 * gestures and keys take effect.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.download.MebParser;
import com.obletec.bplusc.download.listener.MebLoadListener;
import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.download.model.BookMetaInf;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.reader.widget.ReaderStatusLayout;
import com.obletec.bplusc.settings.ScreenSettings;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.obletec.bplusc.web.JSWebView;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity receives scroll, fling and next/previous-URL callbacks through its overridden
 * methods, and skin changes through updateUIResource.
 */
public class MnPaperReader extends CMActivity implements PageNavigationListener, UiResourceUpdatable
{
    /**
     * Intent extra that carries the starting page URL, or a "content_id:" reference to a local
     * book.
     */
    private static final String KEY_URL = "URL";
    /**
     * Query key that buildQueryParams appends to every remote URL, giving for example
     * "fontLevel=3".
     */
    private static final String KEY_FONT_LEVEL = "fontLevel";
    private static final String KEY_TOKEN_ID = "tokenid";

    private ImageView coverImage;
    FrameLayout coverFrame;
    BookFlipAnimationLayout bookFlipLayout;  
    RelativeLayout readerLayout;
    
    ReaderStatusLayout guideWidget;
    PaperScrollWebView contentWebView;
    PaperImageProcessor dataHolder = null;
    
    ModelessDialogHolder topPopup;
    ModelessDialogHolder bottomPopup;
  
    /**
     * Request for the page currently loaded. readIntentExtras builds it, loadContent passes it to
     * the first loadPage, and loadPage only runs its same-page check while it is non-null.
     */
    PaperRequest pageRequest;
    /**
     * Saved by onPrevPage together with prevUrl, and handed to loadPage when the user flings
     * backward.
     */
    private PaperRequest prevRequest;
    /**
     * Saved by onNextPage together with nextUrl, and handed to loadPage when the user flings
     * forward.
     */
    private PaperRequest nextRequest;
    
    MebParser bookLoader;
    
    private BookChapter currentPage;
	private MnPaperReaderToolbar readerToolbar;
	private MnPaperCommentBar commentBar;
	private FrameLayout contentFrame;
	FontLightPopupWindow settingsPopup;
	// 指示当前状态
    public LoadState readerStatus = LoadState.EInit;
    
	/**
	 * Points at the live reader. onCreate sets it before building any view, because the overlays,
	 * toasts and parsers are all created against it; onDestroy clears it only if it still points
	 * at the instance being destroyed.
	 */
	public static MnPaperReader currentInstance = null;
	/**
	 * Set when BACK goes down and consumed when BACK comes up, so onBackButtonClick fires once for
	 * each full press.
	 */
	private boolean backPressed = false;
	
	private PaperCacheManager screenHelper;

	private boolean backToNewsPaper = false; 
	
	int pageCount;
	/**
	 * Raw list of BookChapter objects taken from the meb parser; pageCount holds its size.
	 */
	List pageList; // store BookChapter

	private String mebPath;
	private String mebPaperName;
    private BookMetaInf bookInfo;
    
	int brightness;

	boolean needReload = true;
	private boolean pendingFlag = true;
	
    private boolean pushInfo = false;
    private JSONObject pushMsgJson;
	boolean fromNotice = false;
	/**
	 * When true, closeReader only dismisses the overlays and leaves the activity open. It is set
	 * for "content_id:" loads and cleared again in onNewIntent.
	 */
	private boolean keepOpen = false;
	/**
	 * Becomes true once the chapter list page has been rendered; onBackButtonClick reads it
	 * together with pageReady.
	 */
	private boolean pageRendered;
	/**
	 * 是否从本地画报（meb）进入阅读器
	 */
	boolean fromLocalMeb = false;
	/**
	 * True while a single chapter is on screen and false while the list page is shown. From a
	 * chapter, BACK reloads the list; from the list, BACK finishes the activity.
	 */
	private boolean pageReady = true;
	private boolean guideShown = false;
	
	/**
	 * 为true时隐藏翻页动画布局
	 */
	boolean flipLayoutHidden = false;
	/**
	 * True while a local book's chapters are being requested for the list page. While it is set,
	 * flings are ignored and the menu key does not open the settings popup.
	 */
	boolean isLoadingPages;
	boolean coverDecoded;
	
	private String pageTitle;
	/**
	 * Font level kept in the range 1 to 5. updateFontButtons clamps it to that range, and
	 * appendParams resets any out-of-range value to 3.
	 */
	int fontLevel = 3;
	String url = null;
	private String nextUrl = null;
	private String prevUrl = null;
	
	private boolean fromC = false;
	
	private final Handler refreshHandler = new PaperRefreshHandler(this);
	private final Handler delayHandler = new PaperMessageHandler(this);
	
	private String shareUrl;
	private String sharePicUrl;
	private String shareSr;
	private String commentIds;
	/**
	 * Message code that postRefresh sends to refreshHandler.
	 */
	private static final int REFRESH = 0;
	
	/**
	 * Listener passed to the settings popup in initViews, together with keyListener.
	 */
	private View.OnTouchListener touchListener = new DismissOnTouchListener(this);
	private View.OnKeyListener keyListener = new DismissOnKeyListener(this);
	
    /**
     * Builds the top and bottom overlays against currentInstance, so this must run after onCreate
     * has set that field. Each overlay gets its own cancel callback.
     */
    private void initOverlays()
    {
        topPopup = new ModelessDialogHolder(currentInstance, true);
        topPopup.refresh();
        topPopup.setCancelCallback(new FinishOnCancelListener(this));
        
        bottomPopup = new ModelessDialogHolder(currentInstance, false);
        bottomPopup.refresh();
        bottomPopup.setCancelCallback(new ExitOnCancelListener(this));
    }

    /**
	 * 删除临时文件file.txt
	 */
    private void deleteTempFile()
    {
		// Called from onDestroy to remove file.txt from the books directory, if the file exists.
		File file = new File(StorageUtils.getBooksDir() + "file.txt");
		if (file.exists())
		{
			file.delete();
		}
	}

    private void showToast(int resId)
    {
        Toast.makeText(currentInstance, resId, Toast.LENGTH_SHORT).show();
    }

    void loadPage(final int requestCode, final String sendUrl, PaperRequest pr)
    {
        Logger.info("MnPaperReader", "174..sendUrl=" + sendUrl + ", paperRequestType=" + requestCode);
        if (sendUrl == null || "".equals(sendUrl) || "null".equalsIgnoreCase(sendUrl))
        {
            closeReader(); // 关闭阅读器
        } else if (!isHttpUrl(sendUrl))
        {
            // 无效的URL, 关闭阅读器,并弹出提示
            closeReader();
            switch (requestCode) {
              case 1000:
              case 1999:
              case 2001:
                Toast.makeText(this, MnPaperReader.this.getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT).show();
                break;
            }
            
        } else if (pageRequest != null
                && PaperUtils.stripTokenId(PaperUtils.stripJsessionId(sendUrl)).equals(
                        PaperUtils.stripTokenId(PaperUtils.stripJsessionId(contentWebView.getUrl())))){
            // Reached when the target matches the page already shown once jsessionid and token id
            // are stripped from both URLs, so nothing is loaded. A previous or next request then
            // tells the user there is no such page.
            dismissPopups();
            if(requestCode == 1999){
                Toast.makeText(currentInstance, R.string.mnpaper_have_no_previous, Toast.LENGTH_SHORT).show();
            } else if (requestCode == 2001){
                Toast.makeText(currentInstance, R.string.mnpaper_have_no_next, Toast.LENGTH_SHORT).show();
            }
        }else{
            // Without a connection the reader closes rather than loading a page that would fail.
            if(!NetworkStateManager.getInstance(this).isConnected()){
                closeReader();
                Toast.makeText(currentInstance, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            }else{
                contentWebView.loadUrl(sendUrl);
                // The request is attached after loadUrl starts, so the web view links the sharing
                // and comment data to the new page.
                contentWebView.setPageInfo(pr);
                isLoadingPages = false;
            }
        }
    }
    
    /**
     * Parses one chapter's XML content into a bean, fills in the book name, creator, publish date
     * and chapter title, and renders HTML at the current font level and theme. On success it
     * records currentPage, which goToNextPage and goToPrevPage read for neighbouring chapter ids.
     * Empty content is ignored, and a parse failure or missing book info closes the reader.
     */
    void showPaperContent(BookChapter data, String content, String baseUrl)
    {
        if (content == null || "".equals(content))
        {
            return;
        }
        
        showMenus();
        // 解析并组织Html数据
        PaperBean paperBean = PaperXmlParser.getInstance().parsePaperContent(content);
        if (paperBean != null && bookInfo != null)
        {
            paperBean.setChapterId(data.chapterId);
            paperBean.setHeadline(bookInfo.bookName);
            paperBean.setPublisher(bookInfo.creator);
            paperBean.setPublishDate(bookInfo.publishDate);
            paperBean.setNewsTitle(data.chapterName);
            String _html = new PaperHtmlBuilder(paperBean, fontLevel, currentInstance, isNightTheme()).buildHtml();
            contentWebView.loadDataWithBaseURL(baseUrl, _html, "text/html", "utf-8", null);
            contentWebView.requestFocus();
            contentWebView.invalidate();
            currentPage = data;
            isLoadingPages = false;
            pageReady = true;
            // The pending URL is cleared, so a later loadContent takes the meb branch instead of
            // reusing a "content_id:" reference.
            url = null;
        } else
        {
            Toast.makeText(currentInstance, R.string.format_error, Toast.LENGTH_SHORT).show();
            dismissPopups();
            closeReader();
            readerStatus = LoadState.EIdle;
        }
    }
	
	/**
	 * Renders the list page of chapter names for a local book. Setting pageRendered true and
	 * pageReady false makes BACK from this page finish the activity, and also keeps showGuide from
	 * firing. An empty or null list leaves the screen as it is.
	 */
	final void renderPaperList(ArrayList pageNames, String baseUrl) {
        if (pageNames == null || pageNames.size() <= 0)
        {
            return;
        }
        try {
            String _html = new NewsListHtmlBuilder(pageNames, fontLevel, currentInstance, mebPaperName, isNightTheme()).buildHtml();
            Logger.info("zc", "_html=" + _html);
            contentWebView.loadDataWithBaseURL(baseUrl, _html, "text/html", "utf-8", null);
            contentWebView.requestFocus();
            contentWebView.invalidate();
            pageRendered = true;
            pageReady = false;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(currentInstance, R.string.format_error, Toast.LENGTH_SHORT).show();
            closeReader();
            readerStatus = LoadState.EIdle;
        }
    }

	public static MnPaperReader getInstance() {
		return currentInstance;
	}

	/**
	 * Picks the load path. In local mode a "content_id:" URL loads that single book; otherwise the
	 * meb file is parsed, a multi-chapter book loads every chapter to build the list, and a
	 * single-chapter book opens directly. Remote mode sends the URL, with its parameters added,
	 * through loadPage.
	 */
	private void loadContent() {
		if (fromLocalMeb) { // 若是通过meb书文件进入的画报，则需要从meb中解析出所有信息(文字，图片，版面)
			try {
			    // 本地书的处理过程和联网的不一样
			    if (url != null && url.startsWith("content_id:")){
			        // 通过id加载本地书
			        keepOpen = true;
			        isLoadingPages = false;
			        loadBookById(url.substring("content_id:".length()));
			    } else {
    				pageUrls = new ArrayList<BookChapter>();
    				// The existing parser is reused unless readIntentExtras dropped it because the
    				// meb path changed.
    				if (bookLoader == null) {
    					bookLoader = new MebParser(mebPath, bookListener, currentInstance);
    				}
					bookInfo = bookLoader.getBookInfo();
    				pageList = bookLoader.getAllChapters();
    				pageCount = pageList.size();
					// Only books with more than one chapter get the cover and the list page. Every
					// chapter is requested with code 1000 while isLoadingPages blocks paging.
					if (pageList != null && pageCount > 1) {
					    loadCoverImage();
						isLoadingPages = true;
						for (int i = 0; i < pageCount; i++) {
							bookLoader.loadChapter(((BookChapter) pageList.get(i)).chapterId, 1000);
						}
					} else { // 若只有一个章节，无需多版面浏览
					    // 图片关闭
					    coverFrame.setVisibility(View.GONE);
					    // Passes null as the book id, so the parser's startLoad chooses what to
					    // open.
					    loadBookById(null);
					}
			    }
			} catch (Exception e) {
				e.printStackTrace();
                dismissPopups();
                closeReader();
				Toast.makeText(currentInstance, R.string.format_error, Toast.LENGTH_SHORT).show();
			}
		} else {
		    // Remote mode: the font level and token id are added before loading.
		    loadPage(1000, appendParams(url), pageRequest);
		}
	}

	/**
	 * The cover is saved under a name built from the meb path's hash, for example "pre_cover_"
	 * followed by mebPath.hashCode(). It is then decoded from the app's bak_image directory, and
	 * the cover frame is hidden if decoding returns null.
	 */
	private void loadCoverImage(){
	    if (!coverDecoded && mebPath != null)
	    {
	        String filename = "pre_cover_" + mebPath.hashCode();
	        bookLoader.saveCoverImages(null, null, filename);
	        String file = "/data/data/com.renvilia.reader.qljx/bak_image/" + filename;
	        Bitmap cover = BitmapFactory.decodeFile(file);
	        if (cover == null)
	        {
	            coverFrame.setVisibility(View.GONE);
	        }
	        else
	        {
	            BitmapDrawable _drawable = new BitmapDrawable(cover);
	            coverImage.setBackgroundDrawable(_drawable);
	        }
	    }

	}
	
	/**
	 * Updates the open page without reloading it by calling its setFontLevel script. For level 4
	 * the URL becomes "javascript:setFontLevel('<cached>','4')", where <cached> is the same string
	 * buildQueryParams sends as tokenid.
	 */
	private void applyFontLevel()
    {
        String url = "javascript:setFontLevel('" + AppHelper.getCachedString() + "','" + fontLevel + "')";
        contentWebView.loadUrl(url);
    }

	/**
	 * Called on every resume so that this reader is the only reader activity left open.
	 */
	private void finishOtherReaders() {
	    if (BookReader.getInstance() != null) {
	        BookReader.getInstance().finish();
	    }
	    
	    if (ComicReader.getInstance() != null) {
	        ComicReader.getInstance().finish();
	    }
	    
	    if (ListeningBookActivity.getInstance() != null) {
	        ListeningBookActivity.getInstance().finish();
	    }
	}
	
	OnPaperDataListener viewListener = new PaperParsingObserver(this);

	/**
	 * Reads url, fromC, fromLocalMeb and fromNotice, so it must run after readIntentExtras. It
	 * builds the settings popup before the overlays and before updateFontButtons, because both of
	 * those use it.
	 */
	private void initViews() {
	    readerLayout = (RelativeLayout)findViewById(R.id.readonline_layout);
	    // 获取皮肤背景
	    readerLayout.setBackgroundColor(SkinManager.getColor(R.color.booklist_bg_color));
		View setting = LayoutInflater.from(currentInstance).inflate(R.layout.mnpaper_setting_toolbar, null);
		settingsPopup = new FontLightPopupWindow(setting, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		settingsPopup.setup(currentInstance, null, touchListener, keyListener);
		pageTitle = JSWebView.getTitleInUrl(url);
		mTitleTextView.setText(pageTitle);
		readerToolbar = (MnPaperReaderToolbar) readerLayout.findViewById(R.id.readerToolbar);
		commentBar = (MnPaperCommentBar) readerToolbar.findViewById(R.id.bottomtoolbar);
		
		// Embedded (fromC) and local modes hide the comment toolbar and clear the full-screen and
		// layout-no-limits window flags. onNewIntent repeats this when the mode changes.
		if (fromC || fromLocalMeb){
		    readerToolbar.setVisibility(View.GONE);
		    WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}else{
		    readerToolbar.setVisibility(View.VISIBLE);
		}
		setCommentBarListeners();
		contentFrame = (FrameLayout) readerLayout.findViewById(R.id.simple_page_content_frameLayout);
		// 获取皮肤背景
		contentFrame.setBackgroundColor(SkinManager.getColor(R.color.booklist_bg_color));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// 添加页面布局中处理
		coverFrame = (FrameLayout) findViewById(R.id.cover_frameLayout);
		coverImage = (ImageView) findViewById(R.id.cover_image);
		// 如果不是本地纸质版
		if (!fromLocalMeb) {
			coverFrame.setVisibility(View.GONE);
		} else {
			coverFrame.setVisibility(View.VISIBLE);
		}
		coverImage.setOnClickListener(new HideViewOnClickListener(this));
		// The web view is created in code and added to the content frame, so contentWebView stays
		// null until this line has run.
		contentWebView = new ReaderWebView(this, currentInstance, currentInstance);
		contentFrame.addView(contentWebView, layoutParams);
		contentWebView.setVisibility(View.VISIBLE);
		// 日夜模式下背景设置
		contentWebView.setBackgroundColor(SkinManager.getColor(R.color.booklist_bg_color));
		initOverlays();
		updateFontButtons();
		// No guide widget is created when the reader was opened from a notice.
		if(!fromNotice){
		    guideWidget = new ReaderStatusLayout(this, true);
		}
		bookFlipLayout = new BookFlipAnimationLayout(currentInstance, true);
		readerLayout.addView(bookFlipLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));
        // flipLayoutHidden decides whether the flip animation layout is set up or reset and
        // hidden. showMenus shows nothing while this layout is visible.
        if (!flipLayoutHidden) {
            bookFlipLayout.initViews();
        } else {
            bookFlipLayout.setVisibility(View.GONE);
            bookFlipLayout.resetState();
        }
       
        // 监听布局显示
        readerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        // 设置setting浮层的监听
        setSettingsListener();
        updateUIResource();
	}
	
	private void setCommentBarListeners(){
	    commentBar.setLoginActionListener(new LoginActionListener(this));
        commentBar.setAltLoginActionListener(new AltLoginActionListener(this));
	}
	
	private void setSettingsListener()
    {
        settingsPopup.setAdjustListener(new ReaderActionHandler(this));
    }

	/**
	 * 从Intent获取图文画报信息
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		fromLocalMeb = intent.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false);
		String newMebPath = intent.getStringExtra("MN_PAPER_MEB_PATH");
		// A different meb path drops the cached book name and parser, so loadContent builds a new
		// MebParser for the new file.
		if (newMebPath != null && !newMebPath.equals(mebPath)){
		    mebPath = newMebPath;
		    mebPaperName = null;
		    bookLoader = null;
		}
		
		if (mebPaperName == null){
		    mebPaperName = intent.getStringExtra("MN_PAPER_MEB_PAPER_NAME");
		}
		
	    fromNotice = intent.getBooleanExtra("isFromNotice", false);
        backToNewsPaper = intent.getBooleanExtra("isBackNewsPaper", false);
		url = intent.getStringExtra(KEY_URL);
		fromC = intent.getBooleanExtra("MN_PAPER_FROM_C", false);
		pushInfo = intent.getBooleanExtra("isPushInf", false);
		// If the push message list is not valid JSON, the exception is only printed and
		// pushMsgJson keeps its earlier value.
		if(pushInfo){
		    try {
				pushMsgJson = new JSONObject(intent.getStringExtra("msgList"));
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
		
		 // Each share and comment extra replaces the stored value only when it is non-empty, so
		 // values from an earlier intent survive a later intent that lacks them.
		 if (getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL") != null
		            && getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL").length() > 0)
			{
				shareUrl = getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL");
			}

		 if (getIntent().getStringExtra("SHARE_CONTENT_PIC_URL") != null
		            && getIntent().getStringExtra("SHARE_CONTENT_PIC_URL").length() > 0)
			{
				sharePicUrl = getIntent().getStringExtra("SHARE_CONTENT_PIC_URL");
			}

		 if (getIntent().getStringExtra("SHARE_CONTENT_SR") != null
		            && getIntent().getStringExtra("SHARE_CONTENT_SR").length() > 0)
			{
				shareSr = getIntent().getStringExtra("SHARE_CONTENT_SR");
			}

		 if (getIntent().getStringExtra("SET_COMMENT_IDS") != null
		            && getIntent().getStringExtra("SET_COMMENT_IDS").length() > 0)
			{
				commentIds = getIntent().getStringExtra("SET_COMMENT_IDS");
			}
		 pageRequest = new PaperRequest(appendParams(url), shareUrl, sharePicUrl, shareSr, commentIds);
		 Logger.info("MnPaperReader", "808..mebPath=" + mebPath + ", url=" + url
	                + ", mShareUrl=" + shareUrl + ", mPicUrl=" + sharePicUrl +
	                ", mSR=" + shareSr + ", mIds=" + commentIds);
	}

	// 查看下一版画报
	private void goToNextPage() {
	    if (currentPage != null){
    		String nextChapterId = currentPage.nextChapterId;
    		if (nextChapterId == null || "".equals(nextChapterId))
    		{ // 提示没有下一页并返回
    		    showToast(R.string.mnpaper_have_no_next);
    		    return;
    		}
    		readerStatus = LoadState.EWaitingData;
    		bookLoader.startLoad(nextChapterId, 2001);
	    } else { // 提示没有下一页
	        showToast(R.string.mnpaper_have_no_next);
	    }
	}

	// 查看上一版画报
	private void goToPrevPage() {
	    if (currentPage != null){
	        String prevChapterId = currentPage.prevChapterId;
    		if (prevChapterId == null || "".equals(prevChapterId)) { // 提示没有上一页并返回
    		    showToast(R.string.mnpaper_have_no_previous);
    			return;
    		}
    		readerStatus = LoadState.EWaitingData;
    		bookLoader.startLoad(prevChapterId, 1999);
	    } else { // 提示没有上一页并返回
            showToast(R.string.mnpaper_have_no_previous);
        }
	}


	/**
	 * Clamps the level and updates the buttons, saves the level so onResume does not treat it as
	 * changed, then pushes it into the open page through script.
	 */
	final void onFontLevelChanged(){
	    updateFontButtons();
        ReaderPreferences.setMnpaperFontLevel(fontLevel);
        applyFontLevel();
	}
	
	/**
	 * Keeps brightness between 30 and 255 and disables the button that would leave that range. For
	 * example, 300 becomes 255 with LIGHT_UP disabled, and 10 becomes 30 with LIGHT_DOWN disabled.
	 */
	final void updateBrightnessButtons(){
	    if (brightness >= 255)
        {
            brightness = 255;
            settingsPopup.setActionEnabled(AdjustAction.LIGHT_UP, false);
        }
        else
        {
            settingsPopup.setActionEnabled(AdjustAction.LIGHT_UP, true);
        }
        
        if (brightness <= 30)
        {
            brightness = 30;
            settingsPopup.setActionEnabled(AdjustAction.LIGHT_DOWN, false);
        }
        else
        {
            settingsPopup.setActionEnabled(AdjustAction.LIGHT_DOWN, true);
        }
	}
	
	/**
	 * Same clamping for the font level, within 1 to 5. A value of 7 becomes 5 and disables
	 * FONT_INCREASE.
	 */
	private void updateFontButtons()
    {
        if (fontLevel >= 5)
        {
            fontLevel = 5;
            settingsPopup.setActionEnabled(AdjustAction.FONT_INCREASE, false);
        }
        else
        {
        	settingsPopup.setActionEnabled(AdjustAction.FONT_INCREASE, true);
        }
        
        if (fontLevel <= 1)
        {
            fontLevel = 1;
            settingsPopup.setActionEnabled(AdjustAction.FONT_DECREASE, false);
        }
        else
        {
        	settingsPopup.setActionEnabled(AdjustAction.FONT_DECREASE, true);
        }
    }

	/**
	 * Records the read status once, and only for a local chapter page.
	 */
	public void showGuide() {
        if (fromLocalMeb && pageReady && !guideShown){        
        guideWidget.recordReadStatus();
		guideShown = true;
        }
	}
	
	// set request from the caller, for loading the url
	public void setPageRequest(PaperRequest pr) {
	    this.pageRequest = pr;
	}

    /**
     * Creates the parser the first time it is needed, then starts loading the given book with code
     * 1000.
     */
    public void loadBookById(String bookId) {
        if (bookLoader == null) {
            bookLoader = new MebParser(mebPath, bookListener, currentInstance);
        }
        bookLoader.startLoad(bookId, 1000);
    }

    @Override
    public void onNextPage(String currentUrl, String deleveryNext, PaperRequest request) {
        // Reports for any URL other than the one the web view currently shows are dropped, so a
        // late callback from an earlier page cannot change the links.
        if (currentUrl == null || "".equals(currentUrl) || "null".equalsIgnoreCase(currentUrl)
                || !(currentUrl.equals(contentWebView.getUrl())))
            return;

        // The literal "null" clears the next link. A blank value leaves the earlier link in place.
        if ("null".equalsIgnoreCase(deleveryNext)) {
            nextUrl = null;
        } else if (deleveryNext != null && !"".equals(deleveryNext.trim())) {
            Logger.info("MnPaperReader", "1172..deleveryNext=" + deleveryNext);
            nextRequest = request;
            nextUrl = deleveryNext;
        }

    }

    public void setPushMsg(JSONObject pushMsg) {
        this.pushMsgJson = pushMsg;
    }

    @Override
    public void onVerticalScroll(boolean isBottom) {
        // 显示底部评论栏
        if (readerToolbar.getVisibility() != View.VISIBLE && !isBottom && !fromC && !fromLocalMeb) {
            readerToolbar.toggleVisibility();
            contentWebView.invalidate();
            contentWebView.requestLayout();
        } else if (readerToolbar.getVisibility() == View.VISIBLE && isBottom && !fromC && !fromLocalMeb) { // 隐藏底部评论栏
            readerToolbar.toggleVisibility();
            contentWebView.invalidate();
            contentWebView.requestLayout();
        }
    }

    /**
     * Gives, for example, "fontLevel=3&tokenid=abc". The token part stays empty until the web view
     * exists.
     */
    public String buildQueryParams() {
        String token = "";
        if (contentWebView != null)
            token = AppHelper.getCachedString();

        return KEY_FONT_LEVEL + "=" + fontLevel + "&" + KEY_TOKEN_ID + "=" + token;
    }

    /**
     * The raw URL is used as the title only when no title could be taken from the starting URL.
     */
    public void setTitle(String url) {
        if (pageTitle == null || pageTitle.equals(""))
            mTitleTextView.setText(url);
    }

	@Override
    public void onPrevPage(String currentUrl, String deliverPrev, PaperRequest request)
    {
        // Same stale-URL guard as onNextPage.
        if (currentUrl == null || "".equals(currentUrl) || "null".equalsIgnoreCase(currentUrl) || !(currentUrl.equals(contentWebView.getUrl())))return;

        if ("null".equalsIgnoreCase(deliverPrev))
        {
            prevUrl = null;
        }
        else if (deliverPrev != null && !"".equals(deliverPrev.trim()))
        {
        	Logger.info("MnPaperReader", "1172..deleveryPrev=" + deliverPrev);
            prevRequest = request;
            prevUrl = deliverPrev;
        }
    }
	
    public void setKeepOpen(boolean keep) {
        keepOpen = keep;
    }

    public String appendParams(String url) {
        if (url == null || "".equals(url) || "null".equalsIgnoreCase(url))
            return null;

        if( fontLevel < 1 || fontLevel > 5){
            fontLevel = 3;
        }
        
        if (!url.contains(buildQueryParams())) {
            String[] splits = url.split("[?]");
            if (splits.length > 1) {
                url = url + "&" + buildQueryParams();
            } else {
                url = url + "?" + buildQueryParams();
            }
        }
        return url;
    }
    
    /**
     * Dismisses the overlays and, unless keepOpen is set, finishes the activity.
     */
    public void closeReader() {
        dismissPopups();
        if (!keepOpen) {
            finish();
        }
    }
	
	public void setNeedReload(boolean value) {
		this.needReload = value;
	}
	
	public void postRefresh(){
		refreshHandler.sendEmptyMessage(REFRESH);		
	}
	
	public void setPushInfo(boolean push){
		pushInfo = push;
	}
	
    public boolean isHttpUrl(String url) {
        if (url == null)
            return false;

        return url.startsWith("http://") || url.startsWith("https://");
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev){
    	//退出键隐藏所有浮层
		if(ev.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(settingsPopup.isShowing()){
				settingsPopup.dismiss();
			}
			if (getCurrentFocus() != null)
				getCurrentFocus().clearFocus();
		}
		
		// 菜单键展示字号和亮度条
		if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU && ev.getAction() == KeyEvent.ACTION_UP)
        {
            if (settingsPopup.isShowing())
            {
                settingsPopup.dismiss();
            }
            else
            {
            	if(!isLoadingPages){
            		settingsPopup.showAtLocation(readerLayout,Gravity.BOTTOM, 0, 0);
            		settingsPopup.update();
            	}
            }
        }
		
		return super.dispatchKeyEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent( MotionEvent ev )  {  
			//点击其他区域隐藏浮层
			switch (ev.getAction())
            {
                // A touch outside the settings popup window dismisses it.
                case MotionEvent.ACTION_OUTSIDE:
                    if (settingsPopup.isShowing())
                    {
                        settingsPopup.dismiss();
                    }
                    break;
		
        }
		
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 展示浮层,包括阅读器底层的上下浮层
	 */
	public void showMenus(){
		
	    if (bookFlipLayout == null || !bookFlipLayout.isShown()) {
    		if (fromLocalMeb){
    		    if (bottomPopup != null && !bottomPopup.isShowing() && readerToolbar.getVisibility() != View.VISIBLE)
    		    {
    		        bottomPopup.showSafely();
    		    }
    		} else {
        		if (topPopup != null && !topPopup.isShowing() && readerToolbar.getVisibility() != View.VISIBLE)
        		{
        			topPopup.showSafely();
        		} else if ( bottomPopup != null && !bottomPopup.isShowing() && readerToolbar.getVisibility() == View.VISIBLE){
        			bottomPopup.showSafely();
        		}
    		}
	    }
	}
	
	public void dismissPopups(){
		if (topPopup != null
                && topPopup.isShowing()){
			topPopup.dismissSafely();
		}
		
		if (bottomPopup != null && bottomPopup.isShowing())
        {
			bottomPopup.dismissSafely();
        }
	}
	
	/**
	 * 往后翻页响应函数
	 */
	@Override
    public void onFlingForward() {
	    Logger.info("zc", "808..mReaderStatus=" + readerStatus);
	    if (readerStatus == LoadState.EIdle && 
                !settingsPopup.isShowing() && !isLoadingPages) {
	        if (fromLocalMeb && readerStatus == LoadState.EIdle) {
                goToNextPage();
            } else {
    			if (nextUrl == null || "".equals(nextUrl) || "null".equalsIgnoreCase(nextUrl) ||
    			        nextUrl.equalsIgnoreCase(contentWebView.getUrl())) {
    				Toast.makeText(currentInstance, R.string.mnpaper_have_no_next, Toast.LENGTH_SHORT).show();
    				return;
    			}
    			
    			if (!PaperUtils.isNetworkAvailable(currentInstance)) {
    				Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
    				return;
    			}
    			
    			if (contentFrame != null) {
    			    showMenus();
    			    // The stale font level is stripped before the parameters are added again, so
    			    // the page opens at the current level.
    			    if (!nextUrl.contains(buildQueryParams())){
    					nextUrl = appendParams(PaperUtils.stripFontLevel(nextUrl));
    				}
    				loadPage(2001, nextUrl, nextRequest);
    			}
            }
		}

	}

    /**
	 * 往前翻页响应函数
	 */
	@Override
    public void onFlingBackward() {
	    Logger.info("zc", "808..mReaderStatus=" + readerStatus);
		if (readerStatus == LoadState.EIdle && 
		        !settingsPopup.isShowing() && !isLoadingPages) {
		    if (fromLocalMeb && readerStatus == LoadState.EIdle && !isLoadingPages) {
                goToPrevPage();
		    } else if (prevUrl == null || prevUrl == null || "".equals(prevUrl) || "null".equalsIgnoreCase(prevUrl)
		            || prevUrl.equalsIgnoreCase(contentWebView.getUrl())) {
				Toast.makeText(currentInstance, R.string.mnpaper_have_no_previous, Toast.LENGTH_SHORT).show();
			} else if (!PaperUtils.isNetworkAvailable(currentInstance)) {
				Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
			} else if (contentFrame != null){
			    showMenus();
			    if (!prevUrl.contains(buildQueryParams())){
					prevUrl = appendParams(PaperUtils.stripFontLevel(prevUrl));
				}
				loadPage(1999, prevUrl, prevRequest);
			}

		}
	}
	
	public PaperRequest getCurrentRequest(){
	    return pageRequest;
	}

	public boolean isPushInfo()
	{
		return pushInfo;
	}
	
	public JSONObject getPushMsg(){
	    return pushMsgJson;
	}
	
	public boolean isNightTheme(){
	    // Night styling needs both the reader preference and the skin's night mode to be on.
	    return ReaderPreferences.isNightTheme() && SkinManager.isNightModeActive();
	}

	@Override
	protected void onBackButtonClick() {
	    if(fromLocalMeb && pageRendered && pageReady){
	        // 显示列表
	        loadContent();
	    }else{
            finish();
	    }

	}

	
	  /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (currentInstance != null && currentInstance != this){
            currentInstance.finish();
        }
        
	    currentInstance = this;
		ReaderPreferences.load2(currentInstance);
		screenHelper = new PaperCacheManager(currentInstance);
		readIntentExtras();
		setContentView(R.layout.mn_paper_readonline);
		 fontLevel = ReaderPreferences.getMnpaperFontLevel();
		initViews();
		loadContent();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (delayHandler != null)
		{
			// Drops any delayed message with code 0 still queued for this activity.
			delayHandler.removeMessages(0);
		}
		try
		{
			deleteTempFile();
			if (contentWebView != null)
			{
				// The HTTP cache and cookies are cleared and the web view is destroyed before the
				// reference is dropped. Exceptions here are only printed, so the rest of the
				// cleanup still runs.
				PaperScrollWebView.clearHTTPCache();
				
                contentWebView.clearCookies(currentInstance);
				contentWebView.destroy();
				contentWebView = null;
			}
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		
		if (bookFlipLayout != null) {
		    bookFlipLayout.setHidden(true);
		    bookFlipLayout.setVisibility(View.GONE);
		    bookFlipLayout = null;
		}
              
		dismissPopups();
		if (settingsPopup.isShowing()){
			settingsPopup.dismiss();
		}
		if (screenHelper != null){
		    screenHelper.clearAll();
		    screenHelper = null;
		}
		
		topPopup = null;
		bottomPopup = null;
		settingsPopup.setAdjustListener(null);
		// A newer reader finishes this one from its own onCreate after it has already taken the
		// static field. Clearing the field only when it still points here keeps the newer instance
		// registered.
		if (this == currentInstance) {
		    currentInstance = null;
		}
		
		// Puts back the system brightness mode stored in preferences, since onResume set a window
		// brightness of its own.
		ScreenSettings.setSystemBrightness(this, ReaderPreferences.getSystemScreenBrightnessMode());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			backPressed = true;
			if(backToNewsPaper)
			{
				Intent intent = new Intent(this,MnPaperReader.class);
		        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        startActivity(intent);
		        finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (backPressed) {
				backPressed = false;
				onBackButtonClick();
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // 设置数据
	    setIntent(intent);
	    readIntentExtras();
	    // 更新阅读模式
	    if (fromC || fromLocalMeb){
	        readerToolbar.setVisibility(View.GONE);
	        WindowManager.LayoutParams params = getWindow().getAttributes();
	        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        getWindow().setAttributes(params);
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    }
	    dismissPopups();
	    // Clears the cache manager's pending queue so work for the previous content does not carry
	    // over.
	    screenHelper.clearQueue();
	    if (contentWebView != null) {
	    	needReload = true;
            keepOpen = false;
            contentWebView.stopLoading();
            // A "content_id:" URL switches the reader into local mode before loadContent runs. Any
            // other URL clears the web view instead.
            if (url != null && url.startsWith("content_id:")) {
                fromLocalMeb = true;
            } else {
                contentWebView.clearView();
            }
            
            // 重新显示菜单浮层
            showMenus();
	    }
	    loadContent();  
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		dismissPopups();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		finishOtherReaders();
        boolean configChanged = false;
        int savedFontLevel = ReaderPreferences.getMnpaperFontLevel();
        if (savedFontLevel != fontLevel){
            configChanged = true;
            fontLevel = savedFontLevel;
        }

        if (configChanged) {
            onFontLevelChanged();
        }
        brightness = ReaderPreferences.getNight();
    	updateBrightnessButtons();
    	WindowManager.LayoutParams winParams = getWindow().getAttributes();
    	winParams.screenBrightness = brightness / (float)255;
    	getWindow().setAttributes(winParams);

	}
	
	LoginCallback userInfoListener = new ShareWebPageTask(this);
	
	LoginCallback userStateListener = new OpenSourceUrlAction(this);
	
	@Override
    public void updateUIResource()
    {
        if (readerToolbar != null)
        {
            readerToolbar.updateUIResource();
        }

        if (settingsPopup != null) {
            settingsPopup.loadIcons();
        }
    }
	
	/**
	 * Created fresh on each multi-chapter meb load in loadContent.
	 */
	List<BookChapter> pageUrls;
	
	/**
	 * Passed as the callback to every MebParser this activity creates, so parsed chapter data
	 * comes back through it.
	 */
	MebLoadListener bookListener = new ReaderDataCallback(this);

}
