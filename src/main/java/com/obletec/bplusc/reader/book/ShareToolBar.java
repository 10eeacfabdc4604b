/*
 * Toolbar with a share button and a note button. Their click listeners, created in
 * onFinishInflate, receive this view, dispatchShare forwards a selected share type to the
 * registered listener, and setPosition places the bar by its layout margins.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renvilia.reader.qljx.R;

public class ShareToolBar extends RelativeLayout {
    private ShareTypeListener shareListener;
    private Button shareButton;

    private Button noteButton;
    boolean enabled = true;

    public void setShareListener(ShareTypeListener l) {
        this.shareListener = l;
    }

    public ShareToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The buttons only exist after inflation, so they are bound here rather than in the
        // constructor.
        bindButtons();
    }

    private void bindButtons() {
        shareButton = (Button) this.findViewById(R.id.share_button);
        noteButton = (Button) this.findViewById(R.id.note_button);

        shareButton.setOnClickListener(new ShareToolBarClickListener(this));
        noteButton.setOnClickListener(new NoteClickListener(this));
    }

    void dispatchShare(ShareType type) {
        // With no listener set, the selected share type is dropped.
        if (shareListener != null) {
            shareListener.onShareTypeSelected(type);
        }
    }

    /**
     * Writes truncated coordinates into the existing RelativeLayout params, so the view must
     * already have them from a RelativeLayout parent. No layout is requested here.
     */
    public void setPosition(float x, float y) {
        ((RelativeLayout.LayoutParams) (getLayoutParams())).leftMargin = (int) x;
        ((RelativeLayout.LayoutParams) (getLayoutParams())).topMargin = (int) y;
    }

    public void setToolbarVisibility(int visibility)
    {
        setVisibility(visibility);
    }
}
