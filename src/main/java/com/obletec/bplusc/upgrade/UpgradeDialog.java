/*
 * Activity that runs the app upgrade through a chain of alert dialogs. onCreate registers
 * DownloadProgressReceiver for "CLIENT_UPDATE_BROADCAST", then uses the intent's dialog type to
 * show the update prompt, the forced-update dialog, or, after enough launches, the optional
 * dialog. Confirming calls startDownload, which checks storage and free space, shows managed
 * dialog 1 and queues the download. The receiver then fills the progress views that onCreateDialog
 * assigns, and it either installs the package or switches to error dialog 4. The listeners that
 * end the flow finish the activity, most of them after setting a RESULT_ code.
 */
package com.obletec.bplusc.upgrade;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.codec.AppManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.R;

import java.math.BigDecimal;

public class UpgradeDialog extends CMActivity {
	/**
	 * Intent extra read in onCreate. A value of 1, which is also the default when the extra is
	 * missing, shows the update prompt.
	 */
	public static String DIALOG_TYPE_KEY = "upgrade_dialog_type";

	/*
	 * 提示类型 更新
	 */
	public static int TYPE_UPDATE = 1;
	/*
	 * 退出结果 取消
	 */
	public static int RESULT_CANCEL = 2;

	/*
	 * 提示类型 不再提示
	 */
	public static int RESULT_NOT_PROMPT = 3;
	/**
	 * Reported when no update URL is stored. onDownloadFinished also sets it after handing the
	 * package to the installer.
	 */
	public static int RESULT_DOWNLOAD_FAILED = 4;
	/*
	 * 提示框
	 */
	ReaderAlertDialog promptDialog;
	/*
	 * 下载进度条
	 */
	ProgressBar progressBar;
	/*
	 * 文件大小
	 */
	TextView sizeText;
	/*
	 * 下载百分比
	 */
	TextView percentText;
	/*
	 * 文件路径
	 */
	String downloadFilePath;
	private String tag = "UpgradeDialog";
	/**
	 * Last computed download percentage, written by DownloadProgressReceiver. Values above 100 are
	 * treated as a broken file.
	 */
	int progress = 0;

	/**
	 * Holds the position read in resetStorageType.
	 */
	private String storePosition = "";
	private boolean promptEnabled = true;
	private final int dialogTypeUpdate = 1;
	private final int dialogTypeConfirm = 2;
	private final int dialogTypeError = 3;
	private final int dialogTypeExit = 4;
	/**
	 * Records which error dialog, 3 or 4, onCreateDialog built last, so RetryDownloadListener
	 * removes the matching one.
	 */
	int errorDialogCode = 0;
	private int isRunning = 0;
	/**
	 * Created together with the activity so it is ready for registerReceiver in onCreate.
	 * onDestroy unregisters it.
	 */
	private BroadcastReceiver downloadReceiver = new DownloadProgressReceiver(this);

	/**
	 * new BigDecimal(double) uses the exact binary value before rounding half-up to two places.
	 * For example, 3.14159 becomes 3.14 and 0.125 becomes 0.13.
	 */
	double roundMBSize(double mbValue) {
		BigDecimal size = new BigDecimal(mbValue);
		size = size.setScale(2, BigDecimal.ROUND_HALF_UP);
		return size.doubleValue();
	}

	void finishWithResult(int result) {
		// setResult must run before finish() for the caller to receive this code.
		this.setResult(result);
		finish();
	}

	/**
	 * 显示强制更新对话框
	 */
	private void showForceUpdateDialog() {

		// Windows-style line breaks in the stored message become plain newlines. A null message
		// leaves the layout's own text in place.
		String newfeatures = ReaderPreferences.getUpdateMessage();
		LayoutInflater inflater = LayoutInflater.from(this);
		View mLoginForm = inflater.inflate(R.layout.update_dialog, null);
		TextView textView = (TextView) mLoginForm
				.findViewById(R.id.dialog_text);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (newfeatures != null) {
			newfeatures = newfeatures.replace("\r\n", "\n");
			textView.setText(newfeatures + "\n");
		}
		// 皮肤实用
		textView.setTextColor(SkinManager.getColor(R.color.white));
		TextView titleText1 = (TextView) mLoginForm.findViewById(R.id.title);
		titleText1.setTextColor(SkinManager.getColor(R.color.white));
		ImageView line = ((ImageView) mLoginForm.findViewById(R.id.dialog_line));
		line.setImageDrawable(SkinManager.getDrawable(R.drawable.line));
		// 皮肤实用结束
		final ReaderAlertDialog updateDialog = new ReaderAlertDialog(this,
				0, 2);
		// 注册皮肤
		registerSkinView(updateDialog);
		// Confirm starts the download through UpdateConfirmListener. Cancel closes the activity
		// through CloseDialogListener without a result code.
		updateDialog.setContentArea(mLoginForm)
				.setPositiveButton(R.string.button_confirm,
						new UpdateConfirmListener(this, updateDialog))
				.setNegativeButton(R.string.button_cancel,
						new CloseDialogListener(this, updateDialog));
		// Because the dialog cannot be cancelled, the back key does not close it, and the user
		// must press one of its buttons.
		updateDialog.setCancelable(false);
		updateDialog.show();
	}

