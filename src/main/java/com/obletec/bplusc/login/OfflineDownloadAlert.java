/*
 * Alert activity for paused offline downloads: confirm resumes each paused task and cancel pauses
 * all downloads, and both then close the screen. The checkbox and its label both keep the
 * offline-download remind preference equal to the box's state. Preferences are loaded in
 * initLayout before any listener can commit, and downloadDao is created in onCreate before the
 * confirm listener can need it.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * @category 离线下载弹窗
 */
public class OfflineDownloadAlert extends CMActivity {
    
    private void initLayout() {
        inflater = LayoutInflater.from(this);
        layoutParams = new LinearLayout.LayoutParams(computeDialogWidth(),
                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
        // Loaded here so the checkbox listeners commit to loaded preferences.
        ReaderPreferences.load2(this);
    }

    private void setupViews() {
    	rootLayout = (LinearLayout) inflater.inflate(R.layout.offline_download_remind_view, null);
        noPromptCheckBox = (CheckBox) rootLayout.findViewById(R.id.offline_download_no_prompt);
        checkboxText = (TextView) rootLayout.findViewById(R.id.offline_download_checkbox_text);
        confirmButton = (Button) rootLayout.findViewById(R.id.offline_download_remind_confirm);
        confirmButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.blue_button_bg));
        cancelButton = (Button) rootLayout.findViewById(R.id.offline_download_remind_cancel);
        cancelButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_white_style));
        
        // The label gets its own click listener so tapping the text toggles the box too.
        checkboxText.setOnClickListener(new OfflineCheckboxClickListener(this));
        noPromptCheckBox.setOnCheckedChangeListener(new OfflineCheckedChangeListener(this));
        confirmButton.setOnClickListener(new OfflineDownloadListener(this));
        cancelButton.setOnClickListener(new OfflinePauseAllListener(this));
    }
    
    /**
     * Screen width minus the margin on both sides, e.g. 720 px and a 16 px margin give 688 px.
     */
    private int computeDialogWidth() {
    	int dialogMargin = getResources().getDimensionPixelSize(R.dimen.alert_dialog_view_margin);
        int width = getScreenWidth() - dialogMargin * 2;
        return width;
    }
    
    private int getScreenWidth() {
        DisplayMetrics dsm = this.getApplicationContext().getResources().getDisplayMetrics();
        return dsm.widthPixels;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which would otherwise make Android reject the request.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initLayout();
        setupViews();
        // Needed by OfflineDownloadListener when confirm is tapped.
        downloadDao = new DownloadDatabase(this);
        setContentView(rootLayout, layoutParams);
    }
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back keeps the default handling and changes no downloads.
    	return super.onKeyDown(keyCode, event);
    }
       
    private LinearLayout rootLayout;
    private LinearLayout.LayoutParams layoutParams;
    private LayoutInflater inflater;
    private Button confirmButton;
    private Button cancelButton;
    private TextView checkboxText;
    /**
     * Package-private so the listeners in this package can reach them.
     */
    CheckBox noPromptCheckBox;
    DownloadDatabase downloadDao;
}
