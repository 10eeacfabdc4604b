/*
 * Builds the reader's display-settings panel with controls for font size, brightness, format,
 * page-turn mode, theme and typeface. initViews inflates the layout into this RelativeLayout, tags
 * each control with a BottomBarButton value and attaches listener instances that are shared within
 * each control group. Outside code pushes current values in through setSettings and
 * updateFontAvailability, dims buttons with setButtonEnabled and re-skins the panel with
 * applyTextColors. showMainPanel returns to the top-level view, and releaseViews clears the
 * control fields at teardown.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.Map;

/**
 * 自定义阅读行间、翻页、主题、字体设置布局
 */
public class ReaderDisplaySettingView extends RelativeLayout
{
    private ImageButton decreaseFontButton;

    private ImageButton increaseFontButton;

    private ImageButton downLightButton;

    private ImageButton upLightButton;

    private RadioGroup formatGroup;

    RadioButton formatStandard;

    RadioButton formatCompact;

    RadioButton formatLoose;

    private RadioGroup pageModeGroup;

    RadioButton pageSmooth;

    RadioButton pageSimulate;

    RadioButton pageTranslate;

    RadioButton pageNone;

    /**
     * Shown on the main panel together with the background and divider; clicks go to
     * moreClickListener.
     */
    ImageView moreButton;

    LinearLayout formatLayout;

    LinearLayout pageModeLayout;

    LinearLayout themeLayout;

    LinearLayout fontLayout;

    LinearLayout bgLayout;

    LinearLayout lineLayout;

    /**
     * Stored by setSettingListener; package-visible, so other classes in this package can read it.
     */
    DisplaySettingListener settingListener;

    private RadioButton themeWhite;

    private RadioButton themeGreen;

    private RadioButton themeSheepskin;

    private RadioButton themePink;

    private RadioButton themeDark;

    private RadioGroup fontGroup;

    RadioButton fontSystem;

    RadioButton fontSongDynasty;

    RadioButton fontPrinted;

    RadioButton fontGroups;

    /**
     * Not-installed labels, one per non-system typeface, toggled by updateFontAvailability; they
     * use INVISIBLE rather than GONE, so their space is kept and the row does not shift.
     */
    private TextView songDynastyNoInstallText;

    private TextView printedNoInstallText;

    private TextView groupsNoInstallText;
    
    private TextView formatText;
    
    private TextView pageModeText;
    
    private TextView themeText;
    
    private TextView fontText;

    /**
     * Each listener is one instance attached to several controls, and the tags set in initViews
     * give it each control's BottomBarButton value through getTag.
     */
    private android.view.View.OnClickListener moreClickListener = new ShowPanelClickListener(this);

    private android.view.View.OnClickListener fontClickListener = new DisplaySettingActionClickListener(this);

    private android.view.View.OnClickListener lightClickListener = new DisplaySettingAltActionClickListener(this);

    private RadioGroup.OnCheckedChangeListener formatChangeListener = new FormatRadioListener(this);

    private RadioGroup.OnCheckedChangeListener fontChangeListener = new FontRadioListener(this);

    private RadioGroup.OnCheckedChangeListener pageModeChangeListener = new PageModeRadioListener(this);

    /**
     * Theme buttons get a click listener instead of a group checked-change listener; applyTheme
     * keeps their checked state exclusive.
     */
    private android.view.View.OnClickListener themeClickListener = new DisplaySettingItemClickListener(this);

    /**
     * Needed by initViews to obtain the inflater, so both constructors assign it before calling
     * initViews.
     */
    private Context context;

    public ReaderDisplaySettingView(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }

    public ReaderDisplaySettingView(Context context, AttributeSet attr)
    {
        super(context, attr);
        this.context = context;
        initViews();
    }

