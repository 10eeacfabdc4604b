/*
 * Copies preset .meb books bundled in the app assets into the books directory and registers them
 * as finished downloads. loadPresetBooks lists the assets, takes each file name's digits as its
 * content id, and skips assets already recorded in shared preferences or already imported with
 * their copy still present. The remaining assets are copied under a pre_ prefix, parsed with
 * MebParser for title, author, size, description and cover, and collected as DownloadTask objects.
 * importPresetBooks then inserts those whose content id has no row yet and records the path to
 * content id mapping in preferences, which later runs check first.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;

import com.obletec.bplusc.database.DownloadContract;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.download.MebParser;
import com.obletec.bplusc.download.listener.MebLoadListener;
import com.obletec.bplusc.download.model.BookMetaInf;
import com.obletec.bplusc.util.DownloadColumns;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class PresetBookImporter implements MebLoadListener {
    private Context context;
    private String logTag = "PresetBooks";
    /**
     * Prefix added to each asset name to form the name of its copied file.
     */
    private String filePrefix = "pre_";

    public PresetBookImporter(Context context) {
        this.context = context;
    }

    /**
     * Maps the copy's path to its content id; commit writes before returning.
     */
    private void savePresetRecord(DownloadTask task) {
        SharedPreferences prefs = this.context.getSharedPreferences("PREFS_ASSETS_MEBFILE_NAME", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(task.path, task.contentId);
        editor.commit();
    }

    /**
     * Inserts each collected task whose content id has no download row yet, storing the returned
     * row id in the task before the follow-up update and the preference record. Null or empty
     * input does nothing.
     */
    private void importPresetBooks(ArrayList taskList) {
        if (taskList == null || taskList.size() == 0) {
            return;
        }

        DownloadDatabase db = new DownloadDatabase(this.context);
        Iterator iter = taskList.iterator();

        while (iter.hasNext()) {
            DownloadTask task = (DownloadTask) iter.next();
            if (!isBookInDatabase(task.contentId)) {
                // The returned row id is narrowed to int.
                task.id = (int) db.insertDownload(task);
                Logger.verbose(this.logTag, "info._id = " + task.id);
                db.updateDownload(task);
                savePresetRecord(task);
            }
        }
    }

    /**
     * True when any download row has this content id; a null cursor counts as absent.
     */
    private boolean isBookInDatabase(String contentId) {
        Logger.info(this.logTag, "queryDatabase");

        String whereClause = "content_id=" + contentId;
        boolean exists = false;
        Cursor cursor = this.context.getContentResolver().query(DownloadContract.DOWNLOAD_URI, DownloadColumns.COLUMNS, whereClause, null, null);
        if (cursor == null) {
            exists = false;
        } else if (cursor.getCount() == 0) {
            cursor.close();
            exists = false;
        } else {
            cursor.close();
            exists = true;
        }

        return exists;
    }

    /**
     * True only when the preference entry for this path holds exactly this content id. The default
     * -1 marks a path with no entry, so a stored -1 also counts as not recorded; a null or empty
     * path is never recorded.
     */
    private boolean isAssetRecorded(String filePath, String contentId) {
        boolean recorded = false;

        if (filePath == null || "".equals(filePath)) {
            return recorded;
        }

        String assetsFileContentId = null;
        SharedPreferences prefs = this.context.getSharedPreferences("PREFS_ASSETS_MEBFILE_NAME", 0);
        assetsFileContentId = prefs.getString(filePath, "-1");
        Logger.info(this.logTag, "161.path=" + filePath + ", assetsFileContentId=" + assetsFileContentId);

        if (assetsFileContentId == null || "-1".equals(assetsFileContentId)) {
            return recorded;
        }

        recorded = assetsFileContentId.equals(contentId);
        return recorded;
    }

    /**
     * Any existing file at destPath is replaced. Errors during the copy are printed and rethrown.
     */
    private void copyAssetToFile(String destPath, String assetName) throws IOException {
        AssetManager assetManager = this.context.getAssets();
        InputStream inStream = assetManager.open(assetName);
        FileOutputStream outStream = null;

        try {
            File destFile = new File(destPath);
            // The books directory is created if needed before the file is created.
            File dir = new File(StorageUtils.getBooksDir());

            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (destFile.exists()) {
                destFile.delete();
            }

            destFile.createNewFile();
            outStream = new FileOutputStream(destFile, false);
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];

            while (true) {
                int bytesRead = inStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }

                outStream.write(buffer, 0, bytesRead);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException(ex);
        } finally {
            // The input is closed first; the nested finally still closes the output if that close
            // throws.
            try {
                inStream.close();
            } finally {
                if (outStream != null) {
                    outStream.close();
                }
            }
        }
    }

    /**
     * Looks up rows by content id and reports whether the sixth column of the first row equals
     * that id; a null cursor or no rows gives false.
     */
    private boolean isBookInDatabaseByContent(String filePath, String contentId) {
        Logger.info(this.logTag, "queryDatabaseByPath");

        boolean exists = false;
        String existingContentId = null;
        String whereClause = "content_id=" + contentId;
        Cursor cursor = this.context.getContentResolver().query(DownloadContract.DOWNLOAD_URI, DownloadColumns.COLUMNS, whereClause, null, null);

        if (cursor == null) {
            return exists;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            exists = false;
            return exists;
        }

        if (cursor.moveToNext()) {
            existingContentId = cursor.getString(5);
        }

        cursor.close();
        Logger.info(this.logTag, "295..contentIdInDB=" + existingContentId);
        exists = existingContentId != null && existingContentId.equals(contentId);
        return exists;
    }

    public void loadPresetBooks() {
        AssetManager assetManager = this.context.getAssets();

        try {
            ArrayList taskList = new ArrayList();
            String[] assets = assetManager.list("");
            for (int i = 0; i < assets.length; i++) {
                // Matches names ending in .meb with at least one character before the extension.
                if (assets[i].matches("^.+(\\.meb$)")) {
                    String filePath = StorageUtils.getBooksDir() + this.filePrefix + assets[i];
                    // The digits of the asset file name make up the content id
                    StringBuilder sb = new StringBuilder();
                    byte[] bytes = assets[i].getBytes();
                    int j = 0;
                    while (j < bytes.length) {
                        // Bytes 48 to 57 are the ASCII digits, so an asset named book_12a3.meb
                        // gets content id 123.
                        if (bytes[j] > 47 && bytes[j] < 58) {
                            sb.append((char) bytes[j]);
                        }
                        ++j;
                    }

                    // An asset is imported again unless preferences already map its copy path to
                    // this id, or a row with the id exists and the copy is still a regular file.
                    if (!isAssetRecorded(filePath, sb.toString())) {
                        if (isBookInDatabaseByContent(filePath, sb.toString())) {
                            File file = new File(filePath);
                            // Already imported and the copied file is still there
                            if (file != null && file.isFile() && file.exists()) {
                                continue;
                            }
                        }

                        // A failed copy skips only this asset, and the scan continues with the
                        // next one.
                        try {
                            copyAssetToFile(filePath, assets[i]);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            continue;
                        }
                        // The parser reads the copied file, so the copy has to finish first.
                        MebParser parser = new MebParser(filePath, this, this.context);
                        BookMetaInf metaInf = parser.getBookInfo();
                        DownloadTask task = new DownloadTask();
                        // importPresetBooks overwrites this asset index with the inserted row id.
                        task.id = i;
                        // The display name has the form title(author).
                        task.displayName = "" + metaInf.bookName + "(" + metaInf.author + ")";
                        task.type = 3;
                        task.size = String.valueOf(parser.getTotalSize());
                        task.initial = null;
                        task.contentId = sb.toString();
                        task.contentName = metaInf.bookName;
                        task.createTime = new Date().getTime();
                        task.path = filePath;
                        task.iconPath = null;
                        task.downloadSize = (int) parser.getTotalSize();
                        // Cover images are saved under pre_cover_ plus the content id, and
                        // coverPath names that file inside a fixed bak_image directory.
                        parser.saveCoverImages("pre_cover_" + task.contentId, null, null);
                        task.coverPath = "/data/data/com.renvilia.reader.qljx/bak_image/pre_cover_" + task.contentId;
                        task.desc = metaInf.shortDescription;
                        task.contentType = "1";
                        task.name = null;
                        task.remark = null;
                        task.chapterId = null;
                        taskList.add(task);
                        // The parser is released once its data has been copied into the task.
                        parser.release();
                    }
                }
            }

            // Collected tasks are written in one pass after the scan; an IOException from listing
            // the assets skips the import altogether.
            importPresetBooks(taskList);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Load callbacks from MebParser are ignored.
     */
    @Override
    public void onLoadError(int status, int progress, String message) {
    }

    @Override
    public void onLoadUpdate(Object source, int errorCode) {
    }
}
