/*
 * Starts an update check from the about screen. With no network connection it shows a long toast
 * and sends nothing; otherwise it shows the loading dialog and sends a new update request whose
 * reply goes to the activity's update handler.
 */
package com.obletec.bplusc.help;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.renvilia.reader.qljx.R;

class CheckUpdateClickListener implements View.OnClickListener {
    final HelpAbout activity;

    CheckUpdateClickListener(HelpAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //检查网络
        if (!NetworkStateManager.getInstance(activity).isConnected()) {
            Toast noNetworkToast = Toast.makeText(
                    activity,
                    activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            noNetworkToast.show();
        } else {
            //显示进度
            activity.showLoadingDialog();
            // Stored on the activity so that ResendCallback can send this same request again.
            activity.updateRequest = new CheckUpdatePresenter(
                    activity, activity.updateHandler);
            activity.updateRequest.sendRequestWithParams(null);
        }
    }
    
}
