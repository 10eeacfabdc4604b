/*
 * Hosts the user's notes screen. onCreate inflates a title bar layout, sets the my-note title and
 * hands an empty extras map to the base class's switchPage. createPage builds a
 * RecentlyReadNoteView, registers it in pageViews under those extras and makes it the current
 * page. The activity then forwards pause, destroy, context-menu and result events to that view.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;

/**
 * 笔记本
 */

public class NoteBookActivity extends SuperAbstractActivity
{
    /**
     * 标题栏
     */
    private TextView titleText;

    /**
     * 加载布局
     */
    private LayoutInflater inflater;

    /**
     * 获取标题层
     */
    private View rootView;

    /**
     * 获取内容层
     */
    private FrameLayout contentLayout;

    private RecentlyReadNoteView adapter;

    /**
     * onActivityResult 结果码为1时刷新数据
     * 
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     * @return void
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result code of 1 from a started activity makes the note view reload its notes; any
        // other code leaves it untouched.
        if (resultCode == 1)
        {
            adapter.refreshNotes();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The title feature is removed before super.onCreate and before any content is set,
        // because Android requires requestWindowFeature to run before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(this);

        rootView = inflater.inflate(R.layout.single_title, null);
        titleText = (TextView) rootView.findViewById(R.id.secondary_title_text);
        titleText.setText(getResources().getText(R.string.my_note));
        contentLayout = (FrameLayout) rootView.findViewById(R.id.activity_content);
        contentLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

        setContentView(rootView);

        // An empty map is used as the page key.
        HashMap extraData = new HashMap();
        
        switchPage(extraData);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // The note view adds its context menu entries first, and then the base class's handler
        // runs.
        if (this.adapter != null)
            adapter.onCreateContextMenu(menu, v, menuInfo);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.adapter != null)
        {
            this.adapter.onDestroy();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        adapter.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * createPage 创建一个view并把它放到pageViews里
     * 
     * @param extras HashMap
     * 
     * @return void
     */
    @Override
    protected void createPage(HashMap extras)
    {
        adapter = new RecentlyReadNoteView(this, null);
        pageViews.put(extras, adapter);
        
        // currentPage is pointed at the new view directly here.
        currentPage = adapter;
    }

    /**
     * getContentContainer 取得用于装载内容view的根view
     * 
     * @return ViewGroup
     */
    @Override
    protected ViewGroup getContentContainer()
    {
        return contentLayout;
    }
}
