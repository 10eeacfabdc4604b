/*
 * Shows a DMView as the whole content of a screen without a title bar and passes context-menu
 * events and lifecycle callbacks on to it. The view registers its broadcast receiver while it is
 * built in onCreate. onStop unregisters it through onPauseAll and onRestart registers it again
 * through onRefresh, so the two calls stay paired.
 */
package com.obletec.bplusc.downloadmanager;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.obletec.bplusc.app.CMActivity;

/**
 * 下载缓存界面
 * 封装view视图内容
 */
public class DMActivity extends CMActivity {
    private DMView view;//下载缓存界面视图

    private void initView() {
        // The view is built from this activity, and the context-menu callbacks below are forwarded
        // to it.
        view = new DMView(this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        view.onContextItemSelected(item);
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();//初始化视图
        setContentView(view);//设置视图集
        registerSkinView(view);//注册皮肤视图
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        view.onCreateContextMenu(menu, v, menuInfo);//创建右键选项
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onDestroy() {
        view.onFinish();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        view.onStartAll();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        view.onRefresh();//刷新
        super.onRestart();
    }

    @Override
    protected void onResume() {
        view.onDeleteAll();
        super.onResume();
    }

    @Override
    protected void onStop() {
        view.onPauseAll();
        super.onStop();
    }

}