	/**
	 * 显示提示对话框
	 * @param text 提示文本
	 */
	private void showErrorDialog(String text) {
		// Single-button dialog used when storage is not mounted or too little space is free. Its
		// only button uses ExitClickListener.
		final ReaderAlertDialog errorDialog = new ReaderAlertDialog(this,
				0, 1);
		// 注册皮肤
		registerSkinView(errorDialog);
		errorDialog.setMessageText(text).setPositiveButton(
				R.string.button_confirm,
				new ExitClickListener(this, errorDialog));
		errorDialog.setCancelable(false);
		errorDialog.show();
	}
	/*
	 * 显示带有“不再提醒”选项的更新对话框
	 */
	private void showOptionalUpdateDialog() {
		// Same message and skin setup as the forced dialog, but its negative button stores the
		// not-prompt flag through NotPromptListener.
		String newfeatures = ReaderPreferences.getUpdateMessage();
		LayoutInflater inflater = LayoutInflater.from(this);
		View mLoginForm = inflater.inflate(R.layout.update_dialog, null);
		TextView textView = (TextView) mLoginForm
				.findViewById(R.id.dialog_text);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (newfeatures != null) {
			newfeatures = newfeatures.replace("\r\n", "\n");
			textView.setText(newfeatures + "\n");
		}
		// 皮肤实用
		textView.setTextColor(SkinManager.getColor(R.color.white));
		TextView titleText1 = (TextView) mLoginForm.findViewById(R.id.title);
		titleText1.setTextColor(SkinManager.getColor(R.color.white));
		ImageView line = ((ImageView) mLoginForm.findViewById(R.id.dialog_line));
		line.setImageDrawable(SkinManager.getDrawable(R.drawable.line));
		// 皮肤实用结束
		final ReaderAlertDialog updateDialog = new ReaderAlertDialog(this,
				0, 2);
		// 注册皮肤
		registerSkinView(updateDialog);
		// The positive button uses DismissAfterCloseListener, while "not prompt" ends with
		// RESULT_NOT_PROMPT.
		updateDialog.setContentArea(mLoginForm)
				.setPositiveButton(R.string.update_confirm,
						new DismissAfterCloseListener(this, updateDialog))
				.setNegativeButton(R.string.not_prompt,
						new NotPromptListener(this, updateDialog));
		updateDialog.setCancelable(false);
		updateDialog.show();
	}

	/**
	 * 设置存储路径
	 */
	final void resetStorageType() {
		Logger.error(tag, "CM_Utility.getBookPath(): " + StorageUtils.getBooksDir());
		// The position is written back and committed only when it reads "phone"; any other value
		// is left as stored. The books directory is logged before and after this step.
		this.storePosition = ReaderPreferences.getStorePosition();
		if (this.storePosition.equals("phone")) {
			ReaderPreferences.setStorePosition("phone");
			ReaderPreferences.commit();
		}
		Logger.error(tag, "CM_Utility.getBookPath(): " + StorageUtils.getBooksDir());
	}

	/**
	 * 判断sd是否挂载
	 */
	final boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts as mounted; read-only and unmounted states return false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断剩余空间是否大于5M
	 * @return
	 */
	private boolean hasFreeSpace() {
		// The threshold is 5 * 1024 * 1024 = 5,242,880 bytes, and there must be strictly more than
		// that. Exactly 5 MB free fails the check.
		return getAvailableBytes() > 5 * 1024 * 1024;
	}

	/**
	 * 获取sd卡剩余空间
	 */
	private long getAvailableBytes() {
		StatFs statFs = new StatFs(StorageUtils.getExternalStoragePath());
		long size = statFs.getBlockSize();
		// size is a long, so the product is computed in long. For example, 4096-byte blocks ×
		// 1,000,000 = 4,096,000,000, which would overflow an int.
		return size * statFs.getAvailableBlocks();
	}

