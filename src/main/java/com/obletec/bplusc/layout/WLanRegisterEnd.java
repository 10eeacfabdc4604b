/*
 * Shows the closing registration screen with the security question and answer received as intent
 * extras, each after a fixed label. onCreate reads the extras before initViews, so both texts are
 * filled when the views are set up. applyTheme looks the views up again and recolours them. A new
 * instance finishes the previous one, and back on key-up finishes the screen.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

public class WLanRegisterEnd extends CMActivity
{
	/**
	 * Latest screen created; onCreate finishes any earlier one.
	 */
	private static WLanRegisterEnd instance = null;
	private TextView questionText = null;
	private TextView answerText = null;
	private Button registerEndButton;
	private int activeFlag = 0;
	private String question;
	private String answer;
	
	private BroadcastReceiver skinSwitchReceiver = new WLanRegisterEndSkinReceiver(this);
	
	/**
	 * Fills the question and answer texts, applies the theme, then sets them again with the same
	 * values, and attaches the finish button's listener last.
	 */
	private void initViews()
	{
		findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.user_register_finish));
        
		
		questionText = (TextView) findViewById(R.id.security_question);
		answerText = (TextView) findViewById(R.id.security_answer);
		questionText.setText(getString(R.string.register_end_question) + question);
		answerText.setText(getString(R.string.register_end_answer) + this.answer);

		registerEndButton = (Button) findViewById(R.id.register_endbutton);
		registerEndButton.setBackgroundDrawable(com.obletec.bplusc.reader.ui.SkinManager
                .getDrawable(R.drawable.btn_blue_style));
		
		applyTheme(); 
		questionText.setText(getString(R.string.register_end_question) + this.question);
		answerText.setText(getString(R.string.register_end_answer) + this.answer);
		
		registerEndButton.setOnClickListener(new WLanRegisterEndClickListener(this));
		
	}
	
	/**
	 * Must run before initViews. The answer is read under the key "answner" exactly, so the sender
	 * has to use that spelling; a missing extra yields null, which is appended as the text "null".
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		this.question = intent.getStringExtra("question");
		this.answer = intent.getStringExtra("answner");
		
	}
	
	/**
	 * Looks each view up again rather than trusting the fields, so it works whenever it is called
	 * after setContentView.
	 */
	final void applyTheme()
	{
        TextView temp = (TextView) findViewById(R.id.register_end);
        temp.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		
		questionText = (TextView) findViewById(R.id.security_question);
		questionText.setTextColor(com.obletec.bplusc.reader.ui.SkinManager
                .getColor(R.color.Unite_Black_Text));
		
		answerText = (TextView) findViewById(R.id.security_answer);
		answerText.setTextColor(com.obletec.bplusc.reader.ui.SkinManager
                .getColor(R.color.Unite_Black_Text));
		
		registerEndButton = (Button) findViewById(R.id.register_endbutton);
		registerEndButton.setBackgroundDrawable(com.obletec.bplusc.reader.ui.SkinManager
                .getDrawable(R.drawable.btn_blue_style));
		registerEndButton.setTextColor(SkinManager.getColor(R.color.white));
	}

	/**
	 * Finishes on back key-up but still passes every event, including that one, to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			finish();
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_register_end);
		
		if(instance != null && instance != this)
		{
			instance.finish();
			instance = null;
		}
		
		instance = this;
		activeFlag = 1;
		
		this.readIntentExtras();
		initViews();
        // Registered on the new instance and removed again in onDestroy.
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("SKIN_SWITCH_BROADCAST");
        instance.registerReceiver(skinSwitchReceiver, filter2);
		
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(skinSwitchReceiver);
		activeFlag = 0;
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
}
