/*
 * Full-screen popup that holds the local search box. The constructor stores the context and
 * callback, then initWindow builds the content: a skinned search field, a search button, a clear
 * button, a partly transparent shadow and a pointer triangle, each wired to a listener. The
 * listeners read and write the package-visible keyword and keywordEdit fields. dismiss sets those
 * fields to null and calls the callback's onDelete before closing the window, so code run after
 * dismissal cannot count on keywordEdit.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

public class SearchPopupWindow extends PopupWindow {
    
    public SearchPopupWindow(Context context, MenuActionListener helper) {
        super(context);
        this.context = context;
        callback = helper;
        initWindow();
    }

    Context context;
    
    MenuActionListener callback;
    
    String keyword = "";

    EditText keywordEdit;
    
    private ImageButton searchButton;

    ImageButton clearButton;
    
    private ImageView triangleIcon;

    /**
     * Inflates the search layout with no parent and returns the view that initWindow passes to
     * setContentView.
     */
    private View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.localbookshelf_popwindow_search, null);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.search_layout);
        layout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_popwindow_text_bg));
        
        int pad = (int)context.getResources().getDimension(R.dimen.local_search_pop_window_padding);
        layout.setPadding(pad, pad, pad, pad);

        TextView line = (TextView) view.findViewById(R.id.line);
        line.setBackgroundColor(SkinManager.getColor(R.color.local_popwindow_line_color));
        keywordEdit = (EditText) view.findViewById(R.id.keyword_text);
        keywordEdit.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_search_input));
        searchButton = (ImageButton) view.findViewById(R.id.search_button);
        searchButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_search_btn_bg));
        clearButton = (ImageButton) view.findViewById(R.id.clean_alltext_button);
        clearButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_search_delete_btn_icon));
        TextView shadow = (TextView) view.findViewById(R.id.shadow);
        // An alpha of 128 + 72 = 200 out of 255 leaves the shadow partly see-through.
        shadow.getBackground().setAlpha(128 + 72);
        triangleIcon = (ImageView) view.findViewById(R.id.triangle_icon);
        triangleIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_triangle_normal));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) triangleIcon.getLayoutParams();

        // The triangle sits at one and a half fifths of the screen width, less 12 pixels. For
        // example, a 720 px screen gives 144 + 72 − 12 = 204 px.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int offset = width / 5;
        params.leftMargin = offset + offset / 2 - 12;
        triangleIcon.setLayoutParams(params);

        // The listener fields are declared below, but their initializers run before the
        // constructor body calls initWindow, so they are already non-null here.
        searchButton.setOnClickListener(searchClickListener);
        clearButton.setOnClickListener(clearClickListener);
        keywordEdit.addTextChangedListener(textWatcher);
        shadow.setOnClickListener(shadowClickListener);
        return view;
    }

    private void initWindow() {
        setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        setContentView(createContentView(context));
        // A focusable PopupWindow lets its EditText take keyboard input.
        setFocusable(true);
    }
    
    @Override
    public void dismiss() {
        // These fields are set to null before onDelete runs, so the callback already sees the
        // popup cleared.
        keyword = null;
        keywordEdit = null;
        searchButton = null;
        clearButton = null;
        callback.onDelete();
        super.dismiss();
    }

    protected View.OnClickListener searchClickListener = new SearchButtonClickListener(this);

    protected View.OnClickListener clearClickListener = new ClearTextClickListener(this);

    protected TextWatcher textWatcher = new KeywordTextWatcher(this);
    
    private View.OnClickListener shadowClickListener = new DismissClickListener(this);
}
