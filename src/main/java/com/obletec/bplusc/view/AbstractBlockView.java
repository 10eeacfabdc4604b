/*
 * Base for a bookstore block that puts a header row (title, optional more link and icon) above
 * content built by a subclass. Every constructor stores its arguments, fills defaults and ends
 * with setupSeparator. setupSeparator first calls the subclass's initContent, picks a header
 * layout from listType and compactMode, inserts the header at index 0 of contentLayout and applies
 * skin colours. A tap on more reaches onMoreClicked through MoreClickListener, updateUIResource
 * reapplies the skin, and clearState drops held references.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

import java.util.List;

/**
 * 书城多层block综合view的抽象类
 */
public abstract class AbstractBlockView implements UiResourceUpdatable {
    /**
     * Set only by the constructor that takes it. When true and listType matches neither chapter
     * value, no header is built.
     */
    private boolean                 compactMode = false;

    /**
     * A null or empty title means setupSeparator builds no header and no more link.
     */
    public String                   title;
    public Context                  context;
    public String                   desc;
    public String                   sortKey;
    protected boolean               enabled;
    protected String                label;
    public boolean                  showMore;
    /**
     * Header row holding the title and more link; null when the title is empty or compact mode
     * suppressed it.
     */
    public View                     separatorView;
    public LinearLayout             moreLayout;
    protected TextView              titleView;
    protected LinearLayout          contentLayout;
    public BaseAdapter           adapter;
    public ListAdapter              listAdapter = null;
    protected LayoutInflater        inflater;
    /**
     * Chooses the header layout in setupSeparator and whether the title gets a background in
     * applyTheme.
     */
    public String                   listType;
    private TextView                moreText;
    private ImageView               moreImage;

    /**
     * 更多按键监听器
     */
    private View.OnClickListener    moreClickListener = new MoreClickListener(this);

