/*
 * Chapter table page for the local reader. It holds the full chapter list, splits it into pages of
 * 20, and shows one page at a time in a LocalBookChapterListBlock, with a SeekControlPanel for
 * paging. setChapters copies the list, computes the page count and current page, then posts
 * message 1 to ChapterListPageHandler, which installs the block and calls loadPage. The cancelled
 * flag, set by cancelling the loading dialog or by opening a chapter, stops that update. Choosing
 * an entry calls openChapter, which hands an intent to the hosting LocalBookReader.
 */
package com.obletec.bplusc.reader.localbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.bplusc.app.LoadingDialog;
import com.obletec.bplusc.reader.navigation.SeekControlPanel;
import com.obletec.bplusc.reader.parser.AbstractParser;
import com.obletec.bplusc.reader.parser.ChapterInfo;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.widget.PageSeekListener;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

public class LocalBookChapterListPage extends RelativeLayout {
    Context context;
    LocalBookChapterListBlock chapterListBlock;
    private ScrollView scrollView;
    LinearLayout chapterLayout;
    TextView tabTitle;
    private TextView bottomText;
    private SeekControlPanel chapterView;
    /**
     * Entries per page; loadPage, computePage and computePageCount all depend on it.
     */
    private final int pageSize = 20;
    /**
     * Set to true in initView and cleared by the first loadPage with a list, which decides once
     * whether the seek panel and bottom text are shown.
     */
    private boolean needsInitialVisibility = false;
    private Dialog dialog;
    private RelativeLayout mainPage;
    private DisplayMetrics metrics;
    List chapters;
    private boolean loaded;
    private String bookName = null;
    private String bookAuthor = null;
    private String bookPath = null;
    private int firstIndex = 0; // chapterList的起始
    private int lastIndex = 0; // chapterList的结束
    private int totalChapters = 0;
    private int pageCount = 0; // 分页的总页数
    /**
     * One-based page number; page 1 covers entries 0 to 19.
     */
    int currentPage = 1;
    boolean cancelled;
    /**
     * True when the list holds only the placeholder entry that the handler adds for an empty
     * table.
     */
    boolean emptyListPlaceholder;
    private AbstractParser callback;

    private final int minPage = 0;
    private final int defaultPage = 1;
    private Handler handler = new ChapterListPageHandler(this);
    private PageSeekListener pageListener = new ChapterPageListener(this);
    private ChapterEntryListener entryListener = new ChapterSelectListener(this);

    private View.OnClickListener storeClickListener = new OnlineStoreClickListener(this);
    private RelativeLayout titleBarLayout;
    private Button onlineStoreButton;

