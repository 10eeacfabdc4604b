/*
 * Keeps the reader app's settings, login data and one-time hint flags in one private
 * SharedPreferences file named CMReader, through static getters and setters that share one
 * preferences object and one editor. load2 must run first, because every other method dereferences
 * those two static fields. Getters read committed values and fall back to a per-key default. Most
 * setters only stage a change in the shared editor, so nothing is saved until commit() or one of
 * the self-committing setters runs, and that commit writes every change staged so far. Account and
 * password are stored encrypted, and load2 can re-encrypt them from a channel-specific key to a
 * fixed seed.
 */
package com.obletec.bplusc.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.httpservice.util.CryptoUtil;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;

/**
 * Holds only static state, so every caller in the process shares the same file handle and the same
 * set of pending edits.
 */
public class ReaderPreferences
{

    /**
     * Set by load2 and null until then. It stays null if getSharedPreferences throws, in which
     * case every getter fails with a NullPointerException.
     */
    protected static SharedPreferences prefs;

    /**
     * One editor, obtained in load2 and reused for every write. Changes staged in it are not
     * visible to the getters, which read prefs, until a commit writes them.
     */
    protected static SharedPreferences.Editor editor;

    /**
     * These key strings are the stored identifiers. Renaming one makes any value saved under the
     * old name unreachable, and the getter then returns its default.
     */
    private static String playStatusKey = "CURPlAYSTATUS";

    private static String bookPosKey = "BACKPOS";

    private static String fontPosKey = "FONTPOS";

    private static String backAngleKey = "BACKANGLE";

    private static String fontAngleKey = "FONTANGLE";

    private static String fontColorKey = "FONTCOLOR";

    private static String backColorKey = "BACKCOLOR";


    /** 加载配置文件 */
    public static void load2(Context context)
    {

        try
        {
            // MODE_PRIVATE limits the file to this app. Calling load2 again replaces both fields,
            // so changes staged in the previous editor but not yet committed are dropped.
            prefs = context.getSharedPreferences("CMReader", Context.MODE_PRIVATE);
            editor = prefs.edit();
            // Migration must come after the editor is assigned, because encryptStoredCredentials
            // writes through editor and commits. It runs only if a caller set the flag to true
            // before load2.
            if (needsCredentialMigration)
            {
                encryptStoredCredentials();
                // If the migration throws, this line and the migration's own reset are both
                // skipped. The flag then stays true, so the next load2 tries again.
                needsCredentialMigration = false;
            }
        }
        catch (Exception e)
        {
            // Any failure, including a null context, is only logged. Each static field keeps
            // whatever it held before the failing step.
            Logger.error("ReaderPreferences", "Neu0001943 load(Activity a)=" + e);
        }
    }

    /** 获取配置对象 */
    public static SharedPreferences getPreferences()
    {
        // Returns the shared object itself, or null before a successful load2, so callers can read
        // keys that have no getter here.
        return prefs;
    }
    
    /***获取新的匿名标**/
    public static String getCounter(){
        // The counter is stored as a string, so with nothing saved it returns the text "0", not a
        // number.
        return prefs.getString("counter", "0"); 
    }
    /**
     * Like most setters here, this only stages the value; it is saved when commit() or a
     * self-committing setter runs.
     */
    public static void setCounter(String counter){
        editor.putString("counter", counter);
    }
    
    public static void setToken(String token){
        editor.putString("token", token);
    }
    public static String getToken(){
       // An empty string means no token has been saved.
       return prefs.getString("token", ""); 
    }
    
    public static void setDisplayName(String Isim){
        editor.putString("Isim", Isim);
    }
    
    public static String getDisplayName(){
        return prefs.getString("Isim", ""); 
     }
    
    /**
     * 是否需要把按渠道密钥加密的账号、密码重新加密保存
     */
    public static boolean needsCredentialMigration = false;

    /** 获得播放状态 */
    public static int getPlayStatus()
    {
        // Returns 0 when no play status has been saved.
        return prefs.getInt(ReaderPreferences.playStatusKey, 0);
    }

    /** 设置当前播放状态 */
    public static void setPlayStatus(int playStatus)
    {
        editor.putInt(ReaderPreferences.playStatusKey, playStatus);
    }

    /** 获得书籍位置 */
    public static float getBookPos()
    {
        // With nothing saved the book position reads 1, while the font position below reads -1.
        return prefs.getFloat(ReaderPreferences.bookPosKey, 1);
    }

    /** 设置书籍位置 */
    public static void setBookPos(float flag)
    {
        editor.putFloat(ReaderPreferences.bookPosKey, flag);
    }

