/*
 * Shares a book to WeChat as a webpage and shows the results that WeChat sends back. onCreate
 * reads the WeChat app id from the manifest meta-data, then creates and registers the API. It
 * passes the launching intent to the SDK with this activity as handler, so onResp can turn a
 * returned result into a toast. When the intent carries the share flag, onCreate gathers the book
 * name, content id, logo image and keyword from the extras. shareWebpage then builds and sends the
 * request. Each of these paths ends with finish().
 */
package com.renvilia.reader.qljx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.renvilia.reader.qljx.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.j;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 微信分享回调页面
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
		
	/**
	 * Built in onCreate. shareWebpage depends on it, so it must not run before onCreate has
	 * created it.
	 */
	private IWXAPI wxApi;
	/**
	 * 分享跳转页面的地址前缀
	 */
	private final String shareUrlPrefix = "http://wap.reader.example/r/l/v.jsp?bid=";
	/**
	 * 本应用的id
	 */
	private String appId;
	/**
	 * 微信指定的存放 AppID 的键
	 */
	private final String appIdMetaKey = "wx_app_id";
	/**
	 * 各种参数的key
	 */
	public static String bookNameKey = "book_name";
	public static String contentIdKey = "content_id";
	public static String bigLogoKey = "big_logo";
	/**
	 * Extra holding a serialized ShareTarget. It is not null-checked, and a missing value is sent
	 * as the non-friend target.
	 */
	public static String shareTypeKey = "share_type";
	/**
	 * Boolean extra. When it is absent or false, onCreate only lets the SDK handle the intent and
	 * then finishes.
	 */
	public static String shareToWxKey = "share_to_wx";
	public static String shareKeyWordKey = "share_key_word";
	
	
	
	public WXEntryActivity(){
		super();
	}
	
	/**
	 * 获得 wxAppId
	 * @return 本应用在微信中注册的appId
	 */
	private String getAppId(){
		// Starts empty, so a missing package yields an empty id. If meta-data exists but lacks the
		// key, Bundle.getString yields null instead.
		String appId = "";
		//应用包名
		String packageName = getPackageName();
		try{
			//得到应用信息
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			//meta-data标签中的数据
			if (appInfo.metaData != null){
				appId = appInfo.metaData.getString(appIdMetaKey);
			}
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return appId;
		
	}
	
	/**
	 * 生成分享的描述
	 * @param bookName
	 * @return 分享的描述
	 */
	private String buildDescription(String bookName){
		// Concatenates two string resources around the name: name "X" gives part1 + "X" + part2. A
		// null name becomes the text "null".
		return ((this.getResources().getString(R.string.wx_description_part1)) + bookName + (this.getResources().getString(R.string.wx_description_part2)));
	}
	
	/**
	 * 微信 分享
	 * @param title 分享标题
	 * @param description 分享描述
	 * @param thumb 分享的 icon
	 * @param url 点击跳转到的页面
	 * @param type 分享到 好友、朋友圈
	 */
	private void shareWebpage(String title, String description, Bitmap thumb
			,String url, ShareTarget type){
		
		final int THUMB_SIZE = 150;
		// Scales to exactly 150x150 whatever the aspect ratio, so a 300x200 logo is stretched into
		// a square. Filtering smooths the result.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
		//尺寸相同时返回的是原图，此时不能回收
		if (resizedBitmap != thumb){
			// Only the source is freed here. The scaled bitmap is recycled by compressToJpeg after
			// encoding, because needRecycle is passed as true.
			thumb.recycle();
		}
		
		//url
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		
		//要分享的内容
		WXMediaMessage mediaMessage = new WXMediaMessage();
		mediaMessage.mediaObject = webpageObject;
		mediaMessage.title = title;
		mediaMessage.description = description;
		mediaMessage.thumbData = compressToJpeg(resizedBitmap, true);
		
		j shareRequest = new j();
		shareRequest.a = String.valueOf(System.currentTimeMillis());
		shareRequest.b = mediaMessage;
		// SHARE_TO_FRIEND gives 0. SHARE_TO_CROWD and a null type both give 1, since only equality
		// with SHARE_TO_FRIEND is tested.
		shareRequest.c_3 = (type == ShareTarget.SHARE_TO_FRIEND) ? 0 : 1;
		
		// A false return shows the failure toast. The activity finishes in either case.
		if(!wxApi.sendReq(shareRequest)){
			String hint = this.getResources().getString(R.string.wx_share_fail);
			Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
	

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String hint = "";
		// Code 0 gets the success text and -2 the cancel text. -5 gets the unsupported text, and
		// -1, -3 and -4 get the failure text. Any other code leaves hint empty, so no toast
		// appears.
		switch (resp.errCode) {
		case 0:
			hint = this.getResources().getString(R.string.wx_share_success);
			break;
		case -1:
			hint = this.getResources().getString(R.string.wx_share_fail);
			break;
		case -2:
			hint = this.getResources().getString(R.string.wx_share_cancel);
			break;
		case -3:
			hint = this.getResources().getString(R.string.wx_share_fail);
			break;
		case -4:
			hint = this.getResources().getString(R.string.wx_share_fail);
			break;
		case -5:
			hint = this.getResources().getString(R.string.wx_is_unspport);
			break;
		default:
			break;
		}

		if (!hint.equals("")) {
			Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * 转换到JPG
	 *
	 * @param bitmap 源bitmap
	 * @param needRecycle 是否需要recycle源bitmap
	 * @return bitmap对应的JPG数据
	 */
	public byte[] compressToJpeg(Bitmap bitmap, boolean needRecycle){
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Quality 100 keeps full JPEG quality. Encoding has to come before the recycle below,
		// because a recycled bitmap can no longer be read.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if(needRecycle){
			bitmap.recycle();
		}
		byte[] result = output.toByteArray();
		try{
			output.close();
		} catch (Exception exception){
			exception.printStackTrace();
		}
		return result;
	}

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Intent intent = this.getIntent();
        
        //注册到微信
        appId = getAppId();
        // appId may be empty or null here if the meta-data lookup failed, and that same value is
        // registered below.
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        if (!wxApi.isWXAppInstalled()){
        	String unregisterHint = getResources().getString(R.string.wx_is_not_installed);
        	Toast.makeText(this, unregisterHint, Toast.LENGTH_SHORT).show();
        	finish();
        } else {
        	wxApi.registerApp(appId);
        	// Hands the launching intent to the SDK with this activity as handler, so a callback
        	// intent from WeChat reaches onReq or onResp.
        	wxApi.handleIntent(intent, this );
        	
        	//检查是否分享到微信
        	if (!intent.getBooleanExtra(shareToWxKey, false)){
        		// Launches without the share flag end here, after handleIntent has run.
        		finish();
        	} else {
        		
        		//参数
        		String shareBookName = intent.getStringExtra(bookNameKey);
        		String contentId = intent.getStringExtra(contentIdKey);
        		//跳转 URL
        		String url = shareUrlPrefix + contentId;
        		//分享图片url
        		String logoUrl = intent.getStringExtra(bigLogoKey);
        		//分享的关键字
        		String keyWord = intent.getStringExtra(shareKeyWordKey);
        		// The logo extra is passed through DownloadHelper, and the returned path is then
        		// opened as a local file.
        		logoUrl = DownloadHelper.getInstance().findImagePath(logoUrl);
        		//分享的描述
        		String description = "";
        		// Example: keyword "new" appends a newline and then "new" to the built
        		// description. A null or empty keyword leaves the description as built.
        		if ((keyWord != null) && (!keyWord.equals(""))){
        			description = buildDescription(shareBookName);
        			description = description + '\n' + keyWord;
        		} else{
        			description = buildDescription(shareBookName);
        		}
        		//分享到好友还是朋友圈
        		ShareTarget shareTarget = (ShareTarget)intent.getSerializableExtra(shareTypeKey);
        		//分享的图片
    			File logoFile = new File(logoUrl);
    			Bitmap thumbBitmap = null;
    			// A missing file leaves thumbBitmap null, which leads to the failure toast below.
    			// decodeFile can also return null for data it cannot decode.
    			if (logoFile.exists()){
    				thumbBitmap = BitmapFactory.decodeFile(logoUrl);
    			}
        		
        		// Name, content id and thumbnail are required. The share target is not checked
        		// here.
        		if ((shareBookName != null) && (contentId != null)
        				&& (thumbBitmap != null)){
        			shareWebpage(shareBookName, description, thumbBitmap, url, shareTarget);
        		} else{
        			Toast.makeText(this
        					, this.getResources().getString(R.string.wx_share_fail)
        					, Toast.LENGTH_SHORT).show();
        			finish();
        		}
        	}
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the newest one.
		setIntent(intent);
	}
}
