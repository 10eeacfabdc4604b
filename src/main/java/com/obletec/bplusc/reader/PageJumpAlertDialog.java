/*
 * Shows a page-number prompt as soon as it is constructed and checks the typed number against
 * pageCount. Each showJumpDialog call builds a fresh dialog wired to PageJumpConfirmListener,
 * PageJumpCancelListener and PageJumpFocusListener; the confirm listener saves the trimmed text in
 * inputText, reopens the prompt with an error title when it is empty or invalid, and otherwise
 * calls jumpListener, after which getJumpPage returns the page. jumpListener starts null and is
 * set through setJumpListener.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

/**
 * 页面跳转弹出框
 */
public class PageJumpAlertDialog {
	private ReaderAlertDialog dialog = null;
	private Context context;
	protected LayoutInflater inflater;
	EditText editText = null;
	/**
	 * Set by the confirm listener; null until the first confirm, so getJumpPage returns -1 before
	 * then.
	 */
	String inputText;

	int pageCount;
	private String tagText;
	PageJumpListener jumpListener;
	/**
	 * Called on cancel; it is a package field with no setter.
	 */
	PageJumpListener cancelListener;

	/**
	 * Select the title: the jump title for normal, a wrong-page title for both empty and invalid
	 * input.
	 */
	static final int INPUT_NORMAL_TIPS = 0;
	static final int INPUT_NULL_TIPS = 1;
	static final int INPUT_WRONG_TIPS = 2;

	/**
	 * * 页面跳转弹出框
	 * 
	 * @param context
	 *            * : 应用的上下文
	 * @param pageCount
	 *            * : 当前最大有效页数
	 */
	public PageJumpAlertDialog(Context context, int pageCount) {
		this.context = context;
		this.pageCount = pageCount;
		initViews();
		showInitialDialog();

	}

	private void initViews() {
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Example: with 300 pages the hint is the jump tag string, then 300, then the page-text
		// string.
		tagText = this.context.getString(R.string.util_page_jump_tag)
				+ this.pageCount
				+ this.context.getString(R.string.util_page_text);
		jumpListener = null;
	}

	private void showInitialDialog() {
			showJumpDialog(INPUT_NORMAL_TIPS);
	}

	void showJumpDialog(int showWrongTips) {
		ReaderAlertDialog dialog = new ReaderAlertDialog(context, 0, 2);
		View view = inflater.inflate(R.layout.page_jump_alert, null);
		TextView headView = (TextView) view.findViewById(R.id.page_jump_head);

		switch (showWrongTips) {
		case INPUT_NORMAL_TIPS:
			dialog.setTitleText(R.string.readoneline_menu_jump);
			headView.setVisibility(View.GONE);
			break;
		case INPUT_NULL_TIPS:
			dialog.setTitleText(R.string.page_text_wrong);
			headView.setVisibility(View.GONE);
			break;
		case INPUT_WRONG_TIPS:
			dialog.setTitleText(R.string.page_text_wrong);
			headView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		((TextView) view.findViewById(R.id.page_jump_next)).setText(tagText);
		editText = (EditText) view.findViewById(R.id.page_jump_edit);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setOnFocusChangeListener(new PageJumpFocusListener(this));
		dialog.setContentArea(view);
		dialog.setPositiveButton(R.string.button_confirm,new PageJumpConfirmListener(this,dialog));
		dialog.setNegativeButton(R.string.button_cancel,new PageJumpCancelListener(this,dialog));
		dialog.setCancelable(false);
		// A prompt still showing is dismissed so only the newest stays on screen.
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			this.dialog = null;
		}
		this.dialog = dialog;
		dialog.show();
		Button bt = dialog.getButton(1);
		// Moving focus down from the input lands on the button getButton(1) returns.
		editText.setNextFocusDownId(bt.getId());
	}

	final boolean checkPageNumber(String input, int pagecount) {
		boolean flag = false;
		Logger.error("PageJumpAlertDialog", "checkPagenumber");
		if (input == null) {
			Logger.error("PageJumpAlertDialog", "str null");
			return flag;
		}

		Logger.error("PageJumpAlertDialog", "checkPagenumber 1");
		// Over four characters is rejected before parsing, which also keeps parseInt within int
		// range.
		if (input.length() == 0 || input.length() > 4) {
			Logger.error("PageJumpAlertDialog", "str len 0");
			return flag;
		}
		Logger.error("PageJumpAlertDialog", "checkPagenumber 2");

		// Every character must be an ASCII digit, so signs, spaces and decimal points fail.
		for (int i = input.length(); --i >= 0;) {
			char c = input.charAt(i);
			if (c < '0' || c > '9') {
				Logger.error("PageJumpAlertDialog", "str not int");
				return flag;
			}
		}

		Logger.error("PageJumpAlertDialog", "checkPagenumber3");
		int i = Integer.parseInt(input);
		// Valid pages run from 1 to pagecount; with 120 pages "0120" passes as 120 while "121" and
		// "0" fail.
		if (i > pagecount || i <= 0) {
			Logger.error("PageJumpAlertDialog", "str number wrong");
			return flag;
		}
		return true;
	}

	/**
	 * 返回输入的页码，无效时返回-1
	 */
	public int getJumpPage() {
		// Rechecking the saved input returns -1 for a stale or invalid value instead of letting
		// parseInt throw.
		boolean flag = false;
		flag = checkPageNumber(inputText, this.pageCount);
		if (flag)
			return Integer.parseInt(inputText);
		else {
			return -1;
		}
	}

	public void setJumpListener(PageJumpListener listener) {
		jumpListener = listener;

	}
}