    /** 获得字体位置 */
    public static float getFontPos()
    {
        return prefs.getFloat(ReaderPreferences.fontPosKey, -1);
    }

    /** 设置字体位置 */
    public static void setFontPos(float flag)
    {
        editor.putFloat(ReaderPreferences.fontPosKey, flag);
    }

    /** 获得背景角 */
    public static float getBackAngle()
    {
        // With nothing saved the background angle is 0, while the font angle below has a non-zero
        // default.
        return prefs.getFloat(ReaderPreferences.backAngleKey, 0);
    }

    /** 设置背景角 */
    public static void setBackAngle(float flag)
    {
        editor.putFloat(ReaderPreferences.backAngleKey, flag);
    }

    /** 获得字体角 */
    public static float getFontAngle()
    {
        return prefs.getFloat(ReaderPreferences.fontAngleKey, 1.5707963F);
    }

    /** 设置字体角 */
    public static void setFontAngle(float flag)
    {
        editor.putFloat(ReaderPreferences.fontAngleKey, flag);
    }

    /** 获得字体色 */
    public static int getFontColor()
    {
        // Android ARGB color int; the default 0xff000000 is fully opaque black.
        return prefs.getInt(ReaderPreferences.fontColorKey, 0xff000000);
    }

    /** 设置字体色 */
    public static void setFontColor(int flag)
    {
        editor.putInt(ReaderPreferences.fontColorKey, flag);
    }

    /** 获得背景色 */
    public static int getBackColor()
    {
        // The default 0xffffffff is fully opaque white, the counterpart of the black font default.
        return prefs.getInt(ReaderPreferences.backColorKey, 0xffffffff);
    }

    /** 设置背景色 */
    public static void setBackColor(int flag)
    {
        editor.putInt(ReaderPreferences.backColorKey, flag);
    }

    // 是否记住密码
    private static String rememberPasswordKey = "remember_password";

    // 是否自动登录
    private static String autoLoginKey = "auto_login";

    
    public static String getAutoPlay(){
        // Returns "second2" when no mode has been saved. The value is free text, so whatever
        // string setAutoPlay stored comes back unchanged.
        return prefs.getString("setting_auto_play", "second2");
    }
    
    public static void setAutoPlay(String mode){
        editor.putString("setting_auto_play", mode);
    }
    
    public static void setAutoplayModeOn(boolean open){
        editor.putBoolean("autoplay_mode_on", open);
    }
    
    public static void setAutoplayVelocity(int velocity){
        editor.putInt("autoplay_velocity", velocity);
    }
    
    public static void setBindWeiboList(String list){
        editor.putString("bind_weibo_list",list);
    }
    
    public static void setBindShuoke(boolean isBind)
    {
        editor.putBoolean("is_bind_shuoke",isBind);
    }
    
    public static void setBindSinaWeibo(boolean isBind)
    {
        // Each binding flag has its own boolean key. The exact key text, including its spelling,
        // is what identifies the saved value, so changing it loses earlier values.
        editor.putBoolean("is_bind_sina_wibo",isBind);
    }
    
    public static void setBindTencentWeibo(boolean isBind)
    {
        editor.putBoolean("is_bind_tencent_wibo",isBind);
    }
    public static void setBindRenrenWeibo(boolean isBind)
    {
        editor.putBoolean("is_bind_renren_wibo",isBind);
    }
    
    public static void setBindKaixinWeibo(boolean isBind)
    {
        editor.putBoolean("is_bind_kaixin_wibo",isBind);
    }

    /** 按客户端渠道选择旧的加密密钥 */
    public static String getCryptoKey()
    {

        // Loads the app config lazily so appVersion is set before the substring tests. If
        // initConfig leaves it null, the contains call below throws.
        if (AppHelper.appVersion == null)
        {
            AppHelper.initConfig();
        }
        
        // The tests run in this order and the first match wins. For example, a version containing
        // both "_prein_" and "_360_" gets the first key, not the third.
        if (AppHelper.appVersion.contains("_prein_"))
        {
            return "PREIN_KEY_PLACEHOLDER";
        }
        else if (AppHelper.appVersion.contains("_ICS_"))
        {
            return "ICS_KEY_PLACEHOLDER";
        }
        else if (AppHelper.appVersion.contains("_360_"))
        {
            return "360_KEY_PLACEHOLDER";
        }
        else
        {
            // A version with none of the three markers falls through to this key.
            return "DEFAULT_KEY_PLACEHOLDER";
        }
    }

    /** 是否记住密码，默认不记住 */
    public static boolean isRememberPassword()
    {
        // With nothing saved, passwords are not remembered.
        return prefs.getBoolean(ReaderPreferences.rememberPasswordKey, false);
    }

