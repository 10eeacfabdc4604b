/*
 * Search page with a title bar and back button whose single content page is a HotSearchBlock.
 * onCreate inflates the single_title layout and takes its activity_content frame as the content
 * container. It then switches to a page with an empty parameter map. createPage builds the block,
 * stores it in pageViews under those parameters and makes it current. The block is registered for
 * skin changes and receives the activity's pause and destroy calls.
 */
package com.obletec.bplusc.reader.ui.block;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;

public class SearchMainActivity extends SuperAbstractActivity
{
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity.
	 */
	private static SearchMainActivity instance;
    private Button backButton;
    private TextView titleText;
    private View titleView;
    private LayoutInflater inflater;
    private HotSearchBlock adapter;
    private FrameLayout contentFrame;
    
	@Override
	protected void createPage(HashMap pageParams) {
        // A new block on each call; it is stored under the given parameter map and becomes the
        // current page.
        adapter = new HotSearchBlock(this, null);
        pageViews.put(pageParams, adapter);
        currentPage = adapter;
	}

	@Override
	protected ViewGroup getContentContainer() {
		// Null until onCreate has found the activity_content frame in the title layout.
		return contentFrame;
	}
	
    @Override    
    protected void onCreate(Bundle savedInstanceState)
    {
    	requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
    	super.onCreate(savedInstanceState);
        instance = this ;
        inflater = LayoutInflater.from(this);
        
        // title
        titleView = inflater.inflate(R.layout.single_title, null);
        titleText = (TextView) titleView.findViewById(R.id.secondary_title_text);
        titleText.setText(getResources().getText(R.string.search_tab_entity_book_name));
        backButton = (Button) titleView.findViewById(R.id.secondary_title_back_button);
        backButton.setOnClickListener(new SearchMainCloseListener(this));
        
        //contentView
        contentFrame = (FrameLayout) titleView.findViewById(R.id.activity_content);
        // contentFrame is assigned before this and before the page switch, so getContentContainer
        // can return it when a page is shown.
        setContentView(titleView);
        
        //create new page
        switchPage(new HashMap());
        // adapter is assigned only in createPage, so this registration has to come after the page
        // switch.
        registerSkinView(adapter);
    }

    /**
     * @see com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
		// The block's onDestroy runs after the superclass teardown, and then the view references
		// are dropped.
		adapter.onDestroy();
		adapter = null ;
        inflater = null ;
        titleView = null ;
        titleText = null ;
        if (instance == this) {
            instance = null ;
        }
    }
    
    /**
     * 当前窗口线程挂起
     * （ @see com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity#onPause()）
     */
    @Override
	protected void onPause()
    {
        super.onPause();
        // adapter is non-null from createPage until onDestroy, which covers every pause.
        adapter.onPause();
    }

    /**
     * 重新显示
     * （ @see com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity#onResume()）
     */
    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
