/*
 * Activity where the user writes and sends a share of a book or content item to one social
 * platform. onCreate reads the book name, content id, content, platform code and style from the
 * launching intent and registers itself as the static instance. initView then builds a skinned
 * screen whose logo, description and input prefill depend on those values. The send button is
 * wired to a ShareSubmitListener. submitShare shows a non-cancelable progress dialog and hands the
 * request to ShareContentWiboPresenter, which is given responseHandler, a ShareResultHandler.
 * Pressing Back while the input holds text asks for confirmation first.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.ShareContentWiboPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.Hashtable;

public class ShareWeiboActivity extends CMActivity
{
    String bookName;
    String contentId;
    String content;
    /**
     * A value of 1 shows the passed content as a hint; any other value puts it into the input as
     * editable text.
     */
    int style;
    /**
     * Set to 1 in onCreate and back to 0 in onDestroy.
     */
    private int created = 0;
 
    /**
     * Platform codes that are compared against weiboList and sent with the share request;
     * getPlatformName maps each one to a display string.
     */
    final static String PLATFORM_WEBSITE = "1";
    final static String PLATFORM_SINA = "2";
    final static String PLATFORM_TENCENT = "3";
    final static String PLATFORM_RENREN = "5";
    final static String PLATFORM_KAIXIN = "4";
       
    
    /**
     * Defaults to Sina, but onCreate overwrites it with the WEIBO_LIST_TAG extra, which is null
     * when the extra is missing; in that case no platform branch in initView matches.
     */
    String weiboList = PLATFORM_SINA;
    
    final int maxLength = 100;

    /**
     * Most recently created live activity; onCreate replaces it, and onDestroy clears it only
     * while it still points at the activity being destroyed.
     */
    static ShareWeiboActivity instance;
    
    int state = 0;
    /**
     * Returns the live instance, or null when none has been created or it was destroyed.
     */
    public static ShareWeiboActivity getInstance()
    {
        return instance;
    }
    
    /**
     * Case-insensitive lookup of a code's display string; for example "2" gives
     * platform_sina_wibo. An unknown code gives an empty string, and a null platform throws
     * NullPointerException from equalsIgnoreCase.
     */
    public static String getPlatformName(Context context, String platform)
    {
        return
        	
        	platform.equalsIgnoreCase(PLATFORM_WEBSITE) ? context.getString(R.string.platform_china_mobile_web) :
            platform.equalsIgnoreCase(PLATFORM_SINA) ? context.getString(R.string.platform_sina_wibo) :
            platform.equalsIgnoreCase(PLATFORM_TENCENT) ? context.getString(R.string.platform_tencent_wibo) :
            platform.equalsIgnoreCase(PLATFORM_KAIXIN) ? context.getString(R.string.platform_kaixin_web) :
            platform.equalsIgnoreCase(PLATFORM_RENREN) ? context.getString(R.string.platform_renren_web) :
            		"";
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
        
        // Keeps a single share screen: an older live instance is finished, so getInstance returns
        // this new one.
        if (instance != null && instance != this)
        {
        	instance.finish();
        	instance = null;
        }
        instance = this;
        created = 1;
        
        Intent intent = getIntent();
        bookName = intent.getStringExtra("BOOKNAME_TAG");
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        content = intent.getStringExtra("CONTENT_TAG");
        weiboList = intent.getStringExtra("WEIBO_LIST_TAG");
        style = intent.getIntExtra("style", 0);
        Logger.verbose("sn", "ShareWeiboActivity mWeiboList = " + weiboList);
        
        initView();
    }

    private LinearLayout rootLayout;
    private RelativeLayout titleLayout;
    private LinearLayout logolayout;
    private TextView titleView;
    private ImageView logoView;
    private TextView descView;
    TextView wordShareView;
    EditText contentEditText;
    private Button sendButton;
    private ImageButton backButton;
    /**
     * Inflates the layout and applies SkinManager colours and drawables. It must run after the
     * intent extras are read, because the platform branch and the input prefill depend on them.
     */
    private void initView()
    {
        Logger.verbose("sn", "ShareWeiboActivity initView() here !");
        
        setContentView(R.layout.share_sina_wibo);
        rootLayout = (LinearLayout) findViewById(R.id.layout);
        rootLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        
        titleLayout = (RelativeLayout) findViewById(R.id.share_wibo_title_layout);
        titleLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
        
        logolayout = (LinearLayout)findViewById(R.id.share_wibo_logo_layout);
        logolayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        
        titleView = (TextView) findViewById(R.id.share_wibo_title);
        titleView.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
        logoView = (ImageView) findViewById(R.id.share_wibo_logo);
        
        descView = (TextView) findViewById(R.id.share_wibo_desc);
        descView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        // Picks the logo and description by platform code; an unmatched or null code leaves both
        // at their layout defaults.
        if(PLATFORM_WEBSITE.equals(weiboList))
        {
        	logoView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_shuoke));
            descView.setText(getString(R.string.share_shuoke_desc));
        }
        else if(PLATFORM_SINA.equals(weiboList))
        {
            logoView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_weibo_sina));
            descView.setText(getString(R.string.share_wibo_sina_desc));
        }
        else if(PLATFORM_TENCENT.equals(weiboList))
        {
        	logoView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_weibo_tencent));
            descView.setText(getString(R.string.share_wibo_tencent_desc));
        }
        else if(PLATFORM_RENREN.equals(weiboList))
        {
        	logoView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_weibo_renren));
            descView.setText(getString(R.string.share_wibo_renren_desc));
        }
        else if(PLATFORM_KAIXIN.equals(weiboList))
        {
        	logoView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_weibo_kaixin));
            descView.setText(getString(R.string.share_wibo_kaixin_desc));
        }
        
        wordShareView = (TextView) findViewById(R.id.word_share);
        wordShareView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        contentEditText = (EditText) findViewById(R.id.share_wibo_content);
        contentEditText.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_block_editview_style));
        contentEditText.addTextChangedListener(new ShareTextWatcher(this)); 
        // Prefill priority: a non-empty book name becomes a hint built from three string resources
        // around the name. Otherwise, non-empty content becomes a hint when style is 1 and
        // editable text for any other style.
        if(bookName != null && !"".equals(bookName))
        {
            Logger.verbose("sn", "ShareWeiboActivity initView() mBookName: " + bookName);
            contentEditText.setHint(getResources().getString(R.string.share_wibo_hint) + getResources().getString(R.string.share_wibo_hint_left) + bookName + getResources().getString(R.string.share_wibo_hint_right));
            contentEditText.setHintTextColor(getResources().getColor(R.color.Unite_Black_Text));
        }
        else if(content != null && !"".equals(content))
        {
            Logger.verbose("sn", "ShareWeiboActivity initView() mContent: " + content);
            if(style == 1)
                contentEditText.setHint(content);
            else
                contentEditText.setText(content);
        }
        // Puts the cursor after any inserted text; when only a hint is shown, the length is 0.
        contentEditText.setSelection(contentEditText.getText().length());
        
        sendButton = (Button) findViewById(R.id.share_wibo_send);
        sendButton.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
        sendButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.issue_button_background));
        // sendClickListener comes from a field initializer, so it already exists here even though
        // it is declared further down.
        sendButton.setOnClickListener(sendClickListener);
        
        backButton = (ImageButton)findViewById(R.id.title_button);
        backButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
        backButton.setOnClickListener(new FinishClickListener2(this));
        
    }
    
    /**
     * setCancelable(false) stops Back from closing the dialog while the request runs.
     */
    private void showProgressDialog()
    {
        progressDialog = ModelessDialogHolder.showDialog(this, 
        		"", 
        		getString(R.string.boutique_reserve_progress_info),
                true, 
                true, 
                false);
        progressDialog.setCancelable(false);
    }

    /**
     * Null-safe and repeatable: it dismisses the dialog only if it is showing and then drops the
     * reference, so a second call does nothing.
     */
    final void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
                
            progressDialog = null;
        }
    }
    
    private Dialog progressDialog = null;
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Clears the static reference only while it still points here. A newer instance may
        // already have replaced it in its own onCreate, and clearing it unconditionally would lose
        // that instance.
        if (instance == this)
        {
            instance = null;
        }
        created = 0;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
            	// This local shadows the content field. Trimming makes whitespace-only input count
            	// as empty, which closes the screen at once; any other text brings up the quit
            	// confirmation.
            	String content = contentEditText.getText().toString().trim();
            	if(content == null || content.length() <=0)
            	{
            		finish();
            	}
            	else
            	{
            		showQuitConfirm(); 
            	}
                break;
            }
            default:
            {
                return super.onKeyDown(keyCode, event);
            }
        }
        
        // Returning true consumes Back, so the default handling does not also finish the activity.
        return true;
    }
    
    private View.OnClickListener sendClickListener = new ShareSubmitListener(this);

    private void showQuitConfirm()
    {
    	// The positive button dismisses the dialog and finishes this activity; the negative button
    	// only dismisses the dialog.
    	ReaderAlertDialog mDialog = new ReaderAlertDialog(
                this,
                0,
                2);
    	mDialog.setTitleText(R.string.alert_quit_sharewibo)
    	       .setPositiveButton(R.string.button_confirm, 
    	    		   new DismissAndFinishListener(this,mDialog))
               .setNegativeButton(R.string.button_cancel,
            		   new DismissDialogListener(this, mDialog));
    	mDialog.show();
    }
   
    /**
     * Shows the progress dialog, then sends contentId, the content field and weiboList under the
     * keys contentID, content and weiboList. The content field is sent as it stands; this method
     * does not read it from contentEditText.
     */
    final void submitShare()
    {
    	showProgressDialog();
        
        Bundle requestData = new Bundle();
        
        // While this activity is live, ShareWeiboActivity.instance is this activity; the presenter
        // is given responseHandler.
        ShareContentWiboPresenter shareContentWiboPresenter = new ShareContentWiboPresenter(ShareWeiboActivity.instance, responseHandler);
        requestData.putString("contentID", contentId);
        requestData.putString("content", content);
        requestData.putString("weiboList", weiboList);
        shareContentWiboPresenter.sendRequestWithParams(requestData);
    }
    
    /**
     * Collects each Parameter node under Response.GetUserInfoRsp.UserInfo.ParameterList into a
     * name-to-value table, skipping null nodes and any pair whose name or value is null. A
     * repeated name keeps its last value. Any exception while reading shows a network-error toast
     * and returns the entries gathered so far, so the result is an empty or partial table rather
     * than null.
     */
    @SuppressWarnings("unchecked")
    protected Hashtable parseUserInfo(XmlDocument response)
    {
    	Hashtable userInfo = null;
    	
        try
        {
        	userInfo = new Hashtable();
        			
            ArrayList nodeL = response.getNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
            if (nodeL != null && nodeL.size() > 0)
            {
            	for (int i = 0; i < nodeL.size(); i++)
            	{
            		XmlElement nodeParm = (XmlElement) nodeL.get(i);
            		if (nodeParm != null)
            		{
            			String name = (((XmlElement)nodeParm.getChildren("name").get(0)).getText());
            			String value = (((XmlElement)nodeParm.getChildren("value").get(0)).getText());
            			
            			if (name != null && value != null)
            			{
            				userInfo.put(name, value);
            			}
            		}
            	}
            }
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
            Toast.makeText(this, this.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
        
        return userInfo;
    }
    
    /**
     * Returns the same handler that submitShare passes to the presenter.
     */
    public Handler getHandler()
    {        
        return responseHandler;
    }
    
    /**
     * Created with the activity, before onCreate runs, so it already exists when submitShare uses
     * it.
     */
    private Handler responseHandler = new ShareResultHandler(this);
    
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        // Hides the soft keyboard for the input's window whenever the screen is paused.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        inputManager.hideSoftInputFromInputMethod(contentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
