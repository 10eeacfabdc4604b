/*
 * Click handler that works like the alternate login listener, except that it hands the reader's
 * userStateListener to LoginManager.requireLogin; it does nothing without a page request and shows
 * a short toast when the network is down.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class LoginActionListener implements View.OnClickListener {
    final MnPaperReader reader;

    LoginActionListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View arg0) {
        if (reader.pageRequest != null) {
            if (PaperUtils.isNetworkAvailable(MnPaperReader.currentInstance)) {
                LoginManager.requireLogin(MnPaperReader.currentInstance, reader.userStateListener);
            } else
                Toast.makeText(MnPaperReader.currentInstance, reader.getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT).show();
        }    
    } 
}
