/*
 * Builds the download manager screen: a title bar with a back button, two tabs, and a container
 * that holds one of the in-progress list, the completed list or an empty-state text at a time.
 * Tasks are loaded from the database and split into the completed list when their type equals the
 * finish state's ordinal, and into the in-progress list otherwise. A long press records the row in
 * selectedPosition. Choosing the delete item then removes that task from its adapter, the database
 * and storage, and remembers it in removedItems. A broadcast receiver is registered while building
 * and on refresh, and is unregistered on pause-all.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载缓存界面视图
 */
public class DMView extends LinearLayout implements DownloadActionListener, UiResourceUpdatable {

    private DownloadDatabase dbHelper;//数据库操作帮助类

    private LinearLayout tabLayout;//选择卡布局
    TextView startTab;//正在下载选择卡
    TextView completedTab;//已完成选择卡
    
    private ImageButton backButton;//返回键
    LinearLayout contentContainer;//选择卡内容切换容器
    /**
     * Only used as the tag of emptyView.
     */
    String noneContentTag = "mNoneContentViewTag";//用于确定内容切换条件

    DownloadAdapter startAdapter;//正在下载数据适配器
    DownloadAdapter completedAdapter;//下载完成数据适配器
    /**
     * loadDownloadData clears and refills these lists in place, and onRefresh hands them to the
     * adapters again.
     */
    private List startItems;//正在下载列表
    private List completedItems;//下载完成列表
    /**
     * Holds tasks deleted through the context menu since the last onPauseAll, which clears it;
     * containsItem looks them up by contentId.
     */
    private List removedItems;//移除列表

    private ListView startListView;//正在下载显示列表
    private ListView completedListView;//下载完成显示列表
    private TextView emptyView;//空闲显示文本

    /**
     * Holds the tab on show; deleteItem and notifyAdapterChanged act only on the adapter for this
     * tab. It starts as COMPLETED_VIEW.
     */
    ViewMode currentTab;//当前选择卡
    
    Context context;//上下文环境

    /**
     * Holds the row position from the last long press, or -1 when none is pending; adjustSelection
     * keeps it in step with removals from the in-progress list.
     */
    int selectedPosition = -1;//选中的位置，默认为-1

    private final int defaultMode = 0;

    /**
     * 点击事件监听
     * 
     */
    private AdapterView.OnItemClickListener itemClickListener = new DownloadItemClickListener(this);//列表项点击事件监听
    private OnClickListener backClickListener = new TitleBarClickListener(this);//标题栏返回键点击事件监听
    private OnClickListener tabClickListener = new TabClickListener(this);//选择卡点击事件监听
    private BroadcastReceiver downloadReceiver = new DownloadStateReceiver(this);

    /**
     * 构造函数
     * 
     */
    public DMView(Context context, AttributeSet attrs) {
        // Only calls the superclass, so context, data and child views stay unset, unlike with the
        // activity constructor below.
        super(context, attrs);
    }

    public DMView(DMActivity activity) {
        super(activity);
        // context must be set before initData and initViews, which both use it. initData comes
        // first because initViews builds the adapters on the loaded lists and picks the empty view
        // from the completed list's size.
        this.context = activity;
        initData();//数据初始化
        initViews();//视图初始化
    }

