/*
 * A reader app's settings screen that keeps two copies of each option: the baseline read from
 * ReaderPreferences when the screen opens, and a working copy that the toggles, spinners and
 * dialogs change. onCreate loads the baseline and copies it into the working fields. It then
 * builds each section (On/Off pairs, spinners, store position, reserve update time) and attaches
 * listener objects that are each given this activity, and onResume restyles everything through
 * applyTheme. On exit, hasChanges compares the working values with the baseline and sets
 * per-setting flags plus storageShared. saveSettings reads those flags to apply the screen
 * timeout, the resident service, async notify and the reserve update time, or to roll back values
 * that cannot be saved. restoreDefaults writes a fixed set of default preferences and repaints
 * every toggle to match.
 */
package com.obletec.bplusc.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.memoryresident.ReaderResidentMemoryService;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.ModifyUserInfoPresenter;
import com.obletec.bplusc.reader.ui.BrightnessAdjustView;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.CommonSecondaryPageLayout;
import com.obletec.bplusc.util.RunningServiceChecker;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * mTitleTextView, mTitleButton and the onBackButtonClick hook used here are inherited. Every
 * On/Off pair follows one styling rule: the selected side has no background and the textview
 * colour, and the other side gets the white button background and the button colour. Any new
 * toggle must keep that rule, or its row will look inverted.
 */
