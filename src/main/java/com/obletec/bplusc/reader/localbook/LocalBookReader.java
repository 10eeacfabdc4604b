/*
 * A full-screen reader activity for books stored on the device, handling txt, umd and epub files.
 * It reads the file path and start point from the launching intent and the download database, then
 * hands the file to a PageDataProvider, which composes pages into ComposeBlock positions.
 * renderCurrent pushes each position to the display view, indicator bar and chapter list. Toolbar
 * buttons, gestures and keys change font, spacing, theme, brightness and flip mode, and each
 * setting is written to ReaderPreferences. Reading progress is saved on every pause, and the
 * static instance field keeps only one reader alive at a time.
 */
package com.obletec.bplusc.reader.localbook;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalBookShelfManager;
import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ScrollLayout;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.BottomDialog;
import com.obletec.bplusc.reader.ChapterListCallback;
import com.obletec.bplusc.reader.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.DisplaySettingListener;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.BookScrollableIndicatorBar;
import com.obletec.bplusc.reader.book.ContentDisplayCallback;
import com.obletec.bplusc.reader.book.ContentDisplayView;
import com.obletec.bplusc.reader.book.ReaderToolsBar;
import com.obletec.bplusc.reader.book.ReaderView;
import com.obletec.bplusc.reader.codec.FileUtils;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.compose.ComposeBlock;
import com.obletec.bplusc.reader.compose.EntryHolder;
import com.obletec.bplusc.reader.compose.PageComposer;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.parser.ChapterInfo;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.widget.OnIndicatorChangeListener;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.neusoft.html.Version;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.reader.ui.pageflip.PageBuffer;
import com.neusoft.reader.ui.pageflip.PageBufferPool;
import com.neusoft.reader.ui.pageflip.PageProvider;
import com.neusoft.reader.ui.pageflip.PageType;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LocalBookReader extends CMActivity implements ChapterListCallback
{
    /**
     * Intent extra keys and "from" values. All of them are assigned in the static block at the end
     * of the class, and parseIntentData compares the "from" values case-insensitively.
     */
    public static String EXTRA_FILE_PATH;

    public static String EXTRA_FILE_NAME;
    public static String EXTRA_CHAPTER_OFFSET;
    public static String EXTRA_CHAPTER_NAME;
    public static String EXTRA_CHAPTER_ID;
    public static String EXTRA_OFFSET_IN_CHAPTER;
    public static String EXTRA_OFFSET_IN_TOTAL;
    public static String EXTRA_BOOK_TYPE;
    public static String EXTRA_START_CHAPTER_INDEX;
    public static String EXTRA_HREF;
    public static String EXTRA_TITLE;
    public static String FROM_LOCAL_FILE_IMPORT;
    public static String FROM_OFFLINE_OPERATION;
    public static String FROM_CHAPTER_LIST;
    public static String EXTRA_FROM;
    public static int FLAG_ON;
    public static int FLAG_OFF;
    private String fontDirectory;
    int flipMode;
    /**
     * Page number from the first matching download record. parseIntentData clamps a negative value
     * to 0 before using it as offsetInChapter.
     */
    private int savedOffset;
    /**
     * Chapter id from the download record. For txt and umd books it is parsed as an integer
     * chapter offset, and for epub books it is used as the chapter href.
     */
    private String lastChapterHref;
    /**
     * Offset passed to composer.loadBook. reopenFromStart resets it to 0.
     */
    private int offsetInChapter;
    private TextView loadingText;
    ContentDisplayView contentView;
    private BottomDialog menuHelper;
    ReaderToolsBar toolsBar;
    private Dialog activeDialog;
    private ChapterInfo tocEntry;
    /**
     * Page source for the book. openBook replaces it and releaseResources nulls it. Each
     * navigation method checks it for null before asking it for a new position.
     */
    PageDataProvider composer;
    /**
     * Position last returned by the composer, and the one renderCurrent draws and saveBookmark
     * records.
     */
    ComposeBlock currentPosition;
    LocalBookChapterListPage sideBar;
    ScrollLayout containerView;
    ReaderDisplaySettingView settingView;
    private boolean fontLoaded;
    private int fontSizeLevel;
    /**
     * Becomes true on the first successful renderCurrent. Until then dispatchTouchEvent drops
     * every touch, and onResume does not apply a changed default font.
     */
    private boolean readerReady;
    boolean released;
    int themeIndex;
    boolean pendingRefresh;
    boolean nightMode;
    float textScale;
    int screenWidth;
    int screenHeight;
    /**
     * Screen area left between the four corner flip rectangles. It is computed in
     * updateTouchRegions.
     */
    Rect centerRegion;
    boolean flagM;
    boolean brightnessAuto;
    private int brightness;
    boolean showBookmarks;
    boolean released2;
    Bitmap leftBitmap;
    Bitmap rightBitmap;
    DisplayMetrics displayMetrics;
    protected com.neusoft.reader.ui.pageflip.PageLayout pageLayout;
    String currentFontName;
    PageCache pageCache = new PageCache();
    /** Set while a started flip may still be dropped; pageCount is the code of its last page. */
    boolean flipDropped;
    int pageCount;
    /** Set by a chapter jump, so the page before it is kept for the seek panel's reset. */
    boolean fontChanged;

    private CenterMenuView loadingView;

    private GestureDetector gestureDetector;
    RelativeLayout rootLayout;
    private ReaderView readerView;
    BookScrollableIndicatorBar indicatorBar;
    private Toast toast;
    private MenuConfig progressView;
    private PageBufferPool pageFlipper;
    private final float fontScaleDefault;
    private ContentDisplayCallback pageChangeListener;
    private ReaderActionListener toolsListener;
    OnIndicatorChangeListener scrollListener;
    DisplaySettingListener displayListener;

    /**
     * Wires the listener helper objects to this activity and sets the initial defaults. The views
     * are not created until onCreate.
     */
    public LocalBookReader()
    {
        fontScaleDefault = 0.167F;
        flagM = false;
        lastChapterHref = null;
        entryHolder = new EntryHolder();
        fontLoaded = false;
        currentFontName = "";
        fontDirectory = "/mnt/sdcard/fonts/";
        showBookmarks = false;
        readerReady = false;
        pageChangeListener = new PageLoadListener(this);
        toolsListener = new BottomBarListener(this);
        scrollListener = new PageFlipListener(this);
        displayListener = new ReaderButtonListener(this);
        flipListener = new FlipCallback(this);
        leftBitmap = null;
        rightBitmap = null;
        gestureListener = new ReaderGestureListener(this);
        packageReceiver = new SkinPackageReceiver(this);
        pluginReceiver = new PluginUnzipReceiver(this);
    }

    /**
     * Returns the bitmap of the pooled buffer for the given page type after drawing the view onto
     * that buffer's canvas. On OutOfMemoryError it returns null and requests garbage collection.
     * If the draw itself throws, the trace is printed and the buffer's bitmap is still returned.
     */
    Bitmap getViewBitmap(View view, PageType pageType)
    {
        Bitmap bitmap = null;
        try
        {
            PageBuffer buffer = this.pageFlipper.getBuffer(pageType);
            bitmap = buffer.getBitmap();
            view.draw(buffer.getCanvas());
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        catch (OutOfMemoryError e1)
        {
            Logger.debug("LocalBookReader", "BookReader.getViewBitmap(), OutOfMemoryError exception");
            bitmap = null;
            System.gc();
        }

        return bitmap;
    }

    /**
     * textScale is always stored, but the view, preferences and re-layout change only when the
     * value differs from the saved line space. This avoids a re-composition when the same spacing
     * button is pressed again.
     */
    private void setTextScale(float textScale)
    {
        this.textScale = textScale;
        if( textScale != ReaderPreferences.getLineSpace())
        {
            contentView.setLineSpacing(textScale);
            ReaderPreferences.setLineSpace(textScale);
            ReaderPreferences.commit();
            refreshPage();
        }

    }

    /**
     * Asks the composer for the position matching the given value and draws it. On IOException the
     * previous position stays and is drawn again.
     */
    void loadChapter(int chapterIndex)
    {
        try
        {
            currentPosition = composer.seekToPercent(chapterIndex);
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        renderCurrent();
    }

    /**
     * Forwards the block to the composer only when both exist. Otherwise the call does nothing.
     */
    void composeChapter(ComposeBlock block, boolean parseFirstTime)
    {
        if (block != null && composer != null)
        {
            composer.setPageInfo(block, parseFirstTime);
        }
    }

    /**
     * Maps a font button to a font name, and any other button keeps currentFontName. The system
     * font and any installed font are applied straight away through setFontFamily. A font that is
     * not installed opens the font management screen instead, and the current font stays
     * unchanged.
     */
    void applyFontType(BottomBarButton button)
    {
        String fontName = currentFontName;
        switch (button)
        {
            case FONTSYSTEM:
                fontName = "normal";
                break;

            case FONTSONGDYNASTY:
                fontName = "\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular";//"汉仪书宋二K Regular";
                break;

            case FONTPRINTED:
                fontName = "\u6C49\u4EEA\u6977\u4F53K Regular";//"汉仪楷体K Regular";
                break;

            case FONTGROUP:
                fontName = "\u7FBF\u521B\u4F18\u5706K Regular";//"羿创优圆K Regular";
                break;

            default:
                break;
        }
        if(fontName!= "normal"&&!hasFont(fontName))
        {
            Intent intent = new Intent(instance, FontManagement.class);// 字体管理
            instance.startActivity(intent);
        }else
        {
            setFontFamily(fontName);
        }
    }

    /**
     * Night mode uses background theme 5, which lies outside the 0 to 4 range applyTheme sets.
     * Leaving night mode restores themeIndex. If the saved skin is the night skin, it is replaced
     * by the default and a SKIN_SWITCH_BROADCAST is sent. The chapter list theme changes only when
     * the skin load succeeded, and in day mode loaded is always true.
     */
    void setNightMode(boolean nightMode)
    {
        if (nightMode)
        {
            contentView.setBackgroundTheme(5);
        }
        else
        {
            contentView.setBackgroundTheme(themeIndex);
        }
        toolsBar.setBookmarkState(nightMode);
        this.nightMode = nightMode;
        ReaderPreferences.setNightTheme(nightMode);
        boolean loaded = true;
        if (nightMode)
        {
            loaded = SkinManager.loadSkin("com.renvilia.reader.skin.night");
            if (!loaded)
            {
                Logger.debug("LocalBookReader", "no night package now");
            }
        }
        else if (ReaderPreferences.getSkinMode().equalsIgnoreCase("com.renvilia.reader.skin.night"))
        {
            SkinManager.loadSkin("");
            ReaderPreferences.setSkinMode("default");
            instance.sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
        }
        if (loaded)
        {
            sideBar.setDarkTheme(nightMode);
        }
        updateControls();
    }

    /**
     * The live reader, if any. onCreate finishes a previous instance, and onDestroy clears the
     * field only if it still points at this activity.
     */
    static LocalBookReader instance = null;

    public static LocalBookReader getInstance()
    {
        return instance;
    }

    /**
     * Builds the four corner tap rectangles. Each is 2·ratio of the width wide and ratio of the
     * height tall. For example, with ratio 0.2 on a 480x800 screen: top-left (0,0,192,160),
     * bottom-left (0,640,192,800), top-right (288,0,480,160), bottom-right (288,640,480,800), and
     * centerRegion (192,160,288,640).
     */
    void updateTouchRegions(float ratio)
    {
        Rect topLeft = new Rect(0, 0, (int) (ratio * (float) screenWidth * 2F),
                (int) (ratio * (float) screenHeight));
        Rect bottomLeft = new Rect(0, (int) ((1F - ratio) * (float) screenHeight),
                (int) (ratio * (float) screenWidth * 2F), screenHeight);
        Rect topRight = new Rect((int) ((1F - ratio * 2F) * (float) screenWidth),
                0, screenWidth, (int) (ratio * (float) screenHeight));
        Rect bottomRight = new Rect((int) ((1F - ratio * 2F) * (float) screenWidth),
                (int) ((1F - ratio) * (float) screenHeight), screenWidth,
                screenHeight);
        pageLayout.setPageRects(topLeft, bottomLeft, topRight, bottomRight);
        centerRegion = new Rect(topLeft.right, topLeft.bottom, topRight.left, bottomRight.top);
        toolsBar.updateHitRects(screenWidth, screenHeight);
    }

    /**
     * Mode 1 narrows the page by 8 density-independent pixels. For example, at density 1.5 a
     * 480-pixel screen gives a 468-pixel page. Every other mode uses the full screen size. The
     * mode is also copied to contentView.themeMode and saved to preferences.
     */
    void setFlipMode(int flipMode)
    {
        this.flipMode = flipMode;
        contentView.themeMode = flipMode;
        pageLayout.setPageIndex(flipMode);
        if (flipMode == 1)
        {
            pageLayout.setSize((int) ((float) screenWidth - 8F * displayMetrics.density),
                    screenHeight);
        }
        else
        {
            pageLayout.setSize(screenWidth, screenHeight);
        }
        ReaderPreferences.setFlippingMode(flipMode);
    }

    /**
     * Steps the font size by 2 within 12 to 35. For example, level 34 increased gives
     * min(36,35)=35, and level 13 decreased gives max(11,12)=12. The page is re-laid out only when
     * the size actually changes. The button states are refreshed either way.
     */
    void changeFontSize(BottomBarButton button)
    {
        int fontSize = 0;
        switch (button)
        {
            case FONTINCREASE:
                fontSize = Math.min(fontSizeLevel + 2, 35);
                break;

            case FONTDECREASE:
                fontSize = Math.max(fontSizeLevel - 2, 12);
                break;

            default:
                break;
        }
        if (fontSize != fontSizeLevel)
        {
            contentView.setFontSize(fontSize);
            fontSizeLevel = fontSize;
            refreshPage();
        }
        updateFontButtons();
    }

    /**
     * Reuses one Toast, so a new message replaces the text of one still showing instead of
     * queueing behind it.
     */
    void showToast(String message)
    {
        if (toast == null)
        {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Starts from the saved brightness and steps it by 30 within 30 to 255. The window's
     * brightness is the value divided by 255. For example, 240 raised gives 255, or 1.0, and 45
     * lowered gives 30, or about 0.118. The value is saved only for the two brightness buttons,
     * but the commit and the button refresh always run.
     */
    void changeBrightness(BottomBarButton button)
    {
        brightness = ReaderPreferences.getNight();
        android.view.WindowManager.LayoutParams attributes = getWindow().getAttributes();
        switch (button)
        {
            case LIGHTUP:
                brightness = Math.min(brightness + 30, 255);
                attributes.screenBrightness = (float) brightness / 255F;
                getWindow().setAttributes(attributes);
                ReaderPreferences.setNight(brightness);
                break;

            case LIGHTDOWN:
                brightness = Math.max(brightness - 30, 30);
                attributes.screenBrightness = (float) brightness / 255F;
                getWindow().setAttributes(attributes);
                ReaderPreferences.setNight(brightness);
                break;

            default:
                break;
        }
        ReaderPreferences.commit();
        updateBrightnessButtons();
    }

    /**
     * Returns false when the view or the name is null. Otherwise the answer comes from the display
     * view's font list.
     */
    private boolean hasFont(String fontName)
    {
        return contentView != null && fontName != null ? contentView
                .hasFont(fontName) : false;
    }
    public EntryHolder entryHolder;

    /**
     * The two format buttons select 1 or 1.5, and any other button selects 1.25. setTextScale then
     * skips all work if the result equals the saved spacing.
     */
    final void setLineSpacing(BottomBarButton button)
    {
        float ratio = 1.25F;
        switch (button)
        {
            case FORMATCOMPACT:
                ratio = 1f;
                break;

            case FORMATLOOSE:
                ratio = 1.5F;
                break;

            default:
                break;
        }
        setTextScale(ratio);
    }

    /**
     * Flip types 0 to 2 come from their buttons. FLIPTRANSLATE and any other button keep the
     * default 3; FLIPTRANSLATE also sets themeMode to 3 directly. The background is reapplied only
     * when the mode changes, since a flip mode change can alter the page size.
     */
    final void setFlipType(BottomBarButton button)
    {
        int flipType = 3;
        switch (button)
        {
            case FLIPNONE:
                flipType = 0;
                break;

            case FLIPSIMULATE:
                flipType = 1;
                break;

            case FLIPSMOOTH:
                flipType = 2;
                break;

            case FLIPTRANSLATE:
                contentView.themeMode = 3;
                break;

            default:
                break;
        }
        if (flipMode != flipType)
        {
            setFlipMode(flipType);
            contentView.setBackgroundTheme(contentView.colorScheme);
        }
    }

    /**
     * Maps the theme buttons to indexes 0 to 4, and an unmatched button keeps the previous index.
     * The theme is applied and saved in both cases.
     */
    final void applyTheme(BottomBarButton button)
    {
        switch (button)
        {
            case THEMEWHITE:
                themeIndex = 0;
                break;

            case THEMEGREEN:
                themeIndex = 1;
                break;

            case THEMESHEEPSKIN:
                themeIndex = 2;
                break;

            case THEMEPINK:
                themeIndex = 3;
                break;

            case THEMEDARK:
                themeIndex = 4;
                break;

            default:
                break;
        }
        contentView.setBackgroundTheme(themeIndex);
        ReaderPreferences.setBookReaderTheme(themeIndex);
        ReaderPreferences.commit();
    }

    /**
     * Must run after readerView exists and after parseIntentData, because it looks up child views
     * in readerView and reads filePath's extension. It loads the saved settings into fields, then
     * attaches the listeners built in the constructor. Text files get no title line. setNightMode
     * comes last because it needs toolsBar and sideBar to be in place.
     */
    private void initViews()
    {
        if (readerView instanceof RelativeLayout)
        {
            Logger.info("LocalBookReader","mReaderView instanceof RelativeLayout");
        }

        rootLayout = (RelativeLayout) readerView.findViewById(R.id.bookreader_root);
        toolsBar = new ReaderToolsBar(this);
        rootLayout.addView(toolsBar);
        contentView = (ContentDisplayView) readerView
                .findViewById(R.id.reader_display_view);
        // This call is made only on API level 11 and above.
        if (android.os.Build.VERSION.SDK_INT >= 11)
        {
            new ReaderLayout(this, this).applyLayerType(rootLayout, 1);
        }
        pageLayout = (com.neusoft.reader.ui.pageflip.PageLayout) readerView
                .findViewById(R.id.reader_pagelayout);
        pageLayout.setRecycleBitmaps(false);
        flipMode =  ReaderPreferences.getFlippingMode();
        themeIndex = ReaderPreferences.getBookReaderTheme();
        textScale = ReaderPreferences.getLineSpace();
        fontSizeLevel =  ReaderPreferences.getFontSize();
        brightness =ReaderPreferences.getNight();
        nightMode = ReaderPreferences.isNightTheme();
        contentView.setPageLayout(pageLayout);
        loadingText = (TextView) readerView
                .findViewById(R.id.reader_loading_text);
        toolsBar.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.GONE);
        pageLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutReadyListener(this));
        toolsBar.setToolbarListener(toolsListener);
        pageLayout.setFlipCallback(flipListener);
        contentView.setLoadListener(pageChangeListener);
        gestureDetector = new GestureDetector(this, gestureListener);
        if (LocalFileUtil.getExtension(filePath).equalsIgnoreCase("txt"))
        {
            contentView.setTitleVisible(false);
        }
        toolsBar.setReaderListener(BottomBarButton.ADDBOOKMARK);
        toolsBar.setReaderListener(BottomBarButton.COLLECTION);
        setNightMode(nightMode);

    }

    /**
     * Releases any earlier composer before creating a new one on the view's layout library, so
     * only one provider holds the book at a time. The load starts from tocEntry and
     * offsetInChapter as set by parseIntentData.
     */
    final void openBook()
    {
        if (composer != null)
        {
            composer.release();
            composer = null;
        }
        composer = new PageDataProvider((PageComposer) contentView.getLayoutLibrary(),this);
        composer.setCallback(new ReaderMessageHandler(this));
        composer.loadBook(filePath, tocEntry, offsetInChapter, false);
    }
    String filePath;

    /**
     * Reads the first download record whose path equals filePath. When there is no match,
     * lastChapterHref and savedOffset keep their earlier values: null and 0 on a first launch.
     */
    private void queryBookFromDb()
    {
        Logger.info("LocalBookReader", " queryFormDB() entered");
        // Double quotes in the path are escaped so it stays inside the quoted value
        String escapedPath = filePath == null ? null : filePath.replace("\"", "\"\"");
        List list = new DownloadDAO(instance).queryDownloadsByFilter("path=\""
                + escapedPath + "\"", null, null);
        if (list != null && list.size() > 0)
        {
            DownloadTask task = (DownloadTask) list.get(0);
            lastChapterHref = task.chapterId;
            savedOffset = task.page;

        }
    }

    /**
     * Each navigation method below replaces currentPosition with the composer's answer and
     * redraws. If the composer is missing, the old position is simply drawn again.
     */
    final void gotoNextPage()
    {
        if (composer != null)
            currentPosition = composer.nextPage();
        renderCurrent();
    }

    final void gotoPrevPage()
    {
        if (composer != null)
            currentPosition = composer.prePage();
        renderCurrent();
    }

    final void refreshPage()
    {
        if (composer != null)
            currentPosition = composer.refreshPage();
        renderCurrent();
    }

    final void gotoChapterStart()
    {
        if (composer != null)
            currentPosition = composer.nextChapterPage();
        renderCurrent();
    }

    final void gotoChapterEnd()
    {
        if (composer != null)
            currentPosition = composer.prevChapterPage();
        renderCurrent();
    }

    /**
     * Does nothing until both a position and the view exist. The toolbar title is the file name
     * between the last '/' and the last '.', so "/sdcard/books/novel.txt" becomes "novel". The
     * chapter list is told which chapter is current so that it can mark it.
     */
    private void renderCurrent()
    {
        if (currentPosition != null && contentView != null)
        {
            readerReady = true;
            contentView.updateContent(currentPosition, false, !fontLoaded);
            toolsBar.setTitle(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")));
            if (indicatorBar != null)
            {
                indicatorBar.updateContent(currentPosition, false, showBookmarks);
            }
            if (sideBar != null)
            {
                sideBar.setCurrentEntry(composer.getCurrentChapter());
            }
        }
    }

    /**
     * Tears down in dependency order. It releases the composer, dismisses dialogs, releases the
     * display view and recycles its bitmap background, and releases the toolbar. It then detaches
     * the flip layout's callback, recycles the side bitmaps and clears the composed entries. The
     * listeners are nulled last, along with the buffer pool, whose bitmaps are recycled. No view
     * may be used after this runs.
     */
    private void releaseResources()
    {
        released = true;
        if (composer != null)
        {
            composer.release();
            composer = null;
        }
        if (activeDialog != null)
        {
            if (activeDialog.isShowing())
            {
                activeDialog.dismiss();
            }
            activeDialog = null;
        }
        if (contentView != null)
        {
            contentView.release();
            Drawable background = contentView.getBackground();
            if (background != null)
            {
                background.setCallback(null);
                if (background instanceof BitmapDrawable)
                {
                    ((BitmapDrawable) background).getBitmap().recycle();
                }
            }
            contentView.removeAllViews();
            contentView = null;
        }
        if (toolsBar != null)
        {
            toolsBar.dismissPopup();
            toolsBar.release();
            toolsBar = null;
        }
        if (pageLayout != null)
        {
            pageLayout.resetFlip();
            pageLayout.setFlipCallback(null);
            pageLayout = null;
        }
        if (loadingView != null)
        {
            loadingView.release();
            loadingView = null;
        }
        if (progressView != null)
        {
            progressView.clear();
            progressView = null;
        }
        if (leftBitmap != null)
        {
            leftBitmap.recycle();
            leftBitmap = null;
        }
        if (rightBitmap != null)
        {
            rightBitmap.recycle();
            rightBitmap = null;
        }
        if (currentPosition != null)
        {
            currentPosition = null;
        }
        if (entryHolder != null)
        {
            entryHolder.clear();
            currentPosition = null;
        }
        released = true;
        if (readerView != null)
        {
            readerView.removeAllViews();
            readerView = null;
        }
        pageLayout = null;
        loadingText = null;
        gestureDetector = null;
        if (settingView != null)
        {
            settingView.releaseViews();
            settingView = null;
        }
        indicatorBar = null;
        pageChangeListener = null;
        toolsListener = null;
        flipListener = null;
        gestureListener = null;
        if (pageFlipper != null)
        {
            pageFlipper.recycleAll();
            pageFlipper = null;
        }
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * Finishes every other reader activity that is still alive, so only this reader stays open
     * when it resumes.
     */
    private void finishOtherReaders()
    {
        if (ComicReader.getInstance() != null)
        {
            ComicReader.getInstance().finish();
        }
        if (ListeningBookActivity.getInstance() != null)
        {
            ListeningBookActivity.getInstance().finish();
        }
        if (MagazineReader.getInstance() != null)
        {
            MagazineReader.getInstance().finish();
        }
        if (BookReader.getInstance() != null)
        {
            BookReader.getInstance().finish();
        }
    }

    /**
     * Any earlier dialog is dismissed first, so at most one dialog is tracked in activeDialog. Its
     * cancel action goes to CancelListener.
     */
    final void showMenuDialog()
    {
        dismissMenuDialog();
        activeDialog = new com.obletec.bplusc.app.LoadingDialog(this);
        ((com.obletec.bplusc.app.LoadingDialog) activeDialog)
                .setCancelTask(new CancelListener(this));
        activeDialog.show();
    }

    final void dismissMenuDialog()
    {
        if (activeDialog != null && activeDialog.isShowing())
        {
            activeDialog.dismiss();
        }
        activeDialog = null;
    }

    /**
     * Returns false, so onResume always takes the branch that refreshes the font and brightness
     * buttons when the settings view exists.
     */
    private boolean isSystemBrightnessAuto()
    {
        return false;
    }

    /**
     * Reads the system brightness, falling back to the stored value if the read throws. It applies
     * the system value to the window and then applies the stored value.
     */
    private void restoreScreenBrightness()
    {
        int screenBrightness = brightness;
        ContentResolver contentResolver = getContentResolver();
        int i;
        try
        {
            i = android.provider.Settings.System.getInt(contentResolver,
                    "screen_brightness");
            screenBrightness = i;
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        android.view.WindowManager.LayoutParams attributes = getWindow()
                .getAttributes();
        attributes.screenBrightness = Float.valueOf(screenBrightness) / 255F;

        getWindow().setAttributes(attributes);
        attributes.screenBrightness = (float) brightness / 255F;
        getWindow().setAttributes(attributes);
    }

    /**
     * Only in night mode: tries to load the night skin. If the skin is missing and no skins have
     * been recorded, it shows the plugin download dialog. The result is true in every case.
     */
    final boolean checkNightPackage()
    {
        if (nightMode)
        {
            boolean isNightPackageExist = SkinManager.loadSkin("com.renvilia.reader.skin.night");
            if (!isNightPackageExist && ReaderPreferences.getSkinCount() == 0)
            {
                PluginDownloadDialog dialog = new PluginDownloadDialog("0101");
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        }
        return true;
    }
    private PageProvider flipListener;
    GestureDetector.OnGestureListener gestureListener;
    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver pluginReceiver;

    /**
     * Chapter list callback: scrolls the container back to its minimum position.
     */
    @Override
    public void reload()
    {
        containerView.scrollToMin();
    }

    /**
     * A result from the chapter list is handled like a new launch intent.
     */
    @Override
    public void handleResult(Intent intent)
    {
        onNewIntent(intent);
    }

    /** The side list's store button: closes the list and opens the online store. */
    final void openOnlineBookStore()
    {
        containerView.scrollToMin();
        Intent intent = new Intent(this, MainScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Applies the font when the view exists, then re-composes the current page, since a new font
     * changes the page breaks.
     */
    public void setFontFamily(String fontName)
    {
        if (contentView != null)
        {
            contentView.setDefaultFont(fontName);
        }
        refreshPage();
    }

    /**
     * A null argument falls back to the launch intent. EXTRA_FROM must be present, because a null
     * value throws a NullPointerException on the first comparison. A chapter list launch sets only
     * the href, title and chapter offset, and keeps filePath. An import or offline launch takes
     * the path, restores progress from the database, and picks the start point by extension.
     */
    public void parseIntentData(Intent data)
    {
        if (data == null)
        {
            data = getIntent();
        }

        if (tocEntry == null)
        {
            tocEntry = new ChapterInfo("", "");
        }

        String strFrom = data.getStringExtra(EXTRA_FROM);

        if (strFrom.equalsIgnoreCase(FROM_CHAPTER_LIST))
        {
            tocEntry.label = data.getStringExtra(EXTRA_HREF);
            tocEntry.title = data.getStringExtra(EXTRA_TITLE);
            tocEntry.chapterOffset = data.getIntExtra(EXTRA_CHAPTER_OFFSET, 0);

            Logger.info("LocalBookReader",
                    "LocalBookReader getIntentData from=" + strFrom);
            Logger.info("LocalBookReader",
                    "LocalBookReader getIntentData mTocEntry.href="
                            + tocEntry.label);
            Logger.info("LocalBookReader",
                    "LocalBookReader getIntentData mTocEntry.chapterOffset="
                            + tocEntry.chapterOffset);

        }
        else if (strFrom.equalsIgnoreCase(FROM_OFFLINE_OPERATION)
                || strFrom.equalsIgnoreCase(FROM_LOCAL_FILE_IMPORT))
        {
            filePath = data.getStringExtra(EXTRA_FILE_PATH);
            queryBookFromDb();
            offsetInChapter = savedOffset >= 0 ? savedOffset : 0;
            if(filePath!= null)
            {
                String ext = FileUtils.getFileExtension(new File(filePath));
                if(ext.equalsIgnoreCase("txt")||ext.equalsIgnoreCase("umd"))
                {
                    if(lastChapterHref!= null)
                    {
                        // For txt and umd books the stored chapter id must be an integer string,
                        // otherwise Integer.valueOf throws a NumberFormatException.
                        tocEntry.chapterOffset = Integer.valueOf(lastChapterHref);
                    }else
                    {
                        tocEntry.chapterOffset = 0;
                    }

                }else if(ext.equalsIgnoreCase("epub"))
                {
                    tocEntry.label = lastChapterHref;
                }else
                {
                    Logger.info("LocalBookReader","not support such type now: "+ext);
                }
            }

            Logger.info("LocalBookReader",
                    "LocalBookReader getIntentData from=" + strFrom);
            Logger.info("LocalBookReader",
                    "LocalBookReader getIntentData filePath = " + filePath);
            Logger.info("LocalBookReader",
                    "LocalBookReader getIntentData mTocEntry.href="
                            + tocEntry.label);
            Logger.info("LocalBookReader",
                    "LocalBookReader getIntentData mTocEntry.chapterOffset="
                            + tocEntry.chapterOffset);
        }
        else
        {
            Logger.info("LocalBookReader", "no such type");
        }
    }

    /**
     * Keeps fontSizeLevel within 12 to 35 and disables the button that would push it past a bound.
     * The same bounds apply in changeFontSize.
     */
    public void updateFontButtons()
    {
        if (fontSizeLevel >= 35)
        {
            fontSizeLevel = 35;
            settingView.setButtonEnabled(BottomBarButton.FONTINCREASE, false);
        }
        else
        {
            settingView.setButtonEnabled(BottomBarButton.FONTINCREASE, true);
        }
        if (fontSizeLevel <= 12)
        {
            fontSizeLevel = 12;
            settingView.setButtonEnabled(BottomBarButton.FONTDECREASE, false);
        }
        else
        {
            settingView.setButtonEnabled(BottomBarButton.FONTDECREASE, true);
        }
    }

    /**
     * Chapter list callback: scrolls the container back to its minimum position.
     */
    @Override
    public void release()
    {
        containerView.scrollToMin();
    }

    /**
     * BACK clears focus and then falls through to the default handling. MENU toggles the toolbar
     * only on key down and only while the container's second page is not visible. MENU is consumed
     * for both down and up events.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        switch (event.getKeyCode())
        {
        case KeyEvent.KEYCODE_BACK:
            if (getCurrentFocus() != null)
            {
                getCurrentFocus().clearFocus();
            }
        default:
            return super.dispatchKeyEvent(event);

        case KeyEvent.KEYCODE_MENU:
            if (event.getAction() == KeyEvent.ACTION_DOWN && !containerView.isSecondPageVisible())
                toolsBar.switchShowing();
            break;
        }
        return true;
    }

    /**
     * Before the first page is drawn, every touch is ignored. On each press, the chapter list is
     * shown and container paging enabled only when no dialog or popup is showing, and the toolbar
     * is shown or the second page visible. Otherwise paging is disabled and the list is hidden.
     * The gesture detector then sees every event before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (!readerReady)
        {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if ((activeDialog == null || !activeDialog.isShowing())
                    && !toolsBar.isPopupShowing())
            {
                if (toolsBar.isToolbarHidden() && !containerView.isSecondPageVisible())
                {
                    containerView.setPagingEnabled(false);
                    sideBar.setVisibility(View.GONE);
                }
                else
                {
                    containerView.setPagingEnabled(true);
                    sideBar.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                containerView.setPagingEnabled(false);
                sideBar.setVisibility(View.GONE);
            }
        }

        gestureDetector.onTouchEvent(event);

        return super.dispatchTouchEvent(event);
    }

    /**
     * Keeps brightness within 30 to 255, the same range changeBrightness steps through, and
     * disables the button at each bound.
     */
    public void updateBrightnessButtons()
    {
        if (brightness >= 255)
        {
            brightness = 255;
            settingView.setButtonEnabled(BottomBarButton.LIGHTUP, false);
        }
        else
        {
            settingView.setButtonEnabled(BottomBarButton.LIGHTUP, true);
        }
        if (brightness <= 30)
        {
            brightness = 30;
            settingView.setButtonEnabled(BottomBarButton.LIGHTDOWN, false);
        }
        else
        {
            settingView.setButtonEnabled(BottomBarButton.LIGHTDOWN, true);
        }
    }

    /**
     * Resets offsetInChapter to 0 and reloads through the existing composer with the reload flag
     * set. Nothing is loaded if no composer exists yet.
     */
    protected void reopenFromStart()
    {
        offsetInChapter = 0;
        if (composer != null)
        {
            composer.loadBook(filePath, tocEntry, offsetInChapter, true);
        }
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    /**
     * Skips the save when there is no path or no page. For epub the position is the page's href.
     * For txt and umd it is the block's width value, written as a string. Both use the composer's
     * chapter offset minus its byte offset, and a preview made of the trimmed block text plus two
     * spaces and the page text.
     */
    protected void saveBookmark()
    {
        if(StringUtils.isEmpty(filePath))
        {
            return;
        }
        if(currentPosition == null)
        {
            return;
        }
        String subject = currentPosition.getText();
        String ending;
        if(subject!=null&&subject.length()!=0)
           ending = subject.trim() + "  ";
        else
           ending = "";

        if(LocalFileUtil.getExtension(filePath).equalsIgnoreCase("epub"))
        {
            // EPUB progress is keyed by the page's href. parseIntentData later puts it back into
            // tocEntry.label.
            LocalBookShelfManager.getInstance(this).updateProgressByPath(filePath, currentPosition.getPath(), String.valueOf(composer.getOffsetInChapter() - composer.getByteOffset()), ending+contentView.getPageText());
        }else if(LocalFileUtil.getExtension(filePath).equalsIgnoreCase("umd")||LocalFileUtil.getExtension(filePath).equalsIgnoreCase("txt"))
        {
            LocalBookShelfManager.getInstance(this).updateProgressByPath(filePath, String.valueOf(currentPosition.getWidth()), String.valueOf(composer.getOffsetInChapter() - composer.getByteOffset()), ending+contentView.getPageText());
        }else
        {
            Logger.info("LocalBookReader", "Error: such type is not supported now!");
        }
        Logger.info("LocalBookReader"," after update addLocalBookMark mFilePath="+filePath+", mChapterOffset="
                        + String.valueOf(currentPosition.getWidth())
                        +",href= "+currentPosition.getPath()+ ", mOffsetInChapter="
                        + offsetInChapter);
    }

    /**
     * Redraws the indicator for the current position, turns the title back on, and re-composes the
     * page.
     */
    public void refreshLayout()
    {
        if (indicatorBar != null)
        {
            indicatorBar.updateContent(currentPosition, false, showBookmarks);
        }
        contentView.setTitleVisible(true);
        refreshPage();
    }

    /**
     * Reapplies theme and text colors to each bar or setting view that exists. It is called after
     * night mode changes.
     */
    public void updateControls()
    {
        if (toolsBar != null)
        {
            toolsBar.refresh();
        }
        if (settingView != null)
        {
            settingView.applyTextColors();
        }
        if (indicatorBar != null)
        {
            indicatorBar.applyTheme();
        }
    }

    /**
     * The order matters here. The buffer pool and container need the screen size, and preferences
     * are loaded before parseIntentData and initViews read them. initViews needs readerView and
     * filePath. Feature 1 and flag 1024 are the platform's no-title and full-screen values. Both
     * receivers registered here are unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle bundle)
    {

        super.onCreate(bundle);
        requestWindowFeature(1);
        Window window = getWindow();
        window.setFlags(1024, 1024);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        pageFlipper = new PageBufferPool(displayMetrics.widthPixels,displayMetrics.heightPixels, null);
        ContentDisplayView.isOnlineBook = false;
        readerView = new ReaderView(this);
        sideBar = new LocalBookChapterListPage(this);
        containerView = new ScrollLayout(this,
                displayMetrics.widthPixels);
        containerView.addView(sideBar);
        containerView.addView(readerView);
        sideBar.setDarkTheme(ReaderPreferences.isChapterListDark());
        setContentView(containerView);
        if (instance != null && instance != this)
        {
            instance.finish();
        }
        instance = this;
        Logger.info("LocalBookReader", "LocalBookReader onCreate in!");
        ReaderPreferences.load2(this);
        parseIntentData((Intent) null);
        initViews();

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentfilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentfilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentfilter);

        intentfilter = new IntentFilter();
        intentfilter.addAction("PLUGIN_UNZIP_COMPLETED");
        registerReceiver(pluginReceiver, intentfilter);

        MebPageEntry.VERSION = Version.LAYOUT_2013_06;
    }

    /**
     * The static instance is cleared only if it still refers to this activity, because a newer
     * reader may already have replaced it.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (instance == this)
        {
            instance = null;
        }
        releaseResources();
        unregisterReceiver(packageReceiver);
        unregisterReceiver(pluginReceiver);
        System.gc();
    }

    /**
     * BACK works in steps: it first hides a visible toolbar when the second page is not showing.
     * Next it scrolls the container back if the second page is showing, and otherwise it finishes
     * the activity. The key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (event.getKeyCode())
        {
        case KeyEvent.KEYCODE_BACK:
            if (!toolsBar.isToolbarHidden() && containerView != null
                    && !containerView.isSecondPageVisible())
            {
                toolsBar.switchShowing();
            }
            else
            {
                if (containerView != null && containerView.isSecondPageVisible())
                {
                    containerView.scrollToMin();
                }
                else
                {
                    finish();
                }
            }
            Logger.info("LocalBookReader", " onKeyDown occurred!");
            return true;

        default:
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * The left and right D-pad keys start page flips 2 and 1. The key is still passed on to the
     * default handling.
     */
    @Override
    public boolean onKeyUp(int keycode, KeyEvent event)
    {
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                pageLayout.startFlip(2);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                pageLayout.startFlip(1);
            default:
                break;
        }
        return super.onKeyUp(keycode, event);
    }

    /**
     * A new intent re-parses the start point and hides the toolbar. It then reloads from offset 0
     * in the chosen chapter, because reopenFromStart overwrites the offset that parseIntentData
     * restored.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Logger.info("LocalBookReader", "LocalBookReader onNewIntent in");

        parseIntentData(intent);

        if (!toolsBar.isToolbarHidden())
        {
            toolsBar.switchShowing();
        }
        reopenFromStart();
    }

    /**
     * Stops any running flip and closes the bottom menu. It then saves progress, so the position
     * is written each time the reader leaves the foreground.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (pageLayout != null)
        {
            pageLayout.resetFlip();
        }
        if (menuHelper != null)
        {
            menuHelper.dismiss();
        }
        saveBookmark();
    }

    /**
     * Each resume closes other readers and rescans the font directory. A default font changed
     * elsewhere is applied only once a page has been drawn. Brightness is re-read from
     * preferences, and the system font is selected in settings when the current font is no longer
     * installed.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        Logger.info("LocalBookReader", "LocalBookReader onResume in!");
        finishOtherReaders();
        contentView.loadFonts("/sdcard/Reader_qljx/Fonts/");
        String fontName = ReaderPreferences.getDefaultFont();
        if (settingView != null)
        {
            settingView.updateFontAvailability(contentView.fontFiles);
        }
        if (readerReady && !fontName.equalsIgnoreCase(currentFontName))
        {
            setFontFamily(fontName);
        }
        currentFontName = fontName;
        brightness = ReaderPreferences.getNight();
        contentView.refreshFontSettings();
        toolsBar.onToolbarHidden();
        brightnessAuto = isSystemBrightnessAuto();
        if (brightnessAuto)
        {
            restoreScreenBrightness();
            if (settingView != null)
            {
                settingView.setButtonEnabled(BottomBarButton.LIGHTUP, false);
                settingView.setButtonEnabled(BottomBarButton.LIGHTDOWN, false);
            }
        }
        else if (settingView != null)
        {
            updateFontButtons();
            updateBrightnessButtons();
        }
        if (settingView != null && !hasFont(currentFontName))
        {
            settingView.selectSystemFont();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Logger.info("LocalBookReader", "onTouchEvent() ev = "+event.getAction());
        return super.onTouchEvent(event);
    }

     /**
      * Assigns the intent keys and "from" values declared at the top of the class. The launching
      * screens must use these same strings.
      */
     static
    {
        EXTRA_FILE_PATH = "filePath";
        EXTRA_FILE_NAME = "fileName";
        EXTRA_CHAPTER_OFFSET = "chapterOffset";
        EXTRA_CHAPTER_NAME = "chapterName";
        EXTRA_CHAPTER_ID = "chapterID";
        EXTRA_OFFSET_IN_CHAPTER = "offsetInChapter";
        EXTRA_OFFSET_IN_TOTAL = "offsetInTotal";
        EXTRA_BOOK_TYPE = "bookType";
        EXTRA_START_CHAPTER_INDEX = "startChapterIndex";
        EXTRA_HREF = "href";
        EXTRA_TITLE = "title";
        FROM_LOCAL_FILE_IMPORT = "localFileImport";
        FROM_OFFLINE_OPERATION = "OfflineOperation";
        FROM_CHAPTER_LIST = "LocalBookChapterListBlock";
        EXTRA_FROM = "from";
        FLAG_ON = 1;
        FLAG_OFF = 0;
    }
}
