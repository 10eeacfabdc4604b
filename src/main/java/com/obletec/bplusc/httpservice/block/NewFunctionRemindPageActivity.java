package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.qljx.R;

import java.util.HashMap;

/**
 * 新功能提示界面
 */
public class NewFunctionRemindPageActivity extends SuperAbstractActivity {
    private LayoutInflater inflater;
    private LinearLayout rootLayout;
    private RemindPageView remindView;
    /**
     * The carousel reads this when paging past the last page to close the screen; it is set in
     * onCreate and is null before any instance is created or after it is destroyed.
     */
    public static NewFunctionRemindPageActivity instance;

    /**
     * Returns the live instance, or null if onCreate has not run yet or it has been destroyed.
     */
    public static NewFunctionRemindPageActivity applyLoadingBackground() {
        if (instance == null)
            return null;
        return instance;
    }

    @Override
    protected void createPage(HashMap savedInstanceState) {
    }

    @Override
    protected ViewGroup getContentContainer() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        event.getAction();
        // The back key is consumed, so this screen is left only by paging past its last page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turn off the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before any content is added, which Android requires.
        super.onCreate(savedInstanceState);

        instance = this;
        // inflate a layout
        this.inflater = (LayoutInflater) instance
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootLayout = (LinearLayout) this.inflater.inflate(
                R.layout.paper_welcome_activity, null);

        // create the remind pages
        this.remindView = new RemindPageView(this);
        // RemindPageView builds its three pages and carousel in its constructor, so the content
        // layout is complete here.
        this.rootLayout.addView(this.remindView.getContentLayout());
        // set root layout's state
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        addContentView(this.rootLayout, layoutParams);
        // 0 is Activity.RESULT_CANCELED.
        setResult(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.remindView != null) {
            // clearState stops the carousel timer so no delayed page step runs after the screen is
            // gone.
            remindView.clearState();
        }
        rootLayout = null;
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Close the Activity
     */
    public void close() {
        finish();
    }
}
