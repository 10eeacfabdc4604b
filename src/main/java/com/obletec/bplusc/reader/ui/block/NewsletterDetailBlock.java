/*
 * Block whose content is the boutiquenewsletterdetail layout; it has no more action, and
 * clearState drops its view and data references so the block holds nothing once cleared.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

public class NewsletterDetailBlock extends AbstractBlockView {
	private BlockDetail newsletter;
	private TextView title;
	private ImageView cover;
	private TextView subtitle;
	private TextView date;
	private TextView content;
     private String contentId;
     
    @Override
    protected void initContent(){
     	contentLayout = (LinearLayout)inflater.inflate(R.layout.boutiquenewsletterdetail, null);

    }

    @Override
    public void onMoreClicked() {
    }
    
    @Override
    public void clearState() {
    	super.clearState();
        title = null;
        cover = null;
        subtitle = null; 
        date = null;
        content = null;
        newsletter = null;
        contentId = null;
    }

    protected NewsletterDetailBlock() {
        // Protected and passing null and false, so only subclasses or classes in this package can
        // create one.
        super(null, false);
    }

}
