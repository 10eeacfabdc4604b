/*
 * A screen where the user writes and sends either a comment on a piece of content or general
 * feedback, chosen by whether a "CONTENTID" extra was supplied. onCreate reads the intent extras,
 * then initViews inflates the layout, sets the texts, length limit and share-row visibility for
 * the mode, applies the skin colors and registers a receiver for "SKIN_SWITCH_BROADCAST", which
 * onDestroy unregisters. submitComment sends the current commentText through one of three
 * presenters, and each of them reports back to the shared handler. The back key asks for
 * confirmation when text has been typed, and otherwise closes the screen when the key is released.
 */
package com.obletec.bplusc.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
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

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.SubmitCommentPresenter;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

public class CommentIssue extends CMActivity
{
	/**
	 * Set in onCreate to the newest activity. initViews and applyTheme call through it, so they
	 * only work after onCreate has assigned it.
	 */
	static CommentIssue instance;
	EditText commentInput;
	String contentId;
	String commentText;
    private TextView descView;

	com.obletec.bplusc.layout.ErrorDialog pageLayout;
	/**
	 * Overwritten in onCreate with the "COMMENTID" extra, which may be null. It is sent as
	 * srcCommentID only for a regular comment.
	 */
	private String srcCommentId = "";
	/**
	 * onCreate falls back to "1" when the intent carries no "COMMENTTYPE" extra.
	 */
	private String commentType;
    private TextView titleView;
    private ImageButton titleButton;
    private Button issueButton;
    private LinearLayout shareLayout;

	String pendingText = "";
	
	ImageView sinaLogo;
	boolean sinaShared = false;
	ImageView tencentLogo;
	boolean tencentShared = false;
	ImageView renrenLogo;
	boolean renrenShared = false;
	ImageView shuokeLogo;
	boolean shuokeShared = false;
	
    private com.obletec.bplusc.app.LoadingDialog progressDialog;
	
	/**
	 * Set when the back key goes down on an empty input. onKeyUp finishes only when it sees this
	 * flag, so a release without a matching press does nothing.
	 */
	private boolean backPressed = false;
	private int alive = 0;
	int endScrollY = 0;
	float downY = 0;
	float endY = 0;
	
	private boolean isPhyBook = false;
	
	public static CommentIssue getInstance()
	{
		return instance;
	}
	