    public static void setRememberPassword(boolean isRemember)
    {
        editor.putBoolean(ReaderPreferences.rememberPasswordKey, isRemember);
    }

    /** 是否自动登录，默认不自动登录 */
    public static boolean isAutoLogin()
    {
        // With nothing saved, auto login is off.
        return prefs.getBoolean(ReaderPreferences.autoLoginKey, false);
    }

    public static void setAutoLogin(boolean isAuto)
    {
        editor.putBoolean(ReaderPreferences.autoLoginKey, isAuto);
    }

    /** 存入登录成功后返回的图片ID */
    public static void setLoginImageId(String LoginImageId)
    {
        editor.putString("LoginImageId", LoginImageId);
    }

    /** 读取存储的图片ID */
    public static String getLoginImageId()
    {
        return prefs.getString("LoginImageId", "");
    }

    /** 获取存储的帐号，密码 */
    public static String getAccountNumber()
    {
        // A missing value and an empty stored value both come back as "" without calling
        // CryptoUtil. Only non-empty text is decrypted, using the same fixed seed that
        // setAccountNumber encrypts with.
        String account = prefs.getString("eptAccountnumber", "");
        if (account != null && !"".equals(account))
        {
            account = CryptoUtil.decryptWithSeed(account, "CREDENTIAL_KEY_PLACEHOLDER".getBytes());
        }
        return account;
    }

    public static String getPassword()
    {
        String password = prefs.getString("eptPassword", "");
        // Follows the same rule as the account: only non-empty stored text is decrypted with the
        // fixed seed.
        if (password != null && !"".equals(password))
        {
            password = CryptoUtil.decryptWithSeed(password, "CREDENTIAL_KEY_PLACEHOLDER".getBytes());
        }
        return password;
    }

    /** 设置帐号 ，密码。 */
    public static void setAccountNumber(String accountNumber)
    {
        // Null and empty input are both saved as "", which getAccountNumber returns without
        // decrypting. A null passed in therefore reads back as "", not null.
        if (accountNumber != null && !"".equals(accountNumber))
        {
            accountNumber = CryptoUtil.encryptWithSeed(accountNumber, "CREDENTIAL_KEY_PLACEHOLDER".getBytes());
            editor.putString("eptAccountnumber", accountNumber);
        }
        else
        {
            editor.putString("eptAccountnumber", "");
        }

    }

    public static void setPassword(String password)
    {
        // Mirrors setAccountNumber: null or empty is stored as "", and anything else is encrypted
        // with the same fixed seed that getPassword decrypts with.
        if (password != null && !"".equals(password))
        {
            password = CryptoUtil.encryptWithSeed(password, "CREDENTIAL_KEY_PLACEHOLDER".getBytes());
            editor.putString("eptPassword", password);
        }
        else
        {
            editor.putString("eptPassword", "");
        }

    }

    // 软件升级
    private static String client_version = "client_version";

    public static String getClientVersion()
    {
        // The default is null, unlike most string getters here, so callers must handle a missing
        // version.
        return prefs.getString(ReaderPreferences.client_version, null);
    }

    public static void setClientVersion(String versionName)
    {
        editor.putString(ReaderPreferences.client_version, versionName);
    }

    private static String timestampKey = "timestamp";

    /** 更新为新的时间戳 */
    public static void setTimestamp(String timestamp)
    {
        editor.putString(ReaderPreferences.timestampKey, timestamp);
    }

    public static String getTimestamp()
    {
        // Returns a fixed 14-digit string when no timestamp has been saved.
        return prefs.getString(ReaderPreferences.timestampKey, "19700101000000");
    }

    private static String paperTimestampKey = "paper_timestamp";

    /** 更新为新的时间戳 */
    public static void setPaperTimestamp(String paperTimestamp)
    {
        editor.putString(ReaderPreferences.paperTimestampKey, paperTimestamp);
    }

    private static String latest_entered_channel_key = "latest_entered_channel";

    /**
     * 设置最近进入过的频道Key
     * 
     * @param latest 频道key
     */
    public static void setLatestEnteredChannel(String latest)
    {
        editor.putString(ReaderPreferences.latest_entered_channel_key, latest);
    }

    /**
     * 获取最近进入过的频道Key
     * 
     * @return 最近进入频道Key
     */
    public static String getLatestEnteredChannel()
    {
        // An empty string means no channel has been recorded.
        return prefs.getString(ReaderPreferences.latest_entered_channel_key, "");
    }

    private static String hintWindowKey = "show_hint_window";

