package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * The newspaper reader's bottom bar: comment on the page, share the page.
 */
public class MnPaperCommentBar extends LinearLayout {
    private final Button commentButton;
    private final Button shareButton;

    public MnPaperCommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        commentButton = addButton(context, R.string.paper_comment);
        shareButton = addButton(context, R.string.paper_share);
        updateUIResource();
    }

    private Button addButton(Context context, int text) {
        Button button = new Button(context);
        button.setText(text);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** The comment button. */
    public void setLoginActionListener(View.OnClickListener listener) {
        commentButton.setOnClickListener(listener);
    }

    /** The share button. */
    public void setAltLoginActionListener(View.OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }

    public void updateUIResource() {
        setBackgroundColor(SkinManager.getColor(R.color.booklist_bg_color));
    }
}
