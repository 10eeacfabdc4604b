/*
 * Gate behind the pull-to-bookmark gesture. Each add or remove request resets actionStarted and
 * then takes one of three branches. It requests login with a callback that repeats the action
 * afterwards, shows a network error toast when offline, or changes the bookmark right away. After
 * any branch it refreshes the reader's bookmark state and returns whether the change started now.
 * In the login branch it returns false, and the callback sets actionStarted later.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.renvilia.reader.qljx.R;

/**
 * 书签操作前先检查登录和网络状态
 * 未登录时，登录完成后由回调继续执行书签操作
 *
 */
class ReadLoginGate implements OnPullBookmarkListener {
    /** 标识是否由实际的动作会被执行  */
    boolean actionStarted;
    final BookReader reader;
    
    ReadLoginGate(BookReader bookReader) {
        reader = bookReader;
        actionStarted = false;
    }
    
    /**
     * 删除书签操作
     * @return 标识是否执行了删除书签动作
     */
    @Override
    public boolean onRemoveBookmark() {
        actionStarted = false;
        LoginModel loginModel = LoginModel.obtainInstance(reader.mAppContext);
        // Not logged in: LoginRetryOnlineAction re-checks the network after login and only then
        // removes the bookmark.
        if (!loginModel.isLoggedIn()) // 判断当前是否已登录
            LoginManager.requireLogin(reader, new LoginRetryOnlineAction(this));
        else if (!NetworkStateManager.getInstance(reader.mAppContext).isConnected()) {
            Toast.makeText(reader.mAppContext, reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        } else { // 执行删除书签操作
            actionStarted = true;
            reader.removeBookMark();
        }

        // Runs in every branch, including when nothing was done, so the bookmark UI matches the
        // current state.
        reader.updateBookmarkState();
        return actionStarted;
    }

    /**
     * 添加书签操作
     * @return 标识是否执行了添加书签动作
     */
    @Override
    public boolean onAddBookmark() {
        actionStarted = false;
        LoginModel loginModel = LoginModel.obtainInstance(reader.mAppContext);
        // Not logged in: LoginRetryOfflineAction re-checks the network after login and only then
        // adds the bookmark.
        if (!loginModel.isLoggedIn()) // 判断当前是否已登录
            LoginManager.requireLogin(reader, new LoginRetryOfflineAction(this));
        else if (!NetworkStateManager.getInstance(reader.mAppContext).isConnected()) {
            Toast.makeText(reader.mAppContext, reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        } else { // 执行添加书签操作
            actionStarted = true;
            reader.addBookMark();
        }
        
        reader.updateBookmarkState();
        return actionStarted;
    }
}
