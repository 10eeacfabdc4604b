/*
 * Builds and runs the font plugin screen: one list row for the built-in "normal" font and one each
 * for the three plugins built by Plugin0301, Plugin0302 and Plugin0303. Each row carries its
 * PluginInfoData as its view tag. setItemStatus keeps that data's state and the row's widgets in
 * step. Rows are kept by plugin id in the static itemViews map, so useFontPlugin and
 * applyItemBackgrounds can reach every row. Download, pause and delete go through
 * DownloadContentPresenter with downloadHandler as the callback. onCreate must create itemViews
 * before initViews fills it, and onDestroy clears it and sets it to null.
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
import com.obletec.bplusc.plugin.model.Plugin0301;
import com.obletec.bplusc.plugin.model.Plugin0302;
import com.obletec.bplusc.plugin.model.Plugin0303;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadNotifications;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.renvilia.reader.qljx.R;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 字体插件管理界面
 */
public class FontManagement extends CMActivity implements
        PluginOperationListener {

    /** 列表布局 */
    private LinearLayout itemLayout;

    /** 列表项布局参数 */
    private LinearLayout.LayoutParams itemParams;

    /** 标题文本 */
    private TextView titleView;

    /** 当前操作的插件列表项布局 */
    RelativeLayout selectedLayout;

    /** 下载回调对象 */
    static Handler downloadHandler = new Handler(new FontDownloadCallback());

    /** 在线插件列表 */
    List pluginList;

    /** 默认字体插件数据 */
    private PluginInfoData defaultData;

    /** 列表项数据和视图的映射 */
    static Map<String, RelativeLayout> itemViews;

    /** 列表项界面 */
    private RelativeLayout relativeLayout;

    /** 布局动态加载对象 */
    private LayoutInflater inflater;

    /** 列表项点击时间监听器 */
    private View.OnClickListener itemClickListener = new FontItemClickListener(this);

    /** 列表项点长按事件监听器 */
    private View.OnLongClickListener itemLongClickListener = new FontItemLongClickListener(this);

    /** 皮肤更換广播接收器 */
    private BroadcastReceiver skinReceiver = new SkinSwitchReceiver(this);

    /** 联网请求回调对象 */
    private Handler presenterHandler = new FontManagementHandler(this);

    /** 在线插件列表获取请求类 */
    PluginListPresenter pluginPresenter;

    /**
     * 创建列表项视图
     *
     * @param isDefault
     *            是否为默认字体插件
     * @param data
     *            数据
     * @return 列表项视图
     */
    private RelativeLayout createItemView(boolean isDefault, PluginInfoData data) {
        // Inflates the row with no parent, since the caller passes the layout params to addView.
        // The shared relativeLayout field is overwritten on every call, so it only ever points at
        // the most recently built row.
        relativeLayout = (RelativeLayout) inflater.inflate(R.layout.font_item,
                null);
        ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.plugin_item_icon);
        imageView.setBackgroundResource(data.iconResId);
        TextView textView = (TextView) relativeLayout.findViewById(R.id.plugin_item_size);
        // The built-in font has no download size, so its size label is removed from the layout
        // rather than left blank.
        if (isDefault) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(data.size);
        }
        relativeLayout.setOnClickListener(itemClickListener);
        // The built-in "normal" font gets no long-click listener, so it can never be selected for
        // deletion.
        if (!data.pluginId.equals("normal")) {
            relativeLayout.setOnLongClickListener(itemLongClickListener);
        }
        // The tag has to be set before setItemStatus, which reads the data back from the tag to
        // record the new state.
        relativeLayout.setTag(data);
        setItemStatus(relativeLayout, data.state);
        return relativeLayout;
    }

    /**
     * 暂停插件
     *
     * @param relativeLayout
     */
    void pausePlugin(RelativeLayout relativeLayout) {
        // Sends a pause request for the row's plugin to the download service, keyed by its URL and
        // plugin id. The row's state is not changed here.
        PluginInfoData data = (PluginInfoData) relativeLayout.getTag();
        DownloadTask task = new DownloadTask();
        task.sendUrl = data.downloadUrl;
        task.contentId = data.pluginId;
        DownloadContentPresenter mPresenter = new DownloadContentPresenter(
                this, downloadHandler, DownloadType.DOWNLOAD_PLUGIN_PAUSE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", task);
        bundle.putString("file_suffix", "zip");
        bundle.putString("url", data.downloadUrl);
        mPresenter.sendRequestWithParams(bundle);
    }

    /**
     * 改变默认字体
     *
     * @param data
     */
    void useFontPlugin(PluginInfoData data) {
        // Saves the chosen font name and commits it before the rows are redrawn, so the stored
        // preference and the list agree.
        ReaderPreferences.setDefaultFont(data.fontName);
        ReaderPreferences.commit();
        Iterator iterator = itemViews.values().iterator();
        while (iterator.hasNext()) {
            RelativeLayout temp = (RelativeLayout) iterator.next();
            PluginInfoData tempData = (PluginInfoData) temp.getTag();
            // The chosen row becomes USING. Any other row whose inUse flag is set drops back to
            // CAN_USE, which restores its unchecked radio icon. Rows that are not installed keep
            // their state.
            if (tempData.pluginId.equals(data.pluginId)) {
                setItemStatus(temp, PluginState.USING);
            } else {
                if (tempData.inUse) {
                    setItemStatus(temp, PluginState.CAN_USE);
                }
            }
        }
    }

    /**
     * 删除插件
     *
     * @param relativeLayout
     */
    private void deletePlugin(RelativeLayout relativeLayout) {
        // Builds a delete request for the row's plugin. The request's type depends on the plugin's
        // state.
        PluginInfoData data = (PluginInfoData) relativeLayout.getTag();
        DownloadTask task = new DownloadTask();
        task.sendUrl = data.downloadUrl;
        task.contentId = data.pluginId;
        // A plugin that is still DOWNLOADING gets type 0, and every other listed state gets type
        // 1. The DOWNLOADING case falls through to an empty default, so the value stays 0.
        switch (data.state) {
        case CAN_DOWNLOAD:
        case WAITING:
        case CAN_INSTALL:
        case INSTALLING:
        case CAN_USE:
        case CAN_UPDATE:
        case USING:
        case PAUSE:
            task.type = 1;
            break;
        case DOWNLOADING:
            task.type = 0;
        default:
            break;
        }
        DownloadContentPresenter mPresenter = new DownloadContentPresenter(
                this, downloadHandler, DownloadType.DOWNLOAD_PLUGIN_DELETE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", task);
        bundle.putString("file_suffix", "zip");
        bundle.putString("url", data.downloadUrl);
        mPresenter.sendRequestWithParams(bundle);

    }

    /**
     * 改变列表项状态
     *
     * @param itemLayout
     * @param state
     */
    static void setItemStatus(RelativeLayout itemLayout, PluginState state) {
        // Records the new state on the row's data, when a tag is present, and then shows the
        // matching label, status text, progress animation and radio icon for that state.
        PluginInfoData data = (PluginInfoData) itemLayout.getTag();
        if (data != null) {
            data.state = state;
        }
        TextView clickView = (TextView) itemLayout.findViewById(R.id.plugin_item_click);
        TextView statusView = (TextView) itemLayout.findViewById(R.id.plugin_item_status);
        ImageView imageView = (ImageView) itemLayout.findViewById(R.id.plugin_item_click_icon);
        LinearLayout linearLayout = (LinearLayout) itemLayout.findViewById(R.id.plugin_item_status_layout);
        LoadingHintViewSmall animView = (LoadingHintViewSmall) itemLayout.findViewById(R.id.loading_data_view_anim);
        switch (state) {
        case CAN_DOWNLOAD:
            // inUse marks a plugin as installed and selectable. CAN_DOWNLOAD clears it and CAN_USE
            // sets it. USING leaves it as it was, which is why useFontPlugin can still find the
            // previously selected row.
            data.inUse = false;
            clickView.setText(R.string.plug_in_manage_status_download);
            clickView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            break;
        case DOWNLOADING:
            clickView.setText(R.string.plug_in_manage_status_cancel);
            linearLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            if (!animView.isAnimating()) {
                animView.startLoading();
            }
            // Progress is shown as downloaded / total. For example, progress "512" and totalSize
            // "1024" give 0.5, which is formatted with at least two fraction digits as "50.00%" in
            // an English locale. A total that parses to 0.0 (the fallback value) shows the
            // connecting text instead, which avoids dividing by zero.
            double total = StringUtils.parseDouble(data.totalSize, 0.0);
            if (total != 0) {
                double percentValue = Double.parseDouble(data.progress) / total;
                NumberFormat format = NumberFormat.getPercentInstance();
                format.setMinimumFractionDigits(2);
                String percent = format.format(percentValue);
                statusView.setText(percent);
            } else {
                statusView
                        .setText(R.string.plug_in_manage_status_connecting);
            }
            break;
        case WAITING:
            clickView.setText(R.string.plug_in_manage_status_cancel);
            linearLayout.setVisibility(View.VISIBLE);
            if (!animView.isAnimating()) {
                animView.startLoading();
            }
            statusView.setText(R.string.plug_in_manage_status_connecting);
            imageView.setVisibility(View.GONE);
            break;
        case CAN_INSTALL:
            clickView.setText(R.string.plug_in_manage_status_install);
            linearLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            break;
        case INSTALLING:
            clickView.setText(R.string.plug_in_manage_status_cancel);
            statusView.setText(R.string.plug_in_manage_status_installing);
            break;
        case CAN_USE:
            // The label text is set even though the label is hidden, so the row shows only the
            // unchecked radio icon.
            data.inUse = true;
            clickView.setVisibility(View.GONE);
            clickView.setText(R.string.plug_in_manage_status_use);
            statusView.setText("");
            linearLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.radiobutton_not_checked);
            break;
        case CAN_UPDATE:
            clickView.setText(R.string.plug_in_manage_status_update);
            linearLayout.setVisibility(View.GONE);
            break;
        // The active font hides the action label and the progress area, and shows the checked
        // radio icon with the "using" text.
        case USING:
            clickView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            animView.setVisibility(View.GONE);
            statusView.setText(R.string.plug_in_manage_status_using);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.radiobutton_checked);
            break;
        case PAUSE:
            clickView.setText(R.string.plug_in_manage_status_continue);
            linearLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Builds the title bar and the four font rows in a fixed order: the default font first,
        // then the three plugin fonts. Each row is added to the layout with a shared fixed height
        // and is registered in itemViews under its plugin id.
        itemLayout = (LinearLayout) findViewById(R.id.plugin_manage_layout);

        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.secondary_title_text);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int height = (int) getResources().getDimension(R.dimen.plugin_manage_item_height);
        itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height);

        mTitleTextView.setText(R.string.fonts_manage_title);

        // The built-in font is described in code rather than by a plugin builder, and uses the id
        // and font name "normal". It counts as installed from the start.
        PluginInfoData fontData = new PluginInfoData();
        fontData.pluginId = "normal";
        fontData.fontName = "normal";
        fontData.inUse = true;
        fontData.iconResId = R.drawable.font_default_example;
        // The default row starts as USING only when the saved default font is "normal". Otherwise
        // it starts as CAN_USE, because some plugin font is active.
        if (ReaderPreferences.getDefaultFont().equals("normal".toString())) {
            fontData.state = PluginState.USING;
        } else {
            fontData.state = PluginState.CAN_USE;
        }
        RelativeLayout temp = createItemView(true, fontData);
        // The default font's data is kept so onOperationResult can switch back to it when the
        // active plugin font is deleted.
        defaultData = fontData;
        itemLayout.addView(temp, itemParams);
        itemViews.put(fontData.pluginId, temp);

        fontData = new Plugin0301().buildPluginInfo(this);
        temp = createItemView(false, fontData);
        itemLayout.addView(temp, itemParams);
        itemViews.put(fontData.pluginId, temp);

        fontData = new Plugin0302().buildPluginInfo(this);
        temp = createItemView(false, fontData);
        itemLayout.addView(temp, itemParams);
        itemViews.put(fontData.pluginId, temp);

        fontData = new Plugin0303().buildPluginInfo(this);
        temp = createItemView(false, fontData);
        itemLayout.addView(temp, itemParams);
        itemViews.put(fontData.pluginId, temp);

        // Runs after all four rows are in itemViews, because it only skins rows it finds in that
        // map.
        applyItemBackgrounds();
    }

    /**
     * 下载插件
     *
     * @param layout
     */
    final void downloadPlugin(RelativeLayout layout) {
        // When the row has no download URL yet, the URL is taken from the online plugin list, if
        // that list is present. An online entry matches when its id starts with the local plugin
        // id.
        PluginInfoData data = (PluginInfoData) layout.getTag();
        if (data.downloadUrl == null) {
            if (pluginList != null) {
                PluginInfoData onlineData = null;
                // The loop does not stop at the first match, so when several online ids share the
                // prefix, the last match's URL wins.
                for (int i = 0; i < pluginList.size(); i++) {
                    onlineData = (PluginInfoData) pluginList.get(i);
                    if (onlineData.pluginId.startsWith(data.pluginId)) {
                        data.downloadUrl = onlineData.downloadUrl;
                    }
                }
            }
        }
        // A plugin with no URL, either local or online, cannot be fetched, and the user is told so
        // with a toast.
        if (data.downloadUrl == null) {
            Toast.makeText(this, R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
        } else {
            if (hasEnoughSpace()) {
                DownloadTask task = new DownloadTask();
                task.sendUrl = data.downloadUrl;
                task.contentId = data.pluginId;
                // The name resource id is sent as its decimal text so the download task can carry
                // it as a string.
                task.contentName = String.valueOf(data.nameResId);
                DownloadContentPresenter mPresenter = new DownloadContentPresenter(
                        this, downloadHandler, DownloadType.DOWNLOAD_PLUGIN);
                Bundle bundle = new Bundle();
                bundle.putString("url", data.downloadUrl);
                bundle.putString("download_id", data.pluginId);
                bundle.putString("file_suffix", "zip");
                // Font archives are requested as zip files and unpacked under the
                // Reader_qljx/Fonts folder on external storage.
                bundle.putString("unzip_path", "/sdcard/Reader_qljx/Fonts/");
                bundle.putSerializable("downloadData", task);
                mPresenter.sendRequestWithParams(bundle);
                // The "download starting" notification is posted right after the request is sent.
                // The request only runs when hasEnoughSpace passed.
                RecentlyReadNotifications.showDownloadNotification(this, task,
                        DownloadState.DOWNLOAD_STARTING.ordinal(),
                        NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
            }
        }
    }

    /**
     * 判断有无足里的空间进行下载
     * @return 是否有足够的控件进行下载
     */
    private boolean hasEnoughSpace() {
        // Requires 5 MiB (5,242,880 bytes) free when StorageUtils reports phone storage, and 20
        // MiB (20,971,520 bytes) otherwise. When space is short, it shows a toast and returns
        // false.
        boolean enoughSpace;
        long spaceNeeded;
        if (StorageUtils.isPhoneStorage()) {
            spaceNeeded = 5 * 1024 * 1024L;
        } else {
            spaceNeeded = 20 * 1024 * 1024L;
        }
        if (StorageUtils.getFreeSpace() < spaceNeeded) {
            Toast.makeText(this, R.string.download_notenough_space, Toast.LENGTH_SHORT).show();
            enoughSpace = false;
        } else {
            enoughSpace = true;
        }
        return enoughSpace;
    }

    /**
     * 应用列表项背景
     */
    final void applyItemBackgrounds() {
        // Applies the current skin's row background and divider line to every row in itemViews. It
        // is also usable after a skin switch.
        Iterator iterator = itemViews.values().iterator();
        while (iterator.hasNext()) {
            RelativeLayout temp = (RelativeLayout) iterator.next();
            temp.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.plugin_item_bg));
            ImageView imageView = (ImageView) temp.findViewById(R.id.plugin_item_imageview);
            imageView.setImageDrawable(SkinManager.getDrawable(R.drawable.plugin_setting_line));
        }
    }

    /**
     * 应用标题栏皮肤
     */
    final void applyTitleSkin() {
        // Applies the current skin to the title bar, back button, title text colour and the list's
        // scroll background.
        findViewById(R.id.secondary_title_layout).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
        findViewById(R.id.secondary_title_back_button).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
        titleView.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
        ScrollView scrollView = (ScrollView)findViewById(R.id.plugin_manage_scrollview);
        scrollView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
    }

    /**
     * 初始化联系请求句柄
     */
    final void initPresenter() {
        // Starts fetching the online plugin list. The response is delivered to presenterHandler.
        pluginPresenter = new PluginListPresenter(this, presenterHandler);
        pluginPresenter.sendRequest();
    }

    final void onStateReset() {

    }

    @Override
    public void onPresenterReady() {

    }

    /**
     * 操作结果回调
     *
     * @param resultCode
     */
    @Override
    public void onOperationResult(int resultCode) {
        // Acts on the row stored in selectedLayout and then clears that field, so a later result
        // cannot act on the same row again. Result codes other than 1 and 2 only clear the
        // selection.
        if (selectedLayout != null) {
            PluginInfoData data = (PluginInfoData) selectedLayout.getTag();
            if (data != null) {
                switch (resultCode) {
                // Code 1 deletes the download task, the downloaded file and the stored download
                // config, then resets progress so the row shows as downloadable again.
                case 1:
                    deletePlugin(selectedLayout);
                    PluginUtils.deleteFile(data.filePath);
                    HttpUtils.deleteConfig(data.pluginId);
                    data.progress = "0.0";
                    setItemStatus(selectedLayout, PluginState.CAN_DOWNLOAD);
                    break;
                case 2:
                    // When the plugin being removed is the active font, the built-in font is made
                    // active first, so the saved preference never names a deleted font.
                    if (data.state == PluginState.USING) {
                        useFontPlugin(defaultData);
                    }
                    PluginUtils.deleteFile(data.directory);
                    data.progress = "0.0";
                    setItemStatus(selectedLayout, PluginState.CAN_DOWNLOAD);
                    // After the unpacked directory is deleted, a PLUGIN_UNZIP_COMPLETED broadcast
                    // carrying the plugin id tells receivers that this plugin changed.
                    Intent intent = new Intent(
                            "PLUGIN_UNZIP_COMPLETED");
                    intent.putExtra("PLUGIN_ID_TAG", data.pluginId);
                    sendBroadcast(intent);
                    break;
                }
                selectedLayout = null;
            }
        }
    }

    /**
     * Activity创建回调方法
     *
     * @param state
     */
    @Override
    protected void onCreate(Bundle state) {
        Logger.debug("reader_dev", "font on create");
        // The no-title window feature has to be requested before setContentView installs the
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(state);
        setContentView(R.layout.plugin_management);
        // The static map must exist before initViews, which puts every row into it.
        itemViews = new HashMap();
        initViews();

        // Listens for skin switches while the screen exists. The receiver is removed in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SKIN_SWITCH_BROADCAST");
        registerReceiver(skinReceiver, filter);
        initPresenter();
    }

    /**
     *  Activity销毁回调方法
     */
    @Override
    protected void onDestroy() {
        // Empties and drops the static row map so it no longer holds this activity's views, then
        // unregisters the skin receiver that onCreate registered.
        super.onDestroy();
        if (itemViews != null) {
            itemViews.clear();
        }
        itemViews = null;
        unregisterReceiver(skinReceiver);
    }

    /**
     * Activity的onResume回调方法
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
