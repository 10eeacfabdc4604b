/*
 * Specializes the one-button row for reserving or subscribing: it keeps the reservation id, type,
 * fee description and confirmation texts, and answers the parent's fee confirmation with a dialog.
 * Confirming stores the fee description in sharedFeeDesc, replaces the single static progress
 * dialog and hands the request to SubscribeResultHandler.subscribe. setupSeparator is the static
 * entry point for dismissing that progress dialog from elsewhere.
 */
package com.obletec.bplusc.reader.ui.block;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

public class ReserveBlock extends OneButtonTextBlock {

    private Context reserveContext;

    private String reserveId;
    private String reserveType;
    private String reserveTitle;

    String reserveFeeDesc;

    private String priceText;
    private String feeFlag;
    private String prepayConfirmText;
    private String secondConfirmText;
    private String extraText;

    /**
     * Static copy of the fee description of the last confirmed reservation, overwritten on every
     * confirmation.
     */
    public static String sharedFeeDesc;

    /**
     * 构造函数
     */
    public ReserveBlock(Context context, String title, String describeText, boolean paymentRequired, String reserveId,
            String reserveType, boolean alreadyTransacted, boolean chargeRequired, String reserveFeeDesc,
            String priceText, String stateText, String feeFlag, String ratingScore, String imageUri,
            int chapterOpenState, String extraData, String payStatus, String priceStyle, String widthInDp,
            String heightInDp, String textSize) {
        // reserveFeeDesc also becomes the parent's extraInfo; the widthInDp, heightInDp and
        // textSize arguments are kept here as secondConfirmText, prepayConfirmText and extraText.
        super(context, title, describeText, paymentRequired, alreadyTransacted, chargeRequired, reserveFeeDesc,
                priceText, stateText, feeFlag, ratingScore, imageUri, chapterOpenState, extraData, payStatus,
                priceStyle, widthInDp, heightInDp, textSize);
        reserveContext = context;
        this.reserveTitle = title;
        this.reserveId = reserveId;
        this.reserveType = reserveType;
        this.reserveFeeDesc = reserveFeeDesc;
        this.priceText = priceText;
        this.feeFlag = feeFlag;
        this.secondConfirmText = widthInDp;
        this.prepayConfirmText = heightInDp;
        this.extraText = textSize;
    }

    /**
     * reserve
     */
    private static ModelessDialogHolder progressDialog;

    public static void setupSeparator() {
        // Dismisses and drops the one progress dialog shared by all instances; with none open it
        // does nothing.
        if (progressDialog != null) {
            progressDialog.dismissSafely();
            progressDialog = null;
        }
    }

    final void applyTheme() {
        // Any earlier progress dialog is closed first, so at most one is referenced at a time.
        setupSeparator();
        progressDialog = new ModelessDialogHolder(reserveContext, false);
        progressDialog.setMessage(reserveContext.getString(R.string.boutique_reserve_progress_info));
        progressDialog.setCancelable(true);
        progressDialog.showSafely();
    }

    @Override
    protected void onFeeConfirmed(final String flag) {
        // 显示信息确认对话框
        View view = LayoutInflater.from(reserveContext).inflate(R.layout.alert_dialog_no_title, null);
        TextView alertText = (TextView) view.findViewById(R.id.alert_text);

        // 如果预订类型为6，则显示另一条提示
        if (reserveType.equalsIgnoreCase("6")) {
            alertText.setText(R.string.boutque_reserve_alert_type_6);
        } else {
            // Comparing by reference works because OneButtonTextBlock only ever assigns these
            // constants to feeDescKey; any other flag leaves the layout's default alert text.
            if (flag == KEY_SECOND_CONFIRM_FEE_DESC)
                alertText.setText(secondConfirmText);
            else if (flag == KEY_PREPAY_SECOND_CONFIRM_FEE_DESC)
                alertText.setText(prepayConfirmText);
        }

        // 根据确认按钮和取消按钮字符串的ID 以及按钮的响应函数来实例化一个提示对话框
        new AlertDialog.Builder(reserveContext).setView(view)
                .setPositiveButton(R.string.boutique_reserve_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fee description is published and the progress dialog shown before
                        // the subscribe call starts.
                        sharedFeeDesc = reserveFeeDesc;
                        applyTheme();
                        // reserveId is the catalog, extraText its promotion type, extraData the host's refresh action.
                        SubscribeResultHandler.subscribe(reserveContext, reserveId, extraText, extraData, reserveFeeDesc);
                    }

                }).setNegativeButton(R.string.boutique_reserve_cancel, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog, which AlertDialog already does for any
                    // button.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setCancelable(true).show();

    }

    @Override
    public void onMoreClicked() {
    }

    /**
     * clear status need
     */
    @Override
    public void clearState() {
        super.clearState();
        reserveId = null;
        reserveTitle = null;
    }

}
