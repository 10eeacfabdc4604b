/*
 * Lazily created shared helper for the download screens. It turns byte counts into percentages and
 * megabyte strings, builds determinate progress bars, finds a locally stored image for a URL, and
 * sends start, pause and delete requests through DownloadContentPresenter. The three image
 * directories are static but are assigned only in the private constructor, so they are null until
 * getInstance has run.
 */
package com.obletec.bplusc.downloadmanager;

import java.math.BigDecimal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

public class DownloadHelper {
    private static DownloadHelper instance;
    private static String imageDir;
    private static String imageCacheDir;// 图片缓存目录
    private static String backupImageDir;
    
    private DownloadHelper(){
        imageDir = StorageUtils.getExternalStoragePath() + "/Reader_qljx/Images/";
        imageCacheDir = "/data/data/com.renvilia.reader.qljx/Reader_qljx/Images/";
        backupImageDir = "/data/data/com.renvilia.reader.qljx/bak_image/";
    }

    public static DownloadHelper getInstance(){
        if(null == instance){
            instance = new DownloadHelper();
        }
        return instance;
    }
    
    public int percent(double part, double whole) {
        double percentage = part / whole * 100;
        // The result is truncated, so 1 of 3 gives 33. A whole of 0 gives Integer.MAX_VALUE for a
        // positive part, and 0 when part is also 0.
        return (int) Math.floor(percentage);
    }
    
    public ProgressBar createProgressBar(Context context, int width, int height, Drawable bitmap) {
        ProgressBar bar = new ProgressBar(context);
        // A plain ProgressBar is indeterminate-only by default, which makes
        // setIndeterminate(false) have no effect; clearing this private flag by reflection lets
        // the determinate progress drawable below show.
        ReflectionUtils.setFieldValue(bar, "mOnlyIndeterminate", Boolean.valueOf(false));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // The top margin is a quarter of the button font size dimension.
        params.topMargin = (int)context.getResources().getDimension(R.dimen.download_manage_state_button_font_size) / 4;
        bar.setLayoutParams(params);
        bar.setIndeterminate(false);
        bar.setProgressDrawable(bitmap);
        bar.setMinimumHeight(height);
        return bar;
    }
    
    public String formatSize(int size) {
        // Bytes become megabytes through a float, and BigDecimal's plain string avoids exponent
        // notation. Examples: 1572864 gives "1.5"; 1048576 gives "1.0", which is trimmed to "1";
        // and 3000000 gives "2.861023", which the branch below cuts to "2.86".
        String result = new BigDecimal(String.valueOf(size / 1024f / 1024f)).toPlainString();
        int dotIndex = result.indexOf(".");
        if (result.substring(dotIndex + 1).length() > 2) {
            dotIndex += 3;
            // Parsing the value back as a double drops trailing zeros, so "2.80" becomes "2.8".
            result = String.valueOf(Double.valueOf(result.substring(0, dotIndex)).doubleValue());
        }
        else if (result.endsWith("0")) {
            result = result.substring(0, dotIndex);
        }
        return result;
    }
    
    public String formatSizeProgress(int currentSize, int totalSize) {
        // Example: 1572864 of 3145728 bytes gives "1.5M/3M".
        return formatSize(currentSize) + "M/" + formatSize(totalSize) + "M";
    }
    
    public String findImagePath(String url) {
        String path = null;
        if (!StringUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                path = imageDir + StorageUtils.hashFileName(url);
                String cachePath = imageCacheDir + StorageUtils.hashFileName(url);
                String bakkupPath = backupImageDir + StorageUtils.hashFileName(url);
                
                // Lookup order is the external image directory, then the app cache directory, then
                // the backup directory, all keyed by the same hashed file name; the result is null
                // if none exists.
                if (!FileUtil.fileExists(path)) {
                    if (FileUtil.fileExists(cachePath)) {
                        path = cachePath;
                    }
                    else if (FileUtil.fileExists(bakkupPath)) {// 备份文件
                        path = bakkupPath;
                    }
                    else {
                        path = null;
                    }
                }
            }
            else {
                if (FileUtil.fileExists(url)) {
                    path = url;
                }
            }
        }
        return path;
    }
    
    public void startDownloadTask(Context context, DownloadTask item, DownloadType down) {
        // The DownloadType decides which request is sent; DMView uses it for start, pause and
        // delete.
        final DownloadContentPresenter presenter = new DownloadContentPresenter(context, null, down);
        Bundle bundle = new Bundle();
        bundle.putString("url", item.sendUrl);
        bundle.putSerializable("downloadData", item);
        presenter.sendRequestWithParams(bundle);
    }
    
}
