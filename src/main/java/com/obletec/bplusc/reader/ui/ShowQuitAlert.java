/*
 * Activity shown as a quit prompt that also offers shortcuts into content channels and to
 * feedback. onCreate inflates the skinned layout. initViews shows the Wi-Fi reminder and the
 * online-only section according to the Wi-Fi and offline state, and bindListeners sends every
 * button and channel row to the single onClick. Each click first resets the stored search type,
 * then quits the app, opens MainScreen on a channel, or requires login for feedback. Every click
 * finishes this screen afterwards.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalFileActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadNotifications;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.web.JSWebView;
import com.renvilia.reader.qljx.R;
import com.renvilia.reader.wifi.connecter.WifiConnector;

public class ShowQuitAlert extends CMActivity implements View.OnClickListener
{
	private LinearLayout magazineChannelLayout;
	private LinearLayout comicChannelLayout;
	private LinearLayout listenBookChannelLayout;
	private LinearLayout physicalBookChannelLayout;
	private LinearLayout paperChannelLayout;
	private LinearLayout pictureChannelLayout;
	private Button quitButton;
	private Button cancelButton;
	private TextView wlanRemindView;
	private TextView quitTextView;
	private TextView feedbackView;
	private TextView otherTextView;
	
	private ImageView magazineView;
	private ImageView comicView;
	private ImageView listenBookView;
	private ImageView physicalBookView;
	private ImageView paperView;
	private ImageView pictureView;
	
	private void initViews() 
	{
		quitTextView = (TextView) findViewById(R.id.showquit_textview);
		quitTextView.setTextColor(SkinManager.getColor(R.color.white));
		
		wlanRemindView = (TextView) findViewById(R.id.showquit_wlan_close_remind);
		wlanRemindView.setTextColor(SkinManager.getColor(R.color.white));
		
		quitButton = (Button) findViewById(R.id.quit);
		quitButton.setTextColor(SkinManager.getColor(R.color.white));
        quitButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.blue_button_bg));
		cancelButton = (Button) findViewById(R.id.cancelquit);
		cancelButton.setTextColor(SkinManager.getColor(R.color.show_quit_cancel_button_text_color));
        cancelButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
		
        otherTextView = (TextView) findViewById(R.id.showquit_other_text);
        otherTextView.setTextColor(SkinManager.getColor(R.color.white));
        
		magazineChannelLayout = (LinearLayout) findViewById(R.id.magazinechannel_Layout);
        magazineView = (ImageView) findViewById(R.id.magazinechannel_view);
        magazineView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.show_quit_alert_magazine));
        
		comicChannelLayout = (LinearLayout) findViewById(R.id.comicchannel_Layout);
        comicView = (ImageView) findViewById(R.id.comicchannel_view);
        comicView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.show_quit_alert_comic));
        
		listenBookChannelLayout = (LinearLayout) findViewById(R.id.listenbookchannel_Layout);
        listenBookView = (ImageView) findViewById(R.id.listenbookchannel_view);
        listenBookView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.show_quit_alert_listenbook));
        
		paperChannelLayout = (LinearLayout) findViewById(R.id.paperchannel_Layout);
        paperView = (ImageView) findViewById(R.id.paperchannel_view);
        paperView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.show_quit_alert_paper));
        
		pictureChannelLayout = (LinearLayout) findViewById(R.id.picturechannel_Layout);
        pictureView = (ImageView) findViewById(R.id.picturechannel_view);
        pictureView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.show_quit_alert_picture));
        
		physicalBookChannelLayout = (LinearLayout) findViewById(R.id.physicalbookchannel_Layout);
        physicalBookView = (ImageView) findViewById(R.id.physicalbookchannel_view);
        physicalBookView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.show_quit_alert_physicalbook));
        
        feedbackView = (TextView) findViewById(R.id.feedback_textview);
        feedbackView.setTextColor(SkinManager.getColor(R.color.show_quit_feed_back_text_color));
        
        // This only makes the reminder visible; when Wi-Fi is off, the view keeps the visibility
        // set in the layout.
        if(WifiConnector.isWifiEnabled())
        {
        	wlanRemindView.setVisibility(View.VISIBLE);
        }
        
        LinearLayout showQuitOnlyAvailableLayout = (LinearLayout)findViewById(R.id.quit_online_layout);
        LinearLayout blankLayout = (LinearLayout)findViewById(R.id.blank_layout);
        
        // When offline, the online section is removed while the blank layout turns INVISIBLE, so
        // the blank layout still takes up its space.
        if (!ReaderPreferences.isOffline())
        {
        	showQuitOnlyAvailableLayout.setVisibility(View.VISIBLE);
        	blankLayout.setVisibility(View.VISIBLE);
        }
        else
        {
        	showQuitOnlyAvailableLayout.setVisibility(View.GONE);
        	blankLayout.setVisibility(View.INVISIBLE);
        }
	}
	
	
    /**
     * Login callback for the feedback link; it is passed to LoginManager.requireLogin when
     * feedback is tapped.
     */
    private LoginCallback loginListener = new CommentIssueTask(this);

    
	/**
	 * Stores the search type and commits it at once. onClick only ever passes false, so each click
	 * resets the type to electronicbook.
	 */
	private void recordBookType(boolean isPhysicalBook)
	{
		if(isPhysicalBook)
		{
			ReaderPreferences.setSearchType("entitybook");
        	ReaderPreferences.commit();	
		}
		else
		{
			ReaderPreferences.setSearchType("electronicbook");
		    ReaderPreferences.commit();
		}
	}

	private void bindListeners() 
	{
		quitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		magazineChannelLayout.setOnClickListener(this);
		comicChannelLayout.setOnClickListener(this);
		listenBookChannelLayout.setOnClickListener(this);
		paperChannelLayout.setOnClickListener(this);
		pictureChannelLayout.setOnClickListener(this);
		physicalBookChannelLayout.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
	}
	
	/**
	 * Tears down app-wide state: scan state, search type, cart, recently-read notifications,
	 * preferences, HTTP cache and login. It then pops both activity stacks and finishes
	 * LocalMainActivity if one exists.
	 */
	public void quitApp()
	{
		LocalFileActivity.resetScanState();
        ReaderPreferences.setSearchType("electronicbook");
		CartItem.clearCart();
        RecentlyReadNotifications.cancelAllNotifications(this);

        // Preferences are loaded before the offline, book-main and first-login flags are set, and
        // a single commit writes them all.
        ReaderPreferences.load2(this);
        ReaderPreferences.setOffline(true);
        ReaderPreferences.setBookMain(false);
        ReaderPreferences.setFirstLogin(false);
        ReaderPreferences.commit();

        JSWebView.clearHTTPCache();
        LoginModel.resetLoginState();

        SuperAbstractActivity.popAllActivity();
        CMActivity.popAllActivity();
        
        if (LocalMainActivity.getInstance() != null)
        {
        	LocalMainActivity.getInstance().finish();
        }
	}

	@Override
	public void onClick(View v) 
	{
		// Runs for every view, including quit, cancel and feedback.
		recordBookType(false);
		
		// Stays null for quit, feedback and cancel, so only the channel rows start MainScreen.
		String channelTag = null;
		switch(v.getId())
		{
		case R.id.quit:
			quitApp();
			break;
		case R.id.magazinechannel_Layout:
			channelTag = "3";
			break;
		case R.id.paperchannel_Layout:
			channelTag = "6";
			break;
		case R.id.comicchannel_Layout:
			channelTag = "2";
			break;
		case R.id.listenbookchannel_Layout:
			channelTag = "5";			
			break;
		case R.id.picturechannel_Layout:
			channelTag = "7";
			break;
		case R.id.physicalbookchannel_Layout:
			channelTag = "47";
			break;
		case R.id.feedback_textview:
			LoginManager.requireLogin(this, loginListener);
			break;
		// Cancel lands here, so only the finish below applies.
		default:
			break;
		}
		
		if(null != channelTag )
		{
			Intent intent = new Intent(ShowQuitAlert.this ,MainScreen.class);
			// REORDER_TO_FRONT brings an existing MainScreen in the task forward instead of
			// stacking a new one; the tag reaches it as the CHANNEL_TAG_KEY extra.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("CHANNEL_TAG_KEY", channelTag);
			startActivity(intent);
		}
		
		// Every click ends this screen, including after quitApp and after the login request.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        // Runs before super.onCreate and setContentView, because window features must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_quit_alert);
		initViews();
		bindListeners();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	switch (keyCode) 
    	{
    	// Menu is consumed and does nothing; Back finishes the screen with no confirmation.
    	case KeyEvent.KEYCODE_MENU:
        	break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
    	
		return true;
    }
}
