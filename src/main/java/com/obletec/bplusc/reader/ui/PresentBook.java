/*
 * A screen for giving a book to a friend's phone number with a message. onCreate reads "book_id",
 * builds the views, shows contentDialog and asks PresentBookInfoPresenter for the gift info. The
 * reply goes to PresentResponseHandler, and showDescription, parseRequestDescription and
 * parseResultCode pull fields out of the response XML. onActivityResult handles two cases: a
 * contact pick (request 1 or 2) fills the number field, and the payment page (request 0) returning
 * 2 repeats the info request. A skin-switch receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.web.BSView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class PresentBook extends CMActivity
{
	/**
	 * Set in readIntentExtras. applyTheme reads resources through it, so readIntentExtras must run
	 * before initViews.
	 */
	static PresentBook instance = null;
	
	/**
	 * Static, so every new PresentBook overwrites it with its own "book_id" extra.
	 */
	public static String bookId;
	private TextView descView;
	private TextView titleView;
	private Button contactsButton;
	private Button sendButton;
	private ImageButton backButton;
	EditText friendNumberInput;
	EditText messageInput;
	String presentText;
	String messageText;
	
	com.obletec.bplusc.view.ModelessDialogHolder loadingDialog;
	com.obletec.bplusc.view.ModelessDialogHolder contentDialog;
	
	/**
	 * selectedNumber and numberPicked are set in onActivityResult when a contact is picked.
	 */
	String selectedNumber = "";
	private boolean numberPicked = false;
	
    private int activityState = 0;
	int endScrollY = 0;
	float downY = 0;
	float endY = 0;
	
	/**
	 * Uses only the first description node. If doc is null or the node list is null, description
	 * stays null and the text view is cleared. An exception while reading, such as an empty list
	 * at get(0), is logged and also leaves the text cleared.
	 */
	final void showDescription(com.obletec.bplusc.presenter.response.XmlDocument doc)
	{
	    String description = null;

	    if (doc != null)
	    {
	        try
	        {
	        	ArrayList<XmlElement> descriptionNodes = doc.getNodes("Response.GetPresentBookInfoRsp.description");
	            if (descriptionNodes != null)
	            {
					description = descriptionNodes.get(0).getText();
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }
	    descView.setText(description);
	}
	/**
	 * Unlike showDescription this catches nothing, so a null doc or an empty node list throws to
	 * the caller. It returns null only when getNodes returns null.
	 */
	final String parseRequestDescription(com.obletec.bplusc.presenter.response.XmlDocument doc)
    {
        String description = null;
        ArrayList<XmlElement> descriptionNodes = doc.getNodes("Response.PresentBookReqRsp.description");
        if (descriptionNodes != null)
        {
        	description = descriptionNodes.get(0).getText();
        }
        return description;
    }
	/**
	 * Reads "book_id" from the intent instead of the static bookId. It needs loadingDialog, which
	 * initViews creates.
	 */
	final void sendPresentRequest()
	{
	    loadingDialog.showSafely();
	
	    Bundle rcmRequest = new Bundle();
	    com.obletec.bplusc.presenter.PresentBookInfoPresenter presenter = new com.obletec.bplusc.presenter.PresentBookInfoPresenter(this, handler);
	    rcmRequest.putString("contentId", getIntent().getStringExtra("book_id"));
	    presenter.sendRequestWithParams(rcmRequest);
	}
	/**
	 * Each pass overwrites resultCode, so the first resultCode child of the last Result wins. With
	 * Results holding codes "A" then "B", it returns "B". It returns null when there are no Result
	 * nodes.
	 */
	final String parseResultCode(com.obletec.bplusc.presenter.response.XmlDocument doc)
    {
       String resultCode = null;
       ArrayList<XmlElement> resultCodeNodes = doc.getNodes("Response.PresentBookReqRsp.ResultList.Result");
       if (resultCodeNodes != null)
       {
           if (resultCodeNodes.size() > 0)
           {
               for (int i = 0; i < resultCodeNodes.size(); i++)
               {
                   XmlElement element = resultCodeNodes.get(i);
                   ArrayList<XmlElement> resultCodeTxt = (ArrayList<XmlElement>)element.getChildren("resultCode");
                   resultCode = resultCodeTxt.get(0).getText();
               }
           }
       }
       return resultCode;
   }
    private void readIntentExtras()
    {
    	bookId = this.getIntent().getStringExtra("book_id");
    	instance = this;
    }
    
    /**
     * applyTheme assigns contactsButton, messageInput, friendNumberInput and descView, so their
     * uses below must come after it. It also needs backButton, titleView and sendButton, which are
     * found above it.
     */
    private void initViews()
    {
        setContentView(R.layout.present_book_layout);
        backButton = (ImageButton)findViewById(R.id.title_button);
        backButton.setOnClickListener(new FinishClickListener(this));
        titleView = (TextView)findViewById(R.id.present_book_title);
        titleView.setText(R.string.title_present_book);
        ViewGroup container = (ViewGroup)findViewById(R.id.present_book_linearlayout).getParent();
        container.setBackgroundColor(this.getResources().getColor(R.color.background_color_oct));
        
        sendButton = (Button)findViewById(R.id.present_send_btn);
        sendButton.setFocusable(false);
        sendButton.setOnClickListener(this.sendClickListener);
        this.applyTheme();

        contactsButton.setFocusable(false);
        contactsButton.setOnClickListener(contactsClickListener);
        
        messageInput.setOnTouchListener(new ScrollTouchListener(this));
        
        // loadingDialog cannot be cancelled and is shown by sendPresentRequest. contentDialog is
        // shown by onCreate while the info loads, and cancelling it reaches PresentCancelListener.
        loadingDialog = new com.obletec.bplusc.view.ModelessDialogHolder(this, false);
        loadingDialog.setMessage(this.getString(R.string.loading_data));
        loadingDialog.setCancelable(false);
        contentDialog = new com.obletec.bplusc.view.ModelessDialogHolder(this, false);
        contentDialog.refresh();
        contentDialog.setCancelCallback(new PresentCancelListener(this));
    }

	/**
	 * Not cancelable, so the positive button is the only way to close it. Shows messageText, which
	 * must be set first.
	 */
	final void showSuccessDialog()
	{
		ReaderAlertDialog alertDialog = new ReaderAlertDialog(this, 0, 1);
		alertDialog.setTitleText(R.string.present_book_success_title).setMessageText(messageText).setPositiveButton(R.string.button_confirm, new ClearClickListener(this, alertDialog));
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	private void showQuitDialog()
	{
		ReaderAlertDialog quitDialog = new ReaderAlertDialog(this, 0, 2);
		quitDialog.setTitleText(this.getString(R.string.alert_quit_present_book)+"  ").setPositiveButton(R.string.button_confirm, new ExitClickListener(this, quitDialog))
			.setNegativeButton(R.string.button_cancel, new DismissClickListener(this, quitDialog));
		quitDialog.show();
	}

	/**
	 * Uses request code 0. onActivityResult treats result code 2 for that request as the signal to
	 * call sendPresentRequest again.
	 */
	final void openPaymentPage()
	{
        Intent intentPayment = new Intent(PresentBook.this, BSView.class);
        intentPayment.putExtra("PAYMENT_LINK_TYPE", 4);
        super.startActivityForResult(intentPayment, 0);
	}
	
    private View.OnClickListener contactsClickListener = new PickContactsClickListener(this);

    private View.OnClickListener sendClickListener = new PresentSendClickListener(this);
    
    final void  applyTheme()
    {
    	LinearLayout layout = (LinearLayout)findViewById(R.id.present_book_linearlayout);
        layout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        
        TextView textView = (TextView)findViewById(R.id.present_leaveword_title);
        textView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        descView = (TextView)findViewById(R.id.present_book_desc);
        descView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        contactsButton = (Button)findViewById(R.id.contacts);
        contactsButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        contactsButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        friendNumberInput = (EditText)findViewById(R.id.present_friend_num);
        friendNumberInput.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_block_editview_style));
        friendNumberInput.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        friendNumberInput.setHintTextColor(SkinManager.getColor(R.color.gray));
        friendNumberInput.setPadding((int)instance.getResources().getDimension(R.dimen.Common_Padding2), 0,(int)instance.getResources().getDimension(R.dimen.Common_Padding2), 0);
        
        messageInput = (EditText)findViewById(R.id.present_sendinfo);
        messageInput.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        messageInput.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_block_editview_style));
        messageInput.setHintTextColor(SkinManager.getColor(R.color.gray));
        messageInput.setPadding((int)instance.getResources().getDimension(R.dimen.EditText_Padding_Left),(int)instance.getResources().getDimension(R.dimen.EditText_Padding_Left),(int)instance.getResources().getDimension(R.dimen.EditText_Padding_Right), 0);

        RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.present_layout_title);
        titleLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
        
        backButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
        titleView.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
        
        sendButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.issue_button_background));
        sendButton.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
    }

	private BroadcastReceiver skinReceiver = new RefreshReceiver(this);
    Handler handler = new PresentResponseHandler(this);
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, request 0 with result 2 sends a new info request, and request 1 or 2 with
		// RESULT_OK fills in the picked number. Any other pairing is ignored.
		switch (requestCode) {
		case 0:{
			switch (resultCode) {
			case 2:
				sendPresentRequest();
				break;
			default:
				break;
			}
			break;
		}
		case 1:
		case 2:
		{
			switch (resultCode) {
			case Activity.RESULT_OK:{
				friendNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});		
				
				String phoneNumber = data.getStringExtra("PICKER_CONTACT_NUMBER");
				numberPicked = true;
	            // stripSeparators keeps ';', so a pick such as "123;456" still contains it and is
	            // rejected below. A ';' at index 0 is not caught by the > 0 test.
	            selectedNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
	            // only a single recipient is allowed
	            if (selectedNumber.indexOf(";") > 0)
	            {
	                Toast.makeText(this, R.string.rcm_book_nomorethanone, Toast.LENGTH_LONG).show();
	                friendNumberInput.setText("");
	            }
	            else
	            {
	                friendNumberInput.setText(selectedNumber);
	                friendNumberInput.setSelection(selectedNumber.length());
	            }
				break;
			}
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature still comes before setContentView, which runs inside initViews.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run first: it sets instance and bookId, which applyTheme and the request below use.
		this.readIntentExtras();
		initViews();
		activityState = 1;
		this.contentDialog.showSafely();
		Bundle rcmRequest = new Bundle();
		com.obletec.bplusc.presenter.PresentBookInfoPresenter presenter = new com.obletec.bplusc.presenter.PresentBookInfoPresenter(this, handler);
		rcmRequest.putString("contentId", bookId);
		presenter.sendRequestWithParams(rcmRequest);
		IntentFilter receiverIntentFilter = new IntentFilter();
		receiverIntentFilter.addAction("SKIN_SWITCH_BROADCAST");
		// Registered through instance, which readIntentExtras set to this. onDestroy unregisters
		// the same receiver.
		instance.registerReceiver(skinReceiver, receiverIntentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activityState = 0;
		this.unregisterReceiver(skinReceiver);
	}
	
	/**
	 * If either field holds any text, even a single space, because nothing is trimmed, the quit
	 * dialog appears and the key is consumed. Otherwise the back case falls through to default, so
	 * super handles back as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = false;

		switch (keyCode)
		{
	        case KeyEvent.KEYCODE_BACK:
	        {
	        	String friendNumber = null;
	        	String message = null;
	        	if(friendNumberInput.getText() != null)
	        	{
	        		friendNumber = friendNumberInput.getText().toString();
	        	}
	        	if(messageInput.getText() != null)
	        	{
	        		message = messageInput.getText().toString();
	        	}
	            if ((friendNumber != null && friendNumber.length() > 0) || (message != null && message.length() > 0))
	            {
	                showQuitDialog();
	                consumed = true;
	                break;
	            }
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
	 * Hides the soft keyboard tied to messageInput's window when the screen loses focus.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }
}
