package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

/**
 * The reader's "more" panel: recommend, rate, month ticket, more settings, font, brightness and
 * give as a present.
 * A button without its own listener hands its BottomBarButton to actionCallback.
 */
public class MoreView extends LinearLayout implements UiResourceUpdatable {
    ReaderActionCallback actionCallback;
    private Button recommendButton;
    private Button scoreButton;
    private Button voteButton;
    private Button moreButton;
    private Button fontButton;
    private Button lightButton;

    public MoreView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        recommendButton = addButton(R.string.more_view_recommend, BottomBarButton.RECOMMENDBUTTON);
        scoreButton = addButton(R.string.more_view_score, BottomBarButton.SCOREBUTTON);
        voteButton = addButton(R.string.more_view_vote, BottomBarButton.TICKETBUTTON);
        moreButton = addButton(R.string.more_view_more, BottomBarButton.MOREBUTTON);
        fontButton = addButton(R.string.more_view_font, BottomBarButton.FONTGROUP);
        lightButton = addButton(R.string.more_view_light, BottomBarButton.LIGHTUP);
        addButton(R.string.more_view_present, BottomBarButton.PRESENTBUTTON);
        updateUIResource();
    }

    private Button addButton(int text, BottomBarButton tag) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(new MoreViewItemClickListener(this));
        addView(button);
        return button;
    }

    public void setOnActionListener(ReaderActionCallback callback) { actionCallback = callback; }
    public void setButtonVisibility(BottomBarButton button, int visibility) {
        View view = findViewWithTag(button);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
    public void setRecommendListener(View.OnClickListener l) { recommendButton.setOnClickListener(l); }
    public void setScoreListener(View.OnClickListener l) { scoreButton.setOnClickListener(l); }
    public void setSubmitVoteListener(View.OnClickListener l) { voteButton.setOnClickListener(l); }
    public void setMoreClickListener(View.OnClickListener l) { moreButton.setOnClickListener(l); }
    public void setFontClickListener(View.OnClickListener l) { fontButton.setOnClickListener(l); }
    public void setLightClickListener(View.OnClickListener l) { lightButton.setOnClickListener(l); }

    @Override
    public void updateUIResource() {
        setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
    }

    public void applySkin() { updateUIResource(); }
    public void updateSkin() { updateUIResource(); }
}
