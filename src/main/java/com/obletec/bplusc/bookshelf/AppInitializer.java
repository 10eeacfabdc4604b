/*
 * Runs the app's startup sequence through initApp, which calls private steps in a fixed order. The
 * steps register a storage media receiver, load preferences and store the process id, create a
 * temp directory, and connect the presenter service. They then import preset books, load pinyin
 * data, clear the local shelf tables, and start a resident service when a preference asks for it.
 * It ends by setting HttpUtils.version from the platform SDK level.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.memoryresident.ReaderResidentMemoryService;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.PinyinHelper;
import com.obletec.bplusc.util.StorageUtils;

import java.io.File;

public class AppInitializer {

    /**
     * The directory is created only when it is missing; mkdir makes just the final path level, and
     * its result is not checked.
     */
    private void createTempDir() {
        File temp = new File("/data/data/com.renvilia.reader.qljx/temp");
        if (!temp.exists()) {
            temp.mkdir();
        }
    }

    private void initCache(Context context) {
        ReaderPreferences.load2(context);
        // The current process id is stored before commit, so it is part of the same commit as the
        // loaded preferences.
        ReaderPreferences.setMyProgressId(android.os.Process.myPid());
        ReaderPreferences.commit();
    }

    private void initPresenter(Context context) {
        AbsPresenter.connectService(context.getApplicationContext());
        AppHelper.init(context.getApplicationContext());
    }

    private void initDownloadManager(Context context) {
        PinyinHelper.initPinyinData();
        LocalBookShelfManager.getInstance(context).clearDatabaseTables();
    }

    private void startBackgroundTasks(Context context) {
        new PresetBookImporter2(context).importIfChanged();
        PresetBookImporter presetBookImporter = new PresetBookImporter(context);
        presetBookImporter.loadPresetBooks();
    }

    private void startResidentService(Context context) {
        // Reads the memory-resident setting after initCache has loaded preferences; when the
        // setting is off, no service is started.
        if (ReaderPreferences.isMemoryAlwaysSetting()) {
            Intent intent = new Intent(context, ReaderResidentMemoryService.class);
            context.startService(intent);
        }
    }

    private void checkDatabaseFlag(Context context) {
        if (DatabaseHelper.versionTableEnabled) {
        }
    }

    private void initStatistics(Context context) {
        StorageUtils.registerMediaReceiver(context.getApplicationContext());
    }

    public void initApp(Context context) {
        initStatistics(context);
        initCache(context);
        createTempDir();
        initPresenter(context);
        startBackgroundTasks(context);
        initDownloadManager(context);
        checkDatabaseFlag(context);
        startResidentService(context);
        // For example, SDK level 8 gives "2.0", and level 9 or above gives "3.0".
        if (Build.VERSION.SDK_INT < 9) {
            HttpUtils.version = "2.0";
        } else {
            HttpUtils.version = "3.0";
        }
    }
}
