/*
 * Non-cancelable progress dialog with a skinned spinning indicator and one message line, used
 * while files are imported, removed or deleted. Callers pick the text with showMessage, whose
 * numeric type maps to a string resource; the dialog is closed elsewhere by dismiss. onCreate
 * builds the content view and sizes the window to three quarters of the screen width.
 */
package com.obletec.bplusc.bookshelf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * 导入书籍对话框提示界面
 */
public class ImportProgressDialog extends AlertDialog
{
	

	/**
	 * Created in onCreate, so it stays null until the dialog has been shown once.
	 */
	private TextView messageView;

	private Context context;

	public ImportProgressDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	public void showMessage(int type)
	{
		// show() comes first because the first show runs onCreate, which creates messageView;
		// setting the text before that would hit a null view.
		show();
		switch (type)
		{
		// Types 1 and 3 share the import text and types 2 and 4 share the remove text; type 5
		// shows the delete text, and any other value leaves the previous text in place.
		case 1:
			messageView.setText(context.getString(R.string.dialog_import_all_text));
			break;

		case 2:
			messageView.setText(context.getString(R.string.dialog_remove_all_text));
			break;
		case 3:
			messageView.setText(context.getString(R.string.dialog_import_all_text));
			break;

		case 4:
			messageView.setText(context.getString(R.string.dialog_remove_all_text));
			break;
		case 5:
			messageView.setText(context.getString(R.string.dialog_delete_text));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.local_file_all_import_dialog, null);
		ProgressBar animProgressBar = (ProgressBar)layout.findViewById(R.id.dialog_progressBar);
		int progressId = R.drawable.local_scan_progress;
		animProgressBar.setIndeterminateDrawable(SkinManager.getDrawable(progressId));
		setContentView(layout);
		messageView = (TextView) layout.findViewById(R.id.dialog_message);
		messageView.setTextColor(SkinManager.getColor(R.color.white));
		int height = (int) context.getResources().getDimension(R.dimen.all_import_dialog_height);
		// The width keeps three quarters of the screen: a 1080-pixel-wide screen gives 1080 - 270
		// = 810. The height comes from a dimension resource.
		getWindow().setLayout(screenWidth - screenWidth / 4, height);
		// The dialog cannot be cancelled with Back, and the key listener also swallows Search, so
		// only code that calls dismiss closes it.
		super.setCancelable(false);
		setOnKeyListener(new DialogKeyListener(this));
	}
}
