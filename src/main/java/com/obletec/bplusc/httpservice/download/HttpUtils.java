/*
 * Static helper state and file routines shared by the download and request code. init must run
 * first: it stores the Context that getEncryptedUserInfo and hasLocalRecords later pass on, and it
 * loads the cache preferences. Per-user settings live in a Properties file whose name is built
 * from the books directory and the uid. loadConfig creates that file on first use, saveConfig
 * merges into it and rewrites it, and getConfigValue reads through the same loader. The screen
 * resolution is kept in a static field and mirrored to a cache file, with 480*800 as the fallback.
 * Cache and hash names are derived from simple class names and String.hashCode.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.codec.CipherUtils;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.httpservice.config.DebugConfig;
import com.obletec.bplusc.httpservice.util.CacheHelper;
import com.obletec.bplusc.httpservice.util.CryptoUtil;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlParser;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;

public class HttpUtils {
    /**
     * Set by init and null until then. The LoginModel and DownloadDatabase calls below receive it.
     */
    private static Context context;

    /**
     * Cache preferences loaded in init. These may be null, and init then skips reading the stored
     * credentials.
     */
    private static SharedPreferences prefs;

    private final static boolean debug = DebugConfig.DEBUG;

    /**
     * Width*height text such as 720*1280. It stays null until saveResolution runs in this process,
     * so getResolution falls back to the cache file.
     */
    private static String screenResolution = null;

    private static String remoteRequestPackage = "com.obletec.bplusc.httpservice.remoterequest";
    private static String nativeRequestPackage = "com.obletec.bplusc.presenter.nativerequest";

    private static String portalApiServer = "203.0.113.10:2034/portal/portalapi";
    private static String serverAddress = "203.0.113.10:3072";
    public static String portalUrl = "client.bookportal.example/portal/portalapi";
    private static String downloadHost = "dl.bookportal.example";
    private static boolean enabled = false;
    public static String version = "3.0";

    /**
     * Returned by getHost and replaced by setHost.
     */
    private static String host = "10.0.0.172";

    /**
     * Replaced through setDeviceId and read through getDeviceId.
     */
    private static String deviceId = "00000000";


    private static String sessionId = null;

    private HttpUtils() {}

    public static String getHost() {
        return host;
    }

    /**
     * Builds cache dir + simple class name + optional _params + .xml. For example, class Foo with
     * params 12 gives <cacheDir>Foo_12.xml. No separator is inserted after the cache dir, so that
     * string must already end in one.
     */
    public static String getCacheFileName(Class xmlC, String params) {
        StringBuilder sb = new StringBuilder(StorageUtils.getCacheDir());
        String xmlName = xmlC.getSimpleName();
        sb.append(xmlName);

        // Null and empty params both yield the bare class name, so such calls share one file.
        if(params != null && !"".equals(params)){
            sb.append("_"+params);
        }
        sb.append(".xml");
        return sb.toString();
    }

    /**
     * Returns null for null input. Otherwise it returns the decimal hashCode, which may be
     * negative, followed by the suffix; for example, a hash of -42 with .apk gives -42.apk.
     * Distinct URLs can collide.
     */
    public static String hashWithSuffix(String strUrl,String suffix){
        String returnValue = null;
        if(strUrl!=null){
            returnValue = String.valueOf(strUrl.hashCode())+suffix;
        }
        return returnValue;
    }

    /**
     * Concatenates the app version (empty if null), the user id, and the app key, then encrypts
     * the bytes with CipherUtils. The result is wrapped in a String using the platform charset.
     * Requires init so that LoginModel gets a context.
     */
    public static String getEncryptedUserInfo(boolean isError){
        String eptTemp = AppHelper.getAppVersion();
        if(eptTemp==null){
            eptTemp = "";
        }
        StringBuffer passwordSB = new StringBuffer(eptTemp);

        // Login type 4 leaves the user id out of the encrypted input.
        if(LoginModel.obtainInstance(context).getLoginType() != 4)
            passwordSB.append(LoginModel.obtainInstance(context).getUserId());

        String pswForAES = passwordSB.append(AppHelper.getAppKey()).toString();
        CipherUtils cu = CipherUtils.getInstance();
        String ept = new String(cu.encrypt(pswForAES.getBytes()));
        return ept;
    }

    public static void saveResolution(int width, int height)
    {
        // The in-memory value is set before any file work, so getResolution sees it even if the
        // write below fails.
        screenResolution = String.valueOf(width) + "*" + String.valueOf(height);
        final String cacheDir = StorageUtils.getCacheDir();
        try
        {
            File file = new File(cacheDir + "resolution");
            File dirf = new File(cacheDir);
            if (!dirf.exists())
            {
                // Creates the cache directory if it is missing, so createNewFile can succeed.
                dirf.mkdirs();
            }
            if (file.exists())
            {
                // Deleting and recreating the file means it holds only the new value.
                file.delete();
            }
            file.createNewFile();
            FileOutputStream stream = null;
            try
            {
                stream = new FileOutputStream(file, false);
                stream.write(screenResolution.getBytes(), 0, screenResolution.length());
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                stream.close();
            }
            Logger.error("HttpUtils", "setResolution success");
        }
        catch (Exception e)
        {
            Logger.error("HttpUtils", "SetResolution error ");
            e.printStackTrace();
        }
    }

    /**
     * Records the context and cache preferences used by later calls. Call this before
     * getEncryptedUserInfo or hasLocalRecords.
     */
    public static void init(Context context ){
        HttpUtils.context = context;
        prefs = CacheHelper.getCachePreferences();
        // 加密密码处理
        String eptAccountnumber = null;
        String eptPassword = null;
        String token = null;
        // With null preferences all three values stay null and the decryption step is skipped.
        if(prefs!=null){
            eptAccountnumber = prefs.getString("eptAccountnumber", "");
            eptPassword= prefs.getString("eptPassword", "");
            token = prefs.getString("token", "");
        }
        // Decryption runs only when both stored values are non-empty, and it seeds CryptoUtil with
        // the app key bytes.
        if(!StringUtils.isEmpty(eptAccountnumber)&&!StringUtils.isEmpty(eptPassword)){
            eptPassword = CryptoUtil.decryptWithSeed(eptPassword, AppHelper.getAppKey().getBytes());
            eptAccountnumber  = CryptoUtil.decryptWithSeed(eptAccountnumber, AppHelper.getAppKey().getBytes());
        }
    }

    public static void setHost(String host) {
        HttpUtils.host = host;
    }
    
    /**
     * Merges config into the existing file contents. Keys already stored but absent from config
     * are kept, and null keys or values are skipped. Values must be Strings or the cast throws
     * ClassCastException. The whole file is rewritten on each call.
     */
    public static void saveConfig(String uid,Map config){
        Properties prop = loadConfig(uid);
        Set keyList = config.keySet();
        for(Iterator iter = keyList.iterator(); iter.hasNext();){
            String key = (String)iter.next();
            if (null != key && null != config.get(key)) {
                prop.setProperty(key, (String)config.get(key));
            }
        }
        FileOutputStream fos = null;
        try {
            // The path is books dir + _uid + .cfg, the same one loadConfig and deleteConfig build.
            fos = new FileOutputStream(new File(StorageUtils.getBooksDir()+"_"+uid+".cfg"));
            prop.store(fos, "PlugIn_Configuration File");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Context getContext(){
        return context;
    }

    /**
     * Opens the file named by getCacheFileName(Root, aId) and parses it. Any failure, including a
     * missing file, is logged and yields null.
     */
    public static XmlDocument loadDocument(Class Root, String aId){
        String fName = getCacheFileName(Root, aId);
        FileInputStream Fis = null;
        XmlDocument document = null;
        try{
            Fis = new FileInputStream(new File(fName));
            XmlParser p = new XmlParser();
            document = p.parse(Fis, fName);

        }catch(Exception e){
            Logger.error("HttpUtils", "get doc from filename error : " + e.toString());
        }finally{
            try{
                // Fis stays null when opening failed, so close is attempted only on an opened
                // stream.
                if (null != Fis){
                    Fis.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return document;
    }

    /**
     * Same as hashWithSuffix with no suffix. deleteDownloadedApks uses it to rebuild the APK name
     * from the update URL.
     */
    public static String hashString(String strUrl){
        String returnValue = null;
        if(strUrl!=null){
            returnValue = String.valueOf(strUrl.hashCode());
        }
        return returnValue;
    }

    public static String getConfigValue(String uid, String key){
        Properties prop = loadConfig(uid);
        // Yields null for absent keys. The first lookup for a uid creates an empty config file
        // through loadConfig.
        return prop.get(key)==null?null:(String)prop.get(key);
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setDeviceId(String deviceId) {
        HttpUtils.deviceId = deviceId;
    }

    /**
     * Returns the in-memory value if set; otherwise it reads the file written by saveResolution.
     * It falls back to 480*800 when that file is missing or when an exception other than
     * FileNotFoundException occurs.
     */
    public static String getResolution() {

        if(HttpUtils.debug)
            Logger.info("HttpUtils", "Screen Resolution : " + screenResolution);

        if (screenResolution == null) {
            final String cacheDir = StorageUtils.getCacheDir();
            try {
                File mFile = new File(cacheDir + "resolution");

                if (!mFile.exists()) {
                    return "480*800";
                }

                FileInputStream i = null;
                try {
                    i = new FileInputStream(mFile);
                    // The buffer is sized to the file length and filled by one read call.
                    byte[] temp = new byte[(int) mFile.length()];
                    i.read(temp);
                    return new String(temp);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    i.close();
                }
                // Reached only when FileNotFoundException is caught after the exists check passed.
                return null;
            } catch (Exception e) {
                Logger.error("HttpUtils", "get Response Time error");
                e.printStackTrace();
            }
            return "480*800";
        } else {
            return screenResolution;
        }

    }

    public static String getNativeRequestPackage(){
        return nativeRequestPackage;
    }

    /**
     * Synchronized on the class, so deletes are serialized. Returns false for null or empty paths,
     * missing files, or a failed delete, and logs both outcomes.
     */
    public synchronized static boolean deleteFile(String urlPathName) {
        if(urlPathName == null || "".equals(urlPathName)){
            return false;
        }

        File file = new File(urlPathName);
        if(file.exists() && file.delete()){
            Logger.error("devlog_6", "delete local file success");
            return true;
        }else {
            Logger.error("devlog_6", "delete local file fail");
        }

        return false;
    }

    public static String getDeviceId() {
        return deviceId;
    }


    /**
     * Removes the per-id config file; a later loadConfig recreates it empty.
     */
    public static void deleteConfig(String aId) {
        File file = new File(StorageUtils.getBooksDir()+"_"+aId+".cfg");
        if(file.exists()){
            file.delete();
        }
    }
    /**
     * Returns an empty Properties when the file is absent, creating that file as a side effect.
     * Read errors are printed, and whatever was loaded before the error is returned.
     */
    private static Properties loadConfig(String aId){
        Properties prop = new Properties();
        File file = new File(StorageUtils.getBooksDir()+"_"+aId+".cfg");
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                prop.load(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return prop;
    }
    
    /**
     * Queries the download database for rows with type 0 and reports whether any exist; a null
     * result counts as none. Relies on init having supplied the context.
     */
    public static boolean hasLocalRecords(){
        DownloadDatabase mDownloadDatabase = new DownloadDatabase(context);
        String selection = "type = ?";
        String[] selectionArgs = {String.valueOf(0)};
        List tasks
                = mDownloadDatabase.queryDownloadsWithFascicles(
                        selection, selectionArgs, null);
                    
        if(tasks != null && tasks.size() > 0){
            return true;
        }
        return false;
    }
    
    /**
     * Deletes <hash of update URL>.apk from two fixed directories, one under external storage and
     * one under the app data path. Does nothing when no update URL is stored, and each deleteFile
     * call just returns false if its file is absent.
     */
    public static void deleteDownloadedApks(){
        String updateUrl = ReaderPreferences.getUpdateUrl();
        if(updateUrl != null){
            StringBuffer apkName = new StringBuffer();
            apkName.append(File.separator).append("sdcard").append(File.separator).append("Reader_qljx")
                .append(File.separator).append("Books").append(File.separator).append(hashString(updateUrl)).append(".apk");
            deleteFile(apkName.toString());
            
            apkName = new StringBuffer();
            apkName.append(File.separator).append("data").append(File.separator).append("data").append(File.separator)
            .append("com.renvilia.reader.qljx").append(File.separator).append("Reader_qljx").append(File.separator)
            .append("Books").append(File.separator).append(hashString(updateUrl)).append(".apk");
            deleteFile(apkName.toString());
        }
    }
}
