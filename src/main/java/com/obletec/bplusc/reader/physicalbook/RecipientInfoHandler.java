/*
 * Handles result messages for the recipient screen on the main thread, with msg.what as the
 * request type and arg1 as the result code. Codes -1 and 7071 go through an ErrorDialog whose
 * RecipientResendCallback can resubmit, and -2 closes add and update flows with a toast. Other
 * codes branch per type: 45 fills the region spinners, 47 passes a loaded address to
 * onAddressLoaded, and 46 and 48 report an address save. Every flag it reads or clears lives on
 * the RecipientInfo activity and is shared with the listeners.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.renvilia.reader.qljx.R;

class RecipientInfoHandler extends Handler {
    final RecipientInfo info;

    RecipientInfoHandler(RecipientInfo target) {
        this.info = target;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        final int msgType = msg.what;
        // Codes are compared as text, so arg1 0 becomes "0" and 7071 becomes "7071".
        final String resultCode = String.valueOf(msg.arg1);
        
        // Nothing is handled while the screen is initialising, or once a cancel has set
        // pendingSave and finished it, and type 0 is always ignored.
        if (info.initializing || info.pendingSave) return;
        if (msgType == 0) return;
        if (resultCode == null) return;
        
        // A region reply that arrives after a cancel only resets both region flags, whatever its
        // code; its document is not applied.
        if (info.regionRequestCancelled && msgType == 45) {
            info.regionLoading = false;
            info.regionRequestCancelled = false;
        } else if (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")) {
            info.hideLoading();
            if (info.flag.equals("add")) {
                if (info.needRegionLoad) {
                    info.finish();
                }
            }
            // When checkAndDismissDialogs returns true, the handler stops without opening a new
            // dialog.
            if (com.obletec.bplusc.layout.ErrorDialog.checkAndDismissDialogs(info)) {
                return;
            }
            // Let the user retry the failed request through the error dialog
            ErrorDialog ed = new ErrorDialog(info);
            // The callback keeps msgType so a retry can choose which submit to run again.
            ed.handleError(true, resultCode, new RecipientResendCallback(this, msgType));
            return;
        } else if (resultCode.equals("-2")) {
            info.hideLoading();
            // Add and update flows close; the toast shows only if AppHelper maps -2 to a non-empty
            // message.
            if (info.flag.equals("add") || info.flag.equals("update")) {
                info.finish();
            }
            if (com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode) != null
                    && !"".equals(com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode))) {
                Toast.makeText(info, com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            switch (msgType) {
                case 45:
                    info.hideLoading();
                    // Success clears regionLoading; a null document then leaves the spinners
                    // untouched.
                    if (resultCode.equals("0")) {
                        info.regionLoading = false;
                        final com.obletec.bplusc.presenter.response.XmlDocument result = (com.obletec.bplusc.presenter.response.XmlDocument) msg.obj;
                        if (result != null) {
                            // The recipient cache is backed up only when the request was not
                            // cancelled, while the spinners are filled either way.
                            if (!info.regionRequestCancelled) {
                                info.backupRecipientCache();
                            }
                            info.fillRegionSpinners(result);
                            info.editLayout.requestFocus();
                        }
                    } else if ("20000".equals(resultCode)) {
                        // Code 20000 shows its mapped message as a long toast and still fills the
                        // spinners from msg.obj.
                        String errorMessage = com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode);
                        Toast.makeText(info, errorMessage, Toast.LENGTH_LONG).show();
                        info.hideLoading();
                        final com.obletec.bplusc.presenter.response.XmlDocument result = (com.obletec.bplusc.presenter.response.XmlDocument) msg.obj;
                        info.fillRegionSpinners(result);
                    } else {
                        info.hideLoading();
                        if (com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode) != null
                                && !"".equals(com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode))) {
                            Toast.makeText(info, com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 46:
                    if (resultCode.equals("0")) {
                        // addressAdded lets CreateOrderClickListener send defaultUserFlag true for
                        // ids -1 and -2 when the fields are unchanged.
                        info.addressAdded = true;
                        Toast.makeText(info, R.string.address_add_success, Toast.LENGTH_LONG).show();
                        info.hideLoading();
                        info.restoreEditedAddress();
                        if (info.flag.equals("add") || info.flag.equals("update")) {
                            info.finish();
                        }
                    } else {
                        info.hideLoading();
                        if (com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode) != null
                                && !"".equals(com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode))) {
                            Toast.makeText(info, com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode),
                                    Toast.LENGTH_SHORT).show();
                            // A mapped message breaks out early and leaves the screen open; only
                            // the generic failure text falls through to the finish check below.
                            break;
                        } else {
                            String errorMessage = info.getString(R.string.address_add_faild);
                            Toast.makeText(info, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Reached after success or after a generic failure; on success in add or
                    // update flows, the screen was already finished above.
                    if (info.flag.equals("add") || info.flag.equals("update") || info.finishOnResult) {
                        info.finish();
                    }
                    break;
                case 47:
                    if (resultCode.equals("0")) {
                        final com.obletec.bplusc.presenter.response.XmlDocument result = (com.obletec.bplusc.presenter.response.XmlDocument) msg.obj;
                        // A null document only hides loading; otherwise onAddressLoaded gets the
                        // result.
                        if (result == null) {
                            info.hideLoading();
                        } else
                            info.onAddressLoaded(result);
                    } else if ("20000".equals(resultCode)) {
                        String errorMessage = com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode);
                        Toast.makeText(info, errorMessage, Toast.LENGTH_LONG).show();
                        info.hideLoading();
                    } else {
                        info.hideLoading();
                        if (com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode) != null
                                && !"".equals(com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode))) {
                            Toast.makeText(info, com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 48:
                    if (resultCode.equals("0")) {
                        // Unlike type 46, success here does not set addressAdded, so on its own it
                        // does not make an order send defaultUserFlag true.
                        Toast.makeText(info, R.string.address_add_success, Toast.LENGTH_LONG).show();
                        info.hideLoading();
                        info.restoreEditedAddress();
                        if (info.flag.equals("add") || info.flag.equals("update")) {
                            info.finish();
                        }
                    } else {
                        info.hideLoading();
                        if (com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode) != null
                                && !"".equals(com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode))) {
                            Toast.makeText(info, com.obletec.bplusc.util.AppHelper.getErrorMessage(resultCode),
                                    Toast.LENGTH_SHORT).show();
                            // Same early break as type 46: a mapped message keeps the screen open.
                            break;
                        } else {
                            String errorMessage = info.getString(R.string.address_update_faild);
                            Toast.makeText(info, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                    if (info.flag.equals("add") || info.flag.equals("update") || info.finishOnResult) {
                        info.finish();
                    }
                    break;
            }
        }
    }
}