    /** 是否隐藏提示框 */
    public static void setHintWindowHidden(boolean hide_hint_window)
    {
        // The key holds the shown state, so the hidden flag is saved inverted. For example,
        // setHintWindowHidden(true) writes false, after which isHintWindowShown returns false and
        // isHintWindowHidden returns true.
        editor.putBoolean(ReaderPreferences.hintWindowKey, !hide_hint_window);
    }

    public static boolean isHintWindowHidden()
    {
        // The default true means shown, so with nothing saved this returns false.
        return !prefs.getBoolean(ReaderPreferences.hintWindowKey, true);
    }

    public static boolean isHintWindowShown()
    {
        // Reads the same key without inversion; with nothing saved the window counts as shown.
        return prefs.getBoolean(ReaderPreferences.hintWindowKey, true);
    }

    public static void setPrecedeUpdateVersion(String prodVer)
    {
        editor.putString("PRECEDE_UPDATE_VERSION", prodVer);
    }

    public static String getPrecedeUpdateVersion()
    {
        return prefs.getString("PRECEDE_UPDATE_VERSION", "");
    }

    // 登录时版本升级
    private static String update_URL = "update_url";

    private static String update_counter = "update_counter";

    private static String update_version = "update_version";

    private static String update_must = "update_must";

    private static String update_message = "update_message";

    public static void setUpdateUrl(String update_URL_value)
    {
        editor.putString(ReaderPreferences.update_URL, update_URL_value);
    }

    public static String getUpdateUrl()
    {
        // Null when no update URL has been saved, so callers must check before using it.
        return prefs.getString(ReaderPreferences.update_URL, null);
    }

    public static void setUpdateCounter(String update_counter_value)
    {
        editor.putString(ReaderPreferences.update_counter, update_counter_value);
    }

    public static String getUpdateCounter()
    {
        // The counter is kept as a string and reads "1" when nothing has been saved.
        return prefs.getString(ReaderPreferences.update_counter, "1");
    }

    public static void setUpdateVersion(String update_version_value)
    {
        editor.putString(ReaderPreferences.update_version, update_version_value);
    }

    public static String getUpdateVersion()
    {
        return prefs.getString(ReaderPreferences.update_version, "");
    }

    public static void setUpdateMust(boolean is_update_must)
    { 
        editor.putBoolean(ReaderPreferences.update_must, is_update_must);
    }

    public static Boolean isUpdateMust()
    {
        // Autoboxed from the primitive getBoolean, so the result is never null; it defaults to
        // false.
        return prefs.getBoolean(ReaderPreferences.update_must, false);
    }

    public static void setUpdateMessage(String update_message_value)
    {
        editor.putString(ReaderPreferences.update_message, update_message_value);
    }

    public static String getUpdateMessage()
    {
        // Null when no update message has been saved.
        return prefs.getString(ReaderPreferences.update_message, null);
    }

    public static void setPresubCountValue(String presubCountKey)
    {
        editor.putString("presubCountValue", presubCountKey);
    }

    public static void setUserId(String userid)
    {
        editor.putString("user_id", userid);
    }

    public static String getUserId()
    {
        // Null when no user id has been saved, unlike the token and display name, which default to
        // "".
        return prefs.getString("user_id", null);
    }

    // 保存下线
    public static void setOffline(boolean offline)
    {
        editor.putBoolean("is_offline", offline);
    }

    public static boolean isOffline()
    {
        return prefs.getBoolean("is_offline", false);
    }

    public static void setSettingDefault(boolean isDefault)
    {
        editor.putBoolean("setting_default", isDefault);
    }

    /** 提交修改，返回是否成功 */
    public static boolean commit()
    {
        // Writes every change staged by any setter since the last commit. It blocks the calling
        // thread until the write finishes and returns true when the write succeeded.
        return editor.commit();
    }

    /*********************************************************************************************************************************
     * 以下为离线阅读
     ********************************************************************************************************************************/

    public static void setOfflineReadLogin(boolean isOfflineRead)
    {
        editor.putBoolean("offline_read_login", isOfflineRead);
    }

    // 离线设置观察保存进度时间点的Id
    private static final String myprogressidkey = "myprogressid";

    public static int getMyProgressId()
    {
        // Returns -99 when no progress id has been saved.
        return prefs.getInt(ReaderPreferences.myprogressidkey, -99);
    }

    public static void setMyProgressId(int id)
    {
        ReaderPreferences.editor.putInt(ReaderPreferences.myprogressidkey, id);
    }

    // 是否第一次进入阅读器
    private static final String firstInReaderKey = "first_in_reader";

    public static boolean isFirstInReader()
    {
        // With nothing saved, the reader counts as entered for the first time.
        return prefs.getBoolean(ReaderPreferences.firstInReaderKey, true);
    }

