package com.obletec.bplusc.reader.physicalbook;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.DeleteUserAddressPresenter;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

class AddressDialogConfirmListener implements View.OnClickListener {
	final ReaderAlertDialog dialog;
	final AddressManagement activity;
	final String addressId;

	AddressDialogConfirmListener(AddressManagement addressManagement,
			ReaderAlertDialog d, String addressId1) {
		activity = addressManagement;
		dialog = d;
		addressId = addressId1;
	}

	@Override
	public void onClick(View v) {
		// The prompt is dismissed before the progress dialog shows, so only one is visible. The
		// reply goes to activity.handler.
		dialog.dismiss();
		activity.loadingDialog.showSafely();// 显示同步对话框
		Bundle params = new Bundle();
		DeleteUserAddressPresenter deleteUserAddressPresenter = new DeleteUserAddressPresenter(
				activity, activity.handler);
		params.putString("addressId", addressId);
		deleteUserAddressPresenter.sendRequestWithParams(params);
	}
}
