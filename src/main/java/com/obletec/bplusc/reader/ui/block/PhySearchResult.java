/*
 * Runs a paged keyword search through SearchPhysicalContentPresenter and shows the replies in a
 * list with three sort tabs and category and CP spinners, all styled from SkinManager. onCreate
 * calls initData, then initViews, then sends the first request for 20 items with no filters. Later
 * requests go through loadPage, which reads the category and CP filters back from
 * ReaderPreferences. Reply items pass through prepareData, which appends only unseen content IDs
 * to uniqueResults, the list the adapter holds, and setupResultAdapter then shows them. The
 * package-level fields are reachable from the helper listener, handler and adapter classes, each
 * of which is built with this activity. An upward swipe asks for the next page, and onLoadFailed
 * steps the page back when a reply fails.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.SearchPhysicalContentPresenter;
import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.CommonSecondaryPageLayout;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.MenuConfig;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PhySearchResult extends CMActivity {
    /** Uri缓存 */
    public static HashMap uriMap = new HashMap();
    private LinearLayout rootLayout;                            //根视图界面
    private LayoutInflater inflater;                            //布局加载器
    private MenuConfig menuConfig;                              //菜单管理器
    private WindowManager windowManager;                        //window视图管理器
    private WindowManager.LayoutParams menuLayoutParams;        //菜单视图布局器
    CenterMenuView centerMenu;                                  //菜单界面
    private int menuOption;                                     //菜单选项标志
    TextView secondaryTitle;                            //标题栏
    private Button backButton;                                  //回退按钮

    private View resultContainer;                               //搜索结果主视图
    LinearLayout secondRangeLayout;                             //排序标签栏视图
    ListView resultList;                                        //搜索结果列表        
    ResultListAdapter resultAdapter;                            //搜索结果适配器
    LinearLayout firstRangeLayout;                              //类别/CP选择栏视图
    TextView countMessage;                                      //搜索结果总条数
    TextView emptyView;                                         //搜索结果为空显示界面
    TextView sellVolumeTab;                                     //销售量排序标签     
    TextView popularityTab;                                     //人气排序标签     
    TextView publishTimeTab;                                    //出版日期排序标签     
    
    private ArrayList tabViews;                                 //标签Tab集合
    Spinner categorySpinner;                                    //类别选择器
    ArrayList categoryItems;                                    //类别结果集合
    ArrayList categoryIds;                                      //类别结果ID集合
    private CharSequence[] categoryNames;                       //类别NAME
    private String catId = "";                                  //类别ID
    Spinner cpSpinner;                                          //CP选择器
    private ArrayList cpItems;                                  //CP结果集合
    ArrayList cpIds;                                            //CP结果ID集合
    private CharSequence[] cpNames;                             //CP NAME
    private String cpId = "";                                   //CP ID        
    String sortRuleId = "";                                     //结果排序方式
    String keyword;                                             //关键词
    String keywordCopy;                                         //关键词副本
    String keywordSnapshot;                                     //关键词快照
    private int initState = 0;                                  //初始化状态
    int searchType;                                             //搜索类型
    /**
     * A 1-based page number: loadPage turns it into the 1-based start offset, and onLoadFailed
     * steps it back when a swipe-triggered load fails.
     */
    int pageIndex = 1;                                          //页面索引
    int pageSize2;
    /**
     * The swipe check compares the held item count against this value, while loadPage sends the
     * same count as a literal 20.
     */
    private final int pageSize = 20;                            //每页的数据显示条数
    boolean firstLoad = true;                           //是否为首次加载
    BlockData searchData;                                      //搜索结果信息类
    ArrayList searchResults;                                    //搜索结果集合
    int totalCount;                                             //搜索结果总条数
    /**
     * Holds each content ID at most once, in arrival order. The adapter is built on this same
     * list, so items that prepareData appends appear after notifyDataSetChanged.
     */
    ArrayList uniqueResults;                                    //搜索不重复结果集合
    /**
     * Y of the last ACTION_DOWN seen while pulling is enabled; it is reset to 0 on every
     * ACTION_UP.
     */
    private float touchStartY = 0;                              //触动起始位置Y轴坐标
    int totalResults;                                           //搜索结果总条数
    boolean pullEnabled = false;                                //是否允许上拉获取数据
    /**
     * Set when a swipe starts a next-page load; onLoadFailed uses it to decide whether pageIndex
     * must be stepped back.
     */
    boolean loadingMore = false;                                //是否正加载更多
    ModelessDialogHolder dialogHolder;
    boolean pendingRequest = false;
    /**
     * Set by the swipe before loadPage runs, so further swipes start no request while it stays
     * set.
     */
    boolean loadLocked = false;         //不接受加载
    boolean keepKeyword = true;
    int sortTab = 0;
    int filterTab = 0;
    boolean reloadNeeded = false;
    boolean updateEnabled = true;
    boolean reloadOnResume = true;
    boolean adapterReset = false;
    boolean refreshCategories = true;
    boolean showLoading = false;
    
    /**
     * 该变量用来存储PhySearchResult的实例对象，当这一变量不为空时
     * 表明 当前内存中存在PhySearchResult的实例对象。
     * 此外需要注意的是，此变量仅作该用。即不能用于做未实例化判断等
     * 其它用处。
     */
    private static PhySearchResult instance;
    private String categoryKey;
    int pageCounter = 0;
    int selectedCategoryIndex = 0;
    int scrollCount = 0;
    int selectedCpIndex = 0;
    ContentInfo selectedItem;
    String titleText;
    String authorText;
    View itemBackgroundView;
    View moreView;
    ResultViewHolder holder = null;
    Context context;
    View blockItemView = null;
    boolean ignoreEvents = false;                               //忽略下一次回复或选择
    boolean isInitializingFilters = false;                      //正在设置选择器
    boolean hasLoaded = false;                                  //已有一次结果
    boolean hasResults = false;
    boolean categoryChanged = false;
    boolean cpChanged = false;
    int lastCategoryPosition = 0;
    int lastCpPosition = 0;
    int appliedSortIndex = 0;
    int appliedFilterIndex = 0;

    /** An empty or unreadable reply: the dialog closes and a pending next page is given up. */
    final void onLoadFailed() {
        dialogHolder.dismissSafely();
        // Only a swipe-triggered load advanced pageIndex, so only then is the step undone. For
        // example, a failed request for page 3 leaves pageIndex at 2, and the next swipe asks for
        // page 3 again.
        if (loadingMore) {
            pageIndex--;
            loadingMore = false;
        }
    }

    /**
     * 高亮标签
     * @param position          标签位置
     */
    void highlightTab(final int position) {
        // Every tab is reset first, so exactly one tab is highlighted after the call. position
        // indexes tabViews, which initViews fills as sell volume 0, popularity 1 and publish time
        // 2.
        for (TextView tv : (ArrayList<TextView>) tabViews) {
            tv.setBackgroundDrawable(null);
            tv.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        }
        ((TextView) tabViews.get(position)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_tab_pressed));
        ((TextView) tabViews.get(position)).setTextColor(SkinManager.getColor(R.color.tab_textview_color));
    }

    /**
     * 清理Uri缓存
     */
    public static void clearUriCache() {
        uriMap.clear();
    }

    /**
     * 缓存Uri
     */
    public static void cacheUri(String cacheId, Uri uri) {
        // Replaces any Uri already stored under the same cacheId.
        uriMap.put(cacheId, uri);
    }

    public void setCategoryKey(final String key) {
        categoryKey = key;
    }

    /**
     * 关闭消息对话框
     */
    public void dismissDialog() {
        dialogHolder.dismissSafely();
    }

    /**
     * Sends the request for the current pageIndex with the keyword, search type, sort rule and the
     * filters stored in ReaderPreferences, and the reply goes to handler. It clears pendingRequest
     * and shows the progress dialog only when the dialog is hidden.
     */
    public void loadPage() {
        pendingRequest = false;
        if (!dialogHolder.isShowing()) {
            dialogHolder.showSafely();
        }
        // This is the 1-based start offset of the page: pageIndex 1 gives 1, and pageIndex 3 gives
        // (3 - 1) * 20 + 1 = 41.
        int replySize = (pageIndex - 1) * 20 + 1;
        catId = ReaderPreferences.getSearchCatagoryFilter();
        cpId = ReaderPreferences.getSearchCpFilter();
        // A stored category of "000" is sent as an empty catID, the same value the first request
        // in onCreate uses.
        if ("000".equals(catId)) {
            catId = "";
        }
        SearchPhysicalContentPresenter search = new SearchPhysicalContentPresenter(context, handler);
        Bundle reqParams = new Bundle();
        // catalogID and available are always sent empty.
        reqParams.putString("catalogID", "");
        reqParams.putInt("start", replySize);
        reqParams.putInt("count", 20);
        reqParams.putString("searchType", String.valueOf(searchType));
        reqParams.putString("searchContent", keyword);
        reqParams.putString("catID", catId);
        reqParams.putString("cpID", cpId);
        reqParams.putString("available", "");
        reqParams.putString("sortRuleID", sortRuleId);
        search.sendRequestWithParams(reqParams);
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean returnValue = false;
        // Both the down and up events of the menu key are consumed, so the superclass never sees
        // them; only the down event builds and shows the menu.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                showMenu();
                // The menu is added to the window only when it has no parent, which avoids adding
                // the same view twice.
                if (centerMenu.getParent() == null) {
                    windowManager.addView(centerMenu, menuLayoutParams);
                }
            }
            returnValue = true;
        } else {
            returnValue = super.dispatchKeyEvent(event);
        }
        return returnValue;
    }

    /**
     * 响应触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Paging by swipe works only while pullEnabled is set; the reset of touchStartY below runs
        // either way.
        if (pullEnabled) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float distance = touchStartY - event.getY();
                // The finger must move up by more than a twentieth of the screen height. On a
                // display 1920 px tall that is over 96 px, so a DOWN at y 1200 and an UP at 1080
                // gives 120 and qualifies.
                if (distance > getResources().getDisplayMetrics().heightPixels / 20.0) {
                    if (uniqueResults != null && !loadLocked) {
                        int resultSize = uniqueResults.size();
                        // Asks for more only after at least a full page is held and fewer items
                        // are held than the server total. For example, 40 items with totalCount 55
                        // loads the next page, while 55 of 55, or a first reply of 12, does
                        // nothing.
                        if (resultSize >= pageSize && resultSize < totalCount) {                //如果搜索结果不少于20并且小于搜索总数
                            // loadLocked is set before the request so that further swipes are
                            // ignored until it is cleared again. loadingMore marks this load so
                            // that onLoadFailed can undo the pageIndex step.
                            loadLocked = true;
                            loadingMore = true;
                            ignoreEvents = false;
                            pendingRequest = false;
                            pageIndex++;
                            loadPage();
                        }
                    }
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // An UP whose DOWN was not recorded then measures from 0, which gives a negative
            // distance and loads nothing.
            touchStartY = 0.0f;
        }
        return super.dispatchTouchEvent(event);
    }

    /*
     * 初始化数据信息
     */
    private void initData() {
        // context is this activity; the presenters, the spinner adapters and the receiver
        // registration all use it.
        context = this;
        ReaderPreferences.load2(context);
        // Finishes an older live instance so that only the newest search screen stays. onDestroy
        // later clears instance only when it still points to itself, so the old screen's teardown
        // cannot wipe this reference.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;
        // The KEYWORD extra must be present: the String copies below throw a NullPointerException
        // on null.
        keyword = getIntent().getStringExtra("KEYWORD");
        if (keepKeyword) {
            keywordCopy = new String(keyword);
        }
        keywordSnapshot = new String(keyword);
        searchType = getIntent().getIntExtra("SEARCHTYPE", -1);
        // A SEARCHTYPE of 6 is sent as 3, and a missing extra leaves -1.
        if (searchType == 6) {
            searchType = 3;
        }
        tabViews = new ArrayList();
        categoryIds = new ArrayList();
        cpIds = new ArrayList();
        uniqueResults = new ArrayList();
        // searchData is still null when onCreate gets here, so this call changes nothing yet; the
        // lists above are only made ready for later replies.
        prepareData();
    }

    /**
     * Builds the screen inside a CommonSecondaryPageLayout, then wires the search bar, spinners,
     * sort tabs, list and skin receiver; it needs keyword and searchType from initData.
     */
    private void initViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.search_result_physical, null);
        //layout
        CommonSecondaryPageLayout fragmentLayout = new CommonSecondaryPageLayout(this);
        fragmentLayout.addView(view);
        setContentView(fragmentLayout);
        countMessage = (TextView) findViewById(R.id.tv_count_msg_p);
        secondaryTitle = (TextView) findViewById(R.id.secondary_title_text);
        secondaryTitle.setText(getString(R.string.search_result_phy));
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        backButton.setOnClickListener(new BackClickListener(this));
        rootLayout = (LinearLayout) findViewById(R.id.llay_phy_search_result);

        //搜索信息统计
        countMessage = (TextView) findViewById(R.id.tv_count_msg_p);

        //搜索栏信息
        if (searchType == 6) {
            searchType = 3;
        }
        // The search bar is built with the current search type and is filled with the current
        // keyword.
        searchView = new SearchMainView(this, "0", searchType, "", "", false);
        searchView.keyWordInput.setText(keyword);
        // This must run before the tab listeners below, because it looks up sellVolumeTab,
        // popularityTab and publishTimeTab, which would otherwise still be null.
        setupResultList();
        // Index 0 places the search bar above the inflated result views in rootLayout.
        rootLayout.addView(searchView.applyTheme(), 0);
        
        //搜索类别/CP配置
        firstRangeLayout = (LinearLayout) findViewById(R.id.llay_range_first);
        categorySpinner = (Spinner) findViewById(R.id.spinner_first_catalog);
        categorySpinner.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.myspace_btn_dropdown));
        cpSpinner = (Spinner) findViewById(R.id.spinner_first_cp);
        cpSpinner.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.myspace_btn_dropdown));          
        sellVolumeTab.setOnClickListener(new TabClickListener(this));
        popularityTab.setOnClickListener(new TabClickListener(this));
        publishTimeTab.setOnClickListener(new TabClickListener(this));
        // The order of insertion fixes the tab positions that highlightTab uses, and tab 0 starts
        // highlighted.
        tabViews.add(sellVolumeTab);
        tabViews.add(popularityTab);
        tabViews.add(publishTimeTab);
        highlightTab(0);
        
        //搜索列表项
        if (Build.VERSION.SDK_INT >= 9) {
            resultList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        resultList.setOnScrollListener(scrollListener);
        resultList.setFocusable(false);
        resultList.setOnItemClickListener(new ItemClickListener(this));

        //广播监听器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SKIN_SWITCH_BROADCAST");
        // Registered on context here and unregistered in onDestroy.
        context.registerReceiver(skinReceiver, intentFilter);
    }

    /**
     * 准备支撑数据
     */
    final void prepareData() {
        if (searchData != null) {
            // When refreshCategories is set, this rebuilds the CP names from getBannerItems and
            // the category names from getCoverItems, each with an ID list that matches it index
            // for index, so spinner position i maps to entry i of cpIds or categoryIds. A null
            // item list leaves its previous arrays untouched.
            if (refreshCategories) {
                cpItems = searchData.getBannerItems();
                categoryItems = searchData.getCoverItems();
                if (cpItems != null) {
                    int cpItemsSize = cpItems.size();
                    cpNames = new CharSequence[cpItemsSize];
                    cpIds.clear();
                    for (int i = 0; i < cpItemsSize; i++) {
                        cpNames[i] = ((KeyValuePair) cpItems.get(i)).getValue();
                        cpIds.add(((KeyValuePair) cpItems.get(i)).getKey());
                    }
                }
                if (categoryItems != null) {
                    int catalogItemsSize = categoryItems.size();
                    categoryNames = new CharSequence[catalogItemsSize];
                    categoryIds.clear();
                    for (int i = 0; i < catalogItemsSize; i++) {
                        categoryNames[i] = ((CategoryInfo) categoryItems.get(i)).getCategoryName();
                        categoryIds.add(((CategoryInfo) categoryItems.get(i)).getCategoryId());
                    }
                }
            }
            // Appends each reply item whose content ID is not yet in uniqueResults, keeping the
            // first copy and the arrival order. For example, a page with IDs A, B, A over a list
            // that holds B adds only A. The nested scan costs reply items times held items
            // comparisons.
            if (searchResults != null) {
                int scale = searchResults.size();
                for (int i = 0; i < scale; i++) {
                    int pos = 0;
                    ContentInfo blockItem = (ContentInfo) searchResults.get(i);
                    //过滤一些相同的书籍
                    for (int j = 0; j < uniqueResults.size(); j++) {
                        ContentInfo item = (ContentInfo) uniqueResults.get(j);
                        if (blockItem.getContentId().equals(item.getContentId())) {
                            pos = 1;
                            break;
                        }
                    }
                    if (pos == 0) {
                        uniqueResults.add(blockItem);
                    }
                }
            }
        }
    }

    /**
     * 设置类别选择器
     */
    final void setupCategorySpinner() {
        if (categoryItems != null) {
            ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.simple_spinner_item_search_result, categoryNames);
            arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            categorySpinner.setPromptId(R.string.search_select_category);
            categorySpinner.setAdapter(arrayAdapter);
            if (getCategoryKey() != null) {
                if (categoryItems != null && categoryItems.size() > 0) {
                    for (int i = 0; i < categoryItems.size(); ++i) {
                        String categoryName = ((CategoryInfo) categoryItems.get(i)).getCategoryName();
                        if (categoryName.equalsIgnoreCase(getCategoryKey())){
                            selectedCategoryIndex = i;
                            break;
                        }
                    }
                }
            }
            // Writes the selected entry's name back into categoryKey. This step needs a non-empty
            // categoryItems, or get throws.
            setCategoryKey(((CategoryInfo) categoryItems.get(selectedCategoryIndex)).getCategoryName());
            // The selection is applied before the listener is attached, so this call is not passed
            // to CategorySelectedListener.
            categorySpinner.setSelection(selectedCategoryIndex, false);
            categorySpinner.setOnItemSelectedListener(new CategorySelectedListener(this));
        }
    }

    /**
     * 设置CP选择器
     */
    final void setupCpSpinner() {
        if (cpItems != null) {
            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.simple_spinner_item_search_result, cpNames);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            cpSpinner.setPromptId(R.string.search_select_cp);
            cpSpinner.setAdapter(adapter);
            // selectedCpIndex is used as it stands; unlike the category spinner, there is no
            // lookup by name.
            cpSpinner.setSelection(selectedCpIndex, false);
            cpSpinner.setOnItemSelectedListener(new CpSelectedListener(this));
        }
    }

    /**
     * 设置结果适配器
     */
    final void setupResultAdapter() {
        // The first call builds the adapter over uniqueResults. Later calls only notify it,
        // because prepareData appends to that same list.
        if (firstLoad) {
            resultAdapter = new ResultListAdapter(this, this, uniqueResults, Integer.valueOf("0"), pageIndex);
            resultList.setAdapter(resultAdapter);
            firstLoad = false;
        } else {
            resultAdapter.notifyDataSetChanged();
        }
        // adapterReset sets the same adapter again so that the ListView rebuilds its rows; the
        // flag is cleared so this happens once each time it is set.
        if (adapterReset) {
            resultList.setAdapter(resultAdapter);
            adapterReset = false;
        }
    }

    /**
     * 按登录状态创建菜单视图
     */
    private void showMenu() {
        // The old menu reference is dropped, so the menu is rebuilt on every call and reflects the
        // current login state.
        if (centerMenu != null) {
            centerMenu = null;
        }
        if (centerMenu == null) {
            // menuOption keeps its previous value when the login option matches neither case, and
            // it selects the MenuConfig set loaded below.
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN: {
                    menuOption = 66;
                    break;
                }
                case OPTION_LOGOUT: {
                    menuOption = 67;
                    break;
                }
                default:
                    break;
            }
            this.menuConfig = new MenuConfig();
            menuConfig.loadMenuConfig(menuOption);
            centerMenu = new CenterMenuView(context, menuConfig.getIconIds(), menuConfig.getTitleIds(), menuConfig.getItemIds());
            centerMenu.setVisibility(View.VISIBLE);
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN: {
                    centerMenu.enableItem(0);
                    break;
                }
                case OPTION_LOGOUT: {
                    centerMenu.enableItem(0);
                    break;
                }
                default:
                    break;
            }
            windowManager = getWindowManager();
            centerMenu.setWindowManager(windowManager);
            // The width comes from CenterMenuView and the height wraps the content; the menu is
            // anchored at the bottom centre below.
            menuLayoutParams = new WindowManager.LayoutParams(centerMenu.getScreenDimension(context),
                                                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                                                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                                                135168,
                                                -2);
            menuLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            centerMenu.setItemClickListener(popupClickListener);
        }
    }

    /**
     * Built when the activity object is constructed; showMenu hands it to each newly built menu.
     */
    protected View.OnClickListener popupClickListener = new PopupClickListener(this);

    /**
     * 更新more内容显示
     */
    final void updateMoreText() {
        // Does nothing until moreView has been set, and then reapplies the current skin's text
        // color and background to the more row.
        if (moreView != null) {
            TextView more = (TextView) moreView.findViewById(R.id.more);
            more.setText(R.string.more_content);
            more.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            LinearLayout moreLayout = (LinearLayout) moreView.findViewById(R.id.block_more);
            moreLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
        }
    }

    /**
     * 按当前皮肤刷新选中项视图
     */
    final void updateBlockView() {
        // Reapplies the skin to the remembered item row and re-renders its title and author with
        // each occurrence of the keyword wrapped in a red font tag. For example, the title "Java
        // Basics" with the keyword "Java" gets a tag around "Java" before Html.fromHtml.
        if (itemBackgroundView != null) {
            itemBackgroundView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
        }
        // titleText and selectedItem must be set whenever blockItemView and holder are, since both
        // are read without a null check.
        if (blockItemView != null && holder != null) {
            holder.titleView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            String title = titleText.replace(keyword, "<font color='" + SkinManager.getColor(R.color.Unite_Red_Text) + "'>"
                                                      + keyword + "</font>");
            holder.titleView.setText(Html.fromHtml(title));
            holder.authorView.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
            if (authorText != null) {
                String author = authorText.replace(keyword, "<font color='"
                                                           + SkinManager.getColor(R.color.Unite_Red_Text) + "'>"
                                                           + keyword + "</font>");
                holder.authorView.setText(Html.fromHtml(author));
            }
            // The holder's image, price and badge views are looked up again from blockItemView
            // before restyling, so they refer to that row's views.
            holder.coverView = (MaskingImageView) blockItemView.findViewById(R.id.shopping_block_item_icon);
            holder.coverView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.cmcc_bookshelf_defaultbook));
            holder.thumbnailView = (ImageView) blockItemView.findViewById(R.id.shopping_block_item_icon_shadow);
            holder.thumbnailView.setImageDrawable(SkinManager.getDrawable(R.drawable.icon_shadow));
            holder.originalCostLabel = (TextView) blockItemView.findViewById(R.id.shopping_block_item_original_cost_letter);
            holder.originalCostLabel.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
            holder.originalPriceView = (TextView) blockItemView.findViewById(R.id.shopping_block_item_original_cost);
            holder.originalPriceView.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
            holder.lowestCostLabel = (TextView) blockItemView.findViewById(R.id.shopping_block_item_minimum_selling_price_letter);
            holder.lowestCostLabel.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
            holder.lowestPriceView = (TextView) blockItemView.findViewById(R.id.shopping_block_item_minimum_selling_price);
            holder.lowestPriceView.setTextColor(SkinManager.getColor(R.color.Unite_Red_Text));
            holder.badgeView = (TextView) blockItemView.findViewById(R.id.cover_name_synopsis_block_item_saleStatus);
            // Availability "0" shows the out-of-stock text in gray and "1" the in-stock text in
            // green; any other value leaves the badge unchanged.
            if (selectedItem.getAvailable() != null) {
                if (selectedItem.getAvailable().equals("0")) {
                    holder.badgeView.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
                    holder.badgeView.setText(R.string.none_goods);
                } else if (selectedItem.getAvailable().equals("1")) {
                    holder.badgeView.setTextColor(SkinManager.getColor(R.color.Unite_Green_Text));
                    holder.badgeView.setText(R.string.have_goods);
                }
            }
        }
    }

    /**
     * 设置搜索结果列表
     */
    final void setupResultList() {
        // Looks up the result list, containers, the three sort tabs and the empty view, and paints
        // them from SkinManager; initViews relies on it for the tab fields.
        resultList = (ListView) findViewById(R.id.lv_physical_search_result);
        resultList.setDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
        resultList.setDividerHeight(1);
        resultList.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        
        rootLayout = (LinearLayout) findViewById(R.id.llay_phy_search_result);
        rootLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        
        resultContainer = findViewById(R.id.search_result_view);
        resultContainer.setBackgroundColor(SkinManager.getColor(R.color.divider));
        
        secondRangeLayout = (LinearLayout) findViewById(R.id.llay_range_second);
        secondRangeLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_tab_bg));
        sellVolumeTab = (TextView) findViewById(R.id.tv_tab_sell_volume);
        sellVolumeTab.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));      
        popularityTab = (TextView) findViewById(R.id.tv_tab_popularity);
        popularityTab.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        publishTimeTab = (TextView) findViewById(R.id.tv_tab_publish_time);
        publishTimeTab.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        emptyView = (TextView) findViewById(R.id.tv_phy_search_empty);
        emptyView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        emptyView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
    }

    /**
     * 显示搜索结果总条数，数字高亮
     */
    final void updateCountText() {
        // Builds the message from a prefix, the count and a suffix, then wraps the count digits in
        // a red font tag. For example, totalResults 35 puts the tag around "35" before
        // Html.fromHtml renders it; replace acts on every match of those digits.
        String foundBefore = getString(R.string.search_result_total1) + String.valueOf(totalResults) + getString(R.string.search_result_total2);
        String foundAfter = "" + totalResults;
        countMessage.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
        String foundReplaced = foundBefore.replace(foundAfter, "<font color='"
                                                                             + SkinManager
                                                                             .getColor(R.color.Unite_Red_Text)
                                                                             + "'>" + foundAfter + "</font>");
        countMessage.setText(Html.fromHtml(foundReplaced));
    }
    
    /**
     * These fields are set when the activity object is built, before onCreate, so the handler
     * exists for the first request; every presenter on this screen reports to it.
     */
    Handler handler = new SearchResultHandler(this);
    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
    SearchMainView searchView;
    
    private BroadcastReceiver skinReceiver = new SkinSwitchReceiver(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before the content view is set, which initViews does,
        // so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initState = 1;
        initData();
        initViews();

        // Created after initViews and shown before the first request goes out; loadPage,
        // dismissDialog and onLoadFailed all use this holder.
        dialogHolder = new ModelessDialogHolder(PhySearchResult.this, false);
        dialogHolder.refresh();
        dialogHolder.setCancelCallback(new PageLoadCallback(this));
        dialogHolder.showSafely();
        SearchPhysicalContentPresenter search = null;
        search = new SearchPhysicalContentPresenter(context, handler);
        Bundle reqParams = new Bundle();
        reqParams.putString("catalogID", "");
        // The first request always starts at item 1 with no category, CP or sort rule, matching
        // pageIndex 1.
        reqParams.putInt("start", 1);
        reqParams.putInt("count", pageSize);
        reqParams.putString("searchType", String.valueOf(searchType));
        reqParams.putString("searchContent", keyword);
        reqParams.putString("catID", "");
        reqParams.putString("cpID", "");
        reqParams.putString("available", "");
        reqParams.putString("sortRuleID", "");
        search.sendRequestWithParams(reqParams);
        // The stored filters are cleared after the first request, and loadPage reads them back on
        // each later request, so a filter stored before this screen opened is not sent.
        ReaderPreferences.setSearchCatagoryFilter(null);
        ReaderPreferences.setSearchCpFilter(null);
        ReaderPreferences.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Releases the menu, drops references and empties the result and filter lists. The static
        // instance is cleared only while it still points to this object.
        super.onDestroy();
        // Paired with the registration in initViews, and context is this activity.
        context.unregisterReceiver(skinReceiver);
        if (centerMenu != null) {
            centerMenu.release();
        }
        centerMenu = null;
        if (menuLayoutParams != null) { 
            menuLayoutParams = null;
        }
        if (windowManager != null) {
            windowManager = null;
        }
        if (searchData != null) {
            searchData = null;
        }
        if (resultAdapter != null) {
            resultAdapter = null;
        }
        if (dialogHolder != null) {
            dialogHolder = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        if (searchResults != null) {
            searchResults.clear();
            searchResults = null;
        }
        if (uniqueResults != null) {
            uniqueResults.clear();
            uniqueResults = null;
        }
        if (categoryItems != null) {
            categoryItems.clear();
            categoryItems = null;
        }
        if (cpItems != null) {
            cpItems.clear();
            cpItems = null;
        }
        if (context != null) {
            if (instance == this) {
                instance = null;
            }
        }
        // uriMap is static, so this empties the cache for the whole class, not just this screen.
        clearUriCache();
    }
}
