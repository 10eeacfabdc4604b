/*
 * Builds and shows a skinned alert dialog whose title, message, custom content and buttons are
 * filled in through chainable setters. The constructors fix the theme and button mode, set up the
 * inflater and width in initLayout, then inflate the layout and hide every section in initViews.
 * updateUIResource finds the buttons and text views and applies colors and backgrounds from
 * SkinManager. onCreate installs the inflated root at the computed width, and show adds the
 * divider line when a title sits above a message or content area.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

/**
 * A builder-style dialog: every section starts hidden and each setter shows only the part it
 * fills. The setters return this dialog, so calls can be chained.
 */
public class ReaderAlertDialog extends Dialog implements UiResourceUpdatable {
    /**
     * Used for inflation, screen metrics and the fallback button strings.
     */
    private Context context;
    private LinearLayout rootLayout;
    /**
     * Created in initLayout with the computed dialog width and applied only in onCreate.
     */
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout titleLayout;
    private ImageView titleIcon;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout lineLayout;
    private Button okButton;
    private Button cancelButton;
    private Button retryButton;
    private LinearLayout buttonsLayout;
    private LinearLayout contentLayout;
    private LinearLayout singleButtonLayout;
    /**
     * Each updateUIResource call points it at the single confirm button in this dialog's
     * layout.
     */
    private Button singleOkButton;

    /**
     * This defaults to 2. Only the three-argument constructor changes it.
     */
    private int buttonMode = 2;
    private LayoutInflater inflater;

    /**
     * Holds the most recently constructed dialog; each constructor overwrites it, and calling
     * release on any dialog sets it to null.
     */
    public static ReaderAlertDialog instance;

    public ReaderAlertDialog(Context context) {
        this(context, 0);
    }

    public ReaderAlertDialog(Context context, int theme) {
        // A theme of 0 selects R.style.dialog.
        super(context, theme == 0 ? R.style.dialog : theme);
        instance = this;

        this.context = context;
        // initLayout must run first, because initViews inflates with the inflater it creates.
        initLayout();
        initViews();
    }

    /**
     * buttonMode decides how the positive and negative setters place their buttons: 1 uses the
     * single confirm button, 2 shows ok and cancel, and 3 adds retry. Any other value only shows
     * the buttons row.
     */
    public ReaderAlertDialog(Context context, int theme, int buttonMode) {
        super(context, theme == 0 ? R.style.dialog : theme);
        instance = this;

        this.context = context;
        this.buttonMode = buttonMode;
        initLayout();
        initViews();
    }

