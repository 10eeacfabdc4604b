/*
 * Click handler that acts only when the reader has a current page request: with a network it asks
 * LoginManager for a login, passing the reader's userInfoListener, and without one it shows a
 * short toast using the bookreader_format_error string.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class AltLoginActionListener implements View.OnClickListener {
    final MnPaperReader reader;

    AltLoginActionListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View arg0){
        if (reader.pageRequest != null) {
            if (PaperUtils.isNetworkAvailable(MnPaperReader.currentInstance)) {
                LoginManager.requireLogin(MnPaperReader.currentInstance, reader.userInfoListener);
            } else {
                Toast.makeText(MnPaperReader.currentInstance, reader.getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT).show();
            }
        }    
    } 

}
