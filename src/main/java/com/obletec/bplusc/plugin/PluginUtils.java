/*
 * Stateless static helpers shared by the plugin screens: building plugin model classes by
 * reflection, deleting files recursively, checking whether something is installed, and asking the
 * system to uninstall. A plugin class is found by appending the plugin id to the
 * com.obletec.bplusc.plugin.model.Plugin prefix, so id "0101" resolves to Plugin0101.
 */
package com.obletec.bplusc.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 插件管理工具类
 *
 */
public class PluginUtils {

    /**
     * Any failure, such as a missing class, a class that is not an AbsPluginBuilder or a failing
     * constructor, is printed and yields null, so callers must check the result.
     */
    public static AbsPluginBuilder createPluginBuilder(String pluginId) {
        AbsPluginBuilder pluginBuilder = null;
        String className = "com.obletec.bplusc.plugin.model.Plugin" + pluginId;
        try {
            pluginBuilder = (AbsPluginBuilder)Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            pluginBuilder = null;
        }
        return pluginBuilder;
    }

    /**
     * Deletes depth-first: a file is removed directly, and a directory's children are removed
     * before the directory itself; a path that does not exist is left alone.
     */
    public static void deleteRecursively(File directory) {
        if (directory.exists()) {
            if (directory.isFile()) {
                directory.delete();
            } else if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    PluginUtils.deleteRecursively(files[i]);
                }
            }
            directory.delete();
        }
    }

    public static boolean isVideoPluginInstalled() {
        // Detects the video plugin by whether one native library file exists under the app's
        // private data directory, not through the package manager.
        File file = new File("/data/data/com.renvilia.reader.qljx/Plugins/video/libTMPC_jni.so");
        return file.exists();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        // An empty name returns false without asking the package manager; otherwise the installed
        // package list is scanned until an exact name match.
        if (!StringUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pkgList = pm.getInstalledPackages(0);
            Iterator<PackageInfo> iterator = pkgList.iterator();
            while (iterator.hasNext()) {
                PackageInfo pkgInfo = iterator.next();
                if (pkgInfo.packageName.equals(packageName)) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }
    /**
     * 创建插件信息，具体实现见：
     * <li>com.obletec.bplusc.plugin.model.Plugin0101
     */
    public static PluginInfoData createPluginInfo(Context context, String pluginId) {
        PluginInfoData pluginInfoData = null;
        String className = "com.obletec.bplusc.plugin.model.Plugin" + pluginId;
        try {
            // Unlike createPluginBuilder, only the three reflective checked exceptions are caught
            // and turned into null; a ClassCastException or an exception thrown by buildPluginInfo
            // still propagates.
            pluginInfoData = ((AbsPluginBuilder)Class.forName(className).newInstance()).buildPluginInfo(context);
        } catch (InstantiationException e) {
            e.printStackTrace();
            pluginInfoData = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            pluginInfoData = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            pluginInfoData = null;
        }
        return pluginInfoData;
    }
    
    public static void deleteFile(String path) {
        if (path != null) {
            PluginUtils.deleteRecursively(new File(path));
        }
    }
    
    public static void uninstallPackage(Context context, String packageName) {
        // ACTION_DELETE with a package: URI opens the system uninstall prompt, and the call
        // returns before the user decides.
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(intent);
    }
}