	/**
	 * 开始下载
	 */
	final void startDownload() {
		String originUrl = ReaderPreferences.getUpdateUrl();
		// Without a stored URL, the user sees a toast and the activity ends with
		// RESULT_DOWNLOAD_FAILED before any storage is touched.
		if (originUrl == null) {
			Toast.makeText(this, this.getString(R.string.update_failed),
					Toast.LENGTH_SHORT).show();
			finishWithResult(RESULT_DOWNLOAD_FAILED);
			return;
		}
		if (isExternalStorageMounted()) {
			// The file name is the hashed URL plus ".apk" in the external books folder, the same
			// name PauseDownloadListener deletes.
			String fileName = StorageUtils.getExternalStoragePath() + "/Reader_qljx/Books/"
					+ HttpUtils.hashString(originUrl) + ".apk";
			// The space check runs before showDialog(1), so no progress dialog appears when space
			// is short.
			if (!hasFreeSpace()) {
				showErrorDialog(this.getString(R.string.no_free_space_alert));
				return;
			}
			// Showing dialog 1 makes onCreateDialog create the progress views. Broadcasts are
			// ignored until sizeText exists.
			showDialog(1);
			// Any old config file and apk are deleted, so the download starts from an empty file.
			HttpUtils.deleteFile(StorageUtils.getExternalStoragePath()
					+ "/Reader_qljx/Books/_update.cfg");
			HttpUtils.deleteFile(fileName);

			if (originUrl == null) {
				Toast.makeText(this, this.getString(R.string.update_failed),
						Toast.LENGTH_SHORT).show();
			} else {
				DownloadContentPresenter downloadPresenter = new DownloadContentPresenter(
						this, null, DownloadType.DOWNLOAD_UPDATE);
				// The URL goes into the bundle and into the DownloadTask's sendUrl, and the task
				// is passed under "downloadData".
				Bundle params = new Bundle();
				params.putString("url", originUrl);
				// the download queue takes its URL from the task
				com.obletec.bplusc.database.entity.DownloadTask task = new com.obletec.bplusc.database.entity.DownloadTask();
				task.sendUrl = originUrl;
				params.putSerializable("downloadData", task);
				downloadPresenter.sendRequestWithParams(params);
			}
		} else {
			// With no mounted external storage, the user gets the single-button error dialog
			// instead of a download.
			showErrorDialog(getResources().getString(R.string.no_sccard_alert));
		}
	}


	/**
	 * 显示更新提示对话框
	 */
	public void showUpdateDialogOnce() {

		// A new prompt is built only when none is showing, so repeated calls do not stack dialogs.
		// promptDialog keeps the latest one for this check.
		if (!(promptDialog != null && promptDialog.isShowing())) {
			String newfeatures = ReaderPreferences.getUpdateMessage();
			LayoutInflater inflater = LayoutInflater.from(this);
			View mLoginForm = inflater.inflate(R.layout.update_dialog, null);
			TextView textView = (TextView) mLoginForm
					.findViewById(R.id.dialog_text);
			textView.setMovementMethod(ScrollingMovementMethod.getInstance());
			if (newfeatures != null) {
				newfeatures = newfeatures.replace("\r\n", "\n");
				textView.setText(newfeatures + "\n");
			}
			promptDialog = new ReaderAlertDialog(this,
					0, 2);
			// 皮肤实用
			textView.setTextColor(SkinManager.getColor(R.color.white));
			TextView titleText1 = (TextView) mLoginForm
					.findViewById(R.id.title);
			titleText1.setTextColor(SkinManager.getColor(R.color.white));
			ImageView line = ((ImageView) mLoginForm
					.findViewById(R.id.dialog_line));
			line.setImageDrawable(SkinManager.getDrawable(R.drawable.line));
			// 皮肤实用结束
			final ReaderAlertDialog updateDialog = promptDialog;
			// 注册皮肤
			registerSkinView(updateDialog);
			// "Update now" starts the download through UpdateNowListener, and "quit" finishes with
			// RESULT_CANCEL through QuitClickListener.
			updateDialog.setContentArea(mLoginForm)
					.setPositiveButton(R.string.update_confirm,
							new UpdateNowListener(this, updateDialog))
					.setNegativeButton(R.string.button_quit,
							new QuitClickListener(this, updateDialog));
			// Not cancellable, so the user must pick one of the two buttons.
			updateDialog.setCancelable(false);
			updateDialog.show();
		}
	}

