/*
 * Shows the help menu: ten topic titles from string resources, styled from SkinManager, with item
 * clicks handed to HelpMainItemClickListener. A static field tracks the current instance. onCreate
 * finishes any older instance before taking its place, and onDestroy clears the field only when it
 * still points at this activity.
 */
package com.obletec.bplusc.help;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class HelpMainPage extends CMActivity {
    private static HelpMainPage instance = null;
    private BlockListView listView;
    ArrayList items;
    private HelpListAdapter adapter;
    
    /**
     * The order of these ten titles is the order the list shows them in.
     */
    private void initData() {
        items = new ArrayList();
        items.add(this.getString(R.string.help_software));
        items.add(this.getString(R.string.help_opreate));
        items.add(this.getString(R.string.help_set));
        items.add(this.getString(R.string.help_personal));
        items.add(this.getString(R.string.help_paid));
        items.add(this.getString(R.string.help_payway));
        items.add(this.getString(R.string.help_protocal));
        items.add(this.getString(R.string.help_copright));
        items.add(this.getString(R.string.help_complain));
        items.add(this.getString(R.string.help_private));
        adapter = new HelpListAdapter(this, items);
    }

    private void initViews() {
        View bookshelfButton = findViewById(R.id.secondary_title_bookshelf_button);
        bookshelfButton.setVisibility(View.INVISIBLE);
        
        findViewById(R.id.help_main_page_body).setBackgroundColor(
                SkinManager.getColor(R.color.background_color_oct));

        mTitleTextView.setText(R.string.title_help);
        mTitleTextView.setTextColor(SkinManager.getColor(R.color.white));
        mTitleButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.back_button_background));

        listView = (BlockListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
        // A divider 1 pixel high in the skin's cacheColorHint color.
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new HelpMainItemClickListener
                (HelpMainPage.this));
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press finishes the activity on key down, but the event still goes on to super
        // because this branch does not return. The menu key is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
        	finish();   
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {           
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ReaderPreferences.load2(this);
        setContentView(R.layout.help_main);
        // Finishes a previous, different instance so the new help menu replaces it instead of
        // stacking on top of it.
        if (null != instance && instance != this) {
            instance.finish();
            instance = null;
        }
        // This static field holds this activity until another instance replaces it or it is destroyed.
        instance = HelpMainPage.this;
        // initData must run before initViews, because the list view takes the adapter built there.
        initData();
        initViews();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Checked so that an older instance destroyed after its replacement does not clear the
        // newer instance's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