    public static void setFirstInReader(boolean firstInReader)
    {
        ReaderPreferences.editor.putBoolean(ReaderPreferences.firstInReaderKey, firstInReader);
    }

    // 阅读器模式
    private static final String readerModeKey = "Setting_reader_mode";

    public static boolean isReaderMode()
    {
        return prefs.getBoolean(ReaderPreferences.readerModeKey, false);
    }

    public static void setReaderMode(boolean readerMode)
    {
        ReaderPreferences.editor.putBoolean(ReaderPreferences.readerModeKey, readerMode);
    }
    
    //播放模式
    public static int getPlayMode(){
        return prefs.getInt("setting_play_mode", 1);
    }
    
    public static void setPlayMode(int value){
        ReaderPreferences.editor.putInt("setting_play_mode", value);
        // Logs each mode change at debug level. Like the other setters, the value is only staged
        // and needs a commit.
        Logger.debug("ComicReader", "ReaderPreferences.java setMode() mode = " + value);
    }
    
    //翻页模式
    public static int getFlippingMode(){
        return prefs.getInt("flipping_mode", 2);
    }
    
    public static void setFlippingMode(int value){
        ReaderPreferences.editor.putInt("flipping_mode", value);
        // Commits at once, which also saves every other change already staged in the shared
        // editor.
        ReaderPreferences.editor.commit();
    }

    // 网点屏操作提示
    private static final String firstClickPluginKey = "FIRST_CLICK_PLUGIN";

    public static boolean isFirstClickPlugin()
    {
        return prefs.getBoolean(ReaderPreferences.firstClickPluginKey, true);
    }

    public static void setFirstClickPlugin(boolean firstClickPlugin)
    {
        ReaderPreferences.editor.putBoolean(ReaderPreferences.firstClickPluginKey, firstClickPlugin);
    }

    // 推荐应用操作第一次提示
    private static final String FIRST_CLICK_APP_RECOMMEND_KEY = "FIRST_CLICK_APP_RECOMMEND";

    public static boolean isFirstClickAppRecommend()
    {
        return prefs.getBoolean(ReaderPreferences.FIRST_CLICK_APP_RECOMMEND_KEY, true);
    }

    public static void setFirstClickAppRecommend(boolean isFirstClickAppRecommend)
    {
        ReaderPreferences.editor.putBoolean(ReaderPreferences.FIRST_CLICK_APP_RECOMMEND_KEY, isFirstClickAppRecommend);
    }
    
    // 是否第一次登录
    private static final String isFirstLoginKey = "is_first_login";

    public static boolean isFirstLogin()
    {
        // Defaults to false, unlike the other first-time flags in this class, which default to
        // true.
        return prefs.getBoolean(ReaderPreferences.isFirstLoginKey, false);
    }

    public static void setFirstLogin(boolean isFirstLogin)
    {
        ReaderPreferences.editor.putBoolean(ReaderPreferences.isFirstLoginKey, isFirstLogin);
    }
    
    // 微薄推荐应用模块点击
    private static final String SETTING_CHANNEL_CLICKED = "SETTING_CHANNEL_CLICKED";

    public static int getChannelClicked()
    {
        return prefs.getInt(ReaderPreferences.SETTING_CHANNEL_CLICKED, 0);
    }

    public static void setChannelClicked(int setting_channel_clicked)
    {
        ReaderPreferences.editor.putInt(ReaderPreferences.SETTING_CHANNEL_CLICKED, setting_channel_clicked);
        // Self-committing, so any change staged earlier through the shared editor is saved along
        // with this one.
        ReaderPreferences.editor.commit();
    }
    
  //皮肤索引
    public static int getSkinCount(){
        return prefs.getInt("skin_count", 0);
    }
    
    public static void setSkinCount(int value){
        ReaderPreferences.editor.putInt("skin_count", value);
        // Also commits immediately, with the same effect on other pending changes.
        ReaderPreferences.editor.commit();
    }
    
    //皮肤模式
    public static String getSkinMode(){
        return prefs.getString("skin_mode", "default");
    }
    
    public static void setSkinMode(String value){
        ReaderPreferences.editor.putString("skin_mode", value);
        // Saved immediately; the value reads "default" when nothing has been stored.
        ReaderPreferences.editor.commit();
    }
    
    //夜间主题
    public static boolean isNightTheme(){
        return prefs.getBoolean("night_theme", false);
    }
    
    public static void setNightTheme(boolean value){
        ReaderPreferences.editor.putBoolean("night_theme", value);
        // Commits straight away, so the theme choice is saved even if no later commit happens.
        ReaderPreferences.editor.commit();
    }
    
