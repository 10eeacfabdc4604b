package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches byte ranges of an online file (HTTP Range) off the main thread and hands them to the
 * callback on the main thread.
 */
public class PageLoader {
    public static final int STATE_OK = 0;
    public static final int STATE_ERROR = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public PageLoader(Context context) {
    }

    public void load(final DataCallback callback, final DataRequest request, final String contentType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    data = fetch(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final byte[] result = data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataReceived(result == null ? STATE_ERROR : STATE_OK, request, result);
                    }
                });
            }
        }, "PageLoader").start();
    }

    private static byte[] fetch(DataRequest request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.path).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Range",
                    "bytes=" + request.offset + "-" + (request.offset + request.length - 1));
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            long skip = code == 200 ? request.offset : 0;
            long limit = code == 200 ? request.length : Long.MAX_VALUE;
            for (int n = in.read(buf); n > 0 && out.size() < limit; n = in.read(buf)) {
                int start = (int) Math.min(skip, n);
                skip -= start;
                int count = (int) Math.min(n - start, limit - out.size());
                out.write(buf, start, count);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
