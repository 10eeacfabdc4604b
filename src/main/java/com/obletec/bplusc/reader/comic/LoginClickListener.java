/*
 * On click, starts login when the device has a network connection, using the reader's
 * networkRetryAgent as the callback, whose execute() adds the favorite. Without a connection it
 * only shows the network error hint.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.renvilia.reader.qljx.R;

class LoginClickListener implements View.OnClickListener {
    final ComicReader reader;
    
    LoginClickListener(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void onClick(View v) {
        // 判断是否有网络
        if (NetworkStateManager.getInstance(reader.context).isConnected()) {
            // 有网络，去登录
            LoginManager.requireLogin(reader, reader.networkRetryAgent);
        } else {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        }
    }
}