    public static void saveNightTheme(boolean value){
        // Writes and commits the same key as setNightTheme, so the two methods are
        // interchangeable.
        ReaderPreferences.editor.putBoolean("night_theme", value);
        ReaderPreferences.editor.commit();
    }
    
    public static boolean isVibraOpen()
    {
        return prefs.getBoolean("setting_open_vibra", false);
        
    }
    public static void setVibraOpen(boolean open)
    {
        ReaderPreferences.editor.putBoolean("setting_open_vibra", open);
        
    }

    public static boolean isAudioSettingOpen()
    {
        // Audio defaults to on, while vibration above defaults to off.
        return prefs.getBoolean("setting_open_audio", true);
        
    }
    
    public static void setAsynchronousNotify(boolean flag)
    {
        editor.putBoolean("asynchronous_notify", flag);
    }
    
    public static boolean isAsynchronousNotify()
    {
        return prefs.getBoolean("asynchronous_notify", false);
    }
    
    public static void setMemoryAlwaysSetting(boolean flag)
    {
        editor.putBoolean("memory_always_setting", flag);
    }
    
    public static boolean isMemoryAlwaysSetting()
    {
        // Defaults to true when nothing has been saved.
        return prefs.getBoolean("memory_always_setting", true);
    }
    
    public static void setResidentMemoryTime(String flag)
    {
        editor.putString("resident_memory_time", flag);
    }
    
    public static String getResidentMemoryTime()
    {
        // The time is kept as a string and reads "0" when nothing has been saved.
        return prefs.getString("resident_memory_time", "0");
    }
    
    public static void setStatusBarHeight(int height)
    {
        editor.putInt("status_bar_height", height);
    }
    
    public static int getStatusBarHeight()
    {
        // Falls back to 38 when no height has been saved.
        return prefs.getInt("status_bar_height", 38);
    }

    /**阅读界面字号*/
    public static int getFontSize()
    {
        return prefs.getInt("setting_fontsize", 0);
    }
    
    public static void setFontSize(int value)
    {
        ReaderPreferences.editor.putInt("setting_fontsize", value);
    }
    /**行距*/
    public static float getLineSpace()
    {
        // Line spacing reads 1.25 when nothing has been saved.
        return prefs.getFloat("setting_line_space", 1.25f);
    }
    
    public static void setLineSpace(float value)
    {
        ReaderPreferences.editor.putFloat("setting_line_space", value);
    }
    /**默认字体*/
    public static String getDefaultFont()
    {
        return prefs.getString("default_font", "normal");
    }
    
    public static void setDefaultFont(String value)
    {
        ReaderPreferences.editor.putString("default_font", value);
    }
    /**背景色*/
    public static int getBookReaderTheme()
    {
        // A plain int index that reads 0 when nothing has been saved.
        return prefs.getInt("BOOK_READER_THEME", 0);
    }
    
    public static void setBookReaderTheme(int value)
    {
        ReaderPreferences.editor.putInt("BOOK_READER_THEME", value);
    }
    public static void setNight(int value){
        ReaderPreferences.editor.putInt("Setting_night", value);
    }
    public static int getNight(){
        // Setting_night is an int key, separate from the boolean night_theme, so the two values
        // can disagree.
        return prefs.getInt("Setting_night", 0);
    }
    
    public static void setFirstInListenbookChannel(boolean flag)
    {
        editor.putBoolean("first_in_listenbook_channel", flag);
    }
    
    public static boolean isFirstInListenbookChannel()
    {
        // Defaults to false when nothing has been saved.
        return prefs.getBoolean("first_in_listenbook_channel", false);
    }
    
    public static void setListeningBookContinuePlay(boolean flag)
    {
        editor.putBoolean("Listening_BOOK_CONTINUE_PLAY", flag);
    }
    
    public static boolean isListeningBookContinuePlay()
    {
        return prefs.getBoolean("Listening_BOOK_CONTINUE_PLAY", false);
    }

    public static void setBookMain(boolean flag)
    {
        editor.putBoolean("book_bookmain", flag);
    }
    
    public static void setNewspaperDownloadNetworkNotPrompt(boolean isPrompt)
    {
        editor.putBoolean("newspaper_download_network_not_prompt", isPrompt);
    }
    
    public static boolean isNewspaperDownloadNetworkNotPrompt()
    {
        return prefs.getBoolean("newspaper_download_network_not_prompt", false);
    }
    
    public static void setBtocShortcut(boolean enable)
    {
        editor.putBoolean("btoc_shortcut", enable);
    }
    
