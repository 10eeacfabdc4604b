package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.httpservice.aidl.BlockParcel;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;

/**
 * 异步操作的回调类
 */
class ServiceCallback implements ICallBack {
    final AbsPresenter presenter;

    ServiceCallback(AbsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Every reply passes through here. A tokenId is stored only from a non-empty authenticate4
     * reply, and code 2005 shows an error dialog.
     */
    @Override
    public void onResult(final String respCode, final BlockParcel res, final Bundle data) {
        // Replies come on the request thread; the dialog and the presenters' handlers run on the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The next reply of the same request name overwrites the cache file before the main
            // thread reads it, so the presenter reads a copy taken now.
            final File copy = copyOf(presenter.getCachePath());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    presenter.replyCopy = copy != null ? copy.getPath() : null;
                    try {
                        onResult(respCode, res, data);
                    } finally {
                        presenter.replyCopy = null;
                        if (copy != null)
                            copy.delete();
                    }
                }
            });
            return;
        }
        /**
         * 认证接口返回后，需要把返回信息中的tokenid单独记录下来
         */
        String reqInterfaceName = data.getString("reqInterfaceName");
        if (reqInterfaceName != null && "authenticate4".equals(reqInterfaceName)) {
            String tokenIdString = data.getString("tokenId");
            if (tokenIdString != null && !"".equals(tokenIdString)) {
                AppHelper.setCachedString(tokenIdString);
            }
        }
        presenter.waitingForLogin = "9009".equals(respCode);
        // 如果重新登录错误，则显示错误提示
        if ("2005".equals(respCode)) {
            new ErrorDialog(presenter.context).handleError(true, respCode, null);
        }
        // Reached for every code, including 2005, so the presenter still gets the reply.
        presenter.onResponse(respCode, data);
    }

    /** A copy of the reply's cache file, or null when there is none (the presenter reads its own path). */
    private static File copyOf(String path) {
        if (path == null || !new File(path).isFile())
            return null;
        File copy = new File(path + "." + System.nanoTime());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(path);
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;)
                out.write(buffer, 0, n);
            out.close();
            return copy;
        } catch (Exception e) {
            copy.delete();
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                // nothing to close
            }
        }
    }
}
