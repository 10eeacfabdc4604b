/*
 * Shows one plugin's detail screen. The plugin is chosen by the "PLUGIN_ID_TAG" intent extra and
 * built through PluginUtils. Its data is kept in pluginData and is also stored as the tag of the
 * static infoLayout, and the static updateStatus reads and updates that tag to redraw the status
 * widgets. initViews picks the file suffix from the plugin type, and the download, pause and
 * delete requests then reuse it. onOperationResult removes the plugin's files and returns the
 * screen to the downloadable state. Receivers are registered only when a plugin was built, and
 * onDestroy checks the same condition before unregistering.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

/**
 * 插件信息界面
 */
public class PluginInfo extends CMActivity implements
        PluginOperationListener {

    /** 插件列表项布局 */
    private RelativeLayout itemLayout;

    /** 卸载按钮 */
    private Button uninstallButton;

    /** 插件图片 */
    private ImageView infoPicView;

    /** 插件信息数据 */
    PluginInfoData pluginData;

    /** 文件后缀 */
    private String fileSuffix;

    /** 下载回调 */
    static Handler downloadHandler = new Handler(new PluginInfoDownloadCallback());

    /** 皮肤更换及应用安装卸载广播接收器 */
    private BroadcastReceiver skinReceiver = new PluginInfoPackageReceiver(this);

    /** 插件信息列表 */
    static LinearLayout infoLayout;

    /** 联网请求回调 */
    private Handler presenterHandler = new PluginInfoHandler(this);

    /** 联网获取在线插件列表请求类 */
    PluginListPresenter pluginPresenter;

    /** 在线插件列表 */
    List pluginList;

    /** 列表项点击事件监听器 */
    private View.OnClickListener itemClickListener = new PluginInfoStateClickListener(this);

    /** 列表项长按事件监听器 */
    private View.OnLongClickListener itemLongClickListener = new PluginInfoLongClickListener(this);

    /**
     * 应用插件状态
     * @param state
     */
    static void updateStatus(PluginState state) {
        // Works only while infoLayout holds the tagged layout: onCreate sets it and onDestroy sets
        // it back to null. It stores the state on the tag's data first, then shows the matching
        // label and status widgets.
        PluginInfoData data = (PluginInfoData) infoLayout.getTag();
        data.state = state;
        TextView clickViw = (TextView) infoLayout.findViewById(R.id.plugin_item_click);
        TextView statusView = (TextView) infoLayout.findViewById(R.id.plugin_item_status);
        LinearLayout sLayout = (LinearLayout) infoLayout.findViewById(R.id.plugin_item_status_layout);
        LoadingHintViewSmall animView = (LoadingHintViewSmall) infoLayout.findViewById(R.id.loading_data_view_anim);
        switch (state) {
        case CAN_DOWNLOAD:
            data.inUse = false;
            clickViw.setText(R.string.plug_in_manage_status_download);
            clickViw.setVisibility(View.VISIBLE);
            sLayout.setVisibility(View.GONE);
            break;
        case DOWNLOADING:
            clickViw.setText(R.string.plug_in_manage_status_cancel);
            sLayout.setVisibility(View.VISIBLE);
            if (!animView.isAnimating()) {
                animView.startLoading();
            }
            // The same percentage as in the font list. For example, progress "300" of totalSize
            // "1200" is 0.25 and shows as "25.00%". A total that parses to 0.0 shows the
            // connecting text instead.
            double total = StringUtils.parseDouble(data.totalSize, 0.0);
            if (total != 0) {
            double percentValue = Double.parseDouble(data.progress) / total;
                NumberFormat format = NumberFormat.getPercentInstance();
                format.setMinimumFractionDigits(2);
                String percent = format.format(percentValue);
                statusView.setText(percent);
            } else {
                statusView.setText(R.string.plug_in_manage_status_connecting);
            }
            break;
        case WAITING:
            clickViw.setText(R.string.plug_in_manage_status_cancel);
            sLayout.setVisibility(View.VISIBLE);
            if (!animView.isAnimating()) {
                animView.startLoading();
            }
            statusView.setText(R.string.plug_in_manage_status_connecting);
            break;
        case CAN_INSTALL:
            clickViw.setText(R.string.plug_in_manage_status_install);
            sLayout.setVisibility(View.GONE);
            break;
        case INSTALLING:
            clickViw.setText(R.string.plug_in_manage_status_cancel);
            statusView.setText(R.string.plug_in_manage_status_installing);
            break;
        case CAN_USE:
            data.inUse = true;
            clickViw.setVisibility(View.VISIBLE);
            clickViw.setText(R.string.plug_in_manage_status_use);
            statusView.setText("");
            sLayout.setVisibility(View.GONE);
            break;
        case CAN_UPDATE:
            clickViw.setText(R.string.plug_in_manage_status_update);
            sLayout.setVisibility(View.GONE);
            break;
        // Unlike the font list, USING keeps the status area visible but hides the animation inside
        // it, so only the "using" text appears.
        case USING:
            clickViw.setVisibility(View.GONE);
            sLayout.setVisibility(View.VISIBLE);
            animView.setVisibility(View.GONE);
            statusView.setText(R.string.plug_in_manage_status_using);
            break;
        case PAUSE:
            clickViw.setText(R.string.plug_in_manage_status_continue);
            sLayout.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * 初始化联网请求句柄
     */
    final void initPresenter() {
        // Starts loading the online plugin list. The reply goes to presenterHandler.
        pluginPresenter = new PluginListPresenter(this, presenterHandler);
        pluginPresenter.sendRequest();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Fills the header from pluginData, then wires the uninstall button and the item
        // listeners, and finishes with applySkin.
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        mTitleTextView.setText(pluginData.nameResId);

        ImageView imageView = (ImageView) findViewById(R.id.plugin_item_icon);
        imageView.setBackgroundResource(pluginData.iconResId);

        TextView nameView = (TextView) findViewById(R.id.plugin_item_name);
        nameView.setText(pluginData.nameResId);

        TextView textView = (TextView) findViewById(R.id.plugin_item_size);
        textView.setText(pluginData.size);

        uninstallButton = (Button) findViewById(R.id.plugin_info_uninstall);
        // APK plugins get an open action and the "apk" suffix. ZIP plugins get an uninstall action
        // and the "zip" suffix. For a type not matched here, fileSuffix stays null in the later
        // requests.
        switch (pluginData.type) {
        case APK_PLUG_IN:
            uninstallButton.setOnClickListener(new PluginInfoOpenClickListener(this));
            fileSuffix = "apk";
            break;
        case ZIP_PLUG_IN:
            uninstallButton.setOnClickListener(new PluginInfoUninstallClickListener(this));
            fileSuffix = "zip";
            break;
        }

        TextView descriptionView = (TextView) findViewById(R.id.plugin_info_text);
        infoPicView = (ImageView) findViewById(R.id.plugin_info_pic);
        // Descriptions exist only for ids "0201" and "0202". Any other id leaves the description
        // view unchanged.
        if (pluginData.pluginId.equals("0201")) {
            descriptionView.setText(R.string.plug_in_info_tts);
        } else if (pluginData.pluginId.equals("0202")) {
            descriptionView.setText(R.string.plug_in_info_video);
        // This check sits inside the "0202" branch, so the status is set and the uninstall button
        // may be hidden only for that plugin. When it is not in use, the stored state is shown and
        // the button is hidden.
        if (pluginData.inUse) {
                updateStatus(PluginState.USING);
        } else {
                updateStatus(pluginData.state);
            uninstallButton.setVisibility(View.GONE);
        }
        }

        itemLayout = (RelativeLayout) findViewById(R.id.plugin_item_layout);
        itemLayout.setOnClickListener(itemClickListener);
        itemLayout.setOnLongClickListener(itemLongClickListener);
        // Must come after itemLayout and infoPicView are looked up, because applySkin uses both.
        applySkin();
    }

    /**
     * 暂停该插件
     */
    final void pausePlugin() {
        // Sends a pause request for this plugin's download, using the URL and file suffix kept on
        // the screen.
        DownloadTask task = new DownloadTask();
        task.sendUrl = pluginData.downloadUrl;
        task.contentId = pluginData.pluginId;
        DownloadContentPresenter mPresenter = new DownloadContentPresenter(this,
                downloadHandler, DownloadType.DOWNLOAD_PLUGIN_PAUSE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", task);
        bundle.putString("file_suffix", fileSuffix);
        bundle.putString("url", pluginData.downloadUrl);
        mPresenter.sendRequestWithParams(bundle);
    }

    /**
     * 删除该插件
     */
    private void deletePlugin() {
        // As in the font list, DOWNLOADING gets type 0 and every other listed state gets type 1.
        // Any other state leaves the field at its default.
        DownloadTask task = new DownloadTask();
        task.sendUrl = pluginData.downloadUrl;
        task.contentId = pluginData.pluginId;
        switch (pluginData.state) {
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
            break;
        }
        DownloadContentPresenter mPresenter = new DownloadContentPresenter(this,
                downloadHandler, DownloadType.DOWNLOAD_PLUGIN_DELETE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", task);
        bundle.putString("file_suffix", fileSuffix);
        bundle.putString("url", pluginData.downloadUrl);
        mPresenter.sendRequestWithParams(bundle);
    }

    /**
     * 下载该插件
     */
    final void downloadPlugin() {
        // Looks up a missing URL in the online list by id prefix, and the last matching entry
        // wins. It then checks free space and sends the request. Unlike the font screen, no
        // download notification is posted.
        if (pluginData == null) {
            return;
        }
        if (pluginData.downloadUrl == null) {
            if (pluginList != null) {
                PluginInfoData onlineData = null;
                for (int i = 0; i < pluginList.size(); i++) {
                    onlineData = (PluginInfoData) pluginList.get(i);
                    if (onlineData.pluginId.startsWith(pluginData.pluginId)) {
                        pluginData.downloadUrl = onlineData.downloadUrl;
                    }
                }
            }
        }
        if (pluginData.downloadUrl == null) {
            Toast.makeText(this, R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
        } else {
            if (hasEnoughSpace()) {
                DownloadTask task = new DownloadTask();
                task.sendUrl = pluginData.downloadUrl;
                task.contentId = pluginData.pluginId;
                DownloadContentPresenter mPresenter = new DownloadContentPresenter(this,
                        downloadHandler, DownloadType.DOWNLOAD_PLUGIN);
                Bundle bundle = new Bundle();
                bundle.putString("url", pluginData.downloadUrl);
                bundle.putString("download_id", pluginData.pluginId);
                bundle.putString("file_suffix", fileSuffix);
                // Plugin archives are unpacked under this app's private Plugins directory rather
                // than on external storage.
                bundle.putString("unzip_path", "/data/data/com.renvilia.reader.qljx/Plugins/");
                bundle.putSerializable("downloadData", task);
                mPresenter.sendRequestWithParams(bundle);
            }
        }
    }

    /**
     * 判断痛是否有足够的空间进行下载
     * @return 是否有足够的空间
     */
    private boolean hasEnoughSpace() {
        // Needs 5 MiB free when StorageUtils reports phone storage and 20 MiB otherwise. When
        // space is short, it warns with a toast and returns false.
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
     * 应用背景样式
     */
    final void applySkin() {
        // Skins the item row, its divider and the scroll background. The "0202" plugin also gets
        // its own background colour, text-panel drawable and illustration.
        itemLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.plugin_item_bg));
        ImageView lineView = (ImageView) itemLayout.findViewById(R.id.plugin_info_line);
        lineView.setImageDrawable(SkinManager.getDrawable(R.drawable.plugin_setting_line));
        ScrollView scrollView = (ScrollView)findViewById(R.id.plugin_info_scrollview);
        scrollView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        if (pluginData.pluginId.equals("0202")) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.plugin_info_linearlayout);
            linearLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.plugin_info_text_layout);
            relativeLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.plugin_info_bg));
            infoPicView.setImageDrawable(SkinManager.getDrawable(R.drawable.plugin_video_info));
        }
    }

    @Override
    public void onPresenterReady() {

    }

    /**
     * 操作结果（删除）
     *
     * @param resultCode
     */
    @Override
    public void onOperationResult(int resultCode) {
        // Any result code leads to the same removal. A delete request is sent to the download
        // service before the files are removed.
        if (pluginData == null) {
            return;
        }
        deletePlugin();
        File file = new File(pluginData.directory);
        pluginData.progress = "0.0";
        // Removes the whole plugin directory, not just one file.
        PluginUtils.deleteRecursively(file);
        // Shows the plugin as downloadable again and hides the uninstall button, because there is
        // nothing left to remove.
        updateStatus(PluginState.CAN_DOWNLOAD);
        uninstallButton.setVisibility(View.GONE);
        // Tells the calling screen that the result is RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }

    /**
     * Activity创建回调方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_info);

        Intent intent = getIntent();
        String id = intent.getStringExtra("PLUGIN_ID_TAG");
        // The builder is chosen by the id from the intent. Without a built plugin and id, the
        // screen stops here, so no views are wired and no receivers are registered.
        pluginData = PluginUtils.createPluginBuilder(id).buildPluginInfo(this);
        if (pluginData == null || pluginData.pluginId == null) {
            return;
        }

        // The data is stored on the static layout so the static updateStatus can reach it, and
        // this must happen before initViews calls updateStatus.
        infoLayout = (LinearLayout)findViewById(R.id.plugin_info_layout);
        infoLayout.setTag(pluginData);
        initViews();

        // The same receiver is registered twice: once for skin switches and once for package
        // changes.
        registerReceiver(skinReceiver, new IntentFilter("SKIN_SWITCH_BROADCAST"));
        IntentFilter filter = new IntentFilter();
        // Package added and removed broadcasts carry a "package:" data URI, so the filter needs
        // that data scheme to match them.
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(skinReceiver, filter);
    }

    /**
     * Activity销毁回调方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        infoLayout = null;
        // Unregisters only under the same condition under which onCreate registered. A single
        // unregisterReceiver call removes both of the receiver's registrations.
        if (pluginData != null && pluginData.pluginId != null) {
            unregisterReceiver(skinReceiver);
        }
    }

}
