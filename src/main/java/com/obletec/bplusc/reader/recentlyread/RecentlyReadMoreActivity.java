/*
 * Hosts the full recently-read list. onCreate inflates a title bar layout with a back button, sets
 * the title and passes an empty extras map to switchPage. createPage builds a RecentlyReadMoreView
 * and registers it in pageViews under that map. The title skin is reapplied on every resume. Pause
 * and destroy are forwarded to the view when it exists, and destroy also drops the references this
 * activity holds.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;

public class RecentlyReadMoreActivity extends SuperAbstractActivity
{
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

    /**
     * 返回按钮
     */
    private Button backButton;

    /**
     * 标题栏
     */
    private TextView titleText;

    private RecentlyReadMoreView adapter;
    
    /**
     * applyTitleSkin 设置标题的皮肤
     * 
     * @return void
     */
    private void applyTitleSkin()
    {
        titleText.setTextColor(SkinManager.getColor(R.color.white));

        backButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Requested before super.onCreate and setContentView, because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(this);
        rootView = inflater.inflate(R.layout.single_title, null);

        titleText = (TextView) rootView.findViewById(R.id.secondary_title_text);
        titleText.setText(getResources().getText(R.string.myspace_recently_read));

        backButton = (Button) rootView.findViewById(R.id.secondary_title_back_button);
        backButton.setOnClickListener(new BackClickListener(this));

        contentLayout = (FrameLayout) rootView.findViewById(R.id.activity_content);
        contentLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

        setContentView(rootView);
        HashMap extraData = new HashMap();
        switchPage(extraData);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The view is forwarded onDestroy only if createPage ran. The references are then cleared
        // so this activity no longer holds the view, the inflater or the layout.
        if (this.adapter != null)
        {
            this.adapter.onDestroy();
        }

        adapter = null;
        inflater = null;
        rootView = null;
        titleText = null;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (this.adapter != null)
        {
            adapter.onPause();
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The skin is applied on every resume, so a theme change made on another screen shows when
        // the user returns.
        applyTitleSkin();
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
        adapter = new RecentlyReadMoreView(this, null);
        // Unlike the note screen, this one does not assign currentPage here.
        pageViews.put(extras, adapter);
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