    private void initViews() {
        // Inflated without a parent; onCreate later installs it as the content view.
        this.rootLayout = (LinearLayout) inflater.inflate(R.layout.cm_reader_dialog, null);
        this.titleLayout = (LinearLayout) rootLayout.findViewById(R.id.title_layout);
        this.titleIcon = (ImageView) rootLayout.findViewById(R.id.title_icon);
        this.lineLayout = (LinearLayout) rootLayout.findViewById(R.id.line_layout);
        this.contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
        this.buttonsLayout = (LinearLayout) rootLayout.findViewById(R.id.buttons_layout);
        this.singleButtonLayout = (LinearLayout) rootLayout.findViewById(R.id.singlebtn_layout);
        this.messageView = (TextView) rootLayout.findViewById(R.id.message);
        
        // This must come before the hiding below, since titleView, okButton, cancelButton and
        // retryButton are only assigned inside updateUIResource.
        updateUIResource();

        this.titleLayout.setVisibility(View.GONE);
        this.titleIcon.setVisibility(View.GONE);
        this.titleView.setVisibility(View.GONE);
        this.lineLayout.setVisibility(View.GONE);
        this.messageView.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.GONE);
        this.okButton.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);
        this.retryButton.setVisibility(View.GONE);
        this.singleButtonLayout.setVisibility(View.GONE);
    }

    /**
     * The width is the screen's short side minus the margin on both sides. With a 1080x1920 screen
     * and a 40 px margin it is 1080 - 80 = 1000 px, the same in either orientation.
     */
    private int getDialogWidth() {
        int margin = context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_view_margin);
        return getScreenShortSide() - margin * 2;
    }

    private int getScreenShortSide() {
        // Uses the application context's display metrics, so the values are current pixel sizes.
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (width >= height) {
            return height;
        } else {
            return width;
        }
    }

    /**
     * In modes 2 and 3 the cancel button is also shown, and in mode 3 the retry button too, each
     * with whatever text and listener it already has. Only ok receives the given text and
     * listener.
     */
    public ReaderAlertDialog setPositiveButton(int textId,
            android.view.View.OnClickListener listener) {
        this.buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode) {
        case 1:
            this.singleButtonLayout.setVisibility(View.VISIBLE);
            singleOkButton.setText(textId);
            singleOkButton.setOnClickListener(listener);
            // The buttons row is shown above and hidden again here, so in mode 1 only the
            // single-button row remains.
            this.buttonsLayout.setVisibility(View.GONE);
            break;
        case 2:
            this.okButton.setVisibility(View.VISIBLE);
            this.okButton.setText(textId);
            this.okButton.setOnClickListener(listener);
            this.singleButtonLayout.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.GONE);
            break;
        case 3:
            this.okButton.setVisibility(View.VISIBLE);
            this.okButton.setText(textId);
            this.okButton.setOnClickListener(listener);
            this.singleButtonLayout.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);
            break;
        // For any other mode the buttons row becomes visible but no button is shown.
        default:
            break;
        }
        return this;
    }

    public ReaderAlertDialog setTitleView(View view) {
        this.titleLayout.setVisibility(View.VISIBLE);
        // Index 0 places the view before the layout's existing children; each call adds another
        // view.
        this.titleLayout.addView(view, 0);
        return this;
    }

    public ReaderAlertDialog setTitleText(int textId) {
        // Both the title row and its text view are made visible; the icon stays hidden.
        this.titleLayout.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(textId);
        return this;
    }

    public ReaderAlertDialog setTitleText(String text) {
        this.titleLayout.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(text);

        return this;
    }

    public ReaderAlertDialog setPositiveButton(String text,
            android.view.View.OnClickListener listener) {
        // Null or empty text falls back to the button_confirm string.
        if (text == null || "".equals(text))
            text = context.getResources().getString(R.string.button_confirm);

        this.buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode) {
        case 1:
            this.singleButtonLayout.setVisibility(View.VISIBLE);
            singleOkButton.setText(text);
            singleOkButton.setOnClickListener(listener);
            this.buttonsLayout.setVisibility(View.GONE);
            break;
        case 2:
            this.okButton.setVisibility(View.VISIBLE);
            this.okButton.setText(text);
            this.okButton.setOnClickListener(listener);
            this.singleButtonLayout.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.GONE);
            break;
        case 3:
            this.okButton.setVisibility(View.VISIBLE);
            this.okButton.setText(text);
            this.okButton.setOnClickListener(listener);
            this.singleButtonLayout.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }

        return this;
    }

    /**
     * Reads the screen metrics at call time; the layout parameters it builds take effect when
     * onCreate sets the content view.
     */
    public void initLayout() {

        this.inflater = LayoutInflater.from(context);
        this.layoutParams = new LinearLayout.LayoutParams(getDialogWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    // which: 1 = ok, 2 = cancel, 3 = retry, 4 = single confirm button
    public void setButton(int whichButton, String text,
            android.view.View.OnClickListener listener) {
        // Unlike the positive and negative setters, this ignores buttonMode, hides nothing and
        // returns nothing, so it cannot be chained. Case 4 shows the single-button row without
        // touching the buttons row.
        switch (whichButton) {
        case 1:
            this.buttonsLayout.setVisibility(View.VISIBLE);
            this.okButton.setVisibility(View.VISIBLE);
            this.okButton.setText(text);
            this.okButton.setOnClickListener(listener);
            break;
        case 2:
            this.buttonsLayout.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelButton.setText(text);
            this.cancelButton.setOnClickListener(listener);
            break;
        case 3:
            this.buttonsLayout.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);
            this.retryButton.setText(text);
            this.retryButton.setOnClickListener(listener);
            break;
        case 4:
            this.singleButtonLayout.setVisibility(View.VISIBLE);
            singleOkButton.setText(text);
            singleOkButton.setOnClickListener(listener);
            break;
        default:
            break;
        }
    }

    public ReaderAlertDialog setMessageText(int textId) {
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText(textId);
        return this;
    }

    public ReaderAlertDialog setContentArea(View view) {
        this.contentLayout.setVisibility(View.VISIBLE);
        // Each call appends another view and keeps the earlier content.
        this.contentLayout.addView(view);
        return this;
    }

    public ReaderAlertDialog setMessageText(String text) {
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText(text);
        return this;
    }

    public ReaderAlertDialog setNegativeButton(int textId,
            android.view.View.OnClickListener listener) {
        this.buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode) {
        // In mode 1 the negative setter writes to the same single button as the positive setter,
        // so whichever is called last sets its text and listener.
        case 1:
            this.singleButtonLayout.setVisibility(View.VISIBLE);
            singleOkButton.setText(textId);
            singleOkButton.setOnClickListener(listener);
            this.buttonsLayout.setVisibility(View.GONE);
            break;
        case 2:
            // This mirrors setPositiveButton: the given text goes to cancel, and ok is shown with
            // its existing text and listener.
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelButton.setText(textId);
            this.cancelButton.setOnClickListener(listener);
            this.singleButtonLayout.setVisibility(View.GONE);
            this.okButton.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.GONE);
            break;
        case 3:
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelButton.setText(textId);
            this.cancelButton.setOnClickListener(listener);
            this.singleButtonLayout.setVisibility(View.GONE);
            this.okButton.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }

        return this;
    }

    public ReaderAlertDialog setNegativeButton(String text,
            android.view.View.OnClickListener listener) {
        // Null or empty text falls back to the button_cancel string.
        if (text == null || "".equals(text))
            text = context.getResources().getString(R.string.button_cancel);

        this.buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode) {
        case 1:
            this.singleButtonLayout.setVisibility(View.VISIBLE);
            singleOkButton.setText(text);
            singleOkButton.setOnClickListener(listener);
            this.buttonsLayout.setVisibility(View.GONE);
            break;
        case 2:
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelButton.setText(text);
            this.cancelButton.setOnClickListener(listener);
            this.singleButtonLayout.setVisibility(View.GONE);
            this.okButton.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.GONE);
            break;
        case 3:
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelButton.setText(text);
            this.cancelButton.setOnClickListener(listener);
            this.singleButtonLayout.setVisibility(View.GONE);
            this.okButton.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }

        return this;
    }

    /**
     * Drops all view references, including singleOkButton, and clears the static instance shared
     * by every dialog. Any setter, show() or updateUIResource call after this throws
     * NullPointerException.
     */
    public void release() {
        this.rootLayout = null;
        this.layoutParams = null;
        this.titleLayout = null;
        this.titleIcon = null;
        this.titleView = null;
        this.lineLayout = null;
        this.messageView = null;
        this.contentLayout = null;
        this.buttonsLayout = null;
        this.okButton = null;
        this.cancelButton = null;
        this.retryButton = null;
        this.singleButtonLayout = null;
        singleOkButton = null;
        instance = null;
    }

    /**
     * The numbers match setButton; any other value, or any call after release, returns null.
     */
    public Button getButton(int whichButton) {
        Button button = null;
        switch (whichButton) {
        case 1:
            button = this.okButton;
            break;
        case 2:
            button = this.cancelButton;
            break;
        case 3:
            button = this.retryButton;
            break;
        case 4:
            button = singleOkButton;
            break;
        default:
            break;
        }

        return button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, because Android throws if features are
        // requested after content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Sizes the root to the width from initLayout and wraps its height.
        setContentView(this.rootLayout, this.layoutParams);
    }

    @Override
    public void show() {
        // The divider is shown only when a title and either a message or a content area are
        // visible; show never hides it again.
        if ((this.titleLayout.getVisibility() == View.VISIBLE)
                && ((this.messageView.getVisibility() == View.VISIBLE) || (this.contentLayout
                        .getVisibility() == View.VISIBLE))) {
            this.lineLayout.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    @Override
    public void updateUIResource() {
        // Each call looks the views up again in rootLayout and reapplies SkinManager's current
        // drawables and colors, so it can be called again to reskin. It throws once release has
        // cleared rootLayout.
        okButton = (Button)rootLayout.findViewById(R.id.button_ok);
        okButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        okButton.setTextColor(SkinManager.getColor(R.color.white));
        
        cancelButton = (Button)rootLayout.findViewById(R.id.button_cancel);
        cancelButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_white_style));
        cancelButton.setTextColor(SkinManager.getColor(R.color.cmalertdialog_cancelbtn_text_color));
        
        titleView = (TextView)rootLayout.findViewById(R.id.title);
        titleView.setTextColor(SkinManager.getColor(R.color.white));
        
        messageView = (TextView) rootLayout.findViewById(R.id.message);
        messageView.setTextColor(SkinManager.getColor(R.color.white));
        
        retryButton = (Button) rootLayout.findViewById(R.id.retry);
        retryButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_white_style));
        retryButton.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));
        
        singleOkButton = (Button) rootLayout.findViewById(R.id.single_btn_ok);
        singleOkButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        singleOkButton.setTextColor(SkinManager.getColor(R.color.white));
    }
}
