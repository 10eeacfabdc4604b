package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.BottomBarButton;
import com.renvilia.reader.qljx.R;

/**
 * The magazine's display panel: smaller and larger text, darker and brighter screen.
 */
class DisplaySettingView extends LinearLayout implements View.OnClickListener {
    final MagazineReader reader;

    DisplaySettingView(MagazineReader r) {
        super(r);
        reader = r;
        addButton(BottomBarButton.FONTDECREASE, R.string.font_decrease);
        addButton(BottomBarButton.FONTINCREASE, R.string.font_increase);
        addButton(BottomBarButton.LIGHTDOWN, R.string.light_down);
        addButton(BottomBarButton.LIGHTUP, R.string.light_up);
        updateSkin();
    }

    private void addButton(BottomBarButton action, int text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTag(action);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Shows the panel above the bottom bar, its buttons set for the current values. */
    static void show(MagazineReader reader) {
        if (reader.displaySettingView == null) {
            reader.displaySettingView = new DisplaySettingView(reader);
        }
        reader.toolsBar.showPopup(reader.displaySettingView, BottomBarButton.DISPLAYBUTTON);
        reader.updateFontButtons();
        reader.updateBrightnessButtons();
    }

    @Override
    public void onClick(View v) {
        reader.mToolsListener.onActionClicked((BottomBarButton) v.getTag());
    }

    public void setButtonEnabled(BottomBarButton action, boolean enabled) {
        View button = findViewWithTag(action);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /** Night mode darkens the panel. */
    public void updateSkin() {
        setBackgroundColor(reader.nightMode ? 0xff202020 : 0xffdee3f7);
    }
}
