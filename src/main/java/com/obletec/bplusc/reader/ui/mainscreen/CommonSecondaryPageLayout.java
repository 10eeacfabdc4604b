/*
 * Builds a vertical page whose top is a fixed-height title bar inflated from
 * common_secondary_title, leaving space below for the page's own content. The bookshelf button
 * gets a BackToBookshelfClickListener bound to this layout. updateUIResource paints the background
 * and title parts from SkinManager, both at construction and on later skin changes.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * 二级界面通用模板
 */
public class CommonSecondaryPageLayout extends LinearLayout implements UiResourceUpdatable {
    
    Context context;

    private LayoutInflater inflater;

    private View titleView;
    
    private Button bookshelfButton;
    
    public CommonSecondaryPageLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonSecondaryPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so its height comes from the top_title_height dimension set
        // just below.
        titleView = inflater.inflate(R.layout.common_secondary_title, null);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.top_title_height)));

        addView(titleView);

        // Looked up after addView, since findViewById only searches attached children.
        bookshelfButton = (Button) findViewById(R.id.secondary_title_bookshelf_button);
        bookshelfButton.setOnClickListener(new BackToBookshelfClickListener(this));
        updateUIResource();
    }
    
    @Override
    public void updateUIResource()
    {
        // Sets the page background; the back button, title layout and title text below are found
        // again on each call, so the inflated title must contain those ids.
        this.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        if (bookshelfButton != null)
        {
            bookshelfButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.top_title_bookshelf_background));
        }
        
        ((Button)findViewById(R.id.secondary_title_back_button)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
        ((LinearLayout)findViewById(R.id.secondary_title_layout)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
        ((TextView)findViewById(R.id.secondary_title_text)).setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
    }
}