    /**
     * 构造函数
     * 
     * @param context
     * @param title 区域标题
     * @param showMore 是否显示更多
     */
    public AbstractBlockView(Context context, String title, boolean showMore) {
        this.context = context;
        // A null context leaves inflater null; only this constructor checks for it.
        if (this.context != null) {
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.title = title;
        this.showMore = showMore;
        this.enabled = true;
        this.desc = null;
        this.label = null;
        this.listType = null;
        this.sortKey = null;
        // Must come after title, showMore and listType are assigned, because setupSeparator reads
        // them.
        setupSeparator();
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param title 区域标题
     * @param showMore 是否显示更多
     * @param listType 列表类型
     */
    public AbstractBlockView(Context context, String title, boolean showMore, String listType) {
        this.context = context;
        // Called without a null check, so context must be non-null for this constructor and the
        // two below.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.title = title;
        this.showMore = showMore;
        this.enabled = true;
        this.desc = null;
        this.label = null;
        this.listType = listType;
        this.sortKey = null;
        // listType is already set here, so the chapter header layouts can be chosen.
        setupSeparator();
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param title 区域标题
     * @param showMore 是否显示更多
     * @param compactMode 为true时不创建默认分隔栏
     */
    public AbstractBlockView(Context context, String title, boolean showMore, boolean compactMode) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.title = title;
        this.showMore = showMore;
        this.enabled = true;
        this.desc = null;
        this.label = null;
        this.listType = null;
        this.sortKey = null;
        // Assigned before setupSeparator, which reads it to decide whether to inflate the default
        // header.
        this.compactMode = compactMode;
        setupSeparator();
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param showMore 是否显示更多
     */
    public AbstractBlockView(Context context, boolean showMore) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showMore = showMore;
        this.enabled = true;
        this.desc = null;
        this.label = null;
        this.listType = null;
        this.sortKey = null;
        // title stays null, so setupSeparator only runs initContent and adds no header.
        setupSeparator();
    }

    /**
     * 需要更新的分区信息
     * 
     * @param
     * 
     * @return void
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 释放持有的引用
     * 
     * @param
     * 
     * @return void
     */

    public void clearState() {
        // titleView, moreText and moreImage are not cleared. Afterwards applyTheme skips the
        // header part because separatorView is null, but still restyles the more text and icon if
        // showMore was set.
        context = null;
        inflater = null;
        desc = null;
        label = null;
        title = null;
        listAdapter = null;
        listType = null;
        separatorView = null;
        moreLayout = null;
        contentLayout = null;
        adapter = null;
        sortKey = null;
    }

    /**
     * 内容项排序方式
     * 
     * @param
     * 
     * @return void
     */
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * 当区域获得焦点时被调用用于初始化
     * 
     * @param
     * 
     * @return void
     */
    public void onShow() {

    }
    /**
     * 分区标题
     * @param label
     * 
     * @return void
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 用户点击更多按键
     * 
     * @param
     * 
     * @return void
     */
    public abstract void onMoreClicked();

    public void onHide() {
    }

    public void onRefresh() {
    }

    /**
     * 更新分区内容视图
     * 
     * @param parent
     * 
     * @return View
     */
    public View getContentLayout() {
        return contentLayout;
    }
    /**
     * 分隔线(标题、更多)设置
     * 
     * @param
     * 
     * @return void
     */
    private void setupSeparator() {

        // Runs before the title check, so content is created even without a header. It is called
        // from the superclass constructor, so subclass field initializers have not yet run when
        // initContent executes.
        initContent();// 创建内容视图
        // Returning here also skips applyTheme, leaving nothing styled.
        if (title == null || title.length() == 0) {
            return;
        }

        // 添加更多
        if (listType == "CHAPTER_LIST_VIEW") {
            // Both chapter list types use the booklist header; the one opened from the book
            // abstract also recolours its internal line with a fixed colour.
            separatorView = (LinearLayout) inflater.inflate(R.layout.booklist_item_separator_more, null);
        } else if (listType == "CHAPTER_LIST_VIEW_FROM_BOOKABS") {
            separatorView = (LinearLayout) inflater.inflate(R.layout.booklist_item_separator_more, null);
            LinearLayout interalLine = (LinearLayout) separatorView.findViewById(R.id.interal_line);
            interalLine.setBackgroundDrawable(new ColorDrawable(0xFFE3E3E3));
        } else {
            // Any other listType uses the block header unless compactMode is on, in which case
            // separatorView stays null and every later step that needs a header is skipped.
            if (!compactMode) {
                separatorView = (LinearLayout) inflater.inflate(R.layout.block_item_separator_more, null);
            }
        }
        // 添加更多顶部内容
        if (null != separatorView) {

            titleView = (TextView) separatorView.findViewById(R.id.block_separator_comm);
            titleView.setText(title);
        }

        // The more text and icon are looked up in separatorView. The click listener was created at
        // field initialization, before the constructor body ran, so it is ready here.
        if (showMore && separatorView != null) {
            moreLayout = (LinearLayout) inflater.inflate(R.layout.block_item_separator_more, null);
            moreText = (TextView) separatorView.findViewById(R.id.more);

            moreText.setVisibility(View.VISIBLE);
            moreText.setFocusable(false);
            moreText.setOnClickListener(moreClickListener);

            moreImage = (ImageView) separatorView.findViewById(R.id.more_image);
            moreImage.setVisibility(View.VISIBLE);
        }
        // Index 0 puts the header above whatever initContent added; if the subclass left
        // contentLayout null, the header is built but never attached.
        if (contentLayout != null && separatorView != null) {
            contentLayout.addView(separatorView, 0);
        }
        applyTheme();
    }
    /**
     * 根据皮肤设置显示
     * @param
     * @return void
     */
    private void applyTheme() {
        // Colours and drawables come from SkinManager each time, so calling this again after a
        // skin change restyles the header; updateUIResource does exactly that.
        if (separatorView != null) {
            separatorView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_menu_list));
            titleView.setTextColor(SkinManager.getColor(R.color.block_separator_comm_color));
            // Chapter lists show the title with no background; every other type gets
            // block_title_bg.
            if (listType != "CHAPTER_LIST_VIEW"
                    && listType != "CHAPTER_LIST_VIEW_FROM_BOOKABS") {
                titleView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.block_title_bg));
            } else {
                titleView.setBackgroundDrawable(null);
            }
        }

        // moreText is non-null only when setupSeparator built the more link, and moreImage is
        // assigned in the same step.
        if (showMore && moreText != null) {
            moreText.setTextColor(SkinManager.getColor(R.color.Unite_Blue_Text));
            moreImage.setImageDrawable(SkinManager.getDrawable(R.drawable.block_more_icon));
        }
    }

    /**
     * 下载记录(type<>3)少于20条时返回true
     */
    public boolean hasFewEntries() {
        boolean more = false;
        // A new DownloadDatabase is opened on each call, using the current context.
        DownloadDatabase bookDatabase = new DownloadDatabase(context);
        List items = null;
        items = bookDatabase.queryDownloadsWithFascicles("type<>3", null, null);
        // Example: 19 matching rows gives true, 20 gives false, and a null result also gives
        // false.
        if (items != null && items.size() < 20)
            more = true;
        return more;
    }

    /**
     * 新建内容视图
     *  
     * @param
     * 
     * @return void
     */
    protected abstract void initContent();
    
	@Override
	public void updateUIResource() {
		applyTheme();
	}
}