public class SettingCustomer extends CMActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so
     * destroying an older screen cannot wipe a newer one's reference.
     */
    private static SettingCustomer instance;

    /** The items of the reserve update time spinner */
    private List reserveItems;
    /** The reserve update time layout */
    private RelativeLayout reserveUpdateLayout;
    /** The reserve update time's title text view */
    private TextView reserveUpdateTxt;
    /** The reserve update time text view */
    TextView reserveUpdateTimeView;
    /** The reserve update time spinner */
    Spinner reserveUpdateSpinner;
    /**
     * Adapter over reserveItems. Positions 0, 1 and 2 stand for reserve values "3", "2" and "1"
     * wherever the spinner selection is set.
     */
    private ArrayAdapter reserveAdapter;

    /** The plugin layout */
    private RelativeLayout pluginLayout;
    /** The plugin title text view */
    private TextView pluginTxt;
    /**
     * Cleared and refilled with one skin icon and one font icon each time initPluginSetting runs.
     */
    private LinearLayout pluginListLayout;
    /** Plugin new icon */
    ImageView pluginNewIcon;

    /** The content of the screen light dialog */
    BrightnessAdjustView dialogHelper;
    /** The update type view */
    private UpdateSettingView updateSettingView;
    /** The content of the back to default setting dialog */
    private DefaultSettingDialogView confirmDialog;

    /** The screen light layout */
    private RelativeLayout screenLightLayout;
    /** The screen light text view */
    private TextView screenLightTxt;

    /** The current store position */
    String storePosition;
    /** The current state of listening book continue play */
    boolean continuePlayEnabled;

    /** The current screen off timeout */
    int screenOffTimeoutValue;

    /** The saved state of memory resident **/
    private boolean savedMemoryResident;

    /**
     * Hidden when the network is down. The continue-play row then switches to the last-item
     * background, so the group still ends on a closing item.
     */
    private RelativeLayout memoryResidentLayout;
    private TextView memoryResidentTxt;

    /**
     * The memory-resident On/Off pair. The side that matches memoryResidentEnabled is drawn
     * without a background.
     */
    Button memoryResidentOn;
    Button memoryResidentOff;
    private TextView memoryResidentStatus;

    /** Store the timeout options */
    private List timeoutItems;
    String lastStoreValue;
    String lastSkinValue;

    /** ModifyUserInfoPresenter to modify users' information **/
    ModifyUserInfoPresenter presenter;

    /** The saved font name */
    private String savedFontName;
    /** The saved skin */
    private String savedSkin;
    /** The saved night value */
    private int savedDisplayMode;
    /** The saved state of reader mode */
    private boolean savedReaderMode;
    /** The saved state of WLAN first */
    private boolean savedWlanFirst;
    /** The saved state of off-line download settings */
    private boolean savedOfflineEnabled;
    /** The saved store position */
    private String savedStorePosition;
    /** The saved state of listening book continue play */
    private boolean savedContinuePlay;
    /** The saved reserve update value */
    private String savedReserveValue;
    /** The saved screen off timeout */
    private int savedScreenOffTimeout;

    /** Asynchronous notify message layout */
    private RelativeLayout asyncNotifyLayout;
    /** The asynchronous notify txt */
    private TextView asyncNotifyTxt;

    /** The asynchronous notify state */
    private TextView asyncNotifyStatus;

    /**
     * These buttons are made clickable only when the async notify row is visible. The listener is
     * attached in both cases.
     */
    Button asyncNotifyOn;
    Button asyncNotifyOff;

    /** The saved state of asynchronous notify */
    private boolean savedAsyncNotify;
    /** The current state of asynchronous notify */
    boolean asyncNotifyEnabled;

    /** The current reserve update value */
    String reserveTimeValue;

    /** The current state of reader mode */
    boolean readerModeEnabled;
    /** The current night value */
    int displayMode;
    /** The current state of WLAN first */
    boolean wlanFirstEnabled;
    /** The current state of off-line download */
    boolean offlineDownloadEnabled;

    /**
     * Arrow drawn on the right of navigable rows. It comes from the current skin, falls back to
     * the app resource, and needs bounds before setCompoundDrawables, which uses a drawable's
     * bounds as given.
     */
    private Drawable arrowDrawable;
    /**
     * Badge for the plugin row, loaded and bounded the same way as arrowDrawable.
     */
    private Drawable newIconDrawable;

    /**
     * mainView and contentLayout are looked up only at the end of initViews and used only by
     * applyTheme, so applyTheme must not run before initViews.
     */
    private CommonSecondaryPageLayout mainView;
    private LinearLayout contentLayout;

    /** clear cache layout **/
    private RelativeLayout clearCacheLayout;
    /** The clear cache txt **/
    private TextView clearCacheTxt;

    /** The screen off timeout spinner */
    Spinner screenOffSpinner;
    /** The adapter of the screen off timeout spinner */
    private ArrayAdapter screenOffAdapter;

    /** The WLAN first layout */
    private RelativeLayout wlanFirstLayout;
    /** The WLAN first txt */
    private TextView wlanFirstTxt;
    /** The WLAN first switch */
    private TextView wlanFirstStatus;

    /**
     * Only these two buttons get the WLAN listener. The status text view is styled but has no
     * listener, unlike the async and memory rows.
     */
    Button wlanFirstOn;
    Button wlanFirstOff;
    /** The off-line download layout */
    private RelativeLayout offlineDownloadLayout;
    /** The off-line download text view */
    private TextView offlineDownloadTxt;
    /** The off-line download Switch */
    private TextView offlineDownloadStatus;

    /**
     * The offline download pair, wired like the WLAN pair: both buttons share one listener and the
     * status view gets none.
     */
    Button offlineDownloadOn;
    Button offlineDownloadOff;
    /** The store position layout */
    private RelativeLayout storePositionLayout;
    /** The store position text view */
    private TextView storePositionTxt;
    /** The store position switch */
    private TextView storePositionStatus;
    /** The continue play text view */
    private TextView continuePlayTxt;
    /** The continue play switch */
    private TextView continuePlayStatus;
    /**
     * Store position choice. Both buttons are clickable only when the screen was not opened from
     * offline and the network is connected.
     */
    Button sdModeButton;
    Button phoneModeButton;

    /**
     * Continue-play pair. Its styling comes from continuePlayEnabled in initContinuePlay and
     * restoreDefaults.
     */
    Button continuePlayOn;
    Button continuePlayOff;

    /** The continue play layout */
    private RelativeLayout continuePlayContainer;

    /** The default setting layout */
    private RelativeLayout defaultSettingLayout;
    /** The default setting text view */
    private TextView defaultSettingTxt;

    /** Whether the resource of the skin changed. */
    private boolean skinChanged = false;
    /** Whether the settings of WLAN first changed. */
    private boolean wlanChanged = false;
    /** Whether the settings of off-line download changed. */
    private boolean offlineChanged = false;
    /** Whether the settings of store position changed. */
    private boolean storeChanged = false;
    /** Whether the settings of continue play changed. */
    private boolean continuePlayChanged = false;
    /** Whether the settings of reserve update time changed */
    private boolean reserveChanged = false;
    /** Whether the night value or the reader mode changed */
    private boolean readingModeChanged = false;
    /** Whether the previous reserve option changed. */
    private boolean reserveDataChanged = false;
    /** Whether the settings of time out changed */
    private boolean screenOffChanged = false;
    /** Whether the settings of asynchronous notify changed. */
    private boolean asyncNotifyChanged = false;
    /** To show the message if the store position has been changed. **/
    boolean storeChangeNeeded = false;
    /** The step during the creating UI. */
    private int createdStep = 0;
    /**
     * Compared with "phone" by syncStoreToPhone. While it holds its initial empty string, that
     * method writes nothing.
     */
    private String storeSource = "";

    /**
     * Raised by a back press seen by this activity. onKeyUp requires it, so a back release whose
     * press went elsewhere does not close the screen.
     */
    private boolean backKeyDown = false;
    /** Whether the settings of memory resident changed */
    private boolean memoryResidentChanged = false;
    /** The current state of memory resident */
    boolean memoryResidentEnabled = false;
    String settingKey = "setting";

    /**
     * Created with the object, before onCreate, so initPresenter can pass it straight to
     * ModifyUserInfoPresenter.
     */
    private Handler uiHandler = new SettingCustomerHandler(this);
    /** To show the message if the storage is shared. **/
    boolean storageShared = false;

    /**
     * These listener objects are created once per activity and reused whenever applyTheme rebuilds
     * the plugin row.
     */
    private View.OnClickListener pluginClickListener = new PluginManagementClickListener(this);
    private View.OnClickListener skinClickListener = new PluginInfoClickListener(this);
    /**
     * Passed to LoginManager.requireLogin each time requestLogin runs.
     */
    private LoginCallback loginListener = new UpdateTypeTask(this);

    /**
     * request to login.
     */
    final void requestLogin() {
        // Called from saveSettings when the reserve value changed while online, and from
        // restoreDefaults when connected and logged in.
        LoginManager.requireLogin(this, loginListener);
    }

    final void syncStoreToPhone() {
        // Writes and commits "phone" only when storeSource equals "phone". Any other value,
        // including the initial empty string, leaves the preferences alone.
        if (storeSource.equals("phone")) {
            ReaderPreferences.setStorePosition("phone");
            ReaderPreferences.commit();
        }
    }

    /**
     * UI theme.
     */
    private void applyTheme() {
        // Root layout theme
        mainView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        // Restyles every section from SkinManager and reruns most init methods, which also rebind
        // listeners and recompute visibility, clickability and toggle state from the working
        // fields. It runs from onResume and from restoreDefaults after a skin load, and the plugin
        // and screen-light rows are built only here.
        contentLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

        // The title bar has no field, so it is looked up on each call.
        LinearLayout secondaryTitleView = (LinearLayout) findViewById(R.id.secondary_title_layout);
        secondaryTitleView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
        mTitleTextView.setTextColor(SkinManager.getColor(R.color.white));
        mTitleButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));

        // Drawables are reloaded on every call because a new skin may have been loaded since the
        // last one. The init methods below attach these new objects to the arrow-bearing rows.
        arrowDrawable = SkinManager.getDrawable(R.drawable.setting_item_arrow_default);
        if (arrowDrawable == null) {
            arrowDrawable = getResources().getDrawable(R.drawable.setting_item_arrow_default);
        }
        arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());

        newIconDrawable = SkinManager.getDrawable(R.drawable.new_plugin_icon);
        if (newIconDrawable == null) {
            newIconDrawable = getResources().getDrawable(R.drawable.new_plugin_icon);
        }
        newIconDrawable.setBounds(0, 0, newIconDrawable.getIntrinsicWidth(), newIconDrawable.getIntrinsicHeight());

        // Plugin management theme
        initPluginSetting();

        // Asynchronous notify message setting theme
        initAsyncNotifySetting();

        // Reserve time setting theme
        reserveUpdateLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.setting_item_last_bg));
        // The reserve row is only restyled here, not rebuilt. Its text, spinner selection and
        // visibility keep whatever initReserveUpdateTime or restoreDefaults last set.
        reserveUpdateTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));
        reserveUpdateTimeView.setCompoundDrawables(null, null, arrowDrawable, null);
        reserveUpdateTimeView.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        // Screen light theme
        initScreenLight();

        // Clear web view cache
        initClearWebviewCache();

        // WLAN first theme
        initWlanFirst();

        // Offline download theme
        initOfflineDownload();

        // Storage position theme
        initStoreSetting();

        // Continue play theme
        initContinuePlay();

        // Memory resident setting theme
        initMemoryResidentSetting();

        // Screen off timeout theme
        initScreenOffTimeout();

        // Default setting theme
        initDefaultSetting();
    }

    /**
     * Transform the screen off timeout value to the index in the items.
     * 
     * @param value The value of screen off timeout.
     */
    private int timeoutToIndex(int value) {
        // Maps a timeout in milliseconds to a position in createTimeoutItems. Integer.MAX_VALUE or
        // -1 give 0, 15000 gives 1, 30000 gives 2, 60000 gives 3, 120000 gives 4 and 600000 gives
        // 5. Any other value, for example 45000 or 300000, falls to 3, the same position as one
        // minute, so an unknown stored value shows as one minute.
        int index = 3;
        switch (value) {
            case Integer.MAX_VALUE:
            case -1:
                index = 0;
                break;
            case 15000:
                index = 1;
                break;
            case 30000:
                index = 2;
                break;
            case 1 * 60 * 1000:
                index = 3;
                break;
            case 2 * 60 * 1000:
                index = 4;
                break;
            case 10 * 60 * 1000:
                index = 5;
                break;
            default:
                index = 3;
                break;
        }
        return index;
    }

    /**
     * Gets the instance.
     * 
     * @return SettingCustomer
     */
    public static SettingCustomer getInstance() {
        // Returns null before the first onCreate and after onDestroy of the current screen.
        return instance;
    }

    /**
     * Screen brightness adjust.
     * 
     * @param brightness The brightness from 0 to 255, mapped to at least 30 and at most 225.
     */
    final void setScreenBrightness(int brightness) {
        int brightnessEnd = 30;
        // Scales 0–255 onto 0–225 and rounds. For example, 128 gives round(112.94) = 113 and 255
        // gives 225. Results below 30 are raised to 30, so 20 (rounding 17.65 to 18) becomes 30.
        // The initial 30 is replaced before it is used.
        brightnessEnd = Math.round(brightness / 255.0f * 225.0f);
        if (brightnessEnd < 30) {
            brightnessEnd = 30;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window brightness takes 0.0 to 1.0, so the level is divided by 255: 113 becomes about
        // 0.443, the floor of 30 about 0.118, and the ceiling of 225 about 0.882. Only this window
        // changes, not the system setting.
        lp.screenBrightness = brightnessEnd / (float) 255;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the layout is built, so other code can reach the screen during setup.
        instance = this;
        // Preferences must be loaded before loadSavedSettings reads them inside
        // initDrawablesAndHelpers.
        ReaderPreferences.load2(this);
        // The Android window requires requestWindowFeature to be called before setContentView;
        // otherwise it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_custom_new);
        // Order matters: this step loads the baseline values, the arrow drawable and the dialog
        // helpers that initViews and onCreateDialog rely on.
        initDrawablesAndHelpers();
        initViews();
        initPresenter();
        // Marks that creation finished. Within this class the field is only written.
        createdStep = 1;
    }

    private void initDrawablesAndHelpers() {
        loadSavedSettings();
        // Counts screen openings up to 3 and then stops: 0 becomes 1 and 2 becomes 3, while 3
        // stays 3 with no commit. So at most three commits ever happen.
        int channelClick = ReaderPreferences.getChannelClicked();
        if (channelClick < 3) {
            channelClick = channelClick + 1;
            ReaderPreferences.setChannelClicked(channelClick);
            ReaderPreferences.commit();
        }
        // Prepared here because initViews attaches arrowDrawable before applyTheme first runs in
        // onResume.
        arrowDrawable = SkinManager.getDrawable(R.drawable.setting_item_arrow_default);
        if (arrowDrawable == null) {
            arrowDrawable = getResources().getDrawable(R.drawable.setting_item_arrow_default);
        }
        arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        newIconDrawable = SkinManager.getDrawable(R.drawable.new_plugin_icon);
        if (newIconDrawable == null) {
            newIconDrawable = getResources().getDrawable(R.drawable.new_plugin_icon);
        }
        newIconDrawable.setBounds(0, 0, newIconDrawable.getIntrinsicWidth(), newIconDrawable.getIntrinsicHeight());
        // The three helpers are built once per activity object. The null checks keep the existing
        // views if this method runs again.
        if (updateSettingView == null) {
            updateSettingView = new UpdateSettingView(this);
        }
        if (dialogHelper == null) {
            dialogHelper = new BrightnessAdjustView(this, this);
        }
        if (confirmDialog == null) {
            confirmDialog = new DefaultSettingDialogView(this);
        }
    }

    private void initPresenter() {
        // Receives uiHandler so the presenter can post results back to the UI thread of this
        // screen.
        presenter = new ModifyUserInfoPresenter(this, uiHandler);
    }

    private void loadSavedSettings() {
        // These baseline values are read once and are what hasChanges compares against. Later,
        // only initStoreSetting overwrites one of them, savedStorePosition.
        savedSkin = ReaderPreferences.getSkinMode();
        savedWlanFirst = ReaderPreferences.isWlanFirst();
        savedOfflineEnabled = ReaderPreferences.isOfflineDownloadSetting();
        savedStorePosition = ReaderPreferences.getStorePosition();
        savedContinuePlay = ReaderPreferences.isListeningBookContinuePlay();
        savedReserveValue = ReaderPreferences.getReserveUpdate();

        savedReaderMode = ReaderPreferences.isReaderMode();
        savedMemoryResident = ReaderPreferences.isMemoryAlwaysSetting();
        savedDisplayMode = ReaderPreferences.getNight();
        savedAsyncNotify = ReaderPreferences.isAsynchronousNotify();
        savedScreenOffTimeout = ReaderPreferences.getScreenOffTimeout();
        savedFontName = ReaderPreferences.getDefaultFont();
    }

    private void initViews() {
        // Each working value starts equal to its baseline, so hasChanges reports nothing until a
        // working field is changed.
        wlanFirstEnabled = savedWlanFirst;
        offlineDownloadEnabled = savedOfflineEnabled;
        storePosition = savedStorePosition;
        continuePlayEnabled = savedContinuePlay;
        reserveTimeValue = savedReserveValue;
        readerModeEnabled = savedReaderMode;
        memoryResidentEnabled = savedMemoryResident;
        displayMode = savedDisplayMode;
        asyncNotifyEnabled = savedAsyncNotify;
        screenOffTimeoutValue = savedScreenOffTimeout;

        initAsyncNotifySetting();
        // The init methods attach arrowDrawable, which initDrawablesAndHelpers has already loaded
        // and bounded.
        initReserveUpdateTime();
        initClearWebviewCache();
        initWlanFirst();
        initOfflineDownload();
        initStoreSetting();
        initContinuePlay();
        // Must stay after initContinuePlay, because it sets the background of
        // continuePlayContainer, which initContinuePlay looks up.
        initMemoryResidentSetting();
        initScreenOffTimeout();
        initDefaultSetting();

        // INVISIBLE rather than GONE, so the button still takes up space in the title bar layout.
        View btnBookshelf = findViewById(R.id.secondary_title_bookshelf_button);
        btnBookshelf.setVisibility(View.INVISIBLE);
        mTitleTextView.setText(getString(R.string.menu_setting));

        // Looked up last because only applyTheme uses them, and it runs later in onResume.
        contentLayout = (LinearLayout) findViewById(R.id.setting_customer_layout);
        mainView = (CommonSecondaryPageLayout) findViewById(R.id.setting_customer_mainview);
    }

    private void initMemoryResidentSetting() {
        memoryResidentLayout = (RelativeLayout) findViewById(R.id.memory_resident_setting);
        memoryResidentLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_last_default));
        memoryResidentTxt = (TextView) findViewById(R.id.memory_resident_setting_txt);
        memoryResidentTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        memoryResidentStatus = (TextView) findViewById(R.id.memory_resident_status);
        memoryResidentStatus.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_blue_button_bg));

        memoryResidentOn = (Button) findViewById(R.id.memory_resident_status_on);
        memoryResidentOff = (Button) findViewById(R.id.memory_resident_status_off);

        // Offline, the row is hidden, its buttons get no listener, and the continue-play row above
        // takes the last-item background. Online, the row shows, continue-play takes the middle
        // background, and the pair reflects memoryResidentEnabled.
        if (!NetworkStateManager.getInstance(this).isConnected()) {
            continuePlayContainer.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_item_last_default));
            memoryResidentLayout.setVisibility(View.GONE);
        } else {
            continuePlayContainer.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_item_middle_default));
            memoryResidentLayout.setVisibility(View.VISIBLE);

            if (memoryResidentEnabled) {
                memoryResidentOn.setBackgroundDrawable(null);
                memoryResidentOn.setTextColor(SkinManager
                        .getColor(R.color.setting_custom_bplusc_textview_textcolor));

                memoryResidentOff.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.setting_white_button_bg));
                memoryResidentOff.setTextColor(SkinManager
                        .getColor(R.color.setting_custom_bplusc_button_textcolor));
            } else {
                memoryResidentOn.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.setting_white_button_bg));
                memoryResidentOn.setTextColor(SkinManager
                        .getColor(R.color.setting_custom_bplusc_button_textcolor));

                memoryResidentOff.setBackgroundDrawable(null);
                memoryResidentOff.setTextColor(SkinManager
                        .getColor(R.color.setting_custom_bplusc_textview_textcolor));
            }

            // A single listener serves the status text and both buttons, so a tap on any of the
            // three goes through the same handler.
            BackgroundServiceToggleListener listener = new BackgroundServiceToggleListener(
                    SettingCustomer.this);

            memoryResidentStatus.setOnClickListener(listener);
            memoryResidentOn.setOnClickListener(listener);
            memoryResidentOff.setOnClickListener(listener);
        }
    }

    /** Init the layout of Asynchronous notify */
    private void initAsyncNotifySetting() {
        asyncNotifyLayout = (RelativeLayout) findViewById(R.id.asynchronous_notify_layout);
        asyncNotifyLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_head_default));
        asyncNotifyTxt = (TextView) findViewById(R.id.asynchronous_notify_txt);
        asyncNotifyTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        asyncNotifyStatus = (TextView) findViewById(R.id.asynchronous_notify);
        asyncNotifyStatus.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_blue_button_bg));

        asyncNotifyOn = (Button) findViewById(R.id.asynchronous_notify_on);
        asyncNotifyOff = (Button) findViewById(R.id.asynchronous_notify_off);

        // Set the default state
        if (asyncNotifyEnabled) {
            // Enabled: On is the selected side, with no background and the textview colour. Off
            // gets the white button background.
            asyncNotifyOn.setBackgroundDrawable(null);
            asyncNotifyOn.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));

            asyncNotifyOff.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            asyncNotifyOff.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));

        } else {
            asyncNotifyOn.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            asyncNotifyOn.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));

            asyncNotifyOff.setBackgroundDrawable(null);
            asyncNotifyOff.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));
        }
        // The listener is attached after the visibility block whatever the outcome. When the row
        // is hidden, only the setClickable(false) calls keep it inert.
        ReceiveMessageToggleListener listener = new ReceiveMessageToggleListener(
                SettingCustomer.this);
        // The row is hidden when the intent carries COME_FROM_OFFLINE as true, the user is not
        // logged in, or the network is down. saveSettings applies this setting only while the row
        // is visible.
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)
                || !LoginModel.obtainInstance(this).isLoggedIn()
                || !NetworkStateManager.getInstance(this).isConnected()) {
            asyncNotifyLayout.setVisibility(View.GONE);
            asyncNotifyStatus.setClickable(false);
            asyncNotifyOn.setClickable(false);
            asyncNotifyOff.setClickable(false);
        } else {
            asyncNotifyLayout.setVisibility(View.VISIBLE);
            asyncNotifyStatus.setClickable(true);
            asyncNotifyOn.setClickable(true);
            asyncNotifyOff.setClickable(true);
        }

        asyncNotifyStatus.setOnClickListener(listener);
        asyncNotifyOn.setOnClickListener(listener);
        asyncNotifyOff.setOnClickListener(listener);
    }

    /**
     * Screen saver timeout setting.
     */
    private void initScreenOffTimeout() {
        // The whole row opens the spinner's choices through its own click listener. The spinner
        // itself is made non-focusable below.
        RelativeLayout screenOffTimeout = (RelativeLayout) findViewById(R.id.screen_off_timeout_tip);
        screenOffTimeout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_whole_bg));

        TextView tip = (TextView) findViewById(R.id.screen_off_timeout_tip_txt);
        tip.setCompoundDrawables(null, null, arrowDrawable, null);
        tip.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        View.OnClickListener listener = new ScreenSaverClickListener(SettingCustomer.this);
        screenOffTimeout.setOnClickListener(listener);

        // Rebuilt on each call because applyTheme reruns this method. The adapter below always
        // gets a fresh list.
        timeoutItems = createTimeoutItems();

        screenOffSpinner = (Spinner) findViewById(R.id.screen_off_timeout);
        screenOffSpinner.setFocusable(false);
        screenOffAdapter = new ArrayAdapter<CharSequence>(SettingCustomer.this,
                R.layout.simple_spinner_item_rank, timeoutItems);
        screenOffAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        screenOffSpinner.setAdapter(screenOffAdapter);
        screenOffSpinner.setPromptId(R.string.settingpref_screenOffTimeout_title);
        // Selects the position for the working timeout before the selection listener is attached.
        // For example, a stored 120000 selects position 4.
        screenOffSpinner.setSelection(timeoutToIndex(screenOffTimeoutValue), false);
        screenOffSpinner.setOnItemSelectedListener(new ScreenSaverTimeSelectedListener(
                SettingCustomer.this));
    }

    /**
     * Create items of screen off timeout setting spinner.
     * 
     * @return the items of screen off timeout setting spinner.
     */
    private List createTimeoutItems() {
        // Six entries, one per position that timeoutToIndex returns. Adding, removing or
        // reordering entries must be matched there.
        List items = new ArrayList<CharSequence>();
        items.add(getString(R.string.settingpref_screenOffTimeout_item1));
        items.add(getString(R.string.settingpref_screenOffTimeout_item2));
        items.add(getString(R.string.settingpref_screenOffTimeout_item3));
        items.add(getString(R.string.settingpref_screenOffTimeout_item4));
        items.add(getString(R.string.settingpref_screenOffTimeout_item5));
        items.add(getString(R.string.settingpref_screenOffTimeout_item6));
        return items;
    }

    private List createReserveItems() {
        // Three entries: position 0 is used for reserve value "3", position 1 for "2" and position
        // 2 for "1".
        List items = new ArrayList<CharSequence>();
        items.add(getString(R.string.settingpref_reserve_24h));
        items.add(getString(R.string.settingpref_reserve_instant));
        items.add(getString(R.string.settingpref_reserve_timing));
        return items;
    }

    /**
     * Store position setting.
     */
    private void initStoreSetting() {

        // Rebuilt from the working storePosition each time, including from applyTheme, and it can
        // rewrite that value and its baseline.
        storePositionLayout = (RelativeLayout) findViewById(R.id.store_position);
        storePositionLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_middle_default));

        storePositionTxt = (TextView) findViewById(R.id.store_position_txt);
        storePositionTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        storePositionStatus = (TextView) findViewById(R.id.setting_store_position);
        storePositionStatus.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_blue_button_bg));

        sdModeButton = (Button) findViewById(R.id.sdMode);
        phoneModeButton = (Button) findViewById(R.id.phoneMode);

        // An empty position resolves to "sdcard" when external storage is mounted and to "phone"
        // otherwise. Both the working value and the baseline are overwritten, so this default
        // never counts as a user change.
        if ("".equals(storePosition)) {
            if (isSdCardMounted()) {
                sdModeButton.setBackgroundDrawable(null);
                sdModeButton.setTextColor(SkinManager
                        .getColor(R.color.setting_custom_bplusc_textview_textcolor));

                phoneModeButton.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.setting_white_button_bg));
                phoneModeButton.setTextColor(SkinManager
                        .getColor(R.color.setting_custom_bplusc_button_textcolor));

                savedStorePosition = "sdcard";
                storePosition = "sdcard";
            } else {
                sdModeButton.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.setting_white_button_bg));
                sdModeButton.setTextColor(SkinManager
                        .getColor(R.color.setting_custom_bplusc_button_textcolor));

                phoneModeButton.setBackgroundDrawable(null);
                phoneModeButton.setTextColor(SkinManager
                        .getColor(R.color.setting_custom_bplusc_textview_textcolor));

                savedStorePosition = "phone";
                storePosition = "phone";
            }
        } else if ("phone".equals(storePosition)) {
            sdModeButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            sdModeButton.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));

            phoneModeButton.setBackgroundDrawable(null);
            phoneModeButton.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));
        } else if ("sdcard".equals(storePosition)) {
            sdModeButton.setBackgroundDrawable(null);
            sdModeButton.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));

            phoneModeButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            phoneModeButton.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));

        }
        // A missing card overrides the choice above: the UI and both fields become "phone". If the
        // working value was "sdcard", storeChangeNeeded makes the no-changes exit path write
        // "phone" to preferences and show a toast.
        if (!isSdCardMounted()) {
            sdModeButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            sdModeButton.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));

            phoneModeButton.setBackgroundDrawable(null);
            phoneModeButton.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));
            if ("sdcard".equals(storePosition)) {
                storeChangeNeeded = true;
            }
            storePosition = "phone";
            savedStorePosition = "phone";
        }

        StoragePlaceClickListener listener = new StoragePlaceClickListener(SettingCustomer.this);
        // The buttons cannot be tapped when the screen was opened with COME_FROM_OFFLINE or the
        // network is down. Unlike the async row, the store row stays visible.
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)
                || !NetworkStateManager.getInstance(this).isConnected()) {
            sdModeButton.setClickable(false);
            phoneModeButton.setClickable(false);
        } else {
            sdModeButton.setClickable(true);
            phoneModeButton.setClickable(true);
        }

        sdModeButton.setOnClickListener(listener);
        phoneModeButton.setOnClickListener(listener);
    }

    /**
     * check the if sdcard has been installed.
     * 
     * @return true if the external storage is mounted
     */
    final boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts. Read-only, shared, unmounted and removed states all return
        // false.
        String sdcardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            return true;
        }
        return false;
    }

    /**
     * The reserve update time order section.
     */
    private void initReserveUpdateTime() {
        reserveUpdateLayout = (RelativeLayout) findViewById(R.id.reserve_update_time_layout);
        reserveUpdateLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_last_bg));
        reserveUpdateTxt = (TextView) findViewById(R.id.reserve_update_time_txt);
        reserveUpdateTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        reserveUpdateTimeView = (TextView) findViewById(R.id.reserve_update_time);
        reserveUpdateTimeView.setCompoundDrawables(null, null, arrowDrawable, null);
        reserveUpdateTimeView.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        // The label is filled only while connected. When offline, or for a value other than "1",
        // "2" or "3", the view keeps the text it already has.
        if (NetworkStateManager.getInstance(this).isConnected()) {
            if ("3".equals(reserveTimeValue)) {
                reserveUpdateTimeView.setText(R.string.settingpref_reserve_24h);
            } else if ("2".equals(reserveTimeValue)) {
                reserveUpdateTimeView.setText(R.string.settingpref_reserve_instant);
            } else if ("1".equals(reserveTimeValue)) {
                reserveUpdateTimeView.setText(R.string.settingpref_reserve_timing);
            }
        }

        reserveItems = createReserveItems();

        reserveUpdateSpinner = (Spinner) findViewById(R.id.reserve_update_time_spinner);
        reserveUpdateSpinner.setFocusable(false);
        reserveAdapter = new ArrayAdapter<CharSequence>(SettingCustomer.this,
                R.layout.simple_spinner_item_rank, reserveItems);
        reserveAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        reserveUpdateSpinner.setAdapter(reserveAdapter);

        // Maps "3" to position 0, "2" to 1 and "1" to 2. Any other value leaves the spinner at its
        // current position, the first item on a new adapter.
        if ("3".equals(reserveTimeValue)) {
            reserveUpdateSpinner.setSelection(0, false);
        } else if ("2".equals(reserveTimeValue)) {
            reserveUpdateSpinner.setSelection(1, false);
        } else if ("1".equals(reserveTimeValue)) {
            reserveUpdateSpinner.setSelection(2, false);
        }
        reserveUpdateSpinner.setPromptId(R.string.settingpref_message_remind_time_set);
        reserveUpdateSpinner.setOnItemSelectedListener(new UpdateStyleSelectedListener(
                SettingCustomer.this));
        NoticeTimeClickListener reserveListener = new NoticeTimeClickListener(
                SettingCustomer.this);
        // Hidden and unclickable on the same three conditions as the async notify row. onResume
        // later recomputes only the clickability, not this visibility.
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)
                || !LoginModel.obtainInstance(this).isLoggedIn()
                || !NetworkStateManager.getInstance(this).isConnected()) {
            reserveUpdateLayout.setVisibility(View.GONE);
            reserveUpdateLayout.setClickable(false);
            reserveUpdateTimeView.setClickable(false);
        } else {
            reserveUpdateLayout.setVisibility(View.VISIBLE);
            reserveUpdateLayout.setClickable(true);
            reserveUpdateTimeView.setClickable(true);
        }
        reserveUpdateLayout.setOnClickListener(reserveListener);
        reserveUpdateTimeView.setOnClickListener(reserveListener);
    }

    private void initPluginSetting() {
        pluginLayout = (RelativeLayout) findViewById(R.id.plugin_layout);
        pluginLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_whole_bg));
        // The row-level listener is reused across rebuilds; the icon listeners below are created
        // fresh on each call.
        pluginLayout.setOnClickListener(pluginClickListener);
        pluginTxt = (TextView) findViewById(R.id.plugin_txt);
        pluginTxt.setCompoundDrawables(null, null, arrowDrawable, null);

        pluginNewIcon = (ImageView) findViewById(R.id.plugin_new_icon);
        // The badge is only made visible here and never hidden by this method, so it stays shown
        // until something else hides it.
        if (ReaderPreferences.isFirstClickPlugin()) {
            pluginNewIcon.setBackgroundDrawable(newIconDrawable);
            pluginNewIcon.setVisibility(View.VISIBLE);
        }
        pluginTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        pluginListLayout = (LinearLayout) findViewById(R.id.plugin_list_layout);
        pluginListLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_last_default));
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getDimension returns pixels as a float, and the int cast truncates any fraction.
        int marginLeft = (int) getResources().getDimension(R.dimen.setting_plugin_icon_margin_left);
        int marginSpace = (int) getResources().getDimension(
                R.dimen.setting_plugin_icon_margin_space);
        int marginSize = (int) getResources().getDimension(R.dimen.setting_plugin_icon_margin_size);

        LinearLayout.LayoutParams skinIconLp = new LinearLayout.LayoutParams(marginSize, marginSize);
        skinIconLp.leftMargin = marginLeft;
        skinIconLp.gravity = android.view.Gravity.CENTER_VERTICAL;
        // Cleared first because applyTheme reruns this method; without it, each resume would
        // append another pair of icons.
        pluginListLayout.removeAllViews();
        View skinIconView = layoutInflater.inflate(R.layout.setting_plugin_icon, null);
        String skinType = ReaderPreferences.getSkinMode();

        // The night icon needs both conditions: the night skin package is installed, and the
        // current skin mode equals that package name. Otherwise the default skin icon is used.
        if (PluginUtils.isPackageInstalled(this, "com.renvilia.reader.skin.night") && skinType != null
                && skinType.equals("com.renvilia.reader.skin.night")) {
            skinIconView.setBackgroundResource(R.drawable.setting_skin_icon_night);
        } else {
            skinIconView.setBackgroundResource(R.drawable.setting_skin_icon_default);
        }
        skinIconView.setOnClickListener(new SkinManagementClickListener(SettingCustomer.this));
        pluginListLayout.addView(skinIconView, skinIconLp);

        LinearLayout.LayoutParams fontIconLp = new LinearLayout.LayoutParams(marginSize, marginSize);
        fontIconLp.leftMargin = marginSpace;
        fontIconLp.gravity = android.view.Gravity.CENTER_VERTICAL;
        View fontIconView = layoutInflater.inflate(R.layout.setting_plugin_icon, null);
        // Three exact font names each pick their own icon. Any other name falls to the generic
        // fonts icon.
        String fontType = ReaderPreferences.getDefaultFont();
        if (fontType.equals("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular")) {
            fontIconView.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.font_fangsong_icon));
        } else if (fontType.equals("\u6c49\u4eea\u6977\u4f53K Regular")) {
            fontIconView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.font_kaiti_icon));
        } else if (fontType.equals("\u7fbf\u521b\u4f18\u5706K Regular")) {
            fontIconView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.font_yuanti_icon));
        } else {
            fontIconView.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_plugin_icon_fonts));
        }
        fontIconView.setOnClickListener(new FontManagementClickListener(SettingCustomer.this));
        pluginListLayout.addView(fontIconView, fontIconLp);

    }

    /**
     * Screen light Settings.
     */
    private void initScreenLight() {
        screenLightLayout = (RelativeLayout) findViewById(R.id.screen_light_Setting);
        screenLightLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_whole_bg));

        screenLightTxt = (TextView) findViewById(R.id.setting_screen_light_txt);
        screenLightTxt.setCompoundDrawables(null, null, arrowDrawable, null);

        screenLightTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));
        // Built only from applyTheme, so the row gets its listener on the first onResume rather
        // than in onCreate.
        View.OnClickListener screenLightListener = new BrightnessDialogClickListener(
                SettingCustomer.this);
        screenLightLayout.setOnClickListener(screenLightListener);

    }

    private void initClearWebviewCache() {
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_webview_cache_layout);
        // Head-item background, because this row opens its group.
        clearCacheLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_head_bg));

        clearCacheTxt = (TextView) findViewById(R.id.clear_webview_cache_txt);
        clearCacheTxt.setCompoundDrawables(null, null, arrowDrawable, null);
        clearCacheTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        // Rebound on each call because applyTheme reruns this method.
        View.OnClickListener clearCacheListener = new ClearCacheClickListener(SettingCustomer.this);
        clearCacheLayout.setOnClickListener(clearCacheListener);
    }

    private void initWlanFirst() {
        wlanFirstLayout = (RelativeLayout) findViewById(R.id.setting_wlan_first_layout);
        wlanFirstLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_middle_default));
        wlanFirstTxt = (TextView) findViewById(R.id.setting_wlan_first_txt);
        wlanFirstTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        wlanFirstStatus = (TextView) findViewById(R.id.setting_wlan_first_status);
        wlanFirstStatus.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_blue_button_bg));

        wlanFirstOn = (Button) findViewById(R.id.setting_wlan_first_on);
        wlanFirstOff = (Button) findViewById(R.id.setting_wlan_first_off);
        if (wlanFirstEnabled) {
            wlanFirstOn.setBackgroundDrawable(null);
            wlanFirstOn.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));

            wlanFirstOff.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            wlanFirstOff.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));
        } else {
            wlanFirstOn.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            wlanFirstOn.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));

            wlanFirstOff.setBackgroundDrawable(null);
            wlanFirstOff.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));
        }
        // Clicks change wlanFirstEnabled through the listener; the preference itself is compared
        // with the baseline only in hasChanges.
        WlanToggleClickListener wlanFirstListener = new WlanToggleClickListener(
                SettingCustomer.this);
        wlanFirstOn.setOnClickListener(wlanFirstListener);
        wlanFirstOff.setOnClickListener(wlanFirstListener);
    }

    final boolean clearWebViewCache() {
        boolean isClear = false;
        File cache = null;
        // API 15 and later use the webviewCacheChromium folder under getCacheDir(); older versions
        // use webviewCache.
        if (Build.VERSION.SDK_INT >= 15) {
            cache = this.getCacheDir();
            cache = new File(cache + "/webviewCacheChromium");
        } else {
            cache = this.getCacheDir();
            cache = new File(cache + "/webviewCache");
        }

        // Deletes the folder's direct children and then the folder itself. The result is true
        // whenever the folder existed as a directory, regardless of whether each delete call
        // succeeded.
        if (cache != null && cache.exists() && cache.isDirectory()) {

            File[] files = cache.listFiles();

            for (File f : files) {
                f.delete();
            }

            cache.delete();
            isClear = true;
        }

        return isClear;
    }

    /**
     * Off-line download layout
     */
    private void initOfflineDownload() {
        offlineDownloadLayout = (RelativeLayout) findViewById(R.id.offline_download_layout);
        offlineDownloadLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_middle_default));

        offlineDownloadTxt = (TextView) findViewById(R.id.offline_download_txt);
        offlineDownloadTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        offlineDownloadStatus = (TextView) findViewById(R.id.offline_download_status);
        offlineDownloadStatus.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_blue_button_bg));

        offlineDownloadOn = (Button) findViewById(R.id.offline_download_on);
        offlineDownloadOff = (Button) findViewById(R.id.offline_download_off);

        if (offlineDownloadEnabled) {
            offlineDownloadOn.setBackgroundDrawable(null);
            offlineDownloadOn.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));

            offlineDownloadOff.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            offlineDownloadOff.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));
        } else {
            offlineDownloadOn.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            offlineDownloadOn.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));

            offlineDownloadOff.setBackgroundDrawable(null);
            offlineDownloadOff.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));
        }
        // One listener for both buttons, created fresh on each rebuild.
        OfflineDownloadToggleClickListener offlineDownloadListener = new OfflineDownloadToggleClickListener(
                SettingCustomer.this);
        offlineDownloadOn.setOnClickListener(offlineDownloadListener);
        offlineDownloadOff.setOnClickListener(offlineDownloadListener);
    }

    /**
     * Continue play
     */
    private void initContinuePlay() {
        continuePlayContainer = (RelativeLayout) findViewById(R.id.setting_continueplay);
        // Middle-item background by default. initMemoryResidentSetting, which runs afterwards,
        // swaps it for the last-item one when offline.
        continuePlayContainer.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_middle_default));

        continuePlayTxt = (TextView) findViewById(R.id.setting_continueplay_txt);
        continuePlayTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));

        continuePlayStatus = (TextView) findViewById(R.id.setting_continue_play);
        continuePlayStatus.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_blue_button_bg));

        continuePlayOn = (Button) findViewById(R.id.continueplay_on);
        continuePlayOff = (Button) findViewById(R.id.continueplay_off);
        if (continuePlayEnabled) {
            continuePlayOn.setBackgroundDrawable(null);
            continuePlayOn.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));

            continuePlayOff.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            continuePlayOff.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));
        } else {
            continuePlayOn.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            continuePlayOn.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));

            continuePlayOff.setBackgroundDrawable(null);
            continuePlayOff.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));
        }
        ContinuePlayToggleListener continuePlayListener = new ContinuePlayToggleListener(
                SettingCustomer.this);
        continuePlayOn.setOnClickListener(continuePlayListener);
        continuePlayOff.setOnClickListener(continuePlayListener);
    }

    /** Default setting init */
    private void initDefaultSetting() {
        defaultSettingLayout = (RelativeLayout) findViewById(R.id.default_Setting);
        defaultSettingTxt = (TextView) findViewById(R.id.default_Setting_txt);
        defaultSettingTxt.setCompoundDrawables(null, null, arrowDrawable, null);
        defaultSettingTxt.setTextColor(SkinManager.getColor(R.color.setting_page_textview_color));
        defaultSettingLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_item_whole_bg));
        RecoverDefaultListener recoverDefaultListener = new RecoverDefaultListener(
                SettingCustomer.this);
        // Hidden and unclickable when opened from offline or without a connection. Otherwise the
        // row opens the confirm dialog through RecoverDefaultListener.
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)
                || !NetworkStateManager.getInstance(this).isConnected()) {
            defaultSettingLayout.setVisibility(View.GONE);
            defaultSettingLayout.setClickable(false);
        } else {
            defaultSettingLayout.setVisibility(View.VISIBLE);
            defaultSettingLayout.setClickable(true);
        }

        defaultSettingLayout.setOnClickListener(recoverDefaultListener);

    }

    /**
     * The user selects to restore the default values.
     */
    final void restoreDefaults() {
        // Captured before the reserve value can be reset below: true when the current value is not
        // "3". Offline, the closing toast reports success only if the value was already "3",
        // because the reserve reset runs only when connected and logged in.
        boolean isOnclickNoNetwork = false;
        if (!"3".equals(reserveTimeValue)) {
            isOnclickNoNetwork = true;
        }
        ReaderPreferences.setAutoLogin(true);
        ReaderPreferences.setHintWindowHidden(false);

        // Compares pixel areas, so 720x1280 and 1280x720 (921600) get size 22, as do 1080x1920 and
        // 1920x1080 (2073600). Any other area, for example 480x800 = 384000, gets 21.
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if ((width * height == 720 * 1280) || (width * height == 1080 * 1920)) {
            ReaderPreferences.setFontSize(22);
        } else {
            ReaderPreferences.setFontSize(21);
        }
        ReaderPreferences.setSettingDefault(true);
        ReaderPreferences.setLineSpace(1.25f);
        ReaderPreferences.setFlippingMode(2);
        ReaderPreferences.setBookReaderTheme(0);

        ReaderPreferences.setNightTheme(false);

        // The skin is set and loaded before the broadcast and applyTheme, so both the receivers
        // and this screen's rebuild pick up the default skin's colours and drawables.
        ReaderPreferences.setSkinMode("default");
        SkinManager.loadSkin("default");

        Intent skinBroadcast = new Intent("SKIN_SWITCH_BROADCAST");
        sendBroadcast(skinBroadcast);
        applyTheme();

        // The night value comes from getSystemScreenBrightnessMode. Reader mode is cleared in both
        // the preference and the working field.
        ReaderPreferences.setNight(ReaderPreferences.getSystemScreenBrightnessMode());
        ReaderPreferences.setReaderMode(false);
        readerModeEnabled = false;
        ReaderPreferences.setAutoplayVelocity(3);
        ReaderPreferences.setAutoplayModeOn(false);

        ReaderPreferences.setHintWindowShown(true);

        // Async notify goes off in the buttons, the preference and the working field together, so
        // the UI and hasChanges agree.
        asyncNotifyOn.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_white_button_bg));
        asyncNotifyOn.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));

        asyncNotifyOff.setBackgroundDrawable(null);
        asyncNotifyOff.setTextColor(SkinManager
                .getColor(R.color.setting_custom_bplusc_textview_textcolor));

        ReaderPreferences.setAsynchronousNotify(false);
        asyncNotifyEnabled = false;

        // Memory resident goes on the same three ways. saveSettings starts the service later if it
        // is not already running.
        ReaderPreferences.setMemoryAlwaysSetting(true);
        memoryResidentEnabled = true;
        memoryResidentOn.setBackgroundDrawable(null);
        memoryResidentOn.setTextColor(SkinManager
                .getColor(R.color.setting_custom_bplusc_textview_textcolor));

        memoryResidentOff.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_white_button_bg));
        memoryResidentOff.setTextColor(SkinManager
                .getColor(R.color.setting_custom_bplusc_button_textcolor));

        // The screen saver timeout default is 1 minute.
        screenOffSpinner.setSelection(timeoutToIndex(60 * 1000), false);
        // One minute is written to preferences, applied through ScreenSettings straight away, and
        // copied to the working field. The spinner above was set to timeoutToIndex(60000),
        // position 3.
        ReaderPreferences.setScreenOffTimeout(60 * 1000);
        ScreenSettings.setScreenOffTimeout(this, 60 * 1000);
        screenOffTimeoutValue = 60 * 1000;

        // The vibra sensor settings
        ReaderPreferences.setVibraOpen(false);

        ReaderPreferences.setAutoPlay("second2");

        ReaderPreferences.setNewspaperDownloadNetworkNotPrompt(false);

        // The reserve value is reset to "3" (spinner position 0) only when connected and logged
        // in, after requestLogin is called. Otherwise the row is made unclickable and the value is
        // left unchanged.
        if (NetworkStateManager.getInstance(this).isConnected()
                && LoginModel.obtainInstance(this).isLoggedIn()) {
            reserveUpdateLayout.setClickable(true);
            reserveUpdateTimeView.setClickable(true);
            requestLogin();

            ReaderPreferences.setReserveUpdate("3");
            reserveUpdateTimeView.setText(R.string.settingpref_reserve_24h);

            reserveUpdateSpinner.setSelection(0, false);
            reserveTimeValue = "3";
        } else {
            reserveUpdateLayout.setClickable(false);
            reserveUpdateTimeView.setClickable(false);
        }
        // Same rule as the empty case in initStoreSetting: "sdcard" when mounted, "phone"
        // otherwise, applied to buttons, preference and working field.
        if (isSdCardMounted()) {
            sdModeButton.setBackgroundDrawable(null);
            sdModeButton.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));

            phoneModeButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            phoneModeButton.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));

            ReaderPreferences.setStorePosition("sdcard");
            storePosition = "sdcard";
        } else {
            sdModeButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.setting_white_button_bg));
            sdModeButton.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_button_textcolor));

            phoneModeButton.setBackgroundDrawable(null);
            phoneModeButton.setTextColor(SkinManager
                    .getColor(R.color.setting_custom_bplusc_textview_textcolor));

            ReaderPreferences.setStorePosition("phone");
            storePosition = "phone";
        }

        // The offline download reminder is cleared and offline download turned on, with the pair
        // styled to show On.
        ReaderPreferences.setOfflineDownloadRemind(false);
        ReaderPreferences.setOfflineDownloadSetting(true);
        offlineDownloadEnabled = true;
        offlineDownloadOn.setBackgroundDrawable(null);
        offlineDownloadOn.setTextColor(SkinManager
                .getColor(R.color.setting_custom_bplusc_textview_textcolor));

        offlineDownloadOff.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_white_button_bg));
        offlineDownloadOff.setTextColor(SkinManager
                .getColor(R.color.setting_custom_bplusc_button_textcolor));

        // WLAN first goes off, styled with Off as the selected side.
        ReaderPreferences.setWlanFirst(false);
        wlanFirstEnabled = false;
        wlanFirstOn.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_white_button_bg));
        wlanFirstOn.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));

        wlanFirstOff.setBackgroundDrawable(null);
        wlanFirstOff.setTextColor(SkinManager
                .getColor(R.color.setting_custom_bplusc_textview_textcolor));

        // Continue play goes off the same way.
        ReaderPreferences.setListeningBookContinuePlay(false);
        continuePlayEnabled = false;
        continuePlayOn.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.setting_white_button_bg));
        continuePlayOn.setTextColor(SkinManager.getColor(R.color.setting_custom_bplusc_button_textcolor));

        continuePlayOff.setBackgroundDrawable(null);
        continuePlayOff.setTextColor(SkinManager
                .getColor(R.color.setting_custom_bplusc_textview_textcolor));

        // A single commit persists every setter above before the toast is chosen.
        ReaderPreferences.setSkinCount(0);
        ReaderPreferences.commit();

        // Online, the toast always reports success. Offline, it reports success only when the
        // reserve value was already "3"; otherwise it shows the airplane-mode message.
        if (NetworkStateManager.getInstance(this).isConnected()) {
            Toast.makeText(this, R.string.settingPref_backto_default_success, Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (!isOnclickNoNetwork) {
                Toast.makeText(this, R.string.settingPref_backto_default_success,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.settings_saveMofify_airplane, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Whether the settings changed.
     * 
     * @return True: the settings changed, otherwise unchanged.
     */
    private boolean hasChanges() {
        boolean changed = false;

        // The skin is compared against the live preference rather than a working field. This flag,
        // readingModeChanged, reserveChanged and memoryResidentChanged are only ever set to true
        // here, so once raised they stay raised for the life of the activity; the rest are
        // recomputed on every call.
        if (!savedSkin.equals(ReaderPreferences.getSkinMode())) {
            skinChanged = true;
        }

        if (screenOffTimeoutValue != savedScreenOffTimeout) {
            screenOffChanged = true;
        } else {

            screenOffChanged = false;
        }

        if (asyncNotifyEnabled != savedAsyncNotify) {
            asyncNotifyChanged = true;
        } else {
            asyncNotifyChanged = false;
        }

        if ((displayMode != savedDisplayMode) || (readerModeEnabled != savedReaderMode)) {
            readingModeChanged = true;
        }

        if (offlineDownloadEnabled == savedOfflineEnabled) {

            offlineChanged = false;
        } else {
            offlineChanged = true;
        }

        if (wlanFirstEnabled == savedWlanFirst) {
            wlanChanged = false;
        } else {

            wlanChanged = true;
        }

        if (!storePosition.equals(savedStorePosition)) {
            storeChanged = true;
        } else {
            storeChanged = false;
        }

        if (savedContinuePlay == continuePlayEnabled) {

            continuePlayChanged = false;
        } else {

            continuePlayChanged = true;
        }

        // While storage is shared, a store change is ignored and storageShared is set.
        // saveSettings reads that flag to roll back the store position, so hasChanges must run
        // before saveSettings.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
            storeChanged = false;
            storageShared = true;
        } else {
            storageShared = false;
        }

        // reserveDataChanged decides in saveSettings whether to call requestLogin when online, or
        // to restore the saved reserve value when offline.
        if (!reserveTimeValue.equals(savedReserveValue)) {
            reserveChanged = true;
            reserveDataChanged = true;
        }

        if (savedMemoryResident != memoryResidentEnabled) {
            memoryResidentChanged = true;
        }

        boolean fontNameChanged = false;
        // The font counts as changed only when a saved name exists and differs from the current
        // default font. A null saved name never triggers a save.
        if (savedFontName == null || savedFontName.equals(ReaderPreferences.getDefaultFont())) {
            fontNameChanged = false;
        } else {
            fontNameChanged = true;
        }

        // Any single flag is enough to take the save path on exit.
        changed = storeChanged || reserveChanged || wlanChanged || offlineChanged
                || readingModeChanged || continuePlayChanged || asyncNotifyChanged || memoryResidentChanged
                || screenOffChanged || skinChanged || fontNameChanged;

        return changed;
    }

    private void handleExit() {
        // Same decision as the back handling in onKeyUp: with changes, go through saveAndFinish.
        // Without changes, persist the forced "phone" position when storeChangeNeeded is set, then
        // finish.
        if (this.hasChanges()) {
            saveAndFinish();
        } else {
            if (storeChangeNeeded) {
                ReaderPreferences.setStorePosition(storePosition);
                ReaderPreferences.commit();
                Toast.makeText(this, R.string.settings_store_change_phone, Toast.LENGTH_SHORT)
                        .show();
            }
            finish();
        }
    }

    private void saveAndFinish() {
        // Checks the stored preference, not the working field. If it says "sdcard" but the card is
        // not mounted, a toast is shown and the screen stays open without saving or finishing.
        if ("sdcard".equals(ReaderPreferences.getStorePosition())
                && !isSdCardMounted()) {
            String storeHint = getString(R.string.settings_store_discard);
            Toast.makeText(this, storeHint, Toast.LENGTH_SHORT).show();
        } else {
            saveSettings();
            finish();
        }

    }

    /**
     * Save the modification of settings.
     */
    public void saveSettings() {

        // If the screen off timeout setting has changed, apply it.
        if (screenOffChanged) {
            // Depends on the flags and storageShared set by the hasChanges call that comes before
            // it on the exit path.
            ScreenSettings.setScreenOffTimeout(this, screenOffTimeoutValue);
        }

        // The resident service is brought in line with memoryResidentEnabled. It is looked up by
        // class name first, so it is neither started twice nor stopped when it is not running.
        if (!memoryResidentEnabled) {
            if (RunningServiceChecker.isServiceRunning(this,
                    "com.obletec.bplusc.memoryresident.ReaderResidentMemoryService")) {
                stopService(new Intent(this, ReaderResidentMemoryService.class));
            }
        } else {
            if (!RunningServiceChecker.isServiceRunning(SettingCustomer.this,
                    "com.obletec.bplusc.memoryresident.ReaderResidentMemoryService")) {
                startService(new Intent(SettingCustomer.this, ReaderResidentMemoryService.class));
            }
        }

        // Applied only while the row is visible, which requires login, a connection and no
        // COME_FROM_OFFLINE. Otherwise AutoSyncManager is not touched.
        if (asyncNotifyLayout.getVisibility() == View.VISIBLE) {
            if (asyncNotifyEnabled) {
                AutoSyncManager.setEnabled(true);
            } else {
                AutoSyncManager.setEnabled(false);
            }
        }

        // Modify the remind time.
        {
            // Offline: a changed reserve value is rolled back to the baseline with the
            // airplane-mode toast. Otherwise a shared storage state rolls back the store position,
            // and if neither applies the success toast is shown.
            if (!NetworkStateManager.getInstance(this).isConnected()) {
                if (!reserveDataChanged) {
                    if (storageShared) {
                        ReaderPreferences.setStorePosition(savedStorePosition);
                        ReaderPreferences.commit();
                        Toast.makeText(this, R.string.settingpref_save_store_failed,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.settings_saveMofify_success,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ReaderPreferences.setReserveUpdate(savedReserveValue);
                    ReaderPreferences.commit();
                    Toast.makeText(this, R.string.settings_saveMofify_airplane, Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // Online: a changed reserve value goes through requestLogin. Separately, shared
                // storage still rolls back the store position before the toast is chosen.
                if (reserveDataChanged) {
                    requestLogin();
                }
                if (storageShared) {
                    ReaderPreferences.setStorePosition(savedStorePosition);
                    ReaderPreferences.commit();
                    Toast.makeText(this, R.string.settingpref_save_store_failed, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(this, R.string.settings_saveMofify_success, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

    }

    @Override
    protected void onBackButtonClick() {
        // The title-bar back button takes the same exit path as the hardware back key.
        handleExit();
    }

    /**
     * Create the dialog.
     * 
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Handles ids 1, 3 and 6; any other id returns null. Each case builds a ReaderAlertDialog
        // whose buttons use separate listener objects that receive this activity and the dialog.
        switch (id) {
            // Brightness adjusting dialog
            case 1: {
                ReaderAlertDialog alertDialog = new ReaderAlertDialog(this, 0, 2);
                alertDialog.setContentArea(dialogHelper);
                // Uses dialogHelper, created once in initDrawablesAndHelpers, as the content, so
                // it must exist before this dialog is first requested.
                dialog = alertDialog.setPositiveButton(
                        R.string.bookstore_reserve_confirm, new DialogSaveListener(this, alertDialog))
                        .setNegativeButton(R.string.bookstore_reserve_cancel,
                                new DialogCancelListener(this, alertDialog));
            }
                break;
            // Recovery of default save window
            case 3: {
                ReaderAlertDialog alertDialog = new ReaderAlertDialog(this, 0, 2);
                alertDialog.setContentArea(confirmDialog)
                        .setPositiveButton(R.string.button_confirm,
                                new ResetDialogClickListener(this, alertDialog))
                        .setNegativeButton(R.string.button_cancel,
                                new DismissDialogClickListener(this, alertDialog));
                // Can be dismissed with back, unlike dialog 6.
                alertDialog.setCancelable(true);
                dialog = alertDialog;
            }
                break;
            // Cancel or continue to update window
            case 6: {
                ReaderAlertDialog alertDialog = new ReaderAlertDialog(this, 0, 2);
                alertDialog.setTitleText(R.string.cancel_update_dialog_msg)
                        .setPositiveButton(R.string.button_confirm,
                                new ConfirmDialogClickListener(this, alertDialog))
                        .setNegativeButton(R.string.button_cancel,
                                new ShowErrorDialogListener(this, alertDialog));
                // Not cancelable, so the user must answer through one of the two buttons.
                alertDialog.setCancelable(false);
                dialog = alertDialog;
            }
                break;
            default:
                break;
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Drops references to views and helpers so this object no longer holds them after
        // destruction.
        if (this.storePositionLayout != null) {
            storePositionLayout = null;
        }
        if (this.sdModeButton != null) {
            sdModeButton = null;
        }
        if (this.phoneModeButton != null) {
            phoneModeButton = null;
        }

        if (this.defaultSettingLayout != null) {
            defaultSettingLayout = null;
        }
        if (this.confirmDialog != null) {
            confirmDialog = null;
        }
        if (this.updateSettingView != null) {
            updateSettingView = null;

        }
        if (this.asyncNotifyLayout != null) {
            asyncNotifyLayout = null;
        }

        if (this.memoryResidentLayout != null) {
            memoryResidentLayout = null;
        }

        if (this.memoryResidentStatus != null) {
            memoryResidentStatus = null;
        }
        // Cleared only when it still refers to this object, which leaves a newer screen's
        // reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Menu key-downs are consumed. Back only records the press, so the exit happens
        // on release; Menu does nothing here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backKeyDown = true;
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acts only on a release whose press this activity saw, then runs the same
            // save-or-finish logic as handleExit. The back key-up is consumed either way.
            if (event.getAction() == KeyEvent.ACTION_UP && backKeyDown) {
                backKeyDown = false;
                if (this.hasChanges()) {
                    saveAndFinish();
                } else {
                    if (storeChangeNeeded) {
                        ReaderPreferences.setStorePosition(storePosition);
                        ReaderPreferences.commit();
                        Toast.makeText(this, R.string.settings_store_change_phone,
                                Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // applyTheme runs before super.onResume, so rows rebuilt by the init methods follow the
        // current login and network state whenever the screen comes back. The reserve row is not
        // rebuilt; only its clickability is refreshed here from the connection state.
        applyTheme();
        if (!NetworkStateManager.getInstance(this).isConnected()) {
            reserveUpdateLayout.setClickable(false);
            reserveUpdateTimeView.setClickable(false);
        } else {
            reserveUpdateLayout.setClickable(true);
            reserveUpdateTimeView.setClickable(true);
        }
        super.onResume();
    }

}
