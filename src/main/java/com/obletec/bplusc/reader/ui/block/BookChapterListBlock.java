/*
 * Shows a book's chapter list as a block and starts chapter downloads through the download
 * controller. The constructor stores book and chapter data, reads spacing sizes from resources,
 * and calls initList, which binds a BlockAdapter and the login-backed click and touch listeners to
 * the list inflated in initContent. setupSeparator packs the stored book fields into a Bundle for
 * DownloadContentController, so setBookInfo should come first. The tag-based setters walk the
 * currently attached rows to toggle checkboxes and titles.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;

public class BookChapterListBlock extends com.obletec.bplusc.view.AbstractBlockView implements com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable {
    public boolean selected = false;

    private String contentName = null; // 书名

    String authorName = null; // 作者名

    String bigLogo = null; // 大封面

    boolean showCover;// 用以记录是否显示封面标记

    /**
     * Static, so every new block overwrites it from resources for all instances; 5 holds only
     * until the first constructor runs.
     */
    private static int itemSpacing = 5; // 条目排布间距

    private boolean showDownload; // 用以记录是否显示下载标记

    private ListView listView; // 内列表控件

    private BlockAdapter blockAdapter;  // 内容适配器
    String chargeMode;

    /**
     * Also static, and overwritten by each constructor from a dimension resource.
     */
    static int downButtonWidth = 75; // 下载按钮宽度
    
    LinearLayout topLine;
    LinearLayout bottomLine;
    
    CheckBox selectBox;
    
    TextView titleView2;
    
    TextView priceView;
    
    ImageView coverImage;
    
    TextView sizeView;
    
    TextView countView;
    
    Button downloadButton;

    private float pageWidth;

    private float pageHeight;

    String contentTypeName; // 内容类型名称

    String chapterName = null; // 章节名称

    String chapterId = null; // 章节ID

    com.obletec.bplusc.reader.DownloadListener listener; // 下载的listener

    Context hostContext;

    String bookId; // 书籍ID
    String chapterIdParam; // 章节ID

    String contentId; // 内容ID

    String contentTypeCode; // 内容类型

    /**
     * Must be non-null: the constructor reads chapterId and chapterName from it.
     */
    com.obletec.bplusc.presenter.order.ChapterNode presenter; // 章节对象

    int mode;

    boolean hidden = false;

    /**
     * The extra argument goes to the superclass in the type position, with requestData false.
     * initList is called last because it needs contentLayout, hostContext and showDownload already
     * in place.
     */
    public BookChapterListBlock(Context context, String title, String bookId, String contentId, com.obletec.bplusc.presenter.order.ChapterNode presenter,
            boolean showDownload, boolean showCover, String contentTypeName, String bigLogo,
            String extra, boolean hidden) {
        super(context, title, false, extra);
        hostContext = context;
        this.bigLogo = bigLogo;
        mode = 1;

        this.presenter = presenter;
        this.bookId = bookId;

        this.contentId = contentId;
        this.showDownload = showDownload;

        this.showCover = showCover;

        this.contentTypeName = contentTypeName;
        this.hidden = hidden;

        // getDimension returns a float; the cast drops the fraction, e.g. 7.5 becomes 7.
        itemSpacing = (int) separatorView.getResources().getDimension(R.dimen.Latest_Update_Image_Interspacce);
        downButtonWidth = (int) separatorView.getResources().getDimension(R.dimen.bookChapterList_downButton_width);
        chapterId = presenter.chapterId;
        chapterName = presenter.chapterName;
        initList();
    }

    /**
     * bookState is passed into the extra slot of the other constructor. The four fields set after
     * the this call are assigned only once initList has already run, so list setup sees them as
     * null or 0.
     */
    public BookChapterListBlock(Context context, String title, String bookId, String contentId, com.obletec.bplusc.presenter.order.ChapterNode presenter,
            boolean showDownload, boolean showCover, String contentTypeName, String bigLogo,
            String contentTypeCode, String chapterId, float pageWidth, float pageHeight,
            String bookState, boolean hidden) {
        this(context, title, bookId, contentId, presenter, showDownload, showCover, contentTypeName, bigLogo,
                bookState, hidden);
        this.contentTypeCode = contentTypeCode;
        // Kept apart from chapterId, which always comes from the presenter.
        this.chapterIdParam = chapterId;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    private void initList() {
        // contentLayout must already be inflated by initContent for these lookups to find their
        // views.
        LinearLayout lineLayout = (LinearLayout) contentLayout.findViewById(R.id.interal_line_list);
        Drawable linearDrawable = new ColorDrawable(0xffe3e3e3);
        lineLayout.setBackgroundDrawable(linearDrawable);
        listView = (ListView) contentLayout.findViewById(R.id.block_inner_list_bookabstract);
        listView.setFocusable(false);
        blockAdapter = new BlockAdapter(this, hostContext, showDownload);
        listView.setAdapter(blockAdapter);
        // itemClickListener is a field initializer, which runs right after the superclass
        // constructor, so it is non-null here.
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnTouchListener(new BlockListTouchListener(this));
        // Runs after the adapter is set, so its adapter refresh actually happens.
        updateUIResource();
    }

    /**
     * Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, which picks the landscape width
     * resource. The result subtracts itemSpacing, e.g. a 480 width with spacing 5 gives 475.
     */
    final int getListWidth() {
        int screenWidth = hostContext.getResources().getConfiguration().orientation == 2 ? (int) hostContext
                .getResources().getDimension(R.dimen.bookChapterList_screen_land_width)
                : (int) hostContext.getResources().getDimension(
                        R.dimen.bookChapterList_screen_port_width);

        return screenWidth - itemSpacing;
    }

    /**
     * These listeners take this during field initialization, before the constructor body runs, so
     * they must not read fields the constructor sets until they are invoked.
     */
    View.OnClickListener loginClickListener = new LoginClickListener(this);

    View.OnClickListener chapterCheckListener = new ChapterCheckListener(this);

    com.obletec.bplusc.login.LoginCallback downloadCallback = new DownloadCheckTask(this);

    private AdapterView.OnItemClickListener itemClickListener = new LoginItemClickListener(this);

    /** The row's chapter must be known. */
    boolean hasSelection() {
        return chapterId != null;
    }

    /**
     * Downloads go through setupSeparator, which sends one request keyed by the stored chapterId.
     */
    final void downloadAll() {
        setupSeparator();
    }

    com.obletec.bplusc.login.LoginCallback refreshCallback = new OpenReaderTask(this);

    public void setupSeparator() {
        // 章节下载
        HashMap contentParams = new HashMap();
        contentParams.put("contentID", contentId);
        contentParams.put("contentName", contentName);
        contentParams.put("authorName", authorName);
        contentParams.put("bigLogo", bigLogo);
        // Null, empty, or the text null in any case all become "0"; e.g. "NULL" sends "0", while
        // "2" sends "2".
        if ((chargeMode == null) || ("".equals(chargeMode))
                || ("null".equalsIgnoreCase(chargeMode))) {
            contentParams.put("chargeMode", "0");
        } else {
            contentParams.put("chargeMode", chargeMode);
        }
        contentParams.put("contentType", contentTypeName);
        contentParams.put("chapterID", chapterId);
        contentParams.put("chapterName", chapterName);

        Bundle params = new Bundle();
        // HashMap is Serializable, which is what lets the whole map travel under one Bundle key.
        params.putSerializable("DownloadParams", contentParams);
        params.putInt("DownloadType", 1);

        // getInstance is called per request with hostContext rather than cached in a field.
        DownloadContentController controller = DownloadContentController
                .getInstance(hostContext);

        controller.handleDownloadRequest(params);
    }

    public void setListener(com.obletec.bplusc.reader.DownloadListener downloadListener) {
        listener = downloadListener;
    }

    /**
     * Call before setupSeparator; without it contentName, authorName and chargeMode stay null. It
     * also replaces the bigLogo given to the constructor.
     */
    public void setBookInfo(String contentName, String authorName, String bigLogo,
            String chargeMode) {
        this.contentName = contentName;
        this.authorName = authorName;
        this.bigLogo = bigLogo;
        this.chargeMode = chargeMode;
    }

    /**
     * Walks only the rows currently attached to the ListView, so rows scrolled off or not yet
     * created are not changed. It casts each row to LinearLayout and each cell to RelativeLayout
     * without checks, so another view type throws ClassCastException. A cell matches when any
     * TextView's tag equals contentId, and its checkbox must sit at index 0; a null contentId
     * throws at equals.
     */
    public void setCheckedByTag(String contentId, boolean checked) {
        if (null != listView) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; ++i) {
                LinearLayout row = (LinearLayout) listView.getChildAt(i);
                int count2 = row.getChildCount();
                for (int j = 0; j < count2; ++j) {
                    RelativeLayout cell = (RelativeLayout) row.getChildAt(j);
                    int count3 = cell.getChildCount();
                    for (int k = 0; k < count3; ++k) {
                        View child = cell.getChildAt(k);
                        if (child instanceof TextView) {
                            TextView titleView = (TextView) child;
                            if (contentId.equals(titleView.getTag())) {
                                View view = cell.getChildAt(0);
                                if (view instanceof CheckBox) {
                                    CheckBox box = (CheckBox) view;
                                    box.setChecked(checked);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only when active and night mode both hold is the first color used; otherwise both lines get
     * 0xffdadada. topLine comes from initContent.
     */
    public void setHighlight(boolean active) {
        if ((active) && (SkinManager.isNightModeActive())) {
            topLine.setBackgroundColor(-11975612);
            bottomLine.setBackgroundColor(-11975612);
        } else {
            topLine.setBackgroundColor(0xffdadada);
            bottomLine.setBackgroundColor(0xffdadada);
        }
    }

    /**
     * Same walk as setCheckedByTag, but cells that are not RelativeLayout are skipped. The matched
     * title and its index-0 checkbox get opposite visibility: visibled true shows the title and
     * hides the checkbox, false does the reverse.
     */
    public void setVisibleByTag(String contentId, boolean visibled) {
        if (null != listView) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; ++i) {
                LinearLayout row = (LinearLayout) listView.getChildAt(i);
                int count2 = row.getChildCount();
                for (int j = 0; j < count2; ++j) {
                    if (row.getChildAt(j) instanceof RelativeLayout) {
                        RelativeLayout cell = (RelativeLayout) row.getChildAt(j);
                        int count3 = cell.getChildCount();
                        for (int k = 0; k < count3; ++k) {
                            View view = cell.getChildAt(k);
                            if (view instanceof TextView) {
                                TextView titleView = (TextView) view;
                                if (contentId.equals(titleView.getTag())) {
                                    if (visibled) {
                                        titleView.setVisibility(View.VISIBLE);
                                    } else {
                                        titleView.setVisibility(View.GONE);
                                    }
                                    view = cell.getChildAt(0);
                                    if (view instanceof CheckBox) {
                                        CheckBox box = (CheckBox) view;
                                        if (visibled) {
                                            box.setVisibility(View.GONE);
                                        } else {
                                            box.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks or clears the first CheckBox in each attached cell; the break stops at it, so a cell
     * with two boxes has only one changed.
     */
    public void setAllChecked(boolean checked) {
        if (null != listView) {
            final int count = listView.getChildCount();
            for (int i = 0; i < count; ++i) {
                LinearLayout row = (LinearLayout) listView.getChildAt(i);
                int count2 = row.getChildCount();
                for (int j = 0; j < count2; ++j) {
                    RelativeLayout cell = (RelativeLayout) row.getChildAt(j);
                    int count3 = cell.getChildCount();
                    for (int k = 0; k < count3; ++k) {
                        View view = cell.getChildAt(k);
                        if (view instanceof CheckBox) {
                            CheckBox box = (CheckBox) view;
                            box.setChecked(checked);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMoreClicked(){
    }

    @Override
    protected void initContent()
    {
        // Inflated with no parent; initList later reads interal_line_list and the inner list from
        // this layout, and topLine is that same line view.
        contentLayout = (LinearLayout)inflater.inflate(R.layout.double_line_list_bookchapterlist, null);
        topLine = (LinearLayout)contentLayout.findViewById(R.id.interal_line_list);
    }

    @Override
    public void updateUIResource() {
        // Superclass refresh first, then the adapter redraws its rows.
        super.updateUIResource();
        // blockAdapter stays null until initList runs.
        if (blockAdapter != null) {
            blockAdapter.notifyDataSetChanged();
        }
    }
}