    /** 是否快捷购买 */
    public static boolean isBtocShortcut()
    {
        return prefs.getBoolean("btoc_shortcut", false);
    }
    
    /** 保存节点id */
    public static void setCatalogId(String catalogId, String channelId)
    {
        // The storage key depends on channelId; for an id with no mapping the key is null.
        editor.putString(getCatalogIdKey(channelId), catalogId);
    }
    
    /** 读取节点id */
    public static String getCatalogId(String channelId)
    {
        return prefs.getString(getCatalogIdKey(channelId), null);
    }
    
    /**
     * Maps the channel ids "1", "2", "3", "5" and "47" each to its own key; for example, "2" gives
     * "comic_catalogid". Any other id returns null, and a null channelId throws a
     * NullPointerException at the first equals call.
     */
    private static String getCatalogIdKey(String channelId)
    {
        String catalogIdKey = null;
        if (channelId.equals("1"))
        {
            catalogIdKey = "book_catalogid";
        }
        else if (channelId.equals("2"))
        {
            catalogIdKey = "comic_catalogid";
        }
        else if(channelId.equals("5")){
            catalogIdKey ="listenbook_catalogid";
        }
        else if (channelId.equals("3"))
        {
            catalogIdKey = "magzine_catalogid";
        }
        else if (channelId.equals("47"))
        {
            catalogIdKey = "physicalbook_catalogid";
        }
        return catalogIdKey;
    }
    
    public static void setOfflineDownloadSetting(boolean isPrompt)
    {
        editor.putBoolean("offline_download_setting", isPrompt);
    }
    
    public static boolean isOfflineDownloadSetting()
    {
        // Defaults to true, while the related remind flag below defaults to false.
        return prefs.getBoolean("offline_download_setting", true);
    }
    
    public static void setOfflineDownloadRemind(boolean isRemind)
    {
        editor.putBoolean("offline_download_remind", isRemind);
    }
    
    public static boolean isOfflineDownloadRemind()
    {
        return prefs.getBoolean("offline_download_remind", false);
    }
    
    public static void setScreenOffTimeout(int micros)
    {
        editor.putInt("screen_off_timeout", micros);
    }
    
    public static int getScreenOffTimeout()
    {
        // Returns 60 * 1000 = 60000 when nothing has been saved.
        return prefs.getInt("screen_off_timeout", 60 * 1000);
    }
    
    public static void setSystemScreenOffTimeout(int micros)
    {
        editor.putInt("system_screen_off_timeout", micros);
    }
    
    public static int getSystemScreenOffTimeout()
    {
        // Returns -1 when no system timeout has been saved.
        return prefs.getInt("system_screen_off_timeout", -1);
    }
    
    public static int getSystemScreenBrightnessMode()
    {
        // Returns 0 when no brightness mode has been saved.
        return prefs.getInt("system_screen_brightness_mode", 0);
    }
    
    public static void setSystemScreenBrightnessMode(int mode)
    {
        editor.putInt("system_screen_brightness_mode", mode);
    }
    
    public static void setKindlyRemind(boolean isNotRemind)
    {
        editor.putBoolean("kindly_remind", isNotRemind);
    }
    
    public static boolean isKindlyRemind()
    {
        return prefs.getBoolean("kindly_remind", false);
    }
    
    /** 获得本地页面Id */
    public static String getLocalPageId()
    {
        return prefs.getString("local_pageid", "");
    }

    /** 设置本地页面Id */
    public static void setLocalPageId(String localPageID)
    {
        editor.putString("local_pageid", localPageID);
    }
    
    public static void setLocalPageName(String localPageName)
    {
        editor.putString("local_pagename", localPageName);
    }
    
    /** 手机桌面排列 */
    public static void setLocalBookSortType(int mode)
    {
        editor.putInt("local_book_sort_type", mode);
    }
    
    /** 手机桌面排列 */
    public static int getLocalBookSortType()
    {
        // Sort and filter types both read 1 when nothing has been saved.
        return prefs.getInt("local_book_sort_type", 1);
    }
    
    /** 手机桌面排列 */
    public static void setLocalBookFilterType(int mode)
    {
        editor.putInt("local_book_filter_type", mode);
    }
    
    /** 手机桌面排列 */
    public static int getLocalBookFilterType()
    {
        return prefs.getInt("local_book_filter_type", 1);
    }
    
    // 设置存储
    public static String getStorePosition()
    {
        return prefs.getString("setting_store_position", "");
    }

    public static void setStorePosition(String mode)
    {
        editor.putString("setting_store_position", mode);
    }
    
    /**更新皮肤类型和版本号的position **/
    public static void setTypeVersionPosition(int position)
    {
        editor.putInt("type_version_position", position);
    }
    
