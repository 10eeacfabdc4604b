/*
 * Static helpers for an Android reader app, built around configuration, server result codes, video
 * playback and device reporting. Configuration (version string, key, portal address, download
 * host) is chosen by the constant build type, filled by initConfig, and pulled in lazily by each
 * getter whose field is still null. getErrorMessage turns server result codes into localized
 * prompt text. playVideo decides between an offline alert, a local-video dialog, a mobile-data
 * confirmation and a direct VIEW intent, and playStreamUrl fetches a page, pulls a stream address
 * out of it and plays it. Device facts (screen, user agent, memory, phone identifiers) are
 * gathered and sent through an upload presenter, and init clears cached files at startup. Methods
 * that call HttpUtils.getContext() rely on that context already being set.
 */
package com.obletec.bplusc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.NetworkType;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.UploadTerminalInfoPresenter;
import com.obletec.bplusc.presenter.order.BookDetail;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class AppHelper {
    /**
     * 正式环境
     */
    public static final BuildType environment = BuildType.FORMAL;
    /**
     * 应用版本号
     */
    public static String appVersion = null;

    /**
     * 应用key
     */
    private static String appKey = null;

    /**
     * portal接口地址
     */
    public static String portalUrl = null;

    /**
     * 下载地址
     */
    private static String downloadHost = null;

    /**
     * A plain holder written by setCachedString and read by getCachedString; nothing else in this
     * class touches it.
     */
    private static String cachedString = null;

    public static boolean enabled = false;

    /**
     * Display.getSize only exists from API level 13 on. On older platforms the call throws
     * NoSuchMethodError, which is caught so the method falls back to the older getWidth/getHeight
     * pair.
     */
    public static Point getDisplaySize(Display display) {
        final Point sieze = new Point();
        try {
            display.getSize(sieze);
        } catch (NoSuchMethodError e) {
            sieze.x = display.getWidth();
            sieze.y = display.getHeight();
        }
        return sieze;
    }

    /**
     * The button must sit in a LinearLayout, otherwise the cast of its layout params throws
     * ClassCastException. Both resource ids name dimensions, converted to pixels and truncated by
     * the int cast, so 12.7px becomes 12. Only the left margin is set; top, right and bottom are
     * forced to 0.
     */
    public static Button layoutButton(Button view, int leftRsid, int widthRsid) {
        LinearLayout.LayoutParams parames = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        parames.setMargins(
                (int) HttpUtils.getContext().getResources()
                        .getDimension(leftRsid), 0, 0, 0);
        view.setLayoutParams(parames);
        // The width goes straight onto the params object that was just attached, rather than
        // through a second setLayoutParams call.
        view.getLayoutParams().width = (int) HttpUtils.getContext()
                .getResources().getDimension(widthRsid);
        return view;
    }

    /**
     * initConfig fills all four config fields at once, so the first call to any of the lazy
     * getters also fills the values the others return.
     */
    public static String getAppVersion() {
        if (appVersion == null) {
            initConfig();
        }
        return appVersion;
    }

    /**
     * Copies one byte at a time until read returns -1, and does not close the stream; the caller
     * owns it. ISO-8859-1 maps every byte to exactly one char, so no byte is dropped or rejected.
     * Multi-byte UTF-8 text therefore comes back as one char per byte rather than decoded
     * characters.
     */
    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = is.read();
        while (i != -1) {
            bo.write(i);
            i = is.read();
        }
        return (new String(bo.toByteArray(), "ISO-8859-1"));
    }

    /**
     * 将错误码转变为应用通用的提示语
     */
    public static String getErrorMessage(String error) {

        // Without a context no string resource can be loaded, so the method returns null rather
        // than a message. Callers must handle a null result as well as an empty one.
        if (HttpUtils.getContext() == null) {
            return null;
        }

        // Every branch below selects a string resource keyed on this parsed number. Several codes
        // share one resource, and unknown codes fall to the default branch.
        int nCode = StringUtils.parseResultCode(error);
        String message = "";
        switch (nCode) {
            // -1 and -2 share the generic network-error hint, the same text the default branch
            // starts from.
            case -2:
            case -1:// 网络异常
                message = HttpUtils.getContext().getString(
                        R.string.network_error_hint);
                break;
            case -3:
            	message = HttpUtils.getContext().getString(
                        R.string.sendRequest_wap2net_error);
            	break;
            // Code 0 still yields a message, the success text, not an empty string.
            case 0:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_success);
                    break;
            case 2016:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_subscribe_error);
                break;
            case 2017:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2017);
            	break;
            case 2026:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2026);
            	break;
            case 2027:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2027);
            	break;
            case 2019:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2019);
            	break;
            case 2020:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2020);
            	break;
            case 2021:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2021);
            	break;
            case 2023:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2023);
            	break;
            case 2024:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2024);
            	break;
            case 2025:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2025);
            	break;
            case 2049:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2049);
            	break;
            case 2048:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2048);
            	break;
            case 2010:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2010);
            	break;
            case 2022:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_duplicate_subscribe_error);
            	break;
            case 2028:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2028);
            	break;
            case 2029:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2029);
            	break;
            case 2030:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2030);
            	break;
            case 2042:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_2042);
                break;
            case 2043:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_2043);
                break;
            case 2031:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_2031);
                break;
            case 2033:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_2033);
                break;   
            case 2034:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2034);
            	break;
            case 2041:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2041);
            	break;
            case 2040:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2040);
            	break;
            case 2046:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2046);
            	break;
            case 2051:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2051);
            	break;
            case 2044:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2044);
            	break;
            case 2055:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2055);
            	break;
            case 2045:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_2045);
            	break;
            case 7004:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_7004);
            	break;
            case 7015:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_7015);
            	break;
            case 9006:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_9006);
            	break;
            case 9007:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_9007);
            	break;
            // Codes 7031, 7032 and 7033 all fall through to one combined resource.
            case 7031: 
            case 7032:
            case 7033:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_7031_7032_7033);
            	break;
            case 7034:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_7034);
            	break;
            case 7073:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_7073);
            	break;
            case 7072:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_7072);
            	break;
            case 7071:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_7071);
            	break;
            case 7070:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_7070);
            	break;
            case 7075:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_7075);
            	break;
            case 7076:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_7076);
            	break;
            case 7074:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_7074);
            	break;
            case 7038:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_7038);
                break;
            case 20003:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_20003);
                break;
            case 20006:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_20006);
                break;
            // Codes 7087 through 7090 fall through to a single combined resource.
            case 7087:
            case 7088:
            case 7089:
            case 7090:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_7087_7088_7089_7090);
                break;
            case 6201:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_6201);
                break;
            case 20007:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_20007);
                break;
            case 20009:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_20009);
                break;
            case 4001:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_4001);
                break;
            case 6101:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_6101);
            	break;
            case 6100:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_6100);
            	break;
            case 6102:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_6102);
            	break;
            case 6105:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_6105);
            	break;
            case 20010:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_20010);
                break;
            case 4002:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_4002);
                break;
            case 7006:
            	 message = HttpUtils.getContext().getString(
                         R.string.server_response_7006);             	
                 break;
            case 7010:                          
                message = HttpUtils.getContext().getString(
                        R.string.server_response_7010);
                break;
            case 7005:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_7005);
                break;
            case 7000:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_7000);
                break;
            case 20061:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_20061);
                break;
            case 20041:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_20041);
                break;
            case 20042:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_20042);
                break;
            case 20044:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_20044);
                break;
            case 20045:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20045);            	
                break;
            case 20046:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20046);            	
                break;
            case 20047:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20047);            	
                break;
            case 20013:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20013);           	
                break;
            case 20012:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20012);           	
                break;
            case 20014:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20014);           	
                break;
            case 20015:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20015);          	
                break;
            case 20025:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20025);          	
                break;
            case 20027:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20027);          	
                break;
            case 20029:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20029);          	
                break;
            case 20030:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20030);          	
                break;
            case 20031:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20031);
                break;
            case 20032:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20032);
            	break;
            case 20033:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20033);
            	break;
            case 20034:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20034);
            	break;
            case 20035:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20035);
            	break;
            case 20036:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20036);
            	break;
            case 20037:
            	message = HttpUtils.getContext().getString(
                        R.string.server_response_20037);
            	break;
            case 7103:
            	message = HttpUtils.getContext().getString(R.string.server_response_7103);
            	break;
            case 7104:
            	message = HttpUtils.getContext().getString(R.string.server_response_7104);
            	break;
            case 7108:
            	message = HttpUtils.getContext().getString(R.string.server_response_7108);
            	break;
            case 7109:
                message = HttpUtils.getContext().getString(R.string.server_response_7109);
                break;
            case 7111:
                message = HttpUtils.getContext().getString(R.string.server_response_7111);
                break;
            case 7112:
                message = HttpUtils.getContext().getString(R.string.server_response_7112);
                break;
            case 7113:
                message = HttpUtils.getContext().getString(R.string.server_response_7113);
                break;
            case 7120:
                message = HttpUtils.getContext().getString(R.string.server_response_7120);
                break;
            case 7121:
                message = HttpUtils.getContext().getString(R.string.server_response_7121);
                break;
            case 7155:
                message = HttpUtils.getContext().getString(R.string.server_response_7155);
                break;
            case 30001:
            	message = HttpUtils.getContext().getString(R.string.server_response_30001);
            	break;
            case 30011:
            	message = HttpUtils.getContext().getString(R.string.server_response_30011);
            	break;
            case 30016:
            	message = HttpUtils.getContext().getString(R.string.server_response_30016);
            	break;
            case 30017:
            	message = HttpUtils.getContext().getString(R.string.server_response_30017);
            	break;
            case 30018:
            	message = HttpUtils.getContext().getString(R.string.server_response_30018);
            	break;
            case 30019:
            	message = HttpUtils.getContext().getString(R.string.server_response_30019);
            	break;
            case 30022:
            	message = HttpUtils.getContext().getString(R.string.server_response_30022);
            	break;
            case 30023:
            	message = HttpUtils.getContext().getString(R.string.server_response_30023);
            	break;
            case 30024:
            	message = HttpUtils.getContext().getString(R.string.server_response_30024);
            	break;
            case 20100:
            	message = HttpUtils.getContext().getString(R.string.server_response_20100);
            	break;
            case 20101:
            	message = HttpUtils.getContext().getString(R.string.server_response_20101);
            	break;
            case 20102:
            	message = HttpUtils.getContext().getString(R.string.server_response_20102);
            	break;
            case 7022:
            	message = HttpUtils.getContext().getString(R.string.server_response_7022);
            	break;
            // Codes 3106 and 3107 share a message.
            case 3106:
            case 3107:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_3106_3107);
            	break;
            case 3115:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_3115);
            	break;
            case 3119:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_3119);
            	break;
            case 3123:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_3123);
            	break;
            case 7011:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_7011);
            	break;
            case 7012:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_7012);
            	break;
            case 7019:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_7019);
            	break;
            case 7013:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_7013);
            	break;
            case 7023:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_7023);
            	break;
            case 7016:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_7016);
            	break;
            case 7018:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_7018);
            	break;
            case 3124:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_3124);
            	break;
            case 20103:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20103);
            	break;
            case 7020:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_7020);
            	break;
            case 20104:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20104);
            	break;
            // Codes 3103, 3104 and 3105 fall through to one shared resource.
            case 3105:
            case 3104:
            case 3103:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_3103_3104_3105);
            	break;           	
            case 7021:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_7021);
            	break;
            case 6406:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_6406);
            	break;	
            case 6404:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_6404);
            	break;	
            case 6405:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_6405);
            	break;	
            case 6403:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_6403);
            	break;	
            case 6407:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_6407);
            	break;
            case 6301:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_6301);
            	break;
            case 3125:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_3125);
            	break;
            case 20119:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20119);
            	break;
            case 20121:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20121);
            	break;
            case 20058:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20058);
            	break;
            case 20059:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20059);
            	break;
            case 20117:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20117);
            	break;
            case 20063:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20063);
            	break;
            case 20065:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20065);
            	break;
            case 20064:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20064);
            	break;
            case 20066:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20066);
            	break;
            case 20067:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20067);
            	break;
            case 20068:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20068);
            	break;
            case 20070:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20070);
            	break;
            case 20072:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20072);
            	break;
            case 20078:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20078);
            	break;
            case 20079:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20079);
            	break;
            case 20080:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20080);
            	break;
            case 20081:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20081);
            	break;
            case 20082:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20082);
            	break;
            case 20083:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20083);
            	break;
            case 20084:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20084);
            	break;
            case 20091:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20091);
            	break;
            case 20092:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20092);
            	break;
            case 20094:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20094);
            	break;
            case 20095:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20095);
            	break;
            case 20096:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20096);
            	break;
            case 20097:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20097);
            	break;
            case 20098:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_20098);
            	break;
            case 7094:
            	message = HttpUtils.getContext().getString(
            			R.string.server_response_7094);
            	break;
            // Unlike the other known codes, these four append the caller's original error string
            // in parentheses. That lets the user tell which of the four occurred even though the
            // text before it is shared.
            case 20021:
            case 20022:
            case 20023:
            case 20024:
                message = HttpUtils.getContext().getString(
                        R.string.server_response_20021_22_23_24)
                        + "(" + error + ")";
                break;
            // Any code not listed gets the network-error hint. The raw error string is appended
            // only when it is non-null: a null error gives the bare hint, and "abc" gives hint +
            // "(abc)".
            default:
                String errorContent = HttpUtils.getContext().getString(
                        R.string.network_error_hint);
                if (error != null) {
                    errorContent += "(" + error + ")";
                }
                message = errorContent;
                break;
        }
        return message;
    }

    /**
     * The cache directory is emptied first. Then the network-state manager and phone-state helper
     * are fetched with this context and the login model is initialized, so the later getInstance
     * calls in this class find them.
     */
    public static void init(Context context) {
        AppHelper.clearTempFiles();
        NetworkStateManager.getInstance(context);
        LoginModel.initLoginModel(context);
        PhoneStateHelper.getInstance(context);
    }

    /**
     * Wraps the path in a file Uri and sends ACTION_VIEW with the APK MIME type, so the system
     * package installer handles it. FLAG_ACTIVITY_NEW_TASK is needed because the context may not
     * be an Activity.
     */
    public static void installApk(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        Uri uri = Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Expects a map whose "URL" entry is a String and whose optional "isLocal" entry marks a local
     * video. Connectivity is checked first, so an offline device gets the error alert even for
     * local videos. Online, local videos go to a confirm dialog with the wrapped play address.
     * Remote videos on anything but WiFi need confirmation, and on WiFi they start at once through
     * startVideoIntent.
     */
    public static void playVideo(Context context, HashMap map) {
        boolean fromLocal = false;
        // Only the presence of the key is tested, not its value, so even Boolean.FALSE marks the
        // video as local.
        if (map.get("isLocal") != null) {
            fromLocal = true;
        }
        String url = (String) map.get("URL");
        Logger.debug("BPlusCApp", "url = " + url);
        // The source URL is percent-encoded so that its own ?, & and = characters stay inside the
        // single query parameter. Only the local-video branch uses this wrapped address.
        String targetUrl = "http://wap.reader.example/bbc/p/video_play.jsp?vt=3&ftl_video="
                + URLEncoder.encode(url);

        if (!NetworkStateManager.getInstance(context).isConnected()) {
            ReaderAlertDialog confirmAlert = new ReaderAlertDialog(context,
                    0, 1);
            confirmAlert.setMessageText(R.string.network_error_hint)
                    .setPositiveButton(R.string.setting_alert_ok,
                            new DismissDialogClickListener(confirmAlert));
            // Not cancelable, so the back key cannot dismiss it and the OK button is the only way
            // out.
            confirmAlert.setCancelable(false);
            confirmAlert.show();
        } else if (fromLocal) {
            Logger.debug("BPlusCApp", "from local video,targetURL =" + targetUrl);
            showLocalVideoDialog(context, targetUrl);
        } else {
            // Non-WiFi connections get a confirmation first; on WiFi the video starts with no
            // prompt.
            if (NetworkStateManager.getInstance(context).getNetworkType() != NetworkType.WIFI) {
                ReaderAlertDialog confirmAlert = new ReaderAlertDialog(context,
                        0, 2);
                // The positive button here is the "back" choice, which only dismisses. The
                // negative button confirms and hands the original map to DialogActionClickListener
                // to start playback. Key events on this dialog go to SearchKeyBlocker.
                confirmAlert
                        .setMessageText(R.string.mn_videoplayer_confirm_msg)
                        .setPositiveButton(R.string.btn_back_text,
                                new DismissDialogOnClickListener(confirmAlert))
                        .setNegativeButton(
                                R.string.mn_videoplayer_confirm,
                                new DialogActionClickListener(confirmAlert,
                                        context, map))
                        .setOnKeyListener(new SearchKeyBlocker());
                confirmAlert.show();
            } else {
                startVideoIntent(context, map);
            }
        }
    }

    /**
     * A null context is silently ignored, so callers may pass one that might be missing. The toast
     * uses the short duration.
     */
    public static void showToast(String message, Context context) {
        if (context != null) {
            Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /**
     * 读取assets目录文件
     */
    public static String readAssetFile(Context context, String path) {
        // The buffer is sized from available() and filled by a single read, and the bytes are
        // decoded with the platform default charset. On IOException the trace is printed and "" is
        // returned. The stream is closed in finally on every path.
        java.io.InputStream is = null;
        String res = "";
        try {
            is = context.getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            res = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Returns the decimal text of String.hashCode, which can be negative. For example "a" gives
     * "97". A null input passes through as null.
     */
    public static String hashString(String str) {
        return str == null ? null : String.valueOf(str.hashCode());
    }

    public static void initConfig() {
        // Every branch assigns all four fields, so a call always replaces any value written
        // earlier to the public fields appVersion and portalUrl.
        switch (environment) {
        case FORMAL:
            appVersion = "danjibao_android_V2.10_131031"; // 配置正式版本app版本号
            appKey = "YOUR_APP_KEY_FORMAL";
            portalUrl = "client.reader.example/app/portalapi";
            downloadHost = "dl.reader.example";
            break;
        case CO_DEBUG:
            appVersion = "OBLETEC_Android_WH_V1.50_110222";
            appKey = "YOUR_APP_KEY_DEBUG";
            portalUrl = "203.0.113.10:2034/app/portalapi";
            downloadHost = "203.0.113.10:3072";
            break;
        case TEST:
            appVersion = "OBLETEC_Android1.6_WH_V1.02_100617";
            appKey = "YOUR_APP_KEY_DEBUG";
            portalUrl = "203.0.113.11/app/portalapi";
            downloadHost = "203.0.113.12";
            break;
        case SELF_BUILT:
            appVersion = "OBLETEC_Android1.6_WH_V1.02_100617";
            appKey = "YOUR_APP_KEY_DEBUG";
            portalUrl = "10.10.58.171:9990/app/portalapi";
            downloadHost = "10.10.58.171:9990";
            break;
        default:
            appVersion = "OBLETEC_Android_WH_V1.74.2_130506";
            appKey = "YOUR_APP_KEY_DEFAULT";
            portalUrl = "client.reader.example/app/portalapi";
            downloadHost = "dl.reader.example";
            break;
        }
        // The setting "portal.host" (host:port, e.g. the portal stand-in of stubs/) puts the portal
        // and the download host on that machine.
        String localHost = System.getProperty("portal.host");
        // Runs after the switch, so a set property wins over whichever branch ran. For example
        // "myhost:8080" gives portalUrl "myhost:8080/app/portalapi" and downloadHost
        // "myhost:8080". When the property is unset the branch values stay.
        if (localHost != null) {
            portalUrl = localHost + "/app/portalapi";
            downloadHost = localHost;
        }
    }

    /**
     * Lazy like the other config getters: the first call fills every config field through
     * initConfig.
     */
    public static String getAppKey() {
        if (appKey == null) {
            initConfig();
        }
        return appKey;
    }

    /**
     * A URL is used only when the map holds a non-empty string under "URL". Otherwise the intent
     * is sent with no data. Any exception from startActivity, such as having no app that can open
     * the intent, is printed and swallowed. playVideo and playStreamUrl both end here.
     */
    static void startVideoIntent(Context context, HashMap map) {
        String url = null;
        Uri uri = null;
        if (map.get("URL") != null && ((String) map.get("URL")).length() > 0) {
            url = (String) map.get("URL");
            uri = Uri.parse(url);

        }
        Logger.debug("BPlusCApp", "stream url = " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (url != null && url.toLowerCase().startsWith("http"))
            intent.setDataAndType(uri, "video/*");
        else
            intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored value with no checks; null is accepted and returned later by
     * getCachedString.
     */
    public static void setCachedString(String str) {
        cachedString = str;
    }

    /**
     * Triggers initConfig on first use, which also applies any "portal.host" override.
     */
    public static String getDownloadHost() {
        if (downloadHost == null) {
            initConfig();
        }
        return downloadHost;
    }

    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(String fileName) {
        // Takes the text after the last dot and upper-cases it: "book.epub" gives "EPUB", and
        // "a.tar.gz" gives only "GZ". A name with no dot returns null, and a trailing dot as in
        // "a." returns "".
        String ext = null;
        int charIndex = fileName.lastIndexOf(".");
        if (charIndex >= 0) {
            ext = fileName.substring(charIndex + 1).toUpperCase();
        }
        return ext;
    }

    /**
     * Shows a non-cancelable two-button dialog. The positive button plays the wrapped address
     * through DialogUrlClickListener, and the negative one only dismisses, so the user must pick
     * one.
     */
    private static void showLocalVideoDialog(Context context, String url) {
        ReaderAlertDialog videoAlert = new ReaderAlertDialog(context,
                0, 2);
        videoAlert.setMessageText(R.string.mn_local_videoplay_confirm)
                .setPositiveButton(R.string.mn_video_play,
                        new DialogUrlClickListener(videoAlert, context, url))
                .setNegativeButton(R.string.back_contentDescription,
                        new DismissDialogClickHandler(videoAlert));
        videoAlert.setCancelable(false);
        videoAlert.show();
    }

    /**
     * 获取portal地址
     */
    public static String getPortalUrl() {
        // Lazy like the other getters; the value has no scheme, and callers add one.
        if (portalUrl == null) {
            initConfig();
        }
        return portalUrl;
    }

    /**
     * Cuts the text from the literal key "rstp_url", spelled that way, splits on double quotes and
     * takes the third piece. For example {"rstp_url":"v1"} gives the pieces rstp_url, :, v1 and },
     * so the result is "v1". Fewer than three pieces, or a null input, gives null.
     */
    private static String parseRtspUrl(String res) {
        String rstpUrl = null;
        if (res != null) {
            int pos = res.indexOf("rstp_url");
            res = res.substring(pos);
            String[] arr = res.split("\"");
            if (arr.length >= 3) {
                rstpUrl = arr[2];
            }
        }
        return rstpUrl;
    }

    /**
     * A blocking HTTP GET, so it must run off Android's main thread, which rejects network calls.
     * The body is read as ISO-8859-1 and the stream address is taken out with parseRtspUrl.
     * startVideoIntent then gets a fresh map holding only "URL". Every exception is printed and
     * swallowed.
     */
    static void playStreamUrl(Context context, String url) {
        BasicHttpParams httpParams = new BasicHttpParams();
        // 12000 ms gives a 12 second limit both for connecting and for each wait on socket data.
        HttpConnectionParams.setConnectionTimeout(httpParams, 12000);
        HttpConnectionParams.setSoTimeout(httpParams, 12000);
        HttpClient http = new DefaultHttpClient(httpParams);
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse res = http.execute(get);
            HttpEntity ent = res.getEntity();
            String msg = null;
            msg = readStream(ent.getContent());
            Logger.debug("BPlusCApp", "res = " + msg);
            // 解析msg
            String rstpUrl = parseRtspUrl(msg);
            Log.e("video_dev", rstpUrl);
            HashMap map = new HashMap();
            map.put("URL", rstpUrl);
            startVideoIntent(context, map);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on every caught failure, releasing the client's connections
            // because each call builds its own client.
            http.getConnectionManager().shutdown();
        }
    }

    /**
     * 删除缓存下的临时文件
     */
    public static void clearTempFiles() {
        // Deletes only the direct entries of the cache directory. File.delete does not remove a
        // non-empty subdirectory, so those stay. A missing directory is skipped, and any exception
        // is logged and swallowed so that init keeps going.
        Logger.debug("BPlusCApp", "clearTempFile");
        try {
            String cacheDir = StorageUtils.getCacheDir();
            File fileDir = new File(cacheDir);
            if (fileDir.exists()) {
                File[] files = fileDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            Logger.error("BPlusCApp", "clearTempFile error");
            e.printStackTrace();
        }
    }

    /**
     * 重新启动应用
     */
    public static void restartApp() {
        // Asks the ActivityManager to restart this package. An empty message is then posted to a
        // new ExitHandler, to be delivered after 300 ms.
        ActivityManager am = (ActivityManager) HttpUtils.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(HttpUtils.getContext().getPackageName());
        ExitHandler mHandler = new ExitHandler();
        Message msg = new Message();
        mHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Builds the fixed prefix, then resolution R and "_V2.10", then
     * "(R;manufacturer;model;AndroidX.Y;cn;);". The version is hard-coded here rather than read
     * from appVersion.
     */
    public static String buildUserAgent() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String androidVersion = android.os.Build.VERSION.RELEASE;
        String resolution = HttpUtils.getResolution();
        String appVersion = "V2.10";
        StringBuilder buffer = new StringBuilder();
        buffer.append("CMREADBC_Android_");
        buffer.append(resolution).append("_").append(appVersion);
        buffer.append("(").append(resolution).append(";");
        buffer.append(manufacturer).append(";");
        buffer.append(model).append(";");
        // Keeps at most three characters of the release string: "4.4.2" gives "Android4.4", while
        // "9" stays "Android9". The Math.min guard keeps substring from overrunning a short
        // release string.
        buffer.append("Android" + androidVersion.substring(0, Math.min(3, androidVersion.length()))).append(";");
        buffer.append("cn").append(";");
        buffer.append(")").append(";");
        return buffer.toString();
    }

    public static String getCachedString() {
        return cachedString;
    }

    /**
     * 读取MemTotal值
     */
    public static String readMemInfo() {
    	// "0" is the fallback when the file is missing or reading fails.
    	String memoryInfo = "0"; 

    	File memFile = new File("/proc/meminfo");

    	if (memFile.exists()) {

    		BufferedReader br = null;       
    		try {
    			br = new BufferedReader(new InputStreamReader(new FileInputStream(memFile))); 
    			// Only the first line is read, which in Linux meminfo is the MemTotal line. The
    			// text after the colon is returned untrimmed, so "MemTotal:  2048000 kB" gives "
    			// 2048000 kB", leading spaces and unit included.
    			String[] firstLine = br.readLine().split(":");
    			if(firstLine.length>1){
    			memoryInfo = firstLine[1];
    			}
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} finally {
    			if (br != null) {
    				try {
    					br.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}
    		}
    	}

    	return memoryInfo;
    }

    /**
     * 上报终端信息到服务器
     */
    public static void reportTerminalInfo() {
        // Runs only while a LocalMainActivity instance exists, because its window manager supplies
        // the screen metrics; otherwise nothing is sent. Device facts are carried in BookDetail
        // fields: height and width in intro and cover, the user agent in category, IMEI in score,
        // MemTotal in tags, IMSI in lastChapter, and manufacturer, model and release in bookId,
        // bookName and isbn.
        if (LocalMainActivity.getInstance() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            LocalMainActivity.getInstance().getWindowManager()
                    .getDefaultDisplay().getMetrics(dm);
            // The pixel sizes follow the current orientation, so the same device reports swapped
            // values in landscape.
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            ArrayList<BookDetail> list = new ArrayList<BookDetail>();
            BookDetail bd = new BookDetail();
            bd.setIntro(""+height);
            bd.setCover("" + width);
            // Height comes first, so a 720-wide, 1280-high portrait screen gives "1280*720".
            bd.setPublisher(height + "*" + width);
            bd.setCategory(AppHelper.buildUserAgent());
            bd.setDeviceId(HttpUtils.getDeviceId());
            bd.setScore(PhoneStateHelper.getInstance(HttpUtils.getContext())
                    .getImei());
            bd.setTags(AppHelper.readMemInfo());
            bd.setLastChapter(PhoneStateHelper
                    .getInstance(HttpUtils.getContext()).getImsi());
            bd.setBookId(Build.MANUFACTURER);
            bd.setBookName(android.os.Build.MODEL);
            bd.setAuthor("Android");
            bd.setCategory(AppHelper.buildUserAgent());
            bd.setIsbn(android.os.Build.VERSION.RELEASE);

            try {
                // A copy is added rather than bd itself. If cloning throws, the trace is printed
                // and the request still goes out with an empty list.
                list.add((BookDetail) bd.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            UploadTerminalInfoPresenter presenter = new UploadTerminalInfoPresenter(
                    HttpUtils.getContext(), null);
            Bundle bundle = new Bundle();
            // The list is sent under the "terminalInfo" key; the presenter is given the
            // application context and a null second argument.
            bundle.putSerializable("terminalInfo", list);
            presenter.sendRequestWithParams(bundle);
        }
    }
}