	/**
	 * 安装下载完成的升级包并退出
	 */
	public void onDownloadFinished(String finalKey) {
		// Hands the apk at finalKey to the installer, removes progress dialog 1, and calls
		// AppManager's exitApplication before finishing this activity.
		AppHelper.installApk(this, finalKey);
		this.removeDialog(1);
		AppManager.getInstance().exitApplication();
		this.setResult(RESULT_DOWNLOAD_FAILED);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver is registered before any dialog is shown, so broadcasts after startDownload
		// reach it. onDestroy unregisters it.
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("CLIENT_UPDATE_BROADCAST");
		registerReceiver(downloadReceiver, downloadFilter);
		this.isRunning = 1;
		// A missing extra or 1 shows the prompt. Any other type takes the forced path when the
		// extra reads 3, and all remaining types go through the launch counter.
		int type = getIntent().getIntExtra(DIALOG_TYPE_KEY, 1);
		if (type == 1) {
			showUpdateDialogOnce();
		} else if (getIntent().getIntExtra(DIALOG_TYPE_KEY, 3)==3) {   
			showForceUpdateDialog();
		} else {
			// The counter is stored as a string, so a null or non-numeric value makes parseInt
			// throw NumberFormatException.
			int updateCounter = Integer.parseInt(ReaderPreferences
					.getUpdateCounter());
			// While the counter is 3 or less, it is raised by one and the activity quietly ends
			// with RESULT_NOT_PROMPT. Example: stored "3" becomes "4" and ends, and the next
			// launch sees 4 and shows the optional dialog.
			if (updateCounter > 3) {
				showOptionalUpdateDialog();
			} else {
				updateCounter++;
				ReaderPreferences.setUpdateCounter(String.valueOf(updateCounter));
				ReaderPreferences.commit();
				this.setResult(RESULT_NOT_PROMPT);
				finish();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for ids other than 1 to 4.
		ReaderAlertDialog alertDialog = null;
		switch (id) {
		// Progress dialog. It assigns progressBar, sizeText and percentText, which
		// DownloadProgressReceiver requires before it updates anything.
		case 1:
			LayoutInflater factory = LayoutInflater.from(this);
			View titleView = factory.inflate(R.layout.update, null);
			progressBar = (ProgressBar) titleView
					.findViewById(R.id.progress_update);
			// 皮肤实用
			progressBar.setProgressDrawable(SkinManager
					.getDrawable(R.drawable.progress_horizontal));
			sizeText = (TextView) titleView.findViewById(R.id.download_size);
			sizeText.setTextColor(SkinManager.getColor(R.color.white));
			percentText = (TextView) titleView.findViewById(R.id.download_percent);
			percentText.setTextColor(SkinManager.getColor(R.color.white));
			TextView titleText1 = (TextView) titleView
					.findViewById(R.id.login_text_update);
			titleText1.setTextColor(SkinManager.getColor(R.color.white));
			// 皮肤实用结束
			progressBar.setMax(100);
			// The 0–100 range matches the percentage the receiver computes.
			progressBar.setProgress(0);
			alertDialog = new ReaderAlertDialog(this,
					0, 1);
			// 注册皮肤
			registerSkinView(alertDialog);
			// Its only button opens the next step through ShowSecondDialogListener.
			alertDialog.setTitleView(titleView).setPositiveButton(
					R.string.boutique_reserve_cancel,
					new ShowSecondDialogListener(this, alertDialog));
			alertDialog.setCancelable(false);
			break;
		// Cancel-confirmation dialog. Confirm stops and cleans up through PauseDownloadListener,
		// and the negative button uses ShowFirstDialogListener.
		case 2:

			alertDialog = new ReaderAlertDialog(this,
					0, 2);
			registerSkinView(alertDialog);
			alertDialog.setTitleText(R.string.cancel_update_dialog_msg)
					.setPositiveButton(
							R.string.bookstore_reserve_confirm,
							new PauseDownloadListener(this, alertDialog))
					.setNegativeButton(R.string.bookstore_reserve_cancel,
							new ShowFirstDialogListener(this, alertDialog));
			alertDialog.setCancelable(false);
			break;
		// Error dialogs 3 and 4 share the same buttons, retry or cancel, and differ only in their
		// title. errorDialogCode records which one was built.
		case 3:
		case 4:
			alertDialog = new ReaderAlertDialog(this,
					0, 2);
			registerSkinView(alertDialog);
			if (id == 3) {
				alertDialog.setTitleText(R.string.error_connect_update_dialog_msg);
				errorDialogCode = 3;
			} else {
				alertDialog.setTitleText(R.string.error_file_update_dialog_msg);
				errorDialogCode = 4;
			}
			alertDialog.setPositiveButton(
					R.string.bookstore_reserve_confirm,
					new RetryDownloadListener(this, alertDialog))
					.setNegativeButton(R.string.bookstore_reserve_cancel,
							new DismissCancelListener(this, alertDialog));
			alertDialog.setCancelable(false);
			break;
		default:
			break;
		}
		return alertDialog;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate always registered.
		this.isRunning = 0;
		this.unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