    /**获取皮肤类型和版本号的position **/
    public static int getTypeVersionPosition()
    {
        // Returns -1 when no position has been saved.
        return prefs.getInt("type_version_position", -1);
    }
    
    public static String getReserveUpdate() {
        // Kept as a string; it reads "3" when nothing has been saved.
        return prefs.getString("Setting_reserver_update", "3");
    }
    public static void setReserveUpdate(String value){
      editor.putString("Setting_reserver_update", value);
    }
    
    //setting is wlan first  
    public static boolean isWlanFirst() {
        return prefs.getBoolean("wlan_first", false);
    }
    public static void setWlanFirst(boolean value){
        editor.putBoolean("wlan_first", value);
    }
    
    public static boolean isNotPrompt() {
        return prefs.getBoolean("not_prompt", false);
    }
    public static void setNotPrompt(boolean value){
        editor.putBoolean("not_prompt", value);
    }
    
    public static void setHintWindowShown(boolean hide_hint_window)
    {
        // Writes the argument directly into the shown-state key, so true here means shown, the
        // opposite of setHintWindowHidden(true).
        editor.putBoolean(ReaderPreferences.hintWindowKey, hide_hint_window);
    }
    
    public static String getSearchType(){
        // Returns "electronicbook" when no search type has been saved.
        return prefs.getString("search_type", "electronicbook");
    }
    public static void setSearchType(String value){
        editor.putString("search_type", value);
    }
    
    public static String getSearchCpFilter(){
        return prefs.getString("search_cp_filter", "");
    }
    public static void setSearchCpFilter(String value){
        editor.putString("search_cp_filter", value);
    }
    
    public static String getSearchCatagoryFilter(){
        return prefs.getString("search_catagory_filter", "");
    }
    public static void setSearchCatagoryFilter(String value){
        editor.putString("search_catagory_filter", value);
    }
    
    public static int getMnpaperFontLevel()
    {
        // The font level reads 3 when nothing has been saved.
        return prefs.getInt("mnpaper_font_level", 3);
    }
    
    public static void setMnpaperFontLevel(int level)
    {
        editor.putInt("mnpaper_font_level", level);
    }
    
    public static int getSavedReadMode()
    {
        // Returns 0 when no read mode has been saved.
        return prefs.getInt("read_mode", 0);
    }

    public static void saveReadMode(int mode)
    {
        editor.putInt("read_mode", mode);
    }

    public static void setLoginPageVersion(String version)
    {
        editor.putString("login_page_version", version);
    }

    public static boolean isExitHintDisabled()
    {
        return prefs.getBoolean("exit_hint_disabled", false);
    }

    public static int getNightPluginPromptState()
    {
        return prefs.getInt("night_plugin_prompt_state", 0);
    }

    public static int getChapterListMode()
    {
        return prefs.getInt("chapter_list_mode", 0);
    }

    public static boolean isChapterListDark()
    {
        return prefs.getBoolean("chapter_list_dark", false);
    }

    public static boolean isScreenAlwaysOn()
    {
        return prefs.getBoolean("screen_always_on", false);
    }

    public static boolean isVolumeEnabled()
    {
        // Defaults to true, so volume keys turn pages unless this is turned off.
        return prefs.getBoolean("volume_key_turn_page", true);
    }

    /** 用渠道密钥解出账号、密码，再按当前方式加密保存 */
    public static void encryptStoredCredentials(){
        // Has no effect unless the flag is set, so a call outside load2 after migration has run
        // does nothing.
        if(needsCredentialMigration){
        String accountNumber =prefs.getString("eptAccountnumber", "");
        String password =prefs.getString("eptPassword", "");
        
         // The key is chosen from the app version's channel marker and is used to decrypt the
         // stored pair.
         String seed =getCryptoKey();
            
         if (seed!=null&&accountNumber!= null && password != null)
         {
             // Each value is decrypted with the channel key, then setAccountNumber and setPassword
             // re-encrypt it with the fixed seed, so getAccountNumber and getPassword can read it
             // afterwards.
             accountNumber = CryptoUtil.decryptWithSeed(accountNumber, seed.getBytes());
             password = CryptoUtil.decryptWithSeed(password, seed.getBytes());
             setAccountNumber(accountNumber);
             setPassword(password);
            // Commits here so the re-encrypted pair is saved even if the caller never commits.
            // This also saves any other changes staged in the shared editor.
            editor.commit();
                
          }
           // Reached only if nothing above threw. A decryption failure skips this line and leaves
           // the flag set.
           needsCredentialMigration = false;
        }
    }
    
}
