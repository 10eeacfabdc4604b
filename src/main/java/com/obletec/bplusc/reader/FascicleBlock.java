/*
 * Holds one fascicle's data and its single-row list view, and drives that row's read and download
 * actions. The context must be a FascicleList: initViews casts it to take that activity's two
 * presenters. A button click goes through LoginManager to ReadLoginAction or DownloadLoginAction.
 * These either start BookReader, or fill counter, simsi and sToken and then send
 * requestFascicleList or requestOrder. Those three fields are shared state and must be set before
 * either request method runs.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.SubscribeFasciclePresenter;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FascicleBlock implements UiResourceUpdatable {
	
    /**
     * These package-private fields are read and written directly by the adapter, listener and
     * login-action classes in this package.
     */
    Context context;
    String title;
    private String contentId;
    private String extraId;
    private String catalogId;
    private ListView listView;
    String fascicleId;
    String productId;
    Dialog dialog;
    int counter;
    String sToken;
    String simsi;
    
    private LayoutInflater inflater;
    private String bookName;
    private String bigLogo;
    
    /**
     * Chooses the button labels in BlockAdapter. In ReadLoginAction it chooses between starting
     * the reader at once and fetching the fascicle list.
     */
    boolean startReading;

    ArrayList items;
    
    public FascicleBlock(Context context, Dialog dialog,
    		String title, String contentId, String catalogId,
    		String fascicleId, String summary, String productId,
    		boolean expanded, boolean startReading,
    		String bookName, String bigLogo, ArrayList items, String extraId) {
        this.context = context;
        this.contentId = contentId;
        this.extraId = extraId;
        this.catalogId = catalogId;
        this.fascicleId = fascicleId;
        this.title = title;
        this.productId = productId;
        this.dialog = dialog;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.startReading = startReading;
        this.bookName = bookName;
        this.bigLogo = bigLogo;
        this.items = items;
        initViews();
    }

    private void initViews() {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
        listView = (ListView) layout.findViewById(R.id.block_inner_list);
        listView.setFocusable(false);
        adapter = new BlockAdapter(this, context);
        listView.setAdapter(adapter);
        // Both casts throw ClassCastException for any other context. The presenters are
        // FascicleList's own, so their responses go to whatever handler that activity gave them.
        fasciclePresenter = ((FascicleList)context).subscribeContentPresenter;
        catalogPresenter = ((FascicleList)context).subscribeFasciclePresenter;
    }
    
    public BlockAdapter adapter;
    ViewHolder viewHolder = null;
    private SubscribeContentPresenter fasciclePresenter;
    private SubscribeFasciclePresenter catalogPresenter;
    
	/**
	 * These are initialized before the constructor body runs, so they already exist when
	 * BlockAdapter binds them to the row's buttons.
	 */
	OnClickListener readClickListener = new ReadClickListener(this);

	OnClickListener downloadClickListener = new DownloadClickListener(this);

	LoginCallback readLoginListener = new ReadLoginAction(this);
	
	LoginCallback downloadLoginListener = new DownloadLoginAction(this);
	/**
	 * Launches BookReader with this fascicle's ids and book details, then sets result 13 and
	 * finishes the hosting activity, so the list does not stay behind the reader.
	 */
	final void startReader() {
		Intent intent = new Intent(context, BookReader.class);
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("BOOKNAME_TAG", bookName);
		intent.putExtra("BIG_LOGO_TAG", bigLogo);
		intent.putExtra("ProductId", productId);
		intent.putExtra("FASCICLE_ID_TAG", fascicleId);       						
		intent.putExtra("CATALOG_ID_FLAG", catalogId);
		context.startActivity(intent);
        Activity activity = (Activity)context;
        activity.setResult(13);
		((Activity)context).finish();
	}
	/**
	 * Shows the progress dialog, then fills the auth fields the same way DownloadLoginAction does,
	 * and sends the fascicle list request.
	 */
	final void checkLoginAndFetch() {
		dialog.show();
        if(LoginModel.obtainInstance(context)!=null&&LoginModel.obtainInstance(context).getLoginType()==2){
            counter = PhoneStateHelper.getInstance(context).incrementCounter();
            simsi = PhoneStateHelper.getInstance(context).getSubscriberDigest();
            sToken = PhoneStateHelper.getInstance(context).buildSessionToken(PhoneStateHelper.getInstance(context).getDecryptedSavedImsi(), counter);
        }else {
            counter = 0;
            simsi = null;
            sToken = null;
        }
        requestFascicleList();
	}
	/**
	 * Used when there is no network. A new ErrorDialog is shown only if checkAndDismissDialogs
	 * returns false, and its LoginRetryListener finishes the activity when it gets resend false.
	 */
	final void checkNetwork() {
		if(!ErrorDialog.checkAndDismissDialogs(context)) {
            ErrorDialog errorDialog = new ErrorDialog(context);
            errorDialog.handleError(true, "-1", new LoginRetryListener(this));
        }
	}
    
    /**
     * Sends the subscription order through the catalog presenter. It reads counter, simsi and
     * sToken as they were last set, so a caller must set them first.
     */
    public void requestOrder(){
		Bundle b = new Bundle();
		b.putString("productId", productId);
		b.putString("contentId", contentId);
		b.putString("fascicleId", fascicleId);
		b.putInt("counter", counter);
		b.putString("simsi", simsi);
		b.putString("stoken", sToken);
		b.putString("verifyCode", null);
		
    	HashMap map = new HashMap();
    	map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
    	b.putSerializable("hesders", map);
    	catalogPresenter.sendRequestWithParams(b);
    }

     /**
      * Has the same request shape as requestOrder, plus catalogId, a null chapterId and count 0,
      * and is sent through the content presenter.
      */
     public void requestFascicleList() {
     	
    	Bundle b = new Bundle();
		b.putString("productId", productId);
		b.putString("contentId", contentId);
		b.putString("chapterId", null);
		b.putString("fascicleId", fascicleId);
		b.putString("catalogId", catalogId);
		b.putInt("count", 0);
		b.putInt("counter", counter);
		b.putString("simsi", simsi);
		b.putString("stoken", sToken);
		b.putString("verifyCode", null);
		
    	HashMap map = new HashMap();
    	map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
    	b.putSerializable("hesders", map);
		fasciclePresenter.sendRequestWithParams(b);
     }

	@Override
	public void updateUIResource() {		
	}
}