    /**
     * 为上下文菜单选择项删除条目
     * 
     * @param itemId
     */
    private void deleteItem(int itemId) {
        // Holds the deleted task's database id, with -1 meaning there is no row to delete.
        int type = -1;
        List currentList = null;
        int size = 0;
        DownloadTask downloadData = null;
        switch (currentTab) {
            case START_VIEW:
                downloadData = startAdapter.getDownloadData(itemId);
                // Only in-progress tasks get a delete request sent for them; completed ones are
                // removed only locally below.
                DownloadHelper.getInstance().startDownloadTask(context, downloadData,
                        DownloadType.DOWNLOAD_DELETE);
                type = downloadData.id;
                startAdapter.removeItem(itemId);//正在下载列表移除条目
                currentList = startAdapter.getItems();//获取正在下载列表
                break;
            case COMPLETED_VIEW:
                downloadData = completedAdapter.getDownloadData(itemId);//获取下载数据
                completedAdapter.removeItem(itemId);//下载完成列表移除条目
                currentList = completedAdapter.getItems();//获取下载完成列表
                type = downloadData.id;
                break;
            default:
                break;
        }
        
        if (type != -1)//从数据库删除条目
        {
            // Removes the row whose _id equals the task id.
            dbHelper.deleteDownloads(" _id = ? ", new String[] {
                String.valueOf(type)
            });
        }
        
        // The file at the task's path is deleted for either tab, and the task is remembered so
        // containsItem reports it until the next onPauseAll.
        HttpUtils.deleteFile(downloadData.path);//删除文件
        removedItems.add(downloadData);
        // size is 0 here, so the empty text replaces the list once its last row is gone.
        if (currentList.size() == size)//当前列表为空
        {
            showEmptyView();
        }
        
        if (downloadData != null) {
            notifyAdapterChanged();
        }
        // The pending context-menu row has been handled, so the selection is cleared.
        selectedPosition = -1;
    }

    /**
     * 刷新适配器,设置条目
     * 
     * @param adapter
     * @param items
     */
    private void refreshAdapter(DownloadAdapter adapter, List items) {
        adapter.setItems(items);
    }

