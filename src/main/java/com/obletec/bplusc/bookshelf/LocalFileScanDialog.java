/*
 * Dialog that shows the progress of a local file scan: a spinner, a running count of files, the
 * current file name and a stop button. Its layout and skin colours are set in onCreate.
 * updateScanResult and setStopListener touch views that are only looked up there, so they must be
 * called after the dialog has been shown.
 */
package com.obletec.bplusc.bookshelf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

public class LocalFileScanDialog extends AlertDialog
{
  private LinearLayout contentLayout;
  private TextView fileCountText;
  private TextView fileNameText;
  private Button   stopButton;
  private Context  context;
  
  public LocalFileScanDialog(Context context)
  {
    super(context);
    this.context = context;
  }
  
  /**
   * Joins prefix, count and suffix; for example prefix "Found ", count 12 and suffix " files" give
   * "Found 12 files".
   */
  private String buildResultMessage(String prefix, int count, String suffix)
  {
    StringBuffer resultMessage = new StringBuffer();
    resultMessage.append(prefix);
    resultMessage.append(count);
    resultMessage.append(suffix);
    return resultMessage.toString();
  }
  
  /**
   * The count message is built from two string resources placed around the number; fileNameText
   * shows the name exactly as given.
   */
  protected void updateScanResult(int count, String fileName)
  {
    fileCountText.setText(buildResultMessage(context.getString(R.string.toast_scan_result_1), count, context.getString(R.string.toast_scan_result_2)));
    fileNameText.setText(fileName);
  }
 
  /**
   * stopButton is null until onCreate runs, so calling this before show() throws.
   */
  public void setStopListener(View.OnClickListener listener)
  {
    stopButton.setOnClickListener(listener);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.local_file_scan_dialog);
    
    ProgressBar progressBar = (ProgressBar)findViewById(R.id.scan_progressBar);  
    // Every drawable and colour comes from SkinManager, so the dialog follows the current skin.
    progressBar.setIndeterminateDrawable(SkinManager.getDrawable(R.drawable.local_scan_progress));    
    contentLayout =  (LinearLayout)findViewById(R.id.local_file_scan_dialog_layout);    
    contentLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.cmcc_reader_hint_dialog_background));
    fileCountText = (TextView)findViewById(R.id.scan_file_count_text);
    fileCountText.setTextColor(SkinManager.getColor(R.color.white));
    fileNameText = (TextView)findViewById(R.id.scan_file_name_text);
    fileNameText.setTextColor(SkinManager.getColor(R.color.white));    
    stopButton = (Button)findViewById(R.id.stop_scan_button);
    stopButton.setTextColor(SkinManager.getColor(R.color.white));
    stopButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.blue_button_bg));
    
    // Touching outside the dialog does not close it; only the key listener below and the stop
    // button control it.
    setCanceledOnTouchOutside(false);
    setOnKeyListener(new ScanDialogKeyListener(this));
  }
}
