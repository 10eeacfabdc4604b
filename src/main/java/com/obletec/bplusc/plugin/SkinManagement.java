/*
 * Activity that lists the skins: the built-in default skin and the Plugin0101 skin, each an
 * inflated RelativeLayout tagged with its PluginInfoData. The static itemViews map, keyed by
 * plugin id, is how the click listeners, the package receiver and the static download handler find
 * and redraw rows. It exists only between onCreate and onDestroy. updateItemStatus writes a
 * PluginState into both the tag and the row's widgets. Downloads, pauses and cancellations go out
 * as DownloadContentPresenter requests. Skin changes go through switchSkin, which saves the choice
 * and reloads SkinManager.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.plugin.model.Plugin0101;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadNotifications;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.renvilia.reader.qljx.R;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SkinManagement extends CMActivity 
implements PluginOperationListener {
    
    /**
     * Keyed by pluginId and static, so DownloadMessageCallback can reach rows without an Activity
     * reference; DownloadMessageCallback and PackageChangeReceiver check it for null before use.
     */
    static Map<String, RelativeLayout> itemViews;
    private LinearLayout pluginListLayout;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams itemLayoutParams;
    private TextView titleTextView;
    
    private View.OnClickListener itemClickListener = new PluginClickListener(this);

    private View.OnLongClickListener itemLongClickListener = new PluginLongClickListener(this);

    /**
     * Working reference for the row that createItemView is building; it is overwritten on each
     * call.
     */
    private RelativeLayout currentItemView;
    
    /** 默认皮肤，当前皮肤插件被卸载时恢复为该皮肤 */
    PluginInfoData pendingPlugin;
    
    /** 记录待处理的插件 Item View */
    RelativeLayout pendingLayout;
    
    /**
     * Registered in onCreate for package add and remove events and unregistered in onDestroy.
     */
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
    
    /**
     * Passed to each PluginListPresenter created by loadPluginList.
     */
    private Handler loaderHandler = new SkinManagementHandler(this);
    /**
     * Static and shared by every download, pause and delete request, so their replies go to
     * DownloadMessageCallback whichever instance of this Activity sent them.
     */
    public static Handler downloadHandler = new Handler(new DownloadMessageCallback());
    
    PluginListPresenter loader;
    
    /**
     * Null by default; PluginClickListener and startDownload check it before reading download URLs
     * from it.
     */
    List remotePluginList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_management);
        // The map must exist before initViews, which registers each row in it.
        itemViews = new HashMap();
        initViews();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: data URI, and a filter that declares no data scheme
        // would not match them.
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
        
        // Starts fetching the remote list, which startDownload needs to resolve download URLs.
        loadPluginList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Clearing and nulling the static map lets callbacks that outlive this screen see null and
        // skip row updates.
        if (itemViews != null) {
            itemViews.clear();
        }
        itemViews = null;
        
        unregisterReceiver(packageReceiver);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void initViews() {

        // 绘制视图
        pluginListLayout = (LinearLayout)findViewById(R.id.plugin_manage_layout);

        View backButtonView = findViewById(R.id.secondary_title_bookshelf_button);
        backButtonView.setVisibility(View.INVISIBLE);

        titleTextView = (TextView) findViewById(R.id.secondary_title_text);
        
        RelativeLayout itemView;
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        int itemHeight = (int)getResources().getDimension(R.dimen.plugin_manage_item_height);
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);

        
        mTitleTextView.setText(R.string.skin_manage_title);
        // 绘制默认皮肤
        PluginInfoData pluginData = new PluginInfoData();
        // Id "0100" marks the built-in default skin; createItemView gives it no long-click
        // listener, so it can be neither deleted nor uninstalled.
        pluginData.pluginId = "0100";
        // "default" is the value saved as skin mode while this skin is active, which is what the
        // USING check below compares against.
        pluginData.packageName = "default";
        pluginData.inUse = true;
        pluginData.iconResId = R.drawable.setting_skin_icon_default;
        pluginData.nameResId = R.string.skin_manage_name_default;
        if (ReaderPreferences.getSkinMode().equals("default")) {
            pluginData.state = PluginState.USING;
        } else {
            pluginData.state = PluginState.CAN_USE;
        }
        
        itemView = createItemView(pluginData);
        // Kept as the fallback that PackageChangeReceiver applies when the active skin package is
        // uninstalled.
        pendingPlugin = pluginData;
        pluginListLayout.addView(itemView, itemLayoutParams);
        itemViews.put(pluginData.pluginId, itemView);
        
        // 绘制 Plugin0101 皮肤
        pluginData = new Plugin0101().buildPluginInfo(this);
        itemView = createItemView(pluginData);
        pluginListLayout.addView(itemView, itemLayoutParams);
        itemViews.put(pluginData.pluginId, itemView);
        
        // Applies the current skin's drawables to the rows just added.
        refreshItemBackgrounds();
    }
    
    private RelativeLayout createItemView(PluginInfoData pluginInfoData) {
        currentItemView = 
            (RelativeLayout)inflater.inflate(R.layout.skin_item, null);
        ImageView imageView = 
            (ImageView)currentItemView.findViewById(R.id.plugin_item_icon);
        TextView textView = 
            (TextView)currentItemView.findViewById(R.id.plugin_item_name);
        imageView.setBackgroundResource(pluginInfoData.iconResId);
        textView.setText(pluginInfoData.nameResId);
        currentItemView.setOnClickListener(itemClickListener);
        
        if (!pluginInfoData.pluginId.equals("0100")) {
            currentItemView.setOnLongClickListener(itemLongClickListener);
        }
        
        // The tag must be set before updateItemStatus, which reads it and, for some states,
        // dereferences it.
        currentItemView.setTag(pluginInfoData);
        updateItemStatus(currentItemView, pluginInfoData.state);
        
        return currentItemView;
    }
        
    /**
     * Writes the state into the row's PluginInfoData, then sets the button text and visibility,
     * the status text, the radio icon and the loading animation to match. CAN_DOWNLOAD, CAN_USE
     * and DOWNLOADING use the tag without a null check, so rows put into those states must carry
     * one.
     */
    static void updateItemStatus(RelativeLayout layout, PluginState state) {
        
        PluginInfoData tag = (PluginInfoData)layout.getTag();
        if (tag != null) {
            tag.state = state;
        }
        //获取按钮信息
        TextView btnView = (TextView)layout.findViewById(R.id.plugin_item_click);
        TextView textView = (TextView)layout.findViewById(R.id.plugin_item_status);
        ImageView imageView = (ImageView)layout.findViewById(R.id.plugin_item_click_icon);
        LinearLayout loadingLayout = 
            (LinearLayout)layout.findViewById(R.id.plugin_item_status_layout);
        LoadingHintViewSmall loadingDataView = 
            (LoadingHintViewSmall)layout.findViewById(R.id.loading_data_view_anim);
        
        switch (state) {
        case CAN_DOWNLOAD:
            //更新按钮信息
            tag.inUse = false;
            btnView.setText(R.string.plug_in_manage_status_download);
            btnView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            break;
        case CAN_INSTALL:
            btnView.setText(R.string.plug_in_manage_status_install);
            loadingLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            break;
        case CAN_USE:
            tag.inUse = true;
            btnView.setVisibility(View.GONE);
            btnView.setText(R.string.plug_in_manage_status_use);
            loadingLayout.setVisibility(View.GONE);
            textView.setText("");
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.radiobutton_not_checked);
            break;
        case CAN_UPDATE:
            btnView.setVisibility(View.VISIBLE);
            btnView.setText(R.string.plug_in_manage_status_update);
            loadingLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            break;
        case DOWNLOADING:
            //更新按钮信息
            btnView.setText(R.string.plug_in_manage_status_cancel);
            loadingLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            
            //启动动画和进度计算显示
            if (!loadingDataView.isAnimating()) {
                loadingDataView.startLoading();
            }

            // filePath holds the total size as text and progress the bytes received, both set by
            // DownloadMessageCallback; a size that parses to 0 shows the connecting message.
            // Example: progress "512" and size "2048" give 0.25, shown as 25.00% with at least two
            // decimals in the device locale.
            double totalSize = StringUtils.parseDouble(tag.filePath, 0.0);
            if (totalSize == 0) {
                textView.setText(R.string.plug_in_manage_status_connecting);
            } else {
                double progress = Double.parseDouble(tag.progress) / totalSize;
                NumberFormat percent = NumberFormat.getPercentInstance();
                percent.setMinimumFractionDigits(2);
                textView.setText(percent.format(progress));
            }
            break;
        case PAUSE:
            btnView.setText(R.string.plug_in_manage_status_continue);
            loadingLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            break;
        case WAITING:
            btnView.setText(R.string.plug_in_manage_status_cancel);
            loadingLayout.setVisibility(View.VISIBLE);
            
            //启动动画和进度计算显示
            if (!loadingDataView.isAnimating()) {
                loadingDataView.startLoading();
            }

            textView.setText(R.string.plug_in_manage_status_connecting);
            imageView.setVisibility(View.GONE);
            break;
        case INSTALLING:
            btnView.setText(R.string.plug_in_manage_status_cancel);
            textView.setText(R.string.plug_in_manage_status_installing);
            break;
        case USING:
            btnView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            loadingDataView.setVisibility(View.GONE);
            textView.setText(R.string.plug_in_manage_status_using);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.radiobutton_checked);
            break;
        default:
            break;
        }
    }
    
    final void startDownload(RelativeLayout layout) {
        PluginInfoData pluginData = (PluginInfoData)layout.getTag();
        // A missing URL is looked up in the remote list by id prefix, and the last matching entry
        // wins. Example: local id "0101" takes the URL of any remote entry whose id starts with
        // "0101".
        if (pluginData.downloadUrl == null) {
            if (remotePluginList != null) {
                Iterator iterator = remotePluginList.iterator();
                while (iterator.hasNext()) {
                    PluginInfoData tmpInfoData = (PluginInfoData)iterator.next();
                    if (tmpInfoData.pluginId.startsWith(pluginData.pluginId)) {
                        pluginData.downloadUrl = tmpInfoData.downloadUrl;
                    }
                }
            }
        }
        
        if (pluginData.downloadUrl != null) {
            // hasEnoughSpace shows its own toast when space is short, so nothing more is reported
            // here.
            if (hasEnoughSpace()) {
                DownloadTask downloadData = new DownloadTask();
                downloadData.sendUrl = pluginData.downloadUrl;
                downloadData.contentId = pluginData.pluginId;
                // contentName holds the name resource id as text, not the displayed name.
                downloadData.contentName = String.valueOf(pluginData.nameResId);
                // The shared downloadHandler is passed so that replies for this request go to
                // DownloadMessageCallback.
                DownloadContentPresenter uploadNet = new DownloadContentPresenter(
                        this , SkinManagement.downloadHandler,
                        DownloadType.DOWNLOAD_PLUGIN
                        );
                Bundle requestData = new Bundle();
                requestData.putString("url", pluginData.downloadUrl);
                requestData.putString("download_id", pluginData.pluginId);
                requestData.putString("file_suffix", "apk");
                requestData.putSerializable("downloadData", downloadData);
                uploadNet.sendRequestWithParams(requestData);
                // The starting notification is posted as soon as the request is sent, before any
                // reply comes back.
                RecentlyReadNotifications.showDownloadNotification(this, downloadData, 
                        DownloadState.DOWNLOAD_STARTING.ordinal() ,
                        NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);

            }
        } else {
            Toast.makeText(this, R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
        }
    }
    
    final void installPlugin(String localPath, RelativeLayout layout) {
        // The installer runs on its own; completion shows up as PACKAGE_ADDED in
        // PackageChangeReceiver, and pendingLayout records the row being installed.
        AppHelper.installApk(this, localPath);
        pendingLayout = layout;
    }
    
    /**
     * Sends a DOWNLOAD_PLUGIN_PAUSE request with only the URL and plugin id; the caller, not this
     * method, changes the row's state.
     */
    void pauseDownload(RelativeLayout layout) {
        PluginInfoData pluginData = (PluginInfoData) layout.getTag();
        DownloadTask taskData = new DownloadTask();
        taskData.sendUrl = pluginData.downloadUrl;
        taskData.contentId = pluginData.pluginId;
        DownloadContentPresenter deleteNet = new DownloadContentPresenter(
                this, SkinManagement.downloadHandler, DownloadType.DOWNLOAD_PLUGIN_PAUSE
                );
        Bundle data = new Bundle();
        data.putSerializable("downloadData", taskData);
        data.putString("file_suffix", "apk");
        data.putString("url", pluginData.downloadUrl);
        deleteNet.sendRequestWithParams(data);
    }
    
    /**
     * Sends a DOWNLOAD_PLUGIN_DELETE request whose task type is 0 while the row is actively
     * downloading and 1 in every other listed state; DownloadMessageCallback clears the stored
     * download config when the reply arrives.
     */
    private void cancelDownload(RelativeLayout layout) {
        PluginInfoData pluginData = (PluginInfoData) layout.getTag();
        DownloadTask taskData = new DownloadTask();
        taskData.sendUrl = pluginData.downloadUrl;
        taskData.contentId = pluginData.pluginId;

        switch (pluginData.state) {
        case CAN_DOWNLOAD:
        case CAN_INSTALL:
        case CAN_USE:
        case CAN_UPDATE:
        case USING:
        case INSTALLING:
        case WAITING:
        case PAUSE:
            taskData.type = 1;
            break;
        case DOWNLOADING:
            taskData.type = 0;
            break;
        default:
            break;
        }
        
        DownloadContentPresenter deleteNet = new DownloadContentPresenter(
                this, SkinManagement.downloadHandler, DownloadType.DOWNLOAD_PLUGIN_DELETE
                );
        Bundle data = new Bundle();
        data.putSerializable("downloadData", taskData);
        data.putString("file_suffix", "apk");
        data.putString("url", pluginData.downloadUrl);
        deleteNet.sendRequestWithParams(data);
    }

    
    /**
     * 切换皮肤
     */
    void switchSkin(PluginInfoData pluginInfoData) {
        // SkinManager is initialised and loaded with the stored skin first; then the new package
        // name is saved and committed, and SkinManager is loaded again with it.
        SkinManager.init(getApplicationContext());
        SkinManager.loadSkin(ReaderPreferences.getSkinMode());
        ReaderPreferences.setSkinMode(pluginInfoData.packageName);
        ReaderPreferences.commit();
        SkinManager.loadSkin(pluginInfoData.packageName);
        
        // Redraws every row: the chosen one as USING, rows in the middle of a download left as
        // they are, and the rest as CAN_USE or CAN_DOWNLOAD by their inUse flag. Example:
        // switching to Plugin0101 turns the default row from USING into CAN_USE, because its inUse
        // is true.
        Iterator iterator = itemViews.values().iterator();
        while (iterator.hasNext()) {
            RelativeLayout layout = (RelativeLayout)iterator.next();
            PluginInfoData tmpInfoData = (PluginInfoData)layout.getTag();
            if (tmpInfoData.pluginId.equals(pluginInfoData.pluginId)) {
                updateItemStatus(layout, PluginState.USING);
            } else if (tmpInfoData.state != PluginState.DOWNLOADING) {
                if (tmpInfoData.inUse) {
                    updateItemStatus(layout, PluginState.CAN_USE);
                } else {
                    updateItemStatus(layout, PluginState.CAN_DOWNLOAD);
                }
            }
        }
        // Other open screens, such as the one served by PluginManagementReceiver, re-apply their
        // theme when they receive this action.
        sendBroadcast(new Intent("SKIN_SWITCH_BROADCAST"));
        refreshTitleStyle();
        
        refreshItemBackgrounds();
        // The night-theme preference follows whatever SkinManager reports for the skin just
        // loaded.
        ReaderPreferences.setNightTheme(SkinManager.isNightSkin());
    }
    
    private boolean hasEnoughSpace() {
        // Required free space is 5 MB (5,242,880 bytes) on phone storage and 20 MB (20,971,520
        // bytes) otherwise.
        long minSize = 0;
        if (StorageUtils.isPhoneStorage()) {
            minSize = 5 * 1024 * 1024;
        } else {
            minSize = 20 * 1024 * 1024;
        }
        // 检查存储空间是否足够
        if (StorageUtils.getFreeSpace() < minSize) {
            Toast.makeText(this, R.string.download_notenough_space, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 刷新各项背景
     */
    private void refreshItemBackgrounds() {
        // Sets the skinned background and divider drawables again on every row; it runs once after
        // the rows are built and again after each skin switch.
        Iterator iterator = itemViews.values().iterator();
        while (iterator.hasNext()) {
            RelativeLayout layout = (RelativeLayout)iterator.next();
            layout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.plugin_item_bg));
            ImageView imageView = (ImageView) layout.findViewById(R.id.plugin_item_imageview);
            imageView.setImageDrawable(SkinManager.getDrawable(R.drawable.plugin_setting_line));
        }
    }
    
    /**
     * 刷新标题样式
     */
    private void refreshTitleStyle() {
        findViewById(R.id.secondary_title_layout).setBackgroundDrawable(
                SkinManager.getDrawable(R.drawable.title_bar_bg)
        );
        findViewById(R.id.secondary_title_back_button).setBackgroundDrawable(
                SkinManager.getDrawable(R.drawable.back_button_background)
        );
        titleTextView.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
        
        ScrollView scrollView = (ScrollView)this.findViewById(R.id.plugin_manage_scrollview);
        scrollView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
    }

    final void loadPluginList() {
        // Each call creates a new presenter that replaces the previous one in loader.
        loader = new PluginListPresenter(this, loaderHandler);
        loader.sendRequest();
    }

    @Override
    public void onPresenterReady() {
    }

    @Override
    public void onOperationResult(int errorCode) {
        // pendingLayout holds the last row recorded by the long-click dialog, a deferred download
        // or installPlugin. For that row this cancels the download, deletes the local file and
        // download config, sets progress back to zero and shows the row as downloadable.
        if (pendingLayout != null) {
            cancelDownload(pendingLayout);
            PluginInfoData pendingInfoData = (PluginInfoData)pendingLayout.getTag();
            PluginUtils.deleteFile(pendingInfoData.localPath);
            pendingInfoData.progress = "0.0";
            HttpUtils.deleteConfig(pendingInfoData.pluginId);
            updateItemStatus(pendingLayout, PluginState.CAN_DOWNLOAD);
        }
    }
}
