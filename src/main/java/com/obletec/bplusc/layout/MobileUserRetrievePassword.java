/*
 * Shows a password-reset screen with a send button and a link, and records the most recently
 * created screen in the static instance. onCreate finishes any older live screen, then initData
 * stores this one and initView wires the views. After that, the skin-switch receiver is
 * registered, and onDestroy undoes both. initView calls applyThemeColors, which looks the views up
 * again and tints them from SkinManager, so sendButton and backCodeLink end up holding the views
 * it found. Both click listeners receive this activity.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

public class MobileUserRetrievePassword extends CMActivity {
    /**
     * Refers to the most recently created screen. onDestroy clears it only when it still points at
     * the screen being destroyed, so a newer screen's entry survives.
     */
    static MobileUserRetrievePassword instance = null;

    public static MobileUserRetrievePassword getInstance() {
        return instance;
    }
    
    /**
     * 初始化标记，取值为0和1.
     */
    private int initState = 0;
    
    private Button sendButton = null;
    private TextView backCodeLink = null;
    
    /**
     * Created with the field so it exists before onCreate registers it. The same object is passed
     * to unregisterReceiver in onDestroy.
     */
    private BroadcastReceiver skinReceiver = new PasswordRetrieveSkinReceiver(this);
    
    /**
     * 数据初始化.  
     */
    private void initData() {
        Logger.info("MobileUserRetrievePassword", "initData");
        
        instance = this;
        initState = 1;
    }
    
    /**
     * 应用皮肤配色.
     */
    final void applyThemeColors() {
        // Every view is looked up by id on each call, so setContentView must already have run. The
        // call also reassigns the sendButton and backCodeLink fields.
        TextView backTextView = (TextView) findViewById(R.id.note_back_textView);
        backTextView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        TextView sustainTextView = (TextView) findViewById(R.id.sustain_mobile_user_textView);
        sustainTextView.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
        
        TextView sendNoteTextView = (TextView) findViewById(R.id.send_note_textView);
        sendNoteTextView.setTextColor(SkinManager.getColor(R.color.gray_dark_text));
        
        LinearLayout backCodeLine = (LinearLayout) findViewById(R.id.note_back_code_block_line);
        backCodeLine.setBackgroundColor(SkinManager.getColor(R.color.note_back_code_link));
        
        TextView backCodeQuestion = (TextView) findViewById(R.id.note_back_code_question_textview);
        
        sendButton = (Button) findViewById(R.id.send_note_button);
        sendButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        sendButton.setTextColor(SkinManager.getColor(R.color.white));
        
        backCodeLink = (TextView) findViewById(R.id.note_back_code_link);
        backCodeLink.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.text_link_background));
        backCodeLink.setTextColor(SkinManager.getColor(R.color.Unite_Link_Text));
    }
    
    /**
     * UI初始化.  
     */
    private void initView() {
    	Logger.info("MobileUserRetrievePassword", "initView");
    	
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        
        sendButton = (Button) findViewById(R.id.send_note_button);
        sendButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        mTitleTextView.setText(getResources().getString(R.string.reset_link_edittext));
        backCodeLink = (TextView)findViewById(R.id.note_back_code_link);
        applyThemeColors();
        // Listeners are attached after applyThemeColors, so they go on the views that call last
        // assigned to sendButton and backCodeLink.
        sendButton.setOnClickListener(new PasswordRetrieveSmsListener(this));
        backCodeLink.setOnClickListener(new PasswordRetrieveNonMobileListener(this));
    }
    
	/**
	 * 若之前已启动过其它实例，先将其结束，再初始化本界面。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info("MobileUserRetrievePassword", "onCreate");
		
		// A window feature must be requested before any content is added, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.note_back_code_block);
        
        // Finishes an older live screen before initData overwrites the static reference, leaving
        // this screen as the only one referenced.
        if ((instance != null) && (instance != this)) {
            instance.finish();
            instance = null;
        }
        
        initData();
        initView();
		
        IntentFilter skinSwitch = new IntentFilter();
        skinSwitch.addAction("SKIN_SWITCH_BROADCAST");
        // After initData, instance is this activity, so the receiver is registered on it and pairs
        // with the unregisterReceiver call in onDestroy.
        instance.registerReceiver(this.skinReceiver, skinSwitch);
	}
	
	@Override
	public void onDestroy() {
		Logger.info("MobileUserRetrievePassword", "onDestroy");
		
        unregisterReceiver(skinReceiver);
        if (instance == this) {
            instance = null;
        }
        
        sendButton = null;
        backCodeLink = null;  
        
        initState = 0;
		
		super.onDestroy();
	}	

	@Override
	protected void onResume() {
		Logger.info("MobileUserRetrievePassword", "onResume");
		
		super.onResume();
	}

}