    /**
     * Checks the button for the given theme and unchecks the other four explicitly, so exactly one
     * theme shows as checked however the layout groups them. BottomBarButton values other than the
     * five themes change nothing. setSettings reaches this for theme numbers 0 to 4.
     */
    void applyTheme(BottomBarButton themeId)
    {
        switch (themeId)
        {
        case THEMEWHITE:
            themeWhite.setChecked(true);
            themeGreen.setChecked(false);
            themeSheepskin.setChecked(false);
            themePink.setChecked(false);
            themeDark.setChecked(false);
            break;

        case THEMEGREEN:
            themeWhite.setChecked(false);
            themeGreen.setChecked(true);
            themeSheepskin.setChecked(false);
            themePink.setChecked(false);
            themeDark.setChecked(false);
            break;

        case THEMESHEEPSKIN:
            themeWhite.setChecked(false);
            themeGreen.setChecked(false);
            themeSheepskin.setChecked(true);
            themePink.setChecked(false);
            themeDark.setChecked(false);
            break;

        case THEMEPINK:
            themeWhite.setChecked(false);
            themeGreen.setChecked(false);
            themeSheepskin.setChecked(false);
            themePink.setChecked(true);
            themeDark.setChecked(false);
            break;

        case THEMEDARK:
            themeWhite.setChecked(false);
            themeGreen.setChecked(false);
            themeSheepskin.setChecked(false);
            themePink.setChecked(false);
            themeDark.setChecked(true);
            break;
        default:
            break;
        }
    }

    /**
     * Inflating with this view as the root adds the layout's views as its children, so the
     * findViewById calls that follow resolve inside this panel.
     */
    private void initViews()
    {
        LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.reader_display_settiing_layout, this);
        moreButton = (ImageView)findViewById(R.id.reader_display_setting_more);
        formatLayout = (LinearLayout)findViewById(R.id.reader_display_setting_format_layout);
        pageModeLayout = (LinearLayout)findViewById(R.id.reader_display_setting_pagemode_layout);
        themeLayout = (LinearLayout)findViewById(R.id.reader_display_setting_theme_layout);
        fontLayout = (LinearLayout)findViewById(R.id.reader_display_setting_font_layout);

        decreaseFontButton = (ImageButton)findViewById(R.id.reader_display_setting_decrease_font);
        increaseFontButton = (ImageButton)findViewById(R.id.reader_display_setting_increase_font);
        downLightButton = (ImageButton)findViewById(R.id.reader_display_setting_down_light);
        upLightButton = (ImageButton)findViewById(R.id.reader_display_setting_up_light);

        formatGroup = (RadioGroup)findViewById(R.id.reader_display_setting_format_group);
        formatStandard = (RadioButton)findViewById(R.id.reader_display_setting_format_standard);
        formatCompact = (RadioButton)findViewById(R.id.reader_display_setting_format_compact);
        formatLoose = (RadioButton)findViewById(R.id.reader_display_setting_format_loose);

        pageModeGroup = (RadioGroup)findViewById(R.id.reader_display_setting_pagemode_group);
        pageSmooth = (RadioButton)findViewById(R.id.reader_display_setting_pagemode_smooth);
        pageSimulate = (RadioButton)findViewById(R.id.reader_display_setting_pagemode_simulate);
        pageTranslate = (RadioButton)findViewById(R.id.reader_display_setting_pagemode_translate);
        pageNone = (RadioButton)findViewById(R.id.reader_display_setting_pagemode_none);

        themeWhite = (RadioButton)findViewById(R.id.reader_display_setting_theme_white);
        themeGreen = (RadioButton)findViewById(R.id.reader_display_setting_theme_green);
        themeSheepskin = (RadioButton)findViewById(R.id.reader_display_setting_theme_sheepskin);
        themePink = (RadioButton)findViewById(R.id.reader_display_setting_theme_pink);
        themeDark = (RadioButton)findViewById(R.id.reader_display_setting_theme_dark);

        fontGroup = (RadioGroup)findViewById(R.id.reader_display_setting_font_group);
        fontSystem = (RadioButton)findViewById(R.id.reader_display_setting_font_system);
        fontSongDynasty = (RadioButton)findViewById(R.id.reader_display_setting_font_song_dynasty_style);
        fontPrinted = (RadioButton)findViewById(R.id.reader_display_setting_font_printed);
        fontGroups = (RadioButton)findViewById(R.id.reader_display_setting_font_groups);

