/*
 * Singleton that turns download requests into presenter calls, whose replies come back through one
 * shared Handler. handleDownloadRequest checks connectivity and free space, then uses the Bundle's
 * "DownloadType" to start a generalization request, a fascicle batch or a per-chapter batch, and
 * it also requests the cover image. startFascicleDownload starts a single fascicle after checking
 * local records. prepareRequestParams fills the subscription fields and ends in
 * requestDownloadInfo. Fields such as contentData, dataList, requestBundle, progressDialog and
 * downloadDb are reused between calls, and the static appContext set by getInstance must be
 * non-null before the methods that use it run.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.download.DownloadThread;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.BatchDownloadChapterPresenter;
import com.obletec.bplusc.presenter.BatchDownloadFasciclePresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.order.ContentProductInfo;
import com.obletec.bplusc.reader.ChapterProductInfo;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.RunningServiceChecker;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownloadContentController {

	private BatchDownloadFasciclePresenter contentTask;
	DownloadContentPresenter downloadTask;
	private SubscribeContentPresenter productRequest;
	private int counter;
	private String simsi;
	private String stoken;

	private String chapterId;
	private String fascicleId;
	/**
	 * Default page and block ids. Nothing in this class reassigns them, so openChapterInfo always
	 * sends these values.
	 */
	private String pageId = "-99";
	private String blockId = "-1";
	private String catalogId;
	private int count;

	/**
	 * Static, so every caller shares it. Only startFascicleDownload reads it, to choose between
	 * the "downloading" and "already downloaded" toasts.
	 */
	private static boolean downloading = false;

	private String operationType;
	/**
	 * 产品id
	 */
	private String productId;
	boolean networkFlag;
	String downloadType;
	static boolean enabled = false;

	String productName;// 产品名称
	static Context appContext;
	private DownloadContentPresenter imageTask;
	DownloadTask contentData;
	private Bundle imageBundle;
	ModelessDialogHolder progressDialog;
	ReaderAlertDialog alertDialog;
	DownloadDatabase downloadDb;
	public static DownloadContentController instance;
	ArrayList dataList;//下载的项目列表
	Bundle requestBundle;//下载内容的bundle
	int downloadMode = -1;//下载内容的类型
	public LoginCallback loginListener = new ControllerTask(this);
	ArrayList chapterList = null;
	int pendingCount;
	String bookId = null;
	/**
	 * The Handler is built with this callback when the singleton is constructed, so it binds to
	 * the Looper of the thread that first calls getInstance. Every presenter created with handler
	 * reports there.
	 */
	private Handler.Callback callbackHandler = new MessageCallback(this);
	Handler handler = new Handler(callbackHandler);

	private DownloadContentController() {

	}

	/**
	 * Builds a DownloadTask from a server item map. Item type 1 copies contentType and
	 * description, and it takes the chapter id and name only when the content type converts to 2
	 * or 5. Item type 2 forces contentType "1".
	 */
	public static DownloadTask createDownloadData(HashMap params,
			int downloadItemType) {
		DownloadTask downloadTask = new DownloadTask();// 下载对象
		// 内容id
		String contentID = (String) params.get("contentID"); // 内容id

		downloadTask.contentId = contentID;
		// 作者
		String authorName = (String) params.get("authorName"); // 作者

		// 目录id
		String contentCatalogId = (String) params.get("catalogId");
		// 内容名称
		String contentName = (String) params.get("contentName");// 内容名称

		if (contentName == null) {
			contentName = "";
		}

		// 图片url
		String largeLogo = (String) params.get("bigLogo");
		// A missing or non-numeric "chargeMode" makes parseInt throw NumberFormatException before
		// any other field is set.
		downloadTask.chargeMode = Integer.parseInt((String) params
				.get("chargeMode")); // 付费类型
		switch (downloadItemType) {
		case 1:
			downloadTask.contentType = (String) params.get("contentType");// 内容类型

			switch (StringUtils.toInt(downloadTask.contentType)) {
			case 2:
			case 5:
				downloadTask.chapterId = (String) params.get("chapterID");
				downloadTask.chapterName = (String) params.get("chapterName");
				break;
			default:
				downloadTask.chapterId = null;
			    break;			
			}
			downloadTask.desc = (String) params.get("description");
			break;
		case 2:
			downloadTask.contentType = "1";// 内容类型
			break;
		}

		// Joins the content and chapter names with a space and appends the author in brackets. For
		// example, "Title", "Ch1" and "Writer" give "Title Ch1  ( Writer )", with two spaces
		// before the bracket.
		String downloadName = "";
		if (downloadTask.chapterName != null) {
			downloadName = contentName + " " + downloadTask.chapterName;
		} else {
			downloadName = contentName;
		}
		if (authorName != null) {
			downloadName = downloadName + "  ( " + authorName + " )";
		}
		// A task without a contentType, for example item type 1 whose map has no "contentType",
		// yields null instead of a half-filled task, so callers must check for null.
		if (downloadTask.contentType == null) {
			downloadTask = null;
		} else {
			downloadTask.name = downloadName;// 名称
			downloadTask.downloadSize = 0;
			downloadTask.contentName = contentName;
			downloadTask.imageUri = largeLogo;// 封面地址
			downloadTask.imagePath = largeLogo;// 封面地址
			downloadTask.remark = contentCatalogId;
		}

		return downloadTask;
	}

	/** True while DownloadContentService runs, so a download can be handed to it. */
	public boolean isServiceReady() {
		return RunningServiceChecker.isServiceRunning(appContext, DownloadContentService.class.getName());
	}

	/**
	 * Synchronized lazy singleton. A null context leaves the stored appContext unchanged, so later
	 * callers may pass null once a context has been set.
	 */
	public static synchronized DownloadContentController getInstance(
			Context context) {
		if (context != null) {
			appContext = context;
		}
		if (instance == null) {
			instance = new DownloadContentController();
		}
		return instance;
	}

	/**
	 * Runs the download on a separate DownloadThread in mode 2. A failure to construct or start it
	 * is only printed and is never thrown to the caller.
	 */
	void startBackgroundDownload(String coverUrl, String name,
			String contentType) {

		try {
			(new DownloadThread(coverUrl, name, contentType, appContext,
					2)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 下载整本的
	void downloadFascicles(List chapters) { // 设置fascicleId，下载
		// Needs contentData to be set already. The chapter list is stored on it before it is sent,
		// then one DownloadThread is started over all the chapters' cdnUrl values in list order.
		try {
			contentData.chapters = chapters;
			downloadTask = new DownloadContentPresenter(appContext, handler,
					DownloadType.DOWNLOAD_START_FASCICLE);
			Bundle downloadBundle = new Bundle();
			downloadBundle.putSerializable("downloadData", contentData);
			downloadTask.sendRequestWithParams(downloadBundle);
			String[] urlList = new String[chapters.size()];
			for (int i = 0; i < chapters.size(); i++) {
				urlList[i] = ((BookDownloadTask) chapters.get(i)).cdnUrl;
			}
			new DownloadThread(urlList, appContext).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets whether a downloading task is in progress.
	 */
	public static void setDownloading(boolean inProgress) {
		downloading = inProgress;
	}

	/**
	 * Open specific chapter details screen.
	 * 
	 * 
	 * @return always true.
	 */
	boolean openChapterInfo(int requestTag, Object productInfo) {
		// Expects a ContentProductInfo; any other type throws ClassCastException. The product name
		// and id stored here are what requestDownloadInfo sends later. contentData must already be
		// set, because its ids and charge mode go into the intent.
		ContentProductInfo i_data = (ContentProductInfo) productInfo;

		this.productName = i_data.getProductName();
		this.productId = i_data.getProductId();

		Intent intent = new Intent(appContext, ChapterProductInfo.class);

		intent.putExtra("CONTENT_ID_TAG", contentData.contentId);
		intent.putExtra("CHAPTER_ID_TAG", this.contentData.chapterId);
		intent.putExtra("CONTENT_TYPE_TAG", "4");
		intent.putExtra("downloadType", this.downloadType);
		intent.putExtra("REQUEST_TAG", requestTag);
		intent.putExtra("PAGE_ID_TAG", this.pageId);
		intent.putExtra("BLOCK_ID_TAG", this.blockId);
		// NEW_TASK is required because appContext may not be an Activity, and starting an activity
		// from a non-Activity context without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("CONTENT_PRODUCT_INFO", i_data);
		intent.putExtra("CHARGEMODE",
				String.valueOf(this.contentData.chargeMode));
		intent.putExtra("_type", this.downloadMode);
		intent.putExtra("bookId", this.bookId);
		intent.putExtra("_chapters", this.chapterList);

		appContext.startActivity(intent);

		return true;
	}

	/**
	 * This method indicates whether any exact fascicle of this book has been
	 * downloaded in any normal state.
	 */
	private boolean isChapterDownloaded(String id, String fascicleId) {
		boolean retval = false;
		// An empty fascicle id counts as already downloaded, so startFascicleDownload shows a
		// toast instead of starting anything.
		if (StringUtils.isEmpty(fascicleId)) {
			retval = true;
		} else {
			if (downloadDb == null) {
				downloadDb = new DownloadDatabase(appContext);
			}
			// Loads the stored task for this content together with its fascicles. No record means
			// not downloaded.
			DownloadTask task = downloadDb.queryDownloadWithFascicles(id);
			if (task != null) {
				List chapters = task.chapters;
				Iterator iterator = chapters.iterator();
				while (iterator.hasNext()) {
					BookDownloadTask chapter = (BookDownloadTask) iterator
							.next();
					// Only the first fascicle whose cdnUrl equals the given id decides the result;
					// the loop breaks right after it.
					if (chapter.cdnUrl != null
							&& chapter.cdnUrl.equals(fascicleId)) {
						String encryptKey = chapter.encryptKey;
						// When no key path is recorded, the fascicle is treated as downloaded
						// without any file check.
						if (encryptKey == null) {
							retval = true;
							break;
						} else {
							File keyFile = new File(encryptKey);
							// With the key file on disk, the fascicle counts as downloaded only
							// when groupStatus is 3.
							if (keyFile.exists()) {
								retval = chapter.groupStatus == 3;
							} else {
								// 文件已不存在，删除下载记录
								downloadDb.deleteDownloadAndFascicles(id, fascicleId, task.id);
								// After the stale record is deleted, returning false lets the
								// caller start a fresh download.
								retval = false;
							}
							break;
						}
					}
				}
			}
		}
		return retval;
	}

	/**
	 * Returns true when the download table holds at least one row for this content. Types 2 and 5
	 * also match chapter_id: type 5 with "c1" and "ch9" queries content_id=c1 and chapter_id=ch9.
	 * Every other type, including unknown ones, matches content_id alone.
	 */
	boolean hasDownloadRecord(String contentId, String chapterId_,
			int downloadType) {
		String selection = null;
		String[] selectionArgs = null;
		switch (downloadType) {
		case 1:
			selection = "download.content_id= ?";
			selectionArgs = new String[] { contentId };
			break;
		case 2:
		case 5:
			selection = "download.content_id= ? and chapter_id= ?";
			selectionArgs = new String[] { contentId, chapterId_ };
			break;
		case 3:
		default:
			selection = "download.content_id= ?";
			selectionArgs = new String[] { contentId };
			break;
		}
		// The database helper is created lazily and then kept for all later queries.
		if (downloadDb == null) {
			downloadDb = new DownloadDatabase(appContext);
		}
		List downloadList = downloadDb.queryDownloadsWithFascicles(selection, selectionArgs, null);
		DownloadTask task = null;
		if (downloadList != null && downloadList.size() > 0) {
			task = (DownloadTask) downloadList.get(0);
		}
		return task != null;
	}

	/**
	 * Only the first item of dataList is downloaded on this path. The request carries a clone
	 * rather than contentData itself, and if cloning fails, null is sent as downloadData.
	 */
	private void startGeneralizationDownload() {
		contentData = ((DownloadTask) (dataList.get(0)));
		showProgressDialog();
		downloadTask = new DownloadContentPresenter(appContext, handler,
				DownloadType.GENERALIZATION_HTTP);
		DownloadTask copy = null;
		// requestBundle is reused across requests and cleared first, so no key from an earlier
		// request leaks into this one.
		if (requestBundle != null) {
			requestBundle.clear();
		} else {
			requestBundle = new Bundle();
		}
		try {
			copy = (DownloadTask) contentData.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		requestBundle.putSerializable("downloadData", copy);
		downloadTask.sendRequestWithParams(requestBundle);
	}

	/**
	 * Same flow as startGeneralizationDownload, but it goes through BatchDownloadFasciclePresenter
	 * and also sends the content id under its own key.
	 */
	final void startContentDownload() {
		contentData = (DownloadTask) dataList.get(0);
		showProgressDialog();
		contentTask = new BatchDownloadFasciclePresenter(appContext,
				handler);
		DownloadTask copy = null;
		if (requestBundle != null) {
			requestBundle.clear();
		} else {
			requestBundle = new Bundle();
		}

		try {
			copy = (DownloadTask) contentData.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		requestBundle.putString("contentId", copy.contentId);
		requestBundle.putSerializable("downloadData", copy);
		contentTask.sendRequestWithParams(requestBundle);
	}

	final boolean downloadSelectedChapters() {
		showProgressDialog();
		// bookId comes from the first task in dataList, and all remaining chapters go into one
		// batch request for that book.
		bookId = null;
		chapterList = new ArrayList();
		Iterator iterator = dataList.iterator();
		while (iterator.hasNext()) {
			DownloadTask task = (DownloadTask) iterator.next();
			if (bookId == null) {
				bookId = task.contentId;
			}
			String chapterId = task.chapterId;
			// downloadType is overwritten for each task, so after the loop it holds the last
			// task's content type.
			downloadType = task.contentType;
			// A task with a non-empty type and an existing record is skipped with a toast. Type 7
			// uses the newspaper text, and other types use the chapter name. A non-numeric type
			// makes parseInt throw.
			if (downloadType != null && !"".equals(downloadType)
					&& hasDownloadRecord(task.contentId, task.chapterId,
							Integer.parseInt(downloadType))) {
				if (Integer.parseInt(downloadType) == 7) {
					Toast.makeText(appContext,
							appContext.getString(R.string.newspaper_downloading),
							Toast.LENGTH_SHORT).show(); // 正在下载
				} else {
					Toast.makeText(appContext, task.chapterName // 章节名称
							+ " " + appContext.getString(R.string.book_downloading),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				chapterList.add(chapterId);
			}
		}
		// When every task was skipped, no request is sent and the progress dialog opened at the
		// start is dismissed here. Otherwise the dialog stays open.
		if (chapterList.size() > 0) {
			BatchDownloadChapterPresenter chapterTask = new BatchDownloadChapterPresenter(
					appContext, handler);
			Bundle bundle = new Bundle();
			bundle.putString("bookId", bookId);
			bundle.putSerializable("chapterId", chapterList);
			chapterTask.sendRequestWithParams(bundle);
		} else {
			this.dismissProgress();
		}

		// The result is always false.
		return false;
	}

	final void prepareRequestParams() {
		// The whole-item case is a null chapterId with operationType "2" or "3", in any letter
		// case. There chapterId becomes "-1" and count becomes -1; otherwise chapterId is kept and
		// count is 1. fascicleId is cleared in every branch.
		if (this.chapterId == null
				&& this.operationType != null
				&& (this.operationType
						.equalsIgnoreCase("2") || this.operationType
						.equalsIgnoreCase("3"))) {
			// Login type 2 adds credentials. The counter is incremented first because
			// buildSessionToken takes it along with the decrypted saved IMSI, so each call
			// advances the counter once. Other login types send counter 0 and null simsi and
			// stoken.
			if (LoginModel.obtainInstance(appContext)
					.getLoginType() == 2) {
				this.chapterId = "-1";
				this.fascicleId = null;
				this.count = -1;
				this.counter = PhoneStateHelper
						.getInstance(appContext)
						.incrementCounter();
				this.simsi = PhoneStateHelper.getInstance(
						appContext).getSubscriberDigest();
				this.stoken = PhoneStateHelper.getInstance(appContext)
						.buildSessionToken(
								PhoneStateHelper.getInstance(
										appContext).getDecryptedSavedImsi(),
								this.counter);
			} else {
				this.chapterId = "-1";
				this.fascicleId = null;
				this.count = -1;
				this.counter = 0;
				this.simsi = null;
				this.stoken = null;
			}
		} else {
			if (LoginModel.obtainInstance(appContext)
					.getLoginType() == 2) {
				this.fascicleId = null;
				this.count = 1;
				this.counter = PhoneStateHelper
						.getInstance(appContext)
						.incrementCounter();
				this.simsi = PhoneStateHelper.getInstance(
						appContext).getSubscriberDigest();
				this.stoken = PhoneStateHelper.getInstance(appContext)
						.buildSessionToken(
								PhoneStateHelper.getInstance(
										appContext).getDecryptedSavedImsi(),
								this.counter);
			} else {
				this.fascicleId = null;
				this.count = 1;
				this.counter = 0;
				this.simsi = null;
				this.stoken = null;
			}
		}
		// Sends the values just set. Calling requestDownloadInfo directly instead would reuse
		// whatever the previous call left behind.
		this.requestDownloadInfo();
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismissSafely();
		}
		// The reference is cleared even if the dialog was not showing, because showProgressDialog
		// only builds a new dialog while this field is null.
		progressDialog = null;
	}

	public void handleDownloadRequest(Bundle bundle) {
		// contentData is replaced up front, even when the request is then rejected for lack of
		// network or space.
		contentData = new DownloadTask();
		// 网络不可用时直接提示错误
		final NetworkStateManager netMgr = NetworkStateManager.getInstance(appContext);
		if (!netMgr.isConnected()) {
			if(appContext == null){
				appContext = HttpUtils.getContext();
			}
			Toast.makeText(appContext, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			return;
		}
		//检查是否有足够空间
		if (hasEnoughSpace()) {
			downloadType = bundle.getString("contentType");//内容类型
			dataList = (ArrayList) bundle.getSerializable("datas");
			// Modes 1, 2 and 3 each pick a download path. A missing key (-1) or any other value
			// starts no download, but the cover image is still requested.
			downloadMode = bundle.getInt("DownloadType", -1);//下载内容类型
			if (downloadDb == null) {
				downloadDb = new DownloadDatabase(appContext);
			}
			switch (downloadMode) {
			case 1:
				startGeneralizationDownload();
				break;
			case 2:
				startContentDownload();
				break;
			case 3:
				downloadSelectedChapters();
				break;
			}
			String url = bundle.getString("imageUrl");//图片下载地址
			// The image presenter is constructed without this controller's handler.
			imageTask = new DownloadContentPresenter(appContext,
					null, DownloadType.DOWNLOAD_IMAGE_HTTP);//开始请求图片
			imageBundle = new Bundle();
			imageBundle.putString("url", url);
			imageTask.sendRequestWithParams(imageBundle);
		}

	}

	/**
	 * Starts a single-fascicle download for the first entry of task.chapters. A fascicle that is
	 * already downloaded only gets a toast, whose text depends on the static downloading flag. A
	 * missing subId, or a dir that converts to 0, gets an error toast instead.
	 */
	public void startFascicleDownload(DownloadTask task) {
		contentData = task;// 下载对象
		this.contentId = task.contentId;
		BookDownloadTask contentTask = (BookDownloadTask) task.chapters
				.get(0);
		if (this.isChapterDownloaded(this.contentId, contentTask.cdnUrl)) {
			if (downloading) {
				Toast.makeText(appContext,
						appContext.getString(R.string.book_downloading),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(appContext,
						appContext.getString(R.string.book_has_downloaded),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			long dirLength = StringUtils
					.toLong(contentTask.dir);
			if (contentTask.subId == null || dirLength == 0) { // 基本信息不全，不能下载
				Toast.makeText(appContext, R.string.download_resources_error,
						Toast.LENGTH_LONG).show();
			} else {
				if (7 == Integer.parseInt(task.contentType)) {
					Toast.makeText(appContext,
							appContext.getString(R.string.newspaper_downloading_start),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(appContext,
							appContext.getString(R.string.book_downloading_start),
							Toast.LENGTH_SHORT).show(); // 开始下载
				}
				// The start request carries the task object itself, not a clone as in
				// startGeneralizationDownload.
				downloadTask = new DownloadContentPresenter(appContext,
						handler, DownloadType.DOWNLOAD_START_FASCICLE);
				Bundle downloadBundle = new Bundle();
				downloadBundle.putSerializable("downloadData", contentData);
				downloadTask.sendRequestWithParams(downloadBundle);
				this.networkFlag = HttpUtils.hasLocalRecords();
				if (!this.networkFlag) {
				}
				// A non-zero chargeMode also starts a background DownloadThread for the fascicle's
				// cdnUrl; chargeMode 0 starts nothing further.
				if (task.chargeMode != 0) {
					this.startBackgroundDownload(contentTask.cdnUrl, null,
							task.contentType);
				}
			}
		}
	}

	public void showMessage(String msg) {
		// Only one alert shows at a time: while one is showing, a new message is dropped. The
		// alert is not cancelable, and its only button uses DismissClickListener.
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new ReaderAlertDialog(appContext, 0, 1);
			alertDialog
					.setMessageText(msg)
					.setPositiveButton(R.string.button_confirm,
							new DismissClickListener(this));
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}
	/**
	 *	检查下载空间限制 
	 *
	 */
	public boolean hasEnoughSpace() {
	    boolean flag=false;
		String lowSpaceMsg = appContext
				.getString(R.string.download_notenough_space);// 下载空间不足
		
		// The minimum free space is 5242880 bytes (5 MB) on phone storage and 20971520 bytes (20
		// MB) otherwise. For example, 10 MB free passes on phone storage but fails elsewhere and
		// shows the low-space alert.
		long space;
        if(StorageUtils.isPhoneStorage()){
            space= 5242880L;
        }
        else{
            space=20971520L;
        }
		if (StorageUtils.getFreeSpace() < space) {
			showMessage(lowSpaceMsg);
		}
		else{
		    flag=true;
		}
		return flag;
	}

	public void requestDownloadInfo() {
		// Sends the subscription request with the fields set by prepareRequestParams,
		// openChapterInfo and startFascicleDownload; verifyCode is always null. The reply goes to
		// handler.
		this.productRequest = new SubscribeContentPresenter(
				appContext, handler);
		Bundle bundle = new Bundle();
		bundle.putString("productId", this.productId);
		bundle.putString("contentId", this.contentId);
		bundle.putString("chapterId", this.chapterId);
		bundle.putString("fascicleId", this.fascicleId);
		bundle.putString("catalogId", this.catalogId);
		bundle.putInt("count", this.count);
		bundle.putInt("counter", this.counter);
		bundle.putString("simsi", this.simsi);
		bundle.putString("stoken", this.stoken);
		bundle.putString("verifyCode", null);
		// Headers travel as a serializable HashMap under the key "hesders", carrying the encoded
		// MSISDN as x-obletec-msisdn.
		HashMap hesders = new HashMap();
		String MIdigest = LoginModel.obtainInstance(
				appContext).getEncodedMsisdn();
		hesders.put("x-obletec-msisdn", MIdigest);
		bundle.putSerializable("hesders", hesders);
		this.productRequest.sendRequestWithParams(bundle);
	}


	public void onStop() {
	}

	public void showProgressDialog() {
		// Builds at most one non-cancelable progress dialog. Repeated calls keep the existing
		// dialog until dismissProgress clears it.
		if (progressDialog == null) {
			progressDialog = new ModelessDialogHolder(appContext, false);
			progressDialog.setMessage(appContext
					.getString(R.string.boutique_reserve_progress_info));
			progressDialog.setCancelable(false);
			progressDialog.showSafely();
		}
	}

	public void checkLoginState() {
        // The error dialog for code "-1" is shown only when checkAndDismissDialogs returns false.
        if(!ErrorDialog.checkAndDismissDialogs(appContext)) {
			ErrorDialog dialog = new ErrorDialog(appContext);
			dialog.handleError(true, "-1",
					new NoOpResendCallback(this));
		}
	}

	public Handler getHandler() {
		return this.handler;
	}

	/**
	 * Set by startFascicleDownload, passed to isChapterDownloaded, and sent by
	 * requestDownloadInfo.
	 */
	private String contentId;
}