    /**
     * 是否包含下载数据
     * 
     * @param item
     * @return
     */
    boolean containsItem(DownloadTask item) {
        boolean contains = false;
        // Scans removedItems in order and matches on contentId alone, so a different task object
        // for the same content counts as removed.
        for (int i = 0; i < removedItems.size(); i++) {//查询条件:下载数据标题相同
            DownloadTask t = (DownloadTask) removedItems.get(i);
            if (item.contentId.equals(t.contentId)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * 调整选中项
     * 
     * @param item
     */
    final void adjustSelection(DownloadTask item) {
        // The index is read from startAdapter, so this must run while the item is still in that
        // adapter. Example: with row 5 selected, removing row 2 moves the selection to 4, removing
        // row 5 clears it to -1, and removing row 7 leaves it at 5.
        int index = startAdapter.indexOfItem(item);//获取条目下标
        if (selectedPosition == index)//相等,设为-1
        {
            selectedPosition = -1;
        }
        else if (selectedPosition > index) {
            selectedPosition--;
        }
    }

    /**
     * 数据初始化
     * 
     */
    private void initData() {
        dbHelper = new DownloadDatabase(context);
        // The lists must exist before loadDownloadData fills them and before any adapter is built
        // on them.
        startItems = new ArrayList();
        completedItems = new ArrayList();
        removedItems = new ArrayList();//已删除数据
        loadDownloadData();//加载下载数据
        registerDownloadReceiver();//注册监听器
    }
    
    /**
     * 绘制视图
     * 
     */
    private void initViews() {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        setOrientation(LinearLayout.VERTICAL);//垂直方向，线性布局
        
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//加载器服务
        RelativeLayout tittleBarLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.navigator_layout, null);// 标题栏
        tittleBarLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));//背景
        //标题栏标题
        TextView navigatorTitle = (TextView)tittleBarLayout.findViewById(R.id.navigator_title);
        navigatorTitle.setText(context.getResources().getString(R.string.download_manage_title));
        navigatorTitle.setTextColor(SkinManager.getColor(R.color.white));
        addView(tittleBarLayout);//添加标题栏视图集合
        
        //返回键
        backButton = (ImageButton)findViewById(R.id.download_manage_title_button);
        backButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
        backButton.setOnClickListener(backClickListener);
        //视图布局
        ViewGroup rootViewGroup = (LinearLayout) mLayoutInflater.inflate(R.layout.download_manager_layout, null);//下载界面布局
        addView(rootViewGroup);
        //选择卡
        tabLayout = (LinearLayout)findViewById(R.id.download_manage_tab_linearlayout);
        startTab = (TextView)findViewById(R.id.download_manage_tab_start);//正在下载选择卡
        startTab.setSelected(false);
        startTab.setOnClickListener(tabClickListener);
        completedTab = (TextView)findViewById(R.id.download_manage_tab_completed);//下载完成选择卡
        // The completed tab starts selected, which matches currentTab being set to COMPLETED_VIEW
        // at the end.
        completedTab.setSelected(true);
        completedTab.setOnClickListener(tabClickListener);
        //父布局
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // One params object is shared by the container and both list views.
        contentContainer = new LinearLayout(context);
        contentContainer.setLayoutParams(layoutParams);
        contentContainer.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        contentContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        
        //正在下载列表
        startListView = new ListView(context);
        startListView.setLayoutParams(layoutParams);
        // Unlike the completed list, this list gets no item click listener.
        startAdapter = new DownloadAdapter(context, startItems, false);
        startAdapter.setListener(this);
        startListView.setAdapter(startAdapter);
        startListView.setDivider(SkinManager.getDrawable(R.drawable.list));
        startListView.setDividerHeight(1);
        startListView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        startListView.setFadingEdgeLength(0);
        ((DMActivity) this.context).registerForContextMenu(startListView);//当前列表上下文菜单
        
        //下载完成列表
        completedListView = new ListView(context);
        completedListView.setLayoutParams(layoutParams);
        completedAdapter = new DownloadAdapter(context, completedItems, false);
        completedAdapter.setListener(this);
        completedListView.setAdapter(completedAdapter);
        completedListView.setOnItemClickListener(itemClickListener);//列表点击事件监听
        completedListView.setDivider(SkinManager.getDrawable(R.drawable.list));
        completedListView.setDividerHeight(1);
        completedListView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        completedListView.setFadingEdgeLength(0);
        ((DMActivity) this.context).registerForContextMenu(completedListView);
        
        //空闲文本显示
        emptyView = new TextView(context);
        LinearLayout.LayoutParams noneContentViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
                (int)context.getResources().getDimension(R.dimen.download_manage_none_content_height));
        emptyView.setLayoutParams(noneContentViewParams);
        emptyView.setText(context.getResources().getString(R.string.download_manage_none_content));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));
        emptyView.setTag(noneContentTag);
        //刷新UI
        updateUIResource();
        final int count = completedItems.size();//下载完成列表大小
        // Only the completed list is checked because that tab is shown first; with zero finished
        // tasks the empty text is shown instead.
        final View view = count == 0 ? emptyView : completedListView;//根据列表长度判断显示文本还是列表
        contentContainer.addView(view);
        currentTab = ViewMode.COMPLETED_VIEW;//当前选择卡
        addView(contentContainer);
    }

    /**
     * 加载缓存数据
     * 根据下载状态将数据分类
     */
    private void loadDownloadData() {
        // Clearing first means repeated loads replace the lists' contents rather than append to
        // them.
        completedItems.clear();
        startItems.clear();
        List list = queryDownloads();//列表数据
        for (int i = 0; i < list.size(); i++) {
            DownloadTask task = (DownloadTask) list.get(i);
            // Any other state, paused or starting included, goes to the in-progress list.
            if (task.type == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                completedItems.add(task);//下载完成列表
            }
            else {
                startItems.add(task);//正在下载列表
            }
        }
    }

    /**
     * 通知适配器内容状态变更
     * 根据当前选择卡刷新适配器
     */
    final void notifyAdapterChanged()
    {
        // Only the visible tab's adapter is told to redraw; the other tab is not notified.
        switch (currentTab) {
            case START_VIEW:
                startAdapter.notifyChanged();
                break;
            case COMPLETED_VIEW:
                completedAdapter.notifyChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 查询数据库内容
     * 
     * @return
     */
    private List queryDownloads() {
        String where = "download.content_type = ?";
        String[] selectionArgs = new String[] {
            "7"
        };
        String orderBy = " download.download_time ";
        return dbHelper.queryDownloadList(where, selectionArgs, orderBy, true);
    }

    /**
     * 显示闲置提示
     */
    final void showEmptyView() {
        // Each show method clears the container first, so it never holds more than one child.
        contentContainer.removeAllViews();
        contentContainer.addView(emptyView);
    }

    /**
     * 显示正在下载列表
     */
    final void showStartList() {
        contentContainer.removeAllViews();
        contentContainer.addView(startListView);
    }

    /**
     * 显示下载完成列表
     */
    final void showCompletedList() {
        contentContainer.removeAllViews();
        contentContainer.addView(completedListView);
    }

    @Override
    public void onDeleteAll() {
    }

    @Override
    public void onResumeTask(int type, DownloadTask item) {
        // The item is marked as starting in memory before the DOWNLOAD_START request is sent;
        // nothing here writes that state to the database.
        item.type = DownloadState.DOWNLOAD_STARTING.ordinal();//下载开始
        DownloadHelper.getInstance().startDownloadTask(context, item, DownloadType.DOWNLOAD_START);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The cast expects the menu to come from one of the two list views registered in
        // initViews.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        selectedPosition = info.position;
        // Item id 0 is the one onContextItemSelected treats as delete.
        menu.add(0, 0, 0, R.string.bookmark_context_menu_delete);//添加删除菜单
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A value of -1 means onCreateContextMenu recorded no row, so nothing is deleted.
        if (selectedPosition != -1) {
            switch (item.getItemId()) {
                case 0:
                    deleteItem(selectedPosition);//删除当前条目
                    break;
            }
        }
        // DMActivity ignores this result and returns the superclass's value.
        return false;
    }

    @Override
    public void onRefresh() {
        // Reloads from the database, gives both refreshed lists to their adapters, then notifies
        // only the current tab's adapter.
        loadDownloadData();//加载下载数据
        refreshAdapter(completedAdapter, completedItems);//下载完成适配器
        refreshAdapter(startAdapter, startItems);//正在下载适配器
        notifyAdapterChanged();
        // Paired with the unregister in onPauseAll; the activity calls them from onRestart and
        // onStop.
        registerDownloadReceiver();//注册广播
    }

    @Override
    public void onPauseTask(int type, DownloadTask item) {
        // The item is marked as paused in memory before the DOWNLOAD_PAUSE request goes out.
        item.type = DownloadState.DOWNLOAD_PAUSE.ordinal();//下载暂停
        DownloadHelper.getInstance().startDownloadTask(context, item, DownloadType.DOWNLOAD_PAUSE);
    }

    @Override
    public void onStartAll() {
    }

    @Override
    public void onPauseAll() {
        // Deletions are forgotten here, so containsItem returns false for them afterwards.
        removedItems.clear();//暂停，清空数据列表
        unregisterDownloadReceiver();//注销
    }

    @Override
    public void onFinish() {
        release();//下载缓存界面资源释放
    }
    
    public void registerDownloadReceiver() {
    	IntentFilter downloadReceiverFilter = new IntentFilter("CLIENT_DOWNLOAD_NEWSPAPER_BROADCAST");
    	// Each call registers the same receiver object for this action.
    	context.registerReceiver(downloadReceiver, downloadReceiverFilter);
    }
    
    public void unregisterDownloadReceiver() {
    	context.unregisterReceiver(downloadReceiver);
    }

    /**
     * 下载缓存界面资源释放
     */
    public void release() {
        // Lists and adapters are cleared and then dropped, and the null checks let a repeated call
        // pass. The receiver is not touched here.
        if (startItems != null) {
            startItems.clear();
            startItems = null;
        }
        if (completedItems != null) {
            completedItems.clear();
            completedItems = null;
        }
        if (startAdapter != null) {
            startAdapter.release();
            startAdapter = null;
        }
        if (completedAdapter != null) {
            completedAdapter.release();
            completedAdapter = null;
        }
    }

    @Override
    public void updateUIResource() {
        //刷新UI资源
        tabLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.top_navigation_background));
        // Only the completed tab gets the selected bar and only the start tab's text colour is
        // set, matching the initial tab state.
        completedTab.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.physical_tab_select_bar));
        startTab.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));
    }

}