    public LocalBookChapterListPage(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 将目录按页分隔
     */
    private List subChapters(int start, int end) {
        if (null == chapters) {
            return null;
        }
        if (start >= 0 && end <= chapters.size()) {
            if (end > start) {
                return chapters.subList(start, end);
            }
        }
        return null;
    }

    /**
     * 设置当前要查看的页数
     */
    void setCurrentPage(int page) {
        if (currentPage != page) {
            currentPage = page;
            loadPage();
        }
    }

    /**
     * 启动阅读器阅读
     */
    void openChapter(ChapterInfo chapter) {
        if (emptyListPlaceholder) {

            chapter.title = "";
        }
        Intent intent = new Intent(context, LocalBookReader.class);
        intent.putExtra("from", "LocalBookChapterListBlock");
        intent.putExtra(LocalBookReader.EXTRA_HREF, chapter.label);
        intent.putExtra(LocalBookReader.EXTRA_CHAPTER_OFFSET, (int) chapter.chapterOffset);
        intent.putExtra(LocalBookReader.EXTRA_TITLE, chapter.title);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Logger.info("LocalBookChapterList", "LocalBookChapterList startLocalBookReader mTocEntry.href=" + chapter.label);
        Logger.info("LocalBookChapterList", "LocalBookChapterList startLocalBookReader mTocEntry.chapterOffset=" + chapter.chapterOffset);
        ((LocalBookReader) (context)).reload();
        ((LocalBookReader) (context)).handleResult(intent);
        Logger.info("LocalBookChapterList", " startLocalBookReader");
    }

    /**
     * 更新界面导航UI
     */
    private void updateNavigation() {
        if (null != chapterView) {
            if (currentPage <= 1) {
                chapterView.setNavEnabled(false, true);
            } else if (currentPage == pageCount) {
                chapterView.setNavEnabled(true, false);
            } else {
                chapterView.setNavEnabled(true, true);
            }
        }
    }

    /**
     * 向后翻页
     */
    final void nextPage() {
        if (currentPage != pageCount) {
            currentPage++;
            loadPage();
        }
    }

    /**
     * 向前翻页
     */
    final void previousPage() {
        if (currentPage == 1) {
            return;
        }
        currentPage--;
        loadPage();
    }

    /**
     * 显示目录
     */
    final void loadPage() {
        if (chapters != null) {
            // With one page or none, the seek panel is hidden (INVISIBLE keeps its space) and the
            // bottom text is removed; otherwise both are shown.
            if (needsInitialVisibility) {
                // 如果目录很少，就不用翻页了，所以就这么隐藏了
                if (pageCount <= 1) {
                    chapterView.setVisibility(INVISIBLE);
                    bottomText.setVisibility(GONE);
                } else {
                    chapterView.setVisibility(VISIBLE);
                    bottomText.setVisibility(VISIBLE);
                }
                needsInitialVisibility = false;
            }
            chapterView.setChapterCount(pageCount);
            firstIndex = (currentPage - 1) * pageSize;
            lastIndex = ((firstIndex + pageSize) < chapters.size()) ? (firstIndex + pageSize) : chapters.size();

            List subChapterList = subChapters(firstIndex, lastIndex);
            if (currentPage == 1) {
                chapterListBlock.showFirstPageTitle = true;
            } else {
                chapterListBlock.showFirstPageTitle = false;
            }
            chapterListBlock.setChapters(subChapterList);
            chapterView.setPageInfo(firstIndex, lastIndex - firstIndex, currentPage);
            updateNavigation();
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * 根据目录first值，求出本页数
     */
    private int computePage() {
        int page = ((firstIndex + 1) / pageSize);
        return ((firstIndex + 1) % pageSize != 0) ? page + 1 : page;
    }

    /**
     * 目录总页数
     */
    private int computePageCount() {
        if (chapters == null) {
            return 0;
        } else {
            totalChapters = chapters.size();
            int pageCount = totalChapters / pageSize;
            return (totalChapters % pageSize != 0) ? pageCount + 1 : pageCount;
        }
    }

    /**
     * Creates a new LoadingDialog on each call; cancelling it runs ChapterDialogCancelListener.
     */
    final void showChapterDialog() {
        dialog = new LoadingDialog(context);
        ((LoadingDialog) dialog).setCancelTask(new ChapterDialogCancelListener(this));
        dialog.show();
    }

    /**
     * 关闭dialog
     */
    final void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Marks the parser as loaded when one is attached; otherwise it does nothing.
     */
    public void showLoading() {
        if (callback != null) {
            callback.setLoaded(true);
        }
    }

    public void onPageSelected(int position) {

    }

    public void setCurrentEntry(ChapterInfo entry) {
        if (chapterListBlock != null) {
            chapterListBlock.setCurrentEntry(entry);
        }
    }

    /**
     * 设置全部目录
     */
    public void setChapters(List chapters) {
        this.chapters = new ArrayList();
        this.chapters.addAll(chapters);
        if (!cancelled) {
            loaded = true;
            pageCount = computePageCount();
            currentPage = computePage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 设置皮肤
     */
    public void setDarkTheme(boolean darkTheme) {
        if (darkTheme) {
            mainPage.setBackgroundColor(0xff111111);
        } else {
            mainPage.setBackgroundColor(0xfff3f3f3);
        }
        if (null != chapterListBlock) {
            chapterListBlock.setDarkTheme(darkTheme);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.readlocal_chapter_main_page, this);

        needsInitialVisibility = true;
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mainPage = (RelativeLayout) (findViewById(R.id.localbook_chapterlist_main_page));
        scrollView = (ScrollView) (findViewById(R.id.localbook_chapterlist_page_scrollview));
        chapterLayout = (LinearLayout) (findViewById(R.id.localbook_chapterlist_page_layout));
        tabTitle = ((TextView) findViewById(R.id.read_chapter_list));
        tabTitle.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.tab_select_bar));
        bottomText = (TextView) (findViewById(R.id.localbook_chapterlist_page_bottom));
        chapterListBlock = new LocalBookChapterListBlock(context);
        chapterListBlock.setListener(entryListener);
        chapterView = new SeekControlPanel(context, pageListener);
        chapterView.setPreviewMode(false);
        chapterView.setChapterMode("1");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                chapterView.getLayoutParams());
        params.addRule(ALIGN_PARENT_BOTTOM);
        mainPage.addView(chapterView, params);

        mainPage.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
        // Landscape passes 2 to layoutForOrientation and any other orientation passes 1.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            chapterView.layoutForOrientation(2);
        } else {
            chapterView.layoutForOrientation(1);
        }
        chapterView.setPanelSize(metrics.widthPixels, metrics.density);
        chapterView.setVisibility(View.INVISIBLE);
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        onlineStoreButton = (Button) findViewById(R.id.title_online_book_store_btn);
        onlineStoreButton.setOnClickListener(storeClickListener);
    }
}
