/*
 * Shows the logistics entries of one order, identified by the "ORDERID" intent extra. onCreate
 * finishes any earlier instance held in the static activeInstance. When the network is up it
 * creates and shows a modeless loading dialog; otherwise it shows a toast and finishes. onResume
 * swaps in a loading layout and, once per instance, sends the order id through
 * LogisticsInfoPresenter together with the shared handler. initViews must run before
 * populateViews, which needs bookSummary set and copies each adapter row of a LogisticsListDialog
 * into the page's list layout.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.LogisticsInfoPresenter;
import com.obletec.bplusc.reader.physicalbook.bookabstract.LogisticsListDialog;
import com.obletec.bplusc.reader.physicalbook.model.BookSummary;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.view.LoadingCancelView;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

/**
 * that class is offered for user to check the logistics information
 *
 */
public class LogisticsInfo extends CMActivity {

    /**
     * Static pointer to the live instance; onCreate finishes any different instance found here, so
     * only one logistics page stays open.
     */
    protected static LogisticsInfo activeInstance = null;
    
    BookSummary bookSummary; 
    /** The object of LogisticsListDialog*/
    public LogisticsListDialog logisticsDialog;
	public ModelessDialogHolder dialogHolder;
    /** the order id*/
    private String orderId;
    ScrollView scrollView;
    
    /** the Layout holding the logistics list*/
    private LinearLayout logisticsListLayout;
    
    /** cp name for this order*/
    private TextView cpNameView;
    
    /** Order id for this order*/
    private TextView orderIdView;

    /** Whether the back key has been pressed down*/
    private boolean backKeyPressed = false;
 // the dialog to handler error information
    public ErrorDialog errorDialog = null;
    
    int state = 0;

	protected LoadingCancelView loadingView;
    
    /**
     * Set by requestLogistics and reset in onCreate, so onResume sends the request once per
     * instance instead of on every return to the foreground.
     */
    boolean requestSent = false;
    
    private Handler handler = new LogisticsInfoHandler(this);
    private void readOrderId(){
    	Intent intent = getIntent();
    	orderId = intent.getStringExtra("ORDERID");
    }
   
    
    /**
     * dialogHolder is non-null here because the offline branch of onCreate calls finish(), which
     * goes straight to onDestroy without reaching onResume.
     */
    final void requestLogistics(){
    	dialogHolder.showSafely();
    	requestSent = true;
    	Bundle bundle = new Bundle();
        LogisticsInfoPresenter presenter = new LogisticsInfoPresenter(this,handler);
        bundle.putString("orderId", orderId);
        presenter.sendRequestWithParams(bundle);
    }
    
    /**
     * The null check covers the offline case, where onCreate never creates dialogHolder.
     */
    final void hideLoading(){
    	if(dialogHolder != null){
    		if(dialogHolder.isShowing()){
    			dialogHolder.dismissSafely();
    		}
    	}
    }
    
    /**
     * Replaces the loading layout set in onResume with the order page and caches the views that
     * populateViews writes into, so it has to run first.
     */
    final void initViews(){
    	setContentView(R.layout.cm_bookstore_orderpage_trading);
    	((TextView) findViewById(R.id.logistics_order_id_text)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        logisticsListLayout = (LinearLayout) findViewById(R.id.logistics_list_layout);
        cpNameView = (TextView) findViewById(R.id.cpName);
        cpNameView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        orderIdView = (TextView) findViewById(R.id.logistics_order_id);
        orderIdView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        LinearLayout mTitleLayout=(LinearLayout)findViewById(R.id.secondary_title_layout);
        mTitleLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
        mTitleTextView.setText(getString(R.string.order_logistics_title));
        mTitleTextView.setTextColor(SkinManager.getColor(R.color.white));
        ((Button) findViewById(R.id.secondary_title_bookshelf_button)).setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.top_title_bookshelf_background));
        mTitleButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
    }
    
    /**
     * to populate views of this activity.
     */
    final void populateViews(){
        
    	// bookSummary must already be assigned, since nothing in this class sets it.
    	cpNameView.setText(bookSummary.getCpName());
    	orderIdView.setText(bookSummary.getCpOrderId());
        logisticsDialog = new LogisticsListDialog(this,orderId,bookSummary.getLogisticsItems(),true,false);
        
        ListAdapter adapter;
        adapter = logisticsDialog.logisticsAdapter;
        
        // Each row is built from the dialog's adapter with no recycled view and no parent, made
        // non-focusable and appended to the page's linear layout, so the rows sit inline in the
        // page.
        for (int i = 0; i < adapter.getCount(); i++){
            View view = adapter.getView(i, null, null);
            view.setFocusable(false);
            logisticsListLayout.addView(view);
        }
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    public synchronized void onCreate(Bundle savedInstanceState) {
        
    	// Window features must be requested before any content is added, which is why this comes
    	// ahead of super.onCreate and every setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(activeInstance != null && activeInstance != this){
        	activeInstance.finish();
        	activeInstance = null;
        }
        activeInstance = this;
        errorDialog = new ErrorDialog(this);
        readOrderId();
        if (NetworkStateManager.getInstance(LogisticsInfo.this).isConnected()) {
         	dialogHolder = new ModelessDialogHolder(this,false);
         	dialogHolder.refresh();
         	dialogHolder.setCancelCallback(new LogisticsInfoCancelListener(this));
         	dialogHolder.showSafely();
         	// Records that online setup ran; onDestroy resets it to 0.
         	state = 1;
         	requestSent = false;
         	activeInstance = this;
		}else{
			Toast.makeText(LogisticsInfo.this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            finish();
		}
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	state = 0;
    	orderId = null;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Consumes the back press and only flags it; finishing waits for the matching release in
		// onKeyUp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// KEYCODE_BACK
			backKeyPressed = true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A back release finishes the activity only if its press was seen here, so a release whose
		// press went to an earlier screen is ignored.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// KEYCODE_BACK
			if (backKeyPressed == true) {
				backKeyPressed = false;
				finish();
			}
		}else{
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

    
	@Override
    public void onResume() {
        // Shows the loading layout until initViews replaces it, then sends the request.
        if (!requestSent) {
            setContentView(R.layout.loading_data_cancel_view);
            loadingView = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
            loadingView.hideViews();
            loadingView.setBackgroundColor(SkinManager.getColor(R.color.white));
            requestLogistics();
        }
        super.onResume();
    }

}
