package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvilia.reader.qljx.R;

/**
 * The comic reader's display panel: the picture mode (mixed, big, more pictures) and the
 * auto-play speed (comfort, slow, close).
 */
public class DisplayView extends LinearLayout implements View.OnClickListener {
    /** Shown for all but .p2f comics. */
    public View nonP2fButton;
    /** Shown for all but .dmh comics. */
    public View nonDmhButton;

    private ReaderEventListener menuListener;
    private boolean autoPlayChecked;
    private boolean playing;
    private boolean ready;
    private BottomBarButton autoPlayMode = BottomBarButton.close;
    private final LinearLayout modeRow;
    private final LinearLayout playRow;

    public DisplayView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        modeRow = new LinearLayout(context);
        playRow = new LinearLayout(context);
        addView(modeRow);
        addView(playRow);
        addButton(modeRow, BottomBarButton.mixMode, R.string.comic_mix_mode);
        nonDmhButton = addButton(modeRow, BottomBarButton.bigPictureMode, R.string.comic_big_picture_mode);
        nonP2fButton = addButton(modeRow, BottomBarButton.morePictureMode, R.string.comic_more_picture_mode);
        addButton(playRow, BottomBarButton.comfort, R.string.comic_autoplay_comfort);
        addButton(playRow, BottomBarButton.slow, R.string.comic_autoplay_slow);
        addButton(playRow, BottomBarButton.close, R.string.comic_autoplay_close);
    }

    private Button addButton(LinearLayout row, BottomBarButton action, int text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTag(action);
        button.setOnClickListener(this);
        row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public void onClick(View v) {
        BottomBarButton action = (BottomBarButton) v.getTag();
        if (menuListener == null) {
            return;
        }
        if (v.getParent() == modeRow) {
            menuListener.onActionSelected(action);
        } else {
            setAutoPlayMode(action);
            menuListener.onActionClicked(action);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** Read mode 0 mixed, 1 more pictures, 2 big pictures. */
    public void setPlaySettings(int readMode, String speed) {
        BottomBarButton mode = readMode == 2 ? BottomBarButton.bigPictureMode
                : readMode == 1 ? BottomBarButton.morePictureMode : BottomBarButton.mixMode;
        for (int i = 0; i < modeRow.getChildCount(); i++) {
            modeRow.getChildAt(i).setSelected(modeRow.getChildAt(i).getTag() == mode);
        }
        ready = true;
    }

    public void setMenuListener(ReaderEventListener listener) {
        menuListener = listener;
    }

    public boolean getAutoPlayButtonState() {
        return autoPlayChecked;
    }

    public void setAutoPlayButtonState(Boolean checked) {
        autoPlayChecked = checked.booleanValue();
    }

    public void setAutoPlayMode(BottomBarButton mode) {
        autoPlayMode = mode;
        autoPlayChecked = mode != BottomBarButton.close;
        markAutoPlayMode();
    }

    private void markAutoPlayMode() {
        for (int i = 0; i < playRow.getChildCount(); i++) {
            playRow.getChildAt(i).setSelected(playRow.getChildAt(i).getTag() == autoPlayMode);
        }
    }

    public void checkAutoPlayButton() {
        autoPlayChecked = true;
    }

    public void uncheckAutoPlayButton() {
        autoPlayChecked = false;
    }

    public void setAutoPlaying(Boolean on) {
        playing = on.booleanValue();
    }

    public void setPlaying(boolean on) {
        playing = on;
        ready = true;
    }

    public boolean isShowing() {
        return isShown();
    }
}
