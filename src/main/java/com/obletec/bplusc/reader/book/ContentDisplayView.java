/*
 * Hosts the reading page. After inflation it builds a layout engine, choosing the local or online
 * panel from the static isOnlineBook flag, then applies the saved font size, line spacing and
 * font, and wires up the selection pickers and share toolbar. Callers feed pages through
 * updateContent, updatePageContent and updatePageFlip, which forward to the PageContentView, and
 * restyle them with setBackgroundTheme, setLineSpacing and refreshFontSettings. bindStatusBar
 * registers a battery receiver that release unregisters, and setBackgroundTheme dereferences the
 * page layout, so setPageLayout must come before it. loadFonts scans a directory for TTF files and
 * registers them with FontFactory under their display names.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.compose.ComposeBlock;
import com.obletec.bplusc.reader.localbook.LocalBookReadPannel;
import com.obletec.bplusc.util.Logger;
import com.neusoft.html.LayoutView;
import com.neusoft.html.MebReadPannel;
import com.neusoft.html.SelectStatusNotify;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.reader.ui.pageflip.PageBuffer;
import com.neusoft.reader.ui.pageflip.PageLayout;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentDisplayView extends RelativeLayout {

    /**
     * 装载 content page 视图
     */

    /**
     * Define the tag.
     */
    private final String tag = "ContentDisplayView";

    /**
     * Static, so it is shared by every instance. It must be set before inflation, because
     * initViews reads it once to pick the layout panel.
     */
    public static boolean isOnlineBook = false;

    private PageContentView contentView;

    private TextView titleView;

    public int colorScheme;

    public int themeMode;

    private int fontSize;

    private float lineSpacing;

    /**
     * Maps a font display name to its File; fontNames holds the reverse File to name mapping, and
     * loadFonts keeps the two in step.
     */
    public Map fontFiles;

    public Map fontNames;

    ContentDisplayCallback loadListener;

    private Context context;

    PageLayout pageLayout;

    ShareToolBar shareToolBar;

    ReaderStatusBar statusBar;

    ImageView pickerBegin, pickerEnd;

    /**
     * Height used for the picker hit boxes in hitTestPicker and for the toolbar fallback position
     * in layoutPickers; this class only reads it.
     */
    int pickerBeginHeight;

    int pickerEndHeight;

    // extra picker height above the selected line
    int lineGap;

    DisplayMetrics displayMetrics;

    private BitmapFactory.Options decodeOptions;

    // 排版引擎接口
    LayoutView layoutView;

    private int screenWidth;

    private int screenHeight;

    private TtfNameReader fontLoader;

    public ContentDisplayView(Context context) {
        this(context, null);
    }

    public ContentDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Decodes a raw resource as RGB_565, two bytes per pixel. The stream is closed in finally even
     * when decoding throws, and a failure to close is ignored.
     */
    public static Bitmap loadBitmapResource(Context context, int resId) {
        InputStream fin = context.getResources().openRawResource(resId);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(fin, null, options);
        } finally {
            try {
                fin.close();
            } catch (IOException e) {
            }
        }

        return bitmap;
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept: 480x800 scaled to 720x1280
     * uses factors 1.5 and 1.6. A null bitmap returns null, and the source bitmap is not recycled
     * here.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resultBitmap;
    }

    /**
     * Recursively collects files ending in .ttf, in any letter case. A missing path, a plain file,
     * or a null listing from listFiles all yield an empty list.
     */
    private List findTtfFiles(File file) {
        List fonts = new ArrayList();

        if (file.exists() && file.isDirectory()) {
            File[] temps = file.listFiles();
            if (temps == null) {
                return fonts;
            }
            for (File temp : temps) {
                if (temp.isDirectory()) {
                    fonts.addAll(findTtfFiles(temp));
                } else {
                    String path = temp.getAbsolutePath();
                    int i = path.lastIndexOf('.');
                    if (i > -1 && path.substring(i).equalsIgnoreCase(".ttf")) {
                        fonts.add(temp);
                    }
                }
            }
        }

        return fonts;
    }

    /**
     * One TtfNameReader is reused across calls, so after a true return fontLoader holds the names
     * read from this file. An IOException returns false and the font is not registered.
     */
    private boolean tryLoadFont(File file) {
        boolean ret = false;

        if (file.exists()) {
            if (fontLoader == null) {
                fontLoader = new TtfNameReader();
            }
            try {
                fontLoader.loadFromFile(file.getAbsolutePath());
                ret = true;
            } catch (IOException e) {
            }
        }

        return ret;
    }

    /**
     * Preferences are loaded first because every setting below reads them. layoutView must exist
     * before setLineSpacing, which calls into it without checking for null.
     */
    private void initViews() {
        ReaderPreferences.load2(context);
        // The context must be an Activity, since the screen size comes from its window manager.
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.outHeight = displayMetrics.heightPixels;
        decodeOptions.outWidth = displayMetrics.widthPixels;

        // The inflated layout must contain reader_customize as a PageContentView; initLayout binds
        // it to the chosen engine.
        contentView = (PageContentView) this.findViewById(R.id.reader_customize);

        if (!isOnlineBook) {
            layoutView = new LocalBookReadPannel(context);
        } else {
            layoutView = new MebReadPannel(context);
        }

        contentView.initLayout(isOnlineBook, layoutView);

        fontSize = ReaderPreferences.getFontSize();
        lineSpacing = ReaderPreferences.getLineSpace();

        colorScheme = ReaderPreferences.getBookReaderTheme();

        themeMode = ReaderPreferences.getFlippingMode();

        // setDefaultFont also writes the font back to preferences and commits.
        fontFamily = ReaderPreferences.getDefaultFont();
        setDefaultFont(fontFamily);

        layoutView.setFontSize(fontSize);
        this.setLineSpacing(lineSpacing);

        pickerBegin = (ImageView) this.findViewById(R.id.reader_picker_begin);
        pickerEnd = (ImageView) this.findViewById(R.id.reader_picker_end);

        shareToolBar = (ShareToolBar) this.findViewById(R.id.reader_sharetoolbar);
        shareToolBar.setShareListener(new ContentDisplayListener(this));

        layoutView.registSelectObserver(selectObserver);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Centres the share toolbar and places it 47 px plus one line height below the end picker's
     * top margin. Example: screen height 800, toolbar height 100, end margin 700, line height 40
     * gives y 787, which overflows 800. The toolbar then goes above the begin picker at top - 100.
     * If that is negative, for example top 60 giving -40, it is placed just below the begin picker
     * at pickerBeginHeight + 60.
     */
    final void layoutPickers() {
        RelativeLayout.LayoutParams begin = (RelativeLayout.LayoutParams) pickerBegin.getLayoutParams();
        RelativeLayout.LayoutParams end = (RelativeLayout.LayoutParams) pickerEnd.getLayoutParams();

        int top = begin.topMargin;
        int bottom = end.topMargin;
        int width = shareToolBar.getLayoutParams().width;
        int height = shareToolBar.getLayoutParams().height;
        float y;
        float x;

        x = (screenWidth - width) / 2.0f;

        y = bottom + layoutView.getLineHeight() + 47.0f;

        if (y + height > screenHeight) {
            y = top - height;
            if (y < 0) {
                y = pickerBeginHeight + top;
            }
        } else {
            if (y < 0) {
                y = pickerBeginHeight + top;
            }
        }
        shareToolBar.setPosition(x, y);
    }

    /**
     * Used by hitTestPicker: a picker's hit box spans 2 * pickerWidth plus 10 px on each side, so
     * 58 px wide.
     */
    int pickerWidth = 19;

    int shareToolBarMargin = 47;

    /**
     * Takes screen coordinates and returns 0 for the begin picker, 1 for the end picker and -1 for
     * neither; begin wins where the boxes overlap. Example: begin at (100, 200) with height 30
     * gives the box x 90 to 148 and y 190 to 240.
     */
    public int hitTestPicker(int x, int y) {
        int[] beginLocation = new int[2];
        int[] endLocation = new int[2];
        pickerBegin.getLocationOnScreen(beginLocation);
        pickerEnd.getLocationOnScreen(endLocation);

        Rect begin = new Rect(beginLocation[0] - 10, beginLocation[1] - 10, beginLocation[0] + 2 * pickerWidth + 10,
                beginLocation[1] + pickerBeginHeight + 10);
        Rect end = new Rect(endLocation[0] - 10, endLocation[1] - 10, endLocation[0] + 2 * pickerWidth + 10,
                endLocation[1] + pickerEndHeight + 10);

        if (begin.contains(x, y)) {
            return 0;
        } else {
            if (end.contains(x, y)) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Unregisters the battery receiver first, which throws if bindStatusBar never registered it.
     * After release, contentView and layoutView are null, so the guarded methods return early and
     * the unguarded ones must not be called.
     */
    public void release() {
        context.unregisterReceiver(batteryReceiver);
        batteryReceiver = null;

        if (contentView != null) {
            contentView.reset();
            contentView = null;
        }

        if (statusBar != null) {
            statusBar.unregisterTimeReceiver();
            statusBar = null;
        }

        if (layoutView != null) {
            layoutView.clear();
            layoutView = null;
        }

        if (displayMetrics != null) {
            displayMetrics = null;
        }

        if (decodeOptions != null) {
            decodeOptions = null;
        }

        if (loadListener != null) {
            loadListener = null;
        }

        if (pageLayout != null) {
            pageLayout.resetFlip();
            pageLayout.setFlipCallback(null);
            pageLayout = null;
        }

        if (shareToolBar != null) {
            shareToolBar.removeAllViews();
            shareToolBar = null;
        }

        if (pickerBegin != null) {
            pickerBegin = null;
        }

        if (pickerEnd != null) {
            pickerEnd = null;
        }

        // The background bitmap is recycled here, so the view must not draw it again after
        // release.
        Drawable background = this.getBackground();
        if (background != null) {
            background.setCallback(null);
            if (background instanceof BitmapDrawable) {
                ((BitmapDrawable) background).getBitmap().recycle();
            }
            System.gc();
        }

        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * Maps the stored preference value to the engine's multiplier: 1 becomes 1.15, 1.5 stays 1.5,
     * and any other value becomes 1.35. The comparisons are exact float comparisons. The raw value
     * is cached but, unlike setFontSize, not saved to preferences.
     */
    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;

        float lineSpace = 1F;

        if (spacing == 1F) {
            lineSpace = 1.15F;
        } else if (spacing == 1.5F) {
            lineSpace = 1.5F;
        } else {
            lineSpace = 1.35F;
        }
        layoutView.setLineSpace(lineSpace);
    }

    /**
     * Applies the size to the engine and persists it at once with commit.
     */
    public void setFontSize(int size) {
        fontSize = size;
        layoutView.setFontSize(fontSize);

        ReaderPreferences.setFontSize(fontSize);

        ReaderPreferences.commit();
    }

    /**
     * The share hint starts hidden until setSelectable(true). The receiver registered here must be
     * unregistered by release.
     */
    public void bindStatusBar(ReaderStatusBar statusBar, TextView titleView) {

        this.statusBar = statusBar;
        this.statusBar.setShareHintVisible(false);
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        this.titleView = titleView;
    }

    /**
     * Created during field initialisation, so it exists before bindStatusBar registers it.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    public void setLoadListener(ContentDisplayCallback loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Does nothing for null content or after release. The title changes only when the block
     * carries a note, so a block without one keeps the previous title.
     */
    public void updateContent(ComposeBlock content, boolean scrollDown, boolean scrollUp) {
        if (content == null || contentView == null) {
            return;
        }
        contentView.setPageContent(content, scrollDown, scrollUp);
        if (content.getNote() != null) {
            String text = content.getNote();
            titleView.setText(text);
        }
    }

    public void setPageLayout(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }

    /**
     * Silently ignored after release or for null content.
     */
    public void updatePageContent(PageBuffer pageBuffer, ComposeBlock content, boolean init) {
        if (contentView == null || content == null) {
            return;
        }
        contentView.setFlipPageContent(pageBuffer, content, init);
    }

    public void updatePageFlip(PageBuffer pageBuffer, boolean scrollUp) {
        if (contentView == null) {
            return;
        }

        contentView.setFlipPage(pageBuffer, scrollUp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

    /**
     * Field initialisers run in the constructor, before onFinishInflate, so this is non-null when
     * initViews registers it with the engine.
     */
    private SelectStatusNotify selectObserver = new SelectionListener(this);

    public Object getLayoutLibrary() {
        return layoutView.getLayoutLibrary();
    }

    public void setDragArea(int draggingView) {
        layoutView.setDragArea(draggingView);
    }

    /**
     * Rescans the directory and syncs three structures. Files not seen last time are loaded and
     * registered in both maps and in FontFactory; files seen last time but now absent are
     * unregistered. The new scan then becomes fontFileList for the next call. Two files with the
     * same display name share one key in fontFiles, and the later put wins.
     */
    public void loadFonts(final String fontDir) {
        if (fontFiles == null) {
            fontFiles = new HashMap();
        }
        if (fontNames == null) {
            fontNames = new HashMap();
        }
        if (fontFileList == null) {
            fontFileList = new ArrayList();
        }

        List files = findTtfFiles(new File(fontDir));

        for (Object obj : files) {
            File file = (File) obj;
            // Found on an earlier scan and already registered, so it is not loaded again; File
            // equality compares paths.
            if (fontFileList.contains(file)) {
                continue;
            }
            if (tryLoadFont(file)) {
                String name = fontLoader.getDisplayName();
                fontFiles.put(name, file);
                fontNames.put(file, name);
                FontFactory.setLocalFont(name, file);
                Logger.info(tag, "fontname = <" + name + ">");
            }
        }

        // drop fonts whose files are gone
        for (Object obj : fontFileList) {
            File file = (File) obj;
            if (files.contains(file)) {
                continue;
            }
            // Looks up the name recorded at load time, so both maps and FontFactory drop the same
            // entry.
            String name = (String) fontNames.get(file);
            fontFiles.remove(name);
            FontFactory.removeLocalFont(name);
            fontNames.remove(file);
        }
        fontFileList.clear();
        fontFileList = files;
    }

    boolean selectable = false;

    /**
     * Turning selection on shows the toolbar and both pickers. Turning it off hides the toolbar
     * through setToolbarVisibility and makes the pickers INVISIBLE, so they keep their layout
     * space. The flag also gates onTouchEvent, the status bar's share hint and the engine's own
     * selection mode, so statusBar must already be bound.
     */
    public void setSelectable(boolean value) {

        if (!value) {
            if (shareToolBar.getVisibility() == View.VISIBLE) {
                shareToolBar.setToolbarVisibility(View.GONE);
            }
            pickerBegin.setVisibility(View.INVISIBLE);
            pickerEnd.setVisibility(View.INVISIBLE);

        } else {
            shareToolBar.setVisibility(View.VISIBLE);
            pickerBegin.setVisibility(View.VISIBLE);
            pickerEnd.setVisibility(View.VISIBLE);
        }
        selectable = value;
        statusBar.setShareHintVisible(value);
        layoutView.setSelectAble(value);
    }

    /**
     * getHitRect gives the toolbar bounds in its parent's coordinates, which are compared with the
     * event's x and y relative to this view.
     */
    public boolean isTouchOnToolbar(MotionEvent event) {
        Rect r = new Rect();
        shareToolBar.getHitRect(r);

        if (r.contains((int) event.getX(), (int) event.getY())) {
            return true;
        }

        return false;
    }

    private List fontFileList = null;

    private String fontFamily = "normal";

    /**
     * Reloads preferences and reformats only when the size or spacing differs from the cached
     * values. It then calls onContentReset so the listener can lay the page out again. The font
     * family and theme are not refreshed here.
     */
    public void refreshFontSettings() {
        ReaderPreferences.load2(context);

        float spacing = ReaderPreferences.getLineSpace();
        int size = ReaderPreferences.getFontSize();
        boolean reformat = false;
        if (spacing != lineSpacing || size != fontSize) {
            reformat = true;
            fontSize = size;
            lineSpacing = spacing;
        }

        if (reformat) {
            layoutView.setFontSize(fontSize);
            this.setLineSpacing(lineSpacing);

            if (loadListener != null) {
                loadListener.onContentReset();
            }
        }
    }

    /**
     * theme indexes the ReaderBackgrounds colour arrays, so it must be within their bounds. In
     * flipping mode 1 the no-frame drawables are used. Schemes 2 and 3 always take their drawable,
     * while 0, 1 and 4 get the customize drawable only when there is no frame. Every other case
     * leaves resID at 0, which gives a null bitmap and a plain colour background.
     */
    public void setBackgroundTheme(int theme) {
        Bitmap bitmap = null;

        Logger.info(tag, "setBackGround()");
        int backColor;
        int fontColor;
        int menuColor;
        boolean hasFrame = true;
        Integer[] drawables;

        if (themeMode == 1) {
            hasFrame = false;
            drawables = ReaderBackgrounds.backgroundDrawablesNoFrame;
        } else {
            hasFrame = true;
            drawables = ReaderBackgrounds.backgroundDrawables;
        }

        colorScheme = theme;
        backColor = ReaderBackgrounds.backgroundColors[colorScheme];
        fontColor = ReaderBackgrounds.textColors[colorScheme];
        menuColor = ReaderBackgrounds.menuColors[colorScheme];

        int resID = 0;
        if (titleView != null) {
            titleView.setTextColor(menuColor);
        }

        if (statusBar != null) {
            statusBar.setTextColor(menuColor);
        }

        layoutView.setTextColor(fontColor);

        pageLayout.setPage(backColor);

        // The previous background bitmap is released before a new one is decoded.
        contentView.releaseBitmap();

        switch (colorScheme) {
            case 0:
                if (!hasFrame) {
                    resID = R.drawable.cmcc_reader_customize;
                }
                break;
            case 1:
                if (!hasFrame) {
                    resID = R.drawable.cmcc_reader_customize;
                }
                break;
            case 2:
                resID = drawables[colorScheme];
                break;
            case 3:
                resID = drawables[colorScheme];
                break;
            case 4:
                if (!hasFrame) {
                    resID = R.drawable.cmcc_reader_customize;
                }
                break;
            default:
                break;
        }

        if (resID != 0) {
            bitmap = loadBitmapResource(context, resID);
            // Stretches the image to the exact screen size when its dimensions differ, then
            // recycles the unscaled original. Example: 720x1280 on a 1080x1920 screen scales by
            // 1.5 in each direction.
            if (displayMetrics.widthPixels != bitmap.getWidth() ||
                    displayMetrics.heightPixels != bitmap.getHeight()) {
                Bitmap scaledBitmap = scaleBitmap(bitmap, displayMetrics.widthPixels, displayMetrics.heightPixels);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = scaledBitmap;
                    System.gc();
                } else {
                    bitmap = scaledBitmap;
                }
            }
        }

        contentView.setBackground(bitmap, backColor, fontColor, menuColor);
    }

    /**
     * Persists the choice first; the engine is updated only if it already exists.
     */
    public void setDefaultFont(String fontFamily) {
        this.fontFamily = fontFamily;
        ReaderPreferences.setDefaultFont(fontFamily);
        ReaderPreferences.commit();

        if (layoutView != null) {
            layoutView.setDefaultFont(fontFamily);
        }
    }

    public void setTitleVisible(boolean visible) {
        if (titleView != null) {
            titleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean onTouchSelect(MotionEvent ev) {
        return layoutView.setTouchSelect(ev);
    }

    public void setContentScrollable(boolean scrollable) {
        if (contentView != null) {
            contentView.setNeedDraw(scrollable);
        }

    }

    public boolean hasFont(String fontName) {
        if (fontFiles != null) {
            return fontFiles.containsKey(fontName);
        } else {
            return false;
        }
    }

    public String getSelectText() {
        return layoutView.getSelectText();
    }

    /**
     * Returns the content view's page title, or an empty string after release.
     */
    public String getPageText() {
        if (contentView != null) {
            return contentView.getPageTitle();
        } else {
            return "";
        }
    }

    /**
     * Consumes touches only while selection is on, passing them to the engine. Otherwise it
     * returns false so that other handlers see the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (selectable) {
            layoutView.touchEvent(ev);
            ret = true;
        }
        return ret;
    }

}
