/*
 * Builds one standalone list row for subscribing to chapters, and sends the subscription request
 * when asked. The constructor inflates the row at once, so getView can be used before loadData.
 * loadData fills the phone-auth fields, creates both presenters with ChapterProductInfo's response
 * handler, and then calls requestLoad. requestLoad uses the batch-chapter presenter for type 3 and
 * the content presenter for every other type. It relies on loadData having run first, because the
 * presenters are only created there.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.BatchSubscribeChapterPresenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChapterBlock {
    private Button buyButton;
	private Button downloadButton;
	private TextView titleView;
    private Context context;
    private String title;
    private String contentId;
    private String catalogId;
    private String bookId;
    private View itemView;
    private int type;
    private ArrayList chapters;
    private String chapterId;
    private int count;
    private int counter;
    private String simsi;
    private String sToken;
    private String productId;
    private LayoutInflater inflater;
    private SubscribeContentPresenter fasciclePresenter;
    private BatchSubscribeChapterPresenter chapterPresenter;
    

    public ChapterBlock(Context context, String contentId,
    		String catalogId, String chapterId, String productId,
    		String title, String count, int type,
    		String bookId, ArrayList chapters) {
        this.context = context;
        this.contentId = contentId;
        this.catalogId = catalogId;
        this.title = title;
        this.productId = productId;
        this.chapterId = chapterId;
        this.type = type;
        this.bookId = bookId;
        this.chapters = chapters;
        // A null count leaves the field at 0; a non-numeric string makes parseInt throw
        // NumberFormatException out of the constructor.
        if(count != null){
        	this.count = Integer.parseInt(count);
        }
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    private void initViews() {
    	itemView = inflater.inflate(R.layout.text_one_button_item, null);
    	titleView = (TextView) itemView.findViewById(R.id.text);
    	titleView.setText(title);
    	buyButton = (Button) itemView.findViewById(R.id.button);
    	buyButton.setText(context.getString(R.string.boutique_reserve_confirm));
        buyButton.setOnClickListener(clickListener);
        
        downloadButton = (Button) itemView.findViewById(R.id.buttonDownload);
        // Chapter rows offer no download, so the second button in the shared row layout is hidden.
        downloadButton.setVisibility(View.GONE);
        
        
    	// The buy button is resized from dimension resources; getDimension returns pixels as a
    	// float, which is truncated to int here.
    	ViewGroup.LayoutParams lp = buyButton.getLayoutParams();
    	lp.width = (int) context.getResources().getDimension(R.dimen.Subscribe_MessageInfo_Button__Width);
    	lp.height = (int) context.getResources().getDimension(R.dimen.Button_Height);
    	buyButton.setLayoutParams(lp);
    }
    
    final void loadData() {
    	// Login type 2 advances the shared counter and builds the digest and session token from
    	// it; any other type sends 0 and nulls. Both branches then create the same two presenters.
    	if(LoginModel.obtainInstance(context).getLoginType()==2){
    		counter = PhoneStateHelper.getInstance(context).incrementCounter();
    		simsi = PhoneStateHelper.getInstance(context).getSubscriberDigest();
    		sToken = PhoneStateHelper.getInstance(context).buildSessionToken(PhoneStateHelper.getInstance(context).getDecryptedSavedImsi(), counter);
    		fasciclePresenter = new SubscribeContentPresenter(context, ChapterProductInfo.getInstance().responseHandler);
    		chapterPresenter = new BatchSubscribeChapterPresenter(context, ChapterProductInfo.getInstance().responseHandler);
    		requestLoad();
    	}else {
    		counter = 0;
    		simsi = null;
    		sToken = null;
    		fasciclePresenter = new SubscribeContentPresenter(context, ChapterProductInfo.getInstance().responseHandler);
    		chapterPresenter = new BatchSubscribeChapterPresenter(context, ChapterProductInfo.getInstance().responseHandler);
    		requestLoad();
    	}
    }

	public View getView() {
		return itemView;
	}
    
    public void requestLoad(){
    	// Type 3 sends the whole chapters list under the chapterId key; the other path sends
    	// single ids, the count and the encoded MSISDN map.
    	if (type == 3) {
    		Bundle b = new Bundle();
    		b.putString("bookId", bookId);
    		b.putString("productId", productId);
			b.putSerializable("chapterId", chapters);
    		b.putInt("counter", counter);
    		b.putString("simsi", simsi);
    		b.putString("stoken", sToken);
    		chapterPresenter.sendRequestWithParams(b);
    		
    	} else {
    		Bundle b = new Bundle();
    		b.putString("productId", productId);
    		b.putString("contentId", contentId);
    		b.putString("chapterId", chapterId);
    		b.putString("fascicleId", null);
    		b.putString("catalogId", catalogId);
    		b.putInt("count", count);
    		b.putInt("counter", counter);
    		b.putString("simsi", simsi);
    		b.putString("stoken", sToken);
    		b.putString("verifyCode", null);

    		HashMap map = new HashMap();
    		map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
    		b.putSerializable("hesders", map);
    		fasciclePresenter.sendRequestWithParams(b);
    	}
    }
    
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initViews attaches it to the buy button.
	 */
	OnClickListener clickListener = new ReaderMenuClickListener(this);
		
    public TextView getTitleView() {
		return titleView;
	}

	public Button getBuyButton() {
		return buyButton;
	}
}
