/*
 * Shows one bookshelf tile: a cover image over a default cover, a shadow mask, a label and a
 * detail line. The constructor stores the cover path, texts and action URL, then calls
 * setupSeparator, which binds the views, decodes both bitmaps and attaches the click listener.
 * setupSeparator needs contentLayout, which initContent inflates, to be set already. onShow sets
 * the cover URI again so a later image is picked up. clearState recycles both bitmaps and drops
 * the view references.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

/**
 * 书架面版
 */
public class BookBlockView extends AbstractBlockView {
	
	/**
	 * 初始化容器
	 */
	@Override
	protected void initContent() {
		// Root is null, so the layout is not attached to any parent here.
		contentLayout = (LinearLayout) inflater.inflate(R.layout.bs_block, null);
	}

	private ImageView icon;
	private TextView labelView;
	private ImageView iconShadow;
	private TextView detailView;
	private String imageUri;
	private String labelText;
	private String detailText;
	/**
	 * Kept as a field so clearState can recycle it.
	 */
	private Bitmap maskBitmap;	//书架面版 图标阴影层
	private Bitmap defaultBitmap;	//默认书籍封面
	
	/**
	 * Constructor
	 * 
	 * @param context Context
	 * @param position String
	 * @param isCompact boolean
	 * @param type String
	 * @param ID int
	 * @param path String
	 * @param name String
	 * @param otherParam String
	 * @param actionURL String
	 */
	public BookBlockView(Context context, String position, boolean isCompact, String type,  int ID, String path, 
			String name, String otherParam, String actionURL){
		
		super(context, position, isCompact, type);
		
		imageUri = path;
		labelText = name;
		detailText = otherParam;
		// The action URL goes into the inherited desc field, not a field of this class.
		desc = actionURL;
		setupSeparator();
	}
	
	/**
	 * 初始化版块控件
	 */
	public void setupSeparator() {
		icon = (ImageView) contentLayout.findViewById(R.id.bs_block_icon);
		iconShadow = (ImageView) contentLayout.findViewById(R.id.bs_block_icon_shadow);
		labelView = (TextView) contentLayout.findViewById(R.id.bs_block_label);
		detailView = (TextView) contentLayout.findViewById(R.id.bs_block_detail);
		RelativeLayout relativeLayout = (RelativeLayout) contentLayout.findViewById(R.id.bs_block_Relativelayout);
		
		// Decoded from a raw stream rather than loaded as a drawable, so this class owns the
		// Bitmap and can recycle it.
		maskBitmap = decodeRawBitmap(R.drawable.item_bookmask_square);
		BitmapDrawable backgroundMask = new BitmapDrawable(context.getResources(), maskBitmap);
		iconShadow.setBackgroundDrawable(backgroundMask);
		
		// The default cover is the icon's background, so it stays visible behind the image and
		// shows alone when no image is set.
		defaultBitmap = decodeRawBitmap(R.drawable.cmcc_bookshelf_defaultbook);
		BitmapDrawable defaultCover = new BitmapDrawable(context.getResources(), defaultBitmap);
		icon.setBackgroundDrawable(defaultCover);
		
		// A null path leaves only the default cover. Non-null paths are parsed as URIs and loaded
		// by the ImageView.
		if(null != imageUri) {
			icon.setImageURI(Uri.parse(imageUri));
		}
		
		if(null != labelText) {
			labelView.setText(labelText);
		}
		
		if(null != detailText) {
			detailView.setText(detailText);
		}
		
		relativeLayout.setOnClickListener(new BookBlockClickListener(this));
	}
	
	/**
	 * Decodes a resource into a Bitmap. BitmapFactory returns null when the data cannot be
	 * decoded. The stream is closed in finally, whether decoding returns or throws.
	 */
	private Bitmap decodeRawBitmap(int resId) {
		InputStream in = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to do once decoding has finished
			}
		}
	}
	
	/* 用于点击更多事件 */
	@Override
	public void onMoreClicked() {
		
	}

	/**
	 * 用于清理状态
	 */
	@Override
	public void clearState() {
		
		// The base class is cleared first, then this tile's references.
		super.clearState();
		icon = null;
		iconShadow = null;
		labelView = null;
		
		// The isRecycled check keeps recycle from running twice. The field is nulled so a second
		// clearState skips it.
		if (null != maskBitmap && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		
		if (null != defaultBitmap && !defaultBitmap.isRecycled()) {
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
	}

	/**
	 * 刷新封面图片
	 */
	@Override
	public void onShow() {
		
		if(null !=imageUri) {
			icon.setImageURI(Uri.parse(imageUri));
		}
	}
}
