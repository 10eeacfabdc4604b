/*
 * Full-screen welcome screen that builds an AdvertBannerView from the rows of the paperwelcome
 * table, or shows a default image when the table is empty or reading it fails. onCreate publishes
 * the activity in a static field so the carousel can close it after the last page, and onDestroy
 * clears that field only if it still points here. The back key is swallowed, so the screen is left
 * through close(), which a touch also triggers while the default image is shown.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 欢迎界面类
 *
 */
public class PaperWelcomeActivity extends SuperAbstractActivity {
    private static final int DEFAULT_IMG = 1;//显示默认的welcome界面
    private static final int FIXED_IMG = 2;//显示数据库中保存的内容
    /**
     * DEFAULT_IMG or FIXED_IMG once onCreate has chosen, 0 before; only DEFAULT_IMG makes a touch
     * close the screen.
     */
    private int pageState;
    private LayoutInflater inflater;
    private LinearLayout rootLayout;
    private MaskingImageView welcomeImage;
    /**
     * The carousel checks this first and falls back to NewFunctionRemindPageActivity when it is
     * null.
     */
    public static PaperWelcomeActivity instance;
    /** 广告位控件*/
    private AdvertBannerView contentView;

    /**
     * 获取欢迎界面类的实例
     * @return
     */
    public static PaperWelcomeActivity applyLoadingBackground() {
        if (instance == null)
            return null;
        return instance;
    }

    /**
     * 显示默认的welcome界面
     */
    private void showDefaultImage() {
        // The null check means repeated calls add the image only once.
        if(welcomeImage == null) {
            pageState = DEFAULT_IMG;
            welcomeImage = new MaskingImageView(PaperWelcomeActivity.this);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT));
            welcomeImage.setLayoutParams(new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT));
            welcomeImage.setScaleType(ImageView.ScaleType.FIT_XY);
            welcomeImage.setImageResource(R.drawable.welcome_default);
            rootLayout.addView(welcomeImage);
        }
    }
    /**
     * Remove the displayer on the FrameLayout
     */
    private void removeImage() {
    	if( welcomeImage != null )
    	{
	        rootLayout.removeView(welcomeImage);
	        Drawable drawable = welcomeImage.getDrawable();
	        // Only a BitmapDrawable's bitmap is recycled, after the view has been removed, so the
	        // image is never drawn again.
	        if (drawable instanceof BitmapDrawable) {
	            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
	            bitmap.recycle();
	        }
	        welcomeImage = null;
    	}
    }
    
    @Override
    protected void createPage(HashMap savedInstanceState) {
    }

    @Override
    protected ViewGroup getContentContainer() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        event.getAction();
        // Back is consumed here and never reaches the activity's own back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turn off the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        instance = this;
        // inflate a layout
        this.inflater = (LayoutInflater) instance
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootLayout = (LinearLayout) this.inflater.inflate(
                R.layout.paper_welcome_activity, null);

        SQLiteDatabase db=null;
        Cursor cursor=null;
        try {
        	
        	//从数据库中读取要显示的内容
            List<ItemInfo> listInfo = new ArrayList<ItemInfo>();
            String pollingTime="";
            String pollingType="";
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            db =dbHelper.getWritableDatabase();
            cursor = db.query("paperwelcome",null, null, null,null,null,null);
            // Any row switches to FIXED_IMG and each row becomes one ItemInfo; pollingType and
            // pollingTime end up holding the last row's values, which are passed to the banner.
            if(cursor != null && cursor.getCount() !=0) {//取出表格中的内容，放在广告位中 
            	pageState = FIXED_IMG;
            	while(cursor.moveToNext()) {
            		ItemInfo info = new ItemInfo();
            		pollingType=cursor.getString(cursor.getColumnIndex("polling_type"));
            		pollingTime = cursor.getString(cursor.getColumnIndex("polling_time"));
            		// Columns map as show_type to version, detail_url to source, image_url to url,
            		// share_text to authorName and online_url to bookId.
            		info.version=cursor.getString(cursor.getColumnIndex("show_type"));
            		info.source=cursor.getString(cursor.getColumnIndex("detail_url"));
            		info.url=cursor.getString(cursor.getColumnIndex("image_url"));
            		info.authorName=cursor.getString(cursor.getColumnIndex("share_text"));
            		info.bookId=cursor.getString(cursor.getColumnIndex("online_url"));
            		listInfo.add(info);
            	}
            	this.contentView = new AdvertBannerView(PaperWelcomeActivity.this, (ArrayList) listInfo, pollingType, pollingTime);
            	rootLayout.addView(this.contentView.getContentLayout());
            } else {//数据库中没有内容时显示默认图片
            	showDefaultImage();
            }
            // On success the cursor, database and helper are closed here; on failure the catch
            // block closes the cursor and database instead.
            cursor.close();
            db.close();
            dbHelper.close();
        } catch(Exception e) {
        	if (cursor != null) {
        		cursor.close();
        	}
        	if (db != null) {
        		db.close();
        	}
        	// Any exception while reading falls back to the default image.
        	showDefaultImage();
        }
        // set root layout's state
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        addContentView(this.rootLayout, layoutParams);

    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
        removeImage();
        if (contentView != null)
        {
            contentView.clearState();
        }
        rootLayout = null;
        // Clearing instance only when it is still this activity keeps a newer instance, created
        // before this one is destroyed, reachable.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    // 显示默认图片时，点击即关闭界面
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the default image closes on touch; in FIXED_IMG state a touch does nothing here.
        if (pageState == DEFAULT_IMG) {
            close();
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * Close the Activity
     */
    public void close() {
        finish();
    }

}