    /**
     * contentId must already be read from the intent, because it selects feedback mode or comment
     * mode for every text, limit and layout choice below.
     */
    private void initViews()
    {
    	setContentView(R.layout.commentissue);
    	
        issueButton = (Button) findViewById(R.id.commentissue_issue);
        issueButton.setFocusable(false);
        issueButton.setOnClickListener(issueClickListener);

        shareLayout = (LinearLayout) findViewById(R.id.comentissue_shareblog_layout);
    	
    	sinaLogo = (ImageView) findViewById(R.id.comentissue_sina_logo);
    	sinaLogo.setOnClickListener(sinaClickListener);
    	
    	tencentLogo = (ImageView) findViewById(R.id.comentissue_tencent_logo);
    	tencentLogo.setOnClickListener(tencentClickListener);
    	
    	renrenLogo = (ImageView)findViewById(R.id.comentissue_renren_logo);
    	renrenLogo.setOnClickListener(renrenClickListener);
    	
    	shuokeLogo = (ImageView)findViewById(R.id.comentissue_shuoke_logo);
    	shuokeLogo.setOnClickListener(shuokeClickListener);
    	
    	commentInput = (EditText) this.findViewById(R.id.commentissue_info);
    	descView = (TextView)this.findViewById(R.id.commentissue_desc);
    	titleView = (TextView)this.findViewById(R.id.commentissue_title);

    	// no content id means this screen is used for user feedback
    	if(contentId == null){
    		titleView.setText(R.string.comment_issue_title2);
    		issueButton.setText(R.string.comment_issue_issue);
			descView.setText(R.string.user_feedback_profix);
			
			commentInput.setHint(this.getString(R.string.feedback_hint));
			// submitComment appends the app version in parentheses to feedback text, so the string
			// sent is longer than this cap.
			commentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(462)});
			shareLayout.setVisibility(View.GONE);
			commentInput.setHeight((int)this.getResources().getDimension(R.dimen.CommentIssue_Edit_SizeY));
		}else{
    		titleView.setText(R.string.comment_issue_title);
    		issueButton.setText(R.string.comment_issue_submit);
			descView.setText(R.string.comment_issue_desc);
			commentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(512)});
			shareLayout.setVisibility(View.VISIBLE);
			commentInput.setHeight((int)this.getResources().getDimension(R.dimen.CommentIssue2_Edit_SizeY));
		}

        titleButton = (ImageButton) findViewById(R.id.title_button);
        titleButton.setOnClickListener(new TitleBackClickListener(this));

        // applyTheme dereferences titleView, titleButton and issueButton directly, so it must run
        // after they are found above. Calling it earlier throws a NullPointerException.
        applyTheme();
        
        commentInput.setOnTouchListener(new CommentIssueTouchListener(this));
        
        IntentFilter receiverIntentFilter = new IntentFilter();
		receiverIntentFilter.addAction("SKIN_SWITCH_BROADCAST");
		// Registered through instance, which is this by now. onDestroy unregisters the same
		// receiver object on this.
		instance.registerReceiver(skinReceiver, receiverIntentFilter);
    }
    
	/**
	 * The title depends on the mode, as in initViews. Both buttons get the dialog itself so their
	 * listeners can act on it.
	 */
	void showQuitDialog()
	{
		ReaderAlertDialog quitDialog = new ReaderAlertDialog(this, 0, 2);
		
		if (contentId == null) {
			quitDialog.setTitleText(R.string.alert_quit_feedback);
		} else {
			quitDialog.setTitleText(R.string.alert_quit_comment);
		}
		
		quitDialog.setPositiveButton(R.string.button_confirm, new CommentIssueExitListener(this, quitDialog)).setNegativeButton(
				R.string.button_cancel, new CommentIssueCancelListener(this, quitDialog));
		quitDialog.show();
	}
    
    /**
     * The dialog is built once and reused. Because it is not cancelable, the back key does not
     * close it, so dismissProgress has to be called. The isShowing check stops it from being shown
     * twice.
     */
    final void showProgress()
    {
        if (progressDialog == null)
        {
            progressDialog = new com.obletec.bplusc.app.LoadingDialog(this);
            progressDialog.setHintText(getString(R.string.modify_to_server));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }
    /**
     * Does nothing if showProgress was never called or the dialog is already hidden.
     */
    final void dismissProgress()
    {
        if ((progressDialog != null) && (progressDialog.isShowing()))
        {
        	progressDialog.dismiss();
        }
    }
    
    /**
     * A null contentId wins over isPhyBook, so feedback mode ignores the "ISPHYBOOK" extra. Each
     * presenter gets the static instance and handler, so replies come back through
     * CommentIssueHandler. For feedback, commentText "Nice" with app version "2.0" sends content
     * "Nice(2.0)".
     */
    final void submitComment()
    {
		if (contentId == null){
			com.obletec.bplusc.presenter.FeedbackPresenter presenter = new com.obletec.bplusc.presenter.FeedbackPresenter(CommentIssue.instance, handler);
			Bundle request = new Bundle();
			request.putString("content", commentText + "(" + AppHelper.getAppVersion() + ")");
			presenter.sendRequestWithParams(request);
		}else if(this.isPhyBook){
			com.obletec.bplusc.presenter.AddPhbCommentPresenter presenter = new com.obletec.bplusc.presenter.AddPhbCommentPresenter(CommentIssue.instance, handler);
			Bundle request = new Bundle();
			request.putString("contentID", contentId);
			request.putString("content", commentText);
			presenter.sendRequestWithParams(request);
		}else{
			SubmitCommentPresenter presenter = new SubmitCommentPresenter(CommentIssue.instance, handler);
			Bundle request = new Bundle();
			
			request.putString("contentID", contentId);
			request.putInt("count", -1);
			request.putString("comment", commentText);
			request.putString("commentType", commentType);
			request.putString("srcCommentID", srcCommentId);
			request.putString("weiboList", "");
			presenter.sendRequestWithParams(request);
		}
    }

    
    /**
     * These are created with the activity, before onCreate runs, so they already exist when
     * initViews attaches them to the views.
     */
    private View.OnClickListener sinaClickListener = new CommentIssueShareAllListener(this);
	private View.OnClickListener tencentClickListener = new CommentIssueTencentListener(this);
	private View.OnClickListener renrenClickListener = new CommentIssueRenrenListener(this);
	private View.OnClickListener shuokeClickListener = new CommentIssueShuokeListener(this);
    private View.OnClickListener issueClickListener = new SubmitClickListener(this);

	
    /**
     * Looks up descView and commentInput again on every call, but relies on the titleView,
     * titleButton and issueButton fields that initViews sets. All colors and drawables come from
     * SkinManager.
     */
    final void  applyTheme()
    {
    	LinearLayout rootLayout = (LinearLayout)findViewById(R.id.commentissue);
    	rootLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
       
    	descView = (TextView)findViewById(R.id.commentissue_desc);
    	descView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
    	
        TextView textView = (TextView)findViewById(R.id.comentissue_shareblog_desc);
        textView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
       commentInput = (EditText) this.findViewById(R.id.commentissue_info);
       commentInput.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
       commentInput.setHintTextColor(SkinManager.getColor(R.color.gray));
       commentInput.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_block_editview_style));
       commentInput.setPadding((int)instance.getResources().getDimension(R.dimen.EditText_Padding_Left), 0,(int)instance.getResources().getDimension(R.dimen.EditText_Padding_Right), 0);
       
       RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.commentissue_layout_title);
       titleLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
       this.titleView.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
       this.titleButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
       
       issueButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.issue_button_background));
       issueButton.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));

	}
    
    private BroadcastReceiver skinReceiver = new CommentIssueSkinReceiver(this);

    /**
     * Shared by all three presenters in submitComment. getHandler exposes it to other classes.
     */
    Handler handler = new CommentIssueHandler(this);

	public Handler getHandler() {
		return handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A window feature must be requested before any content view is set. setContentView
		// happens later, in initViews.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		instance = this;
		alive = 1;
		// A null value here puts initViews, showQuitDialog and submitComment into feedback mode.
		contentId = this.getIntent().getStringExtra("CONTENTID");
		this.srcCommentId = this.getIntent().getStringExtra("COMMENTID");
		this.commentType = this.getIntent().getStringExtra("COMMENTTYPE");
		this.isPhyBook = this.getIntent().getBooleanExtra("ISPHYBOOK", false);
		if (this.commentType == null)
			this.commentType  = "1";

		this.initViews();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Matches the registration in initViews. Unregistering a receiver that was never
        // registered would throw, so initViews must have run.
        this.unregisterReceiver(skinReceiver);
		alive = 0;
	}
	
	/**
	 * Back is consumed in both branches, so the default back handling never closes the screen
	 * here. Text is trimmed first: input of only spaces, such as "   ", skips the dialog and just
	 * sets backPressed, and the screen then closes on release in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = true;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				String text = commentInput.getText().toString().trim();
				if (text != null && text.length() > 0)
				{
					showQuitDialog();
				}
				else
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					{
						backPressed = true;
					}
				}
				break;
			}
			default:
			{
				consumed = super.onKeyDown(keyCode, event);
				break;
			}
		}

		return consumed;
	}

	/**
	 * For the back key this always returns true, and it finishes only when onKeyDown set
	 * backPressed. The flag is cleared first, so one press closes the screen once.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean consumed = true;
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			if (backPressed)
			{
				backPressed = false;
				finish();
			}
		}
		else
		{
			consumed = super.onKeyUp(keyCode, event);
		}
		
		return consumed;
	}
	
	/**
	 * Hides the soft keyboard tied to commentInput's window so it does not stay open after the
	 * screen loses focus.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