        songDynastyNoInstallText =
            (TextView)findViewById(R.id.setting_font_song_dynasty_style_no_install_text);
        printedNoInstallText =
            (TextView)findViewById(R.id.setting_font_printed_no_install_text);
        groupsNoInstallText = (TextView)findViewById(R.id.setting_font_groups_no_install_text);

        bgLayout = (LinearLayout)findViewById(R.id.reader_display_setting_bg_layout);
        lineLayout = (LinearLayout)findViewById(R.id.reader_display_setting_line_layout);

        // The tags carry the BottomBarButton value the shared listeners receive with each view;
        // the RadioGroups themselves get no tag.
        decreaseFontButton.setTag(BottomBarButton.FONTDECREASE);
        increaseFontButton.setTag(BottomBarButton.FONTINCREASE);

        downLightButton.setTag(BottomBarButton.LIGHTDOWN);
        upLightButton.setTag(BottomBarButton.LIGHTUP);

        formatStandard.setTag(BottomBarButton.FORMATSTANDARD);
        formatCompact.setTag(BottomBarButton.FORMATCOMPACT);
        formatLoose.setTag(BottomBarButton.FORMATLOOSE);

        pageSimulate.setTag(BottomBarButton.FLIPSIMULATE);
        pageSmooth.setTag(BottomBarButton.FLIPSMOOTH);
        pageTranslate.setTag(BottomBarButton.FLIPTRANSLATE);
        pageNone.setTag(BottomBarButton.FLIPNONE);

        themeWhite.setTag(BottomBarButton.THEMEWHITE);
        themeGreen.setTag(BottomBarButton.THEMEGREEN);
        themeSheepskin.setTag(BottomBarButton.THEMESHEEPSKIN);
        themePink.setTag(BottomBarButton.THEMEPINK);
        themeDark.setTag(BottomBarButton.THEMEDARK);

        fontSystem.setTag(BottomBarButton.FONTSYSTEM);
        fontSongDynasty.setTag(BottomBarButton.FONTSONGDYNASTY);
        fontPrinted.setTag(BottomBarButton.FONTPRINTED);
        fontGroups.setTag(BottomBarButton.FONTGROUP);
        
        moreButton.setOnClickListener(moreClickListener);
        decreaseFontButton.setOnClickListener(fontClickListener);
        increaseFontButton.setOnClickListener(fontClickListener);

        downLightButton.setOnClickListener(lightClickListener);
        upLightButton.setOnClickListener(lightClickListener);

        formatGroup.setOnCheckedChangeListener(formatChangeListener);
        pageModeGroup.setOnCheckedChangeListener(pageModeChangeListener);
        fontGroup.setOnCheckedChangeListener(fontChangeListener);

        themeWhite.setOnClickListener(themeClickListener);
        themeGreen.setOnClickListener(themeClickListener);
        themeSheepskin.setOnClickListener(themeClickListener);
        themePink.setOnClickListener(themeClickListener);
        themeDark.setOnClickListener(themeClickListener);

