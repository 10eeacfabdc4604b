/*
 * Shows a reservation block whose buttons lead, after login, to a confirmation dialog. Confirming
 * records the key, shows a progress dialog and starts the subscription. The progress dialog is
 * static, so all instances share one, and dismissProgress can close it without an instance.
 */
package com.obletec.bplusc.reader.ui.block;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

/**
 * @class Reserve or activation block
 */
public class ReserveBlock2 extends TwoButtonBlock {

	/** Resource id */
	private String contentId;
	/** Resources for the page number */
	private String pageId;
	/** Resource name */
	private String titleValue;
	/** Resource type */
	private String reserveType = "";
	/** Response to the request ID * */
	private String sessionId;
	/** Progress dialog * */
	private static ModelessDialogHolder progressDialog;
	/** Context * */
	private Context ownerContext;
	/** Key stored when the reservation is confirmed */
	String confirmKey;
	/** Extra text parameters; extraA and extraB hold the confirmation texts */
	private String extraY, extraZ, extraA, extraB, extraC;
	/** Key of the last confirmed reservation */
	public static String lastKey;

	public ReserveBlock2(Context context, String parentId, String contentId, 
			boolean transact, String title, 
			String reserveType, boolean transacted, boolean chargeable,
			String key, String price, String state, String extraZ,
			String ratings, String imageUrl, int type, String extraDesc, 
			String buttonText1, String buttonText2,
			String extraA, String extraB, String extraC){
		super(context, parentId, contentId, transact, transacted, chargeable, key, price, state, extraZ
				, ratings, imageUrl, type, extraDesc, buttonText1, buttonText2, extraA, extraB, extraC);
		ownerContext = context;
		// The names shift here: parentId is stored as contentId and contentId as pageId. The
		// superclass receives contentId as its desc, and title is kept only in this class.
		this.contentId = parentId;
		this.pageId = contentId;
		this.titleValue = title;
		this.reserveType = reserveType;
		this.confirmKey = key;
		this.extraY = price;
		this.extraZ = extraZ;
		this.extraA = extraA;
		this.extraB = extraB;
		this.extraC = extraC;
	}
	
	@Override
	protected void setupSeparator() {
	}

	@Override
	protected void onConfirmed(String desckey) {
		final View layout = LayoutInflater.from(ownerContext).inflate(R.layout.alert_dialog_no_title, null);
		final TextView contentTextView = (TextView)layout.findViewById(R.id.alert_text);
		// Reserve type "6", compared ignoring case, always shows the fixed alert text whatever
		// desckey is. Otherwise, the key stored by the transact or prepay listener selects extraA
		// or extraB, and any other key leaves the layout's own text.
		if (reserveType.equalsIgnoreCase("6")) {
			contentTextView.setText(R.string.boutque_reserve_alert_type_6);
		} else {
			if ("SECOND_CONFIRM_FEE_DESC".equals(desckey)) {
				contentTextView.setText(this.extraA);
			} else if ("PREPAY_SECOND_CONFIRM_FEE_DESC".equals(desckey)){
				contentTextView.setText(this.extraB);
			}
		}
		new AlertDialog.Builder(ownerContext)
		.setView(layout)
		.setPositiveButton(R.string.boutique_reserve_confirm, new ReserveConfirmListener2(this))
		.setNegativeButton(R.string.boutique_reserve_cancel, new ReserveCancelListener2(this))
		.setCancelable(true).show();
	}
	
	final void showProgress() {
		// Dismisses any earlier dialog first, so the static field never loses hold of a dialog
		// that is still on screen.
		dismissProgress();
		progressDialog = new ModelessDialogHolder(ownerContext, false);
		progressDialog.setMessage(ownerContext.getString(R.string.boutique_reserve_progress_info));
		progressDialog.setCancelable(true);
		progressDialog.showSafely();
	}

	/** The catalog (titleValue) with its promotion type (extraC); extraDesc is the host's refresh action. */
	final void subscribe() {
		SubscribeResultHandler.subscribe(ownerContext, titleValue, extraC, extraDesc, confirmKey);
	}

	@Override
	public void onMoreClicked() {
	}

	public static void dismissProgress() {
		// The null check makes repeated calls harmless, and clearing the field lets showProgress
		// start fresh.
		if (progressDialog != null) {
			progressDialog.dismissSafely();
			progressDialog = null;
		}
	}

	@Override
	public void clearState() {
		// Only the identifiers are cleared; confirmKey and the extra texts are kept.
		super.clearState();
		contentId = null;
		pageId = null;
		titleValue = null;
		sessionId = null;
	}
}
