/*
 * Shows a browsable list of directories and supported book files under external storage, plus a
 * second mode that lists the files a background scan finds, where the user can import them to or
 * remove them from the local bookshelf. onCreate first loads state: the storage check, the root
 * directory, the adapter and the map of imported paths. It then binds and skins the views, and
 * either restores the last scan result or lists the current directory. Every listing rebuilds
 * fileItems and reattaches it through refreshAdapter. The static currentPath and scanResults
 * outlive the activity, so a new instance reopens at the same folder or scan result until
 * resetScanState clears them. configMap, keyed by file path, is what isMarked, markSelected and
 * unmarkSelected consult, and it decides which bulk button is shown.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalFileActivity extends CMActivity implements View.OnClickListener, AdapterView.OnItemClickListener, UiResourceUpdatable
{
	private RelativeLayout titleBarLayout = null;
	private TextView folderButton = null;

	private LinearLayout fileLayout = null;
	private ListView fileList;

	private RelativeLayout pathLayout = null;
	private TextView pathText;

	private ImageView backButton;
	private Button scanButton;
	private TextView prevDirectoryButton;
	TextView importAllButton, removeAllButton;

	FileListAdapter adapter;
	/**
	 * Backing list of LocalFileItem rows. Every listing mode clears and refills this one list. It
	 * is set to null in onDestroy, which addScannedFile checks for.
	 */
	List fileItems;
	File currentDir;
	private String rootPath;
	LocalFileScanDialog scanDialog;
	FileScanTask scanTask;
	ImportProgressDialog importManager;
	/**
	 * Path of the last directory listed. It is static, so it survives the activity and
	 * restoreScanResults can reopen there.
	 */
	private static String currentPath;
	/**
	 * Absolute paths of the files found by the last scan, static like currentPath. addScannedFile
	 * appends only while it is non-null, and updateImportButtons does nothing while it is null.
	 */
	static List scanResults = null;
	/**
	 * Map from file path to Boolean, loaded from the bookshelf manager. A path counts as imported
	 * only when it maps to true.
	 */
	private HashMap configMap;

	/**
	 * Read by addScannedFile: once this is false, the next scanned file cancels scanTask.
	 */
	boolean isScanning = false;
	/**
	 * True while the list shows scan results instead of a directory; the scan button toggles it.
	 */
	private boolean scanActive = false;
	/**
	 * Set once in initState; selectAll and deselectAll do nothing while it is false.
	 */
	boolean sdcardReady = false;

	private Comparator scanResultComparator = new NameComparator(this);
	private Comparator fileSortComparator = new FileNameComparator(this);
	Comparator modifiedTimeComparator = new FileModifiedComparator(this);
	Context context;
	private IntentFilter skinFilter;

	View.OnClickListener clickListener = new ScanCancelClickListener(this);
	private DialogInterface.OnCancelListener cancelListener = new ScanCancelListener(this);
	private BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);
	Handler uiHandler = new ScanResultHandler(this);
	private Runnable importRunnable = new ShowListRunnable(this);
	private Runnable removeRunnable = new ShowEmptyRunnable(this);

	private FileOperationCallback itemListener = new FileOperationListener(this);
	private BroadcastReceiver skinReceiver = new SkinSwitchReceiver(this);


	/**
	 * Joins the parts with no separators, e.g. ("a", 12, "b") gives "a12b"; used for the scan
	 * result count line.
	 */
	private String formatText(String prefix, int count, String suffix)
	{
		return prefix + count + suffix;
	}

	/**
	 * Compares against rootPath, the parent of the external storage directory, not against
	 * currentDir. A null file gives false.
	 */
	private boolean isCurrentDir(File file)
	{
		return (file != null) && file.getAbsolutePath().equals(rootPath);
	}

	/**
	 * A missing key, a key mapped to false and a null map all read as not imported.
	 */
	boolean isMarked(String key)
	{
		return (configMap != null) && configMap.containsKey(key) && ((Boolean) configMap.get(key)).booleanValue();
	}

	/**
	 * Must run after initState, because it reads fileItems, adapter and currentDir through
	 * restoreScanResults and listDirectory. It wires the list and every button to this activity's
	 * onItemClick and onClick.
	 */
	private void bindViews()
	{
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
		titleBarLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));

		folderButton = (TextView) findViewById(R.id.button_folder);
		folderButton.setTextColor(SkinManager.getColor(R.color.white));

		fileLayout = (LinearLayout) findViewById(R.id.local_file_layout);
		fileLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

		fileList = (ListView) findViewById(R.id.local_file_list);
		fileList.setDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
		fileList.setDividerHeight(1);

		pathLayout = (RelativeLayout) findViewById(R.id.path_layout);
		pathLayout.setBackgroundColor(SkinManager.getColor(R.color.local_file_path_bg));

		pathText = (TextView) findViewById(R.id.text_path);
		pathText.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));

		backButton = (ImageView) findViewById(R.id.button_back);
		backButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));

		scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setTextColor(SkinManager.getColor(R.color.white));
		scanButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.scan_button_background));

		prevDirectoryButton = (TextView) findViewById(R.id.button_prev_directory);
		Drawable drawable = SkinManager.getDrawable(R.drawable.prev_directory_arrow);
		// Compound drawables are drawn only with explicit bounds; this sizes the arrow to 30 by 30
		// pixels.
		drawable.setBounds(0, 0, 30, 30);
		prevDirectoryButton.setCompoundDrawables(drawable, null, null, null);
		prevDirectoryButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		// Stays hidden until a listing shows a folder below the storage directory;
		// updatePathDisplay decides this after each listing.
		prevDirectoryButton.setVisibility(View.GONE);

		importAllButton = (TextView) findViewById(R.id.button_import_all);
		importAllButton.setTextColor(SkinManager.getColor(R.color.local_file_button_import));
		removeAllButton = (TextView) findViewById(R.id.button_remove_all);
		removeAllButton.setTextColor(SkinManager.getColor(R.color.local_file_button_import));

		fileList.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		prevDirectoryButton.setOnClickListener(this);
		importAllButton.setOnClickListener(this);
		removeAllButton.setOnClickListener(this);

		// The dialogs are created before the restore step below, so scanDialog exists for any
		// later scan.
		initDialogs();

		// Show the previous scan result if there is one, otherwise list the current directory
		if (!restoreScanResults())
		{
			listDirectory(currentDir);
		}
	}

	private void initDialogs()
	{
		scanDialog = new LocalFileScanDialog(context);
		scanDialog.setOnCancelListener(cancelListener);
		importManager = new ImportProgressDialog(context);
	}

	/**
	 * Example: if external storage is /storage/emulated/0, rootPath becomes /storage/emulated, the
	 * level the user cannot navigate up to.
	 */
	final void initRootDir()
	{
		currentDir = Environment.getExternalStorageDirectory();
		rootPath = currentDir.getParentFile().getAbsolutePath();
	}

	/**
	 * Returns true only when the saved scan list was reloaded into the view. A saved folder
	 * without scan results just becomes currentDir, and false is returned so the caller lists it.
	 * If the saved folder no longer exists, the state falls back to the storage root and the stale
	 * scan list is dropped. Saved paths whose files have since been deleted are skipped, so the
	 * count shown can be smaller than scanResults.
	 */
	final boolean restoreScanResults()
	{
		boolean foundFiles = false;

		if (LocalFileUtil.isSdCardMounted() && !StringUtils.isEmpty(currentPath))
		{
			File savedDir = new File(currentPath);
			if ((savedDir == null) || !savedDir.exists())
			{
				initRootDir();
				updateScanButtons(false);
				scanResults = null;
			}
			else if (scanResults != null)
			{
				fileItems.clear();
				int resultSize = scanResults.size();
				for (int i = 0; i < resultSize; i++)
				{
					File file = new File((String)scanResults.get(i));
					if (file.exists())
					{
						fileItems.add(new LocalFileItem(file));
					}
				}
				foundFiles = true;
				scanActive = true;
				scanButton.setText(getResources().getString(R.string.btn_folder_text));
				Collections.sort(fileItems, scanResultComparator);
				String scanText = formatText(getString(R.string.toast_scan_result_3), fileItems.size(), getString(R.string.toast_scan_result_4));
				pathText.setText(scanText);
				pathText.setTextColor(SkinManager.getColor(R.color.Unite_Gray_High));
				currentDir = new File(currentPath);
				updateImportButtons();
				refreshAdapter();
			}
			else
			{
				currentDir = new File(currentPath);
			}
		}

		return foundFiles;
	}

	/**
	 * A null directory is ignored. The folder becomes both currentDir and the static currentPath.
	 * listFiles returns null for a missing or unreadable folder, which leaves the list empty but
	 * still updates the path line. Entries are sorted once with fileSortComparator and then added
	 * in two passes, so each group keeps that sorted order. Files that LocalFileUtil does not
	 * accept as books are left out.
	 */
	void listDirectory(File dir)
	{
		if (dir != null)
		{
			fileItems.clear();
			currentDir = dir;
			currentPath = currentDir.getAbsolutePath();

			File[] candidates = dir.listFiles();
			if (candidates != null)
			{
				Arrays.sort(candidates, fileSortComparator);
				int len = candidates.length;
				// Directories first, then supported book files
				for (File c : candidates)
				{
					if (c.isDirectory())
					{
						fileItems.add(new LocalFileItem(c));
					}
				}

				for (int i = 0; i < len; i++)
				{
					File c = candidates[i];
					if (!c.isDirectory() && LocalFileUtil.isSupportedBook(c))
					{
						fileItems.add(new LocalFileItem(c));
					}
				}
			}

			updatePathDisplay();
			refreshAdapter();
		}
	}

	/**
	 * The up button is hidden when the parent of currentDir equals rootPath, that is, at the
	 * external storage directory itself.
	 */
	private void updatePathDisplay()
	{
		if (currentDir != null)
		{
			pathText.setText(currentDir.getAbsolutePath());
			pathText.setTextColor(getResources().getColor(R.color.Unite_Gray_Light));

			if (isCurrentDir(currentDir.getParentFile()))
			{
				prevDirectoryButton.setVisibility(View.GONE);
			}
			else
			{
				prevDirectoryButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hands the current fileItems to the adapter and attaches the adapter again, so the ListView
	 * redraws from the new list.
	 */
	final void refreshAdapter()
	{
		adapter.setItems(fileItems);
		fileList.setAdapter(adapter);
	}

	/**
	 * Stops at the storage directory. With the paths from initRootDir, /storage/emulated/0/Books
	 * goes up to /storage/emulated/0. From /storage/emulated/0 the parent equals rootPath, so
	 * nothing happens.
	 */
	private void goToParentDir()
	{
		if (currentDir != null)
		{
			File parentDir = currentDir.getParentFile();
			if (!isCurrentDir(parentDir))
			{
				LocalFileActivity.this.listDirectory(parentDir);
			}
		}
	}

	/**
	 * true switches the controls to scan mode: the scan button's text offers the way back to
	 * folders and the up button is hidden. false restores the scan label and hides both bulk
	 * buttons, which apply only to scan results.
	 */
	private void updateScanButtons(boolean active)
	{
		if (active)
		{
			prevDirectoryButton.setVisibility(View.GONE);
			scanButton.setText(getResources().getString(R.string.btn_folder_text));
			pathText.setTextColor(getResources().getColor(R.color.Unite_Gray_Light));
			
			if (currentDir != null)
			{
				pathText.setText(currentDir.getAbsolutePath());
			}

		}
		else
		{
			if (currentDir != null)
			{
				pathText.setText(currentDir.getAbsolutePath());
			}
			pathText.setTextColor(getResources().getColor(R.color.Unite_Gray_Light));
			scanButton.setText(getResources().getString(R.string.btn_scan_text));
			importAllButton.setVisibility(View.GONE);
			removeAllButton.setVisibility(View.GONE);
		}
	}

	/**
	 * scanTask is kept in a field so addScannedFile can cancel it.
	 */
	private void startScan()
	{
		scanTask = new FileScanTask(this);
		scanTask.execute(new File[] { null, null, null });
	}

	/**
	 * Sorts the collected items with the same comparator restoreScanResults uses, so a restored
	 * list appears in the same order. It then replaces the path line with the result count and
	 * closes the progress dialog.
	 */
	final void onScanFinished()
	{
		String scanText = formatText(getString(R.string.toast_scan_result_3), fileItems.size(), getString(R.string.toast_scan_result_4));
		pathText.setText(scanText);
		pathText.setTextColor(getResources().getColor(R.color.Unite_Gray_High));
		Collections.sort(fileItems, scanResultComparator);
		updateImportButtons();
		refreshAdapter();
		scanDialog.dismiss();
	}

	/**
	 * Clears the static state, so the next activity instance opens at the storage root with no
	 * restored scan.
	 */
	public static void resetScanState()
	{
		if (scanResults != null)
		{
			scanResults.clear();
			scanResults = null;
		}
		currentPath = null;
	}

	/**
	 * Receives mount, eject and shared events. The file data scheme is needed because these
	 * broadcasts carry the volume path as data and would not match a filter without it.
	 */
	private void registerMediaReceiver()
	{
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		mediaFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, mediaFilter);
	}

	/**
	 * Called once per file found by the scan. The limit is checked before adding: with 999 items
	 * the next file becomes the 1000th, and the call after that cancels the task instead. Each
	 * accepted file updates the list, the static scanResults used for later restores, and the
	 * dialog's running count.
	 */
	void addScannedFile(File scannedFile)
	{
		if (fileItems == null)
		{
			return;
		}
		// Stop the scan once 1000 files were found or scanning was cancelled
		if (fileItems.size() >= 1000 || !isScanning)
		{
			isScanning = false;
			scanTask.cancel(true);
			return;
		}
		if ((scannedFile == null) || (adapter == null) || (scanResults == null))
			return;

		fileItems.add(new LocalFileItem(scannedFile));
		adapter.notifyDataSetChanged();
		scanResults.add(LocalFileUtil.getFilePath(scannedFile));
		scanDialog.updateScanResult(fileItems.size(), LocalFileUtil.getFileNameWithoutExtension(scannedFile));
	}

	/**
	 * Imports every supported item that is not yet imported. A path is marked only after
	 * saveFileToDatabase reports success, so a failed save leaves the item importable. One
	 * exception ends the loop for all remaining items.
	 */
	final void selectAll()
	{
		try
		{
			int count = fileItems.size();

			for (int i = 0; i < count; ++i)
			{
				if (sdcardReady)
				{
					String filePath = ((LocalFileItem) fileItems.get(i)).getPath();
					String fileType = ((LocalFileItem) fileItems.get(i)).getType();
					if (!isMarked(filePath)
							&& LocalFileUtil.isSupportedBookFormat(fileType) 
							&& LocalFileUtil.saveFileToDatabase(new File(filePath), context))
					{
						markSelected(((LocalFileItem) fileItems.get(i)).getPath());
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of selectAll: a path is unmarked only after deleteFileFromDatabase succeeds.
	 */
	final void deselectAll()
	{
		try
		{
			int count = fileItems.size();

			for (int i = 0; i < count; ++i)
			{
				if (sdcardReady)
				{
					String filePath = ((LocalFileItem) fileItems.get(i)).getPath();
					String fileType = ((LocalFileItem) fileItems.get(i)).getType();
					if (isMarked(filePath)
							&& LocalFileUtil.isSupportedBookFormat(fileType)
							&& LocalFileUtil.deleteFileFromDatabase(new File(filePath), context))
					{
						unmarkSelected(((LocalFileItem) fileItems.get(i)).getPath());
					}
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Records the path as imported in the map that isMarked reads.
	 */
	void markSelected(String key)
	{
		Map<String, Boolean> behaviorMap = (configMap == null) ? new HashMap() : configMap;
		behaviorMap.put(key, Boolean.valueOf(true));
	}

	void unmarkSelected(String key)
	{
		if ((configMap != null) && configMap.containsKey(key))
		{	
			configMap.remove(key);
		}
	}

	/**
	 * Acts only in scan mode, while scanResults is non-null. It shows import all if any supported
	 * item is not yet imported, otherwise remove all. Example: with three supported files of which
	 * two are imported, import all is shown; once the third is imported, remove all replaces it.
	 */
	final void updateImportButtons()
	{
		if (scanResults == null)
		{
			return;
		}
		if (fileItems == null || fileItems.size() <= 0)
		{
			importAllButton.setVisibility(View.GONE);
			removeAllButton.setVisibility(View.GONE);
			return;
		}

		int itemCount = fileItems.size();
		boolean hasUnselected = false;
		for (int i = 0; i < itemCount; i++)
		{
			String filePath = ((LocalFileItem) fileItems.get(i)).getPath();
			String fileType = ((LocalFileItem) fileItems.get(i)).getType();
			if (!isMarked(filePath) && LocalFileUtil.isSupportedBookFormat(fileType))
			{
				hasUnselected = true;
				break;
			}
		}

		if (hasUnselected)
		{
			importAllButton.setVisibility(View.VISIBLE);
			removeAllButton.setVisibility(View.GONE);
		}
		else
		{
			importAllButton.setVisibility(View.GONE);
			removeAllButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs before bindViews. Without mounted storage currentDir stays null, so the first listing
	 * is empty. configMap is loaded here so isMarked already sees the paths on the shelf.
	 */
	private void initState()
	{
		context = this;
		if (!LocalFileUtil.isSdCardMounted())
		{
			sdcardReady = false;
			Toast.makeText(context, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
		}
		else
		{
			sdcardReady = true;
			initRootDir();
		}

		fileItems = new ArrayList();
		adapter = new FileListAdapter(context, itemListener);
		LocalBookShelfManager bookManager = LocalBookShelfManager.getInstance(context);
		configMap = bookManager.loadTextBooks();
	}

	/**
	 * Each storage-dependent action rechecks the mount state at click time instead of relying on
	 * sdcardReady.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_back:
			finish();
			break;
		case R.id.button_scan:
			if (LocalFileUtil.isSdCardMounted())
			{
				// The first press enters scan mode and starts the scan. The second press returns
				// to the folder that was shown and drops scanResults, so a later restore does not
				// bring the scan back.
				if (!this.scanActive)
				{
					updateScanButtons(true);
					startScan();
					this.scanActive = true;
				}
				else
				{
					updateScanButtons(false);
					listDirectory(currentDir);
					scanResults = null;
					this.scanActive = false;
				}
			}
			else
			{
				Toast.makeText(context, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button_prev_directory:
			if (LocalFileUtil.isSdCardMounted())
			{
				goToParentDir();
			}
			else
			{
				Toast.makeText(context, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button_import_all:
			if (LocalFileUtil.isSdCardMounted())
			{
				// Shows the progress dialog, then runs importRunnable on a new thread so the bulk
				// work stays off the UI thread.
				importManager.showMessage(3);
				new Thread(importRunnable).start();
			}
			else
			{
				Toast.makeText(context, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button_remove_all:
			if (LocalFileUtil.isSdCardMounted())
			{
				importManager.showMessage(4);
				new Thread(removeRunnable).start();
			}
			else
			{
				Toast.makeText(context, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Order matters here: initState creates the fileItems, adapter and configMap that bindViews
	 * uses. Both receivers registered here are unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_file);
		
		skinFilter = new IntentFilter();
		skinFilter.addAction("SKIN_SWITCH_BROADCAST");
		registerReceiver(skinReceiver, skinFilter);

		initState();
		bindViews();
		registerMediaReceiver();
	}

	/**
	 * Fields are nulled after unregistering. Because fileItems becomes null, any late
	 * addScannedFile call returns early.
	 */
	@Override
	protected void onDestroy()
	{
		if (skinReceiver != null)
		{
			unregisterReceiver(skinReceiver);
		}
		unregisterReceiver(mediaReceiver);
		fileList = null;
		pathText = null;
		scanButton = null;
		backButton = null;
		prevDirectoryButton = null;
		adapter = null;
		fileItems = null;
		currentDir = null;
		rootPath = null;
		scanDialog = null;
		scanTask = null;
		scanDialog = null;
		importManager = null;
		configMap = null;
		itemListener = null;
		super.onDestroy();
	}

	/**
	 * Rechecks the file at tap time, since it may have been removed after listing. A directory
	 * opens in place and a file of type "pdf" only gets a toast. Anything else opens in
	 * LocalBookReader with its path.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{

		String filePath = ((LocalFileItem) fileItems.get(position)).getPath();
		String fileType = ((LocalFileItem) fileItems.get(position)).getType();

		File openFile = new File(filePath);
		if ((openFile == null) || !openFile.canRead() || !openFile.exists())
		{
			Toast.makeText(context, getString(R.string.toast_file_exception), Toast.LENGTH_SHORT).show();
			return;
		}

		if (openFile.isDirectory())
		{
			listDirectory(openFile);
		}
		else
		{
			if ("pdf".equals(fileType))
			{
				LocalFileUtil.showPdfUnsupportedToast(filePath, 0);
			}
			else
			{
				Intent localBook = new Intent(context, LocalBookReader.class);
				localBook.putExtra(LocalBookReader.EXTRA_FROM, LocalBookReader.FROM_LOCAL_FILE_IMPORT);
				localBook.putExtra(LocalBookReader.EXTRA_FILE_PATH, filePath);
				// REORDER_TO_FRONT brings an existing reader activity in the task forward instead
				// of stacking a new one.
				localBook.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(localBook);
			}
		}
	}

	/**
	 * Reapplies the skin each time the activity returns, so a skin changed elsewhere shows here.
	 */
	@Override
	protected void onResume()
	{
		updateUIResource();
		
		super.onResume();
	}

	/**
	 * Repeats the skinning from bindViews without rebinding listeners. The up button stays hidden
	 * in scan mode, with no current folder, or at the storage root. notifyDataSetChanged redraws
	 * the rows with the current skin.
	 */
	@Override
	public void updateUIResource()
	{
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
		titleBarLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));

		folderButton = (TextView) findViewById(R.id.button_folder);
		folderButton.setTextColor(SkinManager.getColor(R.color.white));

		fileLayout = (LinearLayout) findViewById(R.id.local_file_layout);
		fileLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

		fileList = (ListView) findViewById(R.id.local_file_list);
		fileList.setDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
		fileList.setDividerHeight(1);

		pathLayout = (RelativeLayout) findViewById(R.id.path_layout);
		pathLayout.setBackgroundColor(SkinManager.getColor(R.color.local_file_path_bg));

		pathText = (TextView) findViewById(R.id.text_path);
		pathText.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));

		backButton = (ImageView) findViewById(R.id.button_back);
		backButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));

		scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setTextColor(SkinManager.getColor(R.color.white));
		scanButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.scan_button_background));

		prevDirectoryButton = (TextView) findViewById(R.id.button_prev_directory);
		Drawable drawable = SkinManager.getDrawable(R.drawable.prev_directory_arrow);
		drawable.setBounds(0, 0, 30, 30);
		prevDirectoryButton.setCompoundDrawables(drawable, null, null, null);
		prevDirectoryButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		if (scanActive || (currentDir == null) || isCurrentDir(currentDir.getParentFile()))
		{
			prevDirectoryButton.setVisibility(View.GONE);
		}
		else
		{
			prevDirectoryButton.setVisibility(View.VISIBLE);
		}

		importAllButton = (TextView) findViewById(R.id.button_import_all);
		importAllButton.setTextColor(SkinManager.getColor(R.color.local_file_button_import));
		removeAllButton = (TextView) findViewById(R.id.button_remove_all);
		removeAllButton.setTextColor(SkinManager.getColor(R.color.local_file_button_import));

		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

}