        // The section titles are looked up after the listeners, but these lookups must stay before
        // applyTextColors, which colors them.
        formatText = (TextView)findViewById(R.id.reader_display_setting_format_text);
        pageModeText = (TextView)findViewById(R.id.reader_display_setting_pagemode_text);
        themeText = (TextView)findViewById(R.id.reader_display_setting_theme_text);
        fontText = (TextView)findViewById(R.id.reader_display_setting_font_text);
        // Gives the font group an initial selection; updateFontAvailability can later replace it
        // from the saved preference.
        selectSystemFont();
        applyTextColors();
    }

    /**
     * Restores the top-level layout: the more button, background and divider become visible, and
     * the format, page-mode, theme and font panels become GONE, so they take no space.
     */
    public void showMainPanel()
    {
        moreButton.setVisibility(View.VISIBLE);
        bgLayout.setVisibility(View.VISIBLE);
        lineLayout.setVisibility(View.VISIBLE);

        formatLayout.setVisibility(View.GONE);
        pageModeLayout.setVisibility(View.GONE);
        themeLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
    }

    /**
     * Syncs the controls with numeric settings; values outside the handled cases leave that group
     * unchanged. setChecked is programmatic, and if a button belongs to a RadioGroup, that group's
     * checked-change listener fires just as it would for a user selection.
     */
    public void setSettings(float format, int pagemode, int theme)
    {
        // Exact float comparison: 1.0, 1.25 and 1.5 are exactly representable in binary, so
        // equality holds when callers pass these literals, while a value such as 1.3F selects no
        // format button.
        if (format == 1.25F)
        {
            formatStandard.setChecked(true);
        }
        else if (format == 1.0F)
        {
            formatCompact.setChecked(true);
        }
        else if (format == 1.5F)
        {
            formatLoose.setChecked(true);
        }

        // The numbering does not follow the declaration order of the fields: 0 is none, 1
        // simulate, 2 smooth and 3 translate.
        switch (pagemode)
        {
        case 0:
            pageNone.setChecked(true);
            break;

        case 1:
            pageSimulate.setChecked(true);
            break;

        case 2:
            pageSmooth.setChecked(true);
            break;

        case 3:
            pageTranslate.setChecked(true);
            break;

        default:
            break;
        }

        switch (theme)
        {
        case 0:
            applyTheme(BottomBarButton.THEMEWHITE);
            break;

        case 1:
            applyTheme(BottomBarButton.THEMEGREEN);
            break;

        case 2:
            applyTheme(BottomBarButton.THEMESHEEPSKIN);
            break;

        case 3:
            applyTheme(BottomBarButton.THEMEPINK);
            break;

        case 4:
            applyTheme(BottomBarButton.THEMEDARK);
            break;

        default:
            break;
        }
    }

    public void setSettingListener(DisplaySettingListener listener)
    {
        settingListener = listener;
    }

    /*
     * use like this: setButtonEnabled(BottomBarButton.FONTINCREASE, true)
     */
    public void setButtonEnabled(BottomBarButton whichOne, boolean isEnabled)
    {
        // Handles only the four size and brightness buttons; other values fall through to default.
        // Besides setEnabled, it sets the icon alpha to 62 of 255, about 24 percent opacity, when
        // disabling and back to 255 when enabling.
        switch (whichOne)
        {
        case FONTINCREASE:
            increaseFontButton.setEnabled(isEnabled);
            if (isEnabled)
            {
                increaseFontButton.getDrawable().setAlpha(255);
            }
            else
            {
                increaseFontButton.getDrawable().setAlpha(62);
            }
            break;

        case FONTDECREASE:
            decreaseFontButton.setEnabled(isEnabled);
            if (isEnabled)
            {
                decreaseFontButton.getDrawable().setAlpha(255);
            }
            else
            {
                decreaseFontButton.getDrawable().setAlpha(62);
            }
            break;

        case LIGHTUP:
            upLightButton.setEnabled(isEnabled);
            if (isEnabled)
            {
                upLightButton.getDrawable().setAlpha(255);
            }
            else
            {
                upLightButton.getDrawable().setAlpha(62);
            }
            break;

        case LIGHTDOWN:
            downLightButton.setEnabled(isEnabled);
            if (isEnabled)
            {
                downLightButton.getDrawable().setAlpha(255);
            }
            else
            {
                downLightButton.getDrawable().setAlpha(62);
            }
            break;

        default:
            break;
        }
    }

    /**
     * A null map does nothing at all, including the font selection below. Only the map's keys are
     * checked. When one of the three typeface keys is present, its not-installed label is hidden;
     * when it is absent, the label is shown.
     */
    public void updateFontAvailability(Map fontList)
    {
        if (fontList != null)
        {
            if (fontList.containsKey("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular"))
            {
                songDynastyNoInstallText.setVisibility(View.INVISIBLE);
            }
            else
            {
                songDynastyNoInstallText.setVisibility(View.VISIBLE);
            }
            if (fontList.containsKey("\u6c49\u4eea\u6977\u4f53K Regular"))
            {
                printedNoInstallText.setVisibility(View.INVISIBLE);
            }
            else
            {
                printedNoInstallText.setVisibility(View.VISIBLE);
            }
            if (fontList.containsKey("\u7fbf\u521b\u4f18\u5706K Regular"))
            {
                groupsNoInstallText.setVisibility(View.INVISIBLE);
            }
            else
            {
                groupsNoInstallText.setVisibility(View.VISIBLE);
            }

            // A saved default of "normal" checks the system font, a value equal to one of the
            // three typeface keys checks that button, and any other value leaves the current
            // selection as it is.
            String currentFont = ReaderPreferences.getDefaultFont();
            if (currentFont.equals("normal"))
            {
                fontSystem.setChecked(true);
            }
            else if ("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular".equals(currentFont))
            {
                fontSongDynasty.setChecked(true);
            }
            else if ("\u6c49\u4eea\u6977\u4f53K Regular".equals(currentFont))
            {
                fontPrinted.setChecked(true);
            }
            else if ("\u7fbf\u521b\u4f18\u5706K Regular".equals(currentFont))
            {
                fontGroups.setChecked(true);
            }
        }
    }

    /**
     * Called from initViews to give the font group its initial selection.
     */
    public void selectSystemFont()
    {
        fontSystem.setChecked(true);
    }

    /**
     * Reads every color and icon from SkinManager at call time, so calling it again after a skin
     * change picks up the new resources. The format, page-mode and font buttons get the title
     * color, and the four section titles get the settings text color. The size and brightness
     * buttons get fresh icons. The theme buttons are not recolored here.
     */
    public void applyTextColors()
    {
        formatStandard.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
        formatLoose.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
        formatCompact.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));

        pageSimulate.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
        pageTranslate.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
        pageNone.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
        pageSmooth.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));

        fontSystem.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
        fontSongDynasty.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
        fontPrinted.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));
        fontGroups.setTextColor(SkinManager.getColor(R.color.bookreader_title_color));

        formatText.setTextColor(SkinManager.getColor(R.color.reader_display_setting_text_color));
        pageModeText.setTextColor(SkinManager.getColor(R.color.reader_display_setting_text_color));
        themeText.setTextColor(SkinManager.getColor(R.color.reader_display_setting_text_color));
        fontText.setTextColor(SkinManager.getColor(R.color.reader_display_setting_text_color));

        decreaseFontButton.setImageDrawable(SkinManager.getDrawable(R.drawable.text1));
        increaseFontButton.setImageDrawable(SkinManager.getDrawable(R.drawable.text2));
        downLightButton.setImageDrawable(SkinManager.getDrawable(R.drawable.light1));
        upLightButton.setImageDrawable(SkinManager.getDrawable(R.drawable.light2));
    }

    /**
     * Nulls this view's references to the controls and to five of the seven listener fields. The
     * controls keep the listeners attached in initViews, because only fields are cleared.
     * Afterwards, setSettings, applyTheme, setButtonEnabled and applyTextColors would reach null
     * fields, so this belongs at teardown only.
     */
    public void releaseViews()
    {
        decreaseFontButton = null;
        increaseFontButton = null;
        downLightButton = null;
        upLightButton = null;
        formatGroup = null;
        formatStandard = null;
        formatCompact = null;
        formatLoose = null;
        pageModeGroup = null;
        pageSimulate = null;
        pageSmooth = null;
        pageTranslate = null;
        pageNone = null;
        themeWhite = null;
        themeGreen = null;
        themeSheepskin = null;
        themePink = null;
        themeDark = null;

        lightClickListener = null;
        fontClickListener = null;
        formatChangeListener = null;
        pageModeChangeListener = null;
        themeClickListener = null;
    }

    /**
     * Only delegates, so measuring behaves as it does in RelativeLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
